/*
 * Holds string constants that identify search types.
 */
package com.dorlaria.utils;

public class SearchTypeConstance {

    /**
     * 消息
     */
    public static final String SearchType_MESSAGE = "MESSAGE";

}
