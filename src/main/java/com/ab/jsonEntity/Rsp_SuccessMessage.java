/*
 * Jackson bean holding only message. The annotation drops other reply keys, and message is null
 * when absent.
 */
package com.ab.jsonEntity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Plain success reply with the server's message.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Rsp_SuccessMessage {
    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
