/*
 * Page-change callbacks a main fragment receives: page selection, scroll progress and scroll-state
 * changes.
 */
package com.dorlaria.contact.interfaces;

public interface IMainFragmentPage {
    void onPageSelected(int position);
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
    void onPageScrollStateChanged(int state);
}
