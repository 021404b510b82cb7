/*
 * Each method passes its value unchanged to the View setter of the same name, so calls read as
 * ViewHelper.setX(view, value). The class holds no state.
 */
package com.ab.helper;

import android.view.View;

/**
 * Static forms of the View transform setters.
 */
public class ViewHelper {

    /**
     * Alpha runs from 0 (fully transparent) to 1 (opaque), as View.setAlpha defines it.
     */
    public static void setAlpha(View view, float alpha) {
        view.setAlpha(alpha);
    }

    public static void setPivotX(View view, float pivotX) {
        view.setPivotX(pivotX);
    }

    public static void setPivotY(View view, float pivotY) {
        view.setPivotY(pivotY);
    }

    public static void setScaleX(View view, float scaleX) {
        view.setScaleX(scaleX);
    }

    public static void setScaleY(View view, float scaleY) {
        view.setScaleY(scaleY);
    }

    public static void setTranslationX(View view, float translationX) {
        view.setTranslationX(translationX);
    }
}
