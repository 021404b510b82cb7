package com.ab.jsonEntity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The status the server stored for an alarm message.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Rsp_ChangeAlarmMessageStatus {
    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
