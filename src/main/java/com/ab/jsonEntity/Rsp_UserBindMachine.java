package com.ab.jsonEntity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The id of the machine a user just bound.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Rsp_UserBindMachine {
    private String machineId;

    public String getMachineId() {
        return machineId;
    }

    public void setMachineId(String machineId) {
        this.machineId = machineId;
    }
}
