// Stand-in for the VMSNetSDK device record (DeviceInfo).
package com.hikvision.vmsnetsdk;

public class DeviceInfo {
    public String deviceIP;
    public int devicePort;
    public String userName;
    public int deviceType;
    public String deviceSupplier;
}
