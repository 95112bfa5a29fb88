/*
 * Reports whether a search produced data, as a boolean.
 */
package com.dorlaria.chat.interfaces;

/**
 * 描述：SearchDataListener;
 */
public interface ISearchDataListener {
    public void onSearchDataListener(boolean isData);
}
