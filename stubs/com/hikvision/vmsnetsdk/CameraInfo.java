// Stand-in for the VMSNetSDK camera record (CameraInfo).
package com.hikvision.vmsnetsdk;

import java.util.List;

public class CameraInfo {
    public String cameraID;
    public String name;
    public int cameraType;
    public boolean isOnline;
    public boolean isPTZControl;
    public String deviceID;
    public int channelNo;
    public int collectedFlag;
    public int groupID;
    public int cascadeFlag;
    public List<Integer> userCapability;
    public List<Integer> recordPos;
    public String acsIP;
    public int acsPort;
}
