package com.dorlaria.appshop.gesturerecycler;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a mutable list of items; transactions change the list through getData().
 */
public abstract class GestureAdapter<T, VH extends GestureViewHolder> extends RecyclerView.Adapter<VH> {

    private final List<T> mData = new ArrayList<>();

    /**
     * @return the live list of items
     */
    public List<T> getData() {
        return mData;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
