/*
 * Draws one white circle per adapter page, centred in its own bounds, and repaints when the pager
 * reports a new selection. Until setViewPager is called, or while the pager has no adapter, the
 * count is 0 and nothing is drawn. The selected index in mCurrent comes from the pager when it is
 * attached, then from its page-change listener.
 */
package com.ab.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.ab.util.DimensionUtil;

/**
 * Row of dots under a ViewPager, one per page, with the current page's dot filled.
 */
public class CircleIndicator extends View {
    private ViewPager mViewPager;
    private int mCurrent = 0;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mRadius;
    private float mSpacing;

    public CircleIndicator(Context context) {
        this(context, null);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRadius = DimensionUtil.dipToPix(context, 4);
        mSpacing = DimensionUtil.dipToPix(context, 10);
        mPaint.setStrokeWidth(DimensionUtil.dipToPix(context, 1));
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        // Reads the current page now, because the listener only fires on later changes.
        mCurrent = viewPager.getCurrentItem();
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mCurrent = position;
                invalidate();
            }
        });
        // A layout pass is needed because the measured width depends on the page count.
        requestLayout();
        invalidate();
    }

    private int getCount() {
        if (mViewPager == null || mViewPager.getAdapter() == null) {
            return 0;
        }
        return mViewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        // Example: 3 pages, 4 dp radius and 10 dp spacing give 3*8 + 2*10 = 44 dp plus horizontal
        // padding. max(0, count-1) keeps zero pages at width 0 instead of negative.
        int w = (int) (count * mRadius * 2 + Math.max(0, count - 1) * mSpacing) + getPaddingLeft() + getPaddingRight();
        int h = (int) (mRadius * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getCount();
        float total = count * mRadius * 2 + Math.max(0, count - 1) * mSpacing;
        // Centres the row: x starts half the leftover width in from the left, plus one radius,
        // because drawCircle takes the centre point.
        float x = (getWidth() - total) / 2 + mRadius;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            if (i == mCurrent) {
                mPaint.setStyle(Paint.Style.FILL);
            } else {
                mPaint.setStyle(Paint.Style.STROKE);
            }
            mPaint.setColor(Color.WHITE);
            canvas.drawCircle(x, y, mRadius, mPaint);
            x += mRadius * 2 + mSpacing;
        }
    }
}
