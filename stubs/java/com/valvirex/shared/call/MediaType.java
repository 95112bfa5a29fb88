package com.valvirex.shared.call;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the video SDK's shared type (the SDK jar is not served): the media a mute applies to.
 * It is put in bundles and crosses the service's AIDL interface, so it is Parcelable (by name).
 */
public enum MediaType implements Parcelable {
    MediaType_Audio, MediaType_Video;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name());
    }

    public static final Creator<MediaType> CREATOR = new Creator<MediaType>() {
        @Override
        public MediaType createFromParcel(Parcel in) {
            return MediaType.valueOf(in.readString());
        }

        @Override
        public MediaType[] newArray(int size) {
            return new MediaType[size];
        }
    };
}
