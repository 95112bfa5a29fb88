/*
 * Describes one entry of H5AppConfig's tabs list as plain public fields.
 */
package com.dorlaria.appshop;

public class H5AppTabConfig {
    public int id;
    public int remindCount;
    public String title;
    public String icon;
    public String selectIcon;
    public String callback;
    public boolean selected;
}
