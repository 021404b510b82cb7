/*
 * Bean with three strings: the target device's index code, and the network name and password to
 * hand it. Each has a plain getter and setter.
 */
package com.ab.userApp.jsonParam;

/**
 * Wi-Fi to give the device with the given index code.
 */
public class WifiConfigParam {
    private String indexCode;
    private String ssid;
    private String password;

    public String getIndexCode() {
        return indexCode;
    }

    public void setIndexCode(String indexCode) {
        this.indexCode = indexCode;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
