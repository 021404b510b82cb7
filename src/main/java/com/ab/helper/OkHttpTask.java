/*
 * Fetches mUrl with the shared client through HttpUtil.okHttpGet on the background thread; a null
 * return makes HttpTask report fail.
 */
package com.ab.helper;

import com.ab.util.HttpUtil;

import okhttp3.OkHttpClient;

class OkHttpTask extends HttpTask{
    OkHttpClient mClient;

    public OkHttpTask(String url, HttpHelper.HttpCallback callback, OkHttpClient client){
        super(url, callback);
        mClient = client;
    }

    @Override
    protected String doInBackground(Integer... integers) {
        return HttpUtil.okHttpGet(mClient, mUrl);
    }

}
