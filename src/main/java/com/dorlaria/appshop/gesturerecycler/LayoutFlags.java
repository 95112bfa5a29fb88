/*
 * Maps each RecyclerView layout kind to the ItemTouchHelper direction flags that swipe and drag
 * may use, chosen by the manager's orientation. Each constant casts the manager to its own type.
 * The caller must therefore use the constant that matches the manager in use, or the cast throws
 * ClassCastException.
 */
package com.dorlaria.appshop.gesturerecycler;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

enum LayoutFlags {

    /**
     * Vertical list: swipe right only, drag up and down. Horizontal list: swipe up only, drag left
     * and right.
     */
    LINEAR {
        @Override
        int getSwipeFlags(RecyclerView.LayoutManager layoutManager) {
            return ((LinearLayoutManager) layoutManager).getOrientation()
                    == LinearLayoutManager.VERTICAL ? ItemTouchHelper.RIGHT : ItemTouchHelper.UP;
        }

        @Override
        int getDragFlags(RecyclerView.LayoutManager layoutManager) {
            return ((LinearLayoutManager) layoutManager).getOrientation()
                    == LinearLayoutManager.VERTICAL ? ItemTouchHelper.UP | ItemTouchHelper.DOWN :
                    ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        }

    },
    /**
     * Grid: drag may go in any of the four directions. Swipe goes right when the grid is vertical,
     * and up or down when it is horizontal.
     */
    GRID {
        @Override
        int getSwipeFlags(RecyclerView.LayoutManager layoutManager) {
            return ((GridLayoutManager) layoutManager).getOrientation()
                    == GridLayoutManager.VERTICAL ? ItemTouchHelper.RIGHT
                    : ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        }

        @Override
        int getDragFlags(RecyclerView.LayoutManager layoutManager) {
            return ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT | ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        }
    },
    /**
     * Uses the same flags as GRID, read through StaggeredGridLayoutManager's orientation.
     */
    STAGGERED {
        @Override
        int getSwipeFlags(RecyclerView.LayoutManager layoutManager) {
            return ((StaggeredGridLayoutManager) layoutManager).getOrientation()
                    == StaggeredGridLayoutManager.VERTICAL ? ItemTouchHelper.RIGHT
                    : ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        }

        @Override
        int getDragFlags(RecyclerView.LayoutManager layoutManager) {
            return ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT | ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        }
    };

    abstract int getSwipeFlags(RecyclerView.LayoutManager layoutManager);

    abstract int getDragFlags(RecyclerView.LayoutManager layoutManager);

}
