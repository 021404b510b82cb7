package com.ab.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that can be pulled up to 100 dp past its top or bottom and springs back on release.
 */
public class BounceScrollView extends ScrollView {
    private static final int MAX_Y_OVER_SCROLL_DISTANCE = 100;

    private int mMaxYOverScrollDistance;

    public BounceScrollView(Context context) {
        this(context, null);
    }

    public BounceScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMaxYOverScrollDistance = (int) (context.getResources().getDisplayMetrics().density * MAX_Y_OVER_SCROLL_DISTANCE);
        setOverScrollMode(OVER_SCROLL_ALWAYS);
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
            int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // Only touch drags go past the edge; flings stop at it.
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX,
                isTouchEvent ? mMaxYOverScrollDistance : maxOverScrollY, isTouchEvent);
    }
}
