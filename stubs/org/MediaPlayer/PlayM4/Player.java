// Stand-in for the PlayM4 decoder/renderer (Player): keeps each port's state and reports a displayed frame for each block of stream data, or for a played file followed by its end; the OSD time of a stream is the start time its header holds (see the RtspClient stand-in) plus the time played; it decodes nothing, so a snapshot is a blank frame of the surface's size (CIF when the surface reports no size).
package org.MediaPlayer.PlayM4;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.SurfaceHolder;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class Player {
    private static final int MAX_PORTS = 32;
    private static final int ERROR_PARAMETER = 2;
    private static final int ERROR_ORDER = 3;
    private static final int ERROR_OPEN_FILE = 4;
    private static final int ERROR_NO_PORT = 5;
    private static final int ERROR_NO_PICTURE = 6;
    private static final int ERROR_NO_TIME = 7;

    public static class MPInteger {
        public int value;
    }

    public static class MPSystemTime {
        public int year;
        public int month;
        public int day;
        public int hour;
        public int min;
        public int sec;
    }

    private static class Port {
        PlayerCallBack.PlayerDisplayCB displayCB;
        PlayerCallBack.PlayerPlayEndCB endCB;
        String file;
        boolean stream;
        SurfaceHolder holder;
        boolean playing;
        boolean paused;
        boolean ended;
        long playedMs;
        long runningSince;
        long osdStartMs;
    }

    private static Player sInstance;

    private final Port[] mPorts = new Port[MAX_PORTS];
    private int mSoundPort = -1;
    private int mLastError;

    public static synchronized Player getInstance() {
        if (sInstance == null) {
            sInstance = new Player();
        }
        return sInstance;
    }

    public synchronized int getPort() {
        for (int i = 0; i < MAX_PORTS; i++) {
            if (mPorts[i] == null) {
                mPorts[i] = new Port();
                return i;
            }
        }
        mLastError = ERROR_NO_PORT;
        return -1;
    }

    public synchronized boolean freePort(int port) {
        if (port(port) == null) {
            return false;
        }
        if (mSoundPort == port) {
            mSoundPort = -1;
        }
        mPorts[port] = null;
        return true;
    }

    /**
     * One error code is shared by all ports and the port argument is ignored, while the PlayM4
     * library keeps the last error for each port.
     */
    public synchronized int getLastError(int port) {
        return mLastError;
    }

    public synchronized boolean setDisplayCB(int port, PlayerCallBack.PlayerDisplayCB callBack) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        p.displayCB = callBack;
        return true;
    }

    public synchronized boolean setFileEndCB(int port, PlayerCallBack.PlayerPlayEndCB callBack) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        p.endCB = callBack;
        return true;
    }

    public synchronized boolean openFile(int port, String path) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        if (path == null || !new File(path).isFile()) {
            mLastError = ERROR_OPEN_FILE;
            return false;
        }
        p.file = path;
        return true;
    }

    /** Nothing is decoded, so no file has a known length. */
    public synchronized long getFileTime(int port) {
        return 0;
    }

    public synchronized boolean closeFile(int port) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        p.file = null;
        return true;
    }

    public synchronized boolean setStreamOpenMode(int port, int mode) {
        // The mode is ignored, so any open port succeeds, while the library uses it to choose
        // real-time or file stream mode.
        return port(port) != null;
    }

    public synchronized boolean openStream(int port, byte[] header, int length, int bufferSize) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        if (header == null || length <= 0 || length > header.length) {
            mLastError = ERROR_PARAMETER;
            return false;
        }
        p.stream = true;
        p.osdStartMs = length >= 9 && header[0] == 'I' ? java.nio.ByteBuffer.wrap(header, 1, 8).getLong() : 0;
        return true;
    }

    public synchronized boolean closeStream(int port) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        p.stream = false;
        return true;
    }

    /** Each accepted block is one displayed frame; nothing is buffered while paused. */
    public boolean inputData(int port, byte[] data, int length) {
        PlayerCallBack.PlayerDisplayCB callBack;
        synchronized (this) {
            Port p = port(port);
            if (p == null) {
                return false;
            }
            if (!p.stream || !p.playing || p.paused) {
                mLastError = ERROR_ORDER;
                return false;
            }
            callBack = p.displayCB;
        }
        if (callBack != null) {
            // Width, height, stamp and type are always zero, and the buffer is the raw input
            // block, while the library calls back only for decoded frames and reports their real
            // size.
            callBack.onDisplay(port, data, length, 0, 0, 0, 0, 0);
        }
        return true;
    }

    public synchronized boolean play(final int port, SurfaceHolder holder) {
        final Port p = port(port);
        if (p == null) {
            return false;
        }
        if (holder == null || (p.file == null && !p.stream)) {
            mLastError = holder == null ? ERROR_PARAMETER : ERROR_ORDER;
            return false;
        }
        p.holder = holder;
        p.playing = true;
        p.paused = false;
        p.ended = false;
        p.playedMs = 0;
        p.runningSince = System.currentTimeMillis();
        if (p.file != null) {
            final PlayerCallBack.PlayerDisplayCB displayCB = p.displayCB;
            final PlayerCallBack.PlayerPlayEndCB endCB = p.endCB;
            new Thread() {
                @Override
                public void run() {
                    if (displayCB != null) {
                        displayCB.onDisplay(port, null, 0, 0, 0, 0, 0, 0);
                    }
                    synchronized (Player.this) {
                        p.ended = true;
                    }
                    if (endCB != null) {
                        endCB.onPlayEnd(port);
                    }
                }
            }.start();
        }
        return true;
    }

    public synchronized boolean stop(int port) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        p.playing = false;
        p.paused = false;
        return true;
    }

    /** pause 1 pauses, 0 resumes */
    public synchronized boolean pause(int port, int pause) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        if (!p.playing) {
            mLastError = ERROR_ORDER;
            return false;
        }
        if (pause == 1 && !p.paused) {
            p.playedMs += System.currentTimeMillis() - p.runningSince;
            p.paused = true;
        } else if (pause == 0 && p.paused) {
            p.runningSince = System.currentTimeMillis();
            p.paused = false;
        }
        return true;
    }

    public synchronized boolean playSound(int port) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        if (!p.playing) {
            mLastError = ERROR_ORDER;
            return false;
        }
        mSoundPort = port;
        return true;
    }

    public synchronized boolean stopSound() {
        mSoundPort = -1;
        return true;
    }

    /** seconds played, pauses excluded */
    public synchronized int getPlayedTime(int port) {
        return (int) (playedMs(port(port)) / 1000);
    }

    private long playedMs(Port p) {
        if (p == null || !p.playing) {
            return 0;
        }
        return p.paused ? p.playedMs : p.playedMs + System.currentTimeMillis() - p.runningSince;
    }

    public synchronized float getPlayPos(int port) {
        Port p = port(port);
        // Position here is only 0 or 1, at the end of a file, while the library reports the
        // fraction of the file played.
        return p != null && p.ended ? 1f : 0f;
    }

    /** The stream's start time from its header plus the time played; a file or a stream without one has none. */
    public synchronized boolean getSystemTime(int port, MPSystemTime time) {
        Port p = port(port);
        if (p == null || !p.stream || !p.playing || p.osdStartMs == 0) {
            mLastError = ERROR_NO_TIME;
            return false;
        }
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTimeInMillis(p.osdStartMs + playedMs(p));
        time.year = c.get(java.util.Calendar.YEAR);
        time.month = c.get(java.util.Calendar.MONTH) + 1;
        time.day = c.get(java.util.Calendar.DAY_OF_MONTH);
        time.hour = c.get(java.util.Calendar.HOUR_OF_DAY);
        time.min = c.get(java.util.Calendar.MINUTE);
        time.sec = c.get(java.util.Calendar.SECOND);
        return true;
    }

    public synchronized boolean getPictureSize(int port, MPInteger width, MPInteger height) {
        Rect frame = frame(port);
        if (frame == null) {
            return false;
        }
        // This is the surface's size (or CIF), not the video's own size, which is what the library
        // reports.
        width.value = frame.width();
        height.value = frame.height();
        return true;
    }

    public synchronized boolean getJPEG(int port, byte[] buffer, int size, MPInteger jpegSize) {
        Rect frame = frame(port);
        if (frame == null) {
            return false;
        }
        Bitmap picture = Bitmap.createBitmap(frame.width(), frame.height(), Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        picture.recycle();
        if (out.size() == 0 || out.size() > size || size > buffer.length) {
            mLastError = ERROR_NO_PICTURE;
            return false;
        }
        System.arraycopy(out.toByteArray(), 0, buffer, 0, out.size());
        jpegSize.value = out.size();
        return true;
    }

    public synchronized boolean setVideoWindow(int port, int region, SurfaceHolder holder) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        p.holder = holder;
        return true;
    }

    public synchronized boolean setDisplayRegion(int port, int region, Rect srcRect, SurfaceHolder holder, int enable) {
        // Region, source rectangle and enable flag are ignored, while the library shows the chosen
        // part of the picture in that region.
        return port(port) != null;
    }

    private Port port(int port) {
        if (port < 0 || port >= MAX_PORTS || mPorts[port] == null) {
            mLastError = ERROR_PARAMETER;
            return null;
        }
        return mPorts[port];
    }

    /** the displayed picture's frame: the surface being played on */
    private Rect frame(int port) {
        Port p = port(port);
        if (p == null) {
            return null;
        }
        Rect frame = p.playing && p.holder != null ? p.holder.getSurfaceFrame() : null;
        if (p.playing && p.holder != null && (frame == null || frame.isEmpty())) {
            frame = new Rect(0, 0, 352, 288);
        }
        if (frame == null || frame.isEmpty()) {
            mLastError = ERROR_NO_PICTURE;
            return null;
        }
        return frame;
    }
}
