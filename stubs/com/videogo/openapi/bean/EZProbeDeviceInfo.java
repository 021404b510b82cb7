// Stand-in for the EZVIZ SDK's EZProbeDeviceInfo: what a probe learned of a device not yet in an account.
package com.videogo.openapi.bean;

public class EZProbeDeviceInfo {
    private final int status;

    public EZProbeDeviceInfo(int status) {
        this.status = status;
    }

    /** 1 online */
    public int getStatus() {
        return status;
    }

    /** The stand-in knows no device capabilities: 0 for all of them. */
    public int getSupportWifi() {
        return 0;
    }

    public int getSupportAP() {
        return 0;
    }

    public int getSupportSoundWave() {
        return 0;
    }
}
