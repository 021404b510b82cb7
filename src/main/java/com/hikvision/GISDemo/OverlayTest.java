/*
 * Itemized overlay used by BMapActivity.itemizedOverlay: an item tap prints its index to standard
 * output and is consumed, while a tap on the map runs the base handler.
 */
package com.hikvision.GISDemo;

import android.graphics.drawable.Drawable;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;

public class OverlayTest extends ItemizedOverlay<OverlayItem> {

    public OverlayTest(Drawable marker, MapView mapView) {
        super(marker, mapView);

    }
    @Override
    protected boolean onTap(int index) {
        System.out.println("item onTap: " + index);
        return true;
    }
    @Override
    public boolean onTap(GeoPoint point, MapView mapView) {
        super.onTap(point, mapView);
        // The base result is dropped, so map taps always report false.
        return false;
    }
}
