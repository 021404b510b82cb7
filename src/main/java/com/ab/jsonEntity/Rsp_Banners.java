package com.ab.jsonEntity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Banners reply; no field of it is read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Rsp_Banners {
}
