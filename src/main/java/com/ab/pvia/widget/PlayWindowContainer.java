package com.ab.pvia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;

import com.hikvision.open.hikvideoplayer.CustomRect;

/**
 * Frame around the video surface that reads its gestures: a single tap goes to the click
 * listener, a double tap to the digital-zoom listener (only while digital zoom is allowed). While a
 * scale listener is set, pinching zooms from 1x up to 10x and dragging moves the zoomed area; each
 * change reports the scale, and for 1x or more the whole window and the shown area, in view
 * pixels. Setting a scale listener starts again from 1x.
 */
public class PlayWindowContainer extends FrameLayout {

    public interface OnClickListener {
        void onClick();
    }

    public interface OnDigitalClickListener {
        void onDigitalClick();
    }

    public interface OnDigitalScaleChangeListener {
        void onDigitalScaleChange(float scale);

        void onDigitalRectChange(CustomRect oRect, CustomRect rect);
    }

    private static final float MAX_SCALE = 10;

    private OnClickListener mClickListener;
    private OnDigitalClickListener mDigitalListener;
    private OnDigitalScaleChangeListener mScaleListener;
    private boolean mAllowOpenDigitalZoom = false;
    private float mScale = 1;
    private float mCenterX, mCenterY;
    private GestureDetector mGestureDetector;
    private ScaleGestureDetector mScaleDetector;

    public PlayWindowContainer(Context context) {
        this(context, null);
    }

    public PlayWindowContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mClickListener != null) {
                    mClickListener.onClick();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (mAllowOpenDigitalZoom && mDigitalListener != null) {
                    mDigitalListener.onDigitalClick();
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (mScaleListener != null && mScale > 1) {
                    mCenterX += distanceX / mScale;
                    mCenterY += distanceY / mScale;
                    notifyScale();
                }
                return true;
            }
        });
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (mScaleListener != null) {
                    mScale = Math.min(MAX_SCALE, mScale * detector.getScaleFactor());
                    notifyScale();
                }
                return true;
            }
        });
    }

    public void setOnClickListener(OnClickListener listener) {
        mClickListener = listener;
    }

    public void setOnDigitalListener(OnDigitalClickListener listener) {
        mDigitalListener = listener;
    }

    public void setOnScaleChangeListener(OnDigitalScaleChangeListener listener) {
        mScaleListener = listener;
        mScale = 1;
        mCenterX = getWidth() / 2f;
        mCenterY = getHeight() / 2f;
    }

    public void setAllowOpenDigitalZoom(boolean allow) {
        mAllowOpenDigitalZoom = allow;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        return true;
    }

    private void notifyScale() {
        OnDigitalScaleChangeListener listener = mScaleListener;
        listener.onDigitalScaleChange(mScale);
        // The listener may have closed the zoom, which drops it.
        if (mScale < 1 || mScaleListener != listener) {
            return;
        }
        float w = getWidth(), h = getHeight();
        float halfW = w / mScale / 2, halfH = h / mScale / 2;
        mCenterX = Math.max(halfW, Math.min(w - halfW, mCenterX));
        mCenterY = Math.max(halfH, Math.min(h - halfH, mCenterY));
        listener.onDigitalRectChange(new CustomRect(0, 0, w, h),
                new CustomRect(mCenterX - halfW, mCenterY - halfH, mCenterX + halfW, mCenterY + halfH));
    }
}
