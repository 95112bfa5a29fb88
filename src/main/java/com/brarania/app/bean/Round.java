/*
 * Plain data holder for one round of a group's pressure settings, exposed through getters and
 * setters. ThirdSettingBean.paramsRounds folds each Round into the SmartSettingBean at index
 * groupId minus one, using roundId as the per-round index. ThirdSettingBean.paramsPlus reads only
 * the first three Rounds of a list, by position.
 */
package com.brarania.app.bean;

public class Round {

    private String groupName;
    private long agencyId;
    /**
     * Treated as one-based by ThirdSettingBean.paramsRounds, which puts the round at list index
     * groupId - 1.
     */
    private int groupId;
    /**
     * Passed as the first argument to setT, setD and setJ in paramsRounds.
     */
    private int roundId;
    private int startPressure;
    /**
     * paramsRounds multiplies this by 100 and rounds it, so 0.35 becomes 35.
     */
    private float pressureDec;
    private int resultStandard;
    private int testingTime;
    private int minTime;
    private int maxTime;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public long getAgencyId() {
        return agencyId;
    }

    public void setAgencyId(long agencyId) {
        this.agencyId = agencyId;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getRoundId() {
        return roundId;
    }

    public void setRoundId(int roundId) {
        this.roundId = roundId;
    }

    public int getStartPressure() {
        return startPressure;
    }

    public void setStartPressure(int startPressure) {
        this.startPressure = startPressure;
    }

    public float getPressureDec() {
        return pressureDec;
    }

    public void setPressureDec(float pressureDec) {
        this.pressureDec = pressureDec;
    }

    public int getResultStandard() {
        return resultStandard;
    }

    public void setResultStandard(int resultStandard) {
        this.resultStandard = resultStandard;
    }

    public int getTestingTime() {
        return testingTime;
    }

    public void setTestingTime(int testingTime) {
        this.testingTime = testingTime;
    }

    public int getMaxTime() {
        return maxTime;
    }

    public void setMaxTime(int maxTime) {
        this.maxTime = maxTime;
    }

    public int getMinTime() {
        return minTime;
    }

    public void setMinTime(int minTime) {
        this.minTime = minTime;
    }
}
