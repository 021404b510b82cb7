/*
 * Activity that shows the .jpg and .jpeg files of a directory, passed in the launching intent, as
 * a grid, using the shared file lister and the media file adapter.
 */
package com.velvimex.mutimedia;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.GridView;

import com.ab.R;

import java.util.ArrayList;

public class MultiMediaManaView extends Activity {

	private static final String TAG = "MultiMediaManaView";
	private GridView mMediaFileGV = null;
	private MediaFileAdapter mMediaFileAdapter = null;
	private String mMediaFileDir = null; 
	private ArrayList<String> mMediaFileList = null;
	private MultiMediaManaCtrl mMultiMediaManaCtrl = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_actionbar_title);
		
		// Requires the intent to carry extras; a missing media_file_directory key gives a null
		// directory, which init turns into an empty grid.
		Bundle bundle = getIntent().getExtras();
		mMediaFileDir = bundle.getString("media_file_directory");
		
		init();
	}
	
	private void init()
	{
		mMultiMediaManaCtrl = MultiMediaManaCtrl.getInstance();
		mMediaFileList = mMultiMediaManaCtrl.getFileList(mMediaFileDir); 
		
		// getFileList returns null for a missing, unreadable or empty directory. An empty
		// list is used in that case.
		if (mMediaFileList == null) {
			mMediaFileList = new ArrayList<String>();
		}
		int size = mMediaFileList.size();
		for (int i = 0; i < size; i++) {
			Log.i(TAG, mMediaFileList.get(i));
		}
		
		/*
		 * input: mMediaFileList
		 * output: grid view
		 */
		mMediaFileAdapter = new MediaFileAdapter(this, mMediaFileList);
		// The grid is looked up in activity_actionbar_title, so that layout must contain gvReslist
		// or setAdapter below throws.
		mMediaFileGV = findViewById(R.id.gvReslist);
		
		mMediaFileGV.setAdapter(mMediaFileAdapter);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	};
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	};
}
