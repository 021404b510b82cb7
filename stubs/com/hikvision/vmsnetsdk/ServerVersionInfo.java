// Stand-in for the VMSNetSDK platform version record (ServerVersionInfo).
package com.hikvision.vmsnetsdk;

public class ServerVersionInfo {
    public String platformID;
    public String platformVersion;
    public String MSPVersion;
    public String MAGVersion;
    public String VTDUVersion;
    public String PTZProxyVersion;
    public String VMSVersion;
}
