/*
 * Makes the frame visible on show() and hides it again after HIDE_DELAY ms unless show() is called
 * in between. One hide runnable is shared by show, hide and the attach and detach callbacks, so
 * removing it cancels whichever hide is pending.
 */
package com.ab.pvia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Overlay that hides itself 5 s after it is shown (and after it first appears).
 */
public class AutoHideView extends FrameLayout {
    private static final long HIDE_DELAY = 5000;

    private Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public AutoHideView(Context context) {
        super(context);
    }

    public AutoHideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isVisible() {
        return getVisibility() == VISIBLE;
    }

    public void show() {
        setVisibility(VISIBLE);
        // Cancels the earlier pending hide, so repeated show() calls restart the 5 s countdown
        // instead of stacking hides.
        removeCallbacks(mHideRunnable);
        postDelayed(mHideRunnable, HIDE_DELAY);
    }

    public void hide() {
        removeCallbacks(mHideRunnable);
        setVisibility(INVISIBLE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isVisible()) {
            // A view that is already VISIBLE when it is attached, for example from its layout,
            // starts its countdown here without a show() call.
            postDelayed(mHideRunnable, HIDE_DELAY);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops the pending hide so it does not fire after the view has left the window.
        removeCallbacks(mHideRunnable);
        super.onDetachedFromWindow();
    }
}
