// Stand-in for the VMSNetSDK network line record (LineInfo).
package com.hikvision.vmsnetsdk;

public class LineInfo {
    public int lineID;
    public String lineName;
}
