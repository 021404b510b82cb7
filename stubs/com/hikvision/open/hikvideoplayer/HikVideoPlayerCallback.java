// Stand-in for the Hikvision open video player's status callbacks (HikVideoPlayerCallback).
package com.hikvision.open.hikvideoplayer;

public interface HikVideoPlayerCallback {
    void onPlayerStatus(Status status, int errorCode);

    enum Status {
        SUCCESS, FAILED, EXCEPTION, FINISH
    }

    interface VoiceTalkCallback {
        void onTalkStatus(Status status, int errorCode);
    }
}
