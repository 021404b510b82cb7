// Stand-in for AMap's Marker: keeps its options, position and attached object; the map that made it shows its info window.
package com.amap.api.maps.model;

public class Marker {
    /** The map side of a marker: removing it and showing or hiding its info window. */
    public interface Owner {
        void remove(Marker marker);

        void showInfoWindow(Marker marker);

        void hideInfoWindow(Marker marker);

        boolean isInfoWindowShown(Marker marker);
    }

    private final MarkerOptions mOptions;
    private final Owner mOwner;
    private LatLng mPosition;
    private Object mObject;

    public Marker(MarkerOptions options, Owner owner) {
        mOptions = options;
        mOwner = owner;
        mPosition = options.getPosition();
    }

    public MarkerOptions getOptions() {
        return mOptions;
    }

    public String getTitle() {
        return mOptions.getTitle();
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public void setPosition(LatLng position) {
        mPosition = position;
    }

    public Object getObject() {
        return mObject;
    }

    public void setObject(Object object) {
        mObject = object;
    }

    public void showInfoWindow() {
        mOwner.showInfoWindow(this);
    }

    public void hideInfoWindow() {
        mOwner.hideInfoWindow(this);
    }

    public boolean isInfoWindowShown() {
        return mOwner.isInfoWindowShown(this);
    }

    public void remove() {
        mOwner.remove(this);
    }
}
