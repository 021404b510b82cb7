package com.ab.jsonParam;

/**
 * What DefaultWebFragment shows: a null title means the page's own title is used.
 */
public class WebFragmentData {
    private String title;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
