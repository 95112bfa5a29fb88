package com.valvirex.core;

/**
 * The raw resources of the SDK core, which are the app's own resources of the same names.
 */
public final class R {
    public static final class raw {
        public static final int buzzer = com.dorlaria.R.raw.buzzer;
    }
}
