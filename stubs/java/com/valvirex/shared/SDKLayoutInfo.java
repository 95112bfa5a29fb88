package com.valvirex.shared;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the video SDK's shared type (the SDK jar is not served): one cell of the call's
 * video layout as the engine reports it (JSON): who is shown (participant id, remote URI, name,
 * picture, endpoint type), the cell's video state, the media source that feeds it and which
 * far-end camera moves it supports (bit 2 pan, bit 4 tilt). It travels in bundles, so it is
 * Parcelable.
 */
public class SDKLayoutInfo implements Parcelable {
    public enum MuteReason {
        MuteByUser
    }

    private int participantId;
    private String remoteID;
    private String remoteName;
    private String remotePicture;
    private DeviceType remoteType;
    private LayoutVideoState layoutVideoState;
    private String dataSourceID;
    private int feccOri;

    public SDKLayoutInfo() {
    }

    public int getParticipantId() {
        return participantId;
    }

    public String getRemoteID() {
        return remoteID;
    }

    public void setRemoteID(String remoteID) {
        this.remoteID = remoteID;
    }

    public String getRemoteName() {
        return remoteName;
    }

    public void setRemoteName(String remoteName) {
        this.remoteName = remoteName;
    }

    public String getRemotePicture() {
        return remotePicture;
    }

    public void setRemotePicture(String remotePicture) {
        this.remotePicture = remotePicture;
    }

    public DeviceType getRemoteType() {
        return remoteType;
    }

    public void setRemoteType(DeviceType remoteType) {
        this.remoteType = remoteType;
    }

    public LayoutVideoState getLayoutVideoState() {
        return layoutVideoState;
    }

    public void setLayoutVideoState(LayoutVideoState layoutVideoState) {
        this.layoutVideoState = layoutVideoState;
    }

    public String getDataSourceID() {
        return dataSourceID;
    }

    public void setDataSourceID(String dataSourceID) {
        this.dataSourceID = dataSourceID;
    }

    public int getFeccOri() {
        return feccOri;
    }

    @Override
    public String toString() {
        return "SDKLayoutInfo{" + participantId + ", " + remoteID + ", " + remoteName + ", " + layoutVideoState + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(participantId);
        dest.writeString(remoteID);
        dest.writeString(remoteName);
        dest.writeString(remotePicture);
        dest.writeString(remoteType == null ? null : remoteType.name());
        dest.writeString(layoutVideoState == null ? null : layoutVideoState.name());
        dest.writeString(dataSourceID);
        dest.writeInt(feccOri);
    }

    public static final Creator<SDKLayoutInfo> CREATOR = new Creator<SDKLayoutInfo>() {
        @Override
        public SDKLayoutInfo createFromParcel(Parcel in) {
            SDKLayoutInfo info = new SDKLayoutInfo();
            info.participantId = in.readInt();
            info.remoteID = in.readString();
            info.remoteName = in.readString();
            info.remotePicture = in.readString();
            String type = in.readString();
            info.remoteType = type == null ? null : DeviceType.valueOf(type);
            String state = in.readString();
            info.layoutVideoState = state == null ? null : LayoutVideoState.valueOf(state);
            info.dataSourceID = in.readString();
            info.feccOri = in.readInt();
            return info;
        }

        @Override
        public SDKLayoutInfo[] newArray(int size) {
            return new SDKLayoutInfo[size];
        }
    };
}
