/*
 * Wraps removal of one adapter item at a fixed position as an undoable step: perform takes the
 * item out of the adapter's data list and keeps it, and revert puts that same item back at the
 * same position, each notifying the adapter so the list view updates.
 */
package com.dorlaria.appshop.gesturerecycler.transactions;

import com.dorlaria.appshop.gesturerecycler.GestureAdapter;
import com.dorlaria.appshop.gesturerecycler.GestureViewHolder;

public class RemoveTransaction<T> implements AdapterTransaction {
    private final GestureAdapter<T, ? extends GestureViewHolder> mAdapter;
    private final int mPosition;
    
    /**
     * Filled by perform and read by revert; null means there is nothing to put back.
     */
    private T mItem;

    public RemoveTransaction(GestureAdapter<T, ? extends GestureViewHolder> adapter, int position) {
        mAdapter = adapter;
        mPosition = position;
    }

    @Override
    public boolean perform() {
        mItem = mAdapter.getData().remove(mPosition);
        boolean changed = mItem != null;
        if (changed) {
            mAdapter.notifyItemRemoved(mPosition);
        }
        return mItem != null;
    }

    @Override
    public boolean revert() {
        if (mItem != null) {
            mAdapter.getData().add(mPosition, mItem);
            mAdapter.notifyItemInserted(mPosition);
            return true;
        }
        return false;
    }
}
