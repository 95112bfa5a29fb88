/*
 * Callback that fills the given SwipeMenu with its items.
 */
package com.dorlaria.contact.swipe;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);

}
