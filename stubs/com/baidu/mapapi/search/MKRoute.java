// Stand-in for the Baidu map 2.x route (MKRoute).
package com.baidu.mapapi.search;

public class MKRoute {
}
