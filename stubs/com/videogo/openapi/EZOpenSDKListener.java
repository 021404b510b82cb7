// Stand-in for the EZVIZ SDK's EZOpenSDKListener: the Wi-Fi config callback.
package com.videogo.openapi;

public class EZOpenSDKListener {
    public interface EZStartConfigWifiCallback {
        void onStartConfigWifiCallback(String deviceSerial, EZConstants.EZWifiConfigStatus status);
    }
}
