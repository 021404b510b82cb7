/*
 * Joins province, city, street and street number with no separators; a null part appears as
 * "null".
 */
package com.ab.util;

import com.amap.api.location.AMapLocation;

public class LocationUtil {
    public static String getTotalLocationStr(AMapLocation aMapLocation) {
        return aMapLocation.getProvince()
                + aMapLocation.getCity()
                + aMapLocation.getStreet()
                + aMapLocation.getStreetNum();
    }
}
