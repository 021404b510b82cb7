// Stand-in for the Baidu map 2.x search (MKSearch): offline, so it answers through the listener on the main thread with no result found, except that a reverse geocode returns the point it was given.
package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * No server is asked: each search posts an error code, and reverse geocode posts only the given
 * point; Baidu's MKSearch queries its online service for real results.
 */
public class MKSearch {
    private static final int ERROR_NOT_FOUND = 100;
    private static final int TYPE_POI_LIST = 0;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private MKSearchListener mListener;
    private int mDrivingPolicy;

    public boolean init(BMapManager manager, MKSearchListener listener) {
        mListener = listener;
        return listener != null;
    }

    public void setDrivingPolicy(int policy) {
        mDrivingPolicy = policy;
    }

    public void poiSearchInbounds(String key, GeoPoint lowerBound, GeoPoint upperBound) {
        answerPoi();
    }

    public void poiSearchInCity(String city, String key) {
        answerPoi();
    }

    public void poiSearchNearBy(String key, GeoPoint center, int radius) {
        answerPoi();
    }

    public void geocode(String city, String address) {
        mHandler.post(() -> mListener.onGetAddrResult(new MKAddrInfo(), ERROR_NOT_FOUND));
    }

    public void reverseGeocode(GeoPoint point) {
        final MKAddrInfo result = new MKAddrInfo();
        result.geoPt = point;
        mHandler.post(() -> mListener.onGetAddrResult(result, 0));
    }

    public void suggestionSearch(String key) {
        mHandler.post(() -> mListener.onGetSuggestionResult(new MKSuggestionResult(), ERROR_NOT_FOUND));
    }

    public void drivingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
        mHandler.post(() -> mListener.onGetDrivingRouteResult(null, ERROR_NOT_FOUND));
    }

    public void walkingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
        mHandler.post(() -> mListener.onGetWalkingRouteResult(null, ERROR_NOT_FOUND));
    }

    private void answerPoi() {
        mHandler.post(() -> mListener.onGetPoiResult(new MKPoiResult(), TYPE_POI_LIST, ERROR_NOT_FOUND));
    }
}
