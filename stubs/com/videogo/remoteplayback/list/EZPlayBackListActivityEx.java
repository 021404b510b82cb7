// Stand-in for the EZVIZ demo's playback list screen: no recordings; shows the device, channel and dates it was opened with.
package com.videogo.remoteplayback.list;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;

/**
 * Skips a missing device or camera; queryDate always gets a line, alarmTime only when the intent
 * has it.
 */
public class EZPlayBackListActivityEx extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EZDeviceInfo device = getIntent().getParcelableExtra("com.videogo.EXTRA_DEVICE_INFO");
        EZCameraInfo camera = getIntent().getParcelableExtra("com.videogo.EXTRA_CAMERA_INFO");
        StringBuilder text = new StringBuilder();
        if (device != null) {
            text.append(device.getDeviceSerial());
        }
        if (camera != null) {
            text.append(" #").append(camera.getCameraNo());
        }
        text.append('\n').append(getIntent().getSerializableExtra("queryDate"));
        if (getIntent().hasExtra("alarmTime")) {
            text.append('\n').append(getIntent().getSerializableExtra("alarmTime"));
        }
        TextView view = new TextView(this);
        view.setText(text);
        setContentView(view);
    }
}
