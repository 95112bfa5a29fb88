/*
 * Holds action keys that mark emoji add and emoji delete events.
 */
package com.dorlaria.chat.keyboard.util;

public class ITBConstance {
    //表情单击
    public static final String ITB_ACTION_EMOJI_ADD  =  "ITB_ACTION_EMOJI_ADD";

    public static final String ITB_ACTION_EMOJI_DEL  =  "ITB_ACTION_EMOJI_DEL";

}
