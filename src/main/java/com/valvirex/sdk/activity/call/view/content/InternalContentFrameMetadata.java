package com.valvirex.sdk.activity.call.view.content;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The metadata of a frame as the content viewer keeps it (see ContentFrameMetadata).
 */
public class InternalContentFrameMetadata implements Serializable {
    private static final long serialVersionUID = 1L;

    private final long seq;
    private final int width;
    private final int height;
    private final int sliceWidth;
    private final int sliceHeight;
    private final HashMap<Integer, String> slices;

    public InternalContentFrameMetadata(ContentFrameMetadata m) {
        seq = m.getSeq();
        width = m.getWidth();
        height = m.getHeight();
        sliceWidth = m.getSliceWidth();
        sliceHeight = m.getSliceHeight();
        slices = m.getSlices() == null ? null : new HashMap<Integer, String>(m.getSlices());
    }

    public InternalContentFrameMetadata(InternalContentFrameMetadata m) {
        seq = m.seq;
        width = m.width;
        height = m.height;
        sliceWidth = m.sliceWidth;
        sliceHeight = m.sliceHeight;
        slices = m.slices == null ? null : new HashMap<Integer, String>(m.slices);
    }

    public long getSeq() {
        return seq;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getSliceWidth() {
        return sliceWidth;
    }

    public int getSliceHeight() {
        return sliceHeight;
    }

    public Map<Integer, String> getSlices() {
        return slices;
    }

    @Override
    public String toString() {
        return "Metadata{seq=" + seq + ", " + width + "x" + height + ", slices=" + slices + "}";
    }
}
