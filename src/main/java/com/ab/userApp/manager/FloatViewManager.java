/*
 * Shows a draggable floating icon over other apps, plus a full-screen background with a pulsing
 * centre circle that appears only while the icon is touched. Dragging the icon's top-left corner
 * into the circle's rectangle arms an alarm, with a vibration and a swapped circle. Releasing it
 * there starts a chain: locate the device, ask the server for the credit cost, show a confirm
 * dialog, then send a personal alarm with the coordinates. alarmFinished ends every path of that
 * chain. init must run before getInstance, and showFloatView must run before the show and hide
 * methods for the icon and background, because it creates their views.
 */
package com.ab.userApp.manager;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.ab.DefaultApp;
import com.ab.base.BaseActivity;
import com.ab.jsonEntity.Rsp_CreditCost;
import com.ab.jsonEntity.Rsp_SuccessMessage;
import com.ab.manger.LocationManager;
import com.ab.rest.RestCallBack;
import com.ab.userApp.restfulServices.AlarmMessageService;
import com.ab.userApp.restfulServices.UserService;
import com.ab.util.LocationUtil;
import com.ab.util.Log;
import com.ab.util.ToastUtil;
import com.ab.view.DefaultDialog;
import com.amap.api.location.AMapLocation;
import com.elvinia.abuserclient.R;

import java.lang.reflect.Field;

import retrofit2.Call;

public class FloatViewManager implements OnTouchListener, LocationManager.LocateCallBack {


	/**
	 * Created once by init; getInstance returns null until then.
	 */
	private static FloatViewManager instance;
	private Context mContext;
	private WindowManager mWindowManager;
	
	private View mFloatBg;
	private View mFloatBgCenterCycle, mFloatBgCenterCycleActived;
	private View[] mFloatBgCenterAniCycles;
	
	private boolean mIsShowingBg = false;
	
	private View mFloatIcon;
	private boolean mIsShowingIcon = false;
	/**
	 * True while both views are attached to the window manager; mIsShowingBg and mIsShowingIcon
	 * only track visibility inside those windows.
	 */
	private boolean mIsShowingFloatView = false;
	
	private WindowManager.LayoutParams mFloatBgLp;
	private WindowManager.LayoutParams mFloatIconLp;
	/**
	 * Read once in the constructor and used for the alarm zone; getScreenWidth re-reads the
	 * display on every call instead.
	 */
	private int mScreenWidth;
	private int mScreenHeight;

	Vibrator mVibrator;
	
	/**
	 * Only the first call creates the manager; later calls ignore their context.
	 */
	public static void init(Context context) {
		if(instance == null) {
			instance = new FloatViewManager(context);
		}
	}
	
	public static FloatViewManager getInstance() {
		return instance;
	}
	
	private FloatViewManager(Context context) {
		this.mContext = context;
		mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		mVibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();  
		mWindowManager.getDefaultDisplay().getMetrics(outMetrics);  
		mScreenWidth = outMetrics.widthPixels;  
		mScreenHeight = outMetrics.heightPixels;
		mLocationManager = new LocationManager(context);
	}
	
	/**
	 * Builds both windows on the first call and reuses them afterwards. The background is attached
	 * first and hidden at once, so only the icon shows until it is touched.
	 */
	public void showFloatView() {
		if(mIsShowingFloatView) {
			return;
		}
		
		// bg.
		if(mFloatBgLp == null && mFloatBg == null) {
			mFloatBgLp = new WindowManager.LayoutParams();
			// Not focusable and not touch-modal, so the overlay does not take key focus and
			// touches outside it go to the windows behind.
			mFloatBgLp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
					| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
					| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
					;
			mFloatBgLp.width = WindowManager.LayoutParams.MATCH_PARENT;
			mFloatBgLp.height = WindowManager.LayoutParams.MATCH_PARENT;
			mFloatBgLp.gravity = Gravity.CENTER; 
			mFloatBgLp.type = WindowManager.LayoutParams.TYPE_TOAST;
			mFloatBgLp.format = PixelFormat.TRANSPARENT;
			
			mFloatBg = LayoutInflater.from(mContext).inflate(R.layout.floating_bg_layout, null);
			mFloatBgCenterCycle = mFloatBg.findViewById(R.id.floating_bg_layout_center);
			mFloatBgCenterCycleActived = mFloatBg.findViewById(R.id.floating_bg_layout_center_actived);
			mFloatBgCenterAniCycles = new View[3];
			mFloatBgCenterAniCycles[0] = mFloatBg.findViewById(R.id.floating_bg_layout_centerAniCycle1);
			mFloatBgCenterAniCycles[1] = mFloatBg.findViewById(R.id.floating_bg_layout_centerAniCycle2);
			mFloatBgCenterAniCycles[2] = mFloatBg.findViewById(R.id.floating_bg_layout_centerAniCycle3);
		}
		mWindowManager.addView(mFloatBg, mFloatBgLp);
		// Must be true before hideFloatBg runs, since that method returns early when the flag is
		// false.
		mIsShowingBg = true;
		hideFloatBg();
		
		// icon.
		if(mFloatIconLp == null && mFloatIcon == null) {
			mFloatIconLp = new WindowManager.LayoutParams();
			mFloatIconLp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
					| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
					| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
					;
			mFloatIconLp.width = WindowManager.LayoutParams.WRAP_CONTENT;
			mFloatIconLp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			// Top-left gravity makes the x and y of these params screen offsets, which is what
			// onTouchIcon writes into them.
			mFloatIconLp.gravity = Gravity.LEFT | Gravity.TOP;
			mFloatIconLp.type = WindowManager.LayoutParams.TYPE_TOAST;
			mFloatIconLp.format = PixelFormat.TRANSPARENT;
			
			mFloatIcon = LayoutInflater.from(mContext).inflate(R.layout.floating_icon_layout, null);
			mFloatIcon.setOnTouchListener(this);
		}
		// Attached after the background window.
		mWindowManager.addView(mFloatIcon, mFloatIconLp);
		mIsShowingIcon = true;
		mIsShowingFloatView = true;
	}
	
	/**
	 * Detaches both windows but keeps the views and params, so the next showFloatView reuses them.
	 */
	public void hideFloatView() {
		if(!mIsShowingFloatView) {
			return;
		}
		mWindowManager.removeView(mFloatBg);
		mWindowManager.removeView(mFloatIcon);
		mIsShowingFloatView = false;
	}
	
	public boolean isShowingIcon() {
		return mIsShowingIcon;
	}

	public boolean isShowingFloatView() {
		return mIsShowingFloatView;
	}
	
	/**
	 * Needs the icon view created by showFloatView.
	 */
	public void showFloatIcon() {
		if(mIsShowingIcon) {
			return;
		}
		mFloatIcon.setVisibility(View.VISIBLE);
		mIsShowingIcon = true;
	}

	/**
	 * Raw screen position of the latest event, and the finger's offset inside the icon at
	 * ACTION_DOWN.
	 */
	float mTouchXInScreen, mTouchYInScreen;
	float mTouchStartXInView, mTouchStartYInView;

	/**
	 * Bounds of the alarm zone, computed lazily in alarmAble.
	 */
	private float mAlarmStartX, mAlarmEndX;
	private float mAlarmStartY, mAlarmEndY;

	/**
	 * True while the dragged icon sits inside the zone; read on ACTION_UP. mInitAlarmSize records
	 * whether the bounds came from a laid-out circle.
	 */
	private boolean mReleaseAlarm = false;
	private boolean mInitAlarmSize = false;

	/**
	 * Starts the three ring animations 0, 500 and 1000 ms apart, so they pulse out of step.
	 */
	public void showFloatBg() {
		if(mIsShowingBg) {
			return;
		}
		mFloatBg.setVisibility(View.VISIBLE);
		mIsShowingBg = true;
		for(int i=0; i<mFloatBgCenterAniCycles.length; i++) {
			final View aniCycle = mFloatBgCenterAniCycles[i];
			aniCycle.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					Animation anim = AnimationUtils.loadAnimation(mContext, com.amap.api.navi.R.anim.floating_bg_center_ani_cycle);
					anim.setAnimationListener(new ReStartAnimationListener());
					aniCycle.startAnimation(anim);
				}
			}, i * 500);
		}
	}

	/**
	 * When an animation ends, it is reset and started again with a fresh listener, so the rings
	 * loop until hideFloatBg clears them.
	 */
	private class ReStartAnimationListener implements Animation.AnimationListener {
		@Override
		public void onAnimationEnd(Animation animation) {
			animation.reset();
			animation.setAnimationListener(new ReStartAnimationListener());
			animation.start();
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	}

	/**
	 * Also disarms the alarm, so the normal centre circle shows the next time the background
	 * appears.
	 */
	public void hideFloatBg() {
		if(!mIsShowingBg) {
			return;
		}
		mFloatBg.setVisibility(View.GONE);
		for(int i=0; i<mFloatBgCenterAniCycles.length; i++) {
			mFloatBgCenterAniCycles[i].clearAnimation();
		}
		updateAlarmAble(false);
		mIsShowingBg = false;
	}
	
	public void hideFloatIcon() {
		if(!mIsShowingIcon) {
			return;
		}
		mFloatIcon.setVisibility(View.GONE);
		mIsShowingIcon = false;
	}
	
	/**
	 * Only touches on the icon are handled; every other view gets false.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if(view == mFloatIcon) {
			return onTouchIcon(event);
		} else {
			return false;
		}
	}
	
	/**
	 * Returns false for every action, so this listener never consumes the event.
	 */
	public boolean onTouchIcon(MotionEvent event) {
		float x, y;
		mTouchXInScreen = event.getRawX();
		mTouchYInScreen = event.getRawY();
		int floatIconHalfHeight = mFloatIcon.getHeight() / 2;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			showFloatBg();
			mTouchStartXInView = event.getX();
			mTouchStartYInView = event.getY();
			break;
			
		case MotionEvent.ACTION_MOVE:
			// Example: finger at raw (300, 800), pressed at (20, 30) inside the icon, icon height
			// 60, gives x = 280 and y = 800 - 30 - 30 = 740.
			y = mTouchYInScreen - mTouchStartYInView - floatIconHalfHeight;
			x = mTouchXInScreen - mTouchStartXInView;
			mFloatIconLp.x = (int) x;  
			mFloatIconLp.y = (int) y;
			mWindowManager.updateViewLayout(mFloatIcon, mFloatIconLp);
			// Compares the icon's top-left corner with the zone, not the icon's centre.
			updateAlarmAble(alarmAble(mFloatIconLp.x, mFloatIconLp.y));
			break;
			
		case MotionEvent.ACTION_UP:
			y = mTouchYInScreen - mTouchStartYInView - floatIconHalfHeight;
			x = mTouchXInScreen - mTouchStartXInView;
			// snap the icon to the nearer screen edge
			if(x > getScreenWidth()/2) {
				x = getScreenWidth() - mFloatIcon.getWidth();
			} else {
				x = 0;
			}
			mFloatIconLp.x = (int) x;  
			mFloatIconLp.y = (int) y;
			mWindowManager.updateViewLayout(mFloatIcon, mFloatIconLp);
			// Must run before hideFloatBg, which resets mReleaseAlarm to false.
			if(mReleaseAlarm) {
				locateAndAlarm();
			}
			hideFloatBg();
			break;
		}
		
		return false;
	}
	
	/**
	 * The zone is a rectangle the size of the centre circle, centred on the stored screen size.
	 * Example: a 1080x1920 screen and a 200x200 circle give x 440..640 and y 860..1060. Before
	 * layout the circle is 0 wide, so the zone collapses to the screen centre and the bounds are
	 * computed again on the next call.
	 */
	private boolean alarmAble(float x, float y) {
		if(!mInitAlarmSize) {
			float offSet = mFloatBgCenterCycle.getWidth() / 2;
			float offSetY = mFloatBgCenterCycle.getHeight() / 2;
			int half = mScreenWidth / 2;
			mAlarmStartX = half - offSet;
			mAlarmEndX = half + offSet;
			half = mScreenHeight / 2;
			mAlarmStartY = half - offSetY;
			mAlarmEndY = half + offSetY;
			mInitAlarmSize = mFloatBgCenterCycle.getWidth() > 0 && mFloatBgCenterCycle.getHeight() > 0;
		}
		return x >= mAlarmStartX && x <= mAlarmEndX
				&& y >= mAlarmStartY && y <= mAlarmEndY;
	}

	/**
	 * Acts only on a change: arming vibrates for 100 ms, and each change swaps which centre circle
	 * is visible. The log shows the value from before the change.
	 */
	public void updateAlarmAble(boolean releaseAlarm) {
		if(mReleaseAlarm == releaseAlarm) {
			return;
		}
		Log.d("change alarm able " + mReleaseAlarm);
		mReleaseAlarm = releaseAlarm;
		if(mReleaseAlarm) {
			mVibrator.vibrate(100);
		}
		mFloatBgCenterCycleActived.setVisibility(mReleaseAlarm ? View.VISIBLE : View.INVISIBLE);
		mFloatBgCenterCycle.setVisibility(mReleaseAlarm ? View.INVISIBLE : View.VISIBLE);
	}
	
	/**
	 * The activity used for the current alarm chain. While it is non-null, locateAndAlarm refuses
	 * to start another chain, until alarmFinished clears it.
	 */
	BaseActivity mCurrentContext;
	private LocationManager mLocationManager;
	/**
	 * Gives up if a chain is already running or there is no top activity. Otherwise it shows
	 * progress, starts locating with this as the callback, and hides the icon until the chain
	 * ends.
	 */
	void locateAndAlarm() {
		if(mCurrentContext != null) {
			return;
		}
		mCurrentContext = DefaultApp.getInstance().getTopActivity();
		if(mCurrentContext == null) {
			return;
		}
		mCurrentContext.showProgress();
		mLocationManager.startLocate(this);
		hideFloatIcon();
	}
	
	/**
	 * End of every alarm path: it allows a new chain and brings the icon back.
	 */
	void alarmFinished() {
		mCurrentContext = null;
		showFloatIcon();
	}

	@Override
	public void onLocatedSuccess(final AMapLocation location) {
		try {
			mCurrentContext.hideProgress();
			DefaultApp.getInstance().callRestful(UserService.class, new RestCallBack<UserService, Rsp_CreditCost>() {
				@Override
				public Call<Rsp_CreditCost> createCall(UserService service) {
					return service.getRequestCreditCost();
				}

				@Override
				public void onSuccess(Rsp_CreditCost responese) {
					showConfirmDialog(location, responese.getCost());
				}

				@Override
				public void onResponse(boolean isSuccess) {
					super.onResponse(isSuccess);
					// A failed request ends the chain here; on success the chain continues in the
					// dialog.
					if(!isSuccess) {
						alarmFinished();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Credit above 0 picks the template that mentions a cost. Example: credit 5 gives the
	 * need-credit text formatted with 5; credit 0 gives the plain hint, still formatted with 0.
	 */
	public void showConfirmDialog(final AMapLocation location, int credit) {
		String address = LocationUtil.getTotalLocationStr(location);
		String template = mContext.getString(credit > 0 ? R.string.request_for_police_hint_msg_need_credit : R.string.request_for_police_hint_msg);
		String msg = String.format(template, credit);
		new DefaultDialog.Builder(mCurrentContext).setTitle(mContext.getString(R.string.request_for_police_hint_title))
				.setMessage(msg)
				.setPositiveButton(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int i) {
						// Sends the located latitude and longitude. onResponse ends the chain
						// whether or not the request succeeded.
						DefaultApp.getInstance().callRestful(AlarmMessageService.class, new RestCallBack<AlarmMessageService, Rsp_SuccessMessage>() {
							@Override
							public Call<Rsp_SuccessMessage> createCall(AlarmMessageService service) {
								return service.personalAlarm(location.getLatitude(), location.getLongitude());
							}

							@Override
							public void onSuccess(Rsp_SuccessMessage responese) {
								ToastUtil.toastMsg("个人紧急报警成功!");
							}

							@Override
							public void onResponse(boolean isSuccess) {
								super.onResponse(isSuccess);
								alarmFinished();
							}
						}, mCurrentContext);
					}
				}).setNegativeButton("取消报警", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int i) {
						alarmFinished();
					}
				}).setCancelAble(false)
				.create().show();
	}

	@Override
	public void onLocatedFailed() {
		mCurrentContext.hideProgress();
		ToastUtil.toastMsg("定位失败!");
		alarmFinished();
	}

	
	
	/**
	 * Reads the current display size on every call, unlike the mScreenWidth value stored in the
	 * constructor.
	 */
	public int getScreenWidth() {
		Point size = new Point();
		mWindowManager.getDefaultDisplay().getSize(size);
		return size.x;
	}

	public int getScreenHeight() {
		Point size = new Point();
		mWindowManager.getDefaultDisplay().getSize(size);
		return size.y;
	}

	//获取状态栏的高度
	public int getStatusHeight(){
		try {
			// Finds the resource id of status_bar_height through reflection on the internal dimen
			// class and converts it to pixels; any failure along the way returns 0.
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = (Integer) field.get(obj);
			return mContext.getResources().getDimensionPixelSize(x);

        } catch(Exception e1) {
			return 0;
		}

	}
	
	
}
