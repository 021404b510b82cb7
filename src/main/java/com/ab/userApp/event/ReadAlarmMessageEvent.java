/*
 * Carries one personal message id string, which stays null until setPersonalMessageId is called.
 */
package com.ab.userApp.event;

public class ReadAlarmMessageEvent {
    private String personalMessageId;

    public String getPersonalMessageId() {
        return personalMessageId;
    }

    public void setPersonalMessageId(String personalMessageId) {
        this.personalMessageId = personalMessageId;
    }
}
