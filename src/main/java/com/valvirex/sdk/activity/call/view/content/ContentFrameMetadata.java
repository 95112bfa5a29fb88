package com.valvirex.sdk.activity.call.view.content;

// SKELETON
public class ContentFrameMetadata {
}
