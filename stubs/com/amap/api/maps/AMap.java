// Stand-in for AMap's map controller: keeps markers, circles and the camera position; camera moves are applied at once.
package com.amap.api.maps;

import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    private static final float MAX_ZOOM = 19f;
    private static final float START_ZOOM = 10f;
    /** Metres per pixel at zoom 0 on the equator (256-pixel tiles). */
    private static final double METERS_PER_PIXEL_ZOOM_0 = 156543.03392;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition cameraPosition);

        void onCameraChangeFinish(CameraPosition cameraPosition);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface CancelableCallback {
        void onFinish();
    }

    private final MapView mMapView;
    private final UiSettings mUiSettings = new UiSettings();
    private final List<Marker> mMarkers = new ArrayList<>();
    private CameraPosition mCameraPosition = new CameraPosition(new LatLng(0, 0), START_ZOOM);
    private InfoWindowAdapter mInfoWindowAdapter;
    private OnCameraChangeListener mCameraChangeListener;
    private Marker mInfoWindowMarker;
    private View mInfoWindowView;

    private final Marker.Owner mMarkerOwner = new Marker.Owner() {
        @Override
        public void remove(Marker marker) {
            hideInfoWindow(marker);
            mMarkers.remove(marker);
        }

        @Override
        public void showInfoWindow(Marker marker) {
            if (mInfoWindowMarker != null) {
                hideInfoWindow(mInfoWindowMarker);
            }
            mInfoWindowMarker = marker;
            if (mInfoWindowAdapter != null) {
                mInfoWindowView = mInfoWindowAdapter.getInfoWindow(marker);
                if (mInfoWindowView == null) {
                    mInfoWindowView = mInfoWindowAdapter.getInfoContents(marker);
                }
                if (mInfoWindowView != null) {
                    // The info window view is simply added as a child of the MapView, at the
                    // layout's default position, not anchored above the marker as AMap draws it.
                    mMapView.addView(mInfoWindowView);
                }
            }
        }

        @Override
        public void hideInfoWindow(Marker marker) {
            if (marker != mInfoWindowMarker) {
                return;
            }
            if (mInfoWindowView != null) {
                mMapView.removeView(mInfoWindowView);
            }
            mInfoWindowView = null;
            mInfoWindowMarker = null;
        }

        @Override
        public boolean isInfoWindowShown(Marker marker) {
            return marker == mInfoWindowMarker;
        }
    };

    AMap(MapView mapView) {
        mMapView = mapView;
    }

    public UiSettings getUiSettings() {
        return mUiSettings;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        mInfoWindowAdapter = adapter;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        mCameraChangeListener = listener;
    }

    /** The plain map has no touch input, so marker clicks, map clicks and drags never come from it. */
    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
    }

    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
    }

    /** No my-location layer or button is drawn, so the location source is never activated by the map. */
    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setLocationSource(LocationSource source) {
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, mMarkerOwner);
        mMarkers.add(marker);
        return marker;
    }

    /**
     * Every marker added and not removed is returned, whereas AMap returns only those on the
     * current screen.
     */
    public List<Marker> getMapScreenMarkers() {
        return new ArrayList<>(mMarkers);
    }

    public Circle addCircle(CircleOptions options) {
        return new Circle(options);
    }

    public float getMaxZoomLevel() {
        return MAX_ZOOM;
    }

    public CameraPosition getCameraPosition() {
        return mCameraPosition;
    }

    public float getScalePerPixel() {
        double lat = Math.toRadians(mCameraPosition.target.latitude);
        return (float) (METERS_PER_PIXEL_ZOOM_0 * Math.cos(lat) / Math.pow(2, mCameraPosition.zoom));
    }

    /**
     * durationMs is ignored: both camera listener calls and callback.onFinish run before this
     * returns, where AMap animates and reports later.
     */
    public void animateCamera(CameraUpdate update, long durationMs, CancelableCallback callback) {
        float zoom = update.zoom != null ? Math.min(update.zoom, MAX_ZOOM) : mCameraPosition.zoom;
        mCameraPosition = new CameraPosition(update.target, zoom);
        if (mCameraChangeListener != null) {
            mCameraChangeListener.onCameraChange(mCameraPosition);
            mCameraChangeListener.onCameraChangeFinish(mCameraPosition);
        }
        if (callback != null) {
            callback.onFinish();
        }
    }
}
