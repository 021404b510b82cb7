/*
 * Shows a short toast with the given text on the given context.
 */
package com.drarania.w20sdk.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts of the W20 screens.
 */
public class ToastUtils {

    public static void showShort(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
