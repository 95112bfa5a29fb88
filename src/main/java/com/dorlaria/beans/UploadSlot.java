/*
 * Plain holder of two int bounds, from and to; nothing checks their order.
 */
package com.dorlaria.beans;

public class UploadSlot {
    public int from;
    public int to;
}
