/*
 * Keeps the floating view in step with the app's state by polling on a timer. onCreate prepares
 * the view manager. onStartCommand schedules one timer task that starts after 3 seconds and
 * repeats every 500 ms. Each run shows the view when the screen is unlocked, the app is in the
 * foreground and a user is logged in, and hides it otherwise. The checks run on the timer thread,
 * while showing and hiding are posted to a handler created on the main thread along with the
 * service.
 */
package com.ab.userApp;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.ab.helper.LoginHelper;
import com.ab.userApp.manager.FloatViewManager;

import java.util.Timer;
import java.util.TimerTask;

public class FloatWindowService extends Service
{
    private static final String LOG_TAG = FloatWindowService.class.getSimpleName();
    private Timer mTimer;
    private ActivityManager mActivityManager;
    private Handler mHandler = new Handler();

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        FloatViewManager.init(this);
        mActivityManager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // The null check keeps repeated startService calls from adding more timers.
        if (mTimer == null)
        {
            mTimer = new Timer();
            mTimer.schedule(new RefreshTask(), 3000, 500);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        mTimer.cancel();
        mTimer = null;
    }

    class RefreshTask extends TimerTask
    {
        @Override
        public void run()
        {
            //未锁屏、应用在前台且已登录时显示悬浮窗,否则隐藏
            if (!isLockedScreen() && !isAppInBackground() && LoginHelper.isLogin())
            {
                // The current visibility is checked first, so a post happens only when the state
                // changes, not every 500 ms.
                if (!FloatViewManager.getInstance().isShowingFloatView())
                {
                    mHandler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            FloatViewManager.getInstance().showFloatView();
                        }
                    });
                }
            }
            else
            {
                if (FloatViewManager.getInstance().isShowingFloatView())
                {
                    mHandler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            FloatViewManager.getInstance().hideFloatView();
                        }
                    });
                }
            }
        }
    }

    /**
     * 判断当前应用程序是否处于后台
     *
     * @return
     */
    public boolean isAppInBackground()
    {
        return App.getInstance().isBackground();
    }

    /**
     * Scans running processes for this package name. It returns true when the process has
     * background importance or is not found at all.
     */
    public boolean isAppInBackground_old()
    {
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses())
        {
            if (appProcess.processName.equals(getPackageName()))
            {
                if (appProcess.importance ==
                        ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND)
                {
                    return true;
                }
                else
                {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 判断当前是否为锁屏情况
     *
     * @return
     */
    public boolean isLockedScreen()
    {
        KeyguardManager keyguardManager = (KeyguardManager) this.getSystemService(Context.KEYGUARD_SERVICE);
        // True while the keyguard restricts input, that is, while the lock screen is shown.
        return keyguardManager.inKeyguardRestrictedInputMode();
    }
}
