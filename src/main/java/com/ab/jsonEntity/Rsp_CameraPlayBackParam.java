/*
 * Playback parameters for one camera: login, a playback address, the camera id, a date string and
 * a list of recorded segments. Unknown JSON keys are skipped.
 */
package com.ab.jsonEntity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Rsp_CameraPlayBackParam {
    private String name;
    private String password;
    private String playBackUrl;
    private String cameraId;
    private String dateTimeStr;

    /**
     * Null when the JSON omits segments and empty when it sends an empty array, so callers must
     * handle both cases.
     */
    private List<Rsp_CameraPlayBackSegment> segments;
    /**
     * A date-only pattern with no time part. Jackson does not read or write static fields, and
     * because this one is not final it is a single shared value for the whole program.
     */
    public static String DATE_TIME_FORMAT = "yyyy-MM-dd";
    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
    }

    public String getPlayBackUrl() {
        return playBackUrl;
    }

    public List<Rsp_CameraPlayBackSegment> getSegments() {
        return segments;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPlayBackUrl(String playBackUrl) {
        this.playBackUrl = playBackUrl;
    }

    public void setSegments(List<Rsp_CameraPlayBackSegment> segments) {
        this.segments = segments;
    }

    public String getCameraId() {
        return cameraId;
    }

    public void setCameraId(String cameraId) {
        this.cameraId = cameraId;
    }

    public String getDateTimeStr() {
        return dateTimeStr;
    }

    public void setDateTimeStr(String dateTimeStr) {
        this.dateTimeStr = dateTimeStr;
    }
}
