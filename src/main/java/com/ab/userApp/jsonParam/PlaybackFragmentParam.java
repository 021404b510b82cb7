/*
 * Carries what a playback view needs: the message id, its sector, the camera to play first and
 * when the message happened. Every field is stored and returned as given, with no checks.
 */
package com.ab.userApp.jsonParam;

public class PlaybackFragmentParam {


    /**  消息id*/
    private String messageId;
    /**  区域id*/
    private String sectorId;
    /**  第一次自动播放的视频摄像头编号*/
    private String firstCameraId;
    /**  消息发生的时间戳*/
    private long recordTime;

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getSectorId() {
        return sectorId;
    }

    public void setSectorId(String sectorId) {
        this.sectorId = sectorId;
    }

    public String getFirstCameraId() {
        return firstCameraId;
    }

    public void setFirstCameraId(String firstCameraId) {
        this.firstCameraId = firstCameraId;
    }

    public long getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(long recordTime) {
        this.recordTime = recordTime;
    }

}
