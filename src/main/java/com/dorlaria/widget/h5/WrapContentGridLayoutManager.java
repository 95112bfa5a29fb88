package com.dorlaria.widget.h5;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * GridLayoutManager that survives an adapter changed under it during layout (the app grid is
 * refreshed from downloads and edits while it lays out): the inconsistency is dropped instead of
 * crashing, and the next layout pass shows the current data.
 */
public class WrapContentGridLayoutManager extends GridLayoutManager {

    public WrapContentGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            android.util.Log.w("WrapContentGridLayoutManager", e);
        }
    }
}
