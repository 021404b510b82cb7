// Stand-in for the Baidu map 2.x place search result (MKPoiResult).
package com.baidu.mapapi.search;

import java.util.ArrayList;

public class MKPoiResult {
    private final ArrayList<MKPoiInfo> mPois = new ArrayList<>();

    public ArrayList<MKPoiInfo> getAllPoi() {
        return mPois;
    }
}
