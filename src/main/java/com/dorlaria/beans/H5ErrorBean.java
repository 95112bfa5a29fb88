package com.dorlaria.beans;

/**
 * Holds an appHisId and a free-text description; neither field is checked or defaulted.
 */
public class H5ErrorBean {

    /**
     *     "appHisId": 979771,
     *     "description": "ReferenceError: catppng is not defined,TypeError: 책se3 is not an object"
     */

    public long appHisId;
    public String description;
}
