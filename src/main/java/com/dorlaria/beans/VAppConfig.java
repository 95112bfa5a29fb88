/*
 * Holds app feature switches as eight private booleans, each exposed through a getter and setter
 * pair. A new instance allows sending messages and has every other switch off, so code reading a
 * config nobody has set sees those defaults.
 */
package com.dorlaria.beans;

public class VAppConfig {
    /**发消息限制**/
    private boolean sendMessageEnable = true;
    /**APP-View主界面Agent模式关闭**/
    private boolean appUseServiceOrder = false;
    /**
     * App用户版消息显示红点
     */
    private boolean appUserRedPoint = false;

    /**
     * 是否开启HDWallet
     */
    private boolean walletEnable = false;

    /**
     * 是否开启会议功能
     */
    private boolean meetingEnable = false;

    /**
     * 是否开启花椒直播
     */
    private boolean huajiaoLiveEnable=false;
    /**
     * 是否保存到根目录
     */
    private boolean isSaveInRoot = false;

    /**
     * 是否显示职务信息
     */
    private boolean showPositionOrg = false;

    /**
     * This is the only switch that starts enabled; the other seven read false until their setter
     * changes them.
     */
    public boolean isSendMessageEnable() {
        return sendMessageEnable;
    }

    public void setSendMessageEnable(boolean sendMessageEnable) {
        this.sendMessageEnable = sendMessageEnable;
    }

    public boolean isAppUseServiceOrder() {
        return appUseServiceOrder;
    }

    public void setAppUseServiceOrder(boolean appUseServiceOrder) {
        this.appUseServiceOrder = appUseServiceOrder;
    }

    public boolean isAppUserRedPoint() {
        return appUserRedPoint;
    }

    public void setAppUserRedPoint(boolean appUserRedPoint) {
        this.appUserRedPoint = appUserRedPoint;
    }

    public boolean isWalletEnable() {
        return walletEnable;
    }

    public void setWalletEnable(boolean walletEnable) {
        this.walletEnable = walletEnable;
    }

    public boolean isMeetingEnable() {
        return meetingEnable;
    }

    public void setMeetingEnable(boolean meetingEnable) {
        this.meetingEnable = meetingEnable;
    }

    public boolean isHuajiaoLiveEnable() {
        return huajiaoLiveEnable;
    }

    public void setHuajiaoLiveEnable(boolean huajiaoLiveEnable) {
        this.huajiaoLiveEnable = huajiaoLiveEnable;
    }

    /**
     * The accessors drop the field's own "is" prefix, so bean-style introspection sees this
     * property as saveInRoot rather than isSaveInRoot.
     */
    public boolean isSaveInRoot() {
        return isSaveInRoot;
    }

    /**
     * No "this." is needed because the parameter saveInRoot has a different name from the field
     * isSaveInRoot.
     */
    public void setSaveInRoot(boolean saveInRoot) {
        isSaveInRoot = saveInRoot;
    }

    public boolean isShowPositionOrg() {
        return showPositionOrg;
    }

    public void setShowPositionOrg(boolean showPositionOrg) {
        this.showPositionOrg = showPositionOrg;
    }
}
