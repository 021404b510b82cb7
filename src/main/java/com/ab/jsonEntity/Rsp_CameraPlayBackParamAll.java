/*
 * Full playback parameters: inherits the login, playback address, segments, date string and YS7
 * credentials, then adds an RTSP address, audio and PTZ flags and a preset list. The preset types
 * nested here are separate classes from the identically shaped ones in the Pvia types, so their
 * values cannot be passed between them without copying.
 */
package com.ab.jsonEntity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Rsp_CameraPlayBackParamAll extends Rsp_CameraPlayBackParamYS7 {

    private PresetsBean presets;
    private String rtspUrl;

    /**
     * A missing flag deserializes as false, so it reads the same as a device reporting no support.
     */
    private boolean audioFlag;

    public boolean isPtzFlag() {
        return ptzFlag;
    }

    public void setPtzFlag(boolean ptzFlag) {
        this.ptzFlag = ptzFlag;
    }

    private boolean ptzFlag;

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

    /**
     * Neither these nested types nor the outer class chain implement Serializable. Java
     * serialization of this object with ObjectOutputStream would therefore throw
     * NotSerializableException.
     */
    public static class PresetsBean {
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
            private String cameraIndexCode;
            private int presetPointIndex;
            private String presetPointName;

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

    public String getRtspUrl() {
        return rtspUrl;
    }

    public void setRtspUrl(String rtspUrl) {
        this.rtspUrl = rtspUrl;
    }
}
