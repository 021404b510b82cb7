package com.ab.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ab.R;
import com.ab.util.DimensionUtil;

/**
 * Loading dialog: a spinner over a message. showDelay only shows it if it is not dismissed before
 * the delay runs out, so short waits show nothing.
 */
public class DefaultProcessDialog extends Dialog {
    private TextView mMessageView;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mShowPending = false;
    private Runnable mShowRunnable = new Runnable() {
        @Override
        public void run() {
            mShowPending = false;
            show();
        }
    };

    public DefaultProcessDialog(Context context) {
        super(context, R.style.default_dialog);
        int padding = DimensionUtil.dipToPix(context, 20);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setPadding(padding, padding, padding, padding);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xcc000000);
        bg.setCornerRadius(DimensionUtil.dipToPix(context, 8));
        root.setBackground(bg);
        root.addView(new ProgressBar(context));
        mMessageView = new TextView(context);
        mMessageView.setTextColor(Color.WHITE);
        mMessageView.setPadding(0, padding / 2, 0, 0);
        root.addView(mMessageView);
        setContentView(root);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setMessage(String message) {
        mMessageView.setText(message);
    }

    /**
     * Shows the dialog after delayMillis unless dismiss comes first. A show already pending keeps
     * its time.
     */
    public void showDelay(long delayMillis) {
        if (mShowPending) {
            return;
        }
        mShowPending = true;
        mHandler.postDelayed(mShowRunnable, delayMillis);
    }

    /**
     * A pending delayed show counts as showing, so the caller's dismiss still cancels it.
     */
    @Override
    public boolean isShowing() {
        return mShowPending || super.isShowing();
    }

    @Override
    public void dismiss() {
        mHandler.removeCallbacks(mShowRunnable);
        mShowPending = false;
        super.dismiss();
    }
}
