/*
 * One key and value pair, used as a header or cookie entry.
 */
package com.dorlaria.appshop;

public class AppWebEvnItem {
    public String key;
    public String value;
}
