package com.valvirex.shared.call;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the video SDK's shared type (the SDK jar is not served): an event of a call as the engine reports it (the loopback engine reports none).
 * It is put in bundles and crosses the service's AIDL interface, so it is Parcelable (by name).
 */
public enum CallEventType implements Parcelable {
    ;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name());
    }

    public static final Creator<CallEventType> CREATOR = new Creator<CallEventType>() {
        @Override
        public CallEventType createFromParcel(Parcel in) {
            return CallEventType.valueOf(in.readString());
        }

        @Override
        public CallEventType[] newArray(int size) {
            return new CallEventType[size];
        }
    };
}
