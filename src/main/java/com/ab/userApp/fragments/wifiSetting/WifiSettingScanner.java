/*
 * Scans a QR code with the camera and opens WifiSettingManualInputEZ with the decoded text, or
 * opens it with no parameter when the user chooses manual input. The camera runs only while the
 * fragment is visible: onVisibleResume registers this class as the result handler and starts it,
 * and onVisiblePause stops it.
 */
package com.ab.userApp.fragments.wifiSetting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ab.fragment.DefaultTitleBarFragment;
import com.ab.userApp.views.ScannerView;
import com.elvinia.abuserclient.R;
import com.google.zxing.Result;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class WifiSettingScanner extends DefaultTitleBarFragment implements ZXingScannerView.ResultHandler, View.OnClickListener
{
    ScannerView mScannerView;
    View mBtnManualInput;
    View mBtnFlash;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        setTitle("扫描二维码");
        View contentView = inflater.inflate(R.layout.fragment_wifi_setting_scanner, null);
        mScannerView = contentView.findViewById(R.id.fragment_scanner_scannerView);
        mBtnManualInput = contentView.findViewById(R.id.fragment_scanner_btnManualInput);
        mBtnFlash = contentView.findViewById(R.id.fragment_scanner_btnFlash);
        mBtnManualInput.setOnClickListener(this);
        mBtnFlash.setOnClickListener(this);
        return contentView;
    }

    @Override
    public void onVisibleResume()
    {
        super.onVisibleResume();
        mScannerView.setResultHandler(this);
        mScannerView.startCamera();
    }

    @Override
    public void onVisiblePause()
    {
        super.onVisiblePause();
        mScannerView.stopCamera();
    }

    @Override
    public void handleResult(Result rawResult)
    {
        goNext(rawResult.getText());
    }

    @Override
    public void onClick(View v)
    {
        if (v == mBtnManualInput)
        {
            goNext(null);
        } else if (v == mBtnFlash)
        {
            mScannerView.toggleFlash();
            // The button's selected state is read back from the scanner after toggling, so it
            // follows the scanner's reported flash state rather than flipping on its own.
            mBtnFlash.setSelected(mScannerView.getFlash());
        }
    }

    void goNext(String value)
    {
        // A null value pushes the next screen without a parameter, so that screen's onEnter leaves
        // its input text null and no QR parsing happens there.
        if (value == null)
            getContext().pushFragment(WifiSettingManualInputEZ.class);
        else
            getContext().pushFragment(WifiSettingManualInputEZ.class, value);
    }
}
