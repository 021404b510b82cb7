/*
 * Logs in to the VMS server and fetches the camera list. It then reads each camera's extended info
 * and logs its name, online state and position, and finally logs out. The session id that login
 * writes into ServInfo is passed to every later call. Each failure is logged with the SDK's last
 * error code.
 */
package com.velvimex.demo;

import android.util.Log;

import com.hikvision.vmsnetsdk.CameraInfo;
import com.hikvision.vmsnetsdk.CameraInfoEx;
import com.hikvision.vmsnetsdk.ServInfo;
import com.hikvision.vmsnetsdk.VMSNetSDK;

import java.util.ArrayList;
import java.util.List;

/**
 * Bulletin check of VMSNetSDK: logs in, reads the detail of each camera an alarm bulletin can
 * name and logs out. Results go to the log only.
 */
public class VMSBulletinUnitTest {
	private final String TAG = "VMSNetSDK";
	private String mSerAddr = "http://vms.example";
	private String mUserName = "admin";
	private String mPassword = "your-password";
	private VMSNetSDK mVMSNetSDK = VMSNetSDK.getInstance();

	public void getAlarmDetailTest() {
		ServInfo servInfo = new ServInfo();
		// A failed login ends the check here, before any logout.
		if (!mVMSNetSDK.login(mSerAddr, mUserName, mPassword, 1, "", servInfo)) {
			Log.e(TAG, "login error code:" + mVMSNetSDK.getLastErrorCode() + " desc:" + mVMSNetSDK.getLastErrorDesc());
			return;
		}
		List<CameraInfo> cameraList = new ArrayList<CameraInfo>();
		if (mVMSNetSDK.getAllCameraList(mSerAddr, servInfo.sessionID, 100, 1, cameraList)) {
			for (CameraInfo camera : cameraList) {
				CameraInfoEx detail = new CameraInfoEx();
				// A failure for one camera is logged and the loop goes on with the next camera.
				if (mVMSNetSDK.getCameraInfoEx(mSerAddr, servInfo.sessionID, camera.cameraID, detail)) {
					Log.i(TAG, "getAlarmDetail >>> camera:" + detail.name + " online:" + detail.isOnline
							+ " longitude:" + detail.longitude + " latitude:" + detail.latitude);
				} else {
					Log.e(TAG, "getAlarmDetail >>> camera " + camera.cameraID + " error code:" + mVMSNetSDK.getLastErrorCode());
				}
			}
			Log.i(TAG, "getAlarmDetail >>> cameras:" + cameraList.size());
		} else {
			Log.e(TAG, "getAllCameraList error code:" + mVMSNetSDK.getLastErrorCode() + " desc:" + mVMSNetSDK.getLastErrorDesc());
		}
		// Logout runs whether or not the camera list was read, but only after a successful login.
		mVMSNetSDK.logout(mSerAddr, servInfo.sessionID, "");
	}
}
