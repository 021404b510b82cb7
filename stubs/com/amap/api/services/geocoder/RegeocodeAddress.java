// Stand-in for AMap's RegeocodeAddress: the province, city and street number of an Android Address (missing parts are empty).
package com.amap.api.services.geocoder;

import android.location.Address;

public class RegeocodeAddress {
    private final String mProvince;
    private final String mCity;
    private final StreetNumber mStreetNumber;

    RegeocodeAddress(Address address) {
        mProvince = text(address.getAdminArea());
        mCity = text(address.getLocality());
        mStreetNumber = new StreetNumber(text(address.getThoroughfare()), text(address.getSubThoroughfare()));
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }

    public String getProvince() {
        return mProvince;
    }

    public String getCity() {
        return mCity;
    }

    public StreetNumber getStreetNumber() {
        return mStreetNumber;
    }
}
