package com.dorlaria.appshop.gesturerecycler;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class GestureViewHolder extends RecyclerView.ViewHolder {

    public GestureViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * whether this item can be dragged
     */
    public abstract boolean canDrag();

    /**
     * whether this item can be swiped
     */
    public abstract boolean canSwipe();

    public void onItemSelect(){}

    public void onItemClear(){}

    /**
     * @return draggable view
     */
    public View getDraggableView() {
        return null;
    }

    /**
     * show draggable view
     */
    public void showDraggableView() {
        // The default getDraggableView returns null, so this and hideDraggableView need a subclass
        // that overrides it.
        getDraggableView().setVisibility(View.VISIBLE);
    }

    /**
     * hide draggable view
     */
    public void hideDraggableView() {
        getDraggableView().setVisibility(View.GONE);
    }

}
