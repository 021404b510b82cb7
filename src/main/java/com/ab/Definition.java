package com.ab;

public class Definition {

    /**
     * Screen orientation the app runs in, given to BaseApp.initApp.
     */
    public enum Orientation {
        PORTRAIT, LANDSCAPE
    }
}
