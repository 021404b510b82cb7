// Stand-in for the Baidu map 2.x bus line result (MKBusLineResult).
package com.baidu.mapapi.search;

public class MKBusLineResult {
}
