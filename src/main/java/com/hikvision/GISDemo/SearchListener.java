/*
 * Receives the asynchronous results of Baidu map searches and shows them on the map view of the
 * owning BMapActivity. The two-argument constructor casts the given Context to BMapActivity and
 * keeps that activity's MapView; each callback then uses these two fields for toasts, overlays and
 * camera moves. Address, POI and driving route results change the map. Suggestion results are only
 * logged, and bus, transit, walking and POI detail results only log that they arrived.
 */
package com.hikvision.GISDemo;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.PoiOverlay;
import com.baidu.mapapi.map.RouteOverlay;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;

import java.util.ArrayList;

public class SearchListener implements MKSearchListener {
    private static final String LOG_TAG = "SearchListener";

    private Context mContext = null;
    private BMapManager mBMapMan = null;

    private BMapActivity mBMapActivity = null;
    private MapView mMapVeiw = null;

    public SearchListener()
    {}
    public SearchListener(Context context,BMapManager mBMapMan)
    {
        // The cast throws ClassCastException for any Context that is not a BMapActivity, so
        // callers must pass that activity itself.
        mBMapActivity = (BMapActivity)context;
        mMapVeiw = mBMapActivity.getMapView();
    }

    public void onGetAddrResult(MKAddrInfo res, int error) {
        Log.d(LOG_TAG, "返回地址信息搜索结果");
        if (error != 0) {
            String str = String.format("错误号：%d", error);
            Toast.makeText(mBMapActivity, str, Toast.LENGTH_LONG).show();
            return;
        }
        // The SDK keeps coordinates as integer microdegrees, so dividing by 1e6 gives degrees; a
        // latitude of 39901375 prints as 39.901375.
        mMapVeiw.getController().animateTo(res.geoPt);
        String strInfo = String.format("纬度：%f 经度：%f\r\n",
                res.geoPt.getLatitudeE6()/1e6, res.geoPt.getLongitudeE6()/1e6);
        Toast.makeText(mBMapActivity, strInfo, Toast.LENGTH_LONG).show();

    }

    public void onGetBusDetailResult(MKBusLineResult busLineResult,
                                     int iError) {
        Log.d(LOG_TAG, "返回公交车详情信息搜索结果");
    }

    public void onGetDrivingRouteResult(MKDrivingRouteResult res, int error) {
        Log.d(LOG_TAG, "返回驾乘路线搜索结果");
        // Failures end here with no message to the user, unlike the address and POI callbacks.
        if (error != 0 || res == null) {
            return ;
        }
        RouteOverlay routeOverlay = new RouteOverlay(mBMapActivity,mMapVeiw);
        // Only the first route of the first plan is drawn; any other plans in the result are
        // ignored.
        routeOverlay.setData(res.getPlan(0).getRoute(0));
        // Earlier overlays are not cleared, so each new driving result is drawn on top of what is
        // already shown.
        mMapVeiw.getOverlays().add(routeOverlay);
        mMapVeiw.refresh();
    }

    public void onGetPoiDetailSearchResult(int type, int iError) {
        Log.d(LOG_TAG, "返回poi搜索结果");
    }

    public void onGetPoiResult(MKPoiResult res, int type, int error) {
        Log.d(LOG_TAG, "返回poi搜索结果");
        // 100: no result found
        if (error == 100) {
            Toast.makeText(mBMapActivity, "抱歉，未找到结果", Toast.LENGTH_LONG).show();
            return;
        }
        else if (error != 0 || res == null) {
            // Any other nonzero code, or a null result, is reported as a general search error.
            Toast.makeText(mBMapActivity, "搜索出错啦..", Toast.LENGTH_LONG).show();
            return;
        }
        PoiOverlay pPoiOverlay = new PoiOverlay(mBMapActivity, mMapVeiw);
        pPoiOverlay.setData(res.getAllPoi());
        // Clearing first replaces every earlier overlay, including a drawn driving route, with the
        // new POI markers.
        mMapVeiw.getOverlays().clear();
        mMapVeiw.getOverlays().add(pPoiOverlay);
        mMapVeiw.refresh();
        ArrayList<MKPoiInfo> vP = res.getAllPoi();
        // The camera moves to the first POI that has a coordinate; if none has one, the view stays
        // where it is.
        for (int i = 0; i < vP.size(); ++i) {
            if (vP.get(i).pt != null) {
                mMapVeiw.getController().animateTo(vP.get(i).pt);
                break;
            }
        }
    }

    public void onGetSuggestionResult(MKSuggestionResult res, int iError) {
        Log.d(LOG_TAG, "返回联想词信息搜索结果");
        if (iError != 0 || res == null) {
            Toast.makeText(mBMapActivity, "抱歉，未找到结果", Toast.LENGTH_LONG).show();
            return;
        }
        int nSize = res.getSuggestionNum();
        String strsSuggestions[] = new String[nSize];
        for (int iSugg = 0; iSugg < nSize; iSugg++) {
            // Each entry is the city name joined directly to the suggested keyword; the array is
            // only logged and is not kept after the method returns.
            strsSuggestions[iSugg] = res.getSuggestion(iSugg).city
                    + res.getSuggestion(iSugg).key;
            Log.d(LOG_TAG,"mStrSuggestions"+iSugg+":"+ strsSuggestions[iSugg]);

        }
    }

    public void onGetTransitRouteResult(MKTransitRouteResult res, int error) {
        Log.d(LOG_TAG, "返回公交搜索结果");

    }

    public void onGetWalkingRouteResult(MKWalkingRouteResult res, int iError) {
        Log.d(LOG_TAG, "返回步行路线搜索结果");
    }
}
