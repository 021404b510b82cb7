/*
 * The signed-in user's own record: everything in Rsp_User plus an unread-message flag, credit
 * values and a police-verification flag, parsed with unknown JSON properties ignored.
 */
package com.ab.jsonEntity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 用户自己的数据体
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Rsp_UserSelf extends Rsp_User {
    private boolean messageNotRead;     //用户是否有未读消息
    /**
     * credit and creditPresent are independent ints; this class does not keep creditPresent at or
     * below credit.
     */
    private int credit;         //信用度
    private int creditPresent;         //信用度剩余
    /**
     * Defaults to false, so a response without this field reads as not verified.
     */
    private boolean policeAccessAble;   //公安身份认证（true通过）

    public boolean isPoliceAccessAble() {
        return policeAccessAble;
    }

    public void setPoliceAccessAble(boolean policeAccessAble) {
        this.policeAccessAble = policeAccessAble;
    }

    public int getCredit() {
        return credit;
    }

    public void setCredit(int credit) {
        this.credit = credit;
    }

    public int getCreditPresent() {
        return creditPresent;
    }

    public void setCreditPresent(int creditPresent) {
        this.creditPresent = creditPresent;
    }

    public boolean isMessageNotRead() {
        return messageNotRead;
    }

    public void setMessageNotRead(boolean messageNotRead) {
        this.messageNotRead = messageNotRead;
    }
}
