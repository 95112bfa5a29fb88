/*
 * Does nothing for long presses. It returns false from onItemClick and onDoubleTap, so it leaves
 * both events unhandled.
 */
package com.dorlaria.appshop.gesturerecycler;

import android.view.View;

public class DefaultItemClickListener implements RecyclerItemTouchListener.ItemClickListener {
    @Override
    public boolean onItemClick(View view, int position) {
        return false;
    }

    @Override
    public boolean onDoubleTap(View view, int position) {
        return false;
    }

    @Override
    public void onItemLongPress(View view, int position) {

    }
}
