package com.ab.jsonEntity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A receivable message level; no field of it is read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Rsp_Message_Level {
}
