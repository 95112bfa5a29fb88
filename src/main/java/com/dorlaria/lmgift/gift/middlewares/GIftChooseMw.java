/*
 * Declares an empty class with no fields or methods.
 */
package com.dorlaria.lmgift.gift.middlewares;

public class GIftChooseMw {
}
