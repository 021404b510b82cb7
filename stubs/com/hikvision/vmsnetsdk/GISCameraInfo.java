// Stand-in for the VMSNetSDK camera record with map position (GISCameraInfo).
package com.hikvision.vmsnetsdk;

import java.util.List;

public class GISCameraInfo {
    public String cameraID;
    public String name;
    public int type;
    public boolean isOnline;
    public String longitude;
    public String latitude;
    public int pointType;
    public String deviceName;
    public String deviceID;
    public List<Integer> userCapability;
}
