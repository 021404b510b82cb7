/*
 * Jackson bean for a reply body. The annotation drops JSON keys that have no matching property,
 * and each key fills the field whose setter carries its name. These fields are added to whatever
 * Rsp_AlarmMessageDetailBase declares.
 */
package com.ab.jsonEntity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * Detail of a machine alarm message: where it happened, its camera pictures and the user's rights on it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Rsp_AlarmMessageDetail extends Rsp_AlarmMessageDetailBase {
    private String areaId;
    private String sectorId;
    private String firstCameraId;
    private int alarmTime;
    /**
     * Decoded as a nested Rsp_Machine object; stays null when the reply leaves it out.
     */
    private Rsp_Machine machine;
    /**
     * Null when the reply has no picUrls key, so callers cannot count on an empty list.
     */
    private List<String> picUrls;
    /**
     * Jackson maps the JSON key owner through isOwner and setOwner; a missing key leaves false.
     */
    private boolean owner;
    /**
     * The JSON key is policeAccessAble, spelled as the accessors are. Renaming the field or its
     * accessors changes the key Jackson expects.
     */
    private boolean policeAccessAble;

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getSectorId() {
        return sectorId;
    }

    public void setSectorId(String sectorId) {
        this.sectorId = sectorId;
    }

    public String getFirstCameraId() {
        return firstCameraId;
    }

    public void setFirstCameraId(String firstCameraId) {
        this.firstCameraId = firstCameraId;
    }

    public int getAlarmTime() {
        return alarmTime;
    }

    public void setAlarmTime(int alarmTime) {
        this.alarmTime = alarmTime;
    }

    public Rsp_Machine getMachine() {
        return machine;
    }

    public void setMachine(Rsp_Machine machine) {
        this.machine = machine;
    }

    public List<String> getPicUrls() {
        return picUrls;
    }

    public void setPicUrls(List<String> picUrls) {
        this.picUrls = picUrls;
    }

    public boolean isOwner() {
        return owner;
    }

    public void setOwner(boolean owner) {
        this.owner = owner;
    }

    public boolean isPoliceAccessAble() {
        return policeAccessAble;
    }

    public void setPoliceAccessAble(boolean policeAccessAble) {
        this.policeAccessAble = policeAccessAble;
    }
}
