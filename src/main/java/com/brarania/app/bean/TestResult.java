package com.brarania.app.bean;

import java.util.List;

/**
 * 返回给 H5 的试压结果（Gson 序列化，字段名即 JSON 键）
 */
public class TestResult {

    private int versionId;
    private int round;
    private String groupName;
    private float pressureDec;
    private List<PressureBean> bean;
    private String result;

    public void setVersionId(int versionId) {
        this.versionId = versionId;
    }

    public void setRound(int round) {
        this.round = round;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setPressureDec(float pressureDec) {
        this.pressureDec = pressureDec;
    }

    public void setBean(List<PressureBean> bean) {
        this.bean = bean;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
