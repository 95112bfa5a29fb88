package com.dorlaria.chat.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.AbstractMsgHis;
import com.dorlaria.beans.gen.MpConversationHis;
import com.dorlaria.beans.gen.MpGroups;
import com.dorlaria.beans.gen.MpPhysicalFiles;
import com.dorlaria.chat.bean.MsgCallBackEvent;
import com.dorlaria.chat.interfaces.IITBAddMsgListener;
import com.dorlaria.chat.interfaces.IMsgTypeCallBack;
import com.dorlaria.chat.keyboard.bean.ITBActivityInfo;
import com.dorlaria.chat.keyboard.weight.ITBLayout;
import com.dorlaria.chat.manager.ChatHisManager;
import com.dorlaria.chat.manager.ChatMsgUploadManager;
import com.dorlaria.chat.manager.VPIMClient;
import com.dorlaria.chat.util.DbOperationUtils;
import com.dorlaria.contact.beans.SelectedModel;
import com.dorlaria.db.ClientIdGen;
import com.dorlaria.file.FilePathConstants;
import com.dorlaria.file.FileUtils;
import com.dorlaria.file.UploadQueueMgr;
import com.dorlaria.utils.CollectionUtils;
import com.dorlaria.utils.ImageLoaderUtils;
import com.dorlaria.utils.MsgNoticeUtil;
import com.dorlaria.utils.StringUtils;
import com.j256.ormlite.stmt.UpdateBuilder;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 聊天页面（单聊、群聊、公众号）共用的逻辑：发送消息、消息回调、加载与已读、草稿、推送消息处理。
 * 与 AbstractChatActivity 同包，直接使用它的受保护成员。
 */
class ChatActivityHelper implements IITBAddMsgListener, IMsgTypeCallBack {

    private final AbstractChatActivity act;
    private final String moduleType;
    private final String contactType;
    /** 群聊时的群信息，用于生成消息 */
    MpGroups mpGroups;

    ChatActivityHelper(AbstractChatActivity act, String moduleType, String contactType) {
        this.act = act;
        this.moduleType = moduleType;
        this.contactType = contactType;
    }

    /**
     * 初始化会话：输入框、发送按钮、语音、草稿，并加载消息
     */
    void init() {
        if (act.adapter != null) {
            act.adapter = null;
            act.recyclerView.setAdapter(null);
        }
        act.isFirstLoad = true;
        act.msgTypeCallBack = this;
        act.dataManager = new ChatHisManager(moduleType, act.chatActivityId, act);

        act.mITBLayout.setITBActivityInfo(new ITBActivityInfo(moduleType, act.chatActivityId));
        act.mITBLayout.setITBAddMsgListener(this);
        act.mITBLayout.setRecordListener(recordListener);
        act.getSendBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText();
            }
        });

        String draft = VPIMClient.getInstance().getDraft(contactType, act.chatActivityId);
        if (!TextUtils.isEmpty(draft)) {
            act.getEditText().setText(draft);
            act.getEditText().setSelection(draft.length());
        }

        if (!StringUtils.isNullOrEmpty(act.appointedClientId)) {
            act.dataManager.loadAppointedClientId(act.appointedClientId);
        } else {
            act.dataManager.loadFirstMsgHis();
        }
        MsgNoticeUtil.cancelNoticication(act.chatActivityId);
    }

    /**
     * 保存输入框里未发送的内容为草稿
     */
    void saveDraft(String contactName, String contactAvatar) {
        if (act.mITBLayout == null || act.chatActivityId == 0) {
            return;
        }
        String text = act.getEditText().getText().toString();
        if (TextUtils.isEmpty(contactName)) {
            MpConversationHis his = DbOperationUtils.getMpConversationHisByCId(contactType, act.chatActivityId);
            contactName = his != null ? his.contactName : null;
        }
        VPIMClient.getInstance().updateDraft(contactType, act.chatActivityId, text, contactAvatar, moduleType, 0, contactName);
    }

    protected void sendText() {
        String text = act.getEditText().getText().toString();
        if (text.trim().length() == 0) {
            return;
        }
        boolean emoji = BaseApp.getInstance().getEmojiManager().isEmoji(text);
        if (sendMsgListener(act.chatActivityId, BaseApp.getCurrentUserId(), moduleType, "TEXT", emoji ? 2L : 0L, 3L, text, text) != null) {
            act.getEditText().setText("");
        }
    }

    protected AbstractMsgHis newMsg(long toId, long userId, String moduleType, String msgType, long specialFlag, long sendType, String content, String display) {
        AbstractMsgHis msg = VPIMClient.getInstance().getDefaultMsgBean(null, toId, userId, moduleType, msgType, specialFlag, sendType, content, display, mpGroups);
        if (msg != null && mpGroups == null && "GROUP".equalsIgnoreCase(moduleType)) {
            msg.groupName = act.title;
        }
        return msg;
    }

    /**
     * 参数顺序与 VPIMClient.getDefaultMsgBean 一致：接收者、发送者、模块、消息类型、特殊标识、发送类型、内容、显示内容
     */
    @Override
    public AbstractMsgHis sendMsgListener(long toId, long userId, String moduleType, String msgType, long specialFlag, long sendType, String content, String display) {
        AbstractMsgHis msg = newMsg(toId, userId, moduleType, msgType, specialFlag, sendType, content, display);
        if (msg == null) {
            return null;
        }
        act.sendMessage(msg);
        VPIMClient.getInstance().updateConversionDate(msg);
        return msg;
    }

    /**
     * 先在本地显示的消息（图片、文件等），文件上传完成后由 UploadFileMsgManager 发送
     */
    @Override
    public AbstractMsgHis sendLocalMsgListener(String localId, long toId, long userId, String moduleType, String msgType, long specialFlag, long sendType, String content, String display) {
        AbstractMsgHis msg = newMsg(toId, userId, moduleType, msgType, specialFlag, sendType, content, display);
        if (msg == null) {
            return null;
        }
        if (!TextUtils.isEmpty(localId)) {
            msg.clientId = localId;
        }
        VPIMClient.getInstance().addPendingMsg(msg.clientId);
        BaseApp.getInstance().getUploadFileReceiveManager().addFileMsgInfo(msg.clientId, msg, moduleType);
        act.addNewMsg(msg);
        VPIMClient.getInstance().updateConversionDate(msg);
        return msg;
    }

    @Override
    public void updateMsgListener(AbstractMsgHis abstractMsgHis) {
        act.refreshMsg(abstractMsgHis);
    }

    /**
     * 把文件放入上传队列，返回与之关联的消息
     */
    @Override
    public AbstractMsgHis uploadFile(MpPhysicalFiles file) {
        if (file == null) {
            return null;
        }
        UploadQueueMgr.getIntance().addPendingFile(file);
        return findMsg(file.clientId);
    }

    private AbstractMsgHis findMsg(String clientId) {
        if (clientId == null || act.msgHisList == null) {
            return null;
        }
        for (Object object : act.msgHisList) {
            if (object instanceof AbstractMsgHis && clientId.equals(((AbstractMsgHis) object).clientId)) {
                return (AbstractMsgHis) object;
            }
        }
        return null;
    }

    /**
     * 语音录完：生成上传文件，显示语音消息并上传
     */
    protected ITBLayout.OnRecordListener recordListener = new ITBLayout.OnRecordListener() {
        @Override
        public Map<String, Object> onRecordFinishWithoutEncode(String filePath, final int time) {
            String fileClientId = ClientIdGen.genIdByUserAndPrefix(BaseApp.getCurrentUserId());
            VPIMClient.getInstance().getChatMsgUploadManager().uploadRecodeFile(filePath, fileClientId, new ChatMsgUploadManager.IUploadRecodeFileListener() {
                @Override
                public void disposeMpPhysicalFiles(MpPhysicalFiles files) {
                    if (files == null) {
                        return;
                    }
                    try {
                        JSONObject content = new JSONObject();
                        content.put("clientId", files.clientId);
                        content.put("duration", time);
                        content.put("webPath", files.localPath);
                        sendLocalMsgListener(files.clientId, act.chatActivityId, BaseApp.getCurrentUserId(), moduleType, "VOICE", 0L, 3L,
                                content.toString(), act.getString(R.string.input_display_voice));
                        uploadFile(files);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            return null;
        }

        @Override
        public void onRecordEncodeFinish(String filePath, int time, Map<String, Object> result) {
        }
    };

    /*---------------- 消息加载回调 ----------------*/

    void onLoadHisMsgFinish(List<AbstractMsgHis> list) {
        act.addMoreHisMsg(list);
        act.setHasMoreHis(act.dataManager.isHasMoreHis());
        if (act.isFirstLoad) {
            act.isFirstLoad = false;
            act.updateMessageAsRead();
        }
    }

    void onLoadNewMsgFinish(List<AbstractMsgHis> list) {
        act.addNewMsg(list);
    }

    /*---------------- 已读 ----------------*/

    /**
     * 把本会话里别人发来的未读消息置为已读，并告诉服务端读到哪一条
     */
    void updateMessageAsRead() {
        Class cls = VPIMClient.getInstance().getChatMouduleTypeManager().getMouduleClass(moduleType);
        if (cls == null || act.chatActivityId == 0) {
            return;
        }
        long userId = BaseApp.getCurrentUserId();
        int count = 0;
        try {
            UpdateBuilder builder = BaseApp.getDao(cls).updateBuilder();
            builder.updateColumnValue("IS_READ", "Y");
            if ("GROUP".equalsIgnoreCase(moduleType)) {
                builder.where().eq("GROUP_ID", act.chatActivityId).and().eq("IS_READ", "N");
            } else {
                builder.where().eq("FROM_ID", act.chatActivityId).and().eq("TO_ID", userId).and().eq("IS_READ", "N");
            }
            count = builder.update();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (count > 0) {
            long lastMsgId = 0;
            for (Object object : act.msgHisList) {
                if (object instanceof AbstractMsgHis && ((AbstractMsgHis) object).msgId > lastMsgId) {
                    lastMsgId = ((AbstractMsgHis) object).msgId;
                }
            }
            VPIMClient.getInstance().getMsgRequestManager().setReadFlag(lastMsgId, userId, "MOBILE", moduleType, act.chatActivityId);
            VPIMClient.getInstance().refreshMessageList();
        }
    }

    /*---------------- 推送与发送结果 ----------------*/

    /**
     * 收到本会话的新消息：已显示的（自己发出的）替换，其余追加；撤回消息移除原消息
     */
    boolean handlePushMsg(String action, List msgs) {
        if (!moduleType.equalsIgnoreCase(action) || msgs == null || msgs.isEmpty()) {
            return false;
        }
        List<AbstractMsgHis> newList = new ArrayList<>();
        for (Object object : msgs) {
            if (!(object instanceof AbstractMsgHis)) {
                continue;
            }
            AbstractMsgHis msg = (AbstractMsgHis) object;
            if (VPIMClient.getInstance().getChatMouduleTypeManager().getContactId(msg) != act.chatActivityId) {
                continue;
            }
            if ("WITHDRAWAL".equalsIgnoreCase(msg.msgType)) {
                removeRevoked(msg.sourceId);
            }
            if (act.isVisiable) {
                msg.isRead = "Y";
            }
            if (findMsg(msg.clientId) != null) {
                act.refreshMsg(msg);
            } else {
                newList.add(msg);
            }
        }
        if (newList.isEmpty()) {
            return true;
        }
        act.addNewMsg(newList);
        if (act.isVisiable) {
            act.updateMessageAsRead();
        }
        return true;
    }

    private void removeRevoked(String sourceId) {
        if (StringUtils.isNullOrEmpty(sourceId) || act.msgHisList == null) {
            return;
        }
        for (int i = 0; i < act.msgHisList.size(); i++) {
            Object object = act.msgHisList.get(i);
            if (object instanceof AbstractMsgHis && sourceId.equals(String.valueOf(((AbstractMsgHis) object).msgId))) {
                act.msgHisList.remove(i);
                if (act.adapter != null) {
                    act.adapter.notifyItemRemoved(i);
                }
                break;
            }
        }
    }

    /**
     * 发送结果：更新消息状态
     */
    void onMsgCallBack(MsgCallBackEvent event) {
        AbstractMsgHis his = event == null ? null : event.getMsgHis();
        if (his == null || !moduleType.equalsIgnoreCase(his.moduleType) || findMsg(his.clientId) == null) {
            return;
        }
        act.checkSendMsgState(his);
        VPIMClient.getInstance().updateConversionDate(his);
        if ("E".equals(event.getCallBackResult()) && !TextUtils.isEmpty(event.getMsg())) {
            Toast.makeText(act, event.getMsg(), Toast.LENGTH_SHORT).show();
        }
    }

    /*---------------- 文件上传 ----------------*/

    /**
     * 上传失败：消息已由 UploadFileMsgManager 标记为失败，刷新显示
     */
    void onUploadMsgFailListener(String errorMsg, AbstractMsgHis msgHis) {
        if (msgHis == null || findMsg(msgHis.clientId) == null) {
            return;
        }
        act.refreshMsg(msgHis);
        if (!TextUtils.isEmpty(errorMsg)) {
            Toast.makeText(act, errorMsg, Toast.LENGTH_SHORT).show();
        }
    }

    /*---------------- IMsgTypeCallBack ----------------*/

    /**
     * 重发：文件类消息（图片、语音、视频、文件、位置）由消息行自己重新上传，这里只更新状态；其余直接重新发送
     */
    @Override
    public void onReSendClickListener(AbstractMsgHis msg) {
        if (msg == null) {
            return;
        }
        msg.sendState = "PENDING";
        act.refreshMsg(msg);
        if (FILE_MSG_TYPES.contains(msg.msgType == null ? "" : msg.msgType.toUpperCase())) {
            return;
        }
        VPIMClient.getInstance().addPendingMsg(msg.clientId);
        VPIMClient.getInstance().getMsgRequestManager().sendMessage(msg, BaseApp.getCurrentUserId(), msg.clientId);
    }

    private static final List<String> FILE_MSG_TYPES = java.util.Arrays.asList("IMAGE", "VOICE", "VIDEO", "FILE", "LOCATION");

    /**
     * 长按头像：群聊时在输入框里 @ 该成员
     */
    @Override
    public void onAvatarLongClickListener(AbstractMsgHis msg) {
        if (msg == null || !"GROUP".equalsIgnoreCase(moduleType) || msg.fromId == BaseApp.getCurrentUserId()) {
            return;
        }
        String name = BaseApp.getInstance().getUserInfoManager().getName(msg.fromId);
        if (!TextUtils.isEmpty(name)) {
            act.getEditText().getText().insert(act.getEditText().getSelectionStart(), "@" + name + " ");
        }
    }

    /**
     * 转发：选择联系人后在 onActivityResult 中发送
     */
    @Override
    public void onForwardMsgClickListener(AbstractMsgHis msg) {
        act.forwardMsg = msg;
        BaseApp.getInstance().getSelectContactManager().forwardMsg(act, act.REQUESTCODE_FORWORD_MSG);
    }

    /**
     * 处理转发选择结果；不是转发请求时返回 false
     */
    boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != act.REQUESTCODE_FORWORD_MSG) {
            return false;
        }
        if (resultCode == Activity.RESULT_OK && data != null && act.forwardMsg != null) {
            List<SelectedModel> selected = (List<SelectedModel>) data.getSerializableExtra("contact");
            if (selected != null && !selected.isEmpty()) {
                VPIMClient.getInstance().getMsgRequestManager().forwardMsg(act.forwardMsg.msgId, BaseApp.getCurrentUserId(), act.forwardMsg.moduleType, selected);
            }
        }
        act.forwardMsg = null;
        return true;
    }

    @Override
    public void onDeleteMsgHis(AbstractMsgHis msg) {
        if (msg == null) {
            return;
        }
        if (msg.msgId > 0) {
            DbOperationUtils.deleteMsgHis(msg, msg.msgId);
        } else {
            try {
                BaseApp.getDao(msg.getClass()).delete(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        int index = act.msgHisList.indexOf(msg);
        if (index >= 0) {
            act.msgHisList.remove(index);
            act.adapter.notifyItemRemoved(index);
        }
        VPIMClient.getInstance().refreshMessageList();
    }

    @Override
    public void onRevokeMessageClickListener(AbstractMsgHis msg) {
        if (msg != null) {
            VPIMClient.getInstance().getMsgRequestManager().revokeMessage(msg.msgId, BaseApp.getCurrentUserId(), msg.moduleType);
        }
    }

    /**
     * 保存图片消息到本地图片目录
     */
    @Override
    public void onSaveImageClickListener(AbstractMsgHis msg) {
        String path = msg == null ? null : act.getHisWebPath(msg);
        if (StringUtils.isNullOrEmpty(path)) {
            return;
        }
        ImageLoaderUtils.loadImageWithSimpleTarget(act, path, new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                String imgPath = FileUtils.saveBitmapToFile(FilePathConstants.APP_IMAGE_ROOT_PATH, resource, "IMG_" + System.currentTimeMillis() + ".jpg");
                Toast.makeText(act, StringUtils.isNullOrEmpty(imgPath) ? act.getString(R.string.save_fail) : act.getString(R.string.save_success, imgPath), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onCollectClickListener(AbstractMsgHis msg) {
        if (msg != null) {
            CollectionUtils.collectMsg(msg, act);
        }
    }
}
