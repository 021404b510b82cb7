/*
 * Runs a blocking GET and returns the body as a string, or null when the call throws or the status
 * is not a success.
 */
package com.ab.util;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpUtil {
    public static String okHttpGet(OkHttpClient client, String url) {
        Call call = client.newCall(
                new Request.Builder()
                        .url(url)
                        .build()
        );
        String json = null;
        // try-with-resources closes the response on every path.
        try (Response response = call.execute()) {
            if (response != null && response.isSuccessful()) {
                json = response.body().string();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
}
