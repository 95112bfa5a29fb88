/*
 * Holds settings (phone, cardId, versionId, agencyId, versionCode, a flag and a list of Round)
 * with getters only, except for the round list, which also has a setter. Two static helpers
 * reshape a Round list: paramsRounds groups rounds into one SmartSettingBean per groupId, and
 * paramsPlus copies the first three rounds into one NormalBaseSetting. PrefUtils keys saved copies
 * of this bean by getAgencyId.
 */
package com.brarania.app.bean;

import java.util.ArrayList;
import java.util.List;

public class ThirdSettingBean {

    private String phone;
    private String cardId;
    private int versionId;
    private String agencyId;
    private List<Round> pressureSetting;
    private int versionCode;
    private boolean isSetting;

    public String getPhone() {
        return phone;
    }

    public String getCardId() {
        return cardId;
    }

    public int getVersionId() {
        return versionId;
    }

    public List<Round> getPressureSetting() {
        return pressureSetting;
    }

    public void setPressureSetting(List<Round> pressureSetting) {
        this.pressureSetting = pressureSetting;
    }

    public String getAgencyId() {
        return agencyId;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public boolean isSetting() {
        return isSetting;
    }

    @Override
    public String toString() {
        return "SettingBean{" + "phone='" + phone + '\'' + ", cardId='" + cardId + '\'' + ", versionId='" + versionId + '\'' + ", pressureSetting='" + pressureSetting + '\'' + ", agencyId='" + agencyId + '\'' + ", versionCode='" + versionCode + '\'' + '}';
    }

    public static List<SmartSettingBean> paramsRounds(List<Round> t) {
        List<SmartSettingBean> rs = new ArrayList<>();
        // A null list gives an empty result rather than an exception.
        if (t == null) return rs;
        for (Round r : t) {
            int index = r.getGroupId() - 1;
            int size = rs.size();
            // Pads with nulls until the list holds groupId entries, so index is valid; groupId
            // must be at least 1. Example: groupIds 2 then 1 first give [null, bean], then fill
            // index 0, while any group never seen stays null.
            while (size < r.getGroupId()) {
                rs.add(null);
                size++;
            }
            SmartSettingBean bean = rs.get(index);
            if (bean == null) bean = new SmartSettingBean();
            int n = r.getRoundId();
            // setK and setName take per-group values, so each later round of the same group
            // overwrites them and the last one wins.
            bean.setK(r.getStartPressure());
            bean.setName(r.getGroupName());
            bean.setT(n, r.getTestingTime());
            bean.setD(n, Math.round(r.getPressureDec() * 100));
            bean.setJ(n, r.getResultStandard());
            rs.set(index, bean);
        }
        return rs;
    }

    public static NormalBaseSetting paramsPlus(List<Round> t) {
        NormalBaseSetting bean = new NormalBaseSetting();
        // Fewer than three rounds returns the default bean unchanged. Rounds are taken by list
        // position, not by groupId, and t must be non-null.
        if (t.size() < 3) return bean;
        bean.setK1(t.get(0).getStartPressure());
        bean.setT1(t.get(0).getTestingTime());
        bean.setName1(t.get(0).getGroupName());
        bean.setK2(t.get(1).getStartPressure());
        bean.setT2(t.get(1).getTestingTime());
        bean.setName2(t.get(1).getGroupName());
        bean.setK3(t.get(2).getStartPressure());
        bean.setT3(t.get(2).getTestingTime());
        bean.setName3(t.get(2).getGroupName());
        return bean;
    }
}
