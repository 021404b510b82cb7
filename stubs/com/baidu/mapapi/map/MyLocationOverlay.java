// Stand-in for the Baidu map 2.x own-location overlay (MyLocationOverlay): keeps the location set on it.
package com.baidu.mapapi.map;

public class MyLocationOverlay extends Overlay {
    private LocationData mData;

    public MyLocationOverlay(MapView mapView) {
    }

    public void setData(LocationData data) {
        mData = data;
    }
}
