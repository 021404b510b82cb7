// Stand-in for the Baidu map 2.x map view (MapView): a plain FrameLayout that draws no map and keeps its overlays, center, zoom and child views placed by MapView.LayoutParams.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {
    private final List<Overlay> mOverlays = new ArrayList<>();
    private final MapController mController = new MapController(this);
    MKMapViewListener mListener;
    GeoPoint mCenter;
    int mZoom;
    private boolean mBuiltInZoomControls;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void regMapViewListener(BMapManager manager, MKMapViewListener listener) {
        mListener = listener;
    }

    public MapController getController() {
        return mController;
    }

    public List<Overlay> getOverlays() {
        return mOverlays;
    }

    public GeoPoint getMapCenter() {
        return mCenter;
    }

    public float getZoomLevel() {
        return mZoom;
    }

    public void setBuiltInZoomControls(boolean on) {
        mBuiltInZoomControls = on;
    }

    public void refresh() {
        invalidate();
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void destroy() {
        mOverlays.clear();
        mListener = null;
        removeAllViews();
    }

    /** A child placed at a point; with no map drawn, alignment is applied as FrameLayout gravity. */
    public static class LayoutParams extends FrameLayout.LayoutParams {
        public GeoPoint point;

        public LayoutParams(int width, int height, GeoPoint point, int alignment) {
            super(width, height, alignment);
            this.point = point;
        }
    }
}
