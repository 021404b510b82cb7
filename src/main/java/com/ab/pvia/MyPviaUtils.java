package com.ab.pvia;

import android.content.Context;

import com.hikvision.open.hikvideoplayer.HikVideoPlayerFactory;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Set-up of the Hikvision open player and the file names of its pictures and recordings. Files
 * follow the app's picture folder layout: dir/yyyyMMdd/yyyyMMdd + millis + "_" + cameraId + ext,
 * which MyPicture lists and sorts.
 */
public class MyPviaUtils {

    /**
     * Loads the player library once, from Application.onCreate.
     */
    public static void init(Context context) {
        HikVideoPlayerFactory.initLib(null, false);
    }

    public static String getCaptureImagePath(String cameraId, String dir) {
        return getFilePath(cameraId, dir, ".jpg");
    }

    public static String getLocalRecordPath(String cameraId, String dir) {
        return getFilePath(cameraId, dir, ".mp4");
    }

    private static String getFilePath(String cameraId, String dir, String ext) {
        long time = System.currentTimeMillis();
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(time));
        return dir + File.separator + day + File.separator + day + time + "_" + cameraId + ext;
    }
}
