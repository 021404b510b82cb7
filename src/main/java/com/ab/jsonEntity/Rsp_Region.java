/*
 * Jackson bean of an id and a name, both strings. Other keys in the reply are ignored, and missing
 * ones leave the field null.
 */
package com.ab.jsonEntity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A region an area can be put in.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Rsp_Region {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
