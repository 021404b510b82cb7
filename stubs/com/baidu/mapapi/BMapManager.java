// Stand-in for the Baidu map 2.x engine manager (BMapManager): an offline engine that keeps its key, listener and started state.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
    private final Context mContext;
    private String mKey;
    private MKGeneralListener mListener;
    private boolean mStarted;

    public BMapManager(Context context) {
        mContext = context;
    }

    public boolean init(String key, MKGeneralListener listener) {
        if (key == null || key.length() == 0) {
            return false;
        }
        mKey = key;
        mListener = listener;
        return true;
    }

    public boolean start() {
        if (mKey == null) {
            return false;
        }
        mStarted = true;
        return true;
    }

    public boolean stop() {
        boolean wasStarted = mStarted;
        mStarted = false;
        return wasStarted;
    }

    public void destroy() {
        mStarted = false;
        mKey = null;
        mListener = null;
    }
}
