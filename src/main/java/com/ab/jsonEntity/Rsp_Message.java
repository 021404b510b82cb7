/*
 * Plain data holder for one user message, filled by Jackson from a JSON response; any JSON
 * property without a matching field is skipped instead of failing the parse.
 */
package com.ab.jsonEntity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 用户消息体
 *
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class Rsp_Message {
    private String personalMsgId;
    private String title;
    private String content;
    /**
     * Sent time is kept as a raw int; this class fixes no unit, and a missing JSON field leaves it
     * at 0.
     */
    private int sendTime;
    /**
     * Status is a raw int with no range check here.
     */
    private int status;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getSendTime() {
        return sendTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setSendTime(int sendTime) {
        this.sendTime = sendTime;
    }

    public String getPersonalMsgId() {
        return personalMsgId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setPersonalMsgId(String personalMsgId) {
        this.personalMsgId = personalMsgId;
    }


}
