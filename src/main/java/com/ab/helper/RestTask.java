/*
 * Runs one Retrofit call synchronously on an AsyncTask worker thread and reports the outcome on
 * the UI thread through a RestHelper.CallBack. doInBackground turns an IOException into a null
 * response. onPostExecute then reports null as networkError, a successful response as success with
 * the decoded body, and any other status as fail with the HTTP code and the error body text.
 */
package com.ab.helper;

import android.os.AsyncTask;

import com.ab.util.JacksonUtil;
import com.ab.util.Log;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;

class RestTask<ServiceType, CallBackType> extends AsyncTask<Integer, Integer, Response<CallBackType>> {
    Call<CallBackType> call;
    RestHelper.CallBack<ServiceType, CallBackType> callBack;

    public RestTask(Call<CallBackType> call, RestHelper.CallBack<ServiceType, CallBackType> callBack) {
        this.call = call;
        this.callBack = callBack;
    }

    @Override
    protected Response<CallBackType> doInBackground(Integer... integers) {
        Response<CallBackType> response = null;
        try {
            // Retrofit lets a Call execute only once, so each task needs its own fresh Call.
            response = call.execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return response;
    }

    @Override
    protected void onPostExecute(Response<CallBackType> response) {
        if (response != null) {
            int code = response.code();
            Log.d(RestHelper.LOG_TAG, "http状态码:%d", code);
            if (response.isSuccessful()) {
                CallBackType responseBody = response.body();
                Log.i(RestHelper.LOG_TAG, "请求成功:%s", JacksonUtil.encodeJson(responseBody));
                callBack.success(responseBody);
            } else {
                String errorMsg = null;
                try {
                    // If reading the error body throws, errorMsg stays null and fail still runs,
                    // for example fail(500, null).
                    errorMsg = response.errorBody().string();
                    Log.e(RestHelper.LOG_TAG, "请求失败:%s", errorMsg);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                callBack.fail(code, errorMsg);
            }
        } else {
            Log.e(RestHelper.LOG_TAG, "网络异常");
            callBack.networkError();
        }
    }
}
