package com.ab.jsonEntity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One status change of an alarm message: the new status and when it was made (seconds).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Rsp_AlarmMessageChangeRecord {
    private int status;
    private int time;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }
}
