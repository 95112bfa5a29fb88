package com.smart.pressure.model;

/**
 * <p>描述：普通模式三组的试压压力 K（公斤）与试压时间 T（分钟）</p>
 */
public class NormalSetting {
    private int k1 = 8;
    private int k2 = 10;
    private int k3 = 12;
    private int t1 = 30;
    private int t2 = 30;
    private int t3 = 30;

    public int getK1() {
        return k1;
    }

    public int getK2() {
        return k2;
    }

    public int getK3() {
        return k3;
    }

    public int getT1() {
        return t1;
    }

    public int getT2() {
        return t2;
    }

    public int getT3() {
        return t3;
    }

    public int getMaxK() {
        return 20;
    }

    public int getMinK() {
        return 3;
    }

    public int getMaxT() {
        return 120;
    }

    public int getMinT() {
        return 1;
    }

    /**
     * K1 T1 K2 T2 K3 T3
     */
    public byte[] getBytes() {
        return new byte[]{(byte) k1, (byte) t1, (byte) k2, (byte) t2, (byte) k3, (byte) t3};
    }
}
