package com.ab.userApp.jsonParam;

/**
 * Input of SelectRegion: type 0 reports the choice by event, type 1 saves it to areaId; selectedRegionId is marked.
 */
public class SelectRegionData {
    private int type;
    private String areaId;
    private String selectedRegionId;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getSelectedRegionId() {
        return selectedRegionId;
    }

    public void setSelectedRegionId(String selectedRegionId) {
        this.selectedRegionId = selectedRegionId;
    }
}
