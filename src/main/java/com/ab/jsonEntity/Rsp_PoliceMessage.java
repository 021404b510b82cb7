/*
 * Police message entry that adds a title and a detail object to the shared message base, and
 * decides completion from the inherited status.
 */
package com.ab.jsonEntity;

import com.ab.PoliceApiDefinition;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 警务消息列表协议
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Rsp_PoliceMessage extends Rsp_BaseMessage {
    private String msgTitle;
    private Rsp_PoliceMessageDetail messageDetail;

    @Override
    public boolean isFinished() {
        // Finished only when msgStatus equals the POLICE_EXECUTED value; any other status returns
        // false.
        if (msgStatus == PoliceApiDefinition.EnumPoliceMessageStatus.POLICE_EXECUTED.getValue()) {
            //执行完成
            return true;
        }

        return false;
    }

    public String getMsgTitle() {
        return msgTitle;
    }

    public Rsp_PoliceMessageDetail getMessageDetail() {
        return messageDetail;
    }

    public void setMsgTitle(String msgTitle) {
        this.msgTitle = msgTitle;
    }

    public void setMessageDetail(Rsp_PoliceMessageDetail messageDetail) {
        this.messageDetail = messageDetail;
    }
}
