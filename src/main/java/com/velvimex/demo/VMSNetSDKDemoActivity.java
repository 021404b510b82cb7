/*
 * Demo start screen: two buttons open the interface test activity and the map activity, onCreate
 * also starts a bulletin test on a background thread, and the back key logs out of the server and
 * ends the process. The other private helpers are standalone experiments with thread locking and
 * with the runtime class of list elements.
 */
package com.velvimex.demo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.ab.R;
import com.hikvision.GISDemo.BMapActivity;
import com.hikvision.vmsnetsdk.ServInfo;
import com.hikvision.vmsnetsdk.VMSNetSDK;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class VMSNetSDKDemoActivity extends Activity implements View.OnClickListener {

	private final String TAG = "VMSNetSDK";
	private Button mLoginBtn = null;
	private Button mImageBtn = null;
	private String mServAddr = "http://203.0.113.10";
	private String mUserName = "admin";
	private String mPassword = "<password>";
	private String mMediaFileDir = "mnt/sdcard/DCIM/100MEDIA";
	ServInfo mServInfo = new ServInfo();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mLoginBtn = findViewById(R.id.login_btn);
		mLoginBtn.setOnClickListener(this);
		mImageBtn = findViewById(R.id.image_list_btn);
		mImageBtn.setOnClickListener(this);
		// test
		testBulletin();
		
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(1389925872);
		Date date = cal.getTime();
		new SimpleDateFormat("MM-DD HH:MM").format(date);
	}
	
	/**
	 * Runs the alarm-detail test on a new thread so that onCreate returns without waiting for it.
	 */
	private void testBulletin(){
		new Thread() {
			
			@Override
			public void run() {
				VMSBulletinUnitTest vmsBulletinUnitTest = new VMSBulletinUnitTest();
				vmsBulletinUnitTest.getAlarmDetailTest();			
			}
		}.start();
	}
	
	/**
	 * 线程同时运行，但是同步方法必须在运行完一个方法才能进行下一个，不然会一直等
	 */
	private void threadTest(){
		// Each test starts its own thread, but fun1, fun2 and fun3 are synchronized on this same
		// activity, so only one runs at a time; with each sleeping 2000 ms while holding the lock,
		// the three logs appear about 2 s apart and all finish after about 6 s, in whatever order
		// the threads get the lock.
		test1();
		test2();
		test3();
	}
	
	private void test1(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Log.i(TAG, "thread 1 running....");
				fun1(1);				
			}
		}).start();
	}
	
	private void test2(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Log.i(TAG, "thread 2 running....");
				fun2(2);				
			}
		}).start();
	}
	
	private void test3(){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Log.i(TAG, "thread 3 running....");
				fun3(3);				
			}
		}).start();
	}
	
	private synchronized void fun1(int i){
		Log.i(TAG, "fun1 i=" + i);
		try {
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	private synchronized void fun2(int i){
		Log.i(TAG, "fun2 i=" + i);
		try {
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	private synchronized void fun3(int i){
		Log.i(TAG, "fun3 i=" + i);
		try {
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 测试List<T>的返回类型
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void test(List<?> list)
	{
		// Throws if the list is empty or its first element is null; for a String element getName
		// gives java.lang.String, getSimpleName gives String and toString gives class
		// java.lang.String.
		Class c = list.get(0).getClass();
		Log.i(TAG, "name:" + c.getName());
		Log.i(TAG, "name:" + c.getSimpleName());
		Log.i(TAG, "name:" + c.toString());
	}
	
	private void UnitTest(){
		VMSNetSDKUnitTest vmsNetSDKUnitTest = new VMSNetSDKUnitTest();
		vmsNetSDKUnitTest.normalTest();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_btn:
			startActivity(new Intent(VMSNetSDKDemoActivity.this,
					AddInterfaceTestActivity.class));
			break;
		case R.id.image_list_btn:
			startActivity(new Intent(VMSNetSDKDemoActivity.this,
					BMapActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back logs out with the session ID held in mServInfo, then System.exit(0) ends the
		// process, so the true return is never reached; other keys return false without being
		// handled here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			VMSNetSDK.getInstance().logout(mServAddr, mServInfo.sessionID, "");
			System.exit(0);
			return true;
		}
		return false;
	}
}
