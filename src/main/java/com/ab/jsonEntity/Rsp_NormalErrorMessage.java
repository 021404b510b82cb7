/*
 * Error body for ordinary failures: only the message is written to JSON, while the HTTP status to
 * send, 599 by default, stays out of the body.
 */
package com.ab.jsonEntity;

import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * 一般错误，http返回的错误码为599，message 为错误信息
 *
 */
public class Rsp_NormalErrorMessage {

    public Rsp_NormalErrorMessage() {

    }

    public Rsp_NormalErrorMessage(String m) {
        errorMessage = m;
    }

    /**
     * Ignored by Jackson so it never appears in the body; subclasses change it through the
     * protected setter.
     */
    @JsonIgnore
    private int httpErrorCode = 599;

    private String errorMessage;

    public String getErrorMessage() {
        return errorMessage;
    }

    public Rsp_NormalErrorMessage setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
        return this;
    }

    public int getHttpErrorCode() {
        return this.httpErrorCode;
    }

    protected void setHttpErrorCode(int errorCode) {
        this.httpErrorCode = errorCode;
    }

}
