package com.dorlaria.filepicker;

import java.io.File;

/**
 * One step of the file browser's path: an opened folder, its title, and where the list it was
 * opened from was scrolled to, restored on the way back.
 */
public class HistoryEntry {
    public File dir;
    public String title;
    public int scrollItem;
    public int scrollOffset;

    public HistoryEntry(File dir, String title) {
        this.dir = dir;
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
