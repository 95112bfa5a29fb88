/*
 * Opens the share screen, optionally carrying the item to share. getShareClass and isShowShare are
 * instance methods that a subclass can override.
 */
package com.dorlaria.utils;

import android.content.Context;
import android.content.Intent;

import com.dorlaria.activity.ShareActivity;
import com.dorlaria.beans.ShareBean;

public class ShareManager {
    /**
     * Does nothing for a null context. A null bean still opens the screen, just without the
     * "share" extra.
     */
    public void toShareActivity(Context context, ShareBean bean){
        if (context == null)
            return;
        Intent intent = new Intent(context, getShareClass());
        if (bean != null) {
            intent.putExtra("share", bean);
        }
        context.startActivity(intent);
    }

    public Class getShareClass(){
        return ShareActivity.class;
    }

    /**
     * Always false here.
     */
    public boolean isShowShare(){
        return false;
    }
}
