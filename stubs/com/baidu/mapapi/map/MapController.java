// Stand-in for the Baidu map 2.x map controller (MapController): sets the view's center and zoom and tells its listener the move is done.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {
    private final MapView mMapView;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    MapController(MapView mapView) {
        mMapView = mapView;
    }

    public void setCenter(GeoPoint point) {
        mMapView.mCenter = point;
        final MKMapViewListener listener = mMapView.mListener;
        if (listener != null) {
            mHandler.post(listener::onMapMoveFinish);
        }
    }

    public void animateTo(GeoPoint point) {
        mMapView.mCenter = point;
        final MKMapViewListener listener = mMapView.mListener;
        if (listener != null) {
            mHandler.post(listener::onMapAnimationFinish);
        }
    }

    public void setZoom(int zoom) {
        mMapView.mZoom = zoom;
    }
}
