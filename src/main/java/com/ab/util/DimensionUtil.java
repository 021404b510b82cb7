/*
 * Converts dip and sp values to pixels by the screen density, with Context and View overloads that
 * all reach the Resources version.
 */
package com.ab.util;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

public class DimensionUtil {
    /**
     * dip转换成px
     */
    public static int dipToPix(Context context, float dip) {
        return dipToPix(context.getResources(), dip);
    }

    public static int dipToPix(View v, float dip) {
        return dipToPix(v.getResources(), dip);
    }

    public static int dipToPix(Resources resources, float dip) {
        final float scale = resources.getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to nearest: 3 dip at density 1.5 gives 4.5 + 0.5, so 5
        // px.
        return (int) ((dip * scale) + 0.5f);
    }

    public static float spToPix(Context context, float sp) {
        return spToPix(context.getResources(), sp);
    }

    public static float spToPix(View v, float sp) {
        return spToPix(v.getResources(), sp);
    }

    public static float spToPix(Resources resources, float sp) {
        // 获取实际的像素
        float scaledDensity = resources.getDisplayMetrics().density;
        // Unlike dipToPix, the product is returned without rounding.
        return sp * scaledDensity;
    }
}
