package com.valvirex.sdk.base.widget;

/**
 * Told of a vertical slide on the video that asks to change the volume: the share of the view
 * slid (up is negative), and when the slide ends.
 */
public interface VolumeRequester {
    void onVolumeSlide(float percent);

    void onVolumeSlideEnd();
}
