package com.dorlaria.widget;

import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Multiple choice list with a confirm button: reports the chosen texts joined by "," and their
 * indexes in list order. The choice is kept for the next show().
 */
public class MultiLovWidgets extends AbstractLovWidget {
    private boolean[] checked;

    @Override
    public void show() {
        if (activity == null || texts == null) {
            return;
        }
        if (checked == null || checked.length != texts.length) {
            checked = new boolean[texts.length];
        }
        final boolean[] working = checked.clone();
        new AlertDialog.Builder(activity)
                .setMultiChoiceItems(texts, working, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        working[which] = isChecked;
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        checked = working;
                        List<Integer> indexes = new ArrayList<Integer>();
                        StringBuilder text = new StringBuilder();
                        for (int i = 0; i < checked.length; i++) {
                            if (checked[i]) {
                                if (text.length() > 0) {
                                    text.append(",");
                                }
                                text.append(texts[i]);
                                indexes.add(i);
                            }
                        }
                        if (onLovSelected != null) {
                            onLovSelected.onMultiItemSelected(MultiLovWidgets.this, text.toString(),
                                    indexes.toArray(new Integer[0]));
                        }
                    }
                })
                .show();
    }
}
