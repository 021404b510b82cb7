// Stand-in for the Baidu map 2.x search result listener (MKSearchListener).
package com.baidu.mapapi.search;

public interface MKSearchListener {
    void onGetPoiResult(MKPoiResult result, int type, int error);

    void onGetAddrResult(MKAddrInfo result, int error);

    void onGetSuggestionResult(MKSuggestionResult result, int error);

    void onGetDrivingRouteResult(MKDrivingRouteResult result, int error);

    void onGetWalkingRouteResult(MKWalkingRouteResult result, int error);
}
