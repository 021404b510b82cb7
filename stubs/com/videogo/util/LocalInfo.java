// Stand-in for the EZVIZ SDK's LocalInfo: screen sizes the app stores for the player views.
package com.videogo.util;

public class LocalInfo {
    private static final LocalInfo sInstance = new LocalInfo();
    private int mScreenWidth;
    private int mScreenHeight;
    private int mNavigationBarHeight;

    public static LocalInfo getInstance() {
        return sInstance;
    }

    public void setScreenWidthHeight(int width, int height) {
        mScreenWidth = width;
        mScreenHeight = height;
    }

    public void setNavigationBarHeight(int height) {
        mNavigationBarHeight = height;
    }

    public int getScreenHeight() {
        return mScreenHeight;
    }
}
