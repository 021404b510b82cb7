/*
 * Replaces the ZXing scanner's default finder overlay with MyViewFinderView, so the frame, mask,
 * corner marks and laser come from that class.
 */
package com.ab.userApp.views;

import android.content.Context;
import android.util.AttributeSet;

import me.dm7.barcodescanner.core.IViewFinder;
import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class ScannerView extends ZXingScannerView {

    public ScannerView(Context context) {
        super(context);
    }

    public ScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only the attribute-set constructor turns on scale-to-fill for the camera preview.
        setShouldScaleToFill(true);
    }


    @Override
    protected IViewFinder createViewFinderView(Context context) {
        return new MyViewFinderView(context);
    }
}
