package com.valvirex.sdk.rest.model;

/**
 * Stand-in for the video SDK's REST model type (the SDK jar is not served): one member (a device
 * or a user) of a device circle as the "add others" grid shows it, with whether it is picked to
 * be added and whether it is already in the call.
 */
public class NemoCircleCollModel {
    public enum Type {
        NEMO, USER
    }

    private final Type type;
    private UserDevice userDevice;
    private UserProfile userProfile;
    private boolean manager;
    private boolean actionAddOtherMode;
    private boolean incalling;

    public NemoCircleCollModel(Type type, UserDevice userDevice, boolean actionAddOtherMode) {
        this.type = type;
        this.userDevice = userDevice;
        this.actionAddOtherMode = actionAddOtherMode;
    }

    public NemoCircleCollModel(Type type, UserProfile userProfile, boolean actionAddOtherMode) {
        this.type = type;
        this.userProfile = userProfile;
        this.actionAddOtherMode = actionAddOtherMode;
    }

    /** A user who is the circle's manager. */
    public NemoCircleCollModel(Type type, UserProfile userProfile, boolean manager, boolean actionAddOtherMode) {
        this(type, userProfile, actionAddOtherMode);
        this.manager = manager;
    }

    public Type getType() {
        return type;
    }

    public UserDevice getUserDevice() {
        return userDevice;
    }

    public UserProfile getUserProfile() {
        return userProfile;
    }

    public boolean isActionAddOtherMode() {
        return actionAddOtherMode;
    }

    public void setActionAddOtherMode(boolean actionAddOtherMode) {
        this.actionAddOtherMode = actionAddOtherMode;
    }

    public boolean isIncalling() {
        return incalling;
    }

    public void setIncalling(boolean incalling) {
        this.incalling = incalling;
    }
}
