package com.valvirex.sdk.rest.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the video SDK's REST model type (the SDK jar is not served): a user (JSON); it is
 * put in intents and bundles, so it is Parcelable.
 */
public class UserProfile implements Parcelable {
    private long id;
    private String cellPhone;
    private String displayName;
    private String profilePicture;

    public UserProfile() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCellPhone() {
        return cellPhone;
    }

    public void setCellPhone(String cellPhone) {
        this.cellPhone = cellPhone;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getProfilePicture() {
        return profilePicture;
    }

    public void setProfilePicture(String profilePicture) {
        this.profilePicture = profilePicture;
    }

    @Override
    public String toString() {
        return "UserProfile{id=" + id + ", displayName=" + displayName + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(cellPhone);
        dest.writeString(displayName);
        dest.writeString(profilePicture);
    }

    public static final Creator<UserProfile> CREATOR = new Creator<UserProfile>() {
        @Override
        public UserProfile createFromParcel(Parcel in) {
            UserProfile p = new UserProfile();
            p.id = in.readLong();
            p.cellPhone = in.readString();
            p.displayName = in.readString();
            p.profilePicture = in.readString();
            return p;
        }

        @Override
        public UserProfile[] newArray(int size) {
            return new UserProfile[size];
        }
    };
}
