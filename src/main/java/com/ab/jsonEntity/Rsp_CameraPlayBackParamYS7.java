/*
 * YS7 playback parameters: adds an app key, access token, ezOpenUrl address, device serial and
 * brand code to the base playback fields. This class does not extend Rsp_CameraLiveParam, so its
 * machineBrand is its own field rather than an inherited one.
 */
package com.ab.jsonEntity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Rsp_CameraPlayBackParamYS7 extends Rsp_CameraPlayBackParam {
    private String appKey;
    private String accessToken;
    private String ezOpenUrl;
    private String deviceSerial;
    /**
     * Boxed, so an absent brand stays null rather than 0.
     */
    private Integer machineBrand;

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getEzOpenUrl() {
        return ezOpenUrl;
    }

    public void setEzOpenUrl(String ezOpenUrl) {
        this.ezOpenUrl = ezOpenUrl;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public Integer getMachineBrand() {
        return machineBrand;
    }

    public void setMachineBrand(Integer machineBrand) {
        this.machineBrand = machineBrand;
    }
}
