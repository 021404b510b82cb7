// Stand-in for the secrui W20 SDK's DeviceCmdUtils: builds the commands UdpClient sends.
package com.secrui.sdk.w20.utils;

public class DeviceCmdUtils {
    public static final String CMD_SCAN_DEVICE = "SCAN_DEVICE";

    public static byte[] getScanDeviceCmd() {
        return CMD_SCAN_DEVICE.getBytes();
    }
}
