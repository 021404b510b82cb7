/*
 * Application singleton that holds the app-wide settings read by BaseActivity: orientation, full
 * screen, debug flag, screen size, device id and key hash. Call initApp once at startup; it fills
 * these fields, sets the init flag and registers the activity lifecycle callbacks. Those callbacks
 * keep a list of live activities and the last resumed one, which finishAllActivities uses. A
 * shared thread pool for background work is also provided.
 */
package com.ab.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;

import com.ab.Definition;
import com.ab.util.AndroidUtil;
import com.ab.util.Log;
import com.ab.util.PhoneInfoUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class BaseApp extends Application implements Application.ActivityLifecycleCallbacks {
    protected static final String LOG_TAG = BaseApp.class.getSimpleName();

    protected static BaseApp instance;

    protected String mMobileUUID = "";

    protected int mScreenWidthPix = 0;
    protected int mScreenHeightPix = 0;
    protected Definition.Orientation mOrientation = Definition.Orientation.PORTRAIT;
    protected boolean mIsFullScreen = false;
    protected String mAppKeyHash = null;
    protected boolean mDebugMode = false;

    protected String mVersion;

    protected boolean mIsInit = false;

    /**
     * The instance is published on construction, so getInstance returns it even before initApp;
     * the init flag only controls the error log.
     */
    public BaseApp() {
        BaseApp.instance = this;
    }

    /**
     * get mobile phone id
     *
     * @return
     */
    public String getMobileIdentity() {
        // Fetched lazily if it is still empty, as happens when initApp failed before reaching that
        // step.
        if (mMobileUUID == null || mMobileUUID.isEmpty()) {
            mMobileUUID = PhoneInfoUtil.getAndroidUniqueId2(this);
        }

        return mMobileUUID;
    }

    /**
     * phone pixel 宽度
     *
     * @return
     */
    public int getScreenWidthPix() {
        return mScreenWidthPix;
    }

    /**
     * phone  pixel 高度
     *
     * @return
     */
    public int getScreenHeightPix() {
        return mScreenHeightPix;
    }

    /**
     * Width is stored as the short side and height as the long side, so landscape swaps them.
     * Example: on a 1080×1920 screen a landscape app is 1920 wide and a portrait app 1080 wide.
     */
    public int getAppWidth() {
        return getInstance().getOrientation() == Definition.Orientation.LANDSCAPE ?
                getInstance().getScreenHeightPix() : getInstance().getScreenWidthPix();
    }

    public int getAppHeight() {
        return getInstance().getOrientation() == Definition.Orientation.LANDSCAPE ?
                getInstance().getScreenWidthPix() : getInstance().getScreenHeightPix();
    }

    public static BaseApp getInstance() {
        if (null == BaseApp.instance || !instance.mIsInit) {
            Log.e(LOG_TAG, "you have to call initSDK first !");
        }
        return BaseApp.instance;
    }

    public boolean isDebugMode() {
        return mDebugMode;
    }

    public Definition.Orientation getOrientation() {
        return mOrientation;
    }

    public String getAppKeyHash() {
        return mAppKeyHash;
    }

    public boolean isLandScape() {
        return mOrientation == Definition.Orientation.LANDSCAPE;
    }

    public boolean isPortRait() {
        return mOrientation == Definition.Orientation.PORTRAIT;
    }

    public boolean isFullScreen() {
        return mIsFullScreen;
    }

    protected List<Activity> mActivityList = new ArrayList<>();

    public void setOrientation(Definition.Orientation orientation) {
        this.mOrientation = orientation;
    }

    public String getVersion() {
        return mVersion;
    }


    //------------------------------ 初始化------------------------------
    private static final int CPU_CORES = Runtime.getRuntime().availableProcessors();
    private static BlockingQueue<Runnable> sPoolWorkQueue = new LinkedBlockingQueue<>(128);
    /**
     * Core size equals the CPU count and the maximum is twice that. A thread beyond the core count
     * is made only once the 128-slot queue is full, and when all threads are busy and the queue is
     * full, the default policy rejects the task with an exception. Example: with 4 cores, 4
     * threads run, 128 tasks wait, up to 8 threads then run, and the next task is rejected.
     */
    public static ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(CPU_CORES, CPU_CORES * 2, 30, TimeUnit.SECONDS, sPoolWorkQueue, new BaseThreadFactory());

    //================== 创建线程 ==================
    private static final class BaseThreadFactory implements ThreadFactory {
        private final AtomicInteger mThreadNum = new AtomicInteger(1);

        @Override
        public Thread newThread(@NonNull Runnable r) {
            Thread thread = new Thread(r,"my-thread-" + mThreadNum.getAndIncrement());
            Log.d(LOG_TAG, "newThread: " + thread.getName());
            // Daemon threads do not keep the JVM alive once other threads end.
            thread.setDaemon(true);
            return thread;
        }
    }

    /**
     * 初始化
     *
     * @param orientation
     * @param isFullScreen
     * @param version
     */
    public void initApp(Definition.Orientation orientation, boolean isFullScreen, String version, boolean isDebug) {
        try {
            mVersion = version;
            mDebugMode = isDebug;

            Context context = getApplicationContext();


            // Verbose logging in debug mode, info and above otherwise.
            if (mDebugMode) {
                Log.setLogLevel(Log.LEVEL_VERBOSE);
            } else {
                Log.setLogLevel(Log.LEVEL_INFO);
            }
            this.mOrientation = orientation;
            mAppKeyHash = AndroidUtil.getKeyHash(context);

            mIsFullScreen = isFullScreen;

            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            int width = displayMetrics.widthPixels;
            int height = displayMetrics.heightPixels;

            // Stores the short side as width and the long side as height, whatever the current
            // rotation. Example: 1920×1080 becomes width 1080 and height 1920.
            mScreenWidthPix = width > height ? height : width;
            mScreenHeightPix = width > height ? width : height;

            {
                mMobileUUID = PhoneInfoUtil.getAndroidUniqueId2(context);
            }

            Log.d(LOG_TAG, "app key hash :" + mAppKeyHash);
            Log.d(LOG_TAG, "phone uniteId:" + mMobileUUID);
            Log.d(LOG_TAG, "phone w:" + mScreenWidthPix + " h:" + mScreenHeightPix);

            // Set last, so it is true only when every step above succeeded.
            mIsInit = true;
        } catch (Exception e) {
            // After a failure mIsInit stays false, so getInstance still returns the instance and
            // logs that it is not initialised.
            e.printStackTrace();
            Log.e(LOG_TAG, "init failed ! ");
        }

        //activity lifecycle callback
        registerActivityLifecycleCallbacks(this);
        ForegroundCallbacks.init(this);
    }


    //------------------------------- activity lifecycle callback ------------------------

    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        mActivityList.add(activity);
    }

    public void onActivityStarted(Activity activity) {
    }

    protected Activity mTopActivity;

    public void onActivityResumed(Activity activity) {
        // Holds the last resumed activity; it is cleared only when no tracked activity remains.
        mTopActivity = activity;
    }

    public void onActivityPaused(Activity activity) {
    }

    public void onActivityStopped(Activity activity) {
    }

    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    public void onActivityDestroyed(Activity activity) {
        mActivityList.remove(activity);
        if (mActivityList.isEmpty()) {
            mTopActivity = null;
        }
    }

    public void finishAllActivities() {
        finishAllActivities(null);
    }

    /**
     * Calls finish on every tracked activity except the one given; passing null finishes all of
     * them.
     */
    public void finishAllActivities(Activity activity) {
        for (Activity a : mActivityList) {
            if (a == activity)
                continue;
            a.finish();
        }
    }

    public boolean isForeground() {
        // Relies on ForegroundCallbacks having been set up by initApp.
        return ForegroundCallbacks.get().isForeground();
    }

    public boolean isBackground() {
        return ForegroundCallbacks.get().isBackground();
    }
}
