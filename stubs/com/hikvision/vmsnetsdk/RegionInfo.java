// Stand-in for the VMSNetSDK region record (RegionInfo).
package com.hikvision.vmsnetsdk;

public class RegionInfo {
    public int regionID;
    public String name;
    public int parentID;
    public int controlUnitID;
}
