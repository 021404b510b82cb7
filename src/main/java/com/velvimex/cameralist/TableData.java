package com.velvimex.cameralist;

import com.hikvision.vmsnetsdk.CameraInfo;
import com.hikvision.vmsnetsdk.ControlUnitInfo;
import com.hikvision.vmsnetsdk.RegionInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * One level of the camera list: what it lists (mType 1 control unit, 2 region, mParentID), the
 * items loaded so far and how far paging of each kind has come.
 */
public class TableData {

	/**
	 * Paging of one kind of item; pages start at 1.
	 */
	public static class LoadStatus {
		public int curPage = 1;
		public boolean isEnd = false;
	}

	public int mType;
	public int mParentID;
	public List<ControlUnitInfo> mCtrlUnitList = new ArrayList<ControlUnitInfo>();
	public List<RegionInfo> mRegionList = new ArrayList<RegionInfo>();
	public List<CameraInfo> mCameraList = new ArrayList<CameraInfo>();
	public LoadStatus mCtrlUnitStatus = new LoadStatus();
	public LoadStatus mRegionStatus = new LoadStatus();
	public LoadStatus mCameraStatus = new LoadStatus();
	public boolean mIsAllDataLoadFinish = false;

	public TableData() {
	}

	public TableData(TableData data) {
		setData(data);
	}

	/**
	 * Copies data into this table; the lists are copied, not shared.
	 */
	public void setData(TableData data) {
		mType = data.mType;
		mParentID = data.mParentID;
		mCtrlUnitList = new ArrayList<ControlUnitInfo>(data.mCtrlUnitList);
		mRegionList = new ArrayList<RegionInfo>(data.mRegionList);
		mCameraList = new ArrayList<CameraInfo>(data.mCameraList);
		copyStatus(data.mCtrlUnitStatus, mCtrlUnitStatus);
		copyStatus(data.mRegionStatus, mRegionStatus);
		copyStatus(data.mCameraStatus, mCameraStatus);
		mIsAllDataLoadFinish = data.mIsAllDataLoadFinish;
	}

	public void clearListData() {
		mCtrlUnitList.clear();
		mRegionList.clear();
		mCameraList.clear();
	}

	public void resetStatus() {
		mCtrlUnitStatus = new LoadStatus();
		mRegionStatus = new LoadStatus();
		mCameraStatus = new LoadStatus();
		mIsAllDataLoadFinish = false;
	}

	private static void copyStatus(LoadStatus from, LoadStatus to) {
		to.curPage = from.curPage;
		to.isEnd = from.isEnd;
	}
}
