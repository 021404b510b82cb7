package com.ab.util;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class SDCardUtil {

    public static boolean isSDCardUseable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Free bytes on the external storage.
     */
    public static long getSDCardRemainSize() {
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return statFs.getAvailableBytes();
    }

    /**
     * The path of a folder under the external storage root, e.g. "DCIM/video".
     */
    public static String getSDCardPath(String subPath) {
        return Environment.getExternalStorageDirectory().getPath() + File.separator + subPath;
    }
}
