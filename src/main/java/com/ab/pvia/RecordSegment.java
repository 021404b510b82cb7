package com.ab.pvia;

/**
 * One recorded stretch on the time bar. Times are in the player's form, see
 * {@link CalendarUtil#calendarToyyyy_MM_dd_T_HH_mm_SSSZ}.
 */
public class RecordSegment {
    private String beginTime;
    private String endTime;

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
