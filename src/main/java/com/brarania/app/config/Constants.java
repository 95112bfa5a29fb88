/*
 * Holds one app-wide string constant, PHONE, for other code to reference.
 */
package com.brarania.app.config;

public class Constants {

    public static final String PHONE = "10690000000000";
}
