// Stand-in for the Baidu map 2.x error "no map app that can navigate" (BaiduMapAppNotSupportNaviException).
package com.baidu.mapapi.navi;

public class BaiduMapAppNotSupportNaviException extends Exception {
    public BaiduMapAppNotSupportNaviException(String message) {
        super(message);
    }
}
