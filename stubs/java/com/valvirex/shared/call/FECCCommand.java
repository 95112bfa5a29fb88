package com.valvirex.shared.call;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the video SDK's shared type (the SDK jar is not served): a far-end camera control command.
 * It is put in bundles and crosses the service's AIDL interface, so it is Parcelable (by name).
 */
public enum FECCCommand implements Parcelable {
    FECC_TURN_LEFT, FECC_TURN_RIGHT, FECC_TURN_STOP, FECC_STEP_LEFT, FECC_STEP_RIGHT, TILT_CAMERA_TURN_UP, TILT_CAMERA_TURN_DOWN, TILT_CAMERA_TURN_STOP, TILT_CAMERA_STEP_UP, TILT_CAMERA_STEP_DOWN;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name());
    }

    public static final Creator<FECCCommand> CREATOR = new Creator<FECCCommand>() {
        @Override
        public FECCCommand createFromParcel(Parcel in) {
            return FECCCommand.valueOf(in.readString());
        }

        @Override
        public FECCCommand[] newArray(int size) {
            return new FECCCommand[size];
        }
    };
}
