/*
 * Lists four placement choices, relative to either a toolbar or a web view.
 */
package com.dorlaria.widget.h5;

public enum  Position {
    TOP_OF_TOOLBAR, BOTTON_OF_TOOLBAR, TOP_OF_WEBVIEW, BOTTOM_OF_WEBVIEW
}
