package com.valvirex.shared.call;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the video SDK's shared type (the SDK jar is not served): audio and video, audio only, or watching only.
 * It is put in bundles and crosses the service's AIDL interface, so it is Parcelable (by name).
 */
public enum CallMode implements Parcelable {
    CallMode_AudioVideo, CallMode_AudioOnly, CallMode_Observer;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name());
    }

    public static final Creator<CallMode> CREATOR = new Creator<CallMode>() {
        @Override
        public CallMode createFromParcel(Parcel in) {
            return CallMode.valueOf(in.readString());
        }

        @Override
        public CallMode[] newArray(int size) {
            return new CallMode[size];
        }
    };
}
