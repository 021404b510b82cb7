package com.ab.userApp.jsonParam;

/**
 * What the register steps collected so far: phone and SMS code, or mail and mail code.
 */
public class RegisterData {
    private String phone;
    private String phoneCode;
    private String mail;
    private String mailCoe;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhoneCode() {
        return phoneCode;
    }

    public void setPhoneCode(String phoneCode) {
        this.phoneCode = phoneCode;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public String getMailCoe() {
        return mailCoe;
    }

    public void setMailCoe(String mailCoe) {
        this.mailCoe = mailCoe;
    }
}
