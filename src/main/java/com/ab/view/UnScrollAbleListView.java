/*
 * A ListView that measures itself to the full height of its content instead of scrolling within a
 * limited height. It also allows a vertical overscroll of a fixed size that depends on screen
 * density.
 */
package com.ab.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ListView;

public class UnScrollAbleListView extends ListView {
    /**
     * Y轴过度滑动的距离
     */
    private static final int MAX_Y_OVER_SCROLL_DISTANCE = 200;

    private int mMaxYOverScrollDistance;

    public UnScrollAbleListView(Context context) {
        super(context);
        initBounceListView();
    }

    public UnScrollAbleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBounceListView();
    }

    public UnScrollAbleListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initBounceListView();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec keeps the mode in the top two bits, so the size is shifted down to fit.
        // AT_MOST with a huge limit makes the list report the height of all of its rows.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    /**
     * 初始化BounceListView，并获取相关配置
     */
    private void initBounceListView() {
        final DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        final float density = metrics.density;

        // The constant is scaled by density. For example, at density 2.0 the overscroll limit is
        // 400 px.
        mMaxYOverScrollDistance = (int) (density * MAX_Y_OVER_SCROLL_DISTANCE);
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
            int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // Only the vertical limit is replaced. All other arguments pass through unchanged.
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX,
                mMaxYOverScrollDistance, isTouchEvent);
    }
}
