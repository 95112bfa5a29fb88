package android.utils;

import android.content.Context;

/**
 * Looks up the app's resources by name (the SDK ships no R class of its own): each getter returns
 * the id of the named resource of the given type in the app's package, or 0 when there is none.
 */
public class ResourceUtils {
    private static Context context;

    public static void init(Context c) {
        context = c.getApplicationContext() != null ? c.getApplicationContext() : c;
    }

    private static int get(String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getResLayoutID(String name) { return get(name, "layout"); }

    public static int getResIdID(String name) { return get(name, "id"); }

    public static int getResStringID(String name) { return get(name, "string"); }

    public static int getResDrawableID(String name) { return get(name, "drawable"); }

    public static int getResColorID(String name) { return get(name, "color"); }

    public static int getResDimenID(String name) { return get(name, "dimen"); }

    public static int getResAnimID(String name) { return get(name, "anim"); }

    public static int getResRawID(String name) { return get(name, "raw"); }
}
