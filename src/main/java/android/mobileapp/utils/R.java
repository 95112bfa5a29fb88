package android.mobileapp.utils;

/**
 * The styleables of the SDK util lib, which are the app's own resources of the same names.
 */
public final class R {
    public static final class styleable {
        public static final int[] OpenGLTextureAnimationView = com.dorlaria.R.styleable.OpenGLTextureAnimationView;
    }
}
