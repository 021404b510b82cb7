// Stand-in for the VMSNetSDK login result (ServInfo): the session and the platform's service addresses.
package com.hikvision.vmsnetsdk;

public class ServInfo {
    public String sessionID;
    public ServAddr ptzProxyInfo = new ServAddr();
    public ServAddr magInfo = new ServAddr();
    public ServAddr vtduInfo = new ServAddr();
    public ServAddr picServerInfo = new ServAddr();

    public static class ServAddr {
        public String servAddr;
        public int servPort;
    }
}
