/*
 * Mutable holder with public fields for a name, an integer start/end pair, two flags, a
 * TextDrawable and an out key.
 */
package com.dorlaria.mail.widget;

public class ChooseObjEntity {
    public String name = null;
    public int start = 0;
    public int end = 0;
    public boolean isDirty = false;
    public boolean isSelected = false;
    public TextDrawable drawable = null;
    public String outKey = null;
}
