/*
 * Wraps an AMap location client to get device fixes and report them through one LocateCallBack.
 * startLocate stores a callback and a failure limit, starts the client and sets mIsLocating.
 * onLocationChanged then counts failures or forwards results. stopLocation halts the client and
 * clears that state so a new run can begin.
 */
package com.ab.manger;

import android.content.Context;

import com.ab.util.Log;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

public class LocationManager implements AMapLocationListener {

	static final int DEFAULT_TRY_COUNT = 10;
	/**
	 * This sentinel target means there is no limit: each fix goes to the callback and the run
	 * never stops itself.
	 */
	static final int REPEAT_TRY_COUNT = -1;
	static String LOG_TAG = LocationManager.class.getSimpleName();

	public interface LocateCallBack {
		public void onLocatedSuccess(AMapLocation local);

		public void onLocatedFailed();
	}

	LocateCallBack mLocateCallBack;

	AMapLocationClient locationClient;
	Context mContext;

	Integer mTryCount = REPEAT_TRY_COUNT;

	int mTargetTryCount;
	
	boolean mIsLocating = false;


	public LocationManager(Context context) {
		mContext = context;
		init();
	}

	void init() {
		locationClient = new AMapLocationClient(mContext);
		locationClient.setLocationListener(this);

		AMapLocationClientOption option = new AMapLocationClientOption();
		option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		option.setOnceLocationLatest(true);
		locationClient.setLocationOption(option);
	}

	public void repeatLocate(LocateCallBack callBack) {
		startLocate(callBack, REPEAT_TRY_COUNT);
	}

	public void startLocate(LocateCallBack callBack) {
		startLocate(callBack, DEFAULT_TRY_COUNT);
	}

	public void startLocate(LocateCallBack callBack, int targetTryCount) {
		// A second start while running is ignored, and the first callback and limit are kept.
		if(mIsLocating){
			Log.e(LOG_TAG,"已经在定位中");
			return;
		}
		mLocateCallBack = callBack;
		mTargetTryCount = targetTryCount;
		// The count restarts at zero for each run, so failures from an earlier run never count
		// toward this one.
		mTryCount = 0;
		locationClient.startLocation();
		mIsLocating = true;
		Log.d(LOG_TAG, "开始定位..");
	}
	
	
	public void stopLocation(){
		locationClient.stopLocation();
		if(mLocateCallBack != null){
			mLocateCallBack = null;
			mTargetTryCount = DEFAULT_TRY_COUNT;
			mTryCount = 0;
		}
		mIsLocating = false;
		Log.d(LOG_TAG, "结束定位..");
	}

	@Override
	public void onLocationChanged(AMapLocation local) {
		
		if(local == null){
			return;
		}else{
			
			boolean isLocateSuccess = local.getErrorCode() == 0;
			boolean isFinished = true;
			if (mLocateCallBack != null) {
				
				// Repeat mode reports each fix here and leaves isFinished false, so the stop
				// branch below is skipped and only stopLocation ends the run.
				if (mTargetTryCount == REPEAT_TRY_COUNT) { // 重复定位
					isFinished = false;
					if (isLocateSuccess) {
						mLocateCallBack.onLocatedSuccess(local);
					} else {
						mLocateCallBack.onLocatedFailed();
					}

				} else {

					if (!isLocateSuccess) {

						synchronized (mTryCount) {
							mTryCount++;

							Log.d(LOG_TAG,
									"定位失败 %d ,%s tryCount:%d targetTryCount:%d",
									local.getErrorCode(), local.getErrorInfo(),
									mTryCount, mTargetTryCount);

							// Only failures are counted. With the default 10, failures 1 to 9 keep
							// locating, and the tenth gives onLocatedFailed and a stop. Any
							// success ends the run at once.
							isFinished = mTryCount >= mTargetTryCount;
						}
					} else {
						Log.d(LOG_TAG,"定位成功");
						isFinished = true;
					}
				}
			}
			
			if(isFinished){
				if(mLocateCallBack != null){
					if (isLocateSuccess) {
						mLocateCallBack.onLocatedSuccess(local);
					} else {
						mLocateCallBack.onLocatedFailed();
					}
				}
				// This is also reached when no callback is set, so a fix arriving with no caller
				// stops the client.
				stopLocation();
			}
			
		}
	}

}
