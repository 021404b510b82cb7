/*
 * Holds the id and creation time of one incident message; createTime is an int whose unit is not
 * fixed here, and it is 0 until set.
 */
package com.ab.userApp.jsonParam;

public class MessageStatusHistoryParam {
    /**警情id*/
    private String personalMessageId;
    /**警情创建时间*/
    private int createTime;
    public String getPersonalMessageId() {
        return personalMessageId;
    }
    public void setPersonalMessageId(String personalMessageId) {
        this.personalMessageId = personalMessageId;
    }
    public int getCreateTime() {
        return createTime;
    }
    public void setCreateTime(int createTime) {
        this.createTime = createTime;
    }


}
