// Stand-in for the Hikvision open video player factory (HikVideoPlayerFactory).
package com.hikvision.open.hikvideoplayer;

public class HikVideoPlayerFactory {
    public static boolean initLib(String license, boolean printLog) {
        return true;
    }

    public static HikVideoPlayer provideHikVideoPlayer() {
        return new HikVideoPlayer();
    }
}
