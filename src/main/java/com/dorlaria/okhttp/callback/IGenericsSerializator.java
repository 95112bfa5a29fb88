/*
 * Turns a response string into an object of the given class.
 */
package com.dorlaria.okhttp.callback;

public interface IGenericsSerializator
{
    public <T> T transform(String response, Class<T> classOfT);
}
