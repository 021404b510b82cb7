// Stand-in for the Hikvision open video player (HikVideoPlayer): keeps play, pause, sound, record, zoom and talk state and reports status to the callback; it fetches and renders no stream, so a capture is a blank frame.
package com.hikvision.open.hikvideoplayer;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;

import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class HikVideoPlayer {
    private static final int ERROR_PARAMETER = 0x1001;
    private static final int ERROR_NO_SURFACE = 0x1002;
    private static final int ERROR_STATE = 0x1003;
    private static final int ERROR_FILE = 0x1004;
    private static final String TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX";
    private static final int CAPTURE_WIDTH = 320;
    private static final int CAPTURE_HEIGHT = 180;

    private SurfaceTexture mSurface;
    private HikVideoPlayerCallback mCallback;
    private boolean mPlaying;
    private boolean mPlayback;
    private boolean mPaused;
    private long mStartTime;
    private long mEndTime;
    /** playback position when the clock last stopped or started */
    private long mPosition;
    private long mRunningSince;
    private boolean mSoundOn;
    private FileOutputStream mRecord;
    private CustomRect mZoomRect;
    private CustomRect mZoomOriginalRect;
    private boolean mTalking;
    private HikVideoPlayerCallback.VoiceTalkCallback mTalkCallback;
    private int mLastError;

    HikVideoPlayer() {
    }

    public synchronized void setSurfaceTexture(SurfaceTexture surface) {
        mSurface = surface;
    }

    public boolean startRealPlay(String uri, HikVideoPlayerCallback callback) {
        synchronized (this) {
            if (!start(uri, callback)) {
                return false;
            }
            mPlayback = false;
        }
        callback.onPlayerStatus(HikVideoPlayerCallback.Status.SUCCESS, 0);
        return true;
    }

    public boolean startPlayback(String uri, String startTime, String endTime, HikVideoPlayerCallback callback) {
        synchronized (this) {
            long start = parseTime(startTime);
            long end = parseTime(endTime);
            if (start < 0 || end <= start) {
                mLastError = ERROR_PARAMETER;
                return false;
            }
            if (!start(uri, callback)) {
                return false;
            }
            mPlayback = true;
            mStartTime = start;
            mEndTime = end;
            mPosition = start;
            mRunningSince = System.currentTimeMillis();
        }
        callback.onPlayerStatus(HikVideoPlayerCallback.Status.SUCCESS, 0);
        return true;
    }

    public boolean seekAbsPlayback(String time, HikVideoPlayerCallback callback) {
        synchronized (this) {
            if (!mPlaying || !mPlayback) {
                mLastError = ERROR_STATE;
                return false;
            }
            long position = parseTime(time);
            if (position < mStartTime || position > mEndTime || callback == null) {
                mLastError = ERROR_PARAMETER;
                return false;
            }
            mCallback = callback;
            mPosition = position;
            mRunningSince = System.currentTimeMillis();
        }
        callback.onPlayerStatus(HikVideoPlayerCallback.Status.SUCCESS, 0);
        return true;
    }

    public synchronized boolean pause() {
        if (!mPlaying || !mPlayback || mPaused) {
            mLastError = ERROR_STATE;
            return false;
        }
        mPosition = position();
        mPaused = true;
        return true;
    }

    public synchronized boolean resume() {
        if (!mPlaying || !mPaused) {
            mLastError = ERROR_STATE;
            return false;
        }
        mRunningSince = System.currentTimeMillis();
        mPaused = false;
        return true;
    }

    /** The playback position in ms since the epoch, -1 when no playback runs; reaching the end reports FINISH. */
    public long getOSDTime() {
        HikVideoPlayerCallback finished;
        long position;
        synchronized (this) {
            if (!mPlaying || !mPlayback) {
                return -1;
            }
            position = position();
            if (mPaused || position < mEndTime) {
                return position;
            }
            position = mEndTime;
            mPosition = mEndTime;
            mPaused = true;
            finished = mCallback;
        }
        finished.onPlayerStatus(HikVideoPlayerCallback.Status.FINISH, 0);
        return position;
    }

    public synchronized boolean stopPlay() {
        if (!mPlaying) {
            mLastError = ERROR_STATE;
            return false;
        }
        stopRecord();
        mSoundOn = false;
        mZoomRect = null;
        mZoomOriginalRect = null;
        mPlaying = false;
        mPaused = false;
        return true;
    }

    public synchronized boolean capturePicture(String path) {
        if (!mPlaying) {
            mLastError = ERROR_STATE;
            return false;
        }
        Bitmap frame = Bitmap.createBitmap(CAPTURE_WIDTH, CAPTURE_HEIGHT, Bitmap.Config.ARGB_8888);
        Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (FileOutputStream out = new FileOutputStream(path)) {
            if (frame.compress(format, 90, out)) {
                return true;
            }
        } catch (IOException e) {
            // reported below
        } finally {
            frame.recycle();
        }
        mLastError = ERROR_FILE;
        return false;
    }

    /**
     * Opens the file but never writes to it, so a recording stays empty, unlike the library, which
     * saves the played stream into it.
     */
    public synchronized boolean startRecord(String path) {
        if (!mPlaying || mRecord != null) {
            mLastError = ERROR_STATE;
            return false;
        }
        try {
            mRecord = new FileOutputStream(path);
            return true;
        } catch (IOException e) {
            mLastError = ERROR_FILE;
            return false;
        }
    }

    public synchronized boolean stopRecord() {
        if (mRecord == null) {
            mLastError = ERROR_STATE;
            return false;
        }
        try {
            mRecord.close();
        } catch (IOException e) {
            mLastError = ERROR_FILE;
        }
        mRecord = null;
        return true;
    }

    /**
     * Only records the flag. No audio is played, unlike the library, which plays the stream's
     * sound when enabled.
     */
    public synchronized boolean enableSound(boolean enable) {
        if (!mPlaying) {
            mLastError = ERROR_STATE;
            return false;
        }
        mSoundOn = enable;
        return true;
    }

    /**
     * Only keeps the two rectangles. Nothing is drawn, so no zoom appears, unlike the library,
     * which magnifies the chosen area of the picture.
     */
    public synchronized boolean openDigitalZoom(CustomRect rect, CustomRect originalRect) {
        if (rect == null || originalRect == null) {
            mLastError = ERROR_PARAMETER;
            return false;
        }
        if (!mPlaying) {
            mLastError = ERROR_STATE;
            return false;
        }
        mZoomRect = rect;
        mZoomOriginalRect = originalRect;
        return true;
    }

    public synchronized boolean closeDigitalZoom() {
        if (mZoomRect == null) {
            mLastError = ERROR_STATE;
            return false;
        }
        mZoomRect = null;
        mZoomOriginalRect = null;
        return true;
    }

    /**
     * Never opens audio or calls the talk callback, and the uri is only checked for being
     * non-empty; the library would start a two-way audio session with the device.
     */
    public synchronized boolean startVoiceTalk(String uri, HikVideoPlayerCallback.VoiceTalkCallback callback) {
        if (uri == null || uri.length() == 0 || callback == null) {
            mLastError = ERROR_PARAMETER;
            return false;
        }
        mTalkCallback = callback;
        mTalking = true;
        return true;
    }

    public synchronized boolean stopVoiceTalk() {
        if (!mTalking) {
            mLastError = ERROR_STATE;
            return false;
        }
        mTalking = false;
        mTalkCallback = null;
        return true;
    }

    public synchronized int getLastError() {
        return mLastError;
    }

    private boolean start(String uri, HikVideoPlayerCallback callback) {
        if (uri == null || uri.length() == 0 || callback == null) {
            mLastError = ERROR_PARAMETER;
            return false;
        }
        if (mSurface == null) {
            mLastError = ERROR_NO_SURFACE;
            return false;
        }
        if (mPlaying) {
            stopPlay();
        }
        mCallback = callback;
        mPlaying = true;
        mPaused = false;
        return true;
    }

    private long position() {
        return mPaused ? mPosition : mPosition + System.currentTimeMillis() - mRunningSince;
    }

    private static long parseTime(String time) {
        if (time == null) {
            return -1;
        }
        try {
            return new SimpleDateFormat(TIME_FORMAT, Locale.US).parse(time).getTime();
        } catch (ParseException e) {
            return -1;
        }
    }
}
