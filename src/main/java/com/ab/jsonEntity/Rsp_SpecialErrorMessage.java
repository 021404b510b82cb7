/*
 * Error body that adds a numeric error code to the message and reports HTTP status 598 instead of
 * 599.
 */
package com.ab.jsonEntity;

/**
 * 特殊要求报错，可附加错误码和message的错误信息，http返回的错误码为598
 */
public class Rsp_SpecialErrorMessage extends Rsp_NormalErrorMessage {

    private int errorCode;

    public Rsp_SpecialErrorMessage(int ec, String m) {
        super(m);
        errorCode = ec;
        // Both constructors overwrite the inherited 599; the parent setter is protected, so only
        // subclasses can change it.
        setHttpErrorCode(598);
    }

    public Rsp_SpecialErrorMessage() {
        super();
        setHttpErrorCode(598);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public Rsp_SpecialErrorMessage setErrorCode(int ec) {
        errorCode = ec;
        return this;
    }

    @Override
    public Rsp_SpecialErrorMessage setErrorMessage(String em) {
        super.setErrorMessage(em);
        return this;
    }
}
