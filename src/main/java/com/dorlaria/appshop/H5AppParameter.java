/*
 * Holds one key, data type and value, all as plain strings.
 */
package com.dorlaria.appshop;

public class H5AppParameter {
    public String key;
    public String dataType;
    public String value;
}
