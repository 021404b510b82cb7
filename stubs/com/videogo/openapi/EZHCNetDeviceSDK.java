// Stand-in for the EZVIZ SDK's EZHCNetDeviceSDK: no network search; it finds the devices EZOpenSDK put on the Wi-Fi.
package com.videogo.openapi;

import com.ezviz.hcnetsdk.EZSADPDeviceInfo;

import java.util.LinkedHashMap;
import java.util.Map;

public class EZHCNetDeviceSDK {
    private static final EZHCNetDeviceSDK sInstance = new EZHCNetDeviceSDK();
    /** serial -> activated, for every device on the local network */
    private final Map<String, Boolean> mLanDevices = new LinkedHashMap<>();
    private volatile SadpDeviceFoundListener mListener;

    public interface SadpDeviceFoundListener {
        void onDeviceFound(EZSADPDeviceInfo deviceInfo);
    }

    public static EZHCNetDeviceSDK getInstance() {
        return sInstance;
    }

    public void startLocalSearch(SadpDeviceFoundListener listener) {
        Map<String, Boolean> found;
        synchronized (this) {
            mListener = listener;
            found = new LinkedHashMap<>(mLanDevices);
        }
        for (Map.Entry<String, Boolean> e : found.entrySet()) {
            report(listener, e.getKey(), e.getValue());
        }
    }

    public synchronized void stopLocalSearch() {
        mListener = null;
    }

    /**
     * @return 1 when the device is on the local network and is now activated, 0 otherwise
     */
    public synchronized int activeDeviceWithSerial(String deviceSerial, String password) {
        if (!mLanDevices.containsKey(deviceSerial)) {
            return 0;
        }
        mLanDevices.put(deviceSerial, true);
        return 1;
    }

    /** A device joined the local network (EZOpenSDK Wi-Fi config); a running search reports it. */
    void deviceJoined(String deviceSerial) {
        SadpDeviceFoundListener listener;
        boolean actived;
        synchronized (this) {
            if (!mLanDevices.containsKey(deviceSerial)) {
                mLanDevices.put(deviceSerial, false);
            }
            actived = mLanDevices.get(deviceSerial);
            listener = mListener;
        }
        report(listener, deviceSerial, actived);
    }

    private void report(SadpDeviceFoundListener listener, String deviceSerial, boolean actived) {
        if (listener != null && listener == mListener) {
            listener.onDeviceFound(new EZSADPDeviceInfo(deviceSerial, actived));
        }
    }
}
