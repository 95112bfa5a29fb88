package com.dorlaria.lmgift.gift;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 礼物网格的间距: 每格四周留出 4dp
 */
public class GiftDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int space = (int) (4 * view.getResources().getDisplayMetrics().density);
        outRect.set(space, space, space, space);
    }
}
