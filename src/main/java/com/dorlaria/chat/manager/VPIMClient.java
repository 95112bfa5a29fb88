/*
 * Acts as the shared entry point for chat features: it hands out lazily created managers for
 * conversations, message config, uploads, groups, service numbers, push dispatch and requests, and
 * turns stored message records into conversation-list rows. The singleton comes from the
 * application object. clear() drops the singleton and unregisters four managers from EventBus, and
 * the getters then build fresh managers on demand. Incoming message histories pass through
 * getMpConversationHis, which merges each one into an existing or new MpConversationHis; the
 * result is queued to the database and the list is refreshed. The class also keeps an in-memory
 * set of client ids for messages still sending, builds default outgoing message and upload-file
 * records, and removes groups, contacts and app histories together with their conversation rows
 * and settings.
 */
package com.dorlaria.chat.manager;

import android.text.TextUtils;

import androidx.collection.LongSparseArray;

import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.AbstractMsgHis;
import com.dorlaria.beans.gen.MpAppHisV;
import com.dorlaria.beans.gen.MpConversationHis;
import com.dorlaria.beans.gen.MpGroupMsgHis;
import com.dorlaria.beans.gen.MpGroupPreference;
import com.dorlaria.beans.gen.MpGroups;
import com.dorlaria.beans.gen.MpPhysicalFiles;
import com.dorlaria.chat.util.DbOperationUtils;
import com.dorlaria.chat.util.MsgRequestManager;
import com.dorlaria.circle.manager.CircleMsgTypeManager;
import com.dorlaria.db.ClientIdGen;
import com.dorlaria.db.DAOUtils;
import com.dorlaria.db.DBHandlerQueue;
import com.dorlaria.db.DBSyncHandler;
import com.dorlaria.file.BlockReader;
import com.dorlaria.msg.ChatMouduleTypeManager;
import com.dorlaria.msg.PushMessageDispatcher;
import com.dorlaria.request.gen.RequestEntryPoint;
import com.dorlaria.utils.StringUtils;
import com.dorlaria.utils.TimeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * IM client功能模块，可适用应用，群组，服务号
 */
public class VPIMClient {

    /**
     * Cached singleton, filled by getInstance from the application object and set back to null by
     * clear().
     */
    private static VPIMClient instance;

    /**
     * Not created with the other managers below; only getCircleMsgTypeManager fills it.
     */
    protected CircleMsgTypeManager mCircleMsgTypeManager ; // 工作圈消息加载类型

    /**
     * The constructor replaces this with an empty list and clear() sets it to null; listener
     * registration itself goes through the conversation manager.
     */
    protected List<ConversationManager.MsgRefreshListener> msgRefreshListener = null;      //消息更新回调监听。

    /**
     * Used as a set of client ids: addPendingMsg stores null values, so only the keys matter.
     * clear() sets it to null and addPendingMsg rebuilds it.
     */
    protected Map<String, Object> msgMap = new HashMap<>();                                //正在发送中的消息保存

    /**
     * These initializers run in declaration order before the constructor body, each through its
     * lazy getter, so the managers exist as soon as the object is built.
     */
    protected ChatMouduleTypeManager mChatMouduleTypeManager = getChatMouduleTypeManager();  //聊天模块类型管理类 单聊，群聊

    protected ConversationManager mConversationManager = getConversationManager();          //消息更新回调，以及消息缓存管理

    protected MsgConfigManager mMsgConfigManager = getMsgConfigManager();                   //消息配置管理。

    protected ChatMsgUploadManager mChatMsgUploadManager = getChatMsgUploadManager();       //消息上传管理。

    protected GroupManager mGroupManager = getGroupManager();

    protected ServiceNoManager mServiceNoManager = getServiceNoManager();

    /**
     * Filled from PushMessageDispatcher.getInstance() rather than from a new object.
     */
    protected PushMessageDispatcher mPushMessageDispatcher = getPushMessageDispatcher();

    protected MsgRequestManager mMsgRequestManager = getMsgRequestManager();

    /**
     * Synchronized so that concurrent first calls fetch from the application object only once per
     * reset; after clear() the next call fetches again.
     */
    public static synchronized VPIMClient getInstance() {
        if (instance == null) {
            instance = BaseApp.getInstance().getVPIMClient();
        }
        return instance;
    }

    /**
     * Tears down in a set order. The static reference goes first, so later getInstance calls fetch
     * again. The conversation list is cleared before its manager is dropped. Each of the four
     * managers is unregistered from EventBus before its field is nulled. The lazy getters recreate
     * any nulled manager on next use.
     */
    public void clear() {
        instance = null;

        mChatMouduleTypeManager = null;
        // getConversationListManger creates a manager when none exists, so this call does not hit
        // a null field.
        getConversationListManger().clear();
        mConversationManager = null;
        mMsgConfigManager = null;
        mChatMsgUploadManager = null;
        if (null != mGroupManager) {
            EventBus.getDefault().unregister(mGroupManager);
            mGroupManager = null;
        }
        if (null != mServiceNoManager)  {
            EventBus.getDefault().unregister(mServiceNoManager);
            mServiceNoManager = null;
        }
        if (null != mPushMessageDispatcher) {
            EventBus.getDefault().unregister(mPushMessageDispatcher);
            mPushMessageDispatcher = null;
        }
        if (null != mMsgRequestManager)  {
            EventBus.getDefault().unregister(mMsgRequestManager);
            mMsgRequestManager = null;
        }
        msgRefreshListener = null;
        msgMap = null;
    }

    /**
     * Runs after the field initializers, so msgMap is replaced by a second empty map and the
     * listener list starts empty.
     */
    public VPIMClient() {
        msgMap = new HashMap<>();
        msgRefreshListener = new ArrayList<>();
    }

    /**
     * 刷新会话列表数据
     * @param msgHisArr
     */
    public void updateConversionDate(LongSparseArray[] msgHisArr) {
        // Null or empty input does nothing. Each non-empty array goes to updateConversionData, so
        // the database save and list refresh happen once per array, not once overall.
        if (null == msgHisArr || msgHisArr.length == 0) {
            return;
        }
        for (int i = 0; i < msgHisArr.length; i++) {
            if (null != msgHisArr[i] && msgHisArr[i].size() != 0) {
                updateConversionData(msgHisArr[i]);
            }
        }
    }

    /**
     * 刷新会话列表数据
     * @param msgHis
     */
    public void updateConversionDate(AbstractMsgHis msgHis) {
        // Single-record variant: queues one create-or-update and refreshes the list, but only when
        // a conversation row could be built.
        if (null == msgHis) {
            return;
        }
        MpConversationHis conversationHis = getMpConversationHis(msgHis);
        if (null != conversationHis) {
            DBSyncHandler.push(DBHandlerQueue.OP_CREATE_OR_UPDATE, conversationHis);
            getConversationManager().refreshConversationList();
        }
    }

    /**
     * 刷新会话列表数据
     * @param msgHisArr
     */
    public void updateConversionData(LongSparseArray msgHisArr) {
        // Entries are read by index through keyAt and then fetched by key; a null record yields no
        // row and is skipped. The batch is saved in one call, and the list is refreshed even when
        // every record was skipped.
        if (null == msgHisArr || msgHisArr.size() == 0) {
            return;
        }
        int size = msgHisArr.size();
        List<MpConversationHis> conversationHisList = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            long key = msgHisArr.keyAt(i);
            AbstractMsgHis msgHis = (AbstractMsgHis)msgHisArr.get(key);
            MpConversationHis conversationHis = getMpConversationHis(msgHis);
            if (null == conversationHis) {
                continue;
            }
            conversationHisList.add(conversationHis);
        }
        DbOperationUtils.saveListData2DataBase(conversationHisList);
        getConversationManager().refreshConversationList();
    }

    /**
     * Returns null for null input. Otherwise it loads the stored row for the contact or starts a
     * new one, then overwrites the message fields, so any field not set here keeps its stored
     * value.
     */
    public MpConversationHis getMpConversationHis(AbstractMsgHis msgHis) {
        if (null == msgHis) {
            return null;
        }
        MpConversationHis his = DbOperationUtils.getMpConversationHisByCId(getChatMouduleTypeManager().getContactType(msgHis), getChatMouduleTypeManager().getContactId(msgHis));
        if (null == his) {
            his = new MpConversationHis();
        }
        // A missing send date becomes the current time, and lastUpdateDate follows sendDate.
        his.sendDate = msgHis.sendDate == null ? TimeUtils.newDate() : msgHis.sendDate;
        his.lastUpdateDate = his.sendDate;
        // The row key joins type and id with an underscore; for example, type GROUP and id 12 give
        // GROUP_12.
        his.cId = getChatMouduleTypeManager().getContactType(msgHis) + "_" + getChatMouduleTypeManager().getContactId(msgHis);
        his.msgId = msgHis.msgId;
        his.clientId = msgHis.clientId;
        his.contactId = getChatMouduleTypeManager().getContactId(msgHis);
        his.contactType = getChatMouduleTypeManager().getContactType(msgHis);
        his.displayText = msgHis.displayText;
        his.moduleType = msgHis.moduleType;
        his.msgType = msgHis.msgType;
        his.sendState = msgHis.sendState;
        his.specialFlag = msgHis.specialFlag;
        // attribute holds the sender id as text.
        his.attribute = String.valueOf(msgHis.fromId);
        // Top and silence flags are read from the message config through the singleton rather than
        // this object, and stored as Y or N.
        his.isTop = getInstance().getIsMsgTop(his.contactId, his.contactType) ? "Y" : "N";
        his.banNotice = getInstance().getMsgBanNotice(his.contactId, his.contactType) ? "Y" : "N";
        // Module type is matched case-insensitively. An empty or unmatched type leaves the avatar
        // and name as they were on the loaded or newly built row.
        if (!StringUtils.isNullOrEmpty(msgHis.moduleType)) {
            if (msgHis.moduleType.equalsIgnoreCase("GROUP")) {
                MpGroups groups = DbOperationUtils.getGroupsByGroupId(msgHis.groupId);
                if (groups != null) {
                    his.contactAvatar = groups.groupAvatar;
                    his.contactName = groups.groupName;
                }
                // noticeMsgId points at the group's @ message when one exists; otherwise it is
                // reset to 0, so a reused row does not keep an old mention.
                MpGroupMsgHis atGroupMsgHis = DbOperationUtils.getAtGroupMsgByGroupId(msgHis.groupId);
                if (null != atGroupMsgHis) {
                    his.noticeMsgId = atGroupMsgHis.msgId;
                } else {
                    his.noticeMsgId = 0L;
                }
            } else if (msgHis.moduleType.equalsIgnoreCase("SINGLE")) {
                // Single-chat name and avatar come from the app's user info manager, keyed by
                // contact id.
                his.contactAvatar = BaseApp.getInstance().getUserInfoManager().getAvatar(his.contactId);
                his.contactName = BaseApp.getInstance().getUserInfoManager().getName(his.contactId);
            } else if (msgHis.moduleType.equalsIgnoreCase("PUBLICNO")) {
                // For service numbers the contact id is used as the app id; if no app is found,
                // the name and avatar are left untouched.
                MpAppHisV mpAppHisV = DbOperationUtils.getMpAppHisV(his.contactId);
                if (null != mpAppHisV) {
                    his.contactAvatar = mpAppHisV.appLogo;
                    his.contactName = mpAppHisV.appName;
                }

            }
        }
        his.sourceCode = msgHis.sourceCode;
        his.sourceId = msgHis.sourceId;
        return his;
    }

    /**
     * 会话列表管理类。
     * @return
     */
    public ConversationManager getConversationListManger() {
        // Same lazy creation as getConversationManager; both return the one shared field.
        if (null == mConversationManager) {
            mConversationManager = new ConversationManager();
        }
        return mConversationManager;
    }

    /**
     * 注册会话列表更改监听。
     * @param listener
     */
    public void  registerMsgRefreshListener(ConversationManager.MsgRefreshListener listener) {
        // Creates the manager if clear() nulled it, so the listener is attached to the new
        // instance.
        if (null == mConversationManager) {
            mConversationManager = new ConversationManager();
        }
        mConversationManager.registerMsgRefreshListener(listener);
    }

    /**
     * 取消注册会话列表更改监听
     * @param listener
     */
    public void unregisterMsgRefreshListener(ConversationManager.MsgRefreshListener listener) {
        if (null == mConversationManager) {
            mConversationManager = new ConversationManager();
        }
        mConversationManager.unregisterMsgRefreshListener(listener);
    }

    /**
     * The lazy getters below create a manager only when the field is null, so after clear() each
     * call yields a new manager instead of the torn-down one.
     */
    public ChatMouduleTypeManager getChatMouduleTypeManager() {
        if (null == mChatMouduleTypeManager) {
            mChatMouduleTypeManager = new ChatMouduleTypeManager();
        }
        return mChatMouduleTypeManager;
    }

    public ConversationManager getConversationManager() {
        if (null == mConversationManager) {
            mConversationManager = new ConversationManager();
        }
        return mConversationManager;
    }

    public MsgConfigManager getMsgConfigManager() {
        if (null == mMsgConfigManager) {
            mMsgConfigManager = new MsgConfigManager();
        }
        return mMsgConfigManager;
    }

    public ChatMsgUploadManager getChatMsgUploadManager() {
        if (null == mChatMsgUploadManager) {
            mChatMsgUploadManager = new ChatMsgUploadManager();
        }
        return mChatMsgUploadManager;
    }

    public GroupManager getGroupManager() {
        if (null == mGroupManager) {
            mGroupManager = new GroupManager();
        }
        return mGroupManager;
    }

    public ServiceNoManager getServiceNoManager() {
        if (null == mServiceNoManager) {
            mServiceNoManager = new ServiceNoManager();
        }
        return mServiceNoManager;
    }

    public MsgRequestManager getMsgRequestManager() {
        if (null == mMsgRequestManager) {
            mMsgRequestManager = new MsgRequestManager();
        }
        return mMsgRequestManager;
    }


    /**
     * 获取聊天消息解析管理类
     * @return
     */
    public ChatMsgTypeManager getChatMsgTypeManager() {
        // Builds a new manager on every call and runs initDefaultItem each time; unlike the circle
        // type manager, the result is not cached.
        ChatMsgTypeManager typeManager = new ChatMsgTypeManager();
        typeManager.initDefaultItem();
        return typeManager;
    }

    /**
     * 同步未读消息
     */
    public void syncUnreadMessage() {
        // Passes null instead of a message to the dispatcher's receive entry point; the sync
        // depends on how onReceiveMessage handles a null argument.
        getPushMessageDispatcher().onReceiveMessage(null);
    }


    /**
     * 会话列表 刷新数据
     */
    public void refreshMessageList() {
        if (null == mConversationManager) {
            mConversationManager = new ConversationManager();
        }
        mConversationManager.refreshConversationList();
    }

    /**
     * 获取消息配置 是否消息免打扰。
     * @param contactId
     * @param contactType
     * @return
             */
    public boolean getMsgBanNotice(long contactId, String contactType) {
        if (null == mMsgConfigManager) {
            mMsgConfigManager = new MsgConfigManager();
        }
        return mMsgConfigManager.getIsSilence(contactId, contactType);
    }

    /**
     * 获取消息配置 是否消息免打扰。
     * @param msgHis
     * @return
     */
    public boolean getMsgBanNotice (AbstractMsgHis msgHis) {
        // A null record counts as not silenced; otherwise the contact id and type come from the
        // module type manager.
        if (null == msgHis) {
            return false;
        } else {
            long contactId = getChatMouduleTypeManager().getContactId(msgHis);
            String contactType = getChatMouduleTypeManager().getContactType(msgHis);
            return getMsgBanNotice(contactId, contactType);
        }
    }

    /**
     * 获取消息配置是否置顶
     * @param contactId
     * @param contactType
     * @return
     */
    public boolean getIsMsgTop(long contactId, String contactType) {
        if (null == mMsgConfigManager) {
            mMsgConfigManager = new MsgConfigManager();
        }
        return mMsgConfigManager.getIsTop(contactId, contactType);
    }

    /**
     * 更改置顶
     * @param contactId
     * @param contactType
     */
    public void updateContactTop(long contactId, String contactType, boolean isTop) {
        if (null == mMsgConfigManager) {
            mMsgConfigManager = new MsgConfigManager();
        }
        mMsgConfigManager.updateContactTop(contactId, contactType, isTop);
    }

    /**
     * Same as the three-argument form, but also hands the conversation row to the config manager.
     */
    public void updateContactTop(long contactId, String contactType, boolean isTop, MpConversationHis mpConversationHis) {
        if (null == mMsgConfigManager) {
            mMsgConfigManager = new MsgConfigManager();
        }
        mMsgConfigManager.updateContactTop(contactId, contactType, isTop, mpConversationHis);
    }

    /**
     * 更改消息免打扰设置。
     * @param contactId
     * @param contactType
     */
    public void updateContactReceive(long contactId, String contactType, boolean isReceive) {
        if (null == mMsgConfigManager) {
            mMsgConfigManager = new MsgConfigManager();
        }
        // isReceive is passed on unchanged as the silence argument of updateContactSilence.
        mMsgConfigManager.updateContactSilence(contactId, contactType, isReceive);
    }

    /**
     * 获取草稿。
     * @param contactType
     * @param contactId
     * @return
     */
    public String getDraft(String contactType, long contactId) {
        if (null == mConversationManager) {
            mConversationManager = new ConversationManager();
        }
        return mConversationManager.getDraft(contactType, contactId);
    }

    public void updateDraft(String contactType, long contactId, String draftText, String sourceCode, String sourceId, long groupMsgId, String contactName) {
        if (null == mConversationManager) {
            mConversationManager = new ConversationManager();
        }
        // Reorders the arguments for the conversation manager: contactName moves to third place
        // and draftText to last, while callers pass the draft text fourth here.
        mConversationManager.updateDraft(contactType, contactId, contactName, sourceCode, sourceId, groupMsgId, draftText);
    }

    //*******************************start临时消息***********************
    /**
     * 添加正在发送中的消息
     * @param clientId
     */
    public void addPendingMsg(String clientId) {
        // Empty ids are ignored, and the map is rebuilt if clear() nulled it.
        if (TextUtils.isEmpty(clientId)) {
            return;
        }
        if (null == msgMap) {
            msgMap = new HashMap<>();
        }
        msgMap.put(clientId, null);
    }

    /**
     * 删除正在发送中的消息
     * @param clientId
     */
    public void removePendingMsg(String clientId) {
        if (TextUtils.isEmpty(clientId)) {
            return;
        }
        // Removing an id that is not pending, or removing after clear(), does nothing.
        if (null != msgMap && msgMap.containsKey(clientId)) {
            msgMap.remove(clientId);
        }
    }

    /**
     * 判断消息是否是正在发送中的消息。
     * @param clientId
     * @return
     */
    public boolean isPendingMsg(String clientId) {
        // False for an empty id or when clear() has nulled the map.
        boolean isPending = false;
        if (TextUtils.isEmpty(clientId)) {
            return false;
        }
        if (null != msgMap && msgMap.containsKey(clientId)) {
            isPending = true;
        }
        return isPending;
    }

    public PushMessageDispatcher getPushMessageDispatcher() {
        if (null == mPushMessageDispatcher) {
            mPushMessageDispatcher = PushMessageDispatcher.getInstance();
        }
        return mPushMessageDispatcher;
    }

    /**
     * 获取发送消息默认参数配置。
     * @param workSpaceId
     * @param receiveId
     * @param currentUserId
     * @param moduleType
     * @param msgType
     * @param specialFlag
     * @param sendType
     * @param msgContent
     * @param displayContent
     * @param mpGroups
     * @return
     */
    public AbstractMsgHis getDefaultMsgBean(String workSpaceId, long receiveId, long currentUserId, String moduleType, String msgType, long specialFlag, long sendType, String msgContent, String displayContent, MpGroups mpGroups) {
        // The concrete record class depends on moduleType; an unknown type returns null and no
        // fields are set.
        AbstractMsgHis abstractMsgHis = getChatMouduleTypeManager().getMsgHisBeanClass(moduleType);
        if (null == abstractMsgHis) {
            return null;
        }
        // The client id is generated from BaseApp.getCurrentUserId(), not from the currentUserId
        // argument, which only sets createdBy and fromId.
        abstractMsgHis.clientId = ClientIdGen.genIdByUserAndPrefix(BaseApp.getCurrentUserId());  //创建客户端ID
        abstractMsgHis.createdBy = currentUserId;          //创建者为当前用户
        abstractMsgHis.fromId = abstractMsgHis.createdBy;
        abstractMsgHis.sendType = sendType;                //发送类型
        abstractMsgHis.sendState = "PENDING";              //发送状态初始值为待发送
        abstractMsgHis.sendDate = TimeUtils.newDate();    //发送时间
        abstractMsgHis.isRead = "N";                                          //未读
        abstractMsgHis.fromType = "USER";
        abstractMsgHis.specialFlag = specialFlag;
        abstractMsgHis.msgType = msgType;                      //消息类型
        abstractMsgHis.moduleType = moduleType;                 //模块类型 单聊，群聊
        abstractMsgHis.displayText = displayContent;            //显示内容 显示在会话列表的简要内容
        abstractMsgHis.messageContent = msgContent;             //消息内容
        // toType is derived from moduleType through the singleton's module type manager.
        abstractMsgHis.toType = VPIMClient.getInstance().getChatMouduleTypeManager().getToType(moduleType);         //发送给谁 用户 群组
        abstractMsgHis.toId = receiveId;
        abstractMsgHis.attribute1 = workSpaceId;
        // Only GROUP messages get a groupId, and it equals the receiver id; the group avatar and
        // name are copied only when mpGroups is given.
        if (!StringUtils.isNullOrEmpty(moduleType) && moduleType.equalsIgnoreCase("GROUP")) {
            abstractMsgHis.groupId = receiveId;
            if (null != mpGroups) {
                abstractMsgHis.groupAvatar = mpGroups.groupAvatar;
                abstractMsgHis.groupName = mpGroups.groupName;
            }
        }
        return abstractMsgHis;
    }

    /**
     * 根据文件地址，生成文件数据对象。
     * @param filePath
     * @param sourceCode
     * @param sourceId
     * @param clientId
     * @param createId
     * @return
     */
    public MpPhysicalFiles getDefaultUploadFile(String filePath, String sourceCode, String sourceId, String clientId, long createId) {
        // Returns null for an empty path, a creator id of 0 or a path with no file behind it;
        // otherwise the record is saved before it is returned.
        if (TextUtils.isEmpty(filePath) || createId == 0) {
            return null;
        }
        File file = new File(filePath);
        if (!file.exists()) {
            return null;
        }
        // The block count comes from BlockReader for the file as it is now, and the size is read
        // right after.
        int blockNo = BlockReader.getBlockCount(file);
        long fileSize = file.length();
        // A client id from the caller is kept; one is generated only when the caller passes an
        // empty id.
        if (TextUtils.isEmpty(clientId)) {
            clientId = ClientIdGen.genIdByUserAndPrefix(BaseApp.getCurrentUserId());
        }
        MpPhysicalFiles mpPhysicalFiles = new MpPhysicalFiles();
        mpPhysicalFiles.setClientId(clientId);
        mpPhysicalFiles.setWorkspaceId(2l);
        mpPhysicalFiles.setAutoUpload("Y");
        mpPhysicalFiles.setBreakPoint("Y");
        mpPhysicalFiles.setFileName(file.getName());
        mpPhysicalFiles.setSourceCode(sourceCode);
        mpPhysicalFiles.setSourceId(sourceId);
        mpPhysicalFiles.setBlockNo(blockNo);
        mpPhysicalFiles.setLocalPath(file.getAbsolutePath());
        mpPhysicalFiles.setFileSize(fileSize);
        mpPhysicalFiles.createdBy = createId;
        // Saved as create-or-update, so calling again with the same record updates it rather than
        // adding a duplicate.
        DAOUtils.saveEntity(mpPhysicalFiles, DBHandlerQueue.OP_CREATE_OR_UPDATE);
        return mpPhysicalFiles;
    }


    //*******************************end临时数据接口************************

    /**
     * 删除群组。
     */
    public void deleteGroup(long groupId, long userId, boolean isOnlySave) {
        // An id of 0 or an unknown group ends the call with nothing changed.
        if (groupId == 0 || userId == 0) {
            return;
        }
        MpGroups mpGroups = DbOperationUtils.getGroupsByGroupId(groupId);
        if (null == mpGroups) {
            return;
        }
        mpGroups.groupStatus = "I";
        DBSyncHandler.push(DBHandlerQueue.OP_UPDATE, mpGroups);
        // The conversation row is deleted, and the list refreshed, only if such a row exists; the
        // group's message history is removed either way.
        MpConversationHis mpConversationHis = DbOperationUtils.getMpConversationHisByCId("GROUP", groupId);
        if (null != mpConversationHis) {
            DBSyncHandler.push(DBHandlerQueue.OP_DELETE, mpConversationHis);
            refreshMessageList();             //刷新列表
        }
        DbOperationUtils.deleteGroupMsgHisById(mpGroups.groupId);

        // The exit is broadcast after the local rows have changed.
        getGroupManager().broadcastGroupExit(mpGroups);

        //删除群设置
        updateContactReceive(groupId, "GROUP", false);
        // Silence and top are reset through the config manager before the stored config for the
        // group is deleted.
        updateContactTop(groupId, "GROUP", false);
        DbOperationUtils.deleteMsgConfig(mpGroups.groupId, "GROUP");

        // When isOnlySave is false, the user's IS_SILENCE preference is set to N and sent to the
        // server. An existing preference is reused, and a client id is generated only if it has
        // none.
        if (!isOnlySave) {
            MpGroupPreference mpGroupPreference = DbOperationUtils.getMpGroupPreference(groupId, "IS_SILENCE", userId);
            if (null == mpGroupPreference) {
                mpGroupPreference = new MpGroupPreference();
            }
            if (StringUtils.isNullOrEmpty(mpGroupPreference.clientId)) {
                mpGroupPreference.clientId = ClientIdGen.genIdByUserAndPrefix(BaseApp.getCurrentUserId());
            }
            mpGroupPreference.preferenceItem = "IS_SILENCE";
            mpGroupPreference.preferenceValue = "N";
            mpGroupPreference.groupId = groupId;
            mpGroupPreference.ownerUserId = userId;

            if (userId == 0 || groupId == 0 || mpGroupPreference == null) {
                return;
            }
            BaseApp.sendRequest(RequestEntryPoint.REQ_GROUPREQUEST_UPDATEUSERPREFERENCES, new Object[]{
                    "userId", userId,
                    "groupId", groupId,
                    "preferences", mpGroupPreference,
                    "clientType", "MOBILE"
            });
        }
    }

    /**
     * 删除联系人以及聊天记录
     */
    public void deleteContact(long contactId) {
        // An id of 0 does nothing. Otherwise the USER conversation row, the silence and top
        // settings, the stored config and the single-chat history are removed, and the list is
        // refreshed only when a row was deleted.
        if (contactId == 0) {
            return;
        }
        MpConversationHis mpConversationHis = DbOperationUtils.getMpConversationHisByCId("USER", contactId);
        if (null != mpConversationHis) {
            DBSyncHandler.push(DBHandlerQueue.OP_DELETE, mpConversationHis);
            refreshMessageList();             //刷新列表
        }
        updateContactReceive(contactId, "USER", false);
        updateContactTop(contactId, "USER", false);
        DbOperationUtils.deleteMsgConfig(contactId, "USER");
        DbOperationUtils.deleteSingleMsgHisById(contactId);
    }

    /**
     * 删除应用以及聊天记录
     */
    public void deleteAppHis(long msgId) {
        // msgId selects the app history row. The conversation, service-number messages, config and
        // service menu are then removed by that row's appId. Nothing happens when no row matches.
        if (msgId == 0) {
            return;
        }
        MpAppHisV mpAppHisV = DbOperationUtils.getMpAppHisVByHisId(msgId);
        if (null != mpAppHisV) {
            DBSyncHandler.push(DBHandlerQueue.OP_DELETE, mpAppHisV);
            MpConversationHis mpConversationHis = DbOperationUtils.getMpConversationHisByCId("PUBLICNO", mpAppHisV.appId);
            if (null != mpConversationHis) {
                DBSyncHandler.push(DBHandlerQueue.OP_DELETE, mpConversationHis);
                getInstance().refreshMessageList();             //刷新列表
            }
            DbOperationUtils.deleteSvrNoMsgHisById(mpAppHisV.appId);
            DbOperationUtils.deleteMsgConfig(mpAppHisV.appId, "PUBLICNO");
            DbOperationUtils.deleteServiceMenu(mpAppHisV.appId);
        }
    }

    public CircleMsgTypeManager getCircleMsgTypeManager() {
        // Created and initialised once, then cached, unlike getChatMsgTypeManager; clear() does
        // not reset this field.
        if (null == mCircleMsgTypeManager) {
            mCircleMsgTypeManager = new CircleMsgTypeManager();
            mCircleMsgTypeManager.initDefaultItem();
        }
        return mCircleMsgTypeManager;
    }

}
