/*
 * Builds SDK-side data objects from app models: a LoginResponse assembled from a User plus the
 * host chosen by the dev-mode flag, and Participant lists converted from layout info entries. All
 * methods are static and keep no state, and generateLoginResponse relies on getServerUrl for its
 * server field.
 */
package com.valvirex.sdk;

import com.valvirex.sdk.model.Participant;
import com.valvirex.sdk.model.User;
import com.valvirex.sdk.rest.model.LoginResponse;
import com.valvirex.sdk.rest.model.UserDevice;
import com.valvirex.sdk.rest.model.UserProfile;
import com.valvirex.shared.SDKLayoutInfo;

import java.util.ArrayList;
import java.util.List;

public class NemoSDKHelper {


    public static final String HOST_PRD = "www.videoservice.example";

    public static final String HOST_DEV = "dev.videoservice.example";

    /**
     * The security key is copied twice, onto the response and onto its UserDevice, and the user id
     * goes to both the response and its UserProfile, so readers of either place see the same
     * values.
     */
    public static LoginResponse generateLoginResponse(User user, boolean sdkDevMode) {
        LoginResponse response = new LoginResponse();
        response.setId(user.getId());
        response.setServerUrl(getServerUrl(sdkDevMode));
        response.setSecurityKey(user.getSecurityKey());
        UserProfile userProfile = new UserProfile();
        userProfile.setId(user.getId());
        userProfile.setCellPhone(user.getCellPhone());
        userProfile.setDisplayName(user.getDisplayName());
        userProfile.setProfilePicture(user.getProfilePicture());
        UserDevice userDevice = new UserDevice();
        userDevice.setSecurityKey(user.getSecurityKey());
        response.setUserProfile(userProfile);
        response.setUserDevice(userDevice);
        return response;
    }

    public static Participant convertSDKLayoutInfo2MeetingMember(SDKLayoutInfo sdkLayoutInfo) {
        return new Participant(sdkLayoutInfo.getParticipantId(),
                sdkLayoutInfo.getRemoteName(), sdkLayoutInfo.getRemoteID());
    }

    /**
     * Keeps input order with one Participant per entry; an empty list yields an empty ArrayList.
     */
    public static ArrayList<Participant> convertSDKLayoutInfos2MeetingMembers(List<SDKLayoutInfo> sdkLayoutInfos) {
        ArrayList<Participant> meetingMembers = new ArrayList<>();
        for (SDKLayoutInfo sdkLayoutInfo: sdkLayoutInfos) {
            meetingMembers.add(convertSDKLayoutInfo2MeetingMember(sdkLayoutInfo));
        }
        return meetingMembers;
    }



    public static String getServerUrl(boolean sdkDevMode) {
        return sdkDevMode ? HOST_DEV : HOST_PRD;
    }
}
