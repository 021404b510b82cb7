/*
 * Holds the address, login, ABS_TIME start and end, and target surface for playback.
 */
package com.ab.hiksdk.playback;

import android.view.SurfaceView;

import com.dalsabex.mcrsdk.rtsp.ABS_TIME;

public class PlayBackParams {
    public String url;
    public String name;
    public String passwrod;
    public ABS_TIME startTime;
    public ABS_TIME endTime;
    public SurfaceView surfaceView;
}
