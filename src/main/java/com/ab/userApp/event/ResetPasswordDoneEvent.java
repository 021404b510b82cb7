package com.ab.userApp.event;

/**
 * Posted after a password reset with the phone and the new password.
 */
public class ResetPasswordDoneEvent {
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
