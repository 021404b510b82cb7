// Stand-in for the Baidu map 2.x navigation request (NaviPara).
package com.baidu.mapapi.navi;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class NaviPara {
    public GeoPoint startPoint;
    public String startName;
    public GeoPoint endPoint;
    public String endName;
}
