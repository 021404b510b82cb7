/*
 * Plain bean carrying a machine's id, name, brand code and ownership flag, with one getter and
 * setter per field and no checks on the values.
 */
package com.ab.userApp.jsonParam;

/**
 * The machine MachineConfig edits and whether the user owns it.
 */
public class MachineConfigParam {
    private String machineId;
    private String machineName;
    /**
     * Integer rather than int, so an unset brand stays null instead of defaulting to 0.
     */
    private Integer machineBrand;
    private boolean owner;

    public String getMachineId() {
        return machineId;
    }

    public void setMachineId(String machineId) {
        this.machineId = machineId;
    }

    public String getMachineName() {
        return machineName;
    }

    public void setMachineName(String machineName) {
        this.machineName = machineName;
    }

    public Integer getMachineBrand() {
        return machineBrand;
    }

    public void setMachineBrand(Integer machineBrand) {
        this.machineBrand = machineBrand;
    }

    public boolean isOwner() {
        return owner;
    }

    public void setOwner(boolean owner) {
        this.owner = owner;
    }
}
