/*
 * Turns each camera-list row into one line of text using the platform's single-text row layout.
 * Cameras whose id is in the playing list get a marker appended. Both lists are held by reference,
 * so changes the caller makes show on the next redraw.
 */
package com.velvimex.cameralist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Shows the rows of CameraListView by name; cameras that are playing are marked.
 */
public class CameraListViewAdapter extends BaseAdapter {

	private Context mContext;
	private List<CameraListItemData> mDataList;
	private List<String> mPlayingIdList;

	public CameraListViewAdapter(Context context, List<CameraListItemData> dataList, List<String> playingIdList) {
		mContext = context;
		mDataList = dataList;
		mPlayingIdList = playingIdList;
	}

	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// That layout is a lone TextView, which is why the cast below works for both new and
			// recycled rows.
			convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		CameraListItemData data = mDataList.get(position);
		String text = data.text;
		// Only camera rows (dataType 3) are checked, and a null playing list means no row is
		// marked.
		if (data.dataType == 3 && mPlayingIdList != null && mPlayingIdList.contains(data.id)) {
			text += "(播放中)";
		}
		((TextView) convertView).setText(text);
		return convertView;
	}
}
