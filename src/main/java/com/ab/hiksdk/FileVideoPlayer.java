/*
 * Plays a local video file with the PlayM4 Player as a VideoPlayer subclass. onStartPlayer
 * registers this object for the end-of-file callback, opens the file and reads its length into
 * mTotalTime, and it returns false at the first step that fails. onStopPlayer closes the file, and
 * onPlayEnd reports the end as PLAY_END.
 */
package com.ab.hiksdk;

import android.os.Message;
import android.view.SurfaceView;

import com.ab.util.Log;

import org.MediaPlayer.PlayM4.Player;
import org.MediaPlayer.PlayM4.PlayerCallBack;

public class FileVideoPlayer extends VideoPlayer implements PlayerCallBack.PlayerPlayEndCB {
    private final static String LOG_TAG = FileVideoPlayer.class.getSimpleName();
    private String mFilePath;
    private long mTotalTime;

    public FileVideoPlayer(String filePath, SurfaceView surfaceView, VideoPlayerCallback callback) {
        super(surfaceView, callback);
        mFilePath = filePath;
    }

    @Override
    protected boolean onStartPlayer(int port, Player playerHandler) {
        if (mFilePath == null) {
            Log.e(LOG_TAG, "startPlayer() fail ,filePath is null");
            return false;
        }

        // The end callback is registered before the file opens, so reaching the end of this file
        // is reported through onPlayEnd; a null path fails before any player call.
        if (!mPlayerHandler.setFileEndCB(mPlayerPort, this)) {
            Log.e(LOG_TAG, "startPlayer() fail ,setFileEndCB fail");
            return false;
        }

        if (!mPlayerHandler.openFile(mPlayerPort, mFilePath)) {
            Log.e(LOG_TAG, "startPlayer() fail ,openFile fail");
            return false;
        }


        mTotalTime = mPlayerHandler.getFileTime(mPlayerPort);
        Log.i(LOG_TAG, "total time :" + mTotalTime);
        return true;
    }

    @Override
    protected void onStopPlayer(int port, Player playerHandler) {
        playerHandler.closeFile(port);
    }

    /**
     * Player callback at end of file; sends PLAY_END, the same code StreamVideoPlayer sends when
     * playback ends.
     */
    @Override
    public void onPlayEnd(int i) {
        Log.i(LOG_TAG, "play end :");
        // play end
        sendMessage(VideoPlayerConst.PLAY_END);
    }

    @Override
    protected void onHandleMessage(Message msg) {

    }

    @Override
    protected void onPlayerReady() {

    }
}
