// Stand-in for the EZVIZ demo's DataManager: remembers each device's verify code.
package com.videogo.ui.util;

import java.util.HashMap;
import java.util.Map;

/**
 * One synchronized in-memory map; a repeated serial replaces its code.
 */
public class DataManager {
    private static final DataManager sInstance = new DataManager();
    private final Map<String, String> mVerifyCodes = new HashMap<>();

    public static DataManager getInstance() {
        return sInstance;
    }

    public synchronized void setDeviceSerialVerifyCode(String deviceSerial, String verifyCode) {
        mVerifyCodes.put(deviceSerial, verifyCode);
    }

    public synchronized String getDeviceSerialVerifyCode(String deviceSerial) {
        return mVerifyCodes.get(deviceSerial);
    }
}
