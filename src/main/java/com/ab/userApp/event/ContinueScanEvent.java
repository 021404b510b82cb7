package com.ab.userApp.event;

/**
 * Posted when the user goes on adding machines to the area it carries.
 */
public class ContinueScanEvent {
    private String areaId;

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }
}
