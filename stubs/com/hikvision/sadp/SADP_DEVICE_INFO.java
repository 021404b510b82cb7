// Stand-in for the SADP found-device record (SADP_DEVICE_INFO): zero-padded byte fields as on the wire.
package com.hikvision.sadp;

public class SADP_DEVICE_INFO {
    public byte[] szSerialNO = new byte[48];
    public byte[] szMAC = new byte[20];
    /** the network parameters last set on the device */
    SADP_DEV_NET_PARAM netParam;
}
