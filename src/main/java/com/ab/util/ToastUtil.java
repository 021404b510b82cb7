package com.ab.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.ab.base.BaseApp;

/**
 * Short toasts on the application context; a call from another thread is posted to the main
 * thread.
 */
public class ToastUtil {

    public static void toastMsg(final String msg) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(BaseApp.getInstance(), msg, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(BaseApp.getInstance(), msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
