/*
 * Wraps a single machine index code string for a JSON body; the class carries no ignore-unknown
 * annotation.
 */
package com.ab.jsonEntity;

public class Rsp_MachineIndexCode {
   private String machineIndexCode;

    public String getMachineIndexCode() {
        return machineIndexCode;
    }

    public void setMachineIndexCode(String machineIndexCode) {
        this.machineIndexCode = machineIndexCode;
    }
}
