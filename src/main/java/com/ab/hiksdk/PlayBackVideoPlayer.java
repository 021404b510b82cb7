/*
 * Plays a recorded time range: start keeps both ABS_TIME bounds and goes on only when both are
 * set, and onStartRtsp passes them to playbackByTime.
 */
package com.ab.hiksdk;

import android.view.SurfaceView;

import com.dalsabex.mcrsdk.rtsp.ABS_TIME;
import com.dalsabex.mcrsdk.rtsp.RtspClient;

public class PlayBackVideoPlayer extends StreamVideoPlayer {
    private final String LOG_TAG = PlayBackVideoPlayer.class.getSimpleName();


    private ABS_TIME mStartTime, mEndTime;

    public PlayBackVideoPlayer(SurfaceView surfaceView, StreamVideoPlayerCallback callback) {
        super(surfaceView, callback);

    }

    public void start(String url, String devicesUserName, String devicesPassword, ABS_TIME startTime, ABS_TIME endTime) {
        // Both bounds are stored before the null checks, so a rejected call still replaces the
        // range that the no-argument start() would later reuse.
        mStartTime = startTime;
        mEndTime = endTime;
        if (mStartTime == null) {
            return;
        }
        if (mEndTime == null) {
            return;
        }
        super.start(url, devicesUserName, devicesPassword);
    }

    @Override
    protected boolean onStartRtsp(int rtspEngineIndex, RtspClient rtspHandler, String url, String devicesUserName, String devicesPassword) {
        return rtspHandler.playbackByTime(rtspEngineIndex, url, devicesUserName, devicesPassword, mStartTime, mEndTime);

    }

}
