package com.valvirex.shared.call;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the video SDK's shared type (the SDK jar is not served): the content-sharing state of a call.
 * It is put in bundles and crosses the service's AIDL interface, so it is Parcelable (by name).
 */
public enum ContentState implements Parcelable {
    CONTENT_STATE_IDLE, CONTENT_STATE_RECEIVING, CONTENT_STATE_SENDING, CONTENT_STATE_UNKNOW;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name());
    }

    public static final Creator<ContentState> CREATOR = new Creator<ContentState>() {
        @Override
        public ContentState createFromParcel(Parcel in) {
            return ContentState.valueOf(in.readString());
        }

        @Override
        public ContentState[] newArray(int size) {
            return new ContentState[size];
        }
    };
}
