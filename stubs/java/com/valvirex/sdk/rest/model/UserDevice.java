package com.valvirex.sdk.rest.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the video SDK's REST model type (the SDK jar is not served): a device or meeting
 * room endpoint (JSON); it is put in intents and bundles, so it is Parcelable. Type 2 is a
 * cloud meeting room, as NemoSDK sets it.
 */
public class UserDevice implements Parcelable {
    private long id;
    private String nemoNumber;
    private String displayName;
    private String avatar;
    private int type;
    private String securityKey;
    private boolean publicNemo;

    public UserDevice() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getNemoNumber() {
        return nemoNumber;
    }

    public void setNemoNumber(String nemoNumber) {
        this.nemoNumber = nemoNumber;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setSecurityKey(String securityKey) {
        this.securityKey = securityKey;
    }

    public boolean isPublicNemo() {
        return publicNemo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(nemoNumber);
        dest.writeString(displayName);
        dest.writeString(avatar);
        dest.writeInt(type);
        dest.writeString(securityKey);
        dest.writeInt(publicNemo ? 1 : 0);
    }

    public static final Creator<UserDevice> CREATOR = new Creator<UserDevice>() {
        @Override
        public UserDevice createFromParcel(Parcel in) {
            UserDevice d = new UserDevice();
            d.id = in.readLong();
            d.nemoNumber = in.readString();
            d.displayName = in.readString();
            d.avatar = in.readString();
            d.type = in.readInt();
            d.securityKey = in.readString();
            d.publicNemo = in.readInt() != 0;
            return d;
        }

        @Override
        public UserDevice[] newArray(int size) {
            return new UserDevice[size];
        }
    };
}
