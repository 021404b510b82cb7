/*
 * Jackson bean for a camera. getCameraBrandEnum turns the numeric brand code into CAM_BRAND by
 * ordinal, so the codes and the order of the enum must match.
 */
package com.ab.jsonEntity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A camera of a machine. cameraBrand: 0 Hikvision, 1 EZVIZ, 2 Pvia.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Rsp_Camera {
    /**
     * The ordinal of each constant is the brand code that maps to it. Reordering constants or
     * inserting one changes the mapping.
     */
    public enum CAM_BRAND {
        HIK, EZ, PVIA
    }

    private String id;
    private String name;
    private int type;
    /**
     * False when the reply omits the key.
     */
    private boolean online;
    /**
     * Raw brand code as sent; read it through getCameraBrandEnum to get the enum.
     */
    private int cameraBrand;
    private int channel;
    /**
     * 0.0 when the reply omits the key, which cannot be told apart from a real zero.
     */
    private double latitude;
    private double longitude;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public int getCameraBrand() {
        return cameraBrand;
    }

    public void setCameraBrand(int cameraBrand) {
        this.cameraBrand = cameraBrand;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * The brand code as CAM_BRAND, or null for a code it does not know.
     */
    public CAM_BRAND getCameraBrandEnum() {
        // Example: cameraBrand 2 gives PVIA, while 3 or -1 fall outside 0..2 and give null, so
        // callers must handle null.
        return cameraBrand >= 0 && cameraBrand < CAM_BRAND.values().length ? CAM_BRAND.values()[cameraBrand] : null;
    }
}
