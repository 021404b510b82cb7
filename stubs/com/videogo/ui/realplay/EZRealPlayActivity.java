// Stand-in for the EZVIZ demo's live view screen: no video; shows the device, channel and time it was opened with.
package com.videogo.ui.realplay;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.ui.util.DataManager;

/**
 * Marks an encrypted device whose serial has no verify code in DataManager; skips a missing device
 * or camera.
 */
public class EZRealPlayActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EZDeviceInfo device = getIntent().getParcelableExtra("com.videogo.EXTRA_DEVICE_INFO");
        EZCameraInfo camera = getIntent().getParcelableExtra("com.videogo.EXTRA_CAMERA_INFO");
        StringBuilder text = new StringBuilder();
        if (device != null) {
            text.append(device.getDeviceSerial());
            if (device.getIsEncrypt() && DataManager.getInstance().getDeviceSerialVerifyCode(device.getDeviceSerial()) == null) {
                text.append(" (verify code needed)");
            }
        }
        if (camera != null) {
            text.append(" #").append(camera.getCameraNo());
        }
        text.append('\n').append(getIntent().getSerializableExtra("queryDate"));
        TextView view = new TextView(this);
        view.setText(text);
        setContentView(view);
    }
}
