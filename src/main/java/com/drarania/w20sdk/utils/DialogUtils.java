/*
 * Builds and dismisses the progress dialogs of the W20 screens.
 */
package com.drarania.w20sdk.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * Dialogs of the W20 screens.
 */
public class DialogUtils {

    /**
     * Returns the dialog unshown; the caller must call show.
     */
    public static ProgressDialog genProgressDialog(Context context, String message) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        return dialog;
    }

    public static void dismissDialog(Dialog dialog) {
        // A null or hidden dialog is skipped, so a second call does no harm.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
