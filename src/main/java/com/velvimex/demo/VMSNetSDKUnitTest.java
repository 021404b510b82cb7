/*
 * Exercises the video-platform SDK by calling its query, login and camera-management methods
 * against configured servers and writing every result to the Android log; nothing is asserted, so
 * a run is judged by reading the log. Two styles coexist: self-contained tests log in with their
 * own address and a local ServInfo, query, then log out, while the other tests reuse the shared
 * singleton, mSerAddr and the session ID held in mServInfo. Most paged queries start at page 1 and
 * stop once a page returns a count other than the requested size, or, for some region walks, once
 * a call fails. Shared lists carry results between tests: getCollectedCameraListTest must run
 * before collectCameraTest and disCollectCameraTest, and getCameraListTest before
 * getCameraInfoExTest, or those tests only log that their list is empty.
 */
package com.velvimex.demo;

import android.util.Log;

import com.hikvision.vmsnetsdk.ABS_TIME;
import com.hikvision.vmsnetsdk.CameraInfo;
import com.hikvision.vmsnetsdk.CameraInfoEx;
import com.hikvision.vmsnetsdk.ControlUnitInfo;
import com.hikvision.vmsnetsdk.DeviceInfo;
import com.hikvision.vmsnetsdk.GISCameraInfo;
import com.hikvision.vmsnetsdk.GISTrackPoint;
import com.hikvision.vmsnetsdk.LineInfo;
import com.hikvision.vmsnetsdk.RealPlayURL;
import com.hikvision.vmsnetsdk.RecordInfo;
import com.hikvision.vmsnetsdk.RegionInfo;
import com.hikvision.vmsnetsdk.ServInfo;
import com.hikvision.vmsnetsdk.ServerVersionInfo;
import com.hikvision.vmsnetsdk.VMSNetSDK;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class VMSNetSDKUnitTest {
	/**
	 * Log tag shared by every message this class writes, both the Log.i field dumps and the
	 * Log.e/Log.d error lines.
	 */
	private final String TAG = "VMSNetSDK"; 
	/**
	 * Singleton SDK handle fetched once in the constructor; the self-contained tests fetch
	 * getInstance() again into a local, while the member-based tests and the mVMSNetSDK == null
	 * guards use this field.
	 */
	private VMSNetSDK mVMSNetSDK = null;
	 /**
	  * Platform address used by every member-based test; getControlUnitListTest is the only method
	  * that logs in with it and the two fields below, and it does so into its own local ServInfo.
	  */
	 private String mSerAddr = "http://203.0.113.15";
	 private String mUserName = "admin";
	 private String mPassword = "your-password";
	/**
	 * Holds the session whose sessionID the member-based tests pass to the SDK; the constructor
	 * only creates it empty and no method here logs in into it, so those tests need a session
	 * placed in it beforehand to get meaningful results.
	 */
	private ServInfo mServInfo = null;
	/**
	 * Accumulates every camera returned by getCameraListTest; getCameraInfoExTest checks only that
	 * it is non-empty before querying.
	 */
	private List<CameraInfo> mCameraList = null;
	/**
	 * Index into mCollectedCameraList used by collect and discollect; nothing in this class
	 * changes it, so both act on the first collected camera.
	 */
	private int mCollectedPos = 0;
	/**
	 * Rebuilt from scratch by each of the three GIS tests, so it holds only the results of
	 * whichever of them ran last.
	 */
	private List<GISCameraInfo>  mGisCameraList = null;
	/**
	 * Filled by getCollectedCameraListTest and read by collectCameraTest and disCollectCameraTest,
	 * which skip their SDK call when it is empty.
	 */
	private List<CameraInfo> mCollectedCameraList = null;
    
	/**
	 * Creates the three result lists empty so the tests can clear and add to them directly, and
	 * binds the shared SDK handle.
	 */
	public VMSNetSDKUnitTest() {
		mVMSNetSDK = VMSNetSDK.getInstance();
		mServInfo = new ServInfo();
		mCameraList = new ArrayList<CameraInfo>();
		mGisCameraList = new ArrayList<GISCameraInfo>();
		mCollectedCameraList = new ArrayList<CameraInfo>();
	}
	
	/**
	 * Logs in, asks the control-unit query for up to 100 cameras of page 1 with -1 as the first
	 * selector, and requests a live-play URL for each camera. On login failure it logs the SDK's
	 * last error and returns before any logout, since there is no session to end.
	 */
	public void getRealPlayURLTest() {
		VMSNetSDK vmsNetSDK = VMSNetSDK.getInstance();
		
		String rtspServerAddr = "http://203.0.113.72";
		String userName = "admin";
		String pwd = "your-password";
		int licenseID = 1;
		String validateCode = "";
		ServInfo servInfo = new ServInfo();
		boolean ret = vmsNetSDK.login(rtspServerAddr, userName, pwd, licenseID, validateCode, servInfo);
		if (!ret) {
			Log.e(TAG, "error code:" + vmsNetSDK.getLastErrorCode());
			Log.e(TAG, "error desc:" + vmsNetSDK.getLastErrorDesc());
			return ;
		}
		
		List<String> cameraIDList = new ArrayList<String>();
		List<CameraInfo> collectedCameraList = new ArrayList<CameraInfo>();
		// The session ID from login authorizes this query; if it fails the loop is skipped, but
		// the list is still cleared and the session still logged out.
		ret = vmsNetSDK.getCameraListFromCtrlUnit(rtspServerAddr, servInfo.sessionID, -1, 100, 1, collectedCameraList);
		if (ret) {
			int count = collectedCameraList.size();
			for (int i=0; i<count; i++) {
				CameraInfo camera = collectedCameraList.get(i);
				Log.i(TAG, "cameraID:" + camera.cameraID);
				cameraIDList.add(camera.cameraID);
				
				// A new RealPlayURL per camera means each logged url1/url2 pair comes from that
				// camera's own request; a failed request logs nothing and the loop moves to the
				// next camera.
				RealPlayURL url = new RealPlayURL();
				ret = vmsNetSDK.getRealPlayURL(rtspServerAddr, servInfo.sessionID, camera.cameraID, 0, url);
				if (ret) {
					Log.i(TAG, "url1:" + url.url1);
					Log.i(TAG, "url2:" + url.url2);
				}
			}
		}
		// The list is cleared and the session ended on every path after a successful login,
		// whether or not the camera query succeeded.
		collectedCameraList.clear();
			
		vmsNetSDK.logout(rtspServerAddr, servInfo.sessionID, "");
	}
	
	/**
	 * Runs five region queries in one session: a 100-item control-unit query, a page-size-1 walk
	 * over the same query, a 100-item query with -1 as the first selector, a page-size-1 walk of
	 * getRegionListFromRegion under region 2, and one getRegionListFromRegion call with zeroed
	 * paging. The same regionInfo list receives every result, and each entry is logged with the
	 * same four fields.
	 */
	public void getRegionListTest() {
		VMSNetSDK vmsNetSDK = VMSNetSDK.getInstance();
		
		String rtspServerAddr = "http://203.0.113.8:82";
		String userName = "admin";
		String pwd = "your-password";
		int licenseID = 1;
		String validateCode = "";
		ServInfo servInfo = new ServInfo();
		boolean ret = vmsNetSDK.login(rtspServerAddr, userName, pwd, licenseID, validateCode, servInfo);
		if (!ret) {
			Log.e(TAG, "error code:" + vmsNetSDK.getLastErrorCode());
			Log.e(TAG, "error desc:" + vmsNetSDK.getLastErrorDesc());
			return ;
		}
		
		List<RegionInfo> regionInfo = new ArrayList<RegionInfo>();
		
		// First query: selector 0, up to 100 regions, page index 0. A failure here is logged but
		// does not stop the later queries.
		ret = vmsNetSDK.getRegionListFromCtrlUnit(rtspServerAddr, servInfo.sessionID, 0, 100, 0, regionInfo);
		if (ret) {
			int size = regionInfo.size();
			for (int i=0; i<size; i++) {
				RegionInfo item = regionInfo.get(i);
                Log.i(TAG, "*******************");
				Log.i(TAG, "region ID:" + item.regionID);
                Log.i(TAG, "region name:" + item.name);
                Log.i(TAG, "region parent ID:" + item.parentID);
                Log.i(TAG, "control Unit ID:" + item.controlUnitID);
			}
		} else {
			Log.e(TAG, "error code:" + vmsNetSDK.getLastErrorCode());
			Log.e(TAG, "error desc:" + vmsNetSDK.getLastErrorDesc());
		}
		
		// page through until a request fails
		for (int pageIndex=1; ; ++pageIndex) {
			// The loop has no upper bound on pageIndex; its only exit is the break on a failed
			// call, so it keeps requesting single-region pages until the server returns false.
			ret = vmsNetSDK.getRegionListFromCtrlUnit(rtspServerAddr, servInfo.sessionID, 0, 1, pageIndex, regionInfo);
			if (ret) {
				int size = regionInfo.size();
				for (int i=0; i<size; i++) {
					RegionInfo item = regionInfo.get(i);
                    Log.i(TAG, "*******************");
					Log.i(TAG, "region ID:" + item.regionID);
                    Log.i(TAG, "region name:" + item.name);
                    Log.i(TAG, "region parent ID:" + item.parentID);
                    Log.i(TAG, "control Unit ID:" + item.controlUnitID);
				}
			} else {
				Log.e(TAG, "error code:" + vmsNetSDK.getLastErrorCode());
				Log.e(TAG, "error desc:" + vmsNetSDK.getLastErrorDesc());
				break;
			}
		}
		
		// Same control-unit query as the first one except the selector is -1 and paging starts at
		// page 1 instead of 0.
		ret = vmsNetSDK.getRegionListFromCtrlUnit(rtspServerAddr, servInfo.sessionID, -1, 100, 1, regionInfo);
		if (ret) {
			int size = regionInfo.size();
			for (int i=0; i<size; i++) {
				RegionInfo item = regionInfo.get(i);
                Log.i(TAG, "*******************");
				Log.i(TAG, "region ID:" + item.regionID);
                Log.i(TAG, "region name:" + item.name);
                Log.i(TAG, "region parent ID:" + item.parentID);
                Log.i(TAG, "control Unit ID:" + item.controlUnitID);
			}
		} else {
			Log.e(TAG, "error code:" + vmsNetSDK.getLastErrorCode());
			Log.e(TAG, "error desc:" + vmsNetSDK.getLastErrorDesc());
		}
		
	    // Like the control-unit walk above, this loop ends only when a call returns false, after
	    // logging that call's error code and description.
	    for (int pageIndex=1; ; ++pageIndex) {   
			// get region list by region ID
			ret = vmsNetSDK.getRegionListFromRegion(rtspServerAddr, servInfo.sessionID, 2, 1, pageIndex, regionInfo);
			if (ret) {
				int size = regionInfo.size();
				for (int i=0; i<size; i++) {
					RegionInfo item = regionInfo.get(i);
                    Log.i(TAG, "*******************");
					Log.i(TAG, "region ID:" + item.regionID);
                    Log.i(TAG, "region name:" + item.name);
                    Log.i(TAG, "region parent ID:" + item.parentID);
                    Log.i(TAG, "control Unit ID:" + item.controlUnitID);
				}
			} else {
				Log.e(TAG, "error code:" + vmsNetSDK.getLastErrorCode());
				Log.e(TAG, "error desc:" + vmsNetSDK.getLastErrorDesc());
				break;
			}
		}
	    
			// A single call with 0 for region, page size and page index; its result is logged like
			// the others and a failure does not stop the method.
			ret = vmsNetSDK.getRegionListFromRegion(rtspServerAddr, servInfo.sessionID, 0, 0, 0, regionInfo);
			if (ret) {
				int size = regionInfo.size();
				for (int i=0; i<size; i++) {
					RegionInfo item = regionInfo.get(i);
                    Log.i(TAG, "*******************");
					Log.i(TAG, "region ID:" + item.regionID);
                    Log.i(TAG, "region name:" + item.name);
                    Log.i(TAG, "region parent ID:" + item.parentID);
                    Log.i(TAG, "control Unit ID:" + item.controlUnitID);
				}
			} else {
				Log.e(TAG, "error code:" + vmsNetSDK.getLastErrorCode());
				Log.e(TAG, "error desc:" + vmsNetSDK.getLastErrorDesc());
			}
		// Clearing and logging out happen once, after all five queries, regardless of which of
		// them failed.
		regionInfo.clear();
		
		vmsNetSDK.logout(rtspServerAddr, servInfo.sessionID, "");
	}
	
	
	/**
	 * Logs in with the member address and credentials into a local ServInfo, fetches the first
	 * page of up to 20 control units with 2 as the first selector, and logs the first unit. A
	 * failed list query logs out before returning, so the session is not left open on that path
	 * either.
	 */
	public void getControlUnitListTest() {
		VMSNetSDK vmsNetSDK = VMSNetSDK.getInstance();
		
		int licenseID = 1;
		String validateCode = "";
		ServInfo servInfo = new ServInfo();
		boolean ret = vmsNetSDK.login(mSerAddr, mUserName, mPassword, licenseID, validateCode, servInfo);
		if (!ret) {
			Log.e(TAG, "error code:" + vmsNetSDK.getLastErrorCode());
			Log.e(TAG, "error desc:" + vmsNetSDK.getLastErrorDesc());
			return ;
		}
		
		List<ControlUnitInfo> ctrlUnitInfo = new ArrayList<ControlUnitInfo>();
		
		ret = vmsNetSDK.getControlUnitList(mSerAddr, servInfo.sessionID, 2, 20, 1, ctrlUnitInfo);
		if (!ret) {
			Log.e(TAG, "error code:" + vmsNetSDK.getLastErrorCode());
			Log.e(TAG, "error desc:" + vmsNetSDK.getLastErrorDesc());
			vmsNetSDK.logout(mSerAddr, servInfo.sessionID, "");
			return ;
		}
		
		// Only index 0 is logged even when more units come back; an empty page logs nothing but
		// still reaches the logout.
		int size = ctrlUnitInfo.size();
		if (size > 0) {
			ControlUnitInfo ctrlUnitItem = ctrlUnitInfo.get(0);
            Log.i(TAG, "*******************");
			Log.i(TAG, "control unit ID:" + ctrlUnitItem.controlUnitID);
			Log.i(TAG, "control unit name:" + ctrlUnitItem.name);
			Log.i(TAG, "control unit parent ID:" + ctrlUnitItem.parentID);
			int controlUnitID = ctrlUnitItem.controlUnitID;
		}
		vmsNetSDK.logout(mSerAddr, servInfo.sessionID, "");
	}
	
	/**
	 * Queries recordings for camera "7" over today's local day on the shared session, so
	 * mServInfo.sessionID must be set before it runs; neither the boolean result nor the filled
	 * RecordInfo is logged.
	 */
	public void queryCameraRecordTest() {
			
	
	// Calendar.getInstance() gives the current local time; zeroing hour, minute, second and
	// millisecond moves it to midnight at the start of today.
	Calendar c = Calendar.getInstance();
	c.set(Calendar.HOUR_OF_DAY, 0); // anything 0 - 23
	c.set(Calendar.MINUTE, 0);
	c.set(Calendar.SECOND, 0);
	c.set(Calendar.MILLISECOND, 0);
	ABS_TIME startTime = new ABS_TIME(c);

	Calendar c1 = Calendar.getInstance();
	
	// 1000 * 60 * 60 * 24 = 86,400,000 ms, minus 1000 gives 86,399,000, which fits in int before
	// widening to long; added to midnight on an ordinary day it lands on 23:59:59, keeping the
	// range inside one calendar day.
	long _24HoursSubSec =  (1000 * 60 * 60 * 24) - 1000; // 24 hours minus one second
		       
	c1.setTimeInMillis(c.getTimeInMillis() + _24HoursSubSec);
	ABS_TIME stopTime = new ABS_TIME(c1);
	
	RecordInfo recordInfo = new RecordInfo(); 	
	mVMSNetSDK.queryCameraRecord(mSerAddr,mServInfo.sessionID, "7", "1,2,4,16" , "2" , startTime, stopTime,recordInfo);
	}
	
	/**
	 * Fetches the line list from mSerAddr with no session, since getLineList takes only an
	 * address, and logs each line's ID and name.
	 */
	public void getLineListTest() {
		List<LineInfo> lineInfo = new ArrayList<LineInfo>();
		boolean ret = mVMSNetSDK.getLineList(mSerAddr, lineInfo);
		// This message is written on both outcomes with ret appended, so the log shows true or
		// false after the same text.
		Log.e(TAG, "REJ IS FALSE" + ret);
		if (ret) {
			for (int k = 0; k < lineInfo.size(); k++) {
				LineInfo item = lineInfo.get(k);	
				int lineID = item.lineID;
				
				Log.i(TAG, "getLineList >>> line ID:" + item.lineID);
				Log.i(TAG, "getLineList >>> line Name:" + item.lineName);
			}
		}
		else {
			Log.e(TAG, "REJ IS FALSE");
		}
	}
	
	/**
	 * Pages GPS track points for device index "111" between the two fixed string bounds, 1000
	 * points per page, on the shared session, logging each point's two coordinates.
	 */
	public void getDeviceGPSTrackInfoByNameTest(){
		List<GISTrackPoint> trackPoint = new ArrayList<GISTrackPoint>();
		boolean ret;
		int startPage = 1;

		// The request for page 1 is sent unconditionally; afterwards the loop repeats only while
		// the list holds exactly 1000 points, the requested page size.
		do {
			ret = mVMSNetSDK.getDeviceGPSTrackInfoByIndex(mSerAddr, mServInfo.sessionID, "111", 1000, startPage, "1377309600000", "1377313200000", trackPoint);
			if (ret == true) {
				Log.e(TAG, "轨迹点个数是：" + trackPoint.size());
				for (int i = 0; i < trackPoint.size(); i++) {
					Log.e(TAG, "纬度是：" + trackPoint.get(i).lantuide);
					Log.i(TAG, "经度是：" + trackPoint.get(i).lontuide);
				}
			} 
			startPage++; // 获取完一页，要取下一页，需要自增
		} while (trackPoint.size() == 1000);
	}
	
	
	/**
	 * Checks getLineList error handling and line-based login: a null-argument call, an unreachable
	 * address, and a platform expected to have no lines each log whether they behaved as expected.
	 * Then every line from the line platform is used for its own login, server-info dump and
	 * logout.
	 */
	public void getLineTest() {
		VMSNetSDK vmsNetSDK = VMSNetSDK.getInstance();
		
		String linePlatAddr = "http://203.0.113.51";
		String userName = "admin";
		String pwd = "your-password";
		String validateCode = "";
		
		// test param error
		boolean ret = vmsNetSDK.getLineList(null, null);
		// A false result is the expected outcome here, so only that branch logs; an unexpected
		// true passes without any message.
		if (!ret) {
			Log.e(TAG, "param error test OK");
			Log.e(TAG, "error code:" + vmsNetSDK.getLastErrorCode());
			Log.e(TAG, "error desc:" + vmsNetSDK.getLastErrorDesc());
		}
		
		// One list is reused by the three remaining getLineList calls, so the platform checks and
		// the final login loop all read from the same object.
		List<LineInfo> lineInfo = new ArrayList<LineInfo>();

		// test invalid address
		String invalidAddr = "http://0.0.7.51";
		ret = vmsNetSDK.getLineList(invalidAddr, lineInfo);
		if (!ret) {
			Log.e(TAG, "invalid addr test OK");
			Log.e(TAG, "error code:" + vmsNetSDK.getLastErrorCode());
			Log.e(TAG, "error desc:" + vmsNetSDK.getLastErrorDesc());
		}
		
		// test 5000 platform address
		String platform5000Addr = "http://203.0.113.17";
		ret = vmsNetSDK.getLineList(platform5000Addr, lineInfo);
		if (ret) {
			int size = lineInfo.size();
			// For this platform, success means the call worked and returned no lines; any line at
			// all marks the check as failed.
			if (size <= 0) {
				Log.e(TAG, "5000 platform addr test OK");
			} else {
				Log.e(TAG, "5000 platform addr test fail");
			}
		} else {
			Log.e(TAG, "error code:" + vmsNetSDK.getLastErrorCode());
			Log.e(TAG, "error desc:" + vmsNetSDK.getLastErrorDesc());
		}
		
		ret = vmsNetSDK.getLineList(linePlatAddr, lineInfo);
		if (ret) {
			int size = lineInfo.size();
			for (int i=0; i<size; i++) {
				LineInfo info = lineInfo.get(i);
				Log.i(TAG, "lineID:" + info.lineID);
				Log.i(TAG, "lineName:" + info.lineName);
			}
		
		
		}
		//get service info
		for (int i=0; i<lineInfo.size(); i++) {
			LineInfo item = lineInfo.get(i);
			// Each line gets its own ServInfo so the addresses logged below come only from that
			// line's login.
			ServInfo servInfo2 = new ServInfo();

			 // Passes the line's ID where the other tests pass licenseID 1, with the same user,
			 // password and empty validate code.
			 ret = vmsNetSDK.login(linePlatAddr, userName, pwd, item.lineID, validateCode, servInfo2);
			if (ret) {
                Log.i(TAG, "********************************");
				Log.i(TAG, "linID:" + item.lineID + "  lineName:" + item.lineName);
				// These reads use the nested server-info objects filled by a successful login;
				// they run only in the success branch.
				Log.i(TAG, "PTZ IP:" + servInfo2.ptzProxyInfo.servAddr);
				Log.i(TAG, "PTZ port:" + servInfo2.ptzProxyInfo.servPort);
				Log.i(TAG, "MAG IP:" + servInfo2.magInfo.servAddr);
				Log.i(TAG, "MAG port:" + servInfo2.magInfo.servPort);
				Log.i(TAG, "VTDU IP:" + servInfo2.vtduInfo.servAddr);
				Log.i(TAG, "VTUD port:" + servInfo2.vtduInfo.servPort);
				Log.i(TAG, "PIC IP:" + servInfo2.picServerInfo.servAddr);				
				Log.i(TAG, "PIC port:" + servInfo2.picServerInfo.servPort);	
                Log.i(TAG, "********************************");
			} else {
				Log.e(TAG, "error code:" + vmsNetSDK.getLastErrorCode());
				Log.e(TAG, "error desc:" + vmsNetSDK.getLastErrorDesc());
			}
			
			// Logout runs for every line whether or not its login succeeded.
			vmsNetSDK.logout(linePlatAddr, servInfo2.sessionID, "");
		}
		
		lineInfo.clear();
	}

    /**
     * Walks the collected-camera list in pages of 10 on the shared session, logs each camera's
     * fields and the DeviceInfo looked up by its device ID, then logs out the shared session,
     * which ends it for any test that runs afterwards.
     */
    public void normalTest() {
	    if (mVMSNetSDK == null) {
		    return;
	    }
	    List<CameraInfo> respCameraList = new ArrayList<CameraInfo>();
	    respCameraList.clear();
        // getCameraList is another reference to respCameraList, not a copy; the SDK call writes
        // into that same list object on every page.
        List<CameraInfo> getCameraList = respCameraList;
        // startPos counts pages from 1; the only exit is the break below when a page returns a
        // size other than 10.
        for (int startPos = 1;; ++startPos) {
        	boolean ret = mVMSNetSDK.getCollectedCameraList(mSerAddr,mServInfo.sessionID, 10, startPos, getCameraList);
            int num = getCameraList.size();
	        if (ret) {
		        for (int i=0; i<num; i++) {
			        CameraInfo item = getCameraList.get(i);
			        Log.i(TAG, "getCollectedCameraList >>> Camera ID:" + item.cameraID);
			        Log.i(TAG, "getCollectedCameraList >>> Camera Name:" + item.name);
			        Log.i(TAG, "getCollectedCameraList >>> Camera Type:" + item.cameraType);
			        Log.i(TAG, "getCollectedCameraList >>> Is Online:" + item.isOnline);
			        Log.i(TAG, "getCollectedCameraList >>> Is PTZ:" + item.isPTZControl);
					Log.i(TAG, "getCollectedCameraList >>> Device ID:" + item.deviceID);
			        Log.i(TAG, "getCollectedCameraList >>> Channel No:" + item.channelNo);
					Log.i(TAG, "getCollectedCameraList >>> collectedFlag:" + item.collectedFlag);
					Log.i(TAG, "getCollectedCameraList >>> groupID:" + item.groupID);
					Log.i(TAG, "getCollectedCameraList >>> cascadeFlag:" + item.cascadeFlag);
					// userCapability and recordPos may be null, so each is checked before its
					// entries are logged.
					if (item.userCapability != null) {
						for (int j=0; j<item.userCapability.size(); j++) {
							Log.i(TAG, "getCollectedCameraList >>> userCapability:" + item.userCapability.get(j));
						}
					}
					
					if (item.recordPos != null) {
						for (int j=0; j<item.recordPos.size(); j++) {
							Log.i(TAG, "getCollectedCameraList >>> recordPos:" + item.recordPos.get(j));
						}						
					}
					
					Log.i(TAG, "getCollectedCameraList >>> acsIP:" + item.acsIP);
					Log.i(TAG, "getCollectedCameraList >>> acsPort:" + item.acsPort);
					
					String deviceID = item.deviceID;
					// test camera device id
					DeviceInfo deviceInfo = new DeviceInfo();
					// ret is reused for the device lookup; the page's own result was already
					// tested, so overwriting it does not change the paging.
					ret = mVMSNetSDK.getDeviceInfo(mSerAddr, mServInfo.sessionID, deviceID, deviceInfo);
					if (ret) {
						Log.i(TAG, "getCollectedCameraList >>> Device IP:" + deviceInfo.deviceIP);
						Log.i(TAG, "getCollectedCameraList >>> Device Port:" + deviceInfo.devicePort);
						Log.i(TAG, "getCollectedCameraList >>> User Name:" + deviceInfo.userName);
						// The password field is logged as a fixed mask instead of the value from
						// DeviceInfo.
						Log.i(TAG, "getCollectedCameraList >>> Password:" + "******");
						Log.i(TAG, "getCollectedCameraList >>> Device Type:" + deviceInfo.deviceType);
						Log.i(TAG, "getCollectedCameraList >>> Device Supplier:" + deviceInfo.deviceSupplier);					
					}
		        }
	        } else {
		        Log.d(TAG, "getCollectedCameraList fail");
	        }
            if (num != 10) {
                break;
            }
        }
        mVMSNetSDK.logout( mSerAddr, mServInfo.sessionID, "");
    }

    /**
     * Reads the platform's version details from mSerAddr without a session and logs them only when
     * the call succeeds; a failure writes nothing.
     */
    public void getServerVersion() {
        if (mVMSNetSDK == null) {return;}

		ServerVersionInfo serverVersionInfo = new ServerVersionInfo();
        boolean ret = mVMSNetSDK.getServerVersion( mSerAddr, serverVersionInfo);
		if (ret) {
			Log.i(TAG, "getServerVersion >>> PlatformID:" + serverVersionInfo.platformID);
			Log.i(TAG, "getServerVersion >>> Platform Version:" + serverVersionInfo.platformVersion);
			Log.i(TAG, "getServerVersion >>> MSP Version:" + serverVersionInfo.MSPVersion);
			Log.i(TAG, "getServerVersion >>> MAG Version:" + serverVersionInfo.MAGVersion);
			Log.i(TAG, "getServerVersion >>> VTDU Version:" + serverVersionInfo.VTDUVersion);
			Log.i(TAG, "getServerVersion >>> PTZ Version:" + serverVersionInfo.PTZProxyVersion);		
			Log.i(TAG, "getServerVersion >>> VMS Version:" + serverVersionInfo.VMSVersion);		
		}
        
    }
	
	/**
	 * Rebuilds mCameraList from all cameras on the shared session, 10 per page, logging each
	 * camera's fields as it is added.
	 */
	public void getCameraListTest() {
		if (mVMSNetSDK == null) {return;}
		
		Log.d(TAG, "************************mCameraList Begin**********************");
		mCameraList.clear();
		
		List<CameraInfo> respCamerList = new ArrayList<CameraInfo>();
		
		int START_POS = 1; // 起始位置
		int num;
		do {
			// Clearing before each request makes num count only this page's entries, which the
			// loop condition depends on.
			respCamerList.clear();
			boolean ret = mVMSNetSDK.getAllCameraList(mSerAddr, mServInfo.sessionID, 10, START_POS, respCamerList);
			num = respCamerList.size();
			if (ret) {
				for (int i = 0; i < num; i++) {
					CameraInfo item = respCamerList.get(i);
					mCameraList.add(item);
					Log.i(TAG, "getAllCameraList >>> Camera ID:" + item.cameraID);
					Log.i(TAG, "getAllCameraList >>> Camera Name:" + item.name);
					Log.i(TAG, "getAllCameraList >>> Camera Type:" + item.cameraType);
					Log.i(TAG, "getAllCameraList >>> Is Online:" + item.isOnline);
					Log.i(TAG, "getAllCameraList >>> Is PTZ:" + item.isPTZControl);
					Log.i(TAG, "getAllCameraList >>> Device ID:" + item.deviceID);
					Log.i(TAG, "getAllCameraList >>> Channel No:" + item.channelNo);
					Log.i(TAG, "getAllCameraList >>> collectedFlag:" + item.collectedFlag);
					Log.i(TAG, "getAllCameraList >>> groupID:" + item.groupID);
					Log.i(TAG, "getAllCameraList >>> cascadeFlag:" + item.cascadeFlag);
					if (item.userCapability != null) {
						for (int j = 0; j < item.userCapability.size(); j++) {
							Log.i(TAG, "getAllCameraList >>> userCapability:" + item.userCapability.get(j));
						}
					}
					
					if (item.recordPos != null) {
						for (int j=0; j<item.recordPos.size(); j++) {
							Log.i(TAG, "getAllCameraList >>> recordPos:" + item.recordPos.get(j));
						}						
					}
					Log.i(TAG, "getAllCameraList >>> acsIP:" + item.acsIP);
					Log.i(TAG, "getAllCameraList >>> acsPort:" + item.acsPort);
				}
			} else {
				Log.d(TAG, "getAllCameraList fail");
			}
			// The page index advances after both success and failure; the do-while stops once a
			// page holds other than 10 entries. Example: 23 cameras give pages of 10, 10 and 3, so
			// three requests are made and mCameraList ends with 23 entries.
			START_POS++;
		} while (num == 10);

		Log.d(TAG, "************************mCameraList camera num :" + mCameraList.size()  +  "**********************");
	}
	
	/**
	 * Calls collectCamera for the camera at mCollectedPos of mCollectedCameraList on the shared
	 * session; with an empty list it logs and makes no SDK call.
	 */
	public void collectCameraTest() {
		if (mVMSNetSDK == null) return;
		
		if (mCollectedCameraList != null && mCollectedCameraList.size() != 0) {
			Log.d(TAG, "**************collectCamera Begin****************");		 
			Log.d(TAG, "mSerAddr:" + mSerAddr);
			Log.d(TAG, "mServInfo.sessionID:" + mServInfo.sessionID);
			// mCollectedPos must be a valid index; it is 0, which the non-empty check above
			// covers.
			Log.d(TAG, "mCollectedCameraList.get(mCollectedPos).cameraID:" + mCollectedCameraList.get(mCollectedPos).cameraID);
			boolean ret = mVMSNetSDK.collectCamera(mSerAddr, mServInfo.sessionID, mCollectedCameraList.get(mCollectedPos).cameraID, 0);
			if (!ret) {
				Log.i(TAG, "collectCamera camera:" + mCollectedCameraList.get(mCollectedPos).name + " fail");
			} else {
				Log.i(TAG, "collectCamera success");
			}
			Log.d(TAG, "**************collectCamera END****************");
		} else {
			Log.i(TAG,"collectCamera >>> mCollectedCameraList is null");
		}
	}

	/**
	 * Mirror of collectCameraTest that calls discollectCamera on the same entry with the same
	 * trailing 0 argument; an empty list is logged and skipped.
	 */
	public void disCollectCameraTest() {
		if (mVMSNetSDK == null) {return;}

		if (mCollectedCameraList != null && mCollectedCameraList.size() != 0) {
			Log.d(TAG, "**************discollectCamera Begin****************");
			Log.d(TAG, "mSerAddr:" + mSerAddr);
			Log.d(TAG, "mServInfo.sessionID:" + mServInfo.sessionID);
			Log.d(TAG, "mCollectedCameraList.get(mCollectedPos).cameraID:" + mCollectedCameraList.get(mCollectedPos).cameraID);
			boolean ret = mVMSNetSDK.discollectCamera(mSerAddr, mServInfo.sessionID, mCollectedCameraList.get(mCollectedPos).cameraID, 0);
			if (!ret) {
				Log.i(TAG,"discollectCamera >>> discollectCamera camera:" + mCollectedCameraList.get(mCollectedPos).name + " fail");
			} else {
				Log.i(TAG, "discollectCamera >>> discollectCamera success");
			}
			Log.d(TAG, "**************discollectCamera END****************");
		} else {
			Log.i(TAG, "disCollectCamera >>> mCameraList is null");
		}	
	}		
	
	/**
	 * Rebuilds mCollectedCameraList from the collected cameras, 10 per page, and looks up each
	 * camera's DeviceInfo; it must run before collectCameraTest or disCollectCameraTest can do
	 * anything.
	 */
	public void getCollectedCameraListTest() {
		if (mVMSNetSDK == null) {return;}

		Log.d(TAG, "**************getCollectedCameraList Begin****************");	
		List<CameraInfo> respCameraList = new ArrayList<CameraInfo>();
		mCollectedCameraList.clear();
		
		int POS = 1; // 起始位置
		do {
			// Cleared each page so the loop condition below sees only this page's size.
			respCameraList.clear();
			boolean ret = mVMSNetSDK.getCollectedCameraList(mSerAddr,mServInfo.sessionID, 10, POS, respCameraList);
			int num = respCameraList.size();
			if (ret) {
				for (int i = 0; i < num; i++) {
					CameraInfo item = respCameraList.get(i);
					mCollectedCameraList.add(item);
					Log.i(TAG, "getCollectedCameraList >>> Camera ID:" + item.cameraID);
					Log.i(TAG, "getCollectedCameraList >>> Camera Name:" + item.name);
					Log.i(TAG, "getCollectedCameraList >>> Camera Type:" + item.cameraType);
					Log.i(TAG, "getCollectedCameraList >>> Is Online:" + item.isOnline);
					Log.i(TAG, "getCollectedCameraList >>> Is PTZ:" + item.isPTZControl);
					Log.i(TAG, "getCollectedCameraList >>> Device ID:" + item.deviceID);
					Log.i(TAG, "getCollectedCameraList >>> Channel No:" + item.channelNo);
					Log.i(TAG, "getCollectedCameraList >>> collectedFlag:" + item.collectedFlag);
					Log.i(TAG, "getCollectedCameraList >>> groupID:" + item.groupID);
					Log.i(TAG, "getCollectedCameraList >>> cascadeFlag:" + item.cascadeFlag);
					if (item.userCapability != null) {
						for (int j = 0; j < item.userCapability.size(); j++) {
							Log.i(TAG, "getCollectedCameraList >>> userCapability:" + item.userCapability.get(j));
						}
					}
					
					if (item.recordPos != null) {
						for (int j=0; j<item.recordPos.size(); j++) {
							Log.i(TAG, "getCollectedCameraList >>> recordPos:" + item.recordPos.get(j));
						}						
					}
					Log.i(TAG, "getCollectedCameraList >>> acsIP:" + item.acsIP);
					Log.i(TAG, "getCollectedCameraList >>> acsPort:" + item.acsPort);
					String deviceID = item.deviceID;
					
					// test camera device id
					DeviceInfo deviceInfo = new DeviceInfo();
					ret = mVMSNetSDK.getDeviceInfo(mSerAddr,mServInfo.sessionID, deviceID, deviceInfo);
					if (ret) {
						Log.i(TAG, "getCollectedCameraList >>> Device IP:" + deviceInfo.deviceIP);
						Log.i(TAG, "getCollectedCameraList >>> Device Port:" + deviceInfo.devicePort);
						Log.i(TAG, "getCollectedCameraList >>> User Name:" + deviceInfo.userName);
						Log.i(TAG, "getCollectedCameraList >>> Password:" + "******");
						Log.i(TAG, "getCollectedCameraList >>> Device Type:" + deviceInfo.deviceType);
						Log.i(TAG, "getCollectedCameraList >>> Device Supplier:" + deviceInfo.deviceSupplier);					
					}
				}
			} else {
				Log.d(TAG, "getCollectedCameraList fail");
			}
			// Advances on both outcomes; a page with a size other than 10 ends the loop.
			POS++;
		} while (respCameraList.size() == 10);
		Log.d(TAG, "**************getCollectedCameraList size:" + mCollectedCameraList.size() + "****************");
	}
	
	/**
	 * Rebuilds mGisCameraList from the GIS camera query with a page size of only 2, logging
	 * coordinates and capabilities for each entry.
	 */
	public void getGISCameraListTest() {
		if (mVMSNetSDK == null) {return;}
		if (mGisCameraList == null) {return ;}
		
		Log.d(TAG, "**************getGISCameraList Begin****************");
		mGisCameraList.clear();
		
		List<GISCameraInfo> respCameraList = new ArrayList<GISCameraInfo>();
		
		int POS = 1; // 起始位置
		do {
			respCameraList.clear();
			// Page size 2 means many small requests. Example: 5 GIS cameras give pages of 2, 2 and
			// 1, so three requests are made and mGisCameraList ends with 5 entries.
			boolean ret = mVMSNetSDK.getGISCameraList(mSerAddr,mServInfo.sessionID, 2, POS, respCameraList);
			int num = respCameraList.size();
			// Logs each page's raw entry count before the success check, so short and failed pages
			// both show up.
			Log.e(TAG, num + "");
			if (ret) {
				for (int i = 0; i < num; i++) {
					GISCameraInfo item = respCameraList.get(i);
					mGisCameraList.add(item);
					Log.i(TAG, "getGISCameraList >>> longitude:" + item.longitude);
					Log.i(TAG, "getGISCameraList >>> latitude:" + item.latitude);
					if (item.userCapability != null) {
						for (int j = 0; j < item.userCapability.size(); j++) {
							Log.i(TAG, "getGISCameraList >>> userCapability:" + item.userCapability.get(j));
						}
					}
				}
			} else {
				Log.d(TAG, "getGISCameraList fail");
			}
			POS++;
		} while (respCameraList.size() == 2);
		Log.d(TAG, "**************mGisCameraList size:" + mGisCameraList.size() + "****************");
	}
	
	/**
	 * Like getGISCameraListTest but through the by-name query, with "" and "6" passed as given and
	 * pages of 10; mGisCameraList is replaced by these results.
	 */
	public void getGISCameraListByNameTest() {
		if (mVMSNetSDK == null) {return;}
		if (mGisCameraList == null) {return ;}
		
		Log.d(TAG, "**************getGISCameraListByName Begin****************");
		mGisCameraList.clear();

		List<GISCameraInfo> respCameraList = new ArrayList<GISCameraInfo>();

		int POS = 1; // 起始位置
		do {
			respCameraList.clear();

			boolean ret = mVMSNetSDK.getGISCameraListByName(mSerAddr, mServInfo.sessionID, 10,POS, "","6", respCameraList);
			int num = respCameraList.size();
			Log.e(TAG, "getGISCameraListByName >>> recvNum SIZE:" + num);
			if (ret) {
				for (int i = 0; i < num; i++) {
					GISCameraInfo item = respCameraList.get(i);
					mGisCameraList.add(item);

					Log.i(TAG, "getGISCameraListByName >>> Camera ID:" + item.cameraID);
					Log.i(TAG, "getGISCameraListByName >>> Camera Name:" + item.name);
					Log.i(TAG,"getGISCameraList >>> type:" + item.type);
					Log.i(TAG, "getGISCameraListByName >>> Is Online:" + item.isOnline);
					Log.i(TAG, "getGISCameraListByName >>> longitude:" + item.longitude);
					Log.i(TAG, "getGISCameraListByName >>> latitude:" + item.latitude);
					Log.e(TAG, "getGISCameraList >>> pointType:" + item.pointType);
					Log.e(TAG, "getGISCameraList >>> deviceName:" + item.deviceName);
					Log.e(TAG, "getGISCameraList >>> deviceID:" + item.deviceID);
					if (item.userCapability != null) {
						for (int j = 0; j < item.userCapability.size(); j++) {
							Log.i(TAG, "getGISCameraListByName >>> userCapability:" + item.userCapability.get(j));
						}
					}
				}
			} else {
				Log.d(TAG, "getGISCameraListByName fail");
			}
			// The do-while ends when a page holds other than 10 entries, whether or not that call
			// succeeded.
			POS++;
		} while (respCameraList.size() == 10);
		Log.d(TAG, "**************getGISCameraListByName size:" + mGisCameraList.size() + "****************");	
	}
	
	/**
	 * Rebuilds mGisCameraList from the position query: the fixed string coordinates and the 100
	 * argument are passed as given, in pages of 10, and failures also log the SDK's last error
	 * code.
	 */
	public void getGISCameraListByPostionTest() {
		if (mVMSNetSDK == null) {return;}
		if (mGisCameraList == null) {return ;}

		Log.d(TAG, "**************getGISCameraListByPostion Begin****************");
		mGisCameraList.clear();
		List<GISCameraInfo> respCameraList = new ArrayList<GISCameraInfo>();
		
		int POS = 1;  // 起始位置
		do {
			respCameraList.clear();

			boolean ret = mVMSNetSDK.getGISCameraListByPostion(mSerAddr, mServInfo.sessionID, "", 10, POS, "43479720", "10959840", 100, respCameraList);
			int num = respCameraList.size();

			if (ret) {
				for (int i = 0; i < num; i++) {
					GISCameraInfo item = respCameraList.get(i);
					mGisCameraList.add(item);

					Log.i(TAG, "getGISCameraListByPostion >>> Camera ID:" + item.cameraID);
					Log.i(TAG, "getGISCameraListByPostion >>> Camera Name:" + item.name);
					Log.i(TAG,"getGISCameraList >>> type:" + item.type);
					Log.i(TAG, "getGISCameraListByPostion >>> Is Online:" + item.isOnline);
					Log.i(TAG, "getGISCameraListByPostion >>> longitude:" + item.longitude);
					Log.i(TAG, "getGISCameraListByPostion >>> latitude:" + item.latitude);
					if (item.userCapability != null) {
						for (int j = 0; j < item.userCapability.size(); j++) {
							Log.i(TAG, "getGISCameraListByPostion >>> userCapability:" + item.userCapability.get(j));
						}
					}
				}
			} else {
				Log.d(TAG, "getGISCameraListByPostion fail, last error:" + mVMSNetSDK.getLastErrorCode());
			}
			POS++;
		} while (respCameraList.size() == 10);
		Log.d(TAG, "**************getGISCameraListByPostion size:" + mGisCameraList.size() + "****************");
	}
	
	/**
	 * Fetches extended info for the fixed camera ID "104" rather than an entry of mCameraList; the
	 * list only gates the call, so getCameraListTest must have filled it first.
	 */
	public void getCameraInfoExTest() {
		if (mVMSNetSDK == null) {return;}

		if (mCameraList != null && mCameraList.size() != 0) {
			Log.d(TAG, "**************getCameraInfoEx Begin****************");
			CameraInfoEx respCameraInfo = new CameraInfoEx();
			// The result carries longitude and latitude besides the basic camera fields, all of
			// which are logged only on success.
			boolean ret = mVMSNetSDK.getCameraInfoEx(mSerAddr, mServInfo.sessionID, "104", respCameraInfo);
			if (ret) {
				Log.i(TAG, "getCameraInfoEx >>> Camera ID:" + respCameraInfo.cameraID);
				Log.i(TAG, "getCameraInfoEx >>> Camera Name:" + respCameraInfo.name);
				Log.i(TAG, "getCameraInfoEx >>> Camera Type:" + respCameraInfo.cameraType);
				Log.i(TAG, "getCameraInfoEx >>> Is Online:" + respCameraInfo.isOnline);
				Log.i(TAG, "getCameraInfoEx >>> Is PTZ:" + respCameraInfo.isPTZControl);
				Log.i(TAG, "getCameraInfoEx >>> Device ID:" + respCameraInfo.deviceID);
				Log.i(TAG, "getCameraInfoEx >>> Channel No:" + respCameraInfo.channelNo);
				Log.i(TAG, "getCameraInfoEx >>> collectedFlag:" + respCameraInfo.collectedFlag);
				Log.i(TAG, "getCameraInfoEx >>> groupID:" + respCameraInfo.groupID);
				Log.i(TAG, "getCameraInfoEx >>> cascadeFlag:" + respCameraInfo.cascadeFlag);
				Log.i(TAG, "getCameraInfoEx >>> longitude:" + respCameraInfo.longitude);
				Log.i(TAG, "getCameraInfoEx >>> latitude:" + respCameraInfo.latitude);
				if (respCameraInfo.userCapability != null) {
					for (int j = 0; j < respCameraInfo.userCapability.size(); j++) {
						Log.i(TAG, "getCameraInfoEx >>> userCapability:" + respCameraInfo.userCapability.get(j));
					}
				}
				
				if (respCameraInfo.recordPos != null) {
					for (int j = 0; j < respCameraInfo.recordPos.size(); j++) {
						Log.i(TAG, "getCameraInfoEx >>> recordPos:" + respCameraInfo.recordPos.get(j));
					}
				}
				
				Log.i(TAG, "getCameraInfoEx >>> acsIP:" + respCameraInfo.acsIP);
				Log.i(TAG, "getCameraInfoEx >>> acsPort:" + respCameraInfo.acsPort);
			} else {
				Log.i(TAG, "getCameraInfoEx fail");
			}
			Log.d(TAG, "**************getCameraInfoEx End****************");
		} else {
			Log.i(TAG, "getCameraInfoExTest >>> mCameraList is null");
		}		
	}	
}
