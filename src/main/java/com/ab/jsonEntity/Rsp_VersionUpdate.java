/*
 * Jackson bean with the latest version string and its download address. The version is kept as
 * text, so comparing it with the installed version is up to callers.
 */
package com.ab.jsonEntity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Latest app version and where to download it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Rsp_VersionUpdate {
    private String version;
    private String downloadUrl;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }
}
