// Stand-in for the VMSNetSDK live stream addresses (RealPlayURL).
package com.hikvision.vmsnetsdk;

public class RealPlayURL {
    public String url1;
    public String url2;
}
