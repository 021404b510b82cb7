package com.ab.userApp.jsonParam;

/**
 * The machine to preview and whether its names may be edited.
 */
public class SecurityMachinePreviewParam {
    private String machineId;
    private boolean editAble;

    public String getMachineId() {
        return machineId;
    }

    public void setMachineId(String machineId) {
        this.machineId = machineId;
    }

    public boolean isEditAble() {
        return editAble;
    }

    public void setEditAble(boolean editAble) {
        this.editAble = editAble;
    }
}
