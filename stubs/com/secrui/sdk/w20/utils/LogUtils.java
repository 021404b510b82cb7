// Stand-in for the secrui W20 SDK's LogUtils: switches the SDK's logging.
package com.secrui.sdk.w20.utils;

import android.util.Log;

public class LogUtils {
    private static boolean sOpen;

    public static void isOpenLog(boolean open) {
        sOpen = open;
    }

    public static void d(String tag, String msg) {
        if (sOpen) {
            Log.d(tag, msg);
        }
    }
}
