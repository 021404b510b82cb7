package com.ab.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.util.UUID;

public class PhoneInfoUtil {

    /**
     * A stable id for this phone: a name-based UUID of the ANDROID_ID, brand and model, so it is
     * never null even where ANDROID_ID is unset.
     */
    public static String getAndroidUniqueId2(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String source = androidId + Build.BRAND + Build.MODEL;
        return UUID.nameUUIDFromBytes(source.getBytes()).toString();
    }
}
