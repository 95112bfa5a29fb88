/*
 * Plain holder of int icon and name values, an activity string and a parameter map.
 */
package com.dorlaria.beans;

import java.util.Map;

public class PointItem {

    public int icon;
    public int name;
    public String activity;
    public Map<String,Object> params;
}
