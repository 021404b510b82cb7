// Stand-in for the Baidu map 2.x location record (LocationData).
package com.baidu.mapapi.map;

public class LocationData {
    public double latitude;
    public double longitude;
    public float direction;
}
