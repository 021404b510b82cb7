// Stand-in for the Baidu map 2.x drawing style (Symbol): keeps the surface style set on it.
package com.baidu.mapapi.map;

public class Symbol {
    private Color mSurfaceColor;
    private int mSurfaceStatus;
    private int mLineWidth;

    public void setSurface(Color color, int status, int lineWidth) {
        mSurfaceColor = color;
        mSurfaceStatus = status;
        mLineWidth = lineWidth;
    }

    public class Color {
        public int red;
        public int green;
        public int blue;
        public int alpha;
    }
}
