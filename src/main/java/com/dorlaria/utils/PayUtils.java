/*
 * Declares an empty utility class with no members.
 */
package com.dorlaria.utils;

public class PayUtils {

}
