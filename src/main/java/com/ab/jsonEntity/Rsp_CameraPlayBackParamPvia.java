/*
 * Playback parameters carrying only an RTSP address, camera id, audio and PTZ flags and a preset
 * list. It does not extend Rsp_CameraPlayBackParam, so it has no login, playback address, date
 * string or segments. Its nested preset types are distinct from the look-alike ones in the
 * live-view and All classes.
 */
package com.ab.jsonEntity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Rsp_CameraPlayBackParamPvia {

    /**
     * Stays null when the JSON has no presets key.
     */
    private PresetsBean presets;
    private boolean audioFlag;
    private boolean ptzFlag;
    private String rtspUrl;
    private String cameraId;

    public boolean isPtzFlag() {
        return ptzFlag;
    }

    public void setPtzFlag(boolean ptzFlag) {
        this.ptzFlag = ptzFlag;
    }

    public boolean isAudioFlag() {
        return audioFlag;
    }

    public void setAudioFlag(boolean audioFlag) {
        this.audioFlag = audioFlag;
    }

    public PresetsBean getPresets() {
        return presets;
    }

    public void setPresets(PresetsBean presets) {
        this.presets = presets;
    }

    public String getCameraId() {
        return cameraId;
    }

    public void setCameraId(String cameraId) {
        this.cameraId = cameraId;
    }

    public String getRtspUrl() {
        return rtspUrl;
    }

    public void setRtspUrl(String rtspUrl) {
        this.rtspUrl = rtspUrl;
    }

    public static class PresetsBean {

        /**
         * A count sent alongside the list; nothing here keeps it equal to list.size().
         */
        private int total;
        private List<ListBean> list;

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {

            /**
             * Reading JSON matches keys by accessor name, so the field order, which differs from
             * the other preset entry classes, does not change how input keys map.
             */
            private String presetPointName;
            private int presetPointIndex;
            private String cameraIndexCode;

            public String getPresetPointName() {
                return presetPointName;
            }

            public void setPresetPointName(String presetPointName) {
                this.presetPointName = presetPointName;
            }

            public int getPresetPointIndex() {
                return presetPointIndex;
            }

            public void setPresetPointIndex(int presetPointIndex) {
                this.presetPointIndex = presetPointIndex;
            }

            public String getCameraIndexCode() {
                return cameraIndexCode;
            }

            public void setCameraIndexCode(String cameraIndexCode) {
                this.cameraIndexCode = cameraIndexCode;
            }
        }
    }

}
