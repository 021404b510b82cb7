// Stand-in for the Baidu map 2.x engine listener (MKGeneralListener).
package com.baidu.mapapi;

public interface MKGeneralListener {
    void onGetNetworkState(int error);

    void onGetPermissionState(int error);
}
