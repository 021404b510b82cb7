// Stand-in for the Baidu map 2.x hand-off to a map app (BaiduMapNavigation): opens the destination in whichever app handles geo: links, and fails when none does.
package com.baidu.mapapi.navi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class BaiduMapNavigation {
    public static void openBaiduMapNavi(NaviPara para, Context context) throws BaiduMapAppNotSupportNaviException {
        double latitude = para.endPoint.getLatitudeE6() / 1e6;
        double longitude = para.endPoint.getLongitudeE6() / 1e6;
        String label = para.endName == null ? "" : "(" + Uri.encode(para.endName) + ")";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + latitude + "," + longitude + label));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            throw new BaiduMapAppNotSupportNaviException("no map app can navigate");
        }
    }
}
