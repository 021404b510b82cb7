// Stand-in for the Baidu map 2.x route overlay (RouteOverlay): keeps the route set on it.
package com.baidu.mapapi.map;

import android.app.Activity;

import com.baidu.mapapi.search.MKRoute;

public class RouteOverlay extends Overlay {
    private MKRoute mRoute;

    public RouteOverlay(Activity activity, MapView mapView) {
    }

    public void setData(MKRoute route) {
        mRoute = route;
    }
}
