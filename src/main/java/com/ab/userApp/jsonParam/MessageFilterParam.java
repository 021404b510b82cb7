package com.ab.userApp.jsonParam;

/**
 * Filter of the message history. msgType -1 means every type; null dates mean no bound; update is raised when the filter changed.
 */
public class MessageFilterParam {
    private int msgType = -1;
    private String fromDate;
    private String toDate;
    private boolean update;

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getFromDate() {
        return fromDate;
    }

    public void setFromDate(String fromDate) {
        this.fromDate = fromDate;
    }

    public String getToDate() {
        return toDate;
    }

    public void setToDate(String toDate) {
        this.toDate = toDate;
    }

    public boolean isUpdate() {
        return update;
    }

    public void setUpdate(boolean update) {
        this.update = update;
    }
}
