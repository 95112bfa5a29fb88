package com.brarania.app.bean;

/**
 * 三代试压仪普通模式的三个测试组：起始压力 K 与保压时间 T（分钟），以及组名
 */
public class NormalBaseSetting {

    private int k1;
    private int k2;
    private int k3;
    private int t1;
    private int t2;
    private int t3;
    private String name1;
    private String name2;
    private String name3;

    public int getK1() {
        return k1;
    }

    public void setK1(int k1) {
        this.k1 = k1;
    }

    public int getK2() {
        return k2;
    }

    public void setK2(int k2) {
        this.k2 = k2;
    }

    public int getK3() {
        return k3;
    }

    public void setK3(int k3) {
        this.k3 = k3;
    }

    public void setT1(int t1) {
        this.t1 = t1;
    }

    public void setT2(int t2) {
        this.t2 = t2;
    }

    public void setT3(int t3) {
        this.t3 = t3;
    }

    public String getName1() {
        return name1;
    }

    public void setName1(String name1) {
        this.name1 = name1;
    }

    public String getName2() {
        return name2;
    }

    public void setName2(String name2) {
        this.name2 = name2;
    }

    public String getName3() {
        return name3;
    }

    public void setName3(String name3) {
        this.name3 = name3;
    }

    /**
     * 同步给试压仪的 6 个字节：K1 T1 K2 T2 K3 T3
     */
    public byte[] getBytes() {
        return new byte[]{(byte) k1, (byte) t1, (byte) k2, (byte) t2, (byte) k3, (byte) t3};
    }
}
