/*
 * The state lives in one boolean, mOpened, which drawing reads and clicks only report. The track
 * is painted in the theme colour when on and light grey when off, with a white knob at the
 * matching end.
 */
package com.ab.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ab.R;
import com.ab.util.DimensionUtil;

/**
 * On/off switch. A tap does not flip it: it asks the listener (toggleToOn or toggleToOff), and the
 * listener flips it with toggleSwitch once the change is accepted. setOpened sets the state
 * without asking.
 */
public class SwitchView extends View {

    public interface OnStateChangedListener {
        void toggleToOn(SwitchView view);

        void toggleToOff(SwitchView view);
    }

    private boolean mOpened = false;
    private OnStateChangedListener mListener;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF mRect = new RectF();

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        mListener = listener;
    }

    public boolean isOpened() {
        return mOpened;
    }

    public void setOpened(boolean opened) {
        mOpened = opened;
        invalidate();
    }

    /**
     * Calls setOpened, so it also repaints and never calls the listener.
     */
    public void toggleSwitch(boolean opened) {
        setOpened(opened);
    }

    @Override
    public boolean performClick() {
        // The superclass call runs any plain OnClickListener before the state listener is asked.
        super.performClick();
        if (mListener != null) {
            if (mOpened) {
                mListener.toggleToOff(this);
            } else {
                mListener.toggleToOn(this);
            }
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The default size is 50 x 30 dp; resolveSize keeps it within an AT_MOST limit or replaces
        // it with an EXACTLY size.
        int w = resolveSize(DimensionUtil.dipToPix(getContext(), 50), widthMeasureSpec);
        int h = resolveSize(DimensionUtil.dipToPix(getContext(), 30), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight();
        // The radius is half the height, giving fully rounded ends; e.g. 30 dp tall gives 15 dp
        // corners and a 13 dp knob after the 2 dp inset.
        float r = h / 2;
        mRect.set(0, 0, w, h);
        mPaint.setColor(mOpened ? getResources().getColor(R.color.theme_1) : 0xffcccccc);
        // Alpha is set after setColor because setColor resets it. The later setColor(WHITE)
        // restores full alpha, so only the track dims when disabled.
        mPaint.setAlpha(isEnabled() ? 255 : 100);
        canvas.drawRoundRect(mRect, r, r, mPaint);
        // The knob centre sits one radius in from the right edge when on and from the left edge
        // when off.
        float cx = mOpened ? w - r : r;
        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(cx, r, r - DimensionUtil.dipToPix(getContext(), 2), mPaint);
    }
}
