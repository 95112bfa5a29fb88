package com.valvirex.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the video SDK's model type (the SDK jar is not served): what a new meeting room is
 * created with. It crosses the service's AIDL interface, so it is Parcelable.
 */
public class CreateMeetingParam implements Parcelable {
    private long startTime;
    private long duration;
    private String meetingName;
    private int maxParticipantCount;
    private boolean requirePassword;

    public CreateMeetingParam(long startTime, long duration, String meetingName, int maxParticipantCount,
                              boolean requirePassword) {
        this.startTime = startTime;
        this.duration = duration;
        this.meetingName = meetingName;
        this.maxParticipantCount = maxParticipantCount;
        this.requirePassword = requirePassword;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getDuration() {
        return duration;
    }

    public String getMeetingName() {
        return meetingName;
    }

    public int getMaxParticipantCount() {
        return maxParticipantCount;
    }

    public boolean isRequirePassword() {
        return requirePassword;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(startTime);
        dest.writeLong(duration);
        dest.writeString(meetingName);
        dest.writeInt(maxParticipantCount);
        dest.writeInt(requirePassword ? 1 : 0);
    }

    public static final Creator<CreateMeetingParam> CREATOR = new Creator<CreateMeetingParam>() {
        @Override
        public CreateMeetingParam createFromParcel(Parcel in) {
            return new CreateMeetingParam(in.readLong(), in.readLong(), in.readString(), in.readInt(), in.readInt() != 0);
        }

        @Override
        public CreateMeetingParam[] newArray(int size) {
            return new CreateMeetingParam[size];
        }
    };
}
