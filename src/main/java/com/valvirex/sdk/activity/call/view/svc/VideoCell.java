package com.valvirex.sdk.activity.call.view.svc;

// SKELETON
public class VideoCell {
}
