package com.brarania.app.bean;

/**
 * 三代试压仪一个测试组的参数：起始压力 K、组名，以及三轮保压各自的
 * 时间 T（分钟）、允许压降 D（公斤×100）和是否判定 J（1 为判定轮）
 */
public class SmartSettingBean {

    private int k;
    private String name;
    private final int[] t = new int[3];
    private final int[] d = new int[3];
    private final int[] j = new int[3];

    public SmartSettingBean() {
    }

    public void setK(int k) {
        this.k = k;
    }

    public int getK1() {
        return k;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * @param round 轮次 1 到 3，其余值忽略
     */
    public void setT(int round, int value) {
        if (round >= 1 && round <= 3) t[round - 1] = value;
    }

    public void setD(int round, int value) {
        if (round >= 1 && round <= 3) d[round - 1] = value;
    }

    public void setJ(int round, int value) {
        if (round >= 1 && round <= 3) j[round - 1] = value;
    }

    /**
     * @return 该轮的允许压降；轮次不在 1 到 3 时（如未开始测试的 -1）返回 -1
     */
    public int getD(int round) {
        return round >= 1 && round <= 3 ? d[round - 1] : -1;
    }

    public int getJ(int round) {
        return round >= 1 && round <= 3 ? j[round - 1] : -1;
    }

    /**
     * 同步给试压仪的 13 个字节：K，然后每轮 T、D 高字节、D 低字节、J
     */
    public byte[] getBytes() {
        byte[] bytes = new byte[13];
        bytes[0] = (byte) k;
        for (int i = 0; i < 3; i++) {
            bytes[1 + i * 4] = (byte) t[i];
            bytes[2 + i * 4] = (byte) (d[i] >> 8);
            bytes[3 + i * 4] = (byte) d[i];
            bytes[4 + i * 4] = (byte) j[i];
        }
        return bytes;
    }
}
