package com.ab.userApp.event;

/**
 * Posted after a successful registration with the phone and password to log in with.
 */
public class RegisterDoneEvent {
    private String phone;
    private String password;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
