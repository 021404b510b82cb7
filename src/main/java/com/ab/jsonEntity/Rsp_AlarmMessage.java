/*
 * Alarm-message response that adds a test flag and two detail objects to the shared message
 * fields. It decides completion from the numeric message status.
 */
package com.ab.jsonEntity;

import com.ab.UserApiDefinition;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Rsp_AlarmMessage extends Rsp_BaseMessage {

    /**
     * Finished only when msgStatus equals the MISTAKE_ALARM or POLICE_EXECUTED value from
     * UserApiDefinition. Any other status gives false, including the default 0 when the field is
     * absent, unless one of those values is itself 0.
     */
    @Override
    public boolean isFinished() {
        return msgStatus == UserApiDefinition.EnumAlarmMessageStatus.MISTAKE_ALARM.getValue() || msgStatus == UserApiDefinition.EnumAlarmMessageStatus.POLICE_EXECUTED.getValue();
    }
    private boolean test;

    private Rsp_AlarmMessageDetail messageDetail;

    private Rsp_AlarmMessageDetailPersonal messageDetailPersonal;

    public Rsp_AlarmMessageDetail getMessageDetail() {
        return messageDetail;
    }

    public void setMessageDetail(Rsp_AlarmMessageDetail messageDetail) {
        this.messageDetail = messageDetail;
    }

    public boolean isTest() {
        return test;
    }

    public void setTest(boolean test) {
        this.test = test;
    }

    public Rsp_AlarmMessageDetailPersonal getMessageDetailPersonal() {
        return messageDetailPersonal;
    }

    public void setMessageDetailPersonal(Rsp_AlarmMessageDetailPersonal messageDetailPersonal) {
        this.messageDetailPersonal = messageDetailPersonal;
    }
}
