// Stand-in for the Baidu map 2.x found place (MKPoiInfo).
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKPoiInfo {
    public GeoPoint pt;
}
