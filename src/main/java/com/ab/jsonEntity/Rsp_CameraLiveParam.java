/*
 * Live-view parameters for one camera: login name, password, RTSP address, camera id and a brand
 * code. The class is Serializable and skips unknown JSON keys, and vendor-specific subclasses
 * extend it.
 */
package com.ab.jsonEntity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Rsp_CameraLiveParam implements Serializable {
    private String name;
    private String password;
    private String rtspUrl;
    private String cameraId;


    /**
     * Boxed Integer, so an absent brand stays null instead of 0, and unboxing it into an int
     * without a null check throws NullPointerException.
     */
    private Integer machineBrand;

    public Integer getMachineBrand() {
        return machineBrand;
    }

    public void setMachineBrand(Integer machineBrand) {
        this.machineBrand = machineBrand;
    }

    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
    }

    public String getRtspUrl() {
        return rtspUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setRtspUrl(String rtspUrl) {
        this.rtspUrl = rtspUrl;
    }

    public String getCameraId() {
        return cameraId;
    }

    public void setCameraId(String cameraId) {
        this.cameraId = cameraId;
    }
}
