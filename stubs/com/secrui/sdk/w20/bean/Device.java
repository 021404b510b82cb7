// Stand-in for the secrui W20 SDK's Device: a W20 found on the local network.
package com.secrui.sdk.w20.bean;

public class Device {
    private final String ip;
    private final String mac;

    public Device(String ip, String mac) {
        this.ip = ip;
        this.mac = mac;
    }

    public String getIp() {
        return ip;
    }

    public String getMac() {
        return mac;
    }
}
