// Stand-in for the Baidu map 2.x walking route result (MKWalkingRouteResult).
package com.baidu.mapapi.search;

public class MKWalkingRouteResult {
}
