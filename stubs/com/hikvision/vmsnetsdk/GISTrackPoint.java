// Stand-in for the VMSNetSDK GPS track point (GISTrackPoint).
package com.hikvision.vmsnetsdk;

public class GISTrackPoint {
    public double lantuide;
    public double lontuide;
}
