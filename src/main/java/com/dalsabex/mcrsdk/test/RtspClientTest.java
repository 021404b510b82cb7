/*
 * Starts and stops one RTSP live stream by hand and logs what arrives. TestStartRealPlay creates
 * an engine with this object as its callback and starts the stream on it. TestStopRealPlay stops
 * and releases that same engine, so it must follow a start.
 */
package com.dalsabex.mcrsdk.test;

import android.util.Log;

import com.dalsabex.mcrsdk.rtsp.RtspClient;
import com.dalsabex.mcrsdk.rtsp.RtspClientCallback;

/**
 * Starts and stops one live RTSP stream through RtspClient and logs what the engine reports.
 */
public class RtspClientTest implements RtspClientCallback {

	private final String TAG = "RtspClientTest";
	private String mUrl = "rtsp://camera.example/live";
	private String mUserName = "admin";
	private String mPassword = "your-password";
	/**
	 * Stays -1 until TestStartRealPlay stores the index that engine creation returned.
	 */
	private int mEngineIndex = -1;

	public void TestStartRealPlay() {
		mEngineIndex = RtspClient.getInstance().createRtspClientEngine(this, 0);
		// A false return is only logged with the client's last error. The index is kept, so
		// TestStopRealPlay still releases the engine.
		if (!RtspClient.getInstance().startRtspProc(mEngineIndex, mUrl, mUserName, mPassword)) {
			Log.e(TAG, "startRtspProc error:" + RtspClient.getInstance().getLastError());
		}
	}

	public void TestStopRealPlay() {
		RtspClient.getInstance().stopRtspProc(mEngineIndex);
		RtspClient.getInstance().releaseRtspClientEngineer(mEngineIndex);
	}

	@Override
	public void onDataCallBack(int rtspEngineerIndex, int dataType, byte[] data, int dataLen, int totalLen, int seq, int ifLastPacket) {
		Log.i(TAG, "data type:" + dataType + " len:" + dataLen);
	}

	@Override
	public void onMessageCallBack(int rtspEngineerIndex, int msgType, int param1, int param2, int paramPointer) {
		Log.i(TAG, "message type:" + msgType);
	}
}
