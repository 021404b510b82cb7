/*
 * Machines of a user grouped into areas, plus machines not yet bound to any area.
 */
package com.ab.jsonEntity;

import java.util.List;

/**
 * Get user区设备信息
 *
 */
public class Rsp_UserMachines {
    /**
     * Fields are package-private, so classes in this package can read them directly; each stays
     * null when absent.
     */
    List<Rsp_Area> areaList;//区域列表
    List<Rsp_Machine> unbindAreaMachines;//未绑定区域机器

    public List<Rsp_Area> getAreaList() {
        return areaList;
    }

    public void setAreaList(List<Rsp_Area> areaList) {
        this.areaList = areaList;
    }

    public List<Rsp_Machine> getUnbindAreaMachines() {
        return unbindAreaMachines;
    }

    public void setUnbindAreaMachines(List<Rsp_Machine> unbindAreaMachines) {
        this.unbindAreaMachines = unbindAreaMachines;
    }
}
