package android.mobileapp.utils;

/**
 * The dimensions of the SDK util lib, which are the app's own resources of the same names.
 */
public final class R$dimen {
    public static final int nemo_member_avatar_left = com.dorlaria.R.dimen.nemo_member_avatar_left;
    public static final int nemo_member_avatar_top = com.dorlaria.R.dimen.nemo_member_avatar_top;
    public static final int nemo_member_avatar_right = com.dorlaria.R.dimen.nemo_member_avatar_right;
    public static final int nemo_member_avatar_bottom = com.dorlaria.R.dimen.nemo_member_avatar_bottom;
    public static final int nemo_avatar_left = com.dorlaria.R.dimen.nemo_avatar_left;
    public static final int nemo_avatar_top = com.dorlaria.R.dimen.nemo_avatar_top;
    public static final int nemo_avatar_right = com.dorlaria.R.dimen.nemo_avatar_right;
    public static final int nemo_avatar_bottom = com.dorlaria.R.dimen.nemo_avatar_bottom;
    public static final int nemo_avatar2_left = com.dorlaria.R.dimen.nemo_avatar2_left;
    public static final int nemo_avatar2_top = com.dorlaria.R.dimen.nemo_avatar2_top;
    public static final int nemo_avatar2_right = com.dorlaria.R.dimen.nemo_avatar2_right;
    public static final int nemo_avatar2_bottom = com.dorlaria.R.dimen.nemo_avatar2_bottom;
}
