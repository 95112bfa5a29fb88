package com.valvirex.sdk.base.widget;

// SKELETON
public interface VolumeRequester {
}
