package com.ab.pvia;

import com.ab.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Time conversions for playback: the compact URL form "yyyyMMddTHHmmss", the player's ISO form
 * "yyyy-MM-ddTHH:mm:ss.SSS+08:00", and day bounds. All in the phone's time zone.
 */
public class CalendarUtil {
    private static final String LOG_TAG = CalendarUtil.class.getSimpleName();
    private static final String FORMAT_COMPACT = "yyyyMMdd'T'HHmmss";
    private static final String FORMAT_ISO = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX";

    /**
     * Reads the first 15 characters, so a trailing "Z" is ignored. An unreadable text gives 0.
     */
    public static long yyyyMMddTHHmmSSToLong(String time) {
        try {
            return new SimpleDateFormat(FORMAT_COMPACT, Locale.US).parse(time.substring(0, Math.min(15, time.length()))).getTime();
        } catch (ParseException e) {
            Log.e(LOG_TAG, "yyyyMMddTHHmmSSToLong: %s", time);
            return 0;
        }
    }

    public static String calendarToyyyy_MM_dd_T_HH_mm_SSSZ(Calendar calendar) {
        SimpleDateFormat format = new SimpleDateFormat(FORMAT_ISO, Locale.US);
        format.setTimeZone(calendar.getTimeZone());
        return format.format(calendar.getTime());
    }

    /**
     * Reverse of calendarToyyyy_MM_dd_T_HH_mm_SSSZ. An unreadable text gives 0.
     */
    public static long yyyy_MM_dd_T_HH_mm_SSSZToLong(String time) {
        try {
            return new SimpleDateFormat(FORMAT_ISO, Locale.US).parse(time).getTime();
        } catch (ParseException e) {
            Log.e(LOG_TAG, "yyyy_MM_dd_T_HH_mm_SSSZToLong: %s", time);
            return 0;
        }
    }

    /**
     * 00:00:00.000 of the day holding time.
     */
    public static long getCurDayStartTime(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /**
     * 23:59:59.999 of the day holding time.
     */
    public static long getCurDayEndTime(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(getCurDayStartTime(time));
        c.add(Calendar.DAY_OF_MONTH, 1);
        return c.getTimeInMillis() - 1;
    }
}
