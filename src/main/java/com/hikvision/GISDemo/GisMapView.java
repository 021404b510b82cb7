/*
 * Extends the Baidu MapView so an outside GestureDetector can watch every touch event the view
 * receives, while the map keeps its normal touch handling.
 */
package com.hikvision.GISDemo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.baidu.mapapi.map.MapView;

/**
 * 地图
 */
public class GisMapView extends MapView {
	private static final String LOG_TAG = "GisMapView";

    /**
     * Null until setGestureDector is called; until then, touches are handled by MapView alone.
     */
    private GestureDetector detector;
	private long mTime = 0l;

	public GisMapView(Context context) {
		super(context);
	}

	public GisMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

    public void setGestureDector(GestureDetector detector){
        this.detector = detector;
    }


	/**
	 * Events are passed to the gesture detector, if set, and to MapView's own handling.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
        if (detector != null) {
            detector.onTouchEvent(event);
        }
        // The detector's return value is discarded, and the result is always MapView's own.
        return super.onTouchEvent(event);
	}



}
