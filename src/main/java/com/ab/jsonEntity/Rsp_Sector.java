/*
 * Channel description parsed from JSON: identity, type, a main camera id and the cameras bound to
 * it; unknown JSON properties are ignored.
 */
package com.ab.jsonEntity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

/**
 * 协议：通道信息
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Rsp_Sector {
    private String id;
    private String name;
    private int type;
    /**
     * Camera id kept as a string; this class does not check that it matches any entry of
     * bindedCameras.
     */
    private String mainCameraId;
    /**
     * Null when the JSON omits the list; the getter hands back the stored list itself, so a caller
     * that modifies it changes this object.
     */
    private ArrayList<Rsp_Camera> bindedCameras;
    private String number;//序号

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }


    public ArrayList<Rsp_Camera> getBindedCameras() {
        return bindedCameras;
    }

    public void setBindedCameras(ArrayList<Rsp_Camera> bindedCameras) {
        this.bindedCameras = bindedCameras;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMainCameraId() {
        return mainCameraId;
    }

    public void setMainCameraId(String mainCameraId) {
        this.mainCameraId = mainCameraId;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
