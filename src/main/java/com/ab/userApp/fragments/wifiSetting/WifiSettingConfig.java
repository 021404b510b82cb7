/*
 * Waits up to 90 seconds for a camera to join Wi-Fi, using the SADP library to find it and change
 * its network settings. createView starts SADP with this fragment as the device-found callback,
 * then startConfig posts this Runnable once a second. Each tick counts up, sends a new discovery
 * inquiry every tenth second, and looks for a found device whose serial contains the index code
 * from onEnter. A match changes the device's network parameters, and the result sets SUCCESS or
 * FAILED. run acts on the status: START schedules the next tick, and the others end the wait with
 * a dialog or a retry prompt.
 */
package com.ab.userApp.fragments.wifiSetting;

import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.base.param.FragmentParam;
import com.ab.fragment.DefaultTitleBarFragment;
import com.ab.userApp.jsonParam.WifiConfigParam;
import com.ab.util.ToastUtil;
import com.ab.view.DefaultDialog;
import com.elvinia.abuserclient.R;
import com.hikvision.sadp.DeviceFindCallBack;
import com.hikvision.sadp.SADP_DEVICE_INFO;
import com.hikvision.sadp.SADP_DEV_NET_PARAM;
import com.hikvision.sadp.Sadp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class WifiSettingConfig extends DefaultTitleBarFragment implements Runnable, View.OnClickListener, DeviceFindCallBack
{
	/**
	 * Sent as the device password when its network parameters are changed.
	 */
	public final static String IPC_PWD = "<IPC_PASSWORD>";
	private static final String TAG = "SADP";
	public static final int	SADP_WIFICONFIG_PARAM_ERROR = 3;
	public static final int SADP_WIFICONFIG_START_SUCESS = 2;
	WifiConfigParam input_param;
	AnimationDrawable mAnimation;
	/**
	 * Both the countdown's starting value and the tick count that triggers TIME_OUT.
	 */
	public final static int MAX_WAITING_SECONDS = 90;
	int mWaitingSeconds = 0;
	Handler mCountDownHandler = new Handler();
	TextView mTvCountDown;
	/**
	 * Null means no run is active; run returns early then, so a tick left pending after endConfig
	 * does nothing.
	 */
	ConfigStatus mConfigStatus = null;
	/**
	 * True only between a successful SADP_Start_V30 and stopSADP; Retry uses it to choose a full
	 * restart or just a new countdown.
	 */
	boolean isSADPStarted = false;

	Sadp sadp;

	/**
	 * Filled by fDeviceFindCallBack and emptied by SADPSearch only when its clear-up succeeds.
	 */
	List<SADP_DEVICE_INFO> sadpDeviceInfoList = new ArrayList<>();

	View mHintContainer;
	View mRetryContainer;
	View mBtnRetry;

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		setTitle("配置");
		keepWake();

		View ret = inflater.inflate(R.layout.fragment_wifi_setting_config, null);
		ImageView ivAnimation = ret.findViewById(R.id.fragment_wifi_setting_config_animation);
		// The layout's image must hold an AnimationDrawable or this cast throws.
		mAnimation = (AnimationDrawable) ivAnimation.getDrawable();
		mTvCountDown = ret.findViewById(R.id.fragment_wifi_setting_config_countDown);
		mHintContainer = ret.findViewById(R.id.fragment_wifi_setting_config_hint_container);
		mHintContainer.setVisibility(View.INVISIBLE);
		mRetryContainer = ret.findViewById(R.id.fragment_wifi_setting_config_retry_container);
		mRetryContainer.setVisibility(View.INVISIBLE);
		mBtnRetry = ret.findViewById(R.id.fragment_wifi_setting_config_retry_btn);
		mBtnRetry.setOnClickListener(this);
		// Runs last because startConfig and showRetry need the views found above.
		initSADP();
		return ret;
	}

	void initSADP()
	{
		// After stopSADP sets the field to null, the next init fetches the instance again.
		if (sadp == null)
		{
			sadp = Sadp.getInstance();
			Log.i("SADP", "initSDK: True");
		}

		boolean isInitSuccess = true;
		if (sadp == null)
		{
			Log.i("SADP", "initSDK: False");
			isInitSuccess = false;
		}
		else if (sadp.SADP_Start_V30(this))
		{
			Log.e(TAG, "searchDevice: " + "SADP_Start_V30 成功！");
			isSADPStarted = true;
		}
		else
		{
			Log.e(TAG, "searchDevice: " + sadp.SADP_GetLastError());
			isInitSuccess = false;
		}

		if (isInitSuccess)
		{
			startConfig();
		}
		else
		{
			showRetry();
		}

	}

	void stopSADP()
	{
		// Needs sadp to be non-null; onDestroy calls this only while isSADPStarted is true.
		sadp.SADP_Clearup();
		if (sadp.SADP_Stop())
		{
			Log.e(TAG, "stopSADP: SADP_Stop 成功！");
		}
		else
		{
			Log.e(TAG, "stopSADP: " + sadp.SADP_GetLastError());
		}
		sadp = null;
		isSADPStarted = false;
	}

	boolean startSADPConfig()
	{
		if (isSADPStarted)
		{
			return true;
		}
		ToastUtil.toastMsg("SADP 开始失败");
		return false;
	}

	void SADPSearch()
	{
		if (sadp == null)
		{
			return;
		}
		// A result above zero counts as success here and for the inquiry below.
		int clear = sadp.SADP_Clearup();
		if (clear > 0)
		{
			Log.e(TAG, "searchDevice: " + "SADP_Clearup 成功！");
			sadpDeviceInfoList.clear();
		}
		else
		{
			Log.e(TAG, "searchDevice: " + sadp.SADP_GetLastError());
		}
		int inquiry = sadp.SADP_SendInquiry();
		if (inquiry > 0)
		{
			Log.e(TAG, "searchDevice: " + "SADP_SendInquiry 成功！");
		}
		else
		{
			Log.e(TAG, "searchDevice: " + sadp.SADP_GetLastError());
		}
	}

	void startConfig()
	{
		if (!startSADPConfig())
		{
			showRetry();
			return;
		}
		// Resetting the counter lets Retry restart the full 90 seconds; the first tick comes one
		// second later.
		mConfigStatus = ConfigStatus.START;
		mWaitingSeconds = 0;
		mAnimation.start();
		mTvCountDown.setText(MAX_WAITING_SECONDS + "");
		mHintContainer.setVisibility(View.VISIBLE);
		mRetryContainer.setVisibility(View.INVISIBLE);

		mCountDownHandler.postDelayed(this, 1000L);

	}

	void endConfig()
	{
		// Nulling the status makes any pending tick a no-op; the retry area is left as it is.
		mConfigStatus = null;
		mWaitingSeconds = 0;
		mHintContainer.setVisibility(View.INVISIBLE);
		mAnimation.stop();

	}

	void showRetry()
	{
		mRetryContainer.setVisibility(View.VISIBLE);
		mHintContainer.setVisibility(View.INVISIBLE);
	}

	void updateCountDown()
	{
		mWaitingSeconds++;

		// search again every 10 seconds
		if (mWaitingSeconds % 10 == 0)
		{
			SADPSearch();
		}

		// At tick 90 the scan is skipped and TIME_OUT is set, and the countdown shows 90 - 90 = 0.
		if (mWaitingSeconds < MAX_WAITING_SECONDS)
		{
			boolean isFind = false;
			// TODO:查找Ipc设备是否可连接
			SADP_DEVICE_INFO findDeviceInfo = null;
			for (SADP_DEVICE_INFO deviceInfo : sadpDeviceInfoList)
			{
				String serialNo = new String(deviceInfo.szSerialNO);
				// contains rather than equals, so extra characters around the code in the serial
				// still match.
				if (serialNo.contains(input_param.getIndexCode()))
				{
					findDeviceInfo = deviceInfo;
					isFind = true;
					break;
				}
			}

			if (isFind)
			{
				// When no device matches, the status stays START and run schedules another tick.
				mConfigStatus = ModifyDeviceNetParam(findDeviceInfo)
						? ConfigStatus.SUCCESS
						: ConfigStatus.FAILED;
			}
		}
		else
		{
			mConfigStatus = ConfigStatus.TIME_OUT;
		}


		mTvCountDown.setText((MAX_WAITING_SECONDS - mWaitingSeconds) + "");
	}

	private boolean ModifyDeviceNetParam(SADP_DEVICE_INFO findDeviceInfo)
	{
		// trim drops leading and trailing characters up to space, NULs included.
		String macAddress = new String(findDeviceInfo.szMAC).trim();
		SADP_DEV_NET_PARAM devNetParamV30 = new SADP_DEV_NET_PARAM();
		devNetParamV30.byDhcpEnabled = 1;
		devNetParamV30.wPort = 8000;
		devNetParamV30.wHttpPort = 80;
		// copyOf pads the two-character string with zero bytes up to 128.
		devNetParamV30.szIPv6Address = Arrays.copyOf("::".getBytes(), 128);
		devNetParamV30.szIPv6Gateway = Arrays.copyOf("::".getBytes(), 128);

		int modifyIpAdd_SDKRet = sadp.SADP_ModifyDeviceNetParam(
				macAddress,
				IPC_PWD,
				devNetParamV30);

		if (modifyIpAdd_SDKRet > 0)
		{
			Log.e(TAG, "设置网络参数成功！");
			return true;
		}
		else
		{
			Log.e(TAG, "设置网络参数失败！" + sadp.SADP_GetLastError());
			return false;
		}
	}

	@Override
	public void run()
	{
		if (mConfigStatus == null)
		{
			return;
		}

		switch (mConfigStatus)
		{
			case START:
				// The same Runnable reschedules itself only in START, so every other status ends
				// the loop.
				updateCountDown();
				mCountDownHandler.postDelayed(this, 1000L);
				break;
			case TIME_OUT:
				ToastUtil.toastMsg("连接超时");
				endConfig();
				showRetry();
				break;
			case SUCCESS:
				endConfig();
				// The dialog can't be cancelled; its OK button finishes the whole activity.
				new DefaultDialog.Builder(getContext()).setTitle("提示").setMessage("连接成功").setCancelAble(false)
						.setPositiveButton("确定", new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								getContext().finish();
							}
						}).create().show();
				break;
			case FAILED:
				ToastUtil.toastMsg("设置失败");
				endConfig();
				endConfig();
				showRetry();
				break;
			case QUIT:
				endConfig();
				break;
		}
	}

	@Override
	public void onClick(View v)
	{
		// If SADP never started, Retry runs the full init; otherwise it only restarts the
		// countdown.
		if (v == mBtnRetry)
		{
			if (!isSADPStarted)
			{
				initSADP();
			}
			else
			{
				startConfig();
			}
		}
	}

	enum ConfigStatus
	{
		START, TIME_OUT, SUCCESS, FAILED, QUIT
	}

	@Override
	public void onEnter(FragmentParam param)
	{
		super.onEnter(param);
		if (param != null)
		{
			input_param = param.asJson(WifiConfigParam.class);
		}
	}

	@Override
	public void fDeviceFindCallBack(SADP_DEVICE_INFO deviceInfo)
	{
		// Every found device is appended, duplicates included, until the next successful clear-up.
		sadpDeviceInfoList.add(deviceInfo);
	}


	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Removing pending ticks stops run from touching views after they are destroyed.
		mCountDownHandler.removeCallbacks(this);
		if(mConfigStatus == ConfigStatus.START){
			mConfigStatus = ConfigStatus.QUIT;
		}
		if (isSADPStarted)
		{
			stopSADP();
		}
	}
}
