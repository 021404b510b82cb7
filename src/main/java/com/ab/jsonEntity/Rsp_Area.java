/*
 * Area response holding identity, address, region, a machine list and several permission flags,
 * plus a receiveMessageType letter string that three predicates test. Each predicate treats a
 * missing string as allowing its type and otherwise checks for one letter, so an area can match
 * several types at once. Unknown JSON keys are skipped.
 */
package com.ab.jsonEntity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Rsp_Area {
    private String             id;
    private String             name;
    private Rsp_Region         region;
    private String             address;
    /**
     * Primitive booleans default to false when the JSON omits them, so an absent flag reads the
     * same as an explicit false.
     */
    private boolean            receiveAlarmMessage;
    private boolean share;
    private boolean perSetting;

    private boolean perMessage;

    private boolean perVideo;

    private ArrayList<Rsp_Machine> machines;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Rsp_Region getRegion() {
        return region;
    }

    public void setRegion(Rsp_Region region) {
        this.region = region;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public ArrayList<Rsp_Machine> getMachines() {
        return machines;
    }

    public void setMachines(ArrayList<Rsp_Machine> machines) {
        this.machines = machines;
    }

    public boolean isShare() {
        return share;
    }

    public boolean isReceiveAlarmMessage() {
        return receiveAlarmMessage;
    }

    public void setShare(boolean share) {
        this.share = share;
    }

    public void setReceiveAlarmMessage(boolean receiveAlarmMessage) {
        this.receiveAlarmMessage = receiveAlarmMessage;
    }

    public boolean isPerSetting() {
        return perSetting;
    }

    public void setPerSetting(boolean perSetting) {
        this.perSetting = perSetting;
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

    /**
     * Letters are matched by substring, so order and repetition do not matter: "CB" and "BC" give
     * the same answers.
     */
    private String receiveMessageType;

    public String getReceiveMessageType() {
        return receiveMessageType;
    }

    public void setReceiveMessageType(String receiveMessageType) {
        this.receiveMessageType = receiveMessageType;
    }

    /**
     * A null string makes all three predicates return true. For "BD" this returns true,
     * isSetMessageType returns false and isOtherMessageType returns true. An empty string makes
     * all three false.
     */
    public boolean isErrorMessageType() {
        if (receiveMessageType == null)
            return true;
        return receiveMessageType.contains("B");
    }

    public boolean isSetMessageType() {
        if (receiveMessageType == null)
            return true;
        return receiveMessageType.contains("C");
    }

    public boolean isOtherMessageType() {
        if (receiveMessageType == null)
            return true;
        return receiveMessageType.contains("D");
    }
}
