// Stand-in for the Hikvision open video player's zoom rectangle (CustomRect).
package com.hikvision.open.hikvideoplayer;

public class CustomRect {
    private final float left;
    private final float top;
    private final float right;
    private final float bottom;

    public CustomRect(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
