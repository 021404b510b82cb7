// Stand-in for AMap's CircleOptions: the circle's centre (the plain map draws nothing, so colours and width are not kept).
package com.amap.api.maps.model;

public class CircleOptions {
    private LatLng mCenter;

    public CircleOptions center(LatLng center) {
        mCenter = center;
        return this;
    }

    public CircleOptions fillColor(int color) {
        return this;
    }

    public CircleOptions strokeColor(int color) {
        return this;
    }

    public CircleOptions strokeWidth(float width) {
        return this;
    }

    public LatLng getCenter() {
        return mCenter;
    }
}
