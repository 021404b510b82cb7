// Stand-in for the VMSNetSDK camera record with position (CameraInfoEx).
package com.hikvision.vmsnetsdk;

public class CameraInfoEx extends CameraInfo {
    public String longitude;
    public String latitude;
}
