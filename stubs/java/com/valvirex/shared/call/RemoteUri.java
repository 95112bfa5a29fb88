package com.valvirex.shared.call;

import android.os.Parcel;
import android.os.Parcelable;

import com.valvirex.shared.DeviceType;

/**
 * Stand-in for the video SDK's shared type (the SDK jar is not served): the address of a call's
 * other end, written "value@TYPE" (for example "123456@CONFNO" or "42@SOFT"), where value is a
 * device, user or room number and TYPE a DeviceType.
 */
public class RemoteUri implements Parcelable {
    private final String uri;

    public RemoteUri(String uri) {
        this.uri = uri;
    }

    public RemoteUri(String value, DeviceType type) {
        this(generateUri(value, type));
    }

    public String getUri() {
        return uri;
    }

    public String getUriValue() {
        return getUriValue(uri);
    }

    public DeviceType getRemoteType() {
        return getRemoteTypeByUri(uri);
    }

    public static String generateUri(String value, DeviceType type) {
        return value + "@" + type.name();
    }

    /** The value part of a URI; a text without a type is returned as it is. */
    public static String getUriValue(String uri) {
        if (uri == null) {
            return null;
        }
        int at = uri.lastIndexOf('@');
        return at < 0 ? uri : uri.substring(0, at);
    }

    /** The type part of a URI, or null when it names none. */
    public static DeviceType getRemoteTypeByUri(String uri) {
        if (uri == null) {
            return null;
        }
        int at = uri.lastIndexOf('@');
        if (at < 0) {
            return null;
        }
        try {
            return DeviceType.valueOf(uri.substring(at + 1));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static boolean isSoft(String uri) {
        return getRemoteTypeByUri(uri) == DeviceType.SOFT;
    }

    @Override
    public String toString() {
        return uri;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uri);
    }

    public static final Creator<RemoteUri> CREATOR = new Creator<RemoteUri>() {
        @Override
        public RemoteUri createFromParcel(Parcel in) {
            return new RemoteUri(in.readString());
        }

        @Override
        public RemoteUri[] newArray(int size) {
            return new RemoteUri[size];
        }
    };
}
