/*
 * Builds a config item from a class, a view and a parameter map.
 */
package com.dorlaria.chat.keyboard.interfaces;

import android.view.View;

import java.util.Map;

/**
 * 描述：IITBToolBarManager.java;
 */
public interface IITBToolBarManager<T> {

    public IITBConfigItem addItemView(Class T, View view, Map<String, Object> params);
}
