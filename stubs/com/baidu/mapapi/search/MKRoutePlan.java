// Stand-in for the Baidu map 2.x route plan (MKRoutePlan): the routes of one plan.
package com.baidu.mapapi.search;

import java.util.ArrayList;
import java.util.List;

public class MKRoutePlan {
    private final List<MKRoute> mRoutes = new ArrayList<>();

    public MKRoute getRoute(int index) {
        return mRoutes.get(index);
    }
}
