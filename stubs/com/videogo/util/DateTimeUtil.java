// Stand-in for the EZVIZ SDK's DateTimeUtil: the current time.
package com.videogo.util;

import java.util.Date;

public class DateTimeUtil {
    public static Date getNow() {
        return new Date();
    }
}
