/*
 * Click and long-click listener for list items, passing view, position and item.
 */
package com.dorlaria.chat.interfaces;

import android.view.View;

/**
 * 描述：RecycleItemClickListener;
 */
public interface IRecycleItemClickListener {
    public void onItemClick(View view, int position, Object object);
    public void onItemLongClick(View view,int position,Object object);
}
