package com.dorlaria.widget;

import android.app.Activity;

/**
 * A list-of-values picker shown over an activity. Subclasses show a single or a multiple choice
 * list of texts and report the choice to the OnLovSelected listener.
 */
public abstract class AbstractLovWidget {
    protected Activity activity;
    protected String[] texts;
    protected OnLovSelected onLovSelected;

    public interface OnLovSelected {
        void onItemSelected(AbstractLovWidget w, int selectedIndex);

        void onMultiItemSelected(AbstractLovWidget w, String text, Integer[] selectedIndex);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setTexts(String[] texts) {
        this.texts = texts;
    }

    public void setOnLovSelectedListener(OnLovSelected listener) {
        this.onLovSelected = listener;
    }

    public abstract void show();
}
