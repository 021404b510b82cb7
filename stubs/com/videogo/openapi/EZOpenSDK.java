// Stand-in for the EZVIZ EZOpenSDK: no EZVIZ cloud; the app key, access token and devices live in memory, devices join by addDevice, or by Wi-Fi config when deviceWaitingForWifi put them near the phone.
package com.videogo.openapi;

import android.app.Application;
import android.content.Context;

import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.openapi.bean.EZProbeDeviceInfo;
import com.videogo.openapi.bean.EZProbeDeviceInfoResult;
import com.videogo.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class EZOpenSDK {
    private static final String TAG = "EZOpenSDK";
    // Error codes as the app's callers name them
    static final int ERROR_DEVICE_NOT_ADDED = 120002;
    static final int ERROR_ADDED_BY_SELF = 120020;
    static final int ERROR_ADDED_BY_OTHERS = 120022;
    static final int ERROR_OFFLINE_NOT_ADDED = 120023;
    static final int ERROR_VERIFY_CODE = 105002;
    static final int ERROR_ACCESS_TOKEN = 400902;

    private static final EZOpenSDK sInstance = new EZOpenSDK();
    private static boolean sShowLog;
    private static boolean sP2P;
    private static String sAppKey;

    private String mAccessToken;
    /** devices online in the cloud, by serial */
    private final Map<String, EZDeviceInfo> mDevices = new LinkedHashMap<>();
    /** serial -> access token of the account that added the device */
    private final Map<String, String> mOwners = new HashMap<>();
    private final Map<String, String> mVerifyCodes = new HashMap<>();
    private Thread mConfigThread;
    /** serials of the devices near the phone waiting for Wi-Fi configuration */
    private static final java.util.Set<String> sWaitingForWifi = new java.util.HashSet<>();

    /** A device powered on near the phone in Wi-Fi configuration mode (as a test or demo plays it); empty: none. */
    public static synchronized void deviceWaitingForWifi(String deviceSerial) {
        // Not part of the EZVIZ SDK: this stub-only hook marks devices as being near the phone,
        // and a null serial clears them all.
        if (deviceSerial == null) {
            sWaitingForWifi.clear();
        } else {
            sWaitingForWifi.add(deviceSerial);
        }
    }

    private static synchronized boolean isWaitingForWifi(String deviceSerial) {
        return sWaitingForWifi.contains(deviceSerial);
    }

    public static EZOpenSDK getInstance() {
        return sInstance;
    }

    public static boolean initLib(Application application, String appKey) {
        sAppKey = appKey;
        if (sShowLog) {
            LogUtil.i(TAG, "initLib " + appKey + " p2p " + sP2P);
        }
        return true;
    }

    public static void showSDKLog(boolean show) {
        sShowLog = show;
    }

    public static void enableP2P(boolean enable) {
        sP2P = enable;
    }

    public synchronized void setAccessToken(String accessToken) {
        mAccessToken = accessToken;
    }

    /** Adds an online device to the account of the current access token. */
    public synchronized boolean addDevice(String deviceSerial, String verifyCode) throws BaseException {
        checkAccessToken();
        String owner = mOwners.get(deviceSerial);
        if (owner != null) {
            throw new BaseException("device already added", owner.equals(mAccessToken) ? ERROR_ADDED_BY_SELF : ERROR_ADDED_BY_OTHERS);
        }
        // Unlike the EZVIZ cloud, which refuses a serial it cannot reach or a wrong verify code,
        // this stub brings an unknown serial online and stores the verify code unchecked.
        deviceOnline(deviceSerial);
        mOwners.put(deviceSerial, mAccessToken);
        mVerifyCodes.put(deviceSerial, verifyCode);
        return true;
    }

    public synchronized EZProbeDeviceInfoResult probeDeviceInfo(String deviceSerial, String deviceType) {
        BaseException error = null;
        String owner = mOwners.get(deviceSerial);
        if (mAccessToken == null) {
            error = new BaseException("no access token", ERROR_ACCESS_TOKEN);
        } else if (owner != null) {
            error = new BaseException("device already added", owner.equals(mAccessToken) ? ERROR_ADDED_BY_SELF : ERROR_ADDED_BY_OTHERS);
        } else if (!mDevices.containsKey(deviceSerial)) {
            error = new BaseException("device offline", ERROR_OFFLINE_NOT_ADDED);
        }
        return new EZProbeDeviceInfoResult(error == null ? new EZProbeDeviceInfo(1) : null, error);
    }

    public synchronized List<EZDeviceInfo> getDeviceList() throws BaseException {
        checkAccessToken();
        List<EZDeviceInfo> list = new ArrayList<>();
        for (EZDeviceInfo info : mDevices.values()) {
            if (mAccessToken.equals(mOwners.get(info.getDeviceSerial()))) {
                list.add(info);
            }
        }
        return list;
    }

    public synchronized EZDeviceInfo getDeviceInfo(String deviceSerial) throws BaseException {
        checkAccessToken();
        if (!mAccessToken.equals(mOwners.get(deviceSerial))) {
            throw new BaseException("device not added", ERROR_DEVICE_NOT_ADDED);
        }
        return mDevices.get(deviceSerial);
    }

    public synchronized boolean setDeviceEncryptStatus(String deviceSerial, String verifyCode, boolean encrypt) throws BaseException {
        EZDeviceInfo info = getDeviceInfo(deviceSerial);
        if (!Objects.equals(mVerifyCodes.get(deviceSerial), verifyCode)) {
            throw new BaseException("verify code error", ERROR_VERIFY_CODE);
        }
        info.setIsEncrypt(encrypt);
        return true;
    }

    /**
     * A device waiting for Wi-Fi configuration joins the Wi-Fi at once: the callback hears connecting,
     * connected and registered from a worker thread, unless stopConfigWiFi comes first; any other
     * device is never heard of.
     */
    public synchronized boolean startConfigWifi(Context context, final String deviceSerial, String ssid, String password,
                                   int mode, final EZOpenSDKListener.EZStartConfigWifiCallback callback) {
        // The real SDK sends ssid and password to the device by the given mode; this stub ignores
        // context, ssid, password and mode.
        mConfigThread = new Thread() {
            @Override
            public void run() {
                if (!isWaitingForWifi(deviceSerial)) {
                    return;
                }
                report(this, callback, deviceSerial, EZConstants.EZWifiConfigStatus.DEVICE_WIFI_CONNECTING);
                synchronized (EZOpenSDK.this) {
                    if (mConfigThread != this) {
                        return;
                    }
                    deviceOnline(deviceSerial);
                }
                EZHCNetDeviceSDK.getInstance().deviceJoined(deviceSerial);
                report(this, callback, deviceSerial, EZConstants.EZWifiConfigStatus.DEVICE_WIFI_CONNECTED);
                report(this, callback, deviceSerial, EZConstants.EZWifiConfigStatus.DEVICE_PLATFORM_REGISTED);
            }
        };
        mConfigThread.start();
        return true;
    }

    public synchronized void stopConfigWiFi() {
        mConfigThread = null;
    }

    private void report(Thread config, EZOpenSDKListener.EZStartConfigWifiCallback callback, String deviceSerial,
                        EZConstants.EZWifiConfigStatus status) {
        synchronized (this) {
            if (mConfigThread != config) {
                return;
            }
        }
        callback.onStartConfigWifiCallback(deviceSerial, status);
    }

    private void deviceOnline(String deviceSerial) {
        if (!mDevices.containsKey(deviceSerial)) {
            EZDeviceInfo info = new EZDeviceInfo(deviceSerial, 1);
            info.getCameraInfoList().add(new EZCameraInfo(deviceSerial, 1));
            mDevices.put(deviceSerial, info);
        }
    }

    private void checkAccessToken() throws BaseException {
        // Only a missing token fails here; unlike the EZVIZ cloud, this stub accepts any non-null
        // string as a valid access token.
        if (mAccessToken == null) {
            throw new BaseException("no access token", ERROR_ACCESS_TOKEN);
        }
    }
}
