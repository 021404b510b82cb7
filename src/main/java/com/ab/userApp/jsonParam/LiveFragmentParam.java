/*
 * Plain mutable holder for what a live view needs: which camera to start playing, the signed-in
 * user's sector, another area, and an integer camera brand. Each field has one getter and one
 * setter with no checks, and the brand stays 0 until set.
 */
package com.ab.userApp.jsonParam;

public class LiveFragmentParam {
    /**自动播放的摄像头id*/
    private String autoPlayCameraId;
    /**当前登录用户的布防区id*/
    private String sectorId;
    /**其他区域id*/
    private String areaId;
    /**摄像机品牌*/
    private int cameraBrand;
    public String getAutoPlayCameraId() {
        return autoPlayCameraId;
    }
    public void setAutoPlayCameraId(String autoPlayCameraId) {
        this.autoPlayCameraId = autoPlayCameraId;
    }
    public String getSectorId() {
        return sectorId;
    }
    public void setSectorId(String sectorId) {
        this.sectorId = sectorId;
    }
    public String getAreaId() {
        return areaId;
    }
    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }
    public int getCameraBrand() {
        return cameraBrand;
    }
    public void setCameraBrand(int cameraBrand) {
        this.cameraBrand = cameraBrand;
    }



}
