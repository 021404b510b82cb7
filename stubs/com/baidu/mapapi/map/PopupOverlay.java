// Stand-in for the Baidu map 2.x popup (PopupOverlay): shows the bitmaps as a row of views on the map view; a click on one reports its index.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class PopupOverlay extends Overlay {
    private final MapView mMapView;
    private final PopupClickListener mListener;
    private LinearLayout mPopup;

    public PopupOverlay(MapView mapView, PopupClickListener listener) {
        mMapView = mapView;
        mListener = listener;
    }

    public void showPopup(Bitmap[] bitmaps, GeoPoint point, int yOffset) {
        if (mPopup != null) {
            mMapView.removeView(mPopup);
        }
        mPopup = new LinearLayout(mMapView.getContext());
        for (int i = 0; i < bitmaps.length; i++) {
            final int index = i;
            ImageView image = new ImageView(mMapView.getContext());
            image.setImageBitmap(bitmaps[i]);
            image.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onClickedPopup(index);
                }
            });
            mPopup.addView(image);
        }
        // The popup is centred in the view rather than placed at point; Baidu anchors it at that
        // map point, raised by yOffset.
        MapView.LayoutParams params = new MapView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, point, Gravity.CENTER);
        params.bottomMargin = yOffset;
        mMapView.addView(mPopup, params);
    }
}
