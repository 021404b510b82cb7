/*
 * Wraps a list of Rsp_Machine entries; getMachines returns the stored list itself, so edits to it
 * change this object.
 */
package com.ab.userApp.jsonParam;

import com.ab.jsonEntity.Rsp_Machine;

import java.util.ArrayList;

/**
 * desc: 设备列表实体(设备信息状态相关)
 */

public class MachineList {

    /**
     * 设备实体
     */
    private ArrayList<Rsp_Machine> machines;

    public ArrayList<Rsp_Machine> getMachines() {
        return machines;
    }

    public void setMachines(ArrayList<Rsp_Machine> machines) {
        this.machines = machines;
    }
}
