package com.valvirex.sdk.business;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.log.L;
import android.net.Uri;
import android.os.Message;
import android.provider.MediaStore;
import android.utils.BaseUtils;

import com.valvirex.sdk.NemoSDK;
import com.valvirex.sdk.business.rest.RestApiAccessor;
import com.valvirex.sdk.model.CreateMeetingParam;
import com.valvirex.sdk.rest.model.Album;
import com.valvirex.sdk.rest.model.CommunityRules;
import com.valvirex.sdk.rest.model.Config;
import com.valvirex.sdk.rest.model.KeyNemoEvent;
import com.valvirex.sdk.rest.model.LayerOperation;
import com.valvirex.sdk.rest.model.LoginParams;
import com.valvirex.sdk.rest.model.LoginResponse;
import com.valvirex.sdk.rest.model.NemoCircle;
import com.valvirex.sdk.rest.model.NemoNettoolAdvice;
import com.valvirex.sdk.rest.model.NemoPrivacy;
import com.valvirex.sdk.rest.model.Notification;
import com.valvirex.sdk.rest.model.Promotion;
import com.valvirex.sdk.rest.model.RegisterParams;
import com.valvirex.sdk.rest.model.ServerConfigResponse;
import com.valvirex.sdk.rest.model.UploadFile;
import com.valvirex.sdk.rest.model.UserConfig;
import com.valvirex.sdk.rest.model.UserDevice;
import com.valvirex.sdk.rest.model.UserProfile;
import com.valvirex.sdk.rest.model.VodFile;
import com.valvirex.sdk.rest.model.VodStorageSpace;
import com.valvirex.sdk.rest.model.WelcomeOperation;
import com.valvirex.sdk.rest.model.WrappedDevice;
import com.valvirex.sdk.types.Uris;
import com.valvirex.sdk.utils.CommonDef;
import com.valvirex.sdk.utils.LoginInfoUtil;
import com.valvirex.util.JsonUtil;

import java.net.URI;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.http.HttpConnector;
import net.http.request.Post;
import net.http.response.HttpResponse;

import vulture.module.base.IAinemoModule;
import vulture.module.base.IModuleContainer;
import vulture.module.base.ModuleTag;

/**
 * The business module of the SDK service: the user's session and data. Queries are answered from
 * DatabaseAccessor; requests go to the cloud through RestApiAccessor, and each result message is
 * passed on to the activity side (the SDK's clients) under the code RestApiAccessor gave it.
 * A login (from the cloud, or a login response handed in) is kept, configures the cloud URIs and
 * starts the push socket; the push module's "connected" broadcast then tells the clients the
 * session is ready (1000).
 */
public class BusinessModule implements IAinemoModule, RestApiAccessor.RestApiListener {
    /** Sent to all modules when the device location is to be shared. */
    private static final int MSG_BROADCAST_LOCATION = 4030;
    /** Sent to the activity side with the desktop badge count in arg1. */
    private static final int MSG_DESKTOP_BADGE = 4301;

    private final Context context;
    private final DatabaseAccessor db = new DatabaseAccessor();
    private final RestApiAccessor restApi = new RestApiAccessor(this);
    private IModuleContainer container;

    public BusinessModule(Context context) {
        this.context = context;
    }

    @Override
    public ModuleTag getModuleTag() {
        return ModuleTag.BUSINESS_MODULE;
    }

    @Override
    public void setContainer(IModuleContainer container) {
        this.container = container;
    }

    @Override
    public void onMessage(ModuleTag from, Message msg) {
        if (msg.what == 1006) {
            // Kicked out by the push socket: arg1 names the prompt to show.
            db.updateUserKickedOutPrompt(context.getString(msg.arg1));
            toActivity(Message.obtain(msg));
        }
    }

    @Override
    public void destroy() {
    }

    @Override
    public void onRestApiResult(Message msg) {
        if (msg.what == 4080 && msg.arg1 == 200) {
            loggedIn((LoginResponse) msg.obj);
        } else if (msg.what == 4087 && msg.arg1 == 200 && msg.obj instanceof ServerConfigResponse) {
            db.saveServerConfigResp((ServerConfigResponse) msg.obj);
        }
        toActivity(msg);
    }

    private void loggedIn(LoginResponse response) {
        db.saveLoginResponse(response);
        restApi.configUri(response);
        LoginInfoUtil.storeLoginInfo(response.getSecurityKey(),
                response.getUserProfile() == null ? "" : BaseUtils.toStr(response.getUserProfile().getCellPhone(), ""));
        String host = BaseUtils.isEmpty(response.getServerUrl()) ? NemoSDK.getServerHost() : response.getServerUrl();
        Message start = Message.obtain();
        start.what = 4000;
        start.obj = URI.create(CommonDef.getWSSchema() + "://" + host + ":" + CommonDef.getWSPort()
                + "/api/rest/v3/ws?securityKey=" + response.getSecurityKey());
        container.sendMessage(ModuleTag.BUSINESS_MODULE, ModuleTag.PUSH_MODULE, start);
    }

    private void toActivity(Message msg) {
        container.sendMessage(ModuleTag.BUSINESS_MODULE, ModuleTag.ACTIVITY_PROXY_MODULE, msg);
    }

    /** Reports a user or app event to the cloud. */
    private void report(String type, String content) {
        Map<String, Object> event = new HashMap<String, Object>();
        event.put("type", type);
        event.put("content", content);
        event.put("timestamp", System.currentTimeMillis());
        restApi.reportEvent(JsonUtil.toJson(event));
    }

    public void addFriend(long friendUserId, String inviteWord, long[] nemoIds, NemoPrivacy authorityRules) {
        restApi.addFriend(friendUserId, inviteWord, nemoIds, authorityRules);
    }

    public void addNemoByNumber(long ownerId, String inviteWord, String nemoNumber, String token, CommunityRules[] rules) {
        restApi.addNemoByNumber(ownerId, inviteWord, nemoNumber, token, rules);
    }

    public void addNemoCircleMember(long nemoId, long userId, String email, CommunityRules[] rules) {
        restApi.addNemoCircleMember(nemoId, userId, email, rules);
    }

    public void addOrBindNemoByCode(String code, long nemoId, String nemoSn, boolean isCheckVirtualNemo) {
        restApi.doAddOrBindNemoByCode(code, nemoId, nemoSn, isCheckVirtualNemo);
    }

    public void agreeAddNemoReq(String requesterId, String nemoNumber, long ownerId, CommunityRules[] rules) {
        restApi.agreeAddNemoReq(ownerId, nemoNumber, requesterId, rules);
    }

    public void agreeFriendInvitation(long friendUserId) {
        restApi.agreeInviteReq(String.valueOf(friendUserId));
    }

    public void agreeFriendReq(String friendUserId, long[] nemos) {
        restApi.agreeFriendReq(friendUserId, nemos);
    }

    public void bindDevice(long nemoId, String nemoNumber) {
        restApi.doBindDevice(nemoId, nemoNumber);
    }

    public void bindDeviceByCode(String code, long nemoId, String nemoSn) {
        restApi.doBindDeviceByCode(code, nemoId, nemoSn);
    }

    public void broadcastLocation() {
        Message msg = Message.obtain();
        msg.what = MSG_BROADCAST_LOCATION;
        container.broadcastMessage(ModuleTag.BUSINESS_MODULE, msg);
    }

    public void changePassword(String oldPwd, String newPwd) {
        UserProfile user = db.getLoginUser();
        restApi.changePassword(oldPwd, newPwd, user == null ? null : user.getCellPhone());
    }

    public void changePasswordReset(String account, String verification, String newPwd) {
        restApi.changePasswordReset(account, verification, newPwd);
    }

    public void checkConferencePwd(String conferenceNumber, String conferencePwd) {
        restApi.checkConferencePwd(conferenceNumber, conferencePwd);
    }

    public boolean checkDataLoaded(int type) {
        return db.getLastSyncDataTimestamp() > 0;
    }

    public boolean checkNeedLogin() {
        return db.checkNeedLogin();
    }

    public void checkVerificationCode(String account, String verificationCode) {
        restApi.checkVerificationCode(account, verificationCode);
    }

    public void clearNotifications() {
        db.deleteAllNotifications();
    }

    public void clientHasNewVersion() {
        report("clientHasNewVersion", null);
    }

    public long countDevicesForDeviceList() {
        return db.countDevicesForDeviceList();
    }

    public long countNemoCircle() {
        return db.countNemoCircle();
    }

    public long countUnreadFamilyAlbum() {
        return db.countUnreadAlbum();
    }

    public long countUnreadHomeless() {
        List<VodFile> homeless = db.queryHomelessVod();
        return homeless == null ? 0 : homeless.size();
    }

    public long countUnreadShare(long deviceId) {
        return db.countUnreadAlbum(deviceId) + db.countUnreadVodFile(deviceId);
    }

    public void createConf(String extId, CreateMeetingParam param) {
        restApi.requestCreateConf(extId, param);
    }

    public void createTempUser(String extId, String displayName, String externalUserId) {
        restApi.requestCreateUser(extId, displayName, externalUserId);
    }

    public void deleteAlbumFile(long nemoId, String albumId, long imageId) {
        restApi.deleteAlbumFromNemo(nemoId, albumId, imageId);
    }

    public void deleteAllNotifications() {
        db.deleteAllNotifications();
    }

    public void deleteHomelessVod(long fileId) {
        restApi.deleteHomelessVod(fileId);
    }

    public void deleteNemoCircleMember(long nemoId, long memberId, String type) {
        restApi.deleteNemoCircleMember(nemoId, memberId, type);
    }

    public void deleteNotification(String notificationId) {
        db.deleteNotificationById(notificationId);
    }

    public void deleteRecordFile(long nemoId, long favoriteId, long fileId, long favoriteOwnerId) {
        restApi.deleteRecordFile(nemoId, favoriteId, fileId, favoriteOwnerId);
    }

    public void deleteUploadFile(long id) {
        db.deleteUploadFile(id);
    }

    public void exitCircle(long deviceId) {
        restApi.doExitCircle(deviceId);
    }

    public void genVodPublicUrl(long favoriteId, long vodFileId, long duration) {
        restApi.requestGenVodPublicUrl(favoriteId, vodFileId, duration, false);
    }

    public List<Notification> getAllNotifications() {
        return db.getAllNotifications();
    }

    public void getCallUrlInfo(String number, String displayName) {
        restApi.getCallUrlInfo(number);
    }

    public UserProfile getContactById(long userId) {
        return db.getContactById(userId);
    }

    public List<UserProfile> getContacts() {
        return db.getContacts();
    }

    public int getDeskTopBadgeCount() {
        return db.getDeskTopBadgeCount();
    }

    public UserDevice getDeviceById(long deviceId) {
        return db.getDeviceById(deviceId);
    }

    public List<UserDevice> getDevicesForDeviceList() {
        return db.getDevicesForDeviceList();
    }

    public List<KeyNemoEvent> getKeyNemoEvents(long nemoId) {
        return db.getKeyNemoEvents(nemoId);
    }

    public LoginResponse getLastLoginUser() {
        return db.getLastLoginUser();
    }

    public Album getLatestAlbum(long deviceId) {
        return db.getLatestAlbum(deviceId);
    }

    public Promotion getLatestPromotion() {
        return db.getLatestPromotion();
    }

    public UploadFile getLatestUploadFile(long deviceId) {
        return db.getLatestUploadFile(deviceId);
    }

    public VodFile getLatestVodFile(long nemoId) {
        return db.getLatestVodFile(nemoId);
    }

    public UserDevice getLoginDevice() {
        return db.getLoginDevice();
    }

    public LoginResponse getLoginResponse() {
        return db.getLoginResponse();
    }

    public UserProfile getLoginUser() {
        return db.getLoginUser();
    }

    public List<UserDevice> getMyDevices() {
        return db.getMyDevices();
    }

    public List<NemoCircle> getMyNemoCircles() {
        return db.getMyNemoCircles();
    }

    public VodStorageSpace getMyStorageSpace() {
        return db.getMyStorageSpace();
    }

    public List<Notification> getNewNotifications() {
        return db.getNotificationByReadStatus(0);
    }

    public boolean getPrivacyInDevice(long deviceId) {
        return db.isAdminOrIsPrivacyOnlyOneNemo() && db.isMyDevice(deviceId);
    }

    public void getPushAdvertUrl(String nemoSn) {
        restApi.getAdvertUrl(nemoSn);
    }

    public void getServerProvision() {
        restApi.getServerConfig();
    }

    public void getTmpKey() {
        restApi.getTmpKey("album");
    }

    public UserConfig getUserConfig() {
        return db.getUserConfig();
    }

    public Config getUserDeviceConfigById(long userDeviceId) {
        return db.getUserDeviceConfigById(userDeviceId);
    }

    public void getVirtualNemos() {
        restApi.getVirtualNemos();
    }

    public VodFile getVodFileByFileId(long fileId) {
        return db.getVodFileByFileId(fileId);
    }

    public List<VodFile> getVodFiles() {
        return db.getVodFiles();
    }

    public List<VodFile> getVodFilesByNemoId(long nemoId) {
        return db.queryVodFilesByNemoId(nemoId);
    }

    public String getVodUri(long nemoId, String fileName) {
        VodFile file = null;
        List<VodFile> files = db.queryVodFilesByNemoId(nemoId);
        for (VodFile f : files == null ? Collections.<VodFile>emptyList() : files) {
            if (fileName != null && fileName.equals(f.getThumbnail())) {
                file = f;
            }
        }
        return file == null ? null : Uris.getVodThumbnail(fileName, file.getFileId());
    }

    public List<WrappedDevice> getWrappedDevices() {
        return db.getWrappedDevices();
    }

    public void handdown(String conferenceNumber) {
        restApi.handdown(conferenceNumber);
    }

    public void handup(String conferenceNumber) {
        restApi.handup(conferenceNumber);
    }

    public boolean hasNemo() {
        List<UserDevice> devices = db.getMyDevices();
        return devices != null && !devices.isEmpty();
    }

    public boolean hasUnreadNemoNettoolAdvice(long nemoId) {
        return db.hasUnreadNemoNettoolAdvice(nemoId);
    }

    public void initLoginResponse(LoginResponse response) {
        loggedIn(response);
        Message msg = Message.obtain();
        msg.what = 1002;
        msg.arg1 = 200;
        msg.obj = response;
        toActivity(msg);
    }

    public void inviteFriend(String userInviteId, long[] nemoIds, NemoPrivacy authorityRules) {
        restApi.inviteFriend(userInviteId, nemoIds, authorityRules);
    }

    public boolean isAdminOrIsPrivacyOnlyOneNemo() {
        return db.isAdminOrIsPrivacyOnlyOneNemo();
    }

    public boolean isMyDevice(long deviceId) {
        return db.isMyDevice(deviceId);
    }

    public void login(LoginParams params) {
        restApi.login(params);
    }

    public void logout() {
        if (db.getLoginResponse() != null) {
            restApi.logout("");
        }
        db.saveUserLogout();
        Uris.setSecureKey(null);
        Message stop = Message.obtain();
        stop.what = 4002;
        container.sendMessage(ModuleTag.BUSINESS_MODULE, ModuleTag.PUSH_MODULE, stop);
    }

    public void markEventPlayed(long eventId) {
        db.setKeyNemoEventPlayed(eventId);
    }

    public boolean moveLoginInfo() {
        LoginResponse response = db.getLoginResponse();
        if (response == null) {
            return false;
        }
        LoginInfoUtil.storeLoginInfo(response.getSecurityKey(), response.getUserProfile() == null ? "" : response.getUserProfile().getCellPhone());
        return true;
    }

    public List<Album> queryAlbums(long deviceId) {
        return db.queryAlbums(deviceId);
    }

    public List<VodFile> queryHomelessVod() {
        return db.queryHomelessVod();
    }

    public KeyNemoEvent queryKeyEventById(long deviceId) {
        return db.queryKeyEventById(deviceId);
    }

    public VodFile queryLatestHomelessVod() {
        return db.queryLatestHomelessVod();
    }

    public LayerOperation queryLayerOperation() {
        return db.queryLayerOperation();
    }

    public Map<Long, String> queryNemoAvatarsByNemoId() {
        return db.queryNemoAvatarsByNemoId();
    }

    public Map<String, String> queryNemoAvatarsByNemoNumber() {
        return db.queryNemoAvatarsByNemoNumber();
    }

    public void queryNemoByNumber(String number, boolean isFromDail) {
        restApi.queryNemoByNumber(number, isFromDail);
    }

    public List<NemoCircle> queryNemoCircle() {
        return db.queryNemoCircle();
    }

    public NemoCircle queryNemoCircleByDeviceId(long nemoId) {
        List<NemoCircle> circles = db.queryNemoCircleByDeviceId(nemoId);
        return circles == null || circles.isEmpty() ? null : circles.get(0);
    }

    public NemoCircle queryNemoCircleById(long nemoCircleId) {
        return db.queryNemoCircleById(nemoCircleId);
    }

    public NemoNettoolAdvice queryUnreadNemoNettoolAdvice(long nemoId) {
        return db.queryUnreadNemoNettoolAdvice(nemoId);
    }

    public List<UploadFile> queryUploadFiles(long deviceId) {
        return db.queryUploadFiles(deviceId);
    }

    public void queryUser(String userQuery) {
        restApi.queryUser(userQuery);
    }

    public WelcomeOperation queryWelcomeOperation() {
        return db.queryWelcomeOperation();
    }

    public void reUploadAlbumPicture(long uploadFileId) {
        UploadFile file = db.queryUploadFile(uploadFileId);
        if (file != null && file.getUploadFiles() != null) {
            for (String path : file.getUploadFiles()) {
                uploadOneImage(file.getNemoId(), path);
            }
        }
    }

    public void register(RegisterParams params) {
        restApi.register(params);
    }

    public void removeFriend(long friendUserId) {
        restApi.doRemoveFriend(friendUserId);
    }

    public void removeMetadata(long recordId) {
        restApi.removeMetadata(recordId);
    }

    public void removeVodPublicUrl(long favoriteId, long vodFileId) {
        restApi.requestGenVodPublicUrl(favoriteId, vodFileId, 0, true);
    }

    public void reportAppStatus(String status) {
        report("appStatus", status);
    }

    public void reportCmrShare(String id, String target) {
        report("cmrShare", id + "," + target);
    }

    public void reportOperationActivity(String id, String target, String operation) {
        report("operationActivity", id + "," + target + "," + operation);
    }

    public void reportPromotion(String id, String operation) {
        report("promotion", id + "," + operation);
    }

    public void reportShareEvent(String id, String operation) {
        report("share", id + "," + operation);
    }

    public void reportUpgradeEvent(String type) {
        report("upgrade", type);
    }

    public void reportVerificationCode(String code, String type, String mobile, String uuid) {
        report("verificationCode", code + "," + type + "," + mobile + "," + uuid);
    }

    public void requestCmrShareUrl(String cmrId) {
        restApi.requestCmrShareUrl(cmrId);
    }

    public void requestFavorities(long nemoId, long fileId, String displayName, boolean openToCircle) {
        restApi.requestFavorities(nemoId, fileId, displayName, openToCircle);
    }

    public void requestOptPrivacy(long userId, String userName, long optToMember, CommunityRules[] rule) {
        restApi.requestOptPrivacy(userId, userName, optToMember, rule);
    }

    public void sendActivationCode(String phoneNumber, String deviceSn, String region) {
        restApi.sendActivationCode(phoneNumber, deviceSn, region);
    }

    public void sendActivationCodeForResetPwd(String phoneNumber, String deviceSn, String region) {
        restApi.sendActivationCodeForResetPwd(phoneNumber, deviceSn, region);
    }

    public void sendFeedback(String feedback) {
        report("feedback", feedback);
    }

    public void sendPushNotificationToken(String token, long userId) {
        restApi.sendPushNotificationToken(token, userId);
    }

    public void sendSaveNetModeProvision(boolean saveNetMode) {
        report("saveNetMode", String.valueOf(saveNetMode));
    }

    public void syncFriendInvitation() {
        restApi.syncFriendInvitation();
    }

    public void syncUserConfig() {
        restApi.syncUserConfig();
    }

    public void syncVodStorageSpace() {
        restApi.syncVodStorageSpace();
    }

    public void unBindDevice(long deviceId) {
        UserDevice device = db.getDeviceById(deviceId);
        restApi.doUnBindDevice(deviceId, device == null ? "" : device.getNemoNumber());
    }

    public void updateDeskTopBadge() {
        Message msg = Message.obtain();
        msg.what = MSG_DESKTOP_BADGE;
        msg.arg1 = db.getDeskTopBadgeCount();
        toActivity(msg);
    }

    public void updateDisplayName(String newDisplayName) {
        restApi.updateDisplayName(newDisplayName);
    }

    public void updateFavoriteName(long favoriteId, String displayName) {
        VodFile file = db.getVodFileByFavoriteId(favoriteId);
        if (file != null) {
            restApi.updateFavoriteName(file.getDevice(), file.getFileId(), displayName);
        }
    }

    public void updateHomeless2HasRead() {
        List<VodFile> homeless = db.queryHomelessVod();
        for (VodFile f : homeless == null ? Collections.<VodFile>emptyList() : homeless) {
            db.updateVodFileReadStatus(f.getFileId(), true);
        }
    }

    public void updateLayerOperation2HasRead() {
        db.updateLayerOperation2HasRead();
    }

    public void updateNemoCircle(long nemoId, String newAuth) {
        restApi.updateNemoCircle(nemoId, newAuth);
    }

    public void updateNemoName(String displayName, long nemoId) {
        db.updateNemoName(displayName, nemoId);
    }

    public void updateNemoNettoolAdvice2HasRead(long nemoId) {
        db.updateNemoNettoolAdvice2HasRead(nemoId);
    }

    public void updateNewfeature() {
        report("newFeature", null);
    }

    public void updateNotificationToHasFinished(Notification notification) {
        db.updateNotificationWhenFriendReqFinish(notification);
    }

    public void updateNotifsToHasRead() {
        db.updateNotifsToHasRead();
    }

    public void updatePromotion2HasRead() {
        db.updatePromotion2HasRead();
    }

    public void updateShare2HasRead(long deviceId) {
        List<Album> albums = db.queryAlbums(deviceId);
        for (Album album : albums == null ? Collections.<Album>emptyList() : albums) {
            db.updateAlbumReadStatus(Long.parseLong(album.getRecordid()), true);
        }
        List<VodFile> files = db.queryVodFilesByNemoId(deviceId);
        for (VodFile f : files == null ? Collections.<VodFile>emptyList() : files) {
            db.updateVodFileReadStatus(f.getFileId(), true);
        }
    }

    public void updateUserDeviceConfig(Config config) {
        restApi.updateUserDeviceConfig(config);
    }

    public void updateUserKickedOutPrompt(String msg) {
        db.updateUserKickedOutPrompt(msg);
    }

    public void updateWelcomeOperation(WelcomeOperation operation) {
        db.createOrUpdateWelcomeOperation(operation);
    }

    public void uploadImages(long nemoId, int[] imageIds) {
        for (int id : imageIds) {
            Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
            try (Cursor c = context.getContentResolver().query(uri, new String[] {MediaStore.Images.Media.DATA}, null, null, null)) {
                if (c != null && c.moveToFirst()) {
                    uploadOneImage(nemoId, c.getString(0));
                }
            }
        }
    }

    public void uploadNemoAvatar(long nemoId, byte[] avatar) {
        restApi.uploadNemoAvatar(nemoId, avatar);
    }

    public void uploadOneImage(long nemoId, String path) {
        byte[] data;
        try {
            data = java.nio.file.Files.readAllBytes(new java.io.File(path).toPath());
        } catch (java.io.IOException e) {
            L.e("upload image not read: " + path, e);
            return;
        }
        Post post = new Post(restApi.getUploadAlbumFileUri(nemoId));
        post.getHeaders().put("Content-Type", "image/jpeg");
        post.setData(data);
        HttpConnector.postExecute(post, new HttpConnector.Callback() {
            @Override
            public void onDone(HttpResponse response) {
                L.i("upload image " + path + ": " + response.getCode());
            }

            @Override
            public void onException(Exception e) {
                L.e("upload image failed: " + path, e);
            }
        });
    }

    public void uploadProfilePicture(byte[] avatar) {
        restApi.uploadProfilePicture(avatar);
    }
}
