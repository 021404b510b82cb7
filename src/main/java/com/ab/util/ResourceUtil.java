/*
 * Static wrappers that read a color, dimension or drawable by resource id through the given
 * context.
 */
package com.ab.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

public class ResourceUtil {

    public static int getColor(Context context, int colorId) {
        return ContextCompat.getColor(context, colorId);
    }

    public static float getDimen(Context context, int dimenId) {
        // getDimension returns the value already scaled to pixels for the current display, as a
        // float.
        return context.getResources().getDimension(dimenId);
    }

    public static Drawable getDrawable(Context context, int drawableId) {
        return ContextCompat.getDrawable(context, drawableId);
    }
}
