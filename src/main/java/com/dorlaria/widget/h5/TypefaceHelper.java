/*
 * Loads typefaces from the app's assets under fonts/ and caches them by name in one static map
 * shared by all callers, with every lookup and insert done while holding that map's lock.
 */
package com.dorlaria.widget.h5;

import android.content.Context;
import android.graphics.Typeface;

import androidx.collection.SimpleArrayMap;

public class TypefaceHelper {

    private TypefaceHelper() {
    }

    private static final SimpleArrayMap<String, Typeface> cache = new SimpleArrayMap<>();

    public static Typeface get(Context context, String name) {
        synchronized (cache) {
            if (!cache.containsKey(name)) {
                try {
                    Typeface t = Typeface.createFromAsset(context.getAssets(), String.format("fonts/%s", name));
                    cache.put(name, t);
                } catch (RuntimeException e) {
                    // A failed load is not cached, so the next call for the same name tries the
                    // asset again.
                    return null;
                }
            }

            return cache.get(name);
        }
    }
}
