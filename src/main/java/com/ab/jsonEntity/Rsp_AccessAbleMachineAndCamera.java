/*
 * Bundles a camera list and a machine list returned together in one JSON response, each with a
 * plain getter and setter.
 */
package com.ab.jsonEntity;

import java.util.List;

public class Rsp_AccessAbleMachineAndCamera {
    private List<Rsp_Camera> cameras;
    private List<Rsp_Machine> machines;

    public List<Rsp_Camera> getCameras() {
        return cameras;
    }

    public List<Rsp_Machine> getMachines() {
        return machines;
    }

    public void setCameras(List<Rsp_Camera> cameras) {
        this.cameras = cameras;
    }

    public void setMachines(List<Rsp_Machine> machines) {
        this.machines = machines;
    }
}
