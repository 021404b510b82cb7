/*
 * Jackson bean of six string fields, each filled by the setter that matches its JSON key. Unknown
 * keys are ignored and absent ones stay null.
 */
package com.ab.jsonEntity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A user's profile.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Rsp_User {
    /**
     * The id is a String, so compare it with equals rather than ==.
     */
    private String userId;
    private String name;
    private String phone;
    private String address;
    private String mail;
    /**
     * Separate from phone: the JSON key sitePhone maps here through its own accessors, and the two
     * are read independently.
     */
    private String sitePhone;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public String getSitePhone() {
        return sitePhone;
    }

    public void setSitePhone(String sitePhone) {
        this.sitePhone = sitePhone;
    }
}
