/*
 * Jackson bean with a single message string. Other reply keys are dropped, and message stays null
 * when absent.
 */
package com.ab.jsonEntity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Reply to a Pvia PTZ command.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Rsp_CameraPtzPvia {
    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
