/*
 * Marks an object that can hand out its CookieStore instance.
 */
package com.dorlaria.okhttp.cookie.store;

public interface HasCookieStore {
    CookieStore getCookieStore();
    
}
