package com.velderel.library.model;

/**
 * 扫到的一个条码，count 为扫到的次数
 */
public class ScanModel {

    private String barcode;
    private long count = 1;

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }
}
