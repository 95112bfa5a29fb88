/*
 * Holds a single process-wide clickable flag, starting as true, in a lazily created shared
 * instance that callers read and toggle.
 */
package com.dorlaria.utils;

public class ClickControl {
    private static ClickControl instance;

    public static ClickControl getInstance(){
        if (instance==null){
            instance=new ClickControl();
        }
        return instance;
    }

    private boolean clickable=true;

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }
}
