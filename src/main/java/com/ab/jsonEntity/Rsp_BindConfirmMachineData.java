/*
 * Plain Jackson bean: each getter and setter pair names one JSON key, and unknown keys are
 * ignored. Fields missing from the reply stay null.
 */
package com.ab.jsonEntity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A just bound machine with the area it was put in, shown for confirmation.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Rsp_BindConfirmMachineData {
    private String areaId;
    private String areaName;
    /**
     * Decoded as a nested Rsp_Machine object.
     */
    private Rsp_Machine machine;

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public Rsp_Machine getMachine() {
        return machine;
    }

    public void setMachine(Rsp_Machine machine) {
        this.machine = machine;
    }
}
