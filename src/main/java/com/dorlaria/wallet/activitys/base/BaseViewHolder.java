/*
 * Generic RecyclerView view holder that offers a findViewById shortcut on its item view and an
 * empty bindData(T) for subclasses to fill rows of type T.
 */
package com.dorlaria.wallet.activitys.base;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 描述 ViewHolder基类
 */
public class BaseViewHolder<T> extends RecyclerView.ViewHolder {



    public BaseViewHolder(@NonNull View itemView) {
        super(itemView);
    }


    public View findViewById(int id){
        return itemView.findViewById(id);
    }


    public void bindData(T t){

    }
}
