// Stand-in for MCRSDK's RtspClient: engines open and close streams without network or video: a started engine hands its callback a header packet (holding the stream's start time: now for live, the range's start for playback), then a small data packet every 40 ms until stopped; a playback reports its end once its time range has passed.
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

    private static final int DATA_TYPE_HEADER = 1;
    private static final int DATA_TYPE_STREAM = 2;
    private static final int PACKET_INTERVAL_MS = 40;

    private static class Engine {
        final RtspClientCallback callback;
        boolean started;
        Runnable finish;
        Runnable stream;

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

    /**
     * Does nothing here, whereas the library loads and sets up its native RTSP code before engines
     * can be used.
     */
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

    /**
     * userName and password are ignored and no connection is made, so any non-null url on a known
     * engine starts it; the library would connect to the server and authenticate.
     */
    public synchronized boolean startRtspProc(int engineIndex, String url, String userName, String password) {
        return start(engineIndex, url, System.currentTimeMillis()) != null;
    }

    public synchronized boolean playbackByTime(int engineIndex, String url, String userName, String password,
                                               ABS_TIME startTime, ABS_TIME endTime) {
        final Engine engine = start(engineIndex, url, millis(startTime));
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
        if (engine.stream != null) {
            handler().removeCallbacks(engine.stream);
            engine.stream = null;
        }
        return true;
    }

    public synchronized boolean releaseRtspClientEngineer(int engineIndex) {
        stopRtspProc(engineIndex);
        return mEngines.remove(engineIndex) != null;
    }

    /**
     * Only reports whether the engine is started. Packets keep arriving, unlike the library, where
     * pausing halts the stream; resume likewise changes nothing.
     */
    public synchronized boolean pause(int engineIndex) {
        Engine engine = mEngines.get(engineIndex);
        return engine != null && engine.started;
    }

    public synchronized boolean resume(int engineIndex) {
        Engine engine = mEngines.get(engineIndex);
        return engine != null && engine.started;
    }

    private Engine start(int engineIndex, String url, long startMillis) {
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
        stream(engine, engineIndex, startMillis);
        return engine;
    }

    /** Sends the header packet, then stream packets, while this engine stays started with the same stream. */
    private void stream(final Engine engine, final int index, final long startMillis) {
        if (engine.stream != null) {
            handler().removeCallbacks(engine.stream);
        }
        engine.stream = new Runnable() {
            int seq = 0;

            @Override
            public void run() {
                synchronized (RtspClient.this) {
                    if (!engine.started || engine.stream != this) {
                        return;
                    }
                }
                byte[] packet = new byte[seq == 0 ? 40 : 188];
                packet[0] = (byte) (seq == 0 ? 'I' : 'G');
                if (seq == 0) {
                    java.nio.ByteBuffer.wrap(packet, 1, 8).putLong(startMillis);
                }
                engine.callback.onDataCallBack(index, seq == 0 ? DATA_TYPE_HEADER : DATA_TYPE_STREAM, packet, packet.length,
                        packet.length, seq++, 1);
                synchronized (RtspClient.this) {
                    if (engine.started && engine.stream == this) {
                        handler().postDelayed(this, PACKET_INTERVAL_MS);
                    }
                }
            }
        };
        handler().post(engine.stream);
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
