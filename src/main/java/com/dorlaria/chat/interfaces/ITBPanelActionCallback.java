/*
 * Callback that receives panel action parameters as a string-keyed map.
 */
package com.dorlaria.chat.interfaces;

import java.util.Map;

/**
 * 描述：ITBPanelActionCallback;
 */
public interface ITBPanelActionCallback {

    public void onActionCallback(Map<String, Object> paramsBundle);
}
