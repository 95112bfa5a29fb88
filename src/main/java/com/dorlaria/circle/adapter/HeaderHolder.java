/*
 * Wraps the adapter's header view as a holder that binds no data.
 */
package com.dorlaria.circle.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class HeaderHolder extends RecyclerView.ViewHolder{
    public HeaderHolder(View itemView) {
        super(itemView);
    }
}
