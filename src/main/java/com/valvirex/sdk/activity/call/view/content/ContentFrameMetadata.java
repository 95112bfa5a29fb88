package com.valvirex.sdk.activity.call.view.content;

import java.util.Map;

/**
 * How a shared-screen frame is cut (JSON): its sequence number, its size, the size of its
 * slices, and which picture file holds each slice (by slice index, row by row).
 */
public class ContentFrameMetadata {
    private long seq;
    private int width;
    private int height;
    private int sliceWidth;
    private int sliceHeight;
    private Map<Integer, String> slices;

    long getSeq() {
        return seq;
    }

    int getWidth() {
        return width;
    }

    int getHeight() {
        return height;
    }

    int getSliceWidth() {
        return sliceWidth;
    }

    int getSliceHeight() {
        return sliceHeight;
    }

    Map<Integer, String> getSlices() {
        return slices;
    }
}
