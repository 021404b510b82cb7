/*
 * One share record parsed from JSON: an id, the shared area and three permission flags, with
 * unknown JSON properties ignored.
 */
package com.ab.jsonEntity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 分享信息
 *
 */

@JsonIgnoreProperties(ignoreUnknown = true)
public class Rsp_Share {
    private String shareId;
    /**
     * The shared area is a nested object filled in the same Jackson pass.
     */
    private Rsp_Area shareArea;
    /**
     * Each permission flag defaults to false, so a JSON body that omits one reads as false.
     */
    private boolean perMessage;
    private boolean perVideo;
    private boolean perSetting;

    public String getShareId() {
        return shareId;
    }

    public void setShareId(String shareId) {
        this.shareId = shareId;
    }

    public Rsp_Area getShareArea() {
        return shareArea;
    }

    public void setShareArea(Rsp_Area shareArea) {
        this.shareArea = shareArea;
    }

    public boolean isPerMessage() {
        return perMessage;
    }

    public void setPerMessage(boolean perMessage) {
        this.perMessage = perMessage;
    }

    public boolean isPerVideo() {
        return perVideo;
    }

    public void setPerVideo(boolean perVideo) {
        this.perVideo = perVideo;
    }

    public boolean isPerSetting() {
        return perSetting;
    }

    public void setPerSetting(boolean perSetting) {
        this.perSetting = perSetting;
    }
}
