// Stand-in for the Baidu map 2.x drawn shape (Geometry): keeps the circle set on it.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class Geometry {
    private GeoPoint mCenter;
    private int mRadius;

    public void setCircle(GeoPoint center, int radius) {
        mCenter = center;
        mRadius = radius;
    }
}
