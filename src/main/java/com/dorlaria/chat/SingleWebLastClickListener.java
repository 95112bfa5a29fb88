/*
 * A click listener that opens H5NewsActivity. It passes the public number id, item id, material id
 * and optional title as extras, with a fixed black title color.
 */
package com.dorlaria.chat;

import android.content.Intent;
import android.view.View;

import com.dorlaria.appshop.H5NewsActivity;

/**
 * 阅读原文
 */
public class SingleWebLastClickListener implements View.OnClickListener{
    long publicNoId;
    String itemId, title;
    long materialId;

    /**
     * In this constructor the title stays null, so a null "title" extra is sent.
     */
    public SingleWebLastClickListener(long publicNoId, String itemId, long materialId){
        super();
        this.publicNoId = publicNoId;
        this.itemId = itemId;
        this.materialId = materialId;
    }

    public SingleWebLastClickListener(long publicNoId, String itemId, long materialId, String title){
        super();
        this.publicNoId = publicNoId;
        this.itemId = itemId;
        this.materialId = materialId;
        this.title = title;
    }

    @Override
    public void onClick(View v) {
        // Does nothing when the view or its context is missing, since no activity can be started.
        if (v == null || v.getContext() == null) {
            return;
        }
        Intent i = new Intent(v.getContext(), H5NewsActivity.class);
        i.putExtra("publicNoId", publicNoId);
        i.putExtra("itemId", itemId);
        i.putExtra("materialId", materialId);
        i.putExtra("title", title);
        i.putExtra("titleColor", "#000000");
        v.getContext().startActivity(i);
    }

}
