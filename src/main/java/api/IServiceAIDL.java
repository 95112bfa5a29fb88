package api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Messenger;
import android.os.RemoteException;
import com.valvirex.sdk.model.CreateMeetingParam;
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
import com.valvirex.sdk.rest.model.ShareModel;
import com.valvirex.sdk.rest.model.UserConfig;
import com.valvirex.sdk.rest.model.UserDevice;
import com.valvirex.sdk.rest.model.UserProfile;
import com.valvirex.sdk.rest.model.VodFile;
import com.valvirex.sdk.rest.model.VodStorageSpace;
import com.valvirex.sdk.rest.model.WelcomeOperation;
import com.valvirex.sdk.rest.model.WrappedDevice;
import com.valvirex.shared.call.CallMode;
import com.valvirex.shared.call.CallSession;
import com.valvirex.shared.call.FECCCommand;
import com.valvirex.shared.call.NetworkState;
import com.valvirex.shared.call.PeerType;
import com.valvirex.shared.call.VideoStreamRequest;
import java.util.List;
import java.util.Map;

/**
 * The interface of the SDK's background service (NemoService), the shape an AIDL compiler gives:
 * the methods ServiceAIDLImpl implements, and a Stub that the service returns from onBind.
 * Clients run in the app's own process, so asInterface hands back the service object itself;
 * there is no cross-process proxy.
 */
public interface IServiceAIDL extends IInterface {

    abstract class Stub extends Binder implements IServiceAIDL {
        private static final String DESCRIPTOR = "api.IServiceAIDL";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IServiceAIDL asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IServiceAIDL) {
                return (IServiceAIDL) local;
            }
            throw new IllegalStateException("the SDK service runs in the app's process only");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    void registerCallback(Messenger messenger) throws RemoteException;

    void unregisterCallback(Messenger messenger) throws RemoteException;

    boolean checkNeedLogin() throws RemoteException;

    LoginResponse getLastLoginUser() throws RemoteException;

    LoginResponse getLoginResponse() throws RemoteException;

    UserProfile getLoginUser() throws RemoteException;

    UserDevice getLoginDevice() throws RemoteException;

    void login(LoginParams p) throws RemoteException;

    void sendActivationCode(String phone, String province, String orgid) throws RemoteException;

    void register(RegisterParams p) throws RemoteException;

    void initLoginResponse(LoginResponse loginResponse) throws RemoteException;

    void sendPushNotificationToken(String token, long timestamp) throws RemoteException;

    void sendFeedback(String feedback) throws RemoteException;

    void queryUser(String keyword) throws RemoteException;

    void logout() throws RemoteException;

    List<UserProfile> getContacts() throws RemoteException;

    List<Notification> getNewNotifications() throws RemoteException;

    List<Notification> getAllNotifications() throws RemoteException;

    void deleteAllNotifications() throws RemoteException;

    void syncFriendInvitation() throws RemoteException;

    void agreeFriendInvitation(long invitationId) throws RemoteException;

    void inviteFriend(String account, long[] ids, NemoPrivacy privacy) throws RemoteException;

    void addFriend(long userId, String account, long[] ids, NemoPrivacy privacy) throws RemoteException;

    void requestOptPrivacy(long deviceId, String name, long circleId, CommunityRules[] rules) throws RemoteException;

    void removeFriend(long uid) throws RemoteException;

    void clearNotifications() throws RemoteException;

    void agreeFriendReq(String account, long[] ids) throws RemoteException;

    void updateNotifsToHasRead() throws RemoteException;

    void bindDeviceByCode(String displayName, long deviceNumber, String location) throws RemoteException;

    void bindDevice(long deviceId, String location) throws RemoteException;

    boolean isInCall() throws RemoteException;

    void notifyDebugSettingChanged() throws RemoteException;

    void updateUserKickedOutPrompt(String message) throws RemoteException;

    UserProfile getContactById(long uid) throws RemoteException;

    UserDevice getDeviceById(long deviceId) throws RemoteException;

    void unBindDevice(long deviceId) throws RemoteException;

    void exitCircle(long circleId) throws RemoteException;

    void prepareCall(boolean isVideo, String meetingId, PeerType nemoType, CallMode mode, String nemoId, String callTag, String calledFrom, String conferencePassword) throws RemoteException;

    void sdkDropCall(String reason) throws RemoteException;

    void dropCall(int cid, String reason) throws RemoteException;

    void answerCall(boolean isVideo, int cid, String meetingId, PeerType nemoType, CallMode mode, boolean acceptCall) throws RemoteException;

    List<UserDevice> getDevicesForDeviceList() throws RemoteException;

    List<WrappedDevice> getWrappedDevices() throws RemoteException;

    long countDevicesForDeviceList() throws RemoteException;

    void holdCall() throws RemoteException;

    void resumeCall() throws RemoteException;

    void setFloatingWindowVisiable(boolean visiable) throws RemoteException;

    void upgradeCall(CallMode mode) throws RemoteException;

    Config getUserDeviceConfigById(long deviceId) throws RemoteException;

    VodStorageSpace getMyStorageSpace() throws RemoteException;

    void syncStorageSpace() throws RemoteException;

    UserConfig getUserConfig() throws RemoteException;

    void syncUserConfig() throws RemoteException;

    void requestVideoStreams(List<VideoStreamRequest> requests) throws RemoteException;

    void muteVideo(int callId, boolean mute) throws RemoteException;

    void clickBuzzer(int callId, boolean mute, String recordId, String nemoId, String token) throws RemoteException;

    List<UserDevice> getMyDevices() throws RemoteException;

    List<NemoCircle> getMyNemoCircles() throws RemoteException;

    String getDeviceIpAddress() throws RemoteException;

    void checkVerificationCode(String verificationCode, String mobile) throws RemoteException;

    void changePassword(String oldPassword, String newPwd) throws RemoteException;

    void updateDisplayName(String displayName) throws RemoteException;

    void updateUserDeviceConfig(Config config) throws RemoteException;

    void enableLipSync(boolean enable) throws RemoteException;

    void enableDBA(boolean enable) throws RemoteException;

    Map<String, Object> getStatistics() throws RemoteException;

    void startRecording(int cid, String nemoTag, boolean isRecording) throws RemoteException;

    void stopRecording(int cid, String nemoTag) throws RemoteException;

    void addother(int cid, String userId, List<String> userExtensions) throws RemoteException;

    void cancelAddother(int cid, List<String> userExtensions) throws RemoteException;

    boolean isWebSocketConnected() throws RemoteException;

    void sendATmsgtoWS(String txtMsg) throws RemoteException;

    void updateNemoName(String name, long userNemoId) throws RemoteException;

    void sendSaveNetModeProvision(boolean saveNetMode) throws RemoteException;

    void takeVideoCellScreenShot(String filePath) throws RemoteException;

    String getVodUri(long nemoId, String fileName) throws RemoteException;

    void sendActivationCodeForResetPwd(String mobileNum, String type, String verifyType) throws RemoteException;

    void changePasswordReset(String phoneNumber, String verificationCode, String newPwd) throws RemoteException;

    void uploadProfilePicture(byte[] data) throws RemoteException;

    void uploadNemoAvatar(long peerId, byte[] avatar) throws RemoteException;

    List<VodFile> getVodFiles() throws RemoteException;

    VodFile getVodFileById(long vodFileId) throws RemoteException;

    List<KeyNemoEvent> getKeyNemoEvents(long deviceId) throws RemoteException;

    boolean getPrivacyInDevice(long deviceId) throws RemoteException;

    void requestFavorities(long userID, long deviceId, String name, boolean favorite) throws RemoteException;

    void markEventPlayed(long eventId) throws RemoteException;

    void muteAudio(int callId, boolean mute) throws RemoteException;

    CallSession getOngoingSession() throws RemoteException;

    void changeCallMode(int callId, CallMode mode) throws RemoteException;

    void setMicMute(boolean state) throws RemoteException;

    void setSpeakerMute(boolean state) throws RemoteException;

    boolean switchMicMute() throws RemoteException;

    boolean switchSpeakerMute() throws RemoteException;

    boolean isMuteInput() throws RemoteException;

    void switchSpeakerOnMode(boolean on) throws RemoteException;

    void resumeAudioState() throws RemoteException;

    boolean checkMicEnable() throws RemoteException;

    boolean headsetOrBtConnected() throws RemoteException;

    List<NemoCircle> queryNemoCircle() throws RemoteException;

    long countNemoCircle() throws RemoteException;

    List<NemoCircle> queryNemoCircleSortByMine() throws RemoteException;

    void updateNemoCircle(long circleId, String name) throws RemoteException;

    void deleteRecordFile(long albumId, long nemoId, long fileId, long timestamp) throws RemoteException;

    void deleteHomelessVod(long fileId) throws RemoteException;

    void deleteUploadFile(long recordid) throws RemoteException;

    void deleteAlbumFile(long nemoId, String recordid, long timestamp) throws RemoteException;

    void addNemoCircleMember(long circleId, long userId, String account, CommunityRules[] rules) throws RemoteException;

    void deleteNemoCircleMember(long circleId, long userId, String account) throws RemoteException;

    NemoCircle queryNemoCircleById(long circleId) throws RemoteException;

    NemoCircle queryNemoCircleByDeviceId(long deviceId) throws RemoteException;

    boolean checkDataLoaded(int type) throws RemoteException;

    void requestLayoutInfo() throws RemoteException;

    void setLayoutForceTarget(int target) throws RemoteException;

    void setContentMode(boolean isContentMode) throws RemoteException;

    void farEndHardwareControl(int cid, FECCCommand command, int param) throws RemoteException;

    void genVodPublicUrl(long fileId, long nemoId, long organizationId) throws RemoteException;

    NetworkState getNetworkState() throws RemoteException;

    void removeVodPublicUrl(long fileId, long nemoId) throws RemoteException;

    void removeMetadata(long fileId) throws RemoteException;

    boolean isMyDevice(long deviceNumber) throws RemoteException;

    void updateFavoriteName(long favoriteId, String favoriteName) throws RemoteException;

    boolean hasNemo() throws RemoteException;

    void getServerProvision() throws RemoteException;

    void queryNemoByNumber(String peerExt, boolean isCreateNemo) throws RemoteException;

    void getCallUrlInfo(String url, String title) throws RemoteException;

    void addNemoByNumber(long nemoId, String number, String name, String location, CommunityRules[] rights) throws RemoteException;

    void agreeAddNemoReq(String name, String number, long nemoId, CommunityRules[] rights) throws RemoteException;

    void addOrBindNemoByCode(String sn,long nemoId, String number, boolean isValidate) throws RemoteException;

    void updateNotificationToHasFinished(Notification notification) throws RemoteException;

    void checkConferencePwd(String conferenceId, String conferencePwd) throws RemoteException;

    void createConf(String userId,CreateMeetingParam param) throws RemoteException;

    void getVirtualNemos() throws RemoteException;

    void deleteNotification(String recordId) throws RemoteException;

    boolean moveLoginInfo() throws RemoteException;

    void getTmpKey() throws RemoteException;

    void createTempUser(String meetingNo, String meetingPasswd, String username) throws RemoteException;

    List<ShareModel> queryNemoCircleShare(long deviceNumber) throws RemoteException;

    List<VodFile> queryHomelessVod() throws RemoteException;

    void uploadImages(long nemoId, int[] ids) throws RemoteException;

    void uploadOneImage( long nemoId, String path) throws RemoteException;

    void reUploadImages(long recordid) throws RemoteException;

    String getAlbumCover(long deviceNumber) throws RemoteException;

    long countUnreadShare(long deviceNumber) throws RemoteException;

    long countUnreadHomeless() throws RemoteException;

    void updateShare2HasRead(long deviceNumber) throws RemoteException;

    void updateHomeless2HasRead() throws RemoteException;

    Promotion getLatestPromotion() throws RemoteException;

    void updatePromotion2HasRead() throws RemoteException;

    int getDeskTopBadgeCount() throws RemoteException;

    void updateDeskTopBadge() throws RemoteException;

    KeyNemoEvent queryKeyEventById(long id) throws RemoteException;

    void reportPromotion(String id, String operation) throws RemoteException;

    LayerOperation queryLayerOperation() throws RemoteException;

    void updateLayerOperation2HasRead() throws RemoteException;

    void reportShareEvent(String id, String operation) throws RemoteException;

    void reportOperationActivity(String id, String target, String operation) throws RemoteException;

    void getPushAdvertUrl(String advertId) throws RemoteException;

    WelcomeOperation queryWelcomeOperation() throws RemoteException;

    void updateWelcomeOperation(WelcomeOperation welcomeOperation) throws RemoteException;

    VodFile queryLatestHomelessVod() throws RemoteException;

    void clientHasNewVersion() throws RemoteException;

    long countUnreadFamilyAlbums() throws RemoteException;

    void reportUpgradeEvent(String type) throws RemoteException;

    void reportVerificationCode(String code, String type, String mobile, String uuid) throws RemoteException;

    void reportAppStatus(String status) throws RemoteException;

    boolean hasUnreadNemoNettoolAdvice(long deviceNumber) throws RemoteException;

    void updateNemoNettoolAdvice2HasRead(long deviceNumber) throws RemoteException;

    NemoNettoolAdvice queryUnreadNemoNettoolAdvice(long deviceNumber) throws RemoteException;

    void updateNewfeature() throws RemoteException;

    Map<String, String> queryNemoAvatarsByNemoNumber() throws RemoteException;

    Map<Long, String> queryNemoAvatarsByNemoId() throws RemoteException;

    boolean isAdminOrIsPrivacyOnlyOneNemo() throws RemoteException;

    void saveDump() throws RemoteException;

    void broadcastLocation() throws RemoteException;

    void callExtActivityCallback() throws RemoteException;

    void requestCmrShareUrl(String cmrId) throws RemoteException;

    void reportCmrShare(String id, String target) throws RemoteException;

    void handup(String meetingId) throws RemoteException;

    void handdown(String meetingId) throws RemoteException;
}
