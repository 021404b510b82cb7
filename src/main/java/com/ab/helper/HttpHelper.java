/*
 * Holds one shared OkHttpClient and runs GET requests through it asynchronously. init must run
 * before the first getInstance to take effect: otherwise getInstance builds a default client, and
 * any later init call only logs an error. Each httpGet starts a fresh OkHttpTask, which reports
 * back through HttpCallback.
 */
package com.ab.helper;

import com.ab.util.Log;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class HttpHelper {


    static final String LOG_TAG = HttpHelper.class.getSimpleName();

    private static HttpHelper instance = null;

    private OkHttpClient mHttpClient;

    public static HttpHelper getInstance() {
        if (instance == null) {
            Log.w(LOG_TAG, "使用默认httpClient 初始化,如需自定义则调用HttpHelper.initApp()进行初始化");
            instance = new HttpHelper(createDefaultClient());
        }
        return instance;
    }

    public static void init(OkHttpClient client) {
        if (instance == null) {
            instance = new HttpHelper(client);
        } else {
            Log.e(LOG_TAG, "无需再次初始化");
        }
    }

    /**
     * Default client: connect, read and write timeouts of 10 seconds each.
     */
    private static OkHttpClient createDefaultClient(){
        return new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build();
    }

    private HttpHelper(OkHttpClient client) {
        mHttpClient = client;
    }

    public interface HttpCallback{
        void success(String response);
        void fail();
    }

    /**
     * Returns at once; the callback fires later, once the task has finished.
     */
    public void httpGet(String url, HttpCallback callback) {
        new OkHttpTask(url, callback, mHttpClient).execute();
    }

}
