/*
 * Live-view parameters that add a preset list and audio and PTZ capability flags to the common
 * camera fields. Presets arrive as a total plus a list of entries, and each entry names a camera
 * index code, a preset index and a preset name.
 */
package com.ab.jsonEntity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Rsp_CameraLiveParamPvia extends Rsp_CameraLiveParam{


    /**
     * Null when the JSON has no presets key, so callers must check it before reading total or
     * list.
     */
    private PresetsBean presets;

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
     * The nested types implement Serializable because the enclosing class does. A non-serializable
     * field here would make Java serialization of the whole object throw NotSerializableException.
     */
    public static class PresetsBean implements Serializable {
        /**
         * Taken from the JSON as sent and never compared with list.size(), so the two can
         * disagree.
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

        public static class ListBean implements Serializable {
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

}
