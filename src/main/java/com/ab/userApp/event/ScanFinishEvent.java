package com.ab.userApp.event;

/**
 * Posted when a machine was bound in guide mode; carries its id.
 */
public class ScanFinishEvent {
    private String machineId;

    public String getMachineId() {
        return machineId;
    }

    public void setMachineId(String machineId) {
        this.machineId = machineId;
    }
}
