package com.valvirex.sdk.business.rest;

import com.google.gson.reflect.TypeToken;
import com.valvirex.sdk.rest.model.Album;
import com.valvirex.sdk.rest.model.CloudMeetingRoom;
import com.valvirex.sdk.rest.model.Notification;
import com.valvirex.sdk.rest.model.Promotion;
import com.valvirex.sdk.rest.model.UserDevice;
import com.valvirex.sdk.rest.model.UserProfile;
import com.valvirex.sdk.rest.model.VodFile;
import com.valvirex.sdk.rest.model.VodStorageSpace;
import com.valvirex.sdk.rest.model.WelcomeOperation;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * The JSON types of the cloud's answers that RestApiAccessor parses.
 */
public enum TypeDefine {
    TYPE_CONTACT_LIST(new TypeToken<ArrayList<UserProfile>>() { }.getType()),
    TYPE_FRIENDREQ_LIST(new TypeToken<ArrayList<Notification>>() { }.getType()),
    TYPE_NEMO_LIST(new TypeToken<ArrayList<UserDevice>>() { }.getType()),
    TYPE_DEVICE_LIST(new TypeToken<ArrayList<UserDevice>>() { }.getType()),
    TYPE_STORAGE_SPACE_LIST(VodStorageSpace.class),
    TYPE_CLOUD_MEETING_ROOM_LIST(new TypeToken<ArrayList<CloudMeetingRoom>>() { }.getType()),
    TYPE_ALBUM_LIST(new TypeToken<ArrayList<Album>>() { }.getType()),
    TYPE_VOD_FILE_LIST(new TypeToken<ArrayList<VodFile>>() { }.getType()),
    TYPE_STRING(new TypeToken<ArrayList<String>>() { }.getType()),
    TYPE_PROMOTION_LIST(new TypeToken<ArrayList<Promotion>>() { }.getType()),
    TYPE_OPERATION_ACTIVITY_LIST(new TypeToken<ArrayList<WelcomeOperation>>() { }.getType());

    private final Type type;

    TypeDefine(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }
}
