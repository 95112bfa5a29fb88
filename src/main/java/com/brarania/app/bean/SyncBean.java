/*
 * Bundles one NormalBaseSetting with a list of SmartSettingBean groups, both created as default
 * objects, so the getters return non-null values until a setter replaces them.
 */
package com.brarania.app.bean;

import java.util.ArrayList;
import java.util.List;

public class SyncBean {

    private NormalBaseSetting normalSetting = new NormalBaseSetting();
    private List<SmartSettingBean> groups = initGroups();

    private List<SmartSettingBean> initGroups() {
        List<SmartSettingBean> gs = new ArrayList<>();
        // Starts with three default entries; setGroups may later supply a list of any length.
        for (int i = 0; i < 3; i++) {
            gs.add(new SmartSettingBean());
        }
        return gs;
    }

    public NormalBaseSetting getNormalSetting() {
        return normalSetting;
    }

    public void setNormalSetting(NormalBaseSetting normalSetting) {
        this.normalSetting = normalSetting;
    }

    public List<SmartSettingBean> getGroups() {
        return groups;
    }

    public void setGroups(List<SmartSettingBean> groups) {
        this.groups = groups;
    }
}
