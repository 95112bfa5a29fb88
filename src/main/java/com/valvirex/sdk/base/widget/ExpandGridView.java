package com.valvirex.sdk.base.widget;

// SKELETON
public class ExpandGridView {
}
