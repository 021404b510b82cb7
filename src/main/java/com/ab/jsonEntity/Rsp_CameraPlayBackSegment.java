/*
 * One recorded stretch of playback: a play address with begin and end times held as long values.
 */
package com.ab.jsonEntity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Rsp_CameraPlayBackSegment {
    /**
     * Package-private, so code in this package can read it directly; the JSON key is "palyUrl",
     * spelled as the accessors spell it.
     */
    String palyUrl;
    long   beginTime;
    long   endTime;

    public String getPalyUrl() {
        return palyUrl;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setPalyUrl(String palyUrl) {
        this.palyUrl = palyUrl;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
