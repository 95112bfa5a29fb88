/*
 * Serves the service's binder interface to client processes. Most methods look up one module in
 * the shared container by its tag on every call and forward their arguments to the business, call,
 * audio, network or push module unchanged. A few methods build their result here: VOD results get
 * signed thumbnail URLs, circles are reordered so those the logged-in user manages come first,
 * share entries from upload records, VOD files and albums are merged into one newest-first list,
 * and a device's cover image is picked from the newest of the three kinds. Registered client
 * Messengers receive copies of outgoing messages from sendMessage, and a client whose send fails
 * is removed. Two methods signal the activity proxy module by broadcasting a coded message through
 * the container.
 */
package com.valvirex.sdk.service;

import android.log.L;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.utils.BaseUtils;

import api.IServiceAIDL;

import com.valvirex.sdk.business.BusinessModule;
import com.valvirex.sdk.model.CreateMeetingParam;
import com.valvirex.sdk.rest.model.Album;
import com.valvirex.sdk.rest.model.AlbumItem;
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
import com.valvirex.shared.call.CallMode;
import com.valvirex.shared.call.CallSession;
import com.valvirex.shared.call.FECCCommand;
import com.valvirex.shared.call.NetworkState;
import com.valvirex.shared.call.PeerType;
import com.valvirex.shared.call.VideoStreamRequest;
import com.j256.ormlite.dao.ForeignCollection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import net.http.HttpConnector;

import vulture.module.audio.AudioModule;
import vulture.module.base.IModuleContainer;
import vulture.module.base.ModuleTag;
import vulture.module.call.CallModule;
import vulture.module.network.NetworkModule;
import vulture.module.push.PushModule;

/**
 * The binder stub holds no module references of its own. Each call fetches the module from the
 * container, so it uses whatever object the container returns for that tag at that moment. The
 * only state it keeps is the list of callback Messengers.
 */
public class ServiceAIDLImpl extends IServiceAIDL.Stub{
	
	/**
	 * Set once by the constructor and read by every private module getter and by both broadcast
	 * methods.
	 */
	private IModuleContainer mContainer;
	/**
	 * A copy-on-write list lets sendMessage iterate over a snapshot while binder threads register
	 * or unregister clients at the same time, with no ConcurrentModificationException. The list
	 * allows duplicates.
	 */
	private List<Messenger> mClients = new CopyOnWriteArrayList<>();

	public ServiceAIDLImpl(IModuleContainer container) {
		mContainer = container;
	}

	@Override
	public void registerCallback(Messenger messenger) throws RemoteException {
		// There is no duplicate check. A Messenger registered twice receives every message twice,
		// and one unregisterCallback call removes only one of its entries.
		mClients.add(messenger);
	}

	@Override
	public void unregisterCallback(Messenger messenger) throws RemoteException {
		// Matching uses Messenger.equals, which compares the underlying binders. A Messenger
		// unmarshalled again for the same client therefore still finds the registered entry.
		mClients.remove(messenger);
	}
	
	/**
	 * Each client receives its own copy made with Message.obtain(msg), so the caller's msg is
	 * never handed to any Messenger and stays with the caller. Delivery follows registration order
	 * and continues past failed clients.
	 */
	public void sendMessage(Message msg) {
		// This list is created only when a send fails, so a broadcast with no failures allocates
		// nothing extra.
		List<Messenger> deadClients = null;
		for (Messenger client : mClients) {
			try {
				client.send(Message.obtain(msg));
			} catch (RemoteException e) {
				// The client is dead; collect it and remove it after the loop.
				L.i("client is dead, remove it: " + client);
				if(deadClients == null) {
					deadClients = new ArrayList<Messenger>();
				}
				deadClients.add(client);
			}
		}
		
		// Removing all dead clients in one removeAll after the loop copies the backing array once,
		// instead of once for each failed client.
		if(deadClients != null) {
			mClients.removeAll(deadClients);
		}
	}

	@Override
	public boolean checkNeedLogin() throws RemoteException {
		// Login, account and contact calls from here on go to the business module.
		return getBusinessModule().checkNeedLogin();
	}

	@Override
	public LoginResponse getLastLoginUser() throws RemoteException {
		return getBusinessModule().getLastLoginUser();
	}
	
	@Override
	public LoginResponse getLoginResponse() throws RemoteException {
		return getBusinessModule().getLoginResponse();
	}

	@Override
	public UserProfile getLoginUser() throws RemoteException {
		return getBusinessModule().getLoginUser();
	}
	
	@Override
	public UserDevice getLoginDevice() throws RemoteException {
		return getBusinessModule().getLoginDevice();
	}

	@Override
	public void login(LoginParams p) throws RemoteException {
		getBusinessModule().login(p);
	}

	@Override
	public void sendActivationCode(String phone, String province, String orgid)
			throws RemoteException {
		getBusinessModule().sendActivationCode(phone, province, orgid);
	}

	@Override
	public void register(RegisterParams p) throws RemoteException {
		getBusinessModule().register(p);
	}

	@Override
	public void initLoginResponse(LoginResponse loginResponse) throws RemoteException {
		getBusinessModule().initLoginResponse(loginResponse);
	}

	@Override
	public void sendPushNotificationToken(String token, long timestamp)
			throws RemoteException {
		getBusinessModule().sendPushNotificationToken(token, timestamp);
	}

	@Override
	public void sendFeedback(String feedback) throws RemoteException {
		getBusinessModule().sendFeedback(feedback);
	}

	@Override
	public void queryUser(String keyword) throws RemoteException {
		getBusinessModule().queryUser(keyword);
	}

	@Override
	public void logout() throws RemoteException {
		getBusinessModule().logout();
	}

	@Override
	public List<UserProfile> getContacts() throws RemoteException {
		return getBusinessModule().getContacts();
	}

	@Override
	public List<Notification> getNewNotifications() throws RemoteException {
		return getBusinessModule().getNewNotifications();
	}
	
	@Override
	public List<Notification> getAllNotifications() throws RemoteException {
		return getBusinessModule().getAllNotifications();
	}

	@Override
	public void deleteAllNotifications() throws RemoteException {
		getBusinessModule().deleteAllNotifications();
	}

	@Override
	public void syncFriendInvitation() throws RemoteException {
		getBusinessModule().syncFriendInvitation();
	}

	@Override
	public void agreeFriendInvitation(long invitationId) throws RemoteException {
		getBusinessModule().agreeFriendInvitation(invitationId);
	}

	@Override
	public void inviteFriend(String account, long[] ids, NemoPrivacy privacy)
			throws RemoteException {
		getBusinessModule().inviteFriend(account, ids, privacy);
	}

	@Override
	public void addFriend(long userId, String account, long[] ids, NemoPrivacy privacy)
			throws RemoteException {
		getBusinessModule().addFriend(userId, account, ids, privacy);
	}

	@Override
	public void requestOptPrivacy(long deviceId, String name, long circleId,
			CommunityRules[] rules) throws RemoteException {
		getBusinessModule().requestOptPrivacy(deviceId, name, circleId, rules);
	}

	@Override
	public void removeFriend(long uid) throws RemoteException {
		getBusinessModule().removeFriend(uid);
	}

	@Override
	public void clearNotifications() throws RemoteException {
		getBusinessModule().clearNotifications();
	}

	@Override
	public void agreeFriendReq(String account, long[] ids) throws RemoteException {
		getBusinessModule().agreeFriendReq(account, ids);
	}

	@Override
	public void updateNotifsToHasRead() throws RemoteException {
		getBusinessModule().updateNotifsToHasRead();
	}

	@Override
	public void bindDeviceByCode(String displayName, long deviceNumber, String location) throws RemoteException {
		getBusinessModule().bindDeviceByCode(displayName, deviceNumber, location);
		
	}

	@Override
	public void bindDevice(long deviceId, String location) throws RemoteException {
		getBusinessModule().bindDevice(deviceId, location);
	}
	
	@Override
	public boolean isInCall() throws RemoteException {
		// Call-state queries and call control go to the call module, not to the business module.
		return getCallModule().isInCall();
	}

    @Override
    public void notifyDebugSettingChanged() throws RemoteException {
        Message msg = Message.obtain();
        // The code 6001 must match what the activity proxy module handles. The message goes
        // through the container broadcast, not to the registered Messenger clients.
        msg.what = 6001;
        mContainer.broadcastMessage(ModuleTag.ACTIVITY_PROXY_MODULE, msg);
    }

    @Override
	public void updateUserKickedOutPrompt(String message) throws RemoteException {
		getBusinessModule().updateUserKickedOutPrompt(message);
	}

	@Override
	public UserProfile getContactById(long uid) throws RemoteException {
		return getBusinessModule().getContactById(uid);
	}
	
	@Override
	public UserDevice getDeviceById(long deviceId) throws RemoteException {
		return getBusinessModule().getDeviceById(deviceId);
	}

	@Override
	public void unBindDevice(long deviceId) throws RemoteException {
		getBusinessModule().unBindDevice(deviceId);
		
	}

	@Override
	public void exitCircle(long circleId) throws RemoteException {
		getBusinessModule().exitCircle(circleId);
	}
	
	@Override
	public void prepareCall(boolean isVideo, String meetingId, PeerType nemoType, CallMode mode, String nemoId, String callTag, 
			String calledFrom, String conferencePassword) throws RemoteException {
		// All eight call parameters are forwarded in the same order. Video, meeting, peer type and
		// mode are passed through without any checks here.
		getCallModule().prepareCall(isVideo, meetingId, nemoType, mode, nemoId, callTag, calledFrom, conferencePassword);
	}

    @Override
    public void sdkDropCall(String reason) throws RemoteException {
        getCallModule().sdkDropCall(reason);
    }
	
	@Override
	public void dropCall(int cid, String reason) throws RemoteException {
		getCallModule().dropCall(cid, reason);
	}

	@Override
	public void answerCall(boolean isVideo, int cid, String meetingId, PeerType nemoType, CallMode mode, boolean acceptCall)
			throws RemoteException {
		getCallModule().answerCall(isVideo, cid, meetingId, nemoType, mode, acceptCall);
		
	}

	@Override
	public List<UserDevice> getDevicesForDeviceList() throws RemoteException {
		return getBusinessModule().getDevicesForDeviceList();
	}
	
	@Override
	public List<WrappedDevice> getWrappedDevices() throws RemoteException {
		return getBusinessModule().getWrappedDevices();
	}

	@Override
	public long countDevicesForDeviceList() throws RemoteException {
		return getBusinessModule().countDevicesForDeviceList();
	}

    @Override
    public void holdCall() throws RemoteException {
        getCallModule().holdCall();
    }

    @Override
    public void resumeCall() throws RemoteException {
        getCallModule().resumeCall();
    }

    @Override
    public void setFloatingWindowVisiable(boolean visiable) throws RemoteException {
    }

    @Override
    public void upgradeCall(CallMode mode) throws RemoteException {
        getCallModule().upgradeCall(mode);
    }	

	@Override
	public Config getUserDeviceConfigById(long deviceId) throws RemoteException {
		return getBusinessModule().getUserDeviceConfigById(deviceId);
	}

	@Override
	public VodStorageSpace getMyStorageSpace() throws RemoteException {
		return getBusinessModule().getMyStorageSpace();
	}

	@Override
	public void syncStorageSpace() throws RemoteException {
		getBusinessModule().syncVodStorageSpace();	
	}

	@Override
	public UserConfig getUserConfig() throws RemoteException {
		return getBusinessModule().getUserConfig();
	}

	@Override
	public void syncUserConfig() throws RemoteException {
		getBusinessModule().syncUserConfig();		
	}

	@Override
	public void requestVideoStreams(List<VideoStreamRequest> requests) throws RemoteException {
		// The cast works when the list arrives through AIDL unmarshalling, which builds an
		// ArrayList. A local caller passing another List implementation gets a ClassCastException
		// here.
		getCallModule().requestVideoStreams((ArrayList<VideoStreamRequest>) requests);
	}
	
	@Override
	public void muteVideo(int callId, boolean mute) throws RemoteException {
		getCallModule().muteVideo(callId, mute);
		
	}

	@Override
	public void clickBuzzer(int callId, boolean mute, String recordId, String nemoId, String token) throws RemoteException {
		getCallModule().clickBuzzer(callId, mute, recordId, nemoId, token);
	}

    @Override
    public List<UserDevice> getMyDevices() throws RemoteException {
        return getBusinessModule().getMyDevices();
    }
    
    @Override
    public List<NemoCircle> getMyNemoCircles() throws RemoteException {
    	return getBusinessModule().getMyNemoCircles();
    }
    
    @Override
    public String getDeviceIpAddress() {
    	// The IP comes from the network module's last recorded state, the same object
    	// getNetworkState returns. No new network query is made.
    	return getNetworkModule().getLastState().getIpAddr();
    }

	@Override
	public void checkVerificationCode(String verificationCode, String mobile)
			throws RemoteException {
		getBusinessModule().checkVerificationCode(verificationCode, mobile);
	}

	@Override
	public void changePassword(String oldPassword, String newPwd)
			throws RemoteException {
		getBusinessModule().changePassword(oldPassword, newPwd);
	}

	@Override
	public void updateDisplayName(String displayName) throws RemoteException {
		getBusinessModule().updateDisplayName(displayName);
	}
	
	@Override
	public void updateUserDeviceConfig(Config config) throws RemoteException {
		getBusinessModule().updateUserDeviceConfig(config);
	}

	@Override
	public void enableLipSync(boolean enable) throws RemoteException {
		getCallModule().enableLipSync(enable);		
	}

	@Override
	public void enableDBA(boolean enable) throws RemoteException {
		getCallModule().enableDBA(enable);
	}
	
	@Override
	public Map<String, Object> getStatistics() throws RemoteException {
		return getCallModule().getStatistics();
	}
	
	@Override
	public void startRecording(int cid, String nemoTag, boolean isRecording) throws RemoteException {
		getCallModule().startRecording(cid, nemoTag, isRecording);
	}

	@Override
	public void stopRecording(int cid, String nemoTag) throws RemoteException {
		getCallModule().stopRecording(cid, nemoTag);
	}
	
	@Override
	public void addother(int cid, String userId, List<String> userExtensions) throws RemoteException {
		// As in requestVideoStreams, the cast requires an ArrayList. addother and cancelAddother
		// pass the same extension list type to the call module.
		getCallModule().addother(cid, userId, (ArrayList<String>)userExtensions);
	}
	
	@Override
	public void cancelAddother(int cid, List<String> userExtensions) throws RemoteException {
		getCallModule().cancelAddother(cid, (ArrayList<String>)userExtensions);
	}

	@Override
	public boolean isWebSocketConnected() throws RemoteException {
		// WebSocket status and outgoing text both go to the push module, which owns that
		// connection.
		return getPushModule().isWebSocketConnected();
	}
	
	@Override
	public void sendATmsgtoWS(String txtMsg) {
		getPushModule().sendATmsgtoWS(txtMsg);
	}
	
	@Override
	public void updateNemoName(String name, long userNemoId) throws RemoteException {
		getBusinessModule().updateNemoName(name, userNemoId);
	}
	
	@Override
	public void sendSaveNetModeProvision(boolean saveNetMode) {
		getBusinessModule().sendSaveNetModeProvision(saveNetMode);
	}
	
	@Override
	public void takeVideoCellScreenShot(String filePath) throws RemoteException {
		getCallModule().takeVideoCellScreenShot(filePath);
	}

	@Override
	public String getVodUri(long nemoId, String fileName) throws RemoteException {
		return getBusinessModule().getVodUri(nemoId, fileName);
	}

	@Override
	public void sendActivationCodeForResetPwd(String mobileNum, String type, String verifyType) throws RemoteException {
		getBusinessModule().sendActivationCodeForResetPwd(mobileNum, type, verifyType);
	}


	@Override
	public void changePasswordReset(String phoneNumber, String verificationCode, String newPwd) throws RemoteException {
		getBusinessModule().changePasswordReset(phoneNumber, verificationCode, newPwd);
	}

	@Override
	public void uploadProfilePicture(byte[] data) throws RemoteException {
		getBusinessModule().uploadProfilePicture(data);
	}

	@Override
	public void uploadNemoAvatar(long peerId, byte[] avatar) throws RemoteException {
		getBusinessModule().uploadNemoAvatar(peerId, avatar);
	}

	@Override
	public List<VodFile> getVodFiles() throws RemoteException {
		// Each file gets a signed HTTP thumbnail URL before the list crosses the binder, so
		// clients receive a ready URL instead of a thumbnail name plus a file id.
		List<VodFile> files = getBusinessModule().getVodFiles();
		for(VodFile file : files) {
			file.setHttpThumbnail(getVodHttpThumbNail(file));
		}
		return files;
	}

	@Override
	public VodFile getVodFileById(long vodFileId) throws RemoteException {
		// Same thumbnail step as getVodFiles, applied to the single file returned for this id.
		VodFile file = getBusinessModule().getVodFileByFileId(vodFileId);
		file.setHttpThumbnail(getVodHttpThumbNail(file));
		return file;
	}

	@Override
	public List<KeyNemoEvent> getKeyNemoEvents(long deviceId) throws RemoteException {
		return getBusinessModule().getKeyNemoEvents(deviceId);
	}

	@Override
	public boolean getPrivacyInDevice(long deviceId) throws RemoteException {
		return getBusinessModule().getPrivacyInDevice(deviceId);
	}
	
	@Override
	public void requestFavorities(long userID, long deviceId, String name, boolean favorite) throws RemoteException {
		getBusinessModule().requestFavorities(userID, deviceId, name, favorite);
	}
	
	@Override
	public void markEventPlayed(long eventId) throws RemoteException {
		getBusinessModule().markEventPlayed(eventId);
	}

	@Override
	public void muteAudio(int callId, boolean mute) throws RemoteException {
		getCallModule().muteAudio(callId, mute);
	}

	@Override
	public CallSession getOngoingSession() throws RemoteException {
		return getCallModule().getOngoingSession();
	}

	@Override
	public void changeCallMode(int callId, CallMode mode) throws RemoteException {
		getCallModule().changeCallMode(callId, mode);
	}

	private BusinessModule getBusinessModule() {
		// Each getter casts whatever the container holds for the tag. The cast only succeeds if
		// the tag maps to that module class, and a mismatch fails at call time rather than at
		// construction.
		return (BusinessModule) mContainer.findModule(ModuleTag.BUSINESS_MODULE);
	}
	
	private CallModule getCallModule() {
		return (CallModule) mContainer.findModule(ModuleTag.CALL_MODULE);
	}
	
	private AudioModule getAudioModule() {
		return (AudioModule) mContainer.findModule(ModuleTag.AUDIO_MODULE);
	}
	
	private NetworkModule getNetworkModule() {
		return (NetworkModule) mContainer.findModule(ModuleTag.NETWORK_MODULE);
	}
	
	private PushModule getPushModule() {
		return (PushModule) mContainer.findModule(ModuleTag.PUSH_MODULE);
	}

	@Override
	public void setMicMute(boolean state) throws RemoteException {
		// Microphone, speaker and headset state are handled by the audio module. The switch
		// methods return the audio module's result unchanged.
		getAudioModule().setMicMute(state);
		
	}

	@Override
	public void setSpeakerMute(boolean state) throws RemoteException {
		getAudioModule().setSpeakerMute(state);
		
	}

	@Override
	public boolean switchMicMute() throws RemoteException {
		return getAudioModule().switchMicMute();
	}

	@Override
	public boolean switchSpeakerMute() throws RemoteException {
		return getAudioModule().switchSpeakerMute();
	}

	@Override
	public boolean isMuteInput() throws RemoteException {
		return getAudioModule().isMuteInput();
	}
	
	@Override
	public void switchSpeakerOnMode(boolean on) throws RemoteException {
		getAudioModule().switchSpeakerOnMode(on);
	}
	
	@Override
	public void resumeAudioState() throws RemoteException {
		getAudioModule().resumeAudioState();
	}

	@Override
	public boolean checkMicEnable() throws RemoteException {
		return getAudioModule().checkMicEnable();
	}
	
	@Override
	public boolean headsetOrBtConnected() throws RemoteException {
		return getAudioModule().headsetOrBtConnected();
	}

	@Override
	public List<NemoCircle> queryNemoCircle() throws RemoteException {
		return getBusinessModule().queryNemoCircle();
	}
	
	@Override
	public long countNemoCircle() throws RemoteException {
		return getBusinessModule().countNemoCircle();
	}
	
	@Override
	public List<NemoCircle> queryNemoCircleSortByMine() throws RemoteException {
		// Reuses queryNemoCircle, so the result is the business module's list, sorted in place.
		List<NemoCircle>  nemocircles = queryNemoCircle();
		// A null result passes through unchanged, and an empty list returns before getLoginUser is
		// called. Only non-empty lists need a logged-in user.
		if (nemocircles == null) return null;
		if (nemocircles.size() == 0) return nemocircles;
		// The user id is read once, as a final local, so the comparator does not call into the
		// business module for every comparison.
		final long userId = getLoginUser().getId();
		Collections.sort(nemocircles, new Comparator<NemoCircle>() {
			@Override
			public int compare(NemoCircle lhs, NemoCircle rhs) {
				// A circle scores 1 when its manager is the logged-in user and 0 otherwise, and
				// rhsMine - lhsMine sorts score 1 first. Example: lhs managed by the user gives 0
				// - 1 = -1, so lhs goes before rhs. Collections.sort is stable, so both groups
				// keep their query order.
				Integer lhsMine = 0;
				Integer rhsMine = 0;
				if (lhs.getManager().getId() == userId) {
					lhsMine = 1;
				}
				if (rhs.getManager().getId() == userId) {
					rhsMine = 1;
				}
				return rhsMine - lhsMine;
			}
		});
		return nemocircles;
	}

	@Override
	public void updateNemoCircle(long circleId, String name) throws RemoteException {
		getBusinessModule().updateNemoCircle(circleId, name);
	}
	
	@Override
	public void deleteRecordFile(long albumId, long nemoId, long fileId, long timestamp) throws RemoteException {
		getBusinessModule().deleteRecordFile(albumId, nemoId, fileId, timestamp);
	}

	@Override
	public void deleteHomelessVod(long fileId) throws RemoteException {
		getBusinessModule().deleteHomelessVod(fileId);
	}
	
	@Override
	public void deleteUploadFile(long recordid) throws RemoteException {
		getBusinessModule().deleteUploadFile(recordid);
	}
	
	@Override
	public void deleteAlbumFile(long nemoId, String recordid, long timestamp) throws RemoteException {
		getBusinessModule().deleteAlbumFile(nemoId, recordid, timestamp);
	}

	@Override
	public void addNemoCircleMember(long circleId, long userId, String account, CommunityRules[] rules) throws RemoteException {
		getBusinessModule().addNemoCircleMember(circleId, userId, account, rules);
	}

	@Override
	public void deleteNemoCircleMember(long circleId, long userId, String account) throws RemoteException {
		getBusinessModule().deleteNemoCircleMember(circleId, userId, account);
	}

	@Override
	public NemoCircle queryNemoCircleById(long circleId) throws RemoteException {
		return getBusinessModule().queryNemoCircleById(circleId);
	}
	
	@Override
	public NemoCircle queryNemoCircleByDeviceId(long deviceId) throws RemoteException {
		return getBusinessModule().queryNemoCircleByDeviceId(deviceId);
	}

	@Override
	public boolean checkDataLoaded(int type) throws RemoteException {
		// The type code is forwarded as is. Its meaning is defined by the business module.
		return getBusinessModule().checkDataLoaded(type);
	}

	@Override
	public void requestLayoutInfo() throws RemoteException {
		getCallModule().requestLayoutInfo();
	}

	@Override
	public void setLayoutForceTarget(int target) throws RemoteException {
		getCallModule().setLayoutForceTarget(target);
	}

	@Override
	public void setContentMode(boolean isContentMode) throws RemoteException {
		getCallModule().setContentMode(isContentMode);
	}

    @Override
    public void farEndHardwareControl(int cid, FECCCommand command, int param) throws RemoteException {
        getCallModule().farEndHardwareControl(cid, command, param);
    }
    
	@Override
	public void genVodPublicUrl(long fileId, long nemoId, long organizationId) throws RemoteException {
		getBusinessModule().genVodPublicUrl(fileId, nemoId, organizationId);
	}
	
	@Override
	public NetworkState getNetworkState() throws RemoteException {
		// Returns the stored last state object, not a fresh measurement.
		return getNetworkModule().getLastState();
	}

    @Override
    public void removeVodPublicUrl(long fileId, long nemoId) throws RemoteException {
        getBusinessModule().removeVodPublicUrl(fileId, nemoId);
    }

    @Override
    public void removeMetadata(long fileId) throws RemoteException {
        getBusinessModule().removeMetadata(fileId);
    }

    @Override
    public boolean isMyDevice(long deviceNumber) throws RemoteException {
        return getBusinessModule().isMyDevice(deviceNumber);
    }

    @Override
    public void updateFavoriteName(long favoriteId, String favoriteName) throws RemoteException {
        getBusinessModule().updateFavoriteName(favoriteId, favoriteName);
    }

	@Override
	public boolean hasNemo() throws RemoteException {
		return getBusinessModule().hasNemo();
	}

	@Override
	public void getServerProvision() throws RemoteException {
		L.i("getServerProvision()");
		// The log line marks the request on the service side. The provisioning work itself happens
		// in the business module.
		getBusinessModule().getServerProvision();
	}

	@Override
	public void queryNemoByNumber(String peerExt, boolean isCreateNemo) throws RemoteException {
		getBusinessModule().queryNemoByNumber(peerExt, isCreateNemo);
	}

	@Override
	public void getCallUrlInfo(String url, String title) throws RemoteException {
		getBusinessModule().getCallUrlInfo(url, title);
	}

	@Override
	public void addNemoByNumber(long nemoId, String number, String name, String location, CommunityRules[] rights) throws RemoteException {
		getBusinessModule().addNemoByNumber(nemoId, number, name, location, rights);
	}

	@Override
	public void agreeAddNemoReq(String name, String number, long nemoId, CommunityRules[] rights) throws RemoteException {
		getBusinessModule().agreeAddNemoReq(name, number, nemoId, rights);
	}

	@Override
	public void addOrBindNemoByCode(String sn,long nemoId, String number, boolean isValidate) throws RemoteException {
		getBusinessModule().addOrBindNemoByCode(sn, nemoId, number, isValidate);
	}

	@Override
	public void updateNotificationToHasFinished(Notification notification) throws RemoteException {
		getBusinessModule().updateNotificationToHasFinished(notification);
	}

    @Override
	public void checkConferencePwd(String conferenceId, String conferencePwd) {
		getBusinessModule().checkConferencePwd(conferenceId, conferencePwd);
    }

    @Override
	public void createConf(String userId,CreateMeetingParam param) {
		getBusinessModule().createConf(userId, param);
    }

    @Override
	public void getVirtualNemos() {
		getBusinessModule().getVirtualNemos();
    }

	@Override
	public void deleteNotification(String recordId) {
		getBusinessModule().deleteNotification(recordId);
    }

	@Override
	public boolean moveLoginInfo() {
		return getBusinessModule().moveLoginInfo();
    }

	@Override
	public void getTmpKey() {
		getBusinessModule().getTmpKey();
    }

	@Override
	public void createTempUser(String meetingNo, String meetingPasswd, String username) {
		getBusinessModule().createTempUser(meetingNo, meetingPasswd, username);
    }

	@Override
	public List<ShareModel> queryNemoCircleShare(long deviceNumber) throws RemoteException {
		// The circle is looked up once and then passed to queryUser for every VOD and album entry,
		// so operator lookups are limited to that circle's members and manager. A null circle
		// lifts that limit.
		NemoCircle nemoCircle = queryNemoCircleByDeviceId(deviceNumber);
		L.i("CircleAlbumFragment queryShares called." + "nemoCircle------");
		List<ShareModel> shareModelList = new ArrayList<ShareModel>();

		// uploadfile 处理
		List<UploadFile> uploadFiles = getBusinessModule().queryUploadFiles(deviceNumber);
		if (uploadFiles != null && uploadFiles.size() > 0) {
			for (UploadFile uploadFile : uploadFiles) {
				ShareModel shareModel = new ShareModel();
				shareModel.setSotrageType(ShareModel.SotrageType.UPLOADFILE);
				shareModel.setId(Long.toString(uploadFile.getId()));
				shareModel.setCount(uploadFile.getUploadFiles().size()); // 照片数量
				// Status maps to state: UPLOAD gives 0, UPLOAD_FAIL gives 1, UPLOAD_SUCCED gives
				// 2. Any other status leaves ShareModel's default state. The record's status
				// string must be non-null for equalsIgnoreCase to be called on it.
				if (uploadFile.getStatus().equalsIgnoreCase(UploadFile.Status.UPLOAD.getStatus())) {
					shareModel.setState(0);
				} else if (uploadFile.getStatus().equalsIgnoreCase(UploadFile.Status.UPLOAD_FAIL.getStatus())) {
					shareModel.setState(1);
				} else if (uploadFile.getStatus().equalsIgnoreCase(UploadFile.Status.UPLOAD_SUCCED.getStatus())) {
					shareModel.setState(2);
				}
				// Operator fields for uploads always come from the logged-in user, not from a
				// field on the record. With no logged-in profile they stay unset.
				UserProfile self = getLoginUser();
				if (self != null) {
					shareModel.setOperatorId(self.getId());
					shareModel.setOperatorName(self.getDisplayName());
					shareModel.setOperatorPicture(self.getProfilePicture());
				}
				shareModel.setNemoId(uploadFile.getNemoId()); // deviceNumber
				// The record id is used as the timestamp. The final sort and getAlbumCover's
				// getLatest both compare this id against real VOD and album timestamps.
				shareModel.setTimestamp(uploadFile.getId()); // time
				shareModel.setRecordid(BaseUtils.toStr(uploadFile.getRecordid(),"")); // recordid

				shareModel.setUploadFiles(uploadFile.getUploadFiles()); // 照片列表

				shareModelList.add(shareModel);
			}
		}

		// vodfile 处理
		List<VodFile> vodFiles = getBusinessModule().getVodFilesByNemoId(deviceNumber);
		if (vodFiles != null && vodFiles.size() > 0) {
			for (VodFile vodFile : vodFiles) {
				ShareModel shareModel = new ShareModel();
				shareModel.setSotrageType(ShareModel.SotrageType.VODFILE);
				shareModel.setId(Long.toString(vodFile.getFavoriteId())); // id
				shareModel.setFileId(vodFile.getFileId()); // fileId
				shareModel.setVodThumbnail(vodFile.getThumbnail());
				shareModel.setVodCryptoKey(vodFile.getCryptoKey());
				shareModel.setDuration(vodFile.getDuration());
				shareModel.setType(vodFile.getType());
				shareModel.setState(vodFile.getState());
				shareModel.setOpenToCircle(vodFile.isOpenToCircle());
				// Example: a file that is not open to the circle, with operator 42 while the
				// logged-in user is 7, fails both tests and is dropped. If it were open, it would
				// be kept even with an unknown operator.
				if (vodFile.isOpenToCircle() || vodFile.getOperator() == getLoginUser().getId()) {
					// queryUser returns null for an operator outside the circle. The entry is
					// still added, only without operator fields.
					UserProfile operator = queryUser(nemoCircle, vodFile.getOperator());
					if (operator != null) {
						shareModel.setOperatorId(operator.getId());
						shareModel.setOperatorName(operator.getDisplayName());
						shareModel.setOperatorPicture(operator.getProfilePicture());
					}
					shareModel.setNemoId(vodFile.getDevice()); // deviceNumber
					shareModel.setTimestamp(vodFile.getTimestamp()); // time
					shareModelList.add(shareModel);
				}
			}
		}

		// album 处理
		List<Album> albums = getBusinessModule().queryAlbums(deviceNumber);
		if (albums != null && albums.size() > 0) {
			for (Album album : albums) {
				ShareModel shareModel = new ShareModel();
				shareModel.setSotrageType(ShareModel.SotrageType.ALBUM);
				shareModel.setId(album.getRecordid());
				shareModel.setCount((int) album.getCount()); // 照片数量
				UserProfile operator = queryUser(nemoCircle, album.getOperator());
				if (operator != null) {
					shareModel.setOperatorId(operator.getId());
					shareModel.setOperatorName(operator.getDisplayName());
					shareModel.setOperatorPicture(operator.getProfilePicture());
				}
				shareModel.setNemoId(album.getNemoid()); // deviceNumber
				shareModel.setTimestamp(album.getTimestamp()); // time

				// Each item's thumbnail and URL are rewritten in place to signed HTTP form before
				// the collection is attached. When no album server URL is configured, both become
				// empty strings.
				ForeignCollection<AlbumItem> items = album.getItems();
				for (AlbumItem item : items) {
					item.setThumbnail(getAlbumHttpThumbNail(item));
					item.setUrl(getAlbumHttpUrl(item));
				}
				shareModel.setItems(items);
				shareModelList.add(shareModel);
			}
		}

		// Sorts newest first by explicit comparison, which avoids the int overflow a long
		// subtraction cast to int could cause. Example: timestamps 100, 300, 200 sort to 300, 200,
		// 100. The sort is stable, so ties keep source order: uploads, then VOD, then albums.
		Collections.sort(shareModelList, new Comparator<ShareModel>() {
			@Override
			public int compare(ShareModel lhs, ShareModel rhs) {
				if (rhs.getTimestamp() > lhs.getTimestamp()) {
					return 1;
				} else if (rhs.getTimestamp() < lhs.getTimestamp()) {
					return -1;
				}
				return 0;
			}
		});

		return shareModelList;
	}
	
	private String getVodHttpThumbNail(VodFile vodFile) {
		// Builds the thumbnail URI from the file's thumbnail and file id, then signs it. Nothing
		// is null-checked here, unlike the album helpers.
		return HttpConnector.signUri(Uris.getVodThumbnail(vodFile.getThumbnail(), vodFile.getFileId()), null).toString();
	}
	
	private String getAlbumHttpThumbNail(AlbumItem item) {
		// Returns an empty string when no album server URL is configured. Album items and the
		// album cover then carry "" instead of a URL.
		String albumServerUrl = Uris.getAlbumServerUrl();
		if (albumServerUrl != null) {
			return HttpConnector.signUri(Uris.getAlbumUri(Uris.getAlbumServerUrl(), item.getThumbnail()).toString(), null);
		} else {
			return "";
		}
	}
	
	private String getAlbumHttpUrl(AlbumItem item) {
		String albumServerUrl = Uris.getAlbumServerUrl();
		if (albumServerUrl != null) {
			// Same as getAlbumHttpThumbNail but signs the item's full-size URL instead of its
			// thumbnail.
			return HttpConnector.signUri(Uris.getAlbumUri(Uris.getAlbumServerUrl(), item.getUrl()).toString(), null);
		} else {
			return "";
		}
	}
	
	// Resolves the profile of a share operator; inside a circle only members or the manager are looked up.
	private UserProfile queryUser(NemoCircle nemoCircle, long id) throws RemoteException {
		// The logged-in user is returned directly, with no circle check. This is what keeps the
		// user's own VOD entries attributed even when they are not open to the circle.
		if (id == getLoginUser().getId()) {
			return getLoginUser();
		} else if (nemoCircle != null) {
			boolean isNemoCircleUser = false;
			// The scan stops at the first member whose id matches. Membership rows with no user
			// profile are skipped.
			Iterator<UserNemoCircle> iterator = nemoCircle.getUsers().iterator();
			while (iterator.hasNext()) {
				UserNemoCircle userNemoCircle = iterator.next();
				UserProfile userProfile = userNemoCircle.getUser();
				if (userProfile!= null) {
					if (userProfile.getId() == id) {
						isNemoCircleUser = true;
						break;
					}
				}
			}
			// The manager is checked separately after the scan, so the manager counts as a member
			// even when absent from the users list.
			if (nemoCircle.getManager().getId() == id) {
				isNemoCircleUser = true;
			}
			if (isNemoCircleUser) {
				return getContactById(id);
			} else {
				return null;
			}
		} else {
			// With no circle, any id is resolved through the contacts lookup without a membership
			// filter.
			return getContactById(id);
		}
	}

	@Override
	public List<VodFile> queryHomelessVod() throws RemoteException {
		return getBusinessModule().queryHomelessVod();
	}

	@Override
	public void uploadImages(long nemoId, int[] ids) throws RemoteException {
		getBusinessModule().uploadImages(nemoId, ids);
	}

	@Override
	public void uploadOneImage( long nemoId, String path) throws RemoteException {
		getBusinessModule().uploadOneImage(nemoId, path);
	}

	@Override
	public void reUploadImages(long recordid) throws RemoteException {
		getBusinessModule().reUploadAlbumPicture(recordid);
	}

	@Override
	public String getAlbumCover(long deviceNumber) {
		// Collects at most three candidates: the latest VOD file, the latest album and the latest
		// upload record for this device. Any of them may be missing.
		List<Object> items = new ArrayList<Object>();
		VodFile vodFile = getBusinessModule().getLatestVodFile(deviceNumber);
		if (vodFile != null) items.add(vodFile);
		Album album = getBusinessModule().getLatestAlbum(deviceNumber);
		if (album != null) items.add(album);
		UploadFile uploadFile = getBusinessModule().getLatestUploadFile(deviceNumber);
		if (uploadFile != null) items.add(uploadFile);
		Collections.sort(items, new Comparator<Object>() {
			@Override
			public int compare(Object lhs, Object rhs) {
				// Same newest-first ordering as the share list. Upload records use their id as
				// time, matching queryNemoCircleShare.
				long lhsTime = getLatest(lhs);
				long rhsTime = getLatest(rhs);
				if (rhsTime > lhsTime) {
					return 1;
				} else if (rhsTime < lhsTime) {
					return -1;
				}
				return 0;
			}
			// Unknown types and null sort as time 0, which puts them last in newest-first order.
			public long getLatest(Object o) {
				if (o == null) {
					return 0;
				} else if (o instanceof VodFile) {
					return ((VodFile)o).getTimestamp();
				} else if (o instanceof Album) {
					return ((Album)o).getTimestamp();
				} else if (o instanceof UploadFile) {
					return ((UploadFile)o).getId();
				}
				return 0;
			}
		});

		// Example: VOD timestamp 500, album timestamp 800 and upload id 600 sort to album, upload,
		// VOD. The cover is then the signed thumbnail of the album's first item.
		if (items.size() > 0) {
			Object object = items.get(0);
			if (object instanceof VodFile) {
				return getVodHttpThumbNail((VodFile)object);
			} else if (object instanceof Album) {
				// An album with no items falls through to the empty-string return below. The code
				// does not then try the next-newest candidate.
				Iterator<AlbumItem> iterator = ((Album)object).getItems().iterator();
				if (iterator.hasNext()) {
					return getAlbumHttpThumbNail(iterator.next());
				}
			} else if (object instanceof UploadFile) {
				// Upload covers use the first entry of the record's file list unchanged, without
				// signing, and the list must not be empty.
				return ((UploadFile)object).getUploadFiles().get(0);
			}
		} 
		// An empty string means no content, or an album without items. Callers get "" rather than
		// null.
		return "";
	}

	@Override
	public long countUnreadShare(long deviceNumber) {
		return getBusinessModule().countUnreadShare(deviceNumber);
	}

	@Override
	public long countUnreadHomeless() {
		return getBusinessModule().countUnreadHomeless();
	}

	@Override
	public void updateShare2HasRead(long deviceNumber) {
		getBusinessModule().updateShare2HasRead(deviceNumber);
	}

	@Override
	public void updateHomeless2HasRead() {
		getBusinessModule().updateHomeless2HasRead();
	}

	@Override
	public Promotion getLatestPromotion() throws RemoteException {
		return getBusinessModule().getLatestPromotion();
	}

	@Override
	public void updatePromotion2HasRead() throws RemoteException {
		getBusinessModule().updatePromotion2HasRead();
	}

	@Override
	public int getDeskTopBadgeCount()throws RemoteException {
		return getBusinessModule().getDeskTopBadgeCount();
	}

	@Override
	public void updateDeskTopBadge()throws RemoteException {
		getBusinessModule().updateDeskTopBadge();
	}
	@Override
	public KeyNemoEvent queryKeyEventById(long id)throws RemoteException {
		return getBusinessModule().queryKeyEventById(id);
	}

	@Override
	public void reportPromotion(String id, String operation) throws RemoteException {
		getBusinessModule().reportPromotion(id, operation);
	}


	@Override
	public LayerOperation queryLayerOperation() throws RemoteException {
		return getBusinessModule().queryLayerOperation();
	}

	@Override
	public void updateLayerOperation2HasRead() throws RemoteException {
		getBusinessModule().updateLayerOperation2HasRead();
	}

	@Override
	public void reportShareEvent(String id, String operation) throws RemoteException {
		getBusinessModule().reportShareEvent(id, operation);
	}

	@Override
	public void reportOperationActivity(String id, String target, String operation) throws RemoteException {
		getBusinessModule().reportOperationActivity(id,target, operation);
	}

	@Override
	public void getPushAdvertUrl(String advertId) throws RemoteException {
		getBusinessModule().getPushAdvertUrl(advertId);
	}

	@Override
	public WelcomeOperation queryWelcomeOperation() throws RemoteException {
		return getBusinessModule().queryWelcomeOperation();
	}

	@Override
	public void updateWelcomeOperation(WelcomeOperation welcomeOperation) throws RemoteException {
		getBusinessModule().updateWelcomeOperation(welcomeOperation);
	}

	@Override
	public VodFile queryLatestHomelessVod() throws RemoteException {
		return getBusinessModule().queryLatestHomelessVod();
	}

	@Override
	public void clientHasNewVersion() throws RemoteException {
		getBusinessModule().clientHasNewVersion();
	}

	@Override
	public long countUnreadFamilyAlbums() throws RemoteException {
		// The plural interface method forwards to the business module's countUnreadFamilyAlbum.
		return getBusinessModule().countUnreadFamilyAlbum();
	}

	@Override
	public void reportUpgradeEvent(String type)throws RemoteException {
		getBusinessModule().reportUpgradeEvent(type);
	}

	@Override
	public void reportVerificationCode(String code, String type, String mobile, String uuid) throws RemoteException {
		getBusinessModule().reportVerificationCode(code, type, mobile, uuid);
	}
	@Override
	public void reportAppStatus(String status) throws RemoteException {
		getBusinessModule().reportAppStatus(status);
	}
	
	@Override
	public boolean hasUnreadNemoNettoolAdvice(long deviceNumber) throws RemoteException {
		return getBusinessModule().hasUnreadNemoNettoolAdvice(deviceNumber);
	}

	@Override
	public void updateNemoNettoolAdvice2HasRead(long deviceNumber) {
		getBusinessModule().updateNemoNettoolAdvice2HasRead(deviceNumber);		
	}

	@Override
	public NemoNettoolAdvice queryUnreadNemoNettoolAdvice(long deviceNumber) {
		return getBusinessModule().queryUnreadNemoNettoolAdvice(deviceNumber);
	}

	@Override
	public void updateNewfeature() {
		getBusinessModule().updateNewfeature();
	}

	@Override
	public Map<String, String> queryNemoAvatarsByNemoNumber() throws RemoteException {
		return getBusinessModule().queryNemoAvatarsByNemoNumber();
	}

	@Override
	public Map<Long, String> queryNemoAvatarsByNemoId() throws RemoteException {
		return getBusinessModule().queryNemoAvatarsByNemoId();
	}

	@Override
	public boolean isAdminOrIsPrivacyOnlyOneNemo() throws RemoteException {
		return getBusinessModule().isAdminOrIsPrivacyOnlyOneNemo();
	}

	@Override
	public void saveDump() throws RemoteException {
		// Dump saving belongs to the call module, unlike the business-module reporting calls
		// around it.
		getCallModule().saveDump();
	}

	@Override
	public void broadcastLocation() throws RemoteException {
		getBusinessModule().broadcastLocation();
	}
	
	@Override
	public void callExtActivityCallback() throws RemoteException {
		Message msg = Message.obtain();
		// Like notifyDebugSettingChanged, this sends a coded message to the activity proxy module
		// through the container, not to the Messenger clients. The value 3044 must match what that
		// module handles.
		msg.what = 3044;
		mContainer.broadcastMessage(ModuleTag.ACTIVITY_PROXY_MODULE, msg);		
	}

	@Override
	public void requestCmrShareUrl(String cmrId) throws RemoteException {
		getBusinessModule().requestCmrShareUrl(cmrId);
	}

	@Override
	public void reportCmrShare(String id, String target) throws RemoteException {
		getBusinessModule().reportCmrShare(id, target);
	}

	@Override
	public void handup(String meetingId) {
		// Hand-up and hand-down take only the meeting id and go to the business module, not the
		// call module.
		getBusinessModule().handup(meetingId);
	}

	@Override
	public void handdown(String meetingId) {
		getBusinessModule().handdown(meetingId);
	}

}
