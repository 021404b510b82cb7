package com.ab.userApp.fragments.wifiSetting;

/**
 * EZVIZ Wi-Fi setup data: the device read from its QR code (or typed in), then the Wi-Fi to give it.
 */
public class WifiConfigParamEZ {
    private String serialNo;
    private String verifyCode;
    private String deviceType;
    private String qrCode;
    private String machineindexcode;
    private String ssid;
    private String password;

    /**
     * For Jackson.
     */
    public WifiConfigParamEZ() {
    }

    /**
     * qrCode is the scanned text the other values were read from; null when they were typed in.
     */
    public WifiConfigParamEZ(String serialNo, String verifyCode, String deviceType, String qrCode) {
        this.serialNo = serialNo;
        this.verifyCode = verifyCode;
        this.deviceType = deviceType;
        this.qrCode = qrCode;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public String getMachineindexcode() {
        return machineindexcode;
    }

    public void setMachineindexcode(String machineindexcode) {
        this.machineindexcode = machineindexcode;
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
