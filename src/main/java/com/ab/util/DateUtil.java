package com.ab.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Times from the server are whole seconds since the epoch.
 */
public class DateUtil {

    /**
     * Formats in the local time zone, e.g. format(0, "yyyy-MM-dd") gives "1970-01-01" in UTC.
     */
    public static String format(long second, String pattern) {
        return new SimpleDateFormat(pattern).format(secondToDate(second));
    }

    public static int getCurrentSecond() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    public static Date secondToDate(long second) {
        return new Date(second * 1000L);
    }

    /**
     * Compares calendar days in the local time zone.
     */
    public static boolean isDifferentDay(Date date1, Date date2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTime(date1);
        Calendar c2 = Calendar.getInstance();
        c2.setTime(date2);
        return c1.get(Calendar.YEAR) != c2.get(Calendar.YEAR)
                || c1.get(Calendar.DAY_OF_YEAR) != c2.get(Calendar.DAY_OF_YEAR);
    }
}
