// Stand-in for the Baidu map 2.x search result overlay (PoiOverlay): keeps the places set on it.
package com.baidu.mapapi.map;

import android.app.Activity;

import com.baidu.mapapi.search.MKPoiInfo;

import java.util.ArrayList;

public class PoiOverlay extends Overlay {
    private ArrayList<MKPoiInfo> mPois;

    public PoiOverlay(Activity activity, MapView mapView) {
    }

    public void setData(ArrayList<MKPoiInfo> pois) {
        mPois = pois;
    }
}
