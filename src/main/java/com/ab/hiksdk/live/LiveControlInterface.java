/*
 * Playback controls a live-preview screen offers: starting with fetched parameters, stopping,
 * capturing, and two toggles.
 */
package com.ab.hiksdk.live;

import com.ab.jsonEntity.Rsp_CameraLiveParam;

/**
 * 播放页面控制接口
 */
public interface LiveControlInterface {
    void startPlay(Rsp_CameraLiveParam liveParam);
    void stop();
    void capture();
    boolean recordToggle();
    boolean soundToggle();
}
