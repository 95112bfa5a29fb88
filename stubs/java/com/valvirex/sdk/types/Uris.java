package com.valvirex.sdk.types;

import com.valvirex.sdk.rest.model.ServerConfigResponse;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;

/**
 * Stand-in for the video SDK's URI builder of its cloud's REST API (the SDK jar is not served).
 * Every endpoint is https://&lt;server&gt;/api/rest/v3/&lt;path&gt;; the session's security key and user id,
 * once known, ride along as query parameters. The builders are static, and RestApiAccessor also
 * calls them through an instance.
 */
public class Uris {
    private static String serverAddress = "www.meetingcloud.example";
    private static String albumServerUrl = "";
    private static String secureKey = "";
    private static long userId;

    public static void setServerAddress(String address) {
        serverAddress = address;
    }

    /** The album server named by the cloud's configuration. */
    public static void setServerConfig(ServerConfigResponse config) {
        if (config != null && config.getAlbumServerUrl() != null) {
            albumServerUrl = config.getAlbumServerUrl();
        }
    }

    public static void setSecureKey(String key) {
        secureKey = key == null ? "" : key;
    }

    public static void setUserid(long id) {
        userId = id;
    }

    public static String getAlbumServerUrl() {
        return albumServerUrl;
    }

    public static URI getAlbumUri(String albumServer, String path) {
        return URI.create(albumServer + "/" + path);
    }

    public static String getVodThumbnail(String thumbnail, long fileId) {
        return base() + "vod/" + fileId + "/thumbnail?name=" + enc(thumbnail) + session("&");
    }

    private static String base() {
        String host = serverAddress;
        if (!host.startsWith("http://") && !host.startsWith("https://")) {
            host = "https://" + host;
        }
        return host + "/api/rest/v3/";
    }

    private static String session(String sep) {
        return secureKey.length() == 0 ? "" : sep + "securityKey=" + enc(secureKey) + "&userId=" + userId;
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static URI build(String path) {
        return URI.create(base() + path + session(path.indexOf('?') < 0 ? "?" : "&"));
    }

    public static URI checkConferencePwd(String number, String password) {
        return build("conference/checkpwd/" + enc(number));
    }

    public static URI checkVerificationCode(String account, String code) {
        return build("user/verification/check?account=" + enc(account) + "&code=" + enc(code));
    }

    public static URI genVodPublicUrl(long vodFileId, long duration) {
        return build("vod/" + vodFileId + "/publicurl?duration=" + duration);
    }

    public static URI getAddFriend(long friendUserId) {
        return build("friend/add/" + friendUserId);
    }

    public static URI getAddNemoByNumber(String nemoNumber, String token) {
        return build("nemo/addbynumber/" + enc(nemoNumber) + "?token=" + enc(token));
    }

    public static URI getAddOrBindNemoByCode() {
        return build("nemo/bindbycode/add");
    }

    public static URI getAdvertUrl(String nemoSn) {
        return build("nemo/advert/" + enc(nemoSn));
    }

    public static URI getAgreeAddNemoReq(String nemoNumber, String requesterId) {
        return build("nemo/agree/" + enc(nemoNumber) + "?requesterId=" + enc(requesterId));
    }

    public static URI getAgreeFriendReq(String friendUserId) {
        return build("friend/agree/" + enc(friendUserId));
    }

    public static URI getAgreeInviteReq(String friendUserId) {
        return build("friend/agreeinvite/" + enc(friendUserId));
    }

    public static URI getAlbumList(long nemoId) {
        return build("nemo/" + nemoId + "/albums");
    }

    public static URI getBindDevice(long nemoId, String nemoNumber) {
        return build("nemo/" + nemoId + "/bind?number=" + enc(nemoNumber));
    }

    public static URI getBindDeviceByCode() {
        return build("nemo/bindbycode");
    }

    public static URI getCallUrlInfo(String number) {
        return build("callurlinfo/" + enc(number));
    }

    public static URI getChangeNemoCircle(long nemoId, long memberId, String type) {
        return build("nemo/" + nemoId + "/circle/" + memberId + "?type=" + enc(type));
    }

    public static URI getCloudMettingRoomsList() {
        return build("cmr/list");
    }

    public static URI getCmrShareUrl(String cmrId) {
        return build("cmr/" + enc(cmrId) + "/shareurl");
    }

    public static URI getContactList() {
        return build("contacts");
    }

    public static URI getContactRequestedList() {
        return build("contacts/requested");
    }

    public static URI getCreateConfUrl(String nemoNumber) {
        return build("external/conference/create?extId=" + enc(nemoNumber));
    }

    public static URI getCreateUserUrl(String extId, String displayName, String externalUserId) {
        return build("external/user/create?extId=" + enc(extId) + "&displayName=" + enc(displayName) + "&externalUserId=" + enc(externalUserId));
    }

    public static URI getDeleteAlbumFromNemo(long nemoId, String albumId, long imageId) {
        return build("nemo/" + nemoId + "/albums/" + enc(albumId) + "/" + imageId);
    }

    public static URI getDeleteFavorite(long nemoId, long fileId, long favoriteOwnerId) {
        return build("nemo/" + nemoId + "/favorites/" + fileId + "?owner=" + favoriteOwnerId);
    }

    public static URI getDeleteHomelessVodFileUri(long fileId) {
        return build("vod/homeless/" + fileId);
    }

    public static URI getDevicesList() {
        return build("devices");
    }

    public static URI getEvent() {
        return build("event");
    }

    public static URI getExitCircle(long deviceId) {
        return build("nemo/" + deviceId + "/circle/exit");
    }

    public static URI getFavoritiesUri(long nemoId) {
        return build("nemo/" + nemoId + "/favorites");
    }

    public static URI getGetFriendInvitation() {
        return build("friend/invitation");
    }

    public static URI getGetUserConfig() {
        return build("user/config");
    }

    public static URI getHanddown(String number) {
        return build("conference/" + enc(number) + "/handdown");
    }

    public static URI getHandup(String number) {
        return build("conference/" + enc(number) + "/handup");
    }

    public static URI getHomelessVodUri() {
        return build("vod/homeless");
    }

    public static URI getInviteFriend() {
        return build("friend/invite");
    }

    public static URI getKeyEvents() {
        return build("nemo/keyevents");
    }

    public static URI getLogin() {
        return build("login");
    }

    public static URI getLogout() {
        return build("logout");
    }

    public static URI getNemoCircle(long nemoId) {
        return build("nemo/" + nemoId + "/circle");
    }

    public static URI getNemoRequestedList() {
        return build("nemo/requested");
    }

    public static URI getOperationActivityUri() {
        return build("operation/activity");
    }

    public static URI getOptMemeberAuth(long userId, String userName, long optToMember) {
        return build("user/" + userId + "/auth/" + optToMember + "?name=" + enc(userName));
    }

    public static URI getProfilePicture() {
        return build("user/profilepicture");
    }

    public static URI getPromotionUri() {
        return build("promotion");
    }

    public static URI getQueryNemoByNumber(String number) {
        return build("nemo/query/" + enc(number));
    }

    public static URI getQueryUser(String query) {
        return build("user/query?q=" + enc(query));
    }

    public static URI getRegister() {
        return build("user/register");
    }

    public static URI getRemoveFriend(long friendUserId) {
        return build("friend/" + friendUserId);
    }

    public static URI getRemoveMetadata(long recordId) {
        return build("metadata/" + recordId);
    }

    public static URI getSendPushNotificationToken(String token, long userId) {
        return build("user/" + userId + "/pushtoken?token=" + enc(token));
    }

    public static URI getServerConfigUri() {
        return build("serverconfig");
    }

    public static URI getSetPassword() {
        return build("user/password");
    }

    public static URI getSetUserProfile() {
        return build("user/profile");
    }

    public static URI getTmpKey(String category) {
        return build("tmpkey/" + enc(category));
    }

    public static URI getUnBindDevice(String deviceSn) {
        return build("nemo/unbind/" + enc(deviceSn));
    }

    public static URI getUpdateNemoName(long nemoId) {
        return build("nemo/" + nemoId + "/name");
    }

    public static URI getUploadAlbumUrl(long fileId) {
        return build("album/upload/" + fileId);
    }

    public static URI getUploadNemoAvatar(long nemoId) {
        return build("nemo/" + nemoId + "/avatar");
    }

    public static URI getUserDeviceConfig(long configId) {
        return build("user/deviceconfig/" + configId);
    }

    public static URI getVerificationCodeForRegister(String region) {
        return build("user/verification/register?region=" + enc(region));
    }

    public static URI getVerificationCodeForResetPwd(String region) {
        return build("user/verification/resetpwd?region=" + enc(region));
    }

    public static URI getVirtualNemos() {
        return build("nemo/virtual");
    }

    public static URI getVodStorageSpace() {
        return build("vod/storagespace");
    }

}
