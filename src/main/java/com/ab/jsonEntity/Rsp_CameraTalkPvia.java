package com.ab.jsonEntity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Voice talk address of a Pvia camera.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Rsp_CameraTalkPvia {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
