// Stand-in for MCRSDK's RtspClient: engines open and close streams without network or video; a playback reports its end once its time range has passed.
package com.dalsabex.mcrsdk.rtsp;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class RtspClient {
    public static final int RTSPCLIENT_MSG_PLAYBACK_FINISH = 256;
    public static final int RTSPCLIENT_NO_ENGINE = 1;
    public static final int RTSPCLIENT_NO_URL = 2;

    private static RtspClient sInstance;
    private final Map<Integer, Engine> mEngines = new HashMap<>();
    private int mNextIndex = 0;
    private int mLastError = 0;
    private Handler mHandler;

    private static class Engine {
        final RtspClientCallback callback;
        boolean started;
        Runnable finish;

        Engine(RtspClientCallback callback) {
            this.callback = callback;
        }
    }

    public static synchronized RtspClient getInstance() {
        if (sInstance == null) {
            sInstance = new RtspClient();
        }
        return sInstance;
    }

    public static void initLib() {
    }

    public synchronized int createRtspClientEngine(RtspClientCallback callback, int type) {
        int index = mNextIndex++;
        mEngines.put(index, new Engine(callback));
        return index;
    }

    public synchronized int getLastError() {
        return mLastError;
    }

    public synchronized boolean startRtspProc(int engineIndex, String url, String userName, String password) {
        return start(engineIndex, url) != null;
    }

    public synchronized boolean playbackByTime(int engineIndex, String url, String userName, String password,
                                               ABS_TIME startTime, ABS_TIME endTime) {
        final Engine engine = start(engineIndex, url);
        if (engine == null) {
            return false;
        }
        final int index = engineIndex;
        engine.finish = new Runnable() {
            @Override
            public void run() {
                synchronized (RtspClient.this) {
                    if (!engine.started || engine.finish != this) {
                        return;
                    }
                }
                engine.callback.onMessageCallBack(index, RTSPCLIENT_MSG_PLAYBACK_FINISH, 0, 0, 0);
            }
        };
        handler().postDelayed(engine.finish, Math.max(0, millis(endTime) - millis(startTime)));
        return true;
    }

    public synchronized boolean stopRtspProc(int engineIndex) {
        Engine engine = mEngines.get(engineIndex);
        if (engine == null || !engine.started) {
            return false;
        }
        engine.started = false;
        if (engine.finish != null) {
            handler().removeCallbacks(engine.finish);
            engine.finish = null;
        }
        return true;
    }

    public synchronized boolean releaseRtspClientEngineer(int engineIndex) {
        stopRtspProc(engineIndex);
        return mEngines.remove(engineIndex) != null;
    }

    public synchronized boolean pause(int engineIndex) {
        Engine engine = mEngines.get(engineIndex);
        return engine != null && engine.started;
    }

    public synchronized boolean resume(int engineIndex) {
        Engine engine = mEngines.get(engineIndex);
        return engine != null && engine.started;
    }

    private Engine start(int engineIndex, String url) {
        Engine engine = mEngines.get(engineIndex);
        if (engine == null) {
            mLastError = RTSPCLIENT_NO_ENGINE;
            return null;
        }
        if (url == null) {
            mLastError = RTSPCLIENT_NO_URL;
            return null;
        }
        engine.started = true;
        return engine;
    }

    private Handler handler() {
        if (mHandler == null) {
            HandlerThread thread = new HandlerThread("RtspClient");
            thread.start();
            mHandler = new Handler(thread.getLooper());
        }
        return mHandler;
    }

    /** ABS_TIME months count from 1. */
    private static long millis(ABS_TIME time) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(time.getYear(), time.getMonth() - 1, time.getDay(), time.getHour(), time.getMinute(), time.getSecond());
        return c.getTimeInMillis();
    }
}
