package com.ab.jsonEntity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Expiry notice: the machine it is about, its status (1 expired) and whether all have expired.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Rsp_ExpireMachine {
    private int status;
    private Rsp_Machine machine;
    private boolean totalExpire;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Rsp_Machine getMachine() {
        return machine;
    }

    public void setMachine(Rsp_Machine machine) {
        this.machine = machine;
    }

    public boolean isTotalExpire() {
        return totalExpire;
    }

    public void setTotalExpire(boolean totalExpire) {
        this.totalExpire = totalExpire;
    }
}
