/*
 * Adapter that backs a grid with one ImageView per media path string, creating a view only when no
 * recycled one is passed in and logging the path for each position.
 */
package com.velvimex.mutimedia;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

public class MediaFileAdapter extends BaseAdapter{
	
	private static final String TAG = "MediaFileAdapter";
	private ArrayList<String> mMediaFile = null;
	
	Context mContext = null;
	
	public MediaFileAdapter(Context context){
		mContext = context;
	}
	
	public MediaFileAdapter(Context context, ArrayList<String> MediaFile){
		mContext = context;
		mMediaFile = MediaFile;
	}

	@Override
	public int getCount() {
		// With the one-argument constructor the list stays null, so the count is 0 and getView is
		// never asked for a position.
		if (mMediaFile != null)
		{
			return mMediaFile.size();
		}
		return 0;
	}
	
	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the path at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		
		if (convertView == null)
		{
			imageView = new ImageView(mContext);
		}
		else {
			// recycled views are the ImageViews created above
			imageView = (ImageView)convertView;
		}
		
		Log.i(TAG, mMediaFile.get(position));
		
		return imageView;
	}
}
