/*
 * Holds the area to show first and an integer launch mode; no mode values are defined here, and
 * the mode starts at 0.
 */
package com.ab.userApp.jsonParam;

public class ScannerParam {
    /**首个显示的区域id*/
    private String areaId;
    /**启动模式*/
    private int launchMode;
    public String getAreaId() {
        return areaId;
    }
    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }
    public int getLaunchMode() {
        return launchMode;
    }
    public void setLaunchMode(int launchMode) {
        this.launchMode = launchMode;
    }
}
