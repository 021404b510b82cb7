/*
 * Machine response describing one device: identity, its area id, sectors and cameras, security and
 * video capability flags, status and expiry, type and option codes, position, and index and
 * validate codes. Every field has a plain getter and setter, and unknown JSON keys are skipped.
 * Primitive fields fall back to false, 0 or 0.0 when absent, while machineBrand stays null.
 */
package com.ab.jsonEntity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Rsp_Machine {
    private String                  id;
    private String                  name;
    /**
     * Holds only the area's id, not an Rsp_Area object, while Rsp_Area holds a list of its
     * machines.
     */
    private String                  areaId;
    /**
     * Null when the key is absent, so iterating without a check throws NullPointerException.
     */
    private ArrayList<Rsp_Sector>   sectors;
    private ArrayList<Rsp_Camera>   cameras;

    private boolean security;
    private boolean wireless;
    private boolean enable;
    /**
     * An int, so any time value sent must fit in 32 bits; when absent it reads 0.
     */
    private int expireTime;
    private int status;
    private boolean video;
    /**
     * Stored as a string while securityOption is an int, so the two option fields are not
     * interchangeable.
     */
    private String machineOption;
    private int securityMachineType;
    private int securityOption;
    /**
     * Absent coordinates read 0.0, which cannot be told apart from a real position at 0.0.
     */
    private double latitude;
    private double longitude;
    private String indexCode;
    private String validateCode;
    /**
     * Boxed Integer, so a missing brand is null and auto-unboxing it throws NullPointerException.
     */
    private Integer machineBrand;
    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public ArrayList<Rsp_Sector> getSectors() {
        return sectors;
    }

    public void setSectors(ArrayList<Rsp_Sector> sectors) {
        this.sectors = sectors;
    }

    public ArrayList<Rsp_Camera> getCameras() {
        return cameras;
    }

    public void setCameras(ArrayList<Rsp_Camera> cameras) {
        this.cameras = cameras;
    }

    public boolean isVideo() {
        return video;
    }

    public boolean isSecurity() {
        return security;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }

    public void setSecurity(boolean security) {
        this.security = security;
    }

    public int getSecurityMachineType() {
        return securityMachineType;
    }

    public void setSecurityMachineType(int securityMachineType) {
        this.securityMachineType = securityMachineType;
    }

    public String getIndexCode() {
        return indexCode;
    }

    public void setIndexCode(String indexCode) {
        this.indexCode = indexCode;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }


    public boolean isWireless() {
        return wireless;
    }

    public void setWireless(boolean wireless) {
        this.wireless = wireless;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isEnable() {
        return enable;
    }

    public int getExpireTime() {
        return expireTime;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setExpireTime(int expireTime) {
        this.expireTime = expireTime;
    }

    public int getSecurityOption() {
        return securityOption;
    }

    public void setSecurityOption(int securityOption) {
        this.securityOption = securityOption;
    }

    public Integer getMachineBrand() {
        return machineBrand;
    }

    public void setMachineBrand(Integer machineBrand) {
        this.machineBrand = machineBrand;
    }

    public String getMachineOption() {
        return machineOption;
    }

    public void setMachineOption(String machineOption) {
        this.machineOption = machineOption;
    }

    public String getValidateCode() {
        return validateCode;
    }

    public void setValidateCode(String validateCode) {
        this.validateCode = validateCode;
    }
}
