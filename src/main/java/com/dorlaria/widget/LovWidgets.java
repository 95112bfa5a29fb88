package com.dorlaria.widget;

import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Single choice list: tapping an item closes the list and reports its index. The last choice stays
 * marked when the list is shown again.
 */
public class LovWidgets extends AbstractLovWidget {
    private int selected = -1;

    @Override
    public void show() {
        if (activity == null || texts == null) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setSingleChoiceItems(texts, selected, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selected = which;
                        dialog.dismiss();
                        if (onLovSelected != null) {
                            onLovSelected.onItemSelected(LovWidgets.this, which);
                        }
                    }
                })
                .show();
    }
}
