/*
 * Shows the IP and MAC of one W20 device. onCreate reads the IP from the intent and sets up a UDP
 * client whose callback receives the scan results. Each onStart opens the client and sends a scan
 * command, and onStop closes it again. When results arrive, the callback looks for the device with
 * this IP and posts the resulting text to the screen.
 */
package com.drarania.w20sdk;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.secrui.sdk.w20.bean.Device;
import com.secrui.sdk.w20.bean.DeviceUdpCallback;
import com.secrui.sdk.w20.net.UdpClient;
import com.secrui.sdk.w20.utils.DeviceCmdUtils;

import java.util.List;

/**
 * One W20 device, picked by its IP (extra W20MainActivity.KEY_IP). A scan of the local network
 * fills in its MAC, or tells that it no longer answers.
 */
public class DeviceActivity extends AppCompatActivity {

    private String mIp;
    private TextView mTvInfo;
    private UdpClient mClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mIp = getIntent().getStringExtra(W20MainActivity.KEY_IP);
        setTitle(mIp);
        mTvInfo = new TextView(this);
        mTvInfo.setText("IP: " + mIp);
        setContentView(mTvInfo);

        mClient = new UdpClient();
        mClient.setTimeout(1000);
        mClient.setUdpCallback(new DeviceUdpCallback() {
            @Override
            public void onReceiveUdpData(List<Device> object) {
                String mac = null;
                // The loop has no break, so if several reported devices share this IP, the MAC of
                // the last one is shown. With no match, mac stays null and the not-found text is
                // used.
                for (Device device : object) {
                    if (device.getIp().equals(mIp)) {
                        mac = device.getMac();
                    }
                }
                final String text = "IP: " + mIp + "\n" + (mac != null ? "MAC: " + mac : getString(R.string.device_not_found));
                // The text is built first, and only the TextView update is posted to the UI
                // thread, where view changes must happen.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mTvInfo.setText(text);
                    }
                });
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        mClient.open();
        mClient.send(DeviceCmdUtils.getScanDeviceCmd());
    }

    @Override
    protected void onStop() {
        super.onStop();
        mClient.close();
    }
}
