// Stand-in for the Hikvision SADP device discovery (Sadp): searches only the devices present in DEVICES (none unless deviceOnNetwork put them there) and reports each new one to the callback on the main thread.
package com.hikvision.sadp;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Unlike the real SADP library, whose inquiries reach devices over the network, inquiries here
 * never leave the process. The device objects in DEVICES are reported once each per start or
 * SADP_Clearup, through posts to the main-thread handler. A post is dropped when it runs if the
 * current callback is no longer the one it was posted for.
 */
public class Sadp {
    private static final int ERROR_PARAMETER = 1;
    private static final int ERROR_NOT_STARTED = 2;
    private static final int ERROR_DEVICE_NOT_FOUND = 3;

    /** the devices on the local network */
    static final List<SADP_DEVICE_INFO> DEVICES = new ArrayList<>();

    private static Sadp sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Set<SADP_DEVICE_INFO> mReported = new HashSet<>();
    private DeviceFindCallBack mCallBack;
    private int mAutoRequestSeconds;
    private int mLastError;

    private final Runnable mAutoRequest = new Runnable() {
        @Override
        public void run() {
            SADP_SendInquiry();
            scheduleAutoRequest();
        }
    };

    /** A device powered on in the local network (as a test or demo plays it): found by the next inquiry. */
    public static void deviceOnNetwork(String serialNo, String mac) {
        SADP_DEVICE_INFO device = new SADP_DEVICE_INFO();
        byte[] serial = serialNo.getBytes(), address = mac.getBytes();
        System.arraycopy(serial, 0, device.szSerialNO, 0, Math.min(serial.length, device.szSerialNO.length));
        System.arraycopy(address, 0, device.szMAC, 0, Math.min(address.length, device.szMAC.length));
        synchronized (Sadp.class) {
            DEVICES.add(device);
        }
    }

    /** The network parameters last set on the device with this MAC, or null. */
    public static synchronized SADP_DEV_NET_PARAM netParamOf(String mac) {
        for (SADP_DEVICE_INFO device : DEVICES) {
            if (new String(device.szMAC).trim().equals(mac)) {
                return device.netParam;
            }
        }
        return null;
    }

    /** Takes every device off the local network. */
    public static synchronized void clearNetwork() {
        DEVICES.clear();
    }

    public static synchronized Sadp getInstance() {
        if (sInstance == null) {
            sInstance = new Sadp();
        }
        return sInstance;
    }

    public synchronized boolean SADP_Start_V30(DeviceFindCallBack callBack) {
        if (callBack == null) {
            mLastError = ERROR_PARAMETER;
            return false;
        }
        mCallBack = callBack;
        mReported.clear();
        SADP_SendInquiry();
        scheduleAutoRequest();
        return true;
    }

    public synchronized boolean SADP_Stop() {
        if (mCallBack == null) {
            mLastError = ERROR_NOT_STARTED;
            return false;
        }
        mCallBack = null;
        mHandler.removeCallbacks(mAutoRequest);
        return true;
    }

    public synchronized boolean SADP_SetAutoRequestInterval(int seconds) {
        mAutoRequestSeconds = seconds;
        scheduleAutoRequest();
        return true;
    }

    /** Forgets what was found, so the next inquiry reports every present device again. */
    public synchronized int SADP_Clearup() {
        if (mCallBack == null) {
            mLastError = ERROR_NOT_STARTED;
            return 0;
        }
        mReported.clear();
        return 1;
    }

    public synchronized int SADP_SendInquiry() {
        if (mCallBack == null) {
            mLastError = ERROR_NOT_STARTED;
            return 0;
        }
        final DeviceFindCallBack callBack = mCallBack;
        for (final SADP_DEVICE_INFO device : DEVICES) {
            if (mReported.add(device)) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callBack == mCallBack) {
                            callBack.fDeviceFindCallBack(device);
                        }
                    }
                });
            }
        }
        return 1;
    }

    /**
     * Here the password is checked only for null, and the parameters are just stored for
     * netParamOf. The real library sends them to the device, which checks the password.
     */
    public synchronized int SADP_ModifyDeviceNetParam(String mac, String password, SADP_DEV_NET_PARAM netParam) {
        if (mCallBack == null) {
            mLastError = ERROR_NOT_STARTED;
            return 0;
        }
        if (mac == null || password == null || netParam == null) {
            mLastError = ERROR_PARAMETER;
            return 0;
        }
        for (SADP_DEVICE_INFO device : DEVICES) {
            if (new String(device.szMAC).trim().equals(mac)) {
                device.netParam = netParam;
                return 1;
            }
        }
        mLastError = ERROR_DEVICE_NOT_FOUND;
        return 0;
    }

    public synchronized int SADP_GetLastError() {
        return mLastError;
    }

    private void scheduleAutoRequest() {
        mHandler.removeCallbacks(mAutoRequest);
        if (mCallBack != null && mAutoRequestSeconds > 0) {
            mHandler.postDelayed(mAutoRequest, mAutoRequestSeconds * 1000L);
        }
    }
}
