/*
 * Holds the card id, agency id, group number and bleMac of a test, which PrefUtils saves as JSON
 * under keys built from the card id and from bleMac.
 */
package com.brarania.app.bean;

/**
 * 保存测试记录
 */

public class TestRecord {

    /**
     * 上一次控制板有关的卡id
     */
    private String cardId, agencyId, bleMac = "";
    private int group;

    public TestRecord(String cardId, String agencyId, int group, String bleMac) {
        this.cardId = cardId;
        this.agencyId = agencyId;
        // The constructor overwrites the "" default of bleMac, so passing null leaves it null.
        this.bleMac = bleMac;
        this.group = group;
    }

    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getAgencyId() {
        return agencyId;
    }

    public void setAgencyId(String agencyId) {
        this.agencyId = agencyId;
    }

    public String getBleMac() {
        return bleMac;
    }

    public void setBleMac(String bleMac) {
        this.bleMac = bleMac;
    }

    public int getGroup() {
        return group;
    }

    public void setGroup(int group) {
        this.group = group;
    }
}
