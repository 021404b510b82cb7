/*
 * Live-view player built on StreamVideoPlayer. onStartRtsp opens the live stream with
 * startRtspProc. Pause and resume do a full stop and restart instead of an RTSP pause, and both
 * return false whatever happens.
 */
package com.ab.hiksdk;

import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.dalsabex.mcrsdk.rtsp.RtspClient;

public class LiveVideoPlayer extends StreamVideoPlayer {
    private final static String LOG_TAG = LiveVideoPlayer.class.getSimpleName();
    /**
     * True at first, so the first surfaceCreated calls start(), which returns early until a URL
     * and credentials are stored; pausePlayer sets it to whether playback was running.
     */
    private boolean isAutoStop=true;

    public LiveVideoPlayer(SurfaceView surfaceView, StreamVideoPlayerCallback callback) {
        super(surfaceView, callback);
    }

    @Override
    protected boolean onStartRtsp(int rtspEngineIndex, RtspClient rtspHandler, String url, String devicesUserName, String devicesPassword) {
        return rtspHandler.startRtspProc(rtspEngineIndex,url,devicesUserName,devicesPassword);
    }

    @Override
    public boolean pausePlayer() {
        isAutoStop=isPlaying();
        stopPlayer();
        return false;
    }

    @Override
    public boolean resumePlayer() {
        start();
        return false;
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        super.surfaceCreated(surfaceHolder);
        if(isAutoStop){
            isAutoStop=false;
            start();
        }
    }
}
