/*
 * Tracks the app's login state and keeps it in step with saved preferences, TokenManager and the
 * push alias. The most recently constructed subclass object becomes the static instance, and the
 * static methods forward to it, doing nothing when there is none. loginSuccess saves the token and
 * id, doAutoLogin reads them back and leaves the server check to the subclass's onAutoLogin, and
 * doLogout clears them and calls onLogout. The jump methods open the login or logo activity from
 * the top activity, or from the application context when there is no top activity.
 */
package com.ab.helper;

import android.content.Context;
import android.content.Intent;

import com.ab.DefaultApp;
import com.ab.base.BaseActivity;
import com.ab.base.BaseApp;
import com.ab.jpush.MyJPushMessageReceiver;
import com.ab.manger.TokenManager;
import com.ab.util.Log;

public abstract class LoginHelper {

    public static final String LOG_TAG = LoginHelper.class.getSimpleName();

    protected static LoginHelper instance;


    protected boolean mIsAutoLogin = false;
    protected boolean mIsLogin = false;

    public interface AutoLoginCallback {
        void onLoginResult(boolean success);
    }

    /**
     * Stores the token and login id in one preference commit so that doAutoLogin finds both later,
     * and hands the token to TokenManager.
     */
    public void loginSuccess(String loginId, String token, String pushAlias, Context context, boolean isAutoLogin) {
        Log.i(LOG_TAG, "登录成功");

        // A null or empty alias unbinds instead, so a login without an alias also clears any alias
        // left from before.
        doBindPushAlia(context, pushAlias);

        // 设置TokenManager
        PreferenceHelper.getInstance().setLastLogin(token, loginId);
        TokenManager.getInstance().setToken(token);

        mIsAutoLogin = isAutoLogin;
        mIsLogin = true;
    }


    /**
     * 绑定推送别名 
     */
    public void doBindPushAlia(Context context, String pushAlias) {
        if (pushAlias == null || pushAlias.isEmpty()) {
            MyJPushMessageReceiver.doUnbindPushAlia(context);
        } else {
            int seq = 1;
            MyJPushMessageReceiver.doBindPushAlia(context, pushAlias, seq);
        }
    }

    /**
     * 检查并尝试使用上次保存的token自动登录
     * @param context
     * @param callback
     */
    public void doAutoLogin(Context context, final AutoLoginCallback callback) {
        // Already logged in: reports true without reading preferences or calling onAutoLogin.
        if (mIsLogin) {
            // 已经登录了
            callback.onLoginResult(true);
            return;
        }

        Log.d(LOG_TAG, "开始自动登录");

        // 是否有登录数据
        String lastLoginId = PreferenceHelper.getInstance().getLastLoginId();
        String token = PreferenceHelper.getInstance().getToken();

        // The saved id and token must both be non-empty; otherwise the callback gets false at
        // once, as it does after doLogout has removed them.
        if (lastLoginId == null || lastLoginId.isEmpty()  || token == null || token.isEmpty()) {
            callback.onLoginResult(false);
            return;
        }

        // Nothing here invokes the callback on this path, so onAutoLogin is responsible for
        // reporting the result.
        onAutoLogin(context, token, callback);
    }

    /**
     * 注销
     */
    public void doLogout(Context context) {
        // Logout is skipped when not logged in, so in that case the saved login data stays in
        // place.
        if (!mIsLogin) {
            return;
        }

        Log.i(LOG_TAG, "注销");

        // Order: saved data first, then in-memory state, then the push alias, and only then the
        // subclass's onLogout hook.
        PreferenceHelper.getInstance().resetLastLogin();

        doResetLogin();

        // 解绑推送别名
        doBindPushAlia(context, "");

        onLogout();
    }

    /**
     * 重置登录状态
     */
    public void doResetLogin() {

        // 清掉TokenManager
        TokenManager.getInstance().setToken(null);

        // Only TokenManager and these flags are cleared; the token and id saved in preferences
        // stay, so a later doAutoLogin can still use them.
        mIsAutoLogin = false;
        mIsLogin = false;
    }

    protected LoginHelper() {
        instance = this;
    }

    protected abstract void onAutoLogin(Context context, String token, final AutoLoginCallback callback);

    protected abstract void onLogout();

    public static boolean isAutoLogin() {
        if (instance == null) return false;
        return instance.mIsAutoLogin;
    }

    public static boolean isLogin() {
        if (instance == null) return false;
        return instance.mIsLogin;
    }

    public static void logout(Context context) {
        if (instance == null) return;
        instance.doLogout(context);
    }

    public static void resetLogin() {
        if (instance == null) return;
        instance.doResetLogin();
    }


    /**
     * With no instance the callback is never invoked.
     */
    public static void autoLogin(Context context, final AutoLoginCallback callback) {
        if (instance == null) return;
        instance.doAutoLogin(context, callback);
    }

    public static void unbindPushAlias(Context context) {
        if (instance == null) return;
        instance.doBindPushAlia(context, "");
    }

    public static void jumpLogin() {
        // Uses the current top activity; when that is null, jumpLogin(BaseActivity) falls back to
        // the application context.
        jumpLogin(DefaultApp.getInstance().getTopActivity());
    }

    public static void jumpLogin(BaseActivity context) {
        if (context != null) {
            // 打开登录页面
            Intent it = new Intent();
            it.setClass(context, DefaultApp.getInstance().getLoginActivityClass());
            // reLogin is false when started from an activity and true when started from the
            // application context.
            it.putExtra("reLogin", false);
            context.startActivity(it);

            DefaultApp.getInstance().finishAllActivities();

        } else {
            // 没有可用的 Activity 时,需要用 ApplicationContext 打开
            Context appContext = BaseApp.getInstance().getApplicationContext();
            Intent it = new Intent();
            // Android requires NEW_TASK when an activity is started from a non-activity context.
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            it.setClass(appContext, DefaultApp.getInstance().getLoginActivityClass());
            it.putExtra("reLogin", true);
            BaseApp.getInstance().startActivity(it);
        }
    }

    public static void jumpReLogin() {
        jumpReLogin(DefaultApp.getInstance().getTopActivity());
    }

    public static void jumpReLogin(BaseActivity context) {

        if (context != null) {
            // 打开重新登录页面
            Intent it = new Intent();
            it.setClass(context, DefaultApp.getInstance().getLogoActivityClass());
            it.putExtra("reLogin", false);
            context.startActivity(it);

            DefaultApp.getInstance().finishAllActivities();

        } else {
            // 没有可用的 Activity 时,需要用 ApplicationContext 打开
            Context appContext = BaseApp.getInstance().getApplicationContext();
            Intent it = new Intent();
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            it.setClass(appContext, DefaultApp.getInstance().getLogoActivityClass());
            it.putExtra("reLogin", true);
            BaseApp.getInstance().startActivity(it);
        }
    }
}
