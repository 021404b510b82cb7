package com.ab.jsonEntity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The police officer of a police login; no field of it is read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Rsp_Police {
}
