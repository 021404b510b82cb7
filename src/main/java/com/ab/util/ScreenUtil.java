package com.ab.util;

import android.content.Context;

public class ScreenUtil {

    /**
     * Width in pixels in the current orientation.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
