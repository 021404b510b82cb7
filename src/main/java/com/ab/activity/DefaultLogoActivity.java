/*
 * Splash screen that runs a 1.5-second fade-in of the logo alongside an automatic login and moves
 * on only after both have finished. Two flags track completion: the animation listener sets
 * mAnimationDone, and the login callback or the no-network branch sets mAutoLoginResponsed. When
 * the animation ends, a check loop polls once a second until both flags are true. It then opens
 * the welcome guide, the login screen or the main tab screen. Subclasses supply the layout, the
 * logo view id and whether the guide may be shown.
 */
package com.ab.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.ab.DefaultApp;
import com.ab.base.BaseActivity;
import com.ab.helper.LoginHelper;
import com.ab.helper.WelcomeHelper;
import com.ab.util.NetworkUtil;
import com.ab.util.ToastUtil;

/**
 * 启动页
 *
 */
public abstract class DefaultLogoActivity extends BaseActivity implements Animation.AnimationListener {

    public interface OnUpdateCheckCallback {
        void onUpdateCheckResponse(boolean hasUpdate);
    }

    protected ImageView mLogoImage;

    protected boolean mAutoLoginResult = false;
    protected boolean mAutoLoginResponsed = false;
    protected boolean mAnimationDone = false;
    Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 隐藏状态栏
        hideStatusBar();

        setContentView(onGetContentViewId());

        // The logo view must be found before startAnimation, because the fade is attached to it.
        mLogoImage = findViewById(onGetLogoImageViewId());

        // 开始动画
        startAnimation();

        // 进行自动登录
        startAutoLogin();
    }

    /**
     * 自动登录
     */
    void startAutoLogin() {
        if (!NetworkUtil.isNetworkConnected(this)) {
            ToastUtil.toastMsg("请先开启网络");
            // With no network the login is marked as answered and mAutoLoginResult stays false, so
            // the check loop can still move on.
            mAutoLoginResponsed = true;
        } else {
            LoginHelper.autoLogin(this, new LoginHelper.AutoLoginCallback() {
                @Override
                public void onLoginResult(boolean autoLoginSuccess) {
                    mAutoLoginResult = autoLoginSuccess;
                    mAutoLoginResponsed = true;
                    if(!mAutoLoginResult){
                        LoginHelper.unbindPushAlias(DefaultLogoActivity.this);
                    }
                }
            });
        }
    }

    /**
     * 动画
     */
    void startAnimation() {
        // Fades from 10% to full opacity over 1500 ms. onAnimationEnd then starts the check loop.
        final AlphaAnimation fade = new AlphaAnimation((float) 0.1, 1);
        fade.setDuration(1500);
        fade.setAnimationListener(this);
        mLogoImage.setAnimation(fade);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        mAnimationDone = true;
        startCheckLoop();
    }

    /**
     * A loop to check logo animation state and autoLogin result
     */
    void startCheckLoop() {
        // Example: the animation ends at 1.5 s but login answers at 2.2 s. The first check fails
        // and schedules a retry, and the retry at 2.5 s succeeds. The guide wins only when the
        // subclass allows it and either the welcome is needed or the app is in debug mode. Next
        // comes the login screen when not logged in, and otherwise the main tab.
        if (mAnimationDone && mAutoLoginResponsed) {
            // 跳转到 : 引导页面---------------
            // -- 条件为 “需要显示引导页面” 或者 “当前为Debug状态”
            if (onShouldShowWelcomeGuide() && (WelcomeHelper.needToShowWelcome() || DefaultApp.getInstance().isDebugMode())) {
                startActivityAndFinish(DefaultApp.getInstance().getWelcomeGuideActivityClass());
                return;
            }
            // 跳转到 : 登录界面-------------------
            if (!LoginHelper.isLogin()) {
                startActivityAndFinish(DefaultApp.getInstance().getLoginActivityClass());
                return;
            }
            // 跳转到 : 首页--------------------
            startActivityAndFinish(DefaultApp.getInstance().getMainTabActivityClass());
        } else {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startCheckLoop();
                }
            }, 1000);
        }
    }

    @Override
    protected void onDestroy() {
        // Dropping pending callbacks keeps a queued check from starting an activity after this one
        // is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


    /**
     * 检查更新
     */
    protected abstract void onCallUpdateCheck(OnUpdateCheckCallback callback);

    /**
     * 启动页中是否显示引导页
     */
    protected abstract boolean onShouldShowWelcomeGuide();

    /**
     * 获取布局内有Logo的ViewId
     */
    protected abstract int onGetLogoImageViewId();

    /**
     * 获取布局id
     */
    protected abstract int onGetContentViewId();
}
