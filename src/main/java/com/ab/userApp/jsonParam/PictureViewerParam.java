/*
 * Bean holding a list of picture strings and a start position, stored as given without checks.
 */
package com.ab.userApp.jsonParam;

import java.util.List;

/**
 * Pictures to show and the one shown first.
 */
public class PictureViewerParam {
    private List<String> pictures;
    /**
     * Stays 0, the first picture, when never set.
     */
    private int currentIndex;

    public List<String> getPictures() {
        return pictures;
    }

    public void setPictures(List<String> pictures) {
        this.pictures = pictures;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }
}
