/*
 * Holds a single regional telephone number string parsed from JSON, ignoring any other properties
 * in the body.
 */
package com.ab.jsonEntity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 用户的区域电话号
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Rsp_Telephone {
    private String regionTelephone;

    public String getRegionTelephone() {
        return regionTelephone;
    }

    public void setRegionTelephone(String regionTelephone) {
        this.regionTelephone = regionTelephone;
    }
}
