/*
 * Listener for recording level updates and recording errors.
 */
package com.dorlaria.chat.interfaces;

/**
 * 描述：RecordListener;
 */
public interface IRecordListener {
    public void recordDecibel(double decibel);
    public void recordError(String msg);
}
