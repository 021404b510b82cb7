// Stand-in for AMap's Circle: keeps its centre and radius (metres).
package com.amap.api.maps.model;

public class Circle {
    private LatLng mCenter;
    private double mRadius;

    public Circle(CircleOptions options) {
        mCenter = options.getCenter();
    }

    public void setCenter(LatLng center) {
        mCenter = center;
    }

    public LatLng getCenter() {
        return mCenter;
    }

    public void setRadius(double radius) {
        mRadius = radius;
    }

    public double getRadius() {
        return mRadius;
    }
}
