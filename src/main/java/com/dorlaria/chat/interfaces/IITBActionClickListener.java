/*
 * Listener for changing the input toolbar layout from a view.
 */
package com.dorlaria.chat.interfaces;

import android.view.View;

/**
 * 描述：ITBActionClickListener;
 */
public interface IITBActionClickListener {
    public void changeItbLayout(View view, boolean b);
    public void resetLayout();
}
