/*
 * Two values define what is visible: mCurrentTime is the time at the centre and mSpan is the
 * milliseconds across the width, and each draw derives the window from them. Segments are stored
 * as begin and end millis pairs, parsed once when added. A drag shifts mCurrentTime by the dragged
 * pixels times mSpan per width, and pinching changes mSpan through setSpan, which clamps it and
 * fires the limit callbacks. setCurrentTime calls from playback are dropped while mMoving is set,
 * so they do not fight the finger.
 */
package com.ab.pvia;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.ab.R;
import com.ab.util.DimensionUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Horizontal playback time bar. The centre line marks the current time; recorded segments are
 * drawn as bars under the tick scale. Dragging moves the time (reported while moving and once on
 * release), pinching zooms between 5 minutes and 24 hours across the width. Touch is ignored while
 * disabled.
 */
public class TimeBarView extends View {

    public interface TimePickedCallBack {
        /**
         * Sent on every step of a drag, together with onMoveTimeCallback, with the same time.
         */
        void onBarMoving(long currentTime);

        /**
         * Sent once when a drag ends with ACTION_UP or ACTION_CANCEL, and only if the bar actually
         * moved.
         */
        void onTimePickedCallback(long currentTime);

        void onMoveTimeCallback(long currentTime);

        /**
         * Sent when setSpan clamps to MIN_SPAN coming from a different span; pinching again at the
         * limit does not repeat it.
         */
        void onMaxScale();

        /**
         * Sent when setSpan clamps to MAX_SPAN coming from a different span, with the same
         * no-repeat rule.
         */
        void onMinScale();
    }

    /**
     * Most zoomed in: 300000 ms across the width.
     */
    private static final long MIN_SPAN = 5 * 60 * 1000L;
    private static final long MAX_SPAN = 24 * 60 * 60 * 1000L;
    /**
     * Tick spacings from 1 minute to 4 hours in ascending order. onDraw takes the first one at
     * least 60 dp wide, or the last one if none is.
     */
    private static final long[] TICK_STEPS = {60 * 1000L, 5 * 60 * 1000L, 10 * 60 * 1000L, 30 * 60 * 1000L,
            60 * 60 * 1000L, 2 * 60 * 60 * 1000L, 4 * 60 * 60 * 1000L};

    private long mCurrentTime = System.currentTimeMillis();
    /**
     * Milliseconds shown across the whole width.
     */
    private long mSpan = 2 * 60 * 60 * 1000L;
    /**
     * Each entry is {begin, end} in epoch millis; a time that cannot be parsed becomes 0.
     */
    private List<long[]> mSegments = new ArrayList<>();
    private TimePickedCallBack mCallBack;

    private Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mSegmentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Both formats use the default time zone, which matches the local alignment of the ticks in
     * onDraw.
     */
    private SimpleDateFormat mTickFormat = new SimpleDateFormat("HH:mm", Locale.US);
    private SimpleDateFormat mTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    private ScaleGestureDetector mScaleDetector;
    /**
     * Set from the first real drag step until the finger lifts; it blocks setCurrentTime and
     * decides whether the final pick is reported.
     */
    private boolean mMoving = false;
    /**
     * X of the last point used for drag deltas. It is also updated during pinches, so the end of a
     * pinch does not make the time jump.
     */
    private float mLastX;

    public TimeBarView(Context context) {
        this(context, null);
    }

    public TimeBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLinePaint.setColor(Color.LTGRAY);
        mLinePaint.setStrokeWidth(DimensionUtil.dipToPix(context, 1));
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(DimensionUtil.spToPix(context, 11));
        mSegmentPaint.setColor(getResources().getColor(R.color.theme_1));
        mCenterPaint.setColor(Color.YELLOW);
        mCenterPaint.setStrokeWidth(DimensionUtil.dipToPix(context, 2));
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Spreading the fingers gives a factor above 1 and so a smaller span (zoom in).
                // Example: a 2 h span with factor 1.2 becomes 100 min.
                setSpan((long) (mSpan / detector.getScaleFactor()));
                return true;
            }
        });
    }

    public void setTimeBarCallback(TimePickedCallBack callBack) {
        mCallBack = callBack;
    }

    /**
     * Appends to the segments already held; nothing in this class clears them.
     */
    public void addFileInfoList(List<RecordSegment> segments) {
        for (RecordSegment segment : segments) {
            // Parsed once here, so onDraw compares plain longs.
            mSegments.add(new long[]{CalendarUtil.yyyy_MM_dd_T_HH_mm_SSSZToLong(segment.getBeginTime()),
                    CalendarUtil.yyyy_MM_dd_T_HH_mm_SSSZToLong(segment.getEndTime())});
        }
        invalidate();
    }

    /**
     * Ignored while the user drags the bar.
     */
    public void setCurrentTime(long time) {
        if (mMoving) {
            return;
        }
        mCurrentTime = time;
        invalidate();
    }

    /**
     * Zooms in as far as it goes.
     */
    public void zoomMax() {
        setSpan(MIN_SPAN);
    }

    private void setSpan(long span) {
        // Clamps the span to MIN_SPAN..MAX_SPAN. The callback fires only on the first arrival at a
        // limit, because on later calls mSpan already equals it.
        if (span <= MIN_SPAN) {
            span = MIN_SPAN;
            if (mSpan != MIN_SPAN && mCallBack != null) {
                mCallBack.onMaxScale();
            }
        } else if (span >= MAX_SPAN) {
            span = MAX_SPAN;
            if (mSpan != MAX_SPAN && mCallBack != null) {
                mCallBack.onMinScale();
            }
        }
        mSpan = span;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // Returning false lets the touch reach the views beneath.
            return false;
        }
        // Every event goes to the detector first, so a pinch is recognised while the drag handling
        // below runs.
        mScaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // During a pinch the pointer is only tracked, so zooming does not also drag the
                // time.
                if (event.getPointerCount() > 1 || mScaleDetector.isInProgress()) {
                    mLastX = event.getX();
                    break;
                }
                float dx = event.getX() - mLastX;
                if (dx != 0 && getWidth() > 0) {
                    mMoving = true;
                    mLastX = event.getX();
                    // Dragging right (dx > 0) moves back in time. Example: width 1000 px, span 2 h
                    // = 7200000 ms, and dx 10 px moves the time 72000 ms earlier.
                    mCurrentTime -= (long) (dx * mSpan / getWidth());
                    invalidate();
                    if (mCallBack != null) {
                        mCallBack.onBarMoving(mCurrentTime);
                        mCallBack.onMoveTimeCallback(mCurrentTime);
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When one of two fingers lifts, tracking continues from the one that stays: index
                // 1 if index 0 lifted, otherwise index 0. This keeps the next move from jumping.
                mLastX = event.getX(event.getActionIndex() == 0 ? 1 : 0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A tap with no movement reports no pick.
                if (mMoving) {
                    mMoving = false;
                    if (mCallBack != null) {
                        mCallBack.onTimePickedCallback(mCurrentTime);
                    }
                }
                break;
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is 60 dp unless the parent's spec fixes or limits it.
        int h = resolveSize(DimensionUtil.dipToPix(getContext(), 60), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        // Nothing to draw before layout; this also keeps a zero width out of msPerPx.
        if (w == 0) {
            return;
        }
        // Translucent black background behind the bar.
        canvas.drawColor(0x99000000);
        float msPerPx = (float) mSpan / w;
        // The window is centred on mCurrentTime; for example, centre 12:00 with a 2 h span shows
        // 11:00 to 13:00.
        long left = mCurrentTime - mSpan / 2;
        long right = left + mSpan;

        // recorded segments along the bottom half
        float barTop = h * 0.6f, barBottom = h * 0.9f;
        for (long[] seg : mSegments) {
            // Segments wholly outside the window are skipped; partly visible ones are clipped to
            // 0..w below.
            if (seg[1] < left || seg[0] > right) {
                continue;
            }
            float x0 = Math.max(0, (seg[0] - left) / msPerPx);
            float x1 = Math.min(w, (seg[1] - left) / msPerPx);
            canvas.drawRect(x0, barTop, x1, barBottom, mSegmentPaint);
        }

        // ticks at least 60 dp apart, labelled with the time of day
        long step = TICK_STEPS[TICK_STEPS.length - 1];
        for (long s : TICK_STEPS) {
            // Example: 2 h over 1080 px is about 6667 ms per px, so 10 min is 90 px and 30 min is
            // 270 px. With 60 dp = 180 px, the 30-minute step is chosen.
            if (s / msPerPx >= DimensionUtil.dipToPix(getContext(), 60)) {
                step = s;
                break;
            }
        }
        // Ticks are aligned in local time: add the zone offset, round, then take the offset off
        // again. This way the labels land on whole local minutes or hours.
        long offset = TimeZone.getDefault().getOffset(left);
        // Rounds to the first step multiple strictly after left; for example, local 11:20 with a
        // 30-minute step gives 11:30.
        long tick = ((left + offset) / step + 1) * step - offset;
        float tickTop = h * 0.45f;
        for (; tick <= right; tick += step) {
            float x = (tick - left) / msPerPx;
            canvas.drawLine(x, tickTop, x, barBottom, mLinePaint);
            // The label sits 4 px right of its line, with its baseline at the top of the tick.
            canvas.drawText(mTickFormat.format(new Date(tick)), x + 4, tickTop, mTextPaint);
        }

        // centre line and the current time above it
        canvas.drawLine(w / 2f, 0, w / 2f, h, mCenterPaint);
        String text = mTimeFormat.format(new Date(mCurrentTime));
        // Centred horizontally, with its baseline one text size plus 2 px below the top.
        canvas.drawText(text, w / 2f - mTextPaint.measureText(text) / 2, mTextPaint.getTextSize() + 2, mTextPaint);
    }
}
