// Stand-in for AMap's location client: every interval until stopped, reports Android's newest fix (address via Geocoder) or a failure.
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;

public class AMapLocationClient {
    private static final long INTERVAL_MS = 2000;
    private static final int ERROR_NO_FIX = 1;
    private static final int ERROR_NO_PERMISSION = 2;

    private final Context mContext;
    private final LocationManager mLocationManager;
    private final Geocoder mGeocoder;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private AMapLocationListener mListener;
    private boolean mStarted;
    private boolean mRegistered;
    private Location mLatest;

    private final LocationListener mUpdates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            mLatest = location;
        }
    };

    private final Runnable mReport = new Runnable() {
        @Override
        public void run() {
            if (mListener != null) {
                mListener.onLocationChanged(currentResult());
            }
            if (mStarted) {
                mHandler.postDelayed(this, INTERVAL_MS);
            }
        }
    };

    public AMapLocationClient(Context context) {
        mContext = context;
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        mGeocoder = new Geocoder(context);
    }

    public void setLocationListener(AMapLocationListener listener) {
        mListener = listener;
    }

    /**
     * Options are ignored here: reports repeat every two seconds until stopLocation, even where
     * the option would make AMap report once.
     */
    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void startLocation() {
        if (mStarted) {
            return;
        }
        mStarted = true;
        mLatest = null;
        mRegistered = false;
        mHandler.post(mReport);
    }

    /** As AMap does, the location permission is checked at each attempt: one granted meanwhile is used from the next. */
    private boolean permitted() {
        return mContext.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || mContext.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public void stopLocation() {
        mStarted = false;
        mHandler.removeCallbacks(mReport);
        if (mRegistered) {
            mLocationManager.removeUpdates(mUpdates);
            mRegistered = false;
        }
    }

    private AMapLocation currentResult() {
        if (!permitted()) {
            return new AMapLocation(ERROR_NO_PERMISSION, "location permission denied");
        }
        if (!mRegistered) {
            for (String provider : mLocationManager.getProviders(true)) {
                mLocationManager.requestLocationUpdates(provider, INTERVAL_MS, 0, mUpdates, Looper.getMainLooper());
            }
            mRegistered = true;
        }
        Location fix = mLatest;
        if (fix == null) {
            for (String provider : mLocationManager.getProviders(true)) {
                Location last = mLocationManager.getLastKnownLocation(provider);
                if (last != null && (fix == null || last.getTime() > fix.getTime())) {
                    fix = last;
                }
            }
        }
        if (fix == null) {
            return new AMapLocation(ERROR_NO_FIX, "no location fix available");
        }
        AMapLocation result = new AMapLocation(fix);
        try {
            // Address parts come from Android's Geocoder rather than AMap's service; with no
            // geocoder backend they stay empty strings.
            List<Address> addresses = mGeocoder.getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                Address address = addresses.get(0);
                result.province = text(address.getAdminArea());
                result.city = text(address.getLocality());
                result.street = text(address.getThoroughfare());
                result.streetNum = text(address.getSubThoroughfare());
            }
        } catch (IOException e) {
            // The fix is still reported, only without its address.
        }
        return result;
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }
}
