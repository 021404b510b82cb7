/*
 * Configures the application on top of the shared base app. At startup it initializes the login,
 * welcome, video and push libraries. It also supplies the version, REST path, activity classes and
 * database settings that the base class asks for, and it handles push message types. A static map
 * from preference keys to listener lists lets screens observe the new-notification flag, and
 * pre_setNewNotification stores the flag before calling every registered listener. onGetTokenYS7
 * fetches camera-cloud credentials over REST, reinitializes the camera SDK only when the key or
 * token changes, and caches both in static fields.
 */
package com.ab.userApp;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import androidx.multidex.MultiDex;

import cn.jpush.android.api.CustomPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.ab.Config;
import com.ab.DefaultApp;
import com.ab.R;
import com.ab.activity.DefaultLoginActivity;
import com.ab.activity.DefaultLogoActivity;
import com.ab.activity.DefaultTabActivity;
import com.ab.base.BaseActivity;
import com.ab.helper.LoginHelper;
import com.ab.helper.PreferenceHelper;
import com.ab.helper.WelcomeHelper;
import com.ab.jsonEntity.Rsp_CameraLiveParamYS7;
import com.ab.jsonEntity.Rsp_SpecialErrorMessage;
import com.ab.jsonEntity.Rsp_UserSelf;
import com.ab.pvia.MyPviaUtils;
import com.ab.rest.RestCallBack;
import com.ab.userApp.activity.LoginActivity;
import com.ab.userApp.activity.LogoActivity;
import com.ab.userApp.activity.MainActivity;
import com.ab.userApp.activity.WelcomeGuideActivity;
import com.ab.userApp.helper.UserLoginHelper;
import com.ab.userApp.orm.entity.TbAlarmMessage;
import com.ab.userApp.orm.entity.TbControlPassword;
import com.ab.userApp.orm.entity.TbUser;
import com.ab.userApp.restfulServices.CameraService;
import com.ab.userApp.restfulServices.UserService;
import com.ab.util.Log;
import com.ab.view.DefaultDialog;
import com.dalsabex.mcrsdk.MCRSDK;
import com.dalsabex.mcrsdk.rtsp.RtspClient;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.tencent.bugly.Bugly;
import com.videogo.openapi.EZOpenSDK;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;

public class App extends DefaultApp
{
    final static String TAG = App.class.getSimpleName();

    public static App getInstance()
    {
        return (App) instance;
    }

    @Override
    protected void attachBaseContext(Context base)
    {
        super.attachBaseContext(base);
        // MultiDex.install has to run here, before any class from a secondary dex file is loaded.
        MultiDex.install(this);
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        UserLoginHelper.init();
        WelcomeHelper.init(1);
        // Starts the service that polls to decide when the floating window is shown.
        startFloatWindowService();
        MyPviaUtils.init(this);
        // If native video library setup fails, the error is logged and swallowed, so push and
        // camera SDK setup below still run.
        try
        {
            MCRSDK.init();
            RtspClient.initLib();
            MCRSDK.setPrint(0, null);
        }
        catch (Exception e)
        {
            Log.e(TAG, "onCreate: ", e);
        }
        initPush();
        EZOpenSDK.showSDKLog(false);
        //设置是否支持P2P取流
        EZOpenSDK.enableP2P(true);
        Bugly.init(this, "YOUR_BUGLY_APP_ID", false);
    }

    void initPush()
    {
        JPushInterface.setDebugMode(isDebugMode()); // 设置开启日志,发布时请关闭日志
        JPushInterface.init(this); // 初始化 JPush
        //自定义
        CustomPushNotificationBuilder customPushNotificationBuilder = new CustomPushNotificationBuilder(this, R.layout.default_push_notification_bar, R.id.default_push_notification_bar_ico, R.id.default_push_notification_bar_title, R.id.default_push_notification_bar_content);
        customPushNotificationBuilder.statusBarDrawable = R.drawable.default_push_ico_small;
        customPushNotificationBuilder.layoutIconDrawable = R.drawable.default_push_ico;
        customPushNotificationBuilder.notificationDefaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
        // Builder id 1 and the default builder are the same instance, so notifications look the
        // same whether or not they name that builder id.
        JPushInterface.setPushNotificationBuilder(1, customPushNotificationBuilder);

        JPushInterface.setDefaultPushNotificationBuilder(customPushNotificationBuilder);
    }

    @Override
    protected String onGetAppVersion()
    {
        return "2.0.27";
    }

    @Override
    protected String onGetApiVersion()
    {
        return "v1";
    }

    @Override
    protected String onGetRestPath()
    {
        return "user";
    }

    @Override
    protected String onGetPicturePath()
    {
        return "广东穿云箭";
    }

    @Override
    protected boolean onGetDebugMode()
    {
        return false;
    }

    @Override
    protected Class<? extends DefaultLoginActivity> onGetLoginActivityClass()
    {
        return LoginActivity.class;
    }

    @Override
    protected Class<? extends DefaultTabActivity> onGetMainTabActivityClass()
    {
        return MainActivity.class;
    }

    @Override
    protected Class<? extends DefaultLogoActivity> onGetLogoActivityClass()
    {
        return LogoActivity.class;
    }

    @Override
    protected Class<? extends BaseActivity> onGetWelcomeGuideActivityClass()
    {
        return WelcomeGuideActivity.class;
    }

    @Override
    public String onGetDbName()
    {
        // The database file name depends on the configured host, which keeps production and test
        // data in separate files. Any host that does not match uses the generic test file name.
        switch (Config.getHost())
        {
            case "http://www.service.example:8080":
                return "abUserApp.db";
            case "http://203.0.113.10:9902":
                return "abUserAppTest64.db";
            default:
                return "abUserAppTest.db";
        }
    }

    @Override
    public int onGetDbVersion()
    {
        // Raising this number makes onUpgradeDb run with the stored old version.
        return 16;
    }

    @Override
    public void onCreateDb(SQLiteDatabase database, ConnectionSource connectionSource) throws SQLException
    {
        TableUtils.createTableIfNotExists(connectionSource, TbUser.class);
        TableUtils.createTableIfNotExists(connectionSource, TbAlarmMessage.class);
        TableUtils.createTableIfNotExists(connectionSource, TbControlPassword.class);
    }

    @Override
    public void onUpgradeDb(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) throws SQLException
    {
        // Each version from oldVersion up to newVersion minus one is visited. For example,
        // upgrading from 14 to 16 runs the create call at i=14 and again at 15; the repeat has no
        // effect because the table is created only if missing.
        for (int i = oldVersion; i < newVersion; i++)
        {
            if (i < 16)
            {
                TableUtils.createTableIfNotExists(connectionSource, TbControlPassword.class);
            }
        }
    }

    /**
     * Type 1 sets the new-notification flag and notifies listeners. Type 2 refreshes user data
     * when logged in, using an empty success handler. True marks a type as handled, and any other
     * type returns false.
     */
    @Override
    public boolean onExecutePushType(int messageType)
    {
        if (messageType == 1)
        {
            pre_setNewNotification(true);  //收到通知
            Log.i(TAG, "接收到通知");
            return true;
        }
        else if (messageType == 2)
        {
            if (LoginHelper.isLogin())
            {
                App.getInstance().callRestful(UserService.class, new RestCallBack<UserService, com.ab.jsonEntity.Rsp_UserSelf>()
                {
                    @Override
                    public Call<Rsp_UserSelf> createCall(UserService service)
                    {
                        return service.getData();
                    }

                    @Override
                    public void onSuccess(Rsp_UserSelf data)
                    {

                    }
                });
            }
            return true;
        }
        return false;
    }

    @Override
    public String onReturnActionKey(int messageType)
    {
        // Only type 1 maps to a preference key; every other type returns null.
        if (messageType == 1)
        {
            return PRE_KEY_NEW_NOTIFICATION;
        }
        return null;
    }

    //偏好值key
    private static final String PRE_KEY_NEW_NOTIFICATION = "newNotification";
    //偏好值变化回调
    private static HashMap<String, List<PreferenceValueChangeListener>> preferenceChangeCallback = new HashMap<>();

    static
    {
        // Only keys put here accept listeners, because registering under any other key is silently
        // ignored.
        preferenceChangeCallback.put(PRE_KEY_NEW_NOTIFICATION, new ArrayList<PreferenceValueChangeListener>());
    }

    public void pre_registerNewNotificationCallback(PreferenceValueChangeListener callback)
    {
        pre_registerCallback(PRE_KEY_NEW_NOTIFICATION, callback);
    }

    public void pre_unregisterNewNotificationCallback(PreferenceValueChangeListener callback)
    {
        pre_unregisterCallback(PRE_KEY_NEW_NOTIFICATION, callback);
    }

    public void pre_unregisterCallback(String key, PreferenceValueChangeListener callback)
    {
        List<PreferenceValueChangeListener> list = preferenceChangeCallback.get(key);
        if (list != null && list.contains(callback)) list.remove(callback);
    }

    public void pre_registerCallback(String key, PreferenceValueChangeListener callback)
    {
        List<PreferenceValueChangeListener> list = preferenceChangeCallback.get(key);
        // The contains check keeps each listener registered at most once per key.
        if (list != null && !list.contains(callback)) list.add(callback);
    }

    private void executePreferenceChangeCallback(String key, Object value)
    {
        List<PreferenceValueChangeListener> list = preferenceChangeCallback.get(key);
        if (list == null) return;
        // Listeners are called in registration order, on the thread that changed the value.
        for (PreferenceValueChangeListener preferenceValueChangeListener : list)
        {
            preferenceValueChangeListener.onValueChange(key, value);
        }
    }

    public interface PreferenceValueChangeListener
    {
        void onValueChange(String key, Object value);
    }

    public void pre_setNewNotification(boolean state)
    {
        PreferenceHelper.getInstance().setBoolean(PRE_KEY_NEW_NOTIFICATION, state);
        // The value is saved before listeners run, so a listener reading pre_getNewNotification
        // sees the new state.
        executePreferenceChangeCallback(PRE_KEY_NEW_NOTIFICATION, state);
    }

    public boolean pre_getNewNotification()
    {
        return PreferenceHelper.getInstance().getBoolean(PRE_KEY_NEW_NOTIFICATION);
    }

    public void startFloatWindowService()
    {
        startService(new Intent(this, FloatWindowService.class));
    }

    /**
     * These hold the last credentials applied to the camera SDK and are compared on each fetch to
     * skip repeated initialization.
     */
    static String appKey;
    static String accessToken;

    /**
     * 获取并缓存萤石的appKey和accessToken
     *
     * @param areaId
     */
    public static void onGetTokenYS7(String areaId)
    {
        getInstance().callRestful(CameraService.class, new RestCallBack<CameraService, Rsp_CameraLiveParamYS7>()
        {
            @Override
            public void onSuccess(Rsp_CameraLiveParamYS7 rsp_cameraLiveParamYS7)
            {
                String token = rsp_cameraLiveParamYS7.getAccessToken();
                String key = rsp_cameraLiveParamYS7.getAppKey();
                // The SDK is reinitialized only for a non-null key that differs from the cached
                // one; a null key leaves the previous setup in place.
                if (key != null && !key.equals(appKey))
                {
                    EZOpenSDK.initLib(getInstance(), key);
                    appKey = key;
                }
                // The token is applied the same way. It is set on the SDK instance only when
                // non-null and changed, and is cached afterwards.
                if (token != null && !token.equals(accessToken))
                {
                    EZOpenSDK.getInstance().setAccessToken(token);
                    accessToken = token;
                }
            }

            @Override
            public Call<Rsp_CameraLiveParamYS7> createCall(CameraService service)
            {
                return service.getTokenYS7(areaId);
            }

            @Override
            public void onError(Rsp_SpecialErrorMessage specialErrorMessage)
            {
                // Special errors are shown as a pop-up over the top activity instead of the
                // default toast.
                new DefaultDialog.ErrorPopTopFragmentBuilder(getInstance().getTopActivity(), specialErrorMessage.getErrorMessage()).create().show();
            }
        });
    }
}
