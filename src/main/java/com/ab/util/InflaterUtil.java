/*
 * Inflates layouts without a parent view, from a given context or from BaseApp's application
 * context.
 */
package com.ab.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.ab.base.BaseApp;

public class InflaterUtil {
    public static View inflate(Context ctx, int layoutId) {
        LayoutInflater inflater = getInflater(ctx);
        return inflate(inflater, layoutId);
    }

    public static View inflate(int layoutId) {
        LayoutInflater inflater = getInflater();
        return inflate(inflater, layoutId);
    }

    public static View inflate(LayoutInflater inflater, int layoutId) {
        // With a null root the layout's root params are ignored, so callers such as TestItem
        // supply their own LayoutParams when adding the view.
        return inflater.inflate(layoutId, null);
    }

    public static LayoutInflater getInflater() {
        return getInflater(BaseApp.getInstance().getApplicationContext());
    }

    public static LayoutInflater getInflater(Context ctx) {
        return LayoutInflater.from(ctx);
    }
}
