// Stand-in for AMap's GeocodeSearch: reverse geocoding through Android's Geocoder, answered to the listener on the main thread.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.io.IOException;
import java.util.List;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";
    private static final int CODE_SUCCESS = 1000;
    private static final int CODE_FAILED = -1;

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private final Geocoder mGeocoder;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener mListener;

    public GeocodeSearch(Context context) {
        mGeocoder = new Geocoder(context);
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        mListener = listener;
    }

    public void getFromLocationAsyn(RegeocodeQuery query) {
        LatLonPoint point = query.getPoint();
        RegeocodeResult result = null;
        int code;
        try {
            // Unlike AMap's asynchronous search, the Geocoder lookup here runs on the calling
            // thread; only the listener call is posted to the main thread.
            List<Address> addresses = mGeocoder.getFromLocation(point.getLatitude(), point.getLongitude(), 1);
            RegeocodeAddress address = addresses == null || addresses.isEmpty() ? null : new RegeocodeAddress(addresses.get(0));
            result = new RegeocodeResult(address);
            code = CODE_SUCCESS;
        } catch (IOException e) {
            code = CODE_FAILED;
        }
        final RegeocodeResult fResult = result;
        final int fCode = code;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onRegeocodeSearched(fResult, fCode);
                }
            }
        });
    }
}
