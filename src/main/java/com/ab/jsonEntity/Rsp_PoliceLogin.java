/*
 * Login result for a police account as parsed from JSON: a token, the police profile and a push
 * identifier, with unknown properties ignored.
 */
package com.ab.jsonEntity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 公安apilogin返回details
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Rsp_PoliceLogin {
    private String token;
    private Rsp_Police police;
    /**
     * Kept as an opaque string; this class neither checks nor derives it.
     */
    private String pushIdentifier;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public Rsp_Police getPolice() {
        return police;
    }

    public void setPolice(Rsp_Police police) {
        this.police = police;
    }

    public String getPushIdentifier() {
        return pushIdentifier;
    }

    public void setPushIdentifier(String pushIdentifier) {
        this.pushIdentifier = pushIdentifier;
    }

}
