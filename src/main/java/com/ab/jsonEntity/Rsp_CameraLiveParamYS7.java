/*
 * Live-view parameters for YS7 cameras, adding an app key, an access token, an ezOpenUrl address
 * and a device serial to the common camera fields; the brand code stays inherited.
 */
package com.ab.jsonEntity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Rsp_CameraLiveParamYS7 extends Rsp_CameraLiveParam {
    private String appKey;
    /**
     * A plain non-transient string, so it is written out with the inherited password whenever the
     * object is Java-serialized.
     */
    private String accessToken;
    private String ezOpenUrl;

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getEzOpenUrl() {
        return ezOpenUrl;
    }

    public void setEzOpenUrl(String ezOpenUrl) {
        this.ezOpenUrl = ezOpenUrl;
    }

    private String deviceSerial;

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }
}
