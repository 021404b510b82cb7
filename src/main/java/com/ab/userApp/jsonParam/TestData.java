/*
 * Pairs an area name with one Rsp_Machine; both start null and are stored and returned as given,
 * with no copying or checks.
 */
package com.ab.userApp.jsonParam;

import com.ab.jsonEntity.Rsp_Machine;

public class TestData {
    private String areaName;

    private Rsp_Machine machine;

    public Rsp_Machine getMachine() {
        return machine;
    }

    public void setMachine(Rsp_Machine machine) {
        this.machine = machine;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }
}
