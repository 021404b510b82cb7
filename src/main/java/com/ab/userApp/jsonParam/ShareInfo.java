/*
 * Describes one shared area with three separate permissions for messages, video and settings, all
 * false until set. The linked Rsp_Area object lives only in memory, because Jackson skips it. So
 * only areaId names the area in serialized form.
 */
package com.ab.userApp.jsonParam;

import com.ab.jsonEntity.Rsp_Area;
import com.fasterxml.jackson.annotation.JsonIgnore;

public class ShareInfo {
    /** 区域id */
    private String areaId;
    /** 消息权限 */
    private boolean perMessage;
    /** 视频权限 */
    private boolean perVideo;
    /** 设置权限 */
    private boolean perSetting;

    /** 不参与序列化 */
    @JsonIgnore
    private Rsp_Area area;

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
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

    public Rsp_Area getArea() {
        return area;
    }

    public void setArea(Rsp_Area area) {
        this.area = area;
    }
}
