/*
 * Contract for serializable beans whose fields are read and written by string key.
 */
package com.dorlaria.beans;

import java.io.Serializable;

public interface IWPTBean extends Serializable
{
    public Object getValue(String key);

    public void setValue(String key, Object obj);
}
