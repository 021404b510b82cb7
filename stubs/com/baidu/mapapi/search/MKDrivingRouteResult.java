// Stand-in for the Baidu map 2.x driving route result (MKDrivingRouteResult).
package com.baidu.mapapi.search;

import java.util.ArrayList;
import java.util.List;

public class MKDrivingRouteResult {
    private final List<MKRoutePlan> mPlans = new ArrayList<>();

    public MKRoutePlan getPlan(int index) {
        return mPlans.get(index);
    }
}
