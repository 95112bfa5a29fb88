/*
 * Holds the logged-in session in memory. The login response, user config, server config and last
 * sync timestamp live in plain fields, are replaced by the save methods and are read back by the
 * getters. The user, device and kicked-out helpers read the cached LoginResponse, and
 * checkNeedLogin uses its presence to decide whether a login is needed while pointing Uris at the
 * cached server URL. The remaining query and update methods keep no data: queries give null, 0 or
 * false (getCmrs gives an empty list), and updates do nothing.
 */
package com.valvirex.sdk.business;

import android.log.L;

import com.valvirex.sdk.rest.model.Album;
import com.valvirex.sdk.rest.model.AlbumItem;
import com.valvirex.sdk.rest.model.AlbumRestData;
import com.valvirex.sdk.rest.model.CloudMeetingRoom;
import com.valvirex.sdk.rest.model.Config;
import com.valvirex.sdk.rest.model.DeviceNemoCircle;
import com.valvirex.sdk.rest.model.KeyNemoEvent;
import com.valvirex.sdk.rest.model.LayerOperation;
import com.valvirex.sdk.rest.model.LoginResponse;
import com.valvirex.sdk.rest.model.NemoCircle;
import com.valvirex.sdk.rest.model.NemoNettoolAdvice;
import com.valvirex.sdk.rest.model.Notification;
import com.valvirex.sdk.rest.model.Promotion;
import com.valvirex.sdk.rest.model.ServerConfigResponse;
import com.valvirex.sdk.rest.model.UploadFile;
import com.valvirex.sdk.rest.model.UserConfig;
import com.valvirex.sdk.rest.model.UserDevice;
import com.valvirex.sdk.rest.model.UserNemoCircle;
import com.valvirex.sdk.rest.model.UserProfile;
import com.valvirex.sdk.rest.model.VodFile;
import com.valvirex.sdk.rest.model.VodStorageSpace;
import com.valvirex.sdk.rest.model.WelcomeOperation;
import com.valvirex.sdk.rest.model.WrappedDevice;
import com.valvirex.sdk.types.Uris;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DatabaseAccessor {

    private static final int MAX_NEMO_KEY_EVENTS = 10;

    /**
     * Each login-derived method reads the session through this getter, so it is the single read
     * point of the cached session.
     */
    public LoginResponse getLoginResponse() {
        return userinfo;
    }

    /**
     * Clears only the login response; the user config, server config and sync timestamp survive
     * logout.
     */
    private void clearCachedUserInfo() {
        userinfo = null;
    }

    /**
     * Needs a logged-in user, because getLoginUser returns null when no login response is cached
     * and the call then throws NullPointerException. The cached profile object is edited in place;
     * nothing else is written.
     */
    public void updateCurrentUserDisplayName(String newUserName) {
        UserProfile user = getLoginUser();
        user.setDisplayName(newUserName);

    }

    /**
     * Has the same precondition and the same in-place edit as the display name update.
     */
    public void updateCurrentUserProfilePicture(String newProfilePic) {
        UserProfile user = getLoginUser();
        user.setProfilePicture(newProfilePic);
    }

    /**
     * Acts only when getDeviceById returns a device; a null result is skipped silently.
     */
    public void updateNemoAvatar(long nemoId, String avatar) {
        UserDevice device = getDeviceById(nemoId);
        if (device != null) {
            device.setAvatar(avatar);
        }
    }

    /**
     * Null when nobody is logged in; otherwise the profile carried by the cached login response,
     * which is the same object the update methods edit.
     */
    public UserProfile getLoginUser() {
        LoginResponse loginUser = getLoginResponse();
        return loginUser == null ? null : loginUser.getUserProfile();
    }

    /**
     * Follows the same null rule as getLoginUser, but reads the device from the login response.
     */
    public UserDevice getLoginDevice() {
        LoginResponse loginUser = getLoginResponse();
        return loginUser == null ? null : loginUser.getUserDevice();
    }

    /**
     * Silently ignored when no login response is cached.
     */
    public void updateUserKickedOutPrompt(String msg) {
        LoginResponse currentUser = getLoginResponse();
        if (currentUser == null) {
            return;
        }
        currentUser.setKickedOutPrompt(msg);
    }

    public List<UserDevice> getMyDevices() {
        return null;
    }

    /**
     * Synchronized on this accessor, so concurrent callers run the check one at a time; the thread
     * id and name are logged to show which thread asked.
     */
    public synchronized boolean checkNeedLogin() {

        L.d(
                ">>DatabaseAccessor checkNeedLogin" + Thread.currentThread().getId() + ":"
                        + Thread.currentThread());

        LoginResponse loginUser = getLoginResponse();

        if (loginUser == null) {
            L.d("DatabaseAccessor LoginResponse null");
            return true;
        }

        // Each call that finds a session points Uris at that session's server, so later requests
        // go to the server the user logged into.
        Uris.setServerAddress(loginUser.getServerUrl());
        return false;
    }

    /**
     * The cached session for the current user, where null means logged out. It is written by
     * saveLoginResponse, cleared by saveUserLogout and read through getLoginResponse.
     */
    private LoginResponse userinfo;

    private UserConfig userConfig;

    /**
     * Stays 0 until updateLastSyncDataTime stores a value.
     */
    private long lastSyncDataTimestamp;

    private ServerConfigResponse serverConfigResponse;

    /**
     * Alias of getLoginResponse: it returns the current session, not an earlier one.
     */
    public LoginResponse getLastLoginUser() {
        return getLoginResponse();
    }

    /**
     * Replaces any earlier session, and passing null has the same effect as logout. The response
     * is logged through its string form.
     */
    public void saveLoginResponse(LoginResponse response) {
        L.i(">>saveLoginResponse" + response);
        this.userinfo = response;
    }

    public void saveUserLogout() {
        clearCachedUserInfo();
    }

    public UserConfig getUserConfig() {

        return userConfig;
    }

    public ServerConfigResponse getServerConfigResp() {

        return serverConfigResponse;
    }

    public void saveUserConfigResponse(UserConfig userConfig) {

        // Replaces the earlier config; null is accepted and getUserConfig returns it as is.
        this.userConfig = userConfig;
    }

    public long getLastSyncDataTimestamp() {
        return lastSyncDataTimestamp;
    }

    public void saveServerConfigResp(ServerConfigResponse serverConfigResponse) {

        this.serverConfigResponse = serverConfigResponse;
    }

    public void updateLastSyncDataTime(long lastSyncDataTimestamp) {
        this.lastSyncDataTimestamp = lastSyncDataTimestamp;
    }

    /**
     * List queries here give null rather than an empty list, so callers must check for null before
     * iterating.
     */
    public List<WrappedDevice> getWrappedDevices() {
        return null;
    }

    public List<UserDevice> getDevicesForDeviceList() {
        return null;
    }

    public UserDevice getDeviceById(long deviceId) {
        return null;
    }

    public Config getDeviceConfig(long deviceId) {
        return null;
    }

    public boolean isAdminOrIsPrivacyOnlyOneNemo() {
        return false;
    }

    public void createOrUpdateDeviceNemoCircle(DeviceNemoCircle deviceNemoCircle) {

    }

    public void createOrUpdateUserNemoCircle(UserNemoCircle userNemoCircle) {

    }

    public void deleteUserNemoCircle(List<UserNemoCircle> userNemoCircles) {

    }

    public List<NemoCircle> queryNemoCircle() {
        return null;
    }

    public List<NemoCircle> getMyNemoCircles() {
        return null;
    }

    public long countNemoCircle() {
        return 0;
    }

    public void deleteDeviceNemoCircle(List<DeviceNemoCircle> deviceNemoCircles) {

    }

    public void deleteAllNemoCircles() {

    }

    public void removeDevicesByDeviceId(long deviceId) {

    }

    public void updateDeviceNemoCirclePrivacy(Long deviceId, Long nemoCircleId, Boolean isPrivacy) {

    }

    public boolean isMyDevice(long deviceId) {
        return false;
    }

    public void updateUserNemoCirclePrivacy(Long userId, Long nemoCircleId, Boolean newValue) {

    }

    public void updateUserNemoCirclePrivacyByDeviceId(Long deviceId, Long nemoCircleId,
            Boolean isPrivacy) {
    }

    public void updateDeviceNemoCirclePrivacyByDeviceId(Long deviceId, Long nemoCircleId,
            Boolean isPrivacy) {
    }

    public NemoCircle queryNemoCircleById(long nemoCircleId) {
        return null;
    }

    public void createOrUpdateNemoCircle(NemoCircle circle) {

    }

    public void deleteNemoCircle(NemoCircle nemoCircle) {

    }

    public long countDevicesForDeviceList() {
        return 0;
    }

    public int deleteContactRelatedData(long userId) {
        return 0;
    }

    public void createOrUpdateDevice(UserDevice device) {

    }

    public void updateDevice(UserDevice device) {

    }

    public void removeDevice(long id) {

    }

    public long countNewNotification() {
        return 0;
    }

    public List<Notification> getAllNotifications() {
        return null;
    }

    public List<Notification> getNotificationByReadStatus(int status) {
        return null;
    }

    public void updateLastNotifTime(long timeStamp) {

    }

    public void createOrUpdateNotification(Notification notification) {

    }

    public boolean existNotification(String notificationId) {
        return false;
    }

    public void createOrUpdateNotificationWithReadStatusCheck(Notification notification) {

    }

    public void deleteNotifications(List<Notification> notifications) {

    }

    public void deleteAllNotifications() {

    }

    public void updateNotifsToHasRead() {

    }

    public long getLastNotificationTimestamp() {
        return 0;
    }

    public void updateNotificationWhenFriendReqFinish(Notification notification) {

    }

    public void deleteNotificationByNemoId(long nemoId) {
    }

    public void deleteNotificationById(String notificationId) {

    }

    public void saveSyncDeviceListResponse(List<UserDevice> devices) {
    }

    public void deleteNemoCircleData(long nemoCircleId, boolean clearContactAndDevice) {

    }

    public void deleteNemoCirclesWithDeviceIds(long[] nemoCircleIds, long[] deviceIds) {

    }

    public List<NemoCircle> queryNemoCircleByDeviceId(long nemoId) {
        return null;
    }

    public List<NemoCircle> queryNemoCircleByManagerId(long nemoId) {
        return null;
    }

    public List<UserProfile> getContacts() {
        return null;
    }

    public UserProfile getContactById(long userId) {
        return null;
    }

    public Map<Long, String> queryNemoAvatarsByNemoId() {
        return null;
    }

    /**
     * key为nemoNum,value为avatar
     *
     * @return
     */
    public Map<String, String> queryNemoAvatarsByNemoNumber() {
        return null;
    }

    public void saveContactList(List<UserProfile> userProfileList) {
    }

    public void saveRequestedByNemoNumber(UserProfile user) {

    }

    public void saveRequestedFriend(UserProfile user) {

    }

    public void saveTopKeyEvent(KeyNemoEvent keyEvent) {

    }

    public void saveFavoriteFiles(List<VodFile> favoriteFiles) {
    }

    public void deleteVodFile(long id) {
    }

    public void deleteVodFileByFileId(long id) {
    }

    public VodFile getVodFileByFileId(long fileId) {
        return null;
    }

    public void updateVodFileReadStatus(long vodFileId, boolean isRead) {
    }

    public void updateVodDisplayName(long vodFileId, String name) {

    }

    public void updateVodPublicUrl(long vodFileId, long lastShareRecordId, String shareUrl) {

    }

    public void updatedAllKeyEvents(List<KeyNemoEvent> keyNemoEvents) {

    }

    public List<KeyNemoEvent> getKeyNemoEvents(long nemoId) {
        return null;
    }

    public void updateKeyNemoEvent(KeyNemoEvent keyEvent) {

    }

    public void saveVodFile(VodFile vodFile) {

    }

    public List<VodFile> getVodFiles() {
        return null;
    }

    public List<VodFile> queryVodFilesByNemoId(long nemoId) {
        return null;
    }

    public VodFile getVodFileByFavoriteId(long favoriteFileId) {
        return null;
    }

    public void saveVodStorageSpaceResponse(VodStorageSpace space) {

    }

    public VodStorageSpace getMyStorageSpace() {
        return null;
    }

    public void deleteVodFileByDevice(long nemoId) {

    }

    public VodFile getLatestVodFile(long nemoId) {
        return null;
    }

    public void createIfNotExistsKeyEvent(KeyNemoEvent event) {

    }

    public KeyNemoEvent getKeyNemoEvent(long deviceId) {
        return null;
    }

    public long countUnreadVodFileExclued(long firstUnreadVodFile) {
        return 0;
    }

    public long countUnreadVodFile(long nemoId) {
        return 0;
    }

    public List<VodFile> queryHomelessVod() {
        return null;
    }

    public VodFile queryLatestHomelessVod() {
        return null;
    }

    public KeyNemoEvent setKeyNemoEventPlayed(long vodFileId) {
        return null;
    }

    public void saveVodToFavorite(KeyNemoEvent vodFile) {

    }

    public List<KeyNemoEvent> queryKeyEventByDeviceId(long deviceId) {
        return null;
    }

    public KeyNemoEvent queryKeyEventById(long deviceId) {
        return null;
    }

    public void removeKeyNemoEvent(long deviceId) {

    }

    public void removeAutoRecordEventFavoritieStatus(long eventFavoriteId) {

    }

    public void updateEventFavorities(long keyEventId, long eventFavoriteId, boolean isfavorite) {

    }

    public void createOrUpdateAlbum(Album album) {

    }

    public void createOrUpdateAlbumItem(AlbumItem albumItem) {

    }

    public Album queryAlbumByRecordId(String recordId) {
        return null;
    }

    public List<AlbumItem> queryAlbumItemByRecordID(String recordId) {
        return null;
    }

    public void saveAlbumsFromApi(long deviceId, List<Album> sourceData,
            List<AlbumRestData> apiData) {

    }

    public void createOrUpdateAlbumAndItems(boolean hasNewAlbum, Album album,
            List<AlbumItem> albumItems) {

    }

    public List<Album> queryAlbums(long deviceId) {
        return null;
    }

    public long countUnreadAlbum(long deviceId) {
        return 0;
    }

    public long countUnreadAlbum() {
        return 0;
    }

    public Album getLatestAlbum(long deviceId) {
        return null;
    }

    public void updateAlbumReadStatus(long albumId, boolean isRead) {

    }

    public boolean hasUnreadNemoNettoolAdvice(long nemoId) {
        return false;
    }

    public WelcomeOperation queryWelcomeOperation() {
        return null;
    }

    /**
     * The queryUploadFile overloads are told apart by parameter types: device id plus name, record
     * guid giving a list, or upload file id.
     */
    public UploadFile queryUploadFile(long deviceId, String displayName) {
        return null;
    }

    public List<UploadFile> queryUploadFile(String recordGuid) {
        return null;
    }

    public UploadFile queryUploadFile(long uploadFileId) {
        return null;
    }

    public List<UploadFile> queryUploadFiles(long deviceId) {
        return null;
    }

    public void createOrUpdateUploadFile(UploadFile file) {

    }

    public void deleteUploadFile(long nemoId, String fileName) {

    }

    public void deleteUploadFile(long id) {

    }

    public void deleteUploadFileByNemoId(long nemoId) {

    }

    public UploadFile getLatestUploadFile(long deviceId) {
        return null;
    }

    public void deleteFamilyAlbumByNemoId(long nemoId) {

    }

    public void deleteLayerOperation() {

    }

    public LayerOperation queryLayerOperation() {
        return null;
    }

    public void createOrUpdateLayerOperation(LayerOperation layerOperation) {

    }

    public void createOrUpdatePromotion(Promotion promotion) {

    }

    public Promotion getLatestPromotion() {
        return null;
    }

    public void deleteAllPromotions() {

    }

    public void deleteOtherPromotionsExclude(long deleteId) {

    }

    public void updatePromotion2HasRead() {

    }

    public void createOrUpdateUserDeviceConfig(Config mConfig) {

    }

    public Config getUserDeviceConfigById(long userDeviceId) {
        return null;
    }

    public void createOrUpdateWelcomeOperation(WelcomeOperation welcomeOperation) {

    }

    public void deleteWelcomeOperation() {

    }

    public void updateLayerOperation2HasRead() {

    }

    public int getDeskTopBadgeCount() {
        return 0;
    }

    public void createOrUpdateContact(UserProfile userProfile) {

    }

    public void createOrUpdateAlbumItems(List<AlbumItem> albumItemList) {

    }

    public boolean existCmr(String cmrId) {
        return false;
    }

    public void deleteCmr(String cmrId) {

    }

    /**
     * Unlike the other list queries, this gives a new empty list on each call, so callers can
     * iterate without a null check.
     */
    public List<CloudMeetingRoom> getCmrs() {
        return new ArrayList<CloudMeetingRoom>();
    }

    public void createOrUpdateCmr(CloudMeetingRoom room) {

    }

    public void deleteCmr() {

    }

    public void saveNemoNettoolAdviceWithDeleteOldByNemoId(NemoNettoolAdvice nemoNettoolAdvice) {

    }

    public void updateNemoName(String displayName, long nemoId) {

    }

    public void deleteAlbumByNemoId(long nemoId) {

    }

    public NemoNettoolAdvice queryUnreadNemoNettoolAdvice(long nemoId) {
        return null;
    }

    public void updateNemoNettoolAdvice2HasRead(long nemoId) {

    }

    public CloudMeetingRoom getCmr(String cmrId) {
        return null;
    }

    public void deleteAlbum(String recordId) {

    }

    public void updateCallRecordPwd(String callRecordID, String callRecordPwd) {

    }

    public void updateEnableAutoRecord(long productId, String enable) {

    }

    public void updateKeyNemoEvent(long keyNemoEventId, String newEventName, boolean isPlayed) {

    }

    public void updateToFriend(long nemoId) {

    }

    public void updateObserverPermission(long nemoId, boolean hasPermission) {

    }
}
