// Stand-in for the Baidu map 2.x transit route result (MKTransitRouteResult).
package com.baidu.mapapi.search;

public class MKTransitRouteResult {
}
