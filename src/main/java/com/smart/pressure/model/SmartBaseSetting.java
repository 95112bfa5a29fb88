package com.smart.pressure.model;

/**
 * <p>描述：智能模式一组的两段参数：试压压力 K（公斤）、时间 T（分钟）、允许压降 D（0.1 公斤）</p>
 */
public abstract class SmartBaseSetting {
    protected int k1;
    protected int k2;
    protected int t1 = 30;
    protected int t2 = 30;
    protected int d1 = 5;
    protected int d2 = 5;

    protected SmartBaseSetting(int k) {
        this.k1 = k;
        this.k2 = k;
    }

    public int getK1() {
        return k1;
    }

    public int getK2() {
        return k2;
    }

    public int getT1() {
        return t1;
    }

    public int getT2() {
        return t2;
    }

    public int getD1() {
        return d1;
    }

    public int getD2() {
        return d2;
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

    public int getMaxD() {
        return 50;
    }

    public int getMinD() {
        return 1;
    }

    /**
     * K1 T1 D1 K2 T2 D2
     */
    public byte[] getBytes() {
        return new byte[]{(byte) k1, (byte) t1, (byte) d1, (byte) k2, (byte) t2, (byte) d2};
    }
}
