// Stand-in for the Baidu map 2.x clicked map label (MapPoi).
package com.baidu.mapapi.map;

public class MapPoi {
}
