package com.valvirex.shared.call;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the video SDK's shared type (the SDK jar is not served): the kind of peer a call goes to.
 * It is put in bundles and crosses the service's AIDL interface, so it is Parcelable (by name).
 */
public enum PeerType implements Parcelable {
    PeerType_Peer;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name());
    }

    public static final Creator<PeerType> CREATOR = new Creator<PeerType>() {
        @Override
        public PeerType createFromParcel(Parcel in) {
            return PeerType.valueOf(in.readString());
        }

        @Override
        public PeerType[] newArray(int size) {
            return new PeerType[size];
        }
    };
}
