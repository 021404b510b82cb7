package com.ab.manger;

/**
 * Holds the login token of the current session; the REST interceptor and web pages send it in
 * the "token" header. LoginHelper sets it on login and clears it on logout.
 */
public class TokenManager {
    private static TokenManager instance;

    private String mToken;

    public static TokenManager getInstance() {
        if (instance == null) {
            instance = new TokenManager();
        }
        return instance;
    }

    public String getToken() {
        return mToken;
    }

    public void setToken(String token) {
        mToken = token;
    }
}
