package com.valvirex.shared.call;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the video SDK's shared type (the SDK jar is not served): the recording state of a call.
 * It is put in bundles and crosses the service's AIDL interface, so it is Parcelable (by name).
 */
public enum RecordingState implements Parcelable {
    RECORDING_STATE_IDLE, RECORDING_STATE_STARTING, RECORDING_STATE_ACTING;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name());
    }

    public static final Creator<RecordingState> CREATOR = new Creator<RecordingState>() {
        @Override
        public RecordingState createFromParcel(Parcel in) {
            return RecordingState.valueOf(in.readString());
        }

        @Override
        public RecordingState[] newArray(int size) {
            return new RecordingState[size];
        }
    };
}
