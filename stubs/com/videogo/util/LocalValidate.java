// Stand-in for the EZVIZ SDK's LocalValidate: checks a serial number before any request.
package com.videogo.util;

import com.videogo.exception.BaseException;

public class LocalValidate {
    static final int ERROR_SERIAL_NO_EMPTY = 410026;
    static final int ERROR_SERIAL_NO_FORMAT = 410030;

    /** A serial is letters and digits only. */
    public void localValidatSerialNo(String serialNo) throws BaseException {
        if (serialNo == null || serialNo.isEmpty()) {
            throw new BaseException("serial no is empty", ERROR_SERIAL_NO_EMPTY);
        }
        for (int i = 0; i < serialNo.length(); i++) {
            char c = serialNo.charAt(i);
            if (!(c >= '0' && c <= '9' || c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z')) {
                throw new BaseException("serial no format error", ERROR_SERIAL_NO_FORMAT);
            }
        }
    }
}
