package com.valvirex.core;

/**
 * The strings of the SDK core, which are the app's own resources of the same names.
 */
public final class R$string {
    public static final int dialog_kicked_out_content = com.dorlaria.R.string.dialog_kicked_out_content;
    public static final int dialog_kicked_out_security_key_invalid = com.dorlaria.R.string.dialog_kicked_out_security_key_invalid;
}
