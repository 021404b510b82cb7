/*
 * Abstract application base that a concrete app subclasses to supply its screens, database, API
 * path and picture folder through the onGet hooks. onCreate first caches the hook results in
 * fields, then initialises the base app, then builds the shared HTTP client and Retrofit instance,
 * then the ORM database, and finally the Bugly upgrade settings. Later code reaches the app
 * through getInstance() and uses the stored activity classes, the request URL, the progress
 * helpers and callRestful, which forward to the current top activity. The push and ORM listener
 * interfaces are declared here but their methods are not implemented in this class.
 */
package com.ab;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import cn.jiguang.net.DefaultHostVerifier;

import com.ab.activity.DefaultLoginActivity;
import com.ab.activity.DefaultLogoActivity;
import com.ab.activity.DefaultTabActivity;
import com.ab.base.BaseActivity;
import com.ab.base.BaseApp;
import com.ab.helper.HttpHelper;
import com.ab.helper.OrmHelper;
import com.ab.helper.RestHelper;
import com.ab.manger.TokenManager;
import com.ab.util.SDCardUtil;
import com.tencent.bugly.beta.Beta;

import java.io.File;
import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

/**
 * 请继承本抽像类来创建Application
 * 实现以下方法
 * <code>onGetLogoActivityClass()</code>
 * <code>onGetLoginActivityClass()</code>
 * <code>onGetRestPath()</code>
 * <code>onGetDbName()</code>
 */
public abstract class DefaultApp extends BaseApp implements OrmHelper.InitListener,
        DefaultJpushReceiver.OnReceivePushCallback {
    private static final String TAG = DefaultApp.class.getSimpleName();
    protected Class<? extends DefaultLogoActivity> mLogoActivityClass;
    protected Class<? extends DefaultLoginActivity> mLoginActivityClass;
    protected Class<? extends DefaultTabActivity> mMainTabActivityClass;
    protected Class<? extends BaseActivity> mWelcomeGuideActivityClass;
    protected String mRequestUrl;
    protected String mVideoPicturePath;

    /**
     * Casts the inherited static instance to this type; the push receiver reaches the subclass
     * hooks through it.
     */
    public static DefaultApp getInstance() {
        return (DefaultApp) instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The hooks are read once here and cached, so the getters below return these values from
        // then on.
        this.mLogoActivityClass = onGetLogoActivityClass();
        this.mLoginActivityClass = onGetLoginActivityClass();
        this.mMainTabActivityClass = onGetMainTabActivityClass();
        this.mWelcomeGuideActivityClass = onGetWelcomeGuideActivityClass();
        this.mVideoPicturePath = onGetPicturePath();
        initApp(Definition.Orientation.PORTRAIT, false, onGetAppVersion(), onGetDebugMode());
        initRestful();
        // Database name and version come from the subclass, and this object is passed as the init
        // listener.
        OrmHelper.init(this, this, onGetDbName(), onGetDbVersion());

        initBugly();
    }
    // bugly设置
    private void initBugly(){
        /**
         * true表示app启动自动初始化升级模块;
         * false不会自动初始化;
         */
        Beta.autoInit = true;

        /**
         * true表示初始化时自动检查升级;
         * false表示不会自动检查升级,需要手动调用Beta.checkUpgrade()方法;
         */
        Beta.autoCheckUpgrade = false;

        // Allows automatic download of an upgrade package while on Wi-Fi.
        Beta.autoDownloadOnWifi = true;

        // Starts installation of a downloaded package automatically.
        Beta.autoInstallApk = true;

    }


    /**
     * Returns a string from the application's manifest meta-data under the given key. It yields
     * null when the package lookup fails (which is logged), when there is no meta-data bundle, or
     * when the key is absent or holds a non-string value.
     */
    public static String getEZKey(Context context, String key) {

        Bundle metaData = null;
        String retStr = null;

        try {
            ApplicationInfo ai = context.getApplicationContext().getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            if (null != ai) {
                metaData = ai.metaData;
            }
            if (null != metaData) {
                retStr = metaData.getString(key);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "getMetaData: ", e);
        }

        return retStr;
    }

    public void initRestful() {
        // Reads the token on every request rather than once, so a token obtained or cleared after
        // startup applies without rebuilding the client. With no token, the request is sent
        // unchanged.
        Interceptor authInterceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {

                Request request = chain.request();
                String token = TokenManager.getInstance().getToken();
                if (token != null) {
                    Request newRequest = request.newBuilder()
                            .header("token", token)
                            .build();
                    return chain.proceed(newRequest);
                } else {
                    return chain.proceed(request);
                }
            }
        };

        try {
            SSLContext sslContext = RestHelper.getSslContextForCertificateFile("www_elvinia_com.cer");

            // Loads the platform default trust store (null key store) and takes its trust manager,
            // which OkHttp's sslSocketFactory overload needs alongside the socket factory.
            // Anything other than exactly one X509TrustManager throws IllegalStateException, which
            // is not caught here and propagates out of onCreate.
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
                throw new IllegalStateException("Unexpected default trust managers:"
                        + Arrays.toString(trustManagers));
            }
            final X509TrustManager trustManager = (X509TrustManager) trustManagers[0];

            HostnameVerifier hostnameVerifier = new DefaultHostVerifier("www.server.example:4443");
            // One client with 10-second connect, read and write timeouts is shared by HttpHelper
            // and Retrofit, so both send the token header and use the same TLS setup.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS)
                    .addInterceptor(authInterceptor)
                    .sslSocketFactory(sslContext.getSocketFactory(), trustManager)
                    .hostnameVerifier(hostnameVerifier)
                    .build();

            HttpHelper.init(client);
            // Retrofit needs a base URL that ends in a slash. For example, with API version "v1"
            // and REST path "police", this becomes the configured host plus the API path, then
            // "v1/police/".
            mRequestUrl = Config.getUrlApi() + onGetApiVersion() + "/" + onGetRestPath() + "/";

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(mRequestUrl)
                    .addConverterFactory(JacksonConverterFactory.create())
                    .client(client)
                    .build();
            RestHelper.init(retrofit);
        } catch (NoSuchAlgorithmException | KeyStoreException e) {
            // On these errors, mRequestUrl stays null and neither HttpHelper nor RestHelper is
            // initialised by this method.
            Log.e(TAG, "initRestful: ", e);
        }
    }

    /**
     * Version segment placed between the API path and the REST path in the request URL.
     */
    protected abstract String onGetApiVersion();

    protected abstract String onGetAppVersion();

    /**
     * 控制台的调试信息是否显示
     */
    protected abstract boolean onGetDebugMode();

    /**
     * Passed to OrmHelper.init in onCreate together with onGetDbVersion.
     */
    public abstract String onGetDbName();

    public abstract int onGetDbVersion();

    protected abstract Class<? extends DefaultLogoActivity> onGetLogoActivityClass();

    protected abstract Class<? extends DefaultLoginActivity> onGetLoginActivityClass();

    protected abstract Class<? extends DefaultTabActivity> onGetMainTabActivityClass();

    /**
     * Folder name under the DCIM directory that getPicturePath resolves.
     */
    protected abstract String onGetPicturePath();

    protected abstract String onGetRestPath();

    protected abstract Class<? extends BaseActivity> onGetWelcomeGuideActivityClass();

    public Class<? extends DefaultLogoActivity> getLogoActivityClass() {
        return mLogoActivityClass;
    }

    public Class<? extends DefaultLoginActivity> getLoginActivityClass() {
        return mLoginActivityClass;
    }

    public Class<? extends DefaultTabActivity> getMainTabActivityClass() {
        return mMainTabActivityClass;
    }

    public Class<? extends BaseActivity> getWelcomeGuideActivityClass() {
        return mWelcomeGuideActivityClass;
    }

    /**
     * Resolves DCIM plus the picture folder through SDCardUtil and creates the folder when it is
     * missing. Any exception is printed and swallowed, and null is returned only if it happens
     * before the File is built.
     */
    public String getPicturePath() {
        File file = null;
        try {
            String path = SDCardUtil.getSDCardPath(Environment.DIRECTORY_DCIM + File.separator + mVideoPicturePath);
            file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (file == null) {
            return null;
        }
        return file.getAbsolutePath();
    }

    public String getRequestUrl() {
        return mRequestUrl;
    }

    /**
     * Uses a fixed default title. Every overload ends in showProgress(String, BaseActivity), which
     * does nothing when the activity is null, for example when no activity is on top.
     */
    public void showProgress(BaseActivity activity) {
        showProgress("请稍候", activity);
    }

    public void showProgress(String title) {
        showProgress(title, getTopActivity());
    }

    public void showProgress() {
        showProgress(getTopActivity());
    }

    public void showProgress(String title, BaseActivity activity) {
        if (activity != null) {
            activity.showProgress(title);
        }
    }

    /**
     * Targets whichever activity is on top now, and does nothing when there is none.
     */
    public void hideProgress() {
        hideProgress(getTopActivity());
    }

    public void hideProgress(BaseActivity activity) {
        if (activity != null) {
            activity.hideProgress();
        }
    }

    /**
     * Runs the call through the top activity; when there is none, the call is dropped and the
     * callback is never invoked.
     */
    public <ServiceType, CallBackType> void callRestful(Class<ServiceType> cls, RestHelper.CallBack<ServiceType, CallBackType> callBack) {
        callRestful(cls, callBack, getTopActivity());
    }

    public <ServiceType, CallBackType> void callRestful(Class<ServiceType> cls, RestHelper.CallBack<ServiceType, CallBackType> callBack, BaseActivity baseActivity) {
        if (baseActivity != null) {
            baseActivity.callRestful(cls, callBack);
        }
    }

    /**
     * 获取最顶层的Activity
     */
    public BaseActivity getTopActivity() {
        // mTopActivity comes from the base class, and null means no activity is currently tracked.
        if (mTopActivity == null) {
            return null;
        }
        return (BaseActivity) mTopActivity;
    }
}
