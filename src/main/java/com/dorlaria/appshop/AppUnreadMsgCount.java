/*
 * Holds the unread message count for one app, keyed by its id.
 */
package com.dorlaria.appshop;

public class AppUnreadMsgCount {
    public long appId;
    public long count;
}
