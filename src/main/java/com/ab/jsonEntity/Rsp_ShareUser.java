/*
 * Pairs a target user with the shares linking to them; it has no ignoreUnknown annotation, so
 * unknown JSON properties follow the mapper's own setting.
 */
package com.ab.jsonEntity;

import java.util.List;

/**
 * 分享对象用户及其分享列表
 *
 */
public class Rsp_ShareUser {
    private List<Rsp_Share> shares;
    private Rsp_User targetUser;

    public List<Rsp_Share> getShares() {
        return shares;
    }

    public void setShares(List<Rsp_Share> shares) {
        this.shares = shares;
    }

    public Rsp_User getTargetUser() {
        return targetUser;
    }

    public void setTargetUser(Rsp_User targetUser) {
        this.targetUser = targetUser;
    }
}
