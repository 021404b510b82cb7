/*
 * Two lists of share users from one JSON response, one for shares this user made and one for
 * shares made to this user; either stays null when absent.
 */
package com.ab.jsonEntity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

/**
 * 我的分享／分享我的 列表
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Rsp_ShareList {
    private ArrayList<Rsp_ShareUser> myShare;
    private ArrayList<Rsp_ShareUser> shared;

    public ArrayList<Rsp_ShareUser> getMyShare() {
        return myShare;
    }

    public ArrayList<Rsp_ShareUser> getShared() {
        return shared;
    }

    public void setMyShare(ArrayList<Rsp_ShareUser> myShare) {
        this.myShare = myShare;
    }

    public void setShared(ArrayList<Rsp_ShareUser> shared) {
        this.shared = shared;
    }

}
