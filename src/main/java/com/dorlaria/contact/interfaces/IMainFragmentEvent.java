/*
 * Events a main-screen fragment handles: injecting a portal listener, and title and tab clicks.
 */
package com.dorlaria.contact.interfaces;

public interface IMainFragmentEvent {
    void  setPortalListener(IPortal portalListener);

    void titleRightBtnClick();

    void doubleTitleClick();

    void singleTabClick();

    void doubleTabClick();
}
