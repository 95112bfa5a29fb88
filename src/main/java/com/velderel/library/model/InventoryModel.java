package com.velderel.library.model;

/**
 * 盘点到的一个标签，count 为被盘点到的次数
 */
public class InventoryModel {

    private byte[] PC;
    private String PCHEX;
    private byte[] EPC;
    private String EPCHEX;
    private byte RSSI;
    private String RSSIHEX;
    private byte[] TID;
    private String TIDHEX;
    private int count;

    public void setPC(byte[] PC) {
        this.PC = PC;
    }

    public String getPCHEX() {
        return PCHEX;
    }

    public void setPCHEX(String PCHEX) {
        this.PCHEX = PCHEX;
    }

    public byte[] getEPC() {
        return EPC;
    }

    public void setEPC(byte[] EPC) {
        this.EPC = EPC;
    }

    public String getEPCHEX() {
        return EPCHEX;
    }

    public void setEPCHEX(String EPCHEX) {
        this.EPCHEX = EPCHEX;
    }

    public void setRSSI(byte RSSI) {
        this.RSSI = RSSI;
    }

    public void setRSSIHEX(String RSSIHEX) {
        this.RSSIHEX = RSSIHEX;
    }

    public void setTID(byte[] TID) {
        this.TID = TID;
    }

    public String getTIDHEX() {
        return TIDHEX;
    }

    public void setTIDHEX(String TIDHEX) {
        this.TIDHEX = TIDHEX;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
