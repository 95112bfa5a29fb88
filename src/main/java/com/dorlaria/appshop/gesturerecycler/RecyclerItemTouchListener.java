package com.dorlaria.appshop.gesturerecycler;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Turns touches on a RecyclerView into item click, double tap and long press callbacks.
 */
public class RecyclerItemTouchListener extends RecyclerView.SimpleOnItemTouchListener {

    public interface ItemClickListener {
        /**
         * @return whether the click was consumed
         */
        boolean onItemClick(View view, int position);

        boolean onDoubleTap(View view, int position);

        void onItemLongPress(View view, int position);
    }

    private final GestureDetector mGestureDetector;
    private RecyclerView mRecyclerView;

    public RecyclerItemTouchListener(Context context, final ItemClickListener listener) {
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                View child = findChild(e);
                return child != null && listener.onItemClick(child, mRecyclerView.getChildAdapterPosition(child));
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                View child = findChild(e);
                return child != null && listener.onDoubleTap(child, mRecyclerView.getChildAdapterPosition(child));
            }

            @Override
            public void onLongPress(MotionEvent e) {
                View child = findChild(e);
                if (child != null) {
                    listener.onItemLongPress(child, mRecyclerView.getChildAdapterPosition(child));
                }
            }
        });
    }

    private View findChild(MotionEvent e) {
        return mRecyclerView == null ? null : mRecyclerView.findChildViewUnder(e.getX(), e.getY());
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        mRecyclerView = rv;
        return mGestureDetector.onTouchEvent(e);
    }
}
