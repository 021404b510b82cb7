// Stand-in for the Baidu map 2.x shapes overlay (GraphicsOverlay): keeps its graphics under the ids it hands out.
package com.baidu.mapapi.map;

import java.util.LinkedHashMap;
import java.util.Map;

public class GraphicsOverlay extends Overlay {
    private final Map<Long, Graphic> mGraphics = new LinkedHashMap<>();
    private long mLastId;

    public GraphicsOverlay(MapView mapView) {
    }

    public long setData(Graphic graphic) {
        mGraphics.put(++mLastId, graphic);
        return mLastId;
    }
}
