package com.ab.hiksdk;

/**
 * 视频播放器 播放消息常量
 *
 */
public class VideoPlayerConst {
	/**
	 * 开启播放 预览/直播/回放
	 */
	public static final int START_PLAYER = 1;
	/**
	 * 停止播放 预览/直播/回放
	 */
	public static final int STOP_PLAYER = 2;
	/**
	 * 开启声音 预览/直播/回放
	 */
	public static final int START_SOUND = 3;
	/**
	 * 停止声音 预览/直播/回放
	 */
	public static final int STOP_SOUND = 4;
	/**
	 * 暂停预览
	 */
	public static final int PAUSE_PLAYER = 5;
	/**
	 * 继续预览
	 */
	public static final int RESUME_PLAYER = 6;

	/**
	 * 播放进度变更
	 */
	public static final int PLAY_TIME_CHANGE = 7;
	/**
	 * 开始录像
	 */
	public static final int START_RECORD = 8;
	/**
	 * 停止录像
	 */
	public static final int STOP_RECORD = 9;
	/**
	 * 开始流媒体转发
	 */
	public static final int START_RTSP = 10;
	/**
	 * 开始流媒体转发返回
	 */
	public static final int START_RTSP_RESPONSE = 11;
	/**
	 * 播放结束
	 */
	public static final int PLAY_END = 12;
	/**
	 * 抓拍成功
	 */
	public static final int CAPTURE_SUCCESS = 13;
	/**
	 * 抓拍失败
	 */
	public static final int CAPTURE_FIAL = 14;
	/**
	 * 播放失败
	 */
	public static final int PLAY_FAILED = 15;
	/**
	 * 录像状态变化
	 */
	public static final int RECORD_TIME_CHANGE = 16;

}
