/*
 * Holds a numeric rating and a free-text opinions string shared by alarm detail types, with no
 * validation on either.
 */
package com.ab.jsonEntity;

public class Rsp_AlarmMessageDetailBase {
    private int    rating;
    private String opinions;

    public int getRating() {
        return rating;
    }

    public String getOpinions() {
        return opinions;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public void setOpinions(String opinions) {
        this.opinions = opinions;
    }
}
