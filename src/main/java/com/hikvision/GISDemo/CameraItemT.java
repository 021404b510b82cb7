/*
 * Itemized overlay subclass that exposes no items: size returns 0 and createItem returns null, so
 * the base overlay has nothing to draw, and map taps go straight to the base handler.
 */
package com.hikvision.GISDemo;

import android.graphics.drawable.Drawable;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;

public class CameraItemT extends ItemizedOverlay<OverlayItem> {

    public CameraItemT(Drawable marker, MapView mapView) {
        super(marker, mapView);

    }

    protected OverlayItem createItem(int i) {
        return null;
    }

    public int size() {
        return 0;
    }

    @Override
    public boolean onTap(GeoPoint point, MapView mapView) {
        return super.onTap(point, mapView);
    }

}
