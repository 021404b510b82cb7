// Stand-in for the secrui W20 SDK's DeviceUdpCallback: the devices that answered a scan.
package com.secrui.sdk.w20.bean;

import java.util.List;

public interface DeviceUdpCallback {
    void onReceiveUdpData(List<Device> object);
}
