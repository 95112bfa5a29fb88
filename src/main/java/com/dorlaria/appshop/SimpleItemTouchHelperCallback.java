/*
 * ItemTouchHelper callback that lets list items be dragged up, down, left and right but not
 * swiped. Each accepted move or dismiss is handed to an onMoveAndSwipedListener, which changes the
 * data. Long-press dragging is on by default and can be switched off.
 */
package com.dorlaria.appshop;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private onMoveAndSwipedListener moveAndSwipeListener;
    private boolean isLongPressDragEnabled = true;

    public SimpleItemTouchHelperCallback() {
    }

    /**
     * 设置是否允许长按拖拽
     */
    public void setLongPressDragEnabled(boolean longPressDragEnabled) {
        isLongPressDragEnabled = longPressDragEnabled;
    }

    public onMoveAndSwipedListener getMoveAndSwipeListener() {
        return moveAndSwipeListener;
    }

    public void setMoveAndSwipeListener(onMoveAndSwipedListener moveAndSwipeListener) {
        this.moveAndSwipeListener = moveAndSwipeListener;
    }

    /**
     * 设置拖拽的方向：可上下左右
     */
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {

        // The swipe flags are 0, so only dragging is offered.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // 不同Item直接不可拖拽
        if (viewHolder.getItemViewType() != target.getItemViewType()) {
            return false;
        }

        // 拖拽事件，在Activity中进行对应的数据修改位置等操作
        if (moveAndSwipeListener != null) {
            moveAndSwipeListener.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
            return true;
        }
        // With no listener the move is refused, because the data would not follow it.
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        if (moveAndSwipeListener != null) {
            // The listener receives the holder's adapter position.
            moveAndSwipeListener.onItemDismiss(viewHolder.getAdapterPosition());
        }
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return isLongPressDragEnabled;
    }

    public interface onMoveAndSwipedListener {
        boolean onItemMove(int fromPosition, int toPosition);

        void onItemDismiss(int position);
    }

}
