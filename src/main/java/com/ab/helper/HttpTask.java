/*
 * Base AsyncTask for one request: a subclass fetches the body in doInBackground, and onPostExecute
 * passes the String result to the callback.
 */
package com.ab.helper;

import android.os.AsyncTask;

/**
 * 与服务器连接的异步线程
 */
abstract class HttpTask extends AsyncTask<Integer, Integer, String> {
    HttpHelper.HttpCallback mCallBack;
    String mUrl;

    public HttpTask(String url, HttpHelper.HttpCallback callback){
        mUrl = url;
        mCallBack = callback;
    }

    @Override
    protected abstract String doInBackground(Integer... integers);

    /**
     * 在方法doInBackground结束后调用该方法，回传给回调函数
     * 表示向服务器请求的访问结果
     * @param result
     */
    @Override
    protected void onPostExecute(String result) {
        // Only null counts as failure; an empty body still goes to success.
        if (null != result) mCallBack.success(result);
        else mCallBack.fail();
    }
}
