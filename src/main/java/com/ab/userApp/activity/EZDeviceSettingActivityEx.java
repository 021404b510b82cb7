/*
 * Builds in code a screen for one EZVIZ device taken from the intent: a text line with its serial
 * and online state, and a checkbox for video encryption. Toggling the checkbox calls EZOpenSDK on
 * a background thread, using the verify code that DataManager holds for that serial. The result
 * comes back on the UI thread. Success updates the held device info, and failure puts the checkbox
 * back without calling the SDK again.
 */
package com.ab.userApp.activity;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.base.BaseActivity;
import com.ab.util.DimensionUtil;
import com.ab.util.Log;
import com.ab.util.ToastUtil;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.ui.util.DataManager;

/**
 * Settings of an EZVIZ device: its serial and status, and the video encryption switch. The device
 * comes as "com.videogo.EXTRA_DEVICE_INFO" inside the "Bundle" extra.
 */
public class EZDeviceSettingActivityEx extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    static final String TAG = EZDeviceSettingActivityEx.class.getSimpleName();

    EZDeviceInfo mDeviceInfo;
    CheckBox mCbEncrypt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent must carry the "Bundle" extra holding the device under this key, because the
        // value is used below with no null check.
        mDeviceInfo = getIntent().getBundleExtra("Bundle").getParcelable("com.videogo.EXTRA_DEVICE_INFO");

        int padding = DimensionUtil.dipToPix(this, 16);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        TextView tvInfo = new TextView(this);
        // Status 1 shows as online; any other value shows as offline.
        tvInfo.setText(String.format("序列号:%s\n状态:%s", mDeviceInfo.getDeviceSerial(), mDeviceInfo.getStatus() == 1 ? "在线" : "离线"));
        layout.addView(tvInfo);
        mCbEncrypt = new CheckBox(this);
        mCbEncrypt.setText("视频加密");
        // The checked state is set before the listener is attached, so showing the current value
        // sends nothing to the device.
        mCbEncrypt.setChecked(mDeviceInfo.getIsEncrypt());
        mCbEncrypt.setOnCheckedChangeListener(this);
        layout.addView(mCbEncrypt);
        setContentView(layout);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        setEncrypt(isChecked);
    }

    /**
     * Sent with the verify code remembered for the device; on failure the switch goes back.
     */
    void setEncrypt(final boolean encrypt) {
        final String serial = mDeviceInfo.getDeviceSerial();
        final String verifyCode = DataManager.getInstance().getDeviceSerialVerifyCode(serial);
        // The SDK call runs on its own thread. Its result is posted back through runOnUiThread,
        // because the views may only be changed on the UI thread.
        new Thread() {
            @Override
            public void run() {
                boolean success;
                try {
                    success = EZOpenSDK.getInstance().setDeviceEncryptStatus(serial, verifyCode, encrypt);
                } catch (BaseException e) {
                    Log.e(TAG, "setDeviceEncryptStatus: %d", e.getErrorCode());
                    // A thrown BaseException is handled the same as a false return, so the
                    // checkbox is reverted in both cases.
                    success = false;
                }
                final boolean f_success = success;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (f_success) {
                            mDeviceInfo.setIsEncrypt(encrypt);
                            ToastUtil.toastMsg("设置成功");
                        } else {
                            ToastUtil.toastMsg("设置失败");
                            // The listener is detached while reverting. Otherwise
                            // setChecked(!encrypt) would fire onCheckedChanged and send the
                            // opposite setting to the device.
                            mCbEncrypt.setOnCheckedChangeListener(null);
                            mCbEncrypt.setChecked(!encrypt);
                            mCbEncrypt.setOnCheckedChangeListener(EZDeviceSettingActivityEx.this);
                        }
                    }
                });
            }
        }.start();
    }
}
