/*
 * Jackson bean pairing a nested Rsp_Camera with string fields of its machine. Unknown keys are
 * ignored and missing ones stay null.
 */
package com.ab.jsonEntity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A camera with the name, index code and validate code of its machine.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Rsp_CameraDetail {
    /**
     * Decoded as a full Rsp_Camera, brand code included.
     */
    private Rsp_Camera camera;
    private String machineName;
    private String machineIndexCode;
    /**
     * Kept as the plain string sent; nothing here checks or changes it.
     */
    private String validateCode;

    public Rsp_Camera getCamera() {
        return camera;
    }

    public void setCamera(Rsp_Camera camera) {
        this.camera = camera;
    }

    public String getMachineName() {
        return machineName;
    }

    public void setMachineName(String machineName) {
        this.machineName = machineName;
    }

    public String getMachineIndexCode() {
        return machineIndexCode;
    }

    public void setMachineIndexCode(String machineIndexCode) {
        this.machineIndexCode = machineIndexCode;
    }

    public String getValidateCode() {
        return validateCode;
    }

    public void setValidateCode(String validateCode) {
        this.validateCode = validateCode;
    }
}
