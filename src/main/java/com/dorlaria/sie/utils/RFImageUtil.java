/*
 * Declares an empty class that has no fields or methods of its own.
 */
package com.dorlaria.sie.utils;

public class RFImageUtil {
}
