// Stand-in for the secrui W20 SDK's UdpClient: no network; a scan answers, after the timeout, with the devices added to the stand-in.
package com.secrui.sdk.w20.net;

import android.os.Handler;
import android.os.HandlerThread;

import com.secrui.sdk.w20.bean.Device;
import com.secrui.sdk.w20.bean.DeviceUdpCallback;
import com.secrui.sdk.w20.utils.DeviceCmdUtils;
import com.secrui.sdk.w20.utils.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UdpClient {
    private static final String TAG = "UdpClient";
    /** the W20 devices on the local network */
    private static final List<Device> sDevices = new ArrayList<>();
    private static Handler sHandler;

    private DeviceUdpCallback mCallback;
    private int mTimeout;
    private volatile boolean mOpen;

    public static void addDevice(Device device) {
        synchronized (sDevices) {
            sDevices.add(device);
        }
    }

    public void setTimeout(int timeoutMillis) {
        mTimeout = timeoutMillis;
    }

    public void setUdpCallback(DeviceUdpCallback callback) {
        mCallback = callback;
    }

    public void open() {
        mOpen = true;
    }

    public void close() {
        mOpen = false;
    }

    /** Only the scan command has an answer: the devices, once the timeout has passed. */
    public void send(byte[] cmd) {
        LogUtils.d(TAG, "send " + new String(cmd));
        if (!mOpen || !Arrays.equals(cmd, DeviceCmdUtils.getScanDeviceCmd())) {
            return;
        }
        handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                List<Device> found;
                synchronized (sDevices) {
                    found = new ArrayList<>(sDevices);
                }
                if (mOpen) {
                    mCallback.onReceiveUdpData(found);
                }
            }
        }, mTimeout);
    }

    private static synchronized Handler handler() {
        if (sHandler == null) {
            HandlerThread thread = new HandlerThread(TAG);
            thread.start();
            sHandler = new Handler(thread.getLooper());
        }
        return sHandler;
    }
}
