package com.ab.jsonEntity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The mail address a validate code was sent to.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Rsp_SendMailCodeResult {
    private String mail;

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }
}
