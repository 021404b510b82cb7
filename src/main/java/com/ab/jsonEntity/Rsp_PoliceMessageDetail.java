package com.ab.jsonEntity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Detail of a police message; no field of it is read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Rsp_PoliceMessageDetail {
}
