package com.ab.userApp.fragments.hiksdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads the query parameters of a stream URL.
 */
public class UrlParse {

    /**
     * "rtsp://h/p?beginTime=a&endTime=b" gives {beginTime=a, endTime=b}; no query gives an empty map.
     */
    public static Map<String, String> getUrlParams(String url) {
        Map<String, String> params = new HashMap<>();
        int start = url.indexOf('?');
        if (start < 0) {
            return params;
        }
        for (String pair : url.substring(start + 1).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return params;
    }
}
