/*
 * Test screen that starts real-time playback through RtspClientTest once its layout is set, and on
 * destroy stops that playback before calling RtspClient.initLib.
 */
package com.dalsabex.mcrsdk.test;

import android.app.Activity;
import android.os.Bundle;

import com.ab.R;
import com.dalsabex.mcrsdk.rtsp.RtspClient;

public class TestActivity extends Activity {

	RtspClientTest rtspClientTest = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test);
		TestRtspClient();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// rtspClientTest is only assigned in TestRtspClient, so this relies on onCreate having run
		// first; otherwise it throws NullPointerException.
		rtspClientTest.TestStopRealPlay();
		RtspClient.initLib();

	}

	private void TestRtspClient() {
		 rtspClientTest = new RtspClientTest();
		rtspClientTest.TestStartRealPlay();
	}

}
