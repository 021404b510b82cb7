// Stand-in for the SADP device network parameters (SADP_DEV_NET_PARAM).
package com.hikvision.sadp;

public class SADP_DEV_NET_PARAM {
    public byte byDhcpEnabled;
    public int wPort;
    public int wHttpPort;
    public byte[] szIPv6Address;
    public byte[] szIPv6Gateway;
}
