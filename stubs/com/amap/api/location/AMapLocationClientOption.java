// Stand-in for AMap's location options: the stand-in client always uses every enabled provider and keeps reporting until stopped, so the options are accepted and ignored.
package com.amap.api.location;

public class AMapLocationClientOption {
    public enum AMapLocationMode {
        Hight_Accuracy
    }

    public void setLocationMode(AMapLocationMode mode) {
    }

    public void setOnceLocationLatest(boolean onceLocationLatest) {
    }
}
