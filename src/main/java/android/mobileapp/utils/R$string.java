package android.mobileapp.utils;

/**
 * The strings of the SDK util lib, which are the app's own resources of the same names.
 */
public final class R$string {
    public static final int ziping = com.dorlaria.R.string.ziping;
}
