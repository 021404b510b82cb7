/*
 * Abstract base for message responses, holding identifiers, a date string, a position, type and
 * status codes and display text. All fields are protected so subclasses can read them directly.
 * Each subclass decides completion through isFinished, and may compute it from msgStatus rather
 * than from the finished field.
 */
package com.ab.jsonEntity;

public abstract class Rsp_BaseMessage {
    protected String msgId;
    protected String dateStr;
    protected String personalMsgId;
    /**
     * Stored as an int, so values beyond the 32-bit range cannot be held; its unit is not set
     * here.
     */
    protected int    lastUpdateTime;
    protected double latitude;
    protected double longitude;
    protected int    msgType;
    /**
     * Kept apart from msgStatus, so the per-user status and the message's own status can differ;
     * only msgStatus feeds Rsp_AlarmMessage.isFinished.
     */
    protected int    personalMsgStatus;
    protected int    msgStatus;
    protected String detailStr;
    protected String msgTypeDesc;
    protected String msgTypeDetail;
    /**
     * No accessor reads this field here, and a value stored in it does not by itself change what a
     * subclass's isFinished returns.
     */
    protected boolean finished;
    public abstract boolean isFinished();
    public String getMsgTypeDesc() {
        return msgTypeDesc;
    }

    public void setMsgTypeDesc(String msgTypeDesc) {
        this.msgTypeDesc = msgTypeDesc;
    }

    public String getDetailStr() {
        return detailStr;
    }

    public void setDetailStr(String detailStr) {
        this.detailStr = detailStr;
    }

    public String getPersonalMsgId() {
        return personalMsgId;
    }

    public int getMsgStatus() {
        return msgStatus;
    }

    public void setPersonalMsgId(String personalMsgId) {
        this.personalMsgId = personalMsgId;
    }

    public void setMsgStatus(int msgStatus) {
        this.msgStatus = msgStatus;
    }


    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getDateStr() {
        return dateStr;
    }

    public void setDateStr(String dateStr) {
        this.dateStr = dateStr;
    }

    public int getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(int lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }


    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getPersonalMsgStatus() {
        return personalMsgStatus;
    }


    public void setPersonalMsgStatus(int personalMsgStatus) {
        this.personalMsgStatus = personalMsgStatus;

    }

    public String getMsgTypeDetail() {
        return msgTypeDetail;
    }

    public void setMsgTypeDetail(String msgTypeDetail) {
        this.msgTypeDetail = msgTypeDetail;
    }
}
