package com.brarania.app.bean;

import java.io.Serializable;

/**
 * 试压的终端信息：卡号、电话、机构
 */
public class UserBean implements Serializable {

    private String card;
    private String phone;
    private String agencyId;

    public String getCard() {
        return card;
    }

    public void setCard(String card) {
        this.card = card;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAgencyId() {
        return agencyId;
    }

    public void setAgencyId(String agencyId) {
        this.agencyId = agencyId;
    }
}
