/*
 * Lists VMSNetSDKUnitTest checks by name and runs the one tapped. Each tap starts a new thread,
 * which calls the check matching the row position. When the check returns, the thread posts a
 * toast naming it back on the UI thread. The order of mTests and the cases of the switch must stay
 * aligned.
 */
package com.velvimex.demo;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

/**
 * Runs the VMSNetSDKUnitTest checks of the interfaces added to VMSNetSDK, one per row. Each runs
 * on a worker thread and writes its results to the log.
 */
public class AddInterfaceTestActivity extends Activity implements AdapterView.OnItemClickListener {

	/**
	 * Row labels: index i must match case i in onItemClick, and the toast takes its text from
	 * here.
	 */
	private final String[] mTests = {"getServerVersion", "getGISCameraList", "getGISCameraListByName",
			"getGISCameraListByPostion", "getDeviceGPSTrackInfoByName", "getCameraInfoEx"};
	private VMSNetSDKUnitTest mUnitTest = new VMSNetSDKUnitTest();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ListView listView = new ListView(this);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mTests));
		listView.setOnItemClickListener(this);
		setContentView(listView);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		// Running the check off the main thread keeps the list responsive. Taps are not
		// serialised, so several checks can run at once.
		new Thread() {
			@Override
			public void run() {
				switch (position) {
				case 0:
					mUnitTest.getServerVersion();
					break;
				case 1:
					mUnitTest.getGISCameraListTest();
					break;
				case 2:
					mUnitTest.getGISCameraListByNameTest();
					break;
				case 3:
					mUnitTest.getGISCameraListByPostionTest();
					break;
				case 4:
					mUnitTest.getDeviceGPSTrackInfoByNameTest();
					break;
				case 5:
					mUnitTest.getCameraInfoExTest();
					break;
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(AddInterfaceTestActivity.this, mTests[position] + " 完成", Toast.LENGTH_SHORT).show();
					}
				});
			}
		}.start();
	}
}
