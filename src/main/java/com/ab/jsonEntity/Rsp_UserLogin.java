/*
 * Login result for an ordinary user: a token, the user's own profile and a push identifier, the
 * same shape as the police login.
 */
package com.ab.jsonEntity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 用户登录返回数据体
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Rsp_UserLogin {
    private String token;
    /**
     * Typed as Rsp_UserSelf, so the nested JSON can carry its extra unread, credit and
     * police-access fields.
     */
    private Rsp_UserSelf user;
    private String pushIdentifier;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public Rsp_UserSelf getUser() {
        return user;
    }

    public void setUser(Rsp_UserSelf user) {
        this.user = user;
    }

    public String getPushIdentifier() {
        return pushIdentifier;
    }

    public void setPushIdentifier(String pushIdentifier) {
        this.pushIdentifier = pushIdentifier;
    }
}
