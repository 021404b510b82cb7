/*
 * Draws one day as a horizontally scrolling timeline, with hour labels, filled bars for data
 * segments and a center line labeled with the date and the selected time. setDateTime fixes the
 * day's bounds in epoch seconds, and setData supplies the bars. Calls from code to set the time go
 * through updateTimeLine and a Handler message to doUpdateTimeLine, which scrolls. Drags call
 * scrollBy, and on release fling drives the Scroller through computeScroll. onScrollChanged keeps
 * mTimeLinePost and mCurrentTimeUnits in step with the scroll offset, and onScrollConfirm reports
 * the result to the listener. onSizeChanged must run before scrolling means anything, because the
 * pixel scale and scroll range stay 0 until then.
 */
package com.ab.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Scroller;

import com.ab.R;
import com.ab.util.DimensionUtil;
import com.ab.util.Log;
import com.ab.util.ResourceUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Horizontal one-day timeline. The scroll offset is the selected time: offset / mPixelsPerSecond
 * gives seconds since mBeginTime. The center line and the texts are drawn shifted by the offset, so they
 * stay at the visible center while the hour labels and bars move.
 */
public class TimeLineView extends View {
    private static String LOG_TAG = TimeLineView.class.getSimpleName();
    private Paint mPaint_currentDate; // 日期画笔
    private Paint mPaint_currentTime; // 当前时间画笔
    private Paint mPaint_timeLine; // 时间线画笔
    private Paint mPaint_TimeSegment; // 时间线小时画笔
    private Paint mPaint_TimeSegmentData; // 时间段画笔

    private int mDateTimeLineMargin; // 日期,时间与时间线间距
    private float mCurrentTimeLineMargin; // 当前时间与时间线间距
    private float mWidth;
    private float mHeight;
    private RectF mBounds;
    private static final String DATE_SHOW_FORMAT_STR = "yyyy-MM-dd"; // 需要显示的日期格式
    /**
     * Empty until setDateTime runs, so the date label draws nothing before that.
     */
    private String mDateTimeStr = ""; // 日期时间
    private static final int TIME_UNIT_PER_SEGMENT = 60 * 60; // 1小时:60*60,1分钟:60
    private static final int TIME_UNIT_SECONDS = 1; // 多少秒为一个基本单位(秒为:1,每分钟为:60)
    /**
     * Seconds since mBeginTime. It is derived from the scroll offset in setTimeLinePost, and then
     * overwritten with the exact value in doUpdateTimeLine.
     */
    private int mCurrentTimeUnits;
    /**
     * It is set in onSizeChanged and stays 0 until the view has a size.
     */
    private float mPixelsPerSecond; // 每秒占像素数
    /**
     * The current horizontal scroll offset in pixels. Drawing code adds it to x so that items stay
     * at the same place on screen while the canvas is scrolled.
     */
    private float mTimeLinePost = 0; // 时间线坐标

    /**
     * Written by onDrawCurrentTime and read by onDrawTimeSegment, so the hour labels sit below the
     * time text.
     */
    private float mDrawCurrentTimeMaxY; // 绘制当前时间时的最大Y坐标
    /**
     * Written by onDrawTimeSegment and used by onDrawTimeSegmentData as the top of the bars.
     */
    private float mDrawTimeSegmentMaxY; // 绘制时间段时的最大Y坐标

    private float mTimeSegmentWidth; // 每小一个时间段的宽度

    private static final String TIME_FORMAT_STR = "yyyy-MM-dd hh:mm:ss";
    private int mBeginTime; // 开始时间
    private int mEndTime; // 结束时间
    private List<DataSegment> mSegmentData = new ArrayList<DataSegment>();
    private static final int SEGMENTS_ONE_SCREEN = 5; // 一个屏幕可以看到多少时间段

    private boolean mDragAble = true;

    OnTimeConfirmListener mTimeConfirmListener; // 时间确认回调

    // ======================================================================
    public TimeLineView(Context context) {
        this(context, null);
    }

    public TimeLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // 设置间距为10dp
        mDateTimeLineMargin = DimensionUtil.dipToPix(getContext(), 10);
        mCurrentTimeLineMargin = DimensionUtil.dipToPix(getContext(), 10);
        mScroller = new Scroller(getContext());
        initPaints();
    }

    private void initPaints() {
        // 日期paint
        mPaint_currentDate = new Paint();
        mPaint_currentDate.setAntiAlias(true);
        Typeface typeface = Typeface.defaultFromStyle(Typeface.BOLD);
        mPaint_currentDate.setTypeface(typeface);
        mPaint_currentDate.setColor(Color.WHITE);
        float textSize = getContext().getResources().getDimensionPixelSize(R.dimen.font_bigger);
        mPaint_currentDate.setTextSize(textSize);
        // 时间paint
        mPaint_currentTime = new Paint();
        mPaint_currentTime.setAntiAlias(true);
        typeface = Typeface.defaultFromStyle(Typeface.BOLD);
        mPaint_currentTime.setTypeface(typeface);
        mPaint_currentTime.setColor(Color.WHITE);
        textSize = getContext().getResources().getDimensionPixelSize(R.dimen.font_bigger);
        mPaint_currentTime.setTextSize(textSize);
        // 时间线paint
        mPaint_timeLine = new Paint();
        mPaint_timeLine.setAntiAlias(true);
        mPaint_timeLine.setStyle(Paint.Style.STROKE);
        float width = DimensionUtil.dipToPix(getContext(), 3);
        mPaint_timeLine.setStrokeWidth(width);
        mPaint_timeLine.setColor(0xffcbd621);
        // 小时刻度paint
        mPaint_TimeSegment = new Paint();
        mPaint_TimeSegment.setAntiAlias(true);
        typeface = Typeface.defaultFromStyle(Typeface.NORMAL);
        textSize = getContext().getResources().getDimensionPixelSize(R.dimen.font_normal);
        mPaint_TimeSegment.setTextSize(textSize);
        mPaint_TimeSegment.setTypeface(typeface);
        mPaint_TimeSegment.setColor(0xffa4a4a4);
        // 时间段data paint
        mPaint_TimeSegmentData = new Paint();
        mPaint_TimeSegmentData.setAntiAlias(true);
        mPaint_TimeSegmentData.setColor(ResourceUtil.getColor(getContext(), R.color.theme_1));
        mPaint_TimeSegmentData.setStyle(Paint.Style.FILL);
    }

    /**
     * 设置时间轴显示数据
     * 
     * @param data
     */
    public void setData(List<DataSegment> data) {
        mSegmentData.clear(); // 清空本地数据,重新设置
        if (data != null && data.size() != 0) {
            mSegmentData.addAll(data);
        }
        postInvalidate();
    }

    /**
     * 设置日期
     * 
     * @param date
     */
    public void setDateTime(Date date) {
        // 格式化日期
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_SHOW_FORMAT_STR);
        // Uses the default time zone, so the day bounds below are local midnight and the last
        // second of that day.
        mDateTimeStr = simpleDateFormat.format(date);
        // 日期转换
        String beginTimeStr = mDateTimeStr + " 00:00:00";
        String endTimeStr = mDateTimeStr + " 23:59:59";
        simpleDateFormat = new SimpleDateFormat(TIME_FORMAT_STR);
        try {
            // Epoch milliseconds are divided by 1000 and stored as int seconds, which is the same
            // unit that DataSegment times and setCurrentTime use.
            mBeginTime = (int) (simpleDateFormat.parse(beginTimeStr).getTime() / 1000);
            mEndTime = (int) (simpleDateFormat.parse(endTimeStr).getTime() / 1000);
            // 设置当前时间单位为0
            mCurrentTimeUnits = 0;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        postInvalidate();
    }

    /**
     * 设置是否可拖动
     * 
     * @param dragAble
     */
    public void setDragAble(boolean dragAble) {
        this.mDragAble = dragAble;
    }

    public void setOnTimeConfirmListener(OnTimeConfirmListener listener) {
        this.mTimeConfirmListener = listener;
    }

    public void executeCurrentTime(int currentTime) {
        // Converts an absolute epoch second into seconds since the start of the day, before the
        // update is animated and confirmed.
        int currentSecond = currentTime - mBeginTime;
        executeCurrentSecond(currentSecond);
    }

    public void executeCurrentSecond(int currentSecond) {
        // Forces a rescroll even when the unit is unchanged, and asks doUpdateTimeLine to notify
        // the listener afterwards.
        updateTimeLine(currentSecond, true, true);
    }

    /**
     * 设置时间线当前时间
     * 
     * @param currentTime 需要显示或滚动到的时间
     */
    public void setCurrentTime(int currentTime) {
        int currentSecond = currentTime - mBeginTime;
        setCurrentSecond(currentSecond);
    }

    /**
     * 设置时间线当前时间秒
     * 
     * @param currentSecond 从开始时间到当前时间的秒数
     */
    public void setCurrentSecond(int currentSecond) {
        // Neither forced nor confirmed, so repeating the same second does nothing and the listener
        // is not called.
        updateTimeLine(currentSecond, false, false);
    }

    private void updateTimeLine(int currentSecond, boolean anim, boolean forceRescroll) {
        // 正在作手势操作或惯性滚动时间线时不允许自动滚动
        if (mTouching || mScrolling) {
            return;
        }
        int currentTimeUnits = currentSecond / TIME_UNIT_SECONDS;
        if (mCurrentTimeUnits == currentTimeUnits && !forceRescroll) {
            return;
        }

        // 滚动到指定
        Message msg = new Message();
        msg.arg1 = currentTimeUnits;
        msg.arg2 = anim ? 1 : 0;
        mUpdateTimeLineHandler.sendMessage(msg);
    }

    Handler mUpdateTimeLineHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int currentTimeUnits = msg.arg1;
            boolean anim = msg.arg2 == 1;
            doUpdateTimeLine(currentTimeUnits, anim);
        }
    };

    private void doUpdateTimeLine(int currentSecond, boolean anim) {
        int currentTimeUnits = currentSecond / TIME_UNIT_SECONDS;
        Log.d(LOG_TAG, "update time line second:%d", currentSecond);
        // 换算移动 currentSecond 秒所需的像素
        int scrollPost = (int) (currentSecond * mPixelsPerSecond / TIME_UNIT_SECONDS);

        // A running fling is stopped first. Otherwise computeScroll would keep moving the offset
        // away from the new target.
        if (!mScroller.isFinished()) {
            mScroller.abortAnimation();
        }

        // scrollTo clamps the offset. When the offset changes, onScrollChanged recomputes
        // mCurrentTimeUnits from whole pixels, so the exact units are set after it.
        scrollTo(scrollPost, 0);
        mCurrentTimeUnits = currentTimeUnits;
        postInvalidate();

        if (anim) {
            // Runs only for the execute paths, so the listener sees the time that was just
            // applied.
            onScrollConfirm();
        }
    }

    private void setTimeLinePost(float post) {
        mTimeLinePost = post;
        // The inverse of the pixel scale. At 0.1 px per second, an offset of 3600 px gives 36000
        // units.
        mCurrentTimeUnits = (int) (post / mPixelsPerSecond);
    }

    public List<DataSegment> getSegmentData() {
        return mSegmentData;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The order of the draw calls below matters. The current time fixes the y of the hour
        // labels, those labels fix the top of the bars, and the line is drawn last so it lies on
        // top of the bars.
        super.onDraw(canvas);
        // 绘制日期
        onDrawCurrentDate(canvas);
        // 绘制当前时间
        onDrawCurrentTime(canvas);
        // 绘制小时
        onDrawTimeSegment(canvas);
        // 绘制时间段
        onDrawTimeSegmentData(canvas);
        // 绘制时间线
        onDrawTimeLine(canvas);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Get view size
        mWidth = getMeasuredWidth();
        mHeight = getMeasuredHeight();
        mBounds = new RectF(0, 0, mWidth, mHeight);
        // 计算时间段宽度
        mTimeSegmentWidth = mWidth / SEGMENTS_ONE_SCREEN;
        // 计算每秒所占像素
        mPixelsPerSecond = mWidth / (SEGMENTS_ONE_SCREEN * TIME_UNIT_PER_SEGMENT);
        // In the layout editor, fake data is built so the preview shows something: five segments
        // from now, each 1500 s long and starting 2000 s apart.
        if (isInEditMode()) {
            Date dateTime = new Date();
            List<DataSegment> data = new ArrayList<DataSegment>();
            for (int i = 0; i < SEGMENTS_ONE_SCREEN; i++) {
                DataSegment segment = new DataSegment();
                segment.beginTime = (int) (dateTime.getTime() / 1000) + i * 2000;
                segment.endTime = segment.beginTime + 1500;
                data.add(segment);
            }
            setDateTime(dateTime);
            setData(data);
            executeCurrentTime((int) (dateTime.getTime() / 1000));
        }
        // 计算总滚动像素
        totalScrollPix = (int) (24 * 60 * 60 * mPixelsPerSecond);
    }

    void onDrawCurrentDate(Canvas canvas) {
        // 绘制日期位置
        Rect textBounds = new Rect();
        mPaint_currentDate.getTextBounds(mDateTimeStr, 0, mDateTimeStr.length(), textBounds);
        Paint.FontMetrics fontMetrics = mPaint_currentDate.getFontMetrics();
        // Right-aligns the date so it ends one margin to the left of the center line.
        float x = mBounds.centerX() - textBounds.width() - mDateTimeLineMargin + mTimeLinePost;
        float y = -fontMetrics.ascent;
        canvas.drawText(mDateTimeStr, x, y, mPaint_currentDate);
    }

    void onDrawCurrentTime(Canvas canvas) {
        // Turns seconds since midnight into h:m:s. For example, 45296 becomes 12:34:56. The hour
        // is not wrapped, so the end of the range shows 24:00:00.
        int currentTimeSeconds = mCurrentTimeUnits * TIME_UNIT_SECONDS;
        int seconds = currentTimeSeconds % 60;
        int minute = (currentTimeSeconds / 60) % 60;
        int hour = (currentTimeSeconds / 60) / 60;
        String timeStr = String.format("%02d:%02d:%02d", hour, minute, seconds);
        // 绘制时间位置
        Rect textBounds = new Rect();
        mPaint_currentTime.getTextBounds(timeStr, 0, timeStr.length(), textBounds);
        Paint.FontMetrics fontMetrics = mPaint_currentTime.getFontMetrics(); // 获取字体数据
        float x = mBounds.centerX() + mCurrentTimeLineMargin + mTimeLinePost; // 获取计算好时间的X坐标
        float y = -fontMetrics.ascent; // 获取计算好时间的y坐标
        canvas.drawText(timeStr, x, y, mPaint_currentTime); // 绘制
        // Adds the text height below the baseline. onDrawTimeSegment reads this value later in the
        // same frame.
        mDrawCurrentTimeMaxY = y + textBounds.height(); // 当前时间的高度在绘制时间段时需要用到
    }

    // 绘制时间线
    void onDrawTimeLine(Canvas canvas) {
        float x = mBounds.centerX() + mTimeLinePost;
        canvas.drawLine(x, 0, x, mHeight, mPaint_timeLine);
    }

    // 绘制时间线上面时间段
    void onDrawTimeSegment(Canvas canvas) {
        String str = "00:00";
        Rect bounds = new Rect();
        mPaint_TimeSegment.getTextBounds(str, 0, 5, bounds); // 获取绘制文本大小,用于设置时间文本居中显示
        // Hour labels are placed from the center at scroll offset 0, so 00:00 sits under the
        // center line when the offset is 0. They are not shifted by mTimeLinePost, which makes
        // them move with the scroll.
        float startX = mBounds.centerX();
        float text_post_top = DimensionUtil.dipToPix(getContext(), 5); // 设置时间距时间线的上间距
        float y = text_post_top + mDrawCurrentTimeMaxY; // 计算出时间最大Y坐标
        // Halving the width of the label text centers each label on its hour position.
        float startXOffset = bounds.width() / 2;
        // There are 25 labels, from 00:00 to 24:00. The last one marks the end of the day at the
        // far end of the scroll range.
        for (int i = 0; i <= 24; i++) {
            canvas.drawText(String.format("%02d:00", i), startX - startXOffset, y, mPaint_TimeSegment);
            startX += mTimeSegmentWidth;
        }
        // 时间段的最大Y坐标
        mDrawTimeSegmentMaxY = y + bounds.height();
    }

    // 绘制时间段数据
    void onDrawTimeSegmentData(Canvas canvas) {
        float startX = mBounds.centerX();
        float topY = mDrawTimeSegmentMaxY;
        float height = mHeight - topY;
        for (DataSegment segment : mSegmentData) {
            float width = (segment.getEndTime() - segment.getBeginTime()) * mPixelsPerSecond;
            // For example, a segment starting 3600 s after mBeginTime and lasting 1800 s, at 0.1
            // px per second, is drawn at center + 360 px with a width of 180 px.
            float x = startX + (segment.getBeginTime() - mBeginTime) * mPixelsPerSecond;
            canvas.drawRect(new RectF(x, topY, x + width, topY + height), mPaint_TimeSegmentData);
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mDragAble) {
            // Returning false lets a non-draggable timeline pass touches on to its parent.
            return false;
        }

        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mTouching = true;
                mLastMotionX = event.getX();
                // Touching during a fling stops it at once, so the drag continues from where the
                // fling stopped.
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Last minus current x, so dragging the finger to the right gives a negative delta
                // and moves back toward earlier times.
                int deltaX = (int) (mLastMotionX - event.getX());
                mLastMotionX = event.getX();
                scrollBy(deltaX, 0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The velocity is in pixels per second. fling negates it because content follows
                // the finger while the scroll offset moves the opposite way.
                mVelocityTracker.computeCurrentVelocity(1000);
                int initialVelocity = (int) mVelocityTracker.getXVelocity();
                fling(initialVelocity);
                // The tracker is released on each up or cancel and obtained again on the next
                // event.
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                mTouching = false;
                break;
        }
        return true;
    }

    float mLastMotionX;
    private int totalScrollPix;
    VelocityTracker mVelocityTracker;
    Scroller mScroller;
    boolean mScrolling = false;
    boolean mTouching = false;

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), 0);
            postInvalidate();
        } else if (!mTouching) {
            if (mScrolling) {
                mScrolling = false;
                onScrollConfirm();
                Log.d(LOG_TAG, "scroll finish");
            }
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        setTimeLinePost(l);
    }

    /**
     * 时间滚动确认处理
     */
    private void onScrollConfirm() {
        // 获取当前
        int currentTime = mBeginTime + mCurrentTimeUnits * TIME_UNIT_SECONDS;
        if (mTimeConfirmListener != null) {
            DataSegment selectSegment = null;
            for (int i = 0; i < mSegmentData.size(); i++) {
                DataSegment segment = mSegmentData.get(i);
                // Both ends are inclusive, and the first matching segment in list order wins.
                if (currentTime >= segment.getBeginTime() && currentTime <= segment.getEndTime()) {
                    selectSegment = segment;
                    break;
                }
            }
            // When no segment holds the time, the first segment is reported instead. When the list
            // is empty, the listener is not called.
            if (selectSegment == null) {
                if (mSegmentData != null && mSegmentData.size() > 0) {
                    selectSegment = mSegmentData.get(0);
                }
            }
            if (selectSegment != null) {
                mTimeConfirmListener.onTimeConfirm(currentTime, selectSegment);
            }
        }
    }

    private void fling(int initialVelocity) {
        Log.d(LOG_TAG, "fling :" + initialVelocity);
        // This is set even at zero velocity, so releasing after a plain drag still leads to a
        // confirmation once the Scroller reports that it has finished.
        mScrolling = true;
        // The fling is bounded to [0, totalScrollPix] horizontally and locked vertically.
        mScroller.fling(getScrollX(), getScrollY(), -initialVelocity, 0, 0, totalScrollPix, 0, 0);
        postInvalidate();
    }

    @Override
    public void scrollTo(int x, int y) {
        // Every scroll path passes through here, including scrollBy, the fling steps and
        // doUpdateTimeLine. The offset therefore always stays within the day.
        if (x > totalScrollPix) {
            x = totalScrollPix;
        }
        if (x < 0) {
            x = 0;
        }
        super.scrollTo(x, y);
    }

    // ====================================DataSegment==================================================================

    public static class DataSegment {
        private int beginTime;
        private int endTime;

        public int getBeginTime() {
            return beginTime;
        }

        public void setBeginTime(int beginTime) {
            this.beginTime = beginTime;
        }

        public int getEndTime() {
            return endTime;
        }

        public void setEndTime(int endTime) {
            this.endTime = endTime;
        }
    }

    /**
     * 时间确认回调
     */
    public interface OnTimeConfirmListener {
        /**
         * timeInSeconds is an absolute epoch second, not an offset from the start of the day.
         */
        public void onTimeConfirm(int timeInSeconds, DataSegment segment);
    }

}
