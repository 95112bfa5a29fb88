package com.dorlaria.interfaces;

import android.view.View;

/**
 * The body of an app dialog, as callers reach into it.
 */
public interface IDialog {

    /** The confirm button (a TextView). */
    View getPositiveButton();
}
