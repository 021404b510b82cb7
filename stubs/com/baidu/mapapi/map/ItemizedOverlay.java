// Stand-in for the Baidu map 2.x marker overlay (ItemizedOverlay): keeps its items; a tap on an item's point goes to onTap(index).
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

public class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
    private final Drawable mDefaultMarker;
    private final ArrayList<Item> mItems = new ArrayList<>();

    public ItemizedOverlay(Drawable defaultMarker, MapView mapView) {
        mDefaultMarker = defaultMarker;
    }

    public void addItem(Item item) {
        mItems.add(item);
    }

    public int size() {
        return mItems.size();
    }

    protected boolean onTap(int index) {
        return false;
    }

    /**
     * Taps match only an item with exactly equal microdegree coordinates; Baidu's overlay
     * hit-tests the drawn marker instead.
     */
    public boolean onTap(GeoPoint point, MapView mapView) {
        for (int i = 0; i < mItems.size(); i++) {
            GeoPoint itemPoint = mItems.get(i).getPoint();
            if (itemPoint.getLatitudeE6() == point.getLatitudeE6() && itemPoint.getLongitudeE6() == point.getLongitudeE6()) {
                return onTap(i);
            }
        }
        return false;
    }
}
