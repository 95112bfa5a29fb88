/*
 * Holds one public int, documented as the layout id of a loaded view.
 */
package com.dorlaria.adapter;

public class HeaderWrapper {
    /**
     * 加载的view的layout
     */
    public int layoutId;


}
