// Stand-in for the Baidu map 2.x overlay base type kept in MapView.getOverlays().
package com.baidu.mapapi.map;

public abstract class Overlay {
}
