/*
 * Draws the barcode scanner overlay: a square framing rectangle, a dimming mask around it,
 * L-shaped corner marks just outside it, and a blinking horizontal laser across its middle. The
 * frame is recomputed in updateFramingRect, both from setupViewFinder and on every size change.
 * Nothing is drawn until that has run once, because onDraw returns while mFramingRect is null. The
 * laser keeps animating by scheduling its own redraw each frame, and mScannerAlpha carries the
 * blink phase from one draw to the next.
 */
package com.ab.userApp.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.ab.util.DimensionUtil;
import com.ab.util.ResourceUtil;
import com.elvinia.abuserclient.R;

import me.dm7.barcodescanner.core.IViewFinder;
import me.dm7.barcodescanner.core.ViewFinderView;

class MyViewFinderView extends ViewFinderView implements IViewFinder {

    /**
     * One blink cycle of eight laser alpha steps, rising to full opacity and falling back. Each
     * step lasts about 80 ms, so a full cycle takes roughly 640 ms plus drawing time.
     */
    private static final int[] SCANNER_ALPHA = {0, 64, 128, 192, 255, 192, 128, 64};


    Paint mLaserPaint;
    Paint mFinderMaskPaint;
    Paint mBorderPaint;
    Paint mBgPaint;
    /**
     * Index into SCANNER_ALPHA. It is advanced once per laser draw and wrapped with modulo.
     */
    int mScannerAlpha;

    /**
     * Stays null until updateFramingRect runs. onDraw and getFramingRect both depend on it.
     */
    Rect mFramingRect;

    /**
     * Thickness of each corner bar, read from a dimension resource and truncated to int.
     */
    int mBorderLineWidth;
    /**
     * Length of each corner bar, measured from the outer corner, so it includes the bar's
     * thickness.
     */
    int mBorderLineLength;

    public MyViewFinderView(Context context) {
        super(context);
        init();
    }

    public MyViewFinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mLaserPaint = new Paint();
        mLaserPaint.setColor(ResourceUtil.getColor(getContext(), R.color.scanner_laser));
        mLaserPaint.setStyle(Paint.Style.FILL);
        mFinderMaskPaint = new Paint();
        mFinderMaskPaint.setColor(ResourceUtil.getColor(getContext(), R.color.scanner_mask));
        mBorderPaint = new Paint();
        mBorderPaint.setColor(ResourceUtil.getColor(getContext(), R.color.scanner_border));
        mBorderPaint.setStyle(Paint.Style.FILL);

        mBorderLineWidth = (int) ResourceUtil.getDimen(getContext(), R.dimen.scanner_border_width);
        mBorderLineLength = (int) ResourceUtil.getDimen(getContext(), R.dimen.scanner_border_length);

        mBgPaint = new Paint();
        mBgPaint.setColor(Color.RED);
    }

    /**
     * Recomputes the frame and requests a redraw so the overlay matches the current view size.
     */
    @Override
    public void setupViewFinder() {
        updateFramingRect();
        invalidate();
    }

    @Override
    public Rect getFramingRect() {
        return mFramingRect;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Skips all drawing until a frame exists, so the draw helpers below can assume
        // mFramingRect is non-null.
        if (mFramingRect == null) {
            return;
        }

        drawViewFinderMask(canvas);
        drawViewFinderBorder(canvas);
        drawLaser(canvas);

    }

    /**
     * Covers everything outside the frame with four bands: above, left, right and below. The side
     * and bottom bands use the frame's right+1 and bottom+1 as edges.
     */
    public void drawViewFinderMask(Canvas canvas) {
        int width = canvas.getWidth();
        int height = canvas.getHeight();

        //draw the mask around the frame
        canvas.drawRect(0, 0, width, mFramingRect.top, mFinderMaskPaint);
        // Example for a frame of (100,200,604,704): the left band spans x 0..100 and y 200..705,
        // the right band starts at x 605, and the bottom band starts at y 705.
        canvas.drawRect(0, mFramingRect.top, mFramingRect.left, mFramingRect.bottom + 1, mFinderMaskPaint);
        canvas.drawRect(mFramingRect.right + 1, mFramingRect.top, width, mFramingRect.bottom + 1, mFinderMaskPaint);
        canvas.drawRect(0, mFramingRect.bottom + 1, width, height, mFinderMaskPaint);

    }

    /**
     * Each corner is two bars, one vertical and one horizontal, placed just outside the frame.
     * Example with width 4, length 20 and frame left 100, top 200: topline1 is (96,196,100,216), a
     * vertical bar, and topline2 is (96,196,116,200), a horizontal bar. Together they form the
     * top-left L.
     */
    public void drawViewFinderBorder(Canvas canvas) {

        Rect topline1 = new Rect(
                mFramingRect.left - mBorderLineWidth,
                mFramingRect.top - mBorderLineWidth,
                mFramingRect.left - mBorderLineWidth + mBorderLineWidth,
                mFramingRect.top - mBorderLineWidth + mBorderLineLength
        );

        Rect topline2 = new Rect(
                mFramingRect.left - mBorderLineWidth,
                mFramingRect.top - mBorderLineWidth,
                mFramingRect.left - mBorderLineWidth + mBorderLineLength,
                mFramingRect.top - mBorderLineWidth + mBorderLineWidth
        );

        // Top-right horizontal bar: it starts length-width inside the right edge. With frame right
        // 604 it spans x 588..608, so it ends flush with topline4's outer edge.
        Rect topline3 = new Rect(
                mFramingRect.right - (mBorderLineLength - mBorderLineWidth),
                mFramingRect.top - mBorderLineWidth,
                mFramingRect.right - (mBorderLineLength - mBorderLineWidth) + mBorderLineLength,
                mFramingRect.top - mBorderLineWidth + mBorderLineWidth
        );


        // Top-right vertical bar, lying just past the right edge: x 604..608 in the example.
        Rect topline4 = new Rect(
                mFramingRect.right,
                mFramingRect.top - mBorderLineWidth,
                mFramingRect.right + mBorderLineWidth,
                mFramingRect.top - mBorderLineWidth + mBorderLineLength
        );

        // Bottom-right vertical bar, ending width below the bottom edge so it meets topline6.
        Rect topline5 = new Rect(
                mFramingRect.right,
                mFramingRect.bottom - (mBorderLineLength - mBorderLineWidth),
                mFramingRect.right + mBorderLineWidth,
                mFramingRect.bottom - (mBorderLineLength - mBorderLineWidth) + mBorderLineLength
        );


        Rect topline6 = new Rect(
                mFramingRect.right - (mBorderLineLength - mBorderLineWidth),
                mFramingRect.bottom,
                mFramingRect.right - (mBorderLineLength - mBorderLineWidth) + mBorderLineLength,
                mFramingRect.bottom + mBorderLineWidth
        );


        // Bottom-left horizontal bar, starting width left of the frame so it lines up with
        // topline8.
        Rect topline7 = new Rect(
                mFramingRect.left - mBorderLineWidth,
                mFramingRect.bottom,
                mFramingRect.left - mBorderLineWidth + mBorderLineLength,
                mFramingRect.bottom + mBorderLineWidth
        );


        Rect topline8 = new Rect(
                mFramingRect.left - mBorderLineWidth,
                mFramingRect.bottom - (mBorderLineLength - mBorderLineWidth),
                mFramingRect.left - mBorderLineWidth + mBorderLineWidth,
                mFramingRect.bottom - (mBorderLineLength - mBorderLineWidth) + mBorderLineLength
        );

        //draw the border
        canvas.drawRect(topline1, mBorderPaint);
        canvas.drawRect(topline2, mBorderPaint);
        canvas.drawRect(topline3, mBorderPaint);
        canvas.drawRect(topline4, mBorderPaint);

        canvas.drawRect(topline5, mBorderPaint);
        canvas.drawRect(topline6, mBorderPaint);
        canvas.drawRect(topline7, mBorderPaint);
        canvas.drawRect(topline8, mBorderPaint);

    }

    /**
     * Each call uses the current alpha step and then advances it, so successive frames cycle
     * through SCANNER_ALPHA.
     */
    public void drawLaser(Canvas canvas) {
        // Draw a blinking laser line through the middle of the frame
        mLaserPaint.setAlpha(SCANNER_ALPHA[mScannerAlpha]);
        mScannerAlpha = (mScannerAlpha + 1) % SCANNER_ALPHA.length;
        // The vertical midpoint of the frame. E.g. top 200 and height 504 give 452.
        int middle = mFramingRect.height() / 2 + mFramingRect.top;
        // A 3-pixel-high bar, from middle-1 to middle+2, spanning the frame inset slightly from
        // both sides.
        canvas.drawRect(mFramingRect.left + 2, middle - 1, mFramingRect.right - 1, middle + 2, mLaserPaint);

        // Schedules a redraw in 80 ms of just the frame area padded by 10 px. This keeps the blink
        // running for as long as onDraw keeps reaching drawLaser.
        postInvalidateDelayed(
                80L,
                mFramingRect.left - 10,
                mFramingRect.top - 10,
                mFramingRect.right + 10,
                mFramingRect.bottom + 10);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        updateFramingRect();
    }

    /**
     * The frame is always square. Each side is the smaller of 70% of the view width and 70% of the
     * view height, each clamped to 240..720. Example: a 1080x1920 view gives 756 and 1344, both
     * clamped to 720, so size is 720 and left is (1080-720)/2 = 180. The frame is centred
     * horizontally, but its top is fixed at 80 dp rather than centred.
     */
    public synchronized void updateFramingRect() {
        Point viewResolution = new Point(getWidth(), getHeight());
        int width;
        int height;

        int size = Math.min(
                findDesiredDimensionInRange(0.7f, viewResolution.x, 240, 720),
                findDesiredDimensionInRange(0.7f, viewResolution.y, 240, 720)
        );
        width = size;
        height = size;
        int left = (viewResolution.x - width) / 2;
        int top = DimensionUtil.dipToPix(getContext(), 80.0f);

        mFramingRect = new Rect(left, top, left + width, top + height);
    }


    /**
     * Scales the resolution by ratio, truncates to int, then clamps to [hardMin, hardMax]. E.g.
     * 0.7 × 300 = 210 becomes 240, and 0.7 × 900 = 630 is kept.
     */
    private static int findDesiredDimensionInRange(float ratio, int resolution, int hardMin, int hardMax) {
        int dim = (int) (ratio * resolution);
        if (dim < hardMin) {
            return hardMin;
        }
        if (dim > hardMax) {
            return hardMax;
        }
        return dim;
    }

}
