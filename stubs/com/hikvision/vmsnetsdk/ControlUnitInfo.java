// Stand-in for the VMSNetSDK control unit record (ControlUnitInfo).
package com.hikvision.vmsnetsdk;

public class ControlUnitInfo {
    public int controlUnitID;
    public String name;
    public int parentID;
}
