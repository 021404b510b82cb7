/*
 * Shows an alarm position as a marker on a map zoomed to its maximum level. onEnter parses the
 * position from a "latitude,longitude" string parameter. createView creates the MapView and calls
 * initMap, which places the marker and animates the camera to it. The fragment forwards resume,
 * pause and destroy to the MapView.
 */
package com.ab.userApp.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ab.base.param.FragmentParam;
import com.ab.fragment.DefaultTitleBarFragment;
import com.ab.manger.LocationManager;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.elvinia.abuserclient.R;

public class AlarmLocation extends DefaultTitleBarFragment {

    MapView mMapView;
    AMap mMap;
    double input_latitude;
    double input_longitude;

    LocationManager mLocationManager;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setTitle("报警位置");
        View v = inflater.inflate(R.layout.fragment_alarm_location, null);
        mMapView = v.findViewById(R.id.fragment_alarm_location_mapView);
        // The MapView gets its own onCreate before initMap calls getMap on it.
        mMapView.onCreate(savedInstanceState);
        mLocationManager = new LocationManager(getContext());
        initMap();
        return v;
    }

    void initMap() {
        mMap = mMapView.getMap();
        mMap.getUiSettings().setCompassEnabled(true); //设置指南仪
        // The coordinates come from onEnter; if it has not run or got a null param, both are 0.0.
        LatLng latlng = new LatLng(input_latitude, input_longitude);
        MarkerOptions mo = new MarkerOptions().position(latlng).icon(BitmapDescriptorFactory
                .fromResource(com.ab.R.drawable.map_marker_personal_alarm));
        // showInfoWindow is called on the marker that addMarker returns, so the info window opens
        // as soon as the marker is placed.
        mMap.addMarker(mo).showInfoWindow();
        // Zooms to the map's maximum level, so the camera lands as close to the alarm as the map
        // allows.
        moveMap(CameraUpdateFactory.newLatLngZoom(latlng, mMap.getMaxZoomLevel()));
    }

    void moveMap(CameraUpdate update) {
        // Animates over 1000 ms with no completion callback.
        mMap.animateCamera(update, 1000, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onDestroyView() {
        // Destroys the map before the base class tears down the view.
        mMapView.onDestroy();
        super.onDestroyView();
    }


    @Override
    public void onEnter(FragmentParam param) {
        super.onEnter(param);
        if (param != null) {
            // Expects "lat,lng": "31.2,121.5" gives latitude 31.2 and longitude 121.5. A string
            // without a comma, or with non-numeric parts, throws here.
            String[] params = param.asString().split(",");
            this.input_latitude = Double.parseDouble(params[0]);
            this.input_longitude = Double.parseDouble(params[1]);
        }
    }


}
