package com.velvimex.cameralist;

import java.util.ArrayList;
import java.util.List;

/**
 * The levels of the camera list the user went through, with the one shown now, for root, back
 * and forward.
 */
public class TableDataMan {

	private List<TableData> mDataList = new ArrayList<TableData>();
	private int mCurPos = -1;

	public void reset() {
		mDataList.clear();
		mCurPos = -1;
	}

	/**
	 * A newly opened level: the levels after the current one are dropped and it becomes current.
	 */
	public void inputData(TableData data) {
		while (mDataList.size() > mCurPos + 1) {
			mDataList.remove(mDataList.size() - 1);
		}
		mDataList.add(data);
		mCurPos = mDataList.size() - 1;
	}

	public void updateCurPosData(TableData data) {
		if (mCurPos >= 0) {
			mDataList.set(mCurPos, data);
		}
	}

	public TableData getRootData() {
		if (mDataList.isEmpty()) {
			return null;
		}
		mCurPos = 0;
		return mDataList.get(mCurPos);
	}

	public TableData getPrevData() {
		if (!hasPrevData()) {
			return null;
		}
		mCurPos--;
		return mDataList.get(mCurPos);
	}

	public TableData getNextData() {
		if (!hasNextData()) {
			return null;
		}
		mCurPos++;
		return mDataList.get(mCurPos);
	}

	public boolean hasRootData() {
		return !mDataList.isEmpty();
	}

	public boolean hasPrevData() {
		return mCurPos > 0;
	}

	public boolean hasNextData() {
		return mCurPos >= 0 && mCurPos < mDataList.size() - 1;
	}

	public boolean hasDataInList() {
		return !mDataList.isEmpty();
	}
}
