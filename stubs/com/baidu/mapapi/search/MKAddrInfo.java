// Stand-in for the Baidu map 2.x geocoding result (MKAddrInfo).
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKAddrInfo {
    public GeoPoint geoPt;
}
