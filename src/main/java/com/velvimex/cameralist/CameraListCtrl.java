/*
 * Browses a tree of control units, regions and cameras fetched page by page from VMSNetSDK, and
 * turns each record into a CameraListItemData row. One shared instance keeps the current level in
 * mCurTableData: its parent ID, its type (1 for a control unit, 2 for a region), the records
 * loaded so far and a paging status for each kind of record. Opening a level loads child control
 * units, then regions, then cameras, and starts each kind only once the previous one is finished;
 * handelLoadMore continues that sequence. A copy of each opened level goes to mTableDataMan, and
 * the root, previous and next levels are read back from it into mCurTableData.
 */
package com.velvimex.cameralist;

import com.hikvision.vmsnetsdk.CameraInfo;
import com.hikvision.vmsnetsdk.ControlUnitInfo;
import com.hikvision.vmsnetsdk.RegionInfo;
import com.hikvision.vmsnetsdk.VMSNetSDK;

import java.util.ArrayList;
import java.util.List;

public class CameraListCtrl {

	private static CameraListCtrl cameraListCtrl = null;
	/**
	 * Page size for the paged SDK list requests; a page shorter than this marks that kind of
	 * record as finished.
	 */
	private final int DATA_NUM_PER_ONCE = 10;
	
	private TableDataMan mTableDataMan = new TableDataMan();
	
	private VMSNetSDK mVMSNetSDK = VMSNetSDK.getInstance();
	private String mServAddr = null;
	private String mSessionID = null;
	
	TableData mCurTableData = new TableData();
	
	/**
	 * Set while handleRefresh re-runs a click handler, so that saveCurPageData adds no second
	 * history entry for the same level.
	 */
	private boolean mInRefresh = false;
	
	
	private CameraListCtrl(){
		
	}
	
	public static CameraListCtrl getInstace() {
		if (cameraListCtrl == null) {
			cameraListCtrl = new CameraListCtrl();
		}
		return cameraListCtrl;
	}
	
	public void init(String servAddr,String sessionID){
		if (servAddr == null || sessionID == null) {
			return;
		}
		// The comparison ignores case. On the first call the stored values are null,
		// equalsIgnoreCase returns false, and the loaded lists and history are cleared. Null
		// arguments return early and change nothing.
		if (!servAddr.equalsIgnoreCase(mServAddr)
				|| !sessionID.equalsIgnoreCase(mSessionID)) {
			mCurTableData.clearListData();
			mTableDataMan.reset();
		}
		mServAddr = servAddr;
		mSessionID = sessionID;
	}
	
	/**
	 * Requests page curPage of cameras under the control unit and appends them both to the
	 * caller's rows and to mCurTableData. With a page size of 10, a full page advances curPage and
	 * leaves more to load, while 7 items or none mark cameras finished. A failed call marks them
	 * finished only for error codes 160 or 161; any other failure leaves the status as it was, so
	 * the caller does not start the next kind.
	 */
	private void getCameraDataFromCtrlUnit(int controlUnitID,List<CameraListItemData> currenList) {
		List<CameraInfo> cameraInfoList = new ArrayList<CameraInfo>();
		
		if (mVMSNetSDK.getCameraListFromCtrlUnit(mServAddr, mSessionID,
				controlUnitID, DATA_NUM_PER_ONCE,
				mCurTableData.mCameraStatus.curPage, cameraInfoList)) {
			int listSize = cameraInfoList.size();
			if (listSize > 0) {
				addDataToItemList(cameraInfoList,currenList);
				mCurTableData.mCameraList.addAll(cameraInfoList);
				if (listSize == DATA_NUM_PER_ONCE) {
					mCurTableData.mCameraStatus.curPage++;
					mCurTableData.mCameraStatus.isEnd = false;
				} else {
					mCurTableData.mCameraStatus.isEnd = true;
				}
			} else {
				mCurTableData.mCameraStatus.isEnd = true;
			}
		} else {
			// error codes 160 and 161 mean there is nothing more to load
			if (160 == mVMSNetSDK
					.getLastErrorCode()
					|| 161 == mVMSNetSDK
							.getLastErrorCode()) {
				mCurTableData.mCameraStatus.isEnd = true;
			} 
		}
		
         }
	
	
	/**
	 * Uses the same paging rules as the camera fetch, applied to regions under a control unit and
	 * to mRegionStatus.
	 */
	private void getRegionDataFromCtrlUnit(int controlUnitID,List<CameraListItemData> currenList) {
		List<RegionInfo> regionInfoList = new ArrayList<RegionInfo>();
		
		if (mVMSNetSDK.getRegionListFromCtrlUnit(mServAddr, mSessionID,
				controlUnitID, DATA_NUM_PER_ONCE,
				mCurTableData.mRegionStatus.curPage, regionInfoList)) {
			int listSize = regionInfoList.size();
			if (listSize > 0) {
				
				addDataToItemList(regionInfoList,currenList);
				mCurTableData.mRegionList.addAll(regionInfoList);
				if (listSize == DATA_NUM_PER_ONCE) {
					mCurTableData.mRegionStatus.curPage++;
					mCurTableData.mRegionStatus.isEnd = false;
				} else {
					mCurTableData.mRegionStatus.isEnd = true;
				}	
			} else {
				mCurTableData.mRegionStatus.isEnd = true;
			}
		} else {
			if (160 == mVMSNetSDK
					.getLastErrorCode()
					|| 161 == mVMSNetSDK
							.getLastErrorCode()) {
				mCurTableData.mRegionStatus.isEnd = true;
			}
		}
		
	}

	
	/**
	 * Lists child control units one page at a time. A parent ID of 0 is first resolved by asking
	 * for a single control unit (page size 1, page 1) and using its ID; if that call fails or does
	 * not return exactly one unit, the method returns with the status untouched. mParentID stays
	 * 0, so refresh and load-more repeat this lookup.
	 */
	private void getCtrlUnitDataFromCtrlUnit(int controlUnitID,List<CameraListItemData> currenList) {
		int ctrlUnitID = controlUnitID;
		if (ctrlUnitID == 0) {
			List<ControlUnitInfo> tmp = new ArrayList<ControlUnitInfo>();

			if (mVMSNetSDK.getControlUnitList(mServAddr, mSessionID,
					ctrlUnitID, 1, 1, tmp)) {
				if (tmp.size() == 1) {
					ControlUnitInfo ctrlUnitInfo = tmp.get(0);
					ctrlUnitID = ctrlUnitInfo.controlUnitID;
				} else {
					return;
				}
			} else {
				return;
			}
		}
		List<ControlUnitInfo> ctrlUnitList = new ArrayList<ControlUnitInfo>();
		ctrlUnitList.clear();
		
		if (mVMSNetSDK.getControlUnitList(mServAddr, mSessionID, ctrlUnitID,
				DATA_NUM_PER_ONCE, mCurTableData.mCtrlUnitStatus.curPage,
				ctrlUnitList)) {
			
			int listSize = ctrlUnitList.size();
			// Unlike the region and camera fetches, an empty page is still handled here: it adds
			// no rows and, being shorter than 10, marks control units finished.
			addDataToItemList(ctrlUnitList,currenList);
			mCurTableData.mCtrlUnitList.addAll(ctrlUnitList);
			if (listSize == DATA_NUM_PER_ONCE) {
				mCurTableData.mCtrlUnitStatus.curPage++;
				mCurTableData.mCtrlUnitStatus.isEnd = false;
			} else {
				mCurTableData.mCtrlUnitStatus.isEnd = true;
			}

		} else {
			if (160 == mVMSNetSDK
					.getLastErrorCode()
					|| 161 == mVMSNetSDK
							.getLastErrorCode()) {
				mCurTableData.mCtrlUnitStatus.isEnd = true;
			}
		}
		
	}
	
	
	/**
	 * During a refresh this returns true and stores nothing, because handleRefresh updates the
	 * existing history entry itself; otherwise it adds a new TableData built from the current
	 * level.
	 */
	private boolean saveCurPageData() {
		if (null==mTableDataMan){
			return false;
		}
		if (mInRefresh) {
			return true;
		}
		TableData dataTmp = new TableData(mCurTableData);
		mTableDataMan.inputData(dataTmp);
		return true;
	}
	
	/**
	 * Maps records by their runtime class name, matched without regard to case: control units
	 * become type 1, regions type 2 and cameras type 3, with the ID turned into a string and the
	 * camera type kept. A record of any other class ends the loop, so it and every record after it
	 * are dropped. Null or empty input, or a null target list, adds nothing.
	 */
	private void addDataToItemList(List<?> dataList,
			List<CameraListItemData> currenList) {
		if (dataList == null) {
			return;
		}

		if (dataList.size() < 1) {
			return;
		}

		if (null==currenList) {
			return ;
		}

		int listSize = dataList.size();
		for (int i = 0; i < listSize; i++) {
			CameraListItemData newData = new CameraListItemData();
			Object itemData = dataList.get(i);
			String itemDataName = itemData.getClass().getName();

			if (itemDataName.equalsIgnoreCase("com.hikvision.vmsnetsdk.ControlUnitInfo")) {

				ControlUnitInfo ctrlUnitInfo = (ControlUnitInfo) itemData;

				newData.dataType = 1;
				newData.id = ctrlUnitInfo.controlUnitID + "";
				newData.text = ctrlUnitInfo.name;

			} else if (itemDataName.equalsIgnoreCase("com.hikvision.vmsnetsdk.RegionInfo")) {

				RegionInfo regionInfo = (RegionInfo) itemData;

				newData.dataType = 2;
				newData.id = regionInfo.regionID + "";
				newData.text = regionInfo.name;

			} else if (itemDataName.equalsIgnoreCase("com.hikvision.vmsnetsdk.CameraInfo")) {

				CameraInfo cameraInfo = (CameraInfo) itemData;

				newData.dataType = 3;
				newData.id = cameraInfo.cameraID + "";
				newData.text = cameraInfo.name;
				newData.cameraType = cameraInfo.cameraType;

			} else {
				return;
			}

			currenList.add(newData);

		}
	}
	
	private void getCameraDataFromRegion(int regionID,List<CameraListItemData> currenList) {
		List<CameraInfo> cameraList = new ArrayList<CameraInfo>();

		if (mVMSNetSDK.getCameraListFromRegion(mServAddr, mSessionID,
				regionID, DATA_NUM_PER_ONCE,
				mCurTableData.mCameraStatus.curPage, cameraList)) {


			int listSize = cameraList.size();
			if (listSize > 0) {
				addDataToItemList(cameraList,currenList);
				mCurTableData.mCameraList.addAll(cameraList);
				if (listSize == DATA_NUM_PER_ONCE) {
					mCurTableData.mCameraStatus.curPage++;
					mCurTableData.mCameraStatus.isEnd = false;
				} else {
					mCurTableData.mCameraStatus.isEnd = true;
				}
			} else {
				mCurTableData.mCameraStatus.isEnd = true;
			}
		} else {
			if (160 == mVMSNetSDK
					.getLastErrorCode()
					|| 161 == mVMSNetSDK
							.getLastErrorCode()) {
				mCurTableData.mCameraStatus.isEnd = true;
			} 
		}
	}
	
	private void getRegionDataFromRegion(int regionID,List<CameraListItemData> currenList) {
		List<RegionInfo> regionInfoList = new ArrayList<RegionInfo>();
		if (mVMSNetSDK.getRegionListFromRegion(mServAddr, mSessionID, regionID,
				DATA_NUM_PER_ONCE, mCurTableData.mRegionStatus.curPage,
				regionInfoList)) {

			int listSize = regionInfoList.size();
			if (listSize > 0) {
				addDataToItemList(regionInfoList,currenList);
				mCurTableData.mRegionList.addAll(regionInfoList);
				if (listSize == DATA_NUM_PER_ONCE) {
					mCurTableData.mRegionStatus.curPage++;
					mCurTableData.mRegionStatus.isEnd = false;
				} else {
					mCurTableData.mRegionStatus.isEnd = true;
				}
			} else {
				mCurTableData.mRegionStatus.isEnd = true;
			}
		} else {
			if (160 == mVMSNetSDK.getLastErrorCode() || 161 == mVMSNetSDK.getLastErrorCode()) {
				mCurTableData.mRegionStatus.isEnd = true;
			} 
		}
	}
	
	/**
	 * Makes a control unit the current level and discards what was loaded for the previous one. A
	 * negative ID returns null; otherwise the result may be empty, but it is null only if saving
	 * fails.
	 */
	public List<CameraListItemData> handleCtrlUnitItemClick(int ctrlUnitID) {
		synchronized (this) {
			if (ctrlUnitID < 0) {
				return null;
			}

			mCurTableData.mType = 1;
			mCurTableData.mParentID = ctrlUnitID;

			mCurTableData.clearListData();
			mCurTableData.resetStatus();

			List<CameraListItemData> currenList = new ArrayList<CameraListItemData>();

			getCtrlUnitDataFromCtrlUnit(ctrlUnitID, currenList);
			// Each next kind is requested only when the previous one has no more pages, so a unit
			// with 10 or more child units returns just those units and leaves regions and cameras
			// to handelLoadMore.
			if (mCurTableData.mCtrlUnitStatus.isEnd) {
				getRegionDataFromCtrlUnit(ctrlUnitID, currenList);
				if (mCurTableData.mRegionStatus.isEnd) {
					getCameraDataFromCtrlUnit(ctrlUnitID, currenList);
					if (mCurTableData.mCameraStatus.isEnd) {
						mCurTableData.mIsAllDataLoadFinish = true;
					}
				} 
			} 

			if (!saveCurPageData()) {
				return null;
			}

			return currenList;

		}
	}
	
	
	
	public List<CameraListItemData> handleRegionItemClick(int regionID) {
		synchronized (this) {
			if (regionID < 0) {
				return null;
			}
			mCurTableData.mType = 2;
			mCurTableData.mParentID = regionID;
			mCurTableData.clearListData();
			mCurTableData.resetStatus();
			// Regions have no child control units here, so that kind is marked finished and
			// handelLoadMore goes straight to regions.
			mCurTableData.mCtrlUnitStatus.curPage = 1;
			mCurTableData.mCtrlUnitStatus.isEnd = true;

			List<CameraListItemData> currenList = new ArrayList<CameraListItemData>();
			getRegionDataFromRegion(regionID, currenList);
			if (mCurTableData.mRegionStatus.isEnd) {
				getCameraDataFromRegion(regionID, currenList);
				if (mCurTableData.mCameraStatus.isEnd) {
					mCurTableData.mIsAllDataLoadFinish = true;
				}
			} 

			if (!saveCurPageData()) {
				return null;
			}

			return currenList;

		}
	}
	
	/**
	 * Reloads the current level from its first page by calling the matching click handler again.
	 * Java locks are reentrant, so the nested synchronized block on this object does not block. A
	 * type other than 1 or 2 loads nothing and returns null.
	 */
	public List<CameraListItemData> handleRefresh() {
		synchronized (this) {

			mCurTableData.clearListData();
			mCurTableData.resetStatus();

			List<CameraListItemData> itemList = null;
			mInRefresh = true;
			try {
				if (mCurTableData.mType == 1) {
					itemList = handleCtrlUnitItemClick(mCurTableData.mParentID);
				} else if (mCurTableData.mType == 2) {
					itemList = handleRegionItemClick(mCurTableData.mParentID);
				}
			} finally {
				// The finally block clears the flag even if loading throws, so later clicks still
				// store their history entries.
				mInRefresh = false;
			}
			// An empty reload returns null without updating the stored entry, even though
			// mCurTableData has already been cleared.
			if (null==itemList || itemList.size() < 1) {
				return null;
			}
			
			TableData tmp = new TableData(mCurTableData);
			mTableDataMan.updateCurPosData(tmp);

			return itemList;

		}
	}
	
	/**
	 * Loads at most one more page, taken from the first kind of record not yet finished, in the
	 * order control units, regions, cameras. A kind that finishes during this call does not start
	 * the next kind until the following call. When every kind is finished, the call only sets
	 * mIsAllDataLoadFinish and returns null. It also returns null when a page brings no rows, and
	 * only a non-empty page updates the stored entry.
	 */
	public List<CameraListItemData> handelLoadMore() {
		synchronized (this) {
			List<CameraListItemData> curList = new ArrayList<CameraListItemData>();

			if (!mCurTableData.mCtrlUnitStatus.isEnd) {
				if (mCurTableData.mType == 1) {
					getCtrlUnitDataFromCtrlUnit(mCurTableData.mParentID,
							curList);
				}
			}
			else if (!mCurTableData.mRegionStatus.isEnd) {
				if (mCurTableData.mType == 1) {
					getRegionDataFromCtrlUnit(mCurTableData.mParentID, curList);
				} else if (mCurTableData.mType == 2) {
					getRegionDataFromRegion(mCurTableData.mParentID, curList);
	}
			}
			else if (!mCurTableData.mCameraStatus.isEnd) {
				if (mCurTableData.mType == 1) {
					getCameraDataFromCtrlUnit(mCurTableData.mParentID, curList);
				} else if (mCurTableData.mType == 2) {
					getCameraDataFromRegion(mCurTableData.mParentID, curList);
				}
			} else {
				mCurTableData.mIsAllDataLoadFinish = true;
			}
			if (curList.size() > 0) {
				TableData tmpData = new TableData(mCurTableData);
				mTableDataMan.updateCurPosData(tmpData);
				return curList;
			}

			return null;

		}

	}
	
	/**
	 * Rebuilds rows from the stored root level (control units first, then regions, then cameras),
	 * makes that level current through setData, and returns null when nothing is stored.
	 */
	public List<CameraListItemData> getRootData() {
		if (mTableDataMan == null) {
			return null;
		}

		List<CameraListItemData> curList = new ArrayList<CameraListItemData>();
		TableData tableData = mTableDataMan.getRootData();
		if (tableData != null) {
			addDataToItemList(tableData.mCtrlUnitList, curList);
			addDataToItemList(tableData.mRegionList, curList);
			addDataToItemList(tableData.mCameraList, curList);

			mCurTableData.setData(tableData);
		} else {
			return null;
		}
		return curList;
	}

	public List<CameraListItemData> getCurData() {
		if (mCurTableData != null) {
			List<CameraListItemData> curList = new ArrayList<CameraListItemData>();
			addDataToItemList(mCurTableData.mCtrlUnitList, curList);
			addDataToItemList(mCurTableData.mRegionList, curList);
			addDataToItemList(mCurTableData.mCameraList, curList);
			return curList;
		} else {
			return null;
		}
	}

	/**
	 * Same rebuild as getRootData, applied to the previous stored level; returns null when there
	 * is none.
	 */
	public List<CameraListItemData> getPrevData() {
		TableData preTableData;
		if (mTableDataMan == null) {
			return null;
		}

		List<CameraListItemData> curList = new ArrayList<CameraListItemData>();
		preTableData = mTableDataMan.getPrevData();

		if (preTableData != null) {
			addDataToItemList(preTableData.mCtrlUnitList, curList);
			addDataToItemList(preTableData.mRegionList, curList);
			addDataToItemList(preTableData.mCameraList, curList);

			mCurTableData.setData(preTableData);

		} else {
			return null;
		}
		return curList;
	}

	/**
	 * Same rebuild for the next stored level; returns null when there is none.
	 */
	public List<CameraListItemData> getNextData() {
		TableData nextTableData;
		if (mTableDataMan == null) {
			return null;
		}

		List<CameraListItemData> curList = new ArrayList<CameraListItemData>();
		nextTableData = mTableDataMan.getNextData();

		if (nextTableData != null) {
			addDataToItemList(nextTableData.mCtrlUnitList, curList);
			addDataToItemList(nextTableData.mRegionList, curList);
			addDataToItemList(nextTableData.mCameraList, curList);

			mCurTableData.setData(nextTableData);

		} else {
			return null;
		}
		return curList;
	}

	public boolean hasRootData() {
		if (mTableDataMan != null) {
			return mTableDataMan.hasRootData();
		}
		return false;
	}

	/**
	 * True when any of the three loaded lists of the current level is non-empty.
	 */
	public boolean hasCurData() {
		if (mCurTableData != null) {
			if (mCurTableData.mCtrlUnitList.size() > 0) {
				return true;
			} else if (mCurTableData.mRegionList.size() > 0) {
				return true;
			} else if (mCurTableData.mCameraList.size() > 0) {
				return true;
			}
		}
		return false;
	}

	public boolean hasPrevData() {
		if (mTableDataMan != null) {
			return mTableDataMan.hasPrevData();
		}
		return false;
	}
	
	public boolean hasNextData() {
		if (mTableDataMan != null) {
			return mTableDataMan.hasNextData();
		}
		return false;
	}    

	
	public boolean hasData() {
		if (mTableDataMan == null) {
			return false;
		}
		return mTableDataMan.hasDataInList();
	}

	/**
	 * Within this class the flag is set by the click handlers when all three kinds finish in one
	 * pass, or by handelLoadMore once it finds nothing left to load.
	 */
	public boolean isAllDataLoadFinish() {
		return mCurTableData.mIsAllDataLoadFinish;
	}


}
