// Stand-in for AMap's location listener: gets each fix (or failure) from AMapLocationClient.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
