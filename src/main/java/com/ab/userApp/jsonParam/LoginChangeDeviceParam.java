package com.ab.userApp.jsonParam;

/**
 * Phone to log in on a new device with, and whether the code goes by SMS.
 */
public class LoginChangeDeviceParam {
    private String phone;
    private boolean sms;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public boolean isSms() {
        return sms;
    }

    public void setSms(boolean sms) {
        this.sms = sms;
    }
}
