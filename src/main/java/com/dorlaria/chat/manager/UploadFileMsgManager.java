/*
 * Ties chat messages to the file uploads they wait on, keyed by the file's clientId, and turns
 * upload events into message sends, state changes and listener callbacks. EventBus delivers
 * UploadNotifyEvent on the main thread, and onEventMainThread routes each event by type to the
 * progress, completion or failure handler. A binding must be added with addFileMsgInfo before its
 * events arrive, because events for clientIds with no binding are ignored. On completion, the
 * file's web path is written into the message JSON, the message is sent and the binding is
 * removed. A video message first waits for its thumbnail upload, which then queues the video
 * upload.
 */
package com.dorlaria.chat.manager;

import android.text.TextUtils;

import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.AbstractMsgHis;
import com.dorlaria.beans.gen.MpPhysicalFiles;
import com.dorlaria.chat.util.DbOperationUtils;
import com.dorlaria.file.UploadNotifyEvent;
import com.dorlaria.file.UploadQueueMgr;
import com.dorlaria.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @see 文件上传服务
 */
public class UploadFileMsgManager {
    /*
     * 上传文件的clientId
     * 文件上传是以文件的clientId为标记，过程到最终文件上传状态通过事件将文件状态回执；
     * 此类是根据需要来监听相关事件，因此需要先建立起文件clientId与msgHis的相关绑定关系
     * */
    private Map<String, FileMsgBean> mapFile = new HashMap<>();
    /**
     * Registered listeners in registration order, kept without duplicates by identity; progress
     * and failure callbacks walk this list in order.
     */
    private List<IUploadStatusListener> listUploadListener = new ArrayList<>();

    public UploadFileMsgManager() {
        // Registration happens in the constructor, so events reach an instance as soon as it
        // exists.
        EventBus.getDefault().register(this);
    }

    /**
     * 上传文件发送消息
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UploadNotifyEvent event) {
        // Event types are matched case-insensitively, and progress and failure each accept two
        // names; any other type is dropped here.
        String eventType = event.eventType;
        if ("com.sie.mp.file.upload.updateProgress".equalsIgnoreCase(eventType)
                || "PROGRESS".equalsIgnoreCase(eventType)) {//------进度事件
            disposeMsgProgress(event);
        } else if ("com.sie.mp.file.upload.complete".equalsIgnoreCase(eventType)) {//------完成
            disposeMsg(event);
        } else if ("com.sie.mp.file.upload.exception".equalsIgnoreCase(eventType)
                || "ERROR".equalsIgnoreCase(eventType)) {//------失败
            notifyFileErrorEvent(event);
        }
    }

    /**
     * A failed chat video thumbnail fails both the thumbnail binding and the video binding named
     * by videoClientId in the message JSON. Every other failure goes straight to notifyFileError
     * with the event's clientId.
     */
    public void notifyFileErrorEvent(UploadNotifyEvent event) {
        String clientId = event.clientId;
        String msg = event.msg;
        if (event != null && !TextUtils.isEmpty(event.sourceCode) && event.sourceCode.equals("CHAT")
                && "VIDEOTHUMBNAIL".equalsIgnoreCase(event.sourceId)) {
            // The thumbnail's file record supplies the clientId that is used as the map key.
            MpPhysicalFiles files = DbOperationUtils.getMpPhysicalFilesByClientId(event.clientId);
            if (files != null) {
                try {
                    if (mapFile != null && mapFile.containsKey(files.getClientId())) {
                        AbstractMsgHis msgHis = mapFile.get(files.getClientId()).getMsgHis();
                        JSONObject jsonObject = new JSONObject(msgHis.messageContent);
                        // If the message content has no videoClientId, getString throws, the
                        // exception is swallowed, and the plain failure path at the end runs
                        // instead.
                        String videoClientId = jsonObject.getString("videoClientId");
                        MpPhysicalFiles video = DbOperationUtils.getMpPhysicalFilesByClientId(videoClientId);
                        // notifyFileError removes the thumbnail binding here, so msgHis must
                        // already be read out of the map before this call.
                        notifyFileError(event.clientId, msg);
                        // The video binding is marked failed and removed as well; a video that was
                        // never bound is skipped by the map check in notifyFileError.
                        notifyFileError(videoClientId, msg);

                        if (listUploadListener != null && listUploadListener.size() > 0) {
                            for (int i = 0; i < listUploadListener.size(); i++) {
                                // After both bindings are gone, listeners get the thumbnail
                                // message once more, keyed by the message's own clientId rather
                                // than the file's, with attribute1 cleared.
                                msgHis.attribute1 = null;
                                msgHis.sendState = "ERROR";
                                listUploadListener.get(i).onUploadMsgFailListener(msgHis.clientId, msg, msgHis);

                            }
                        }
                        // Returning here keeps the final notifyFileError from firing a second time
                        // for the thumbnail.
                        return;
                    }
                } catch (Exception e) {

                }
            }
        }
        // Reached for non-thumbnail failures, and for thumbnails whose file record or binding is
        // missing.
        notifyFileError(clientId, msg);
    }

    /**
     * 文件上传失败，标记消息为失败并通知监听
     *
     * @param clientId
     * @param msg
     */
    public void notifyFileError(String clientId, String msg) {
        // Ids without a binding are ignored, so once the first failure removes the binding, a
        // repeated failure does nothing.
        if (mapFile != null && mapFile.containsKey(clientId)) {
            AbstractMsgHis msgHis = mapFile.get(clientId).getMsgHis();
            // The ERROR state is persisted before any listener is told.
            VPIMClient.getInstance().getMsgRequestManager().saveMsgState(msgHis, "ERROR");
            if (listUploadListener != null && listUploadListener.size() > 0) {
                for (int i = 0; i < listUploadListener.size(); i++) {
                    msgHis.attribute1 = null;
                    msgHis.sendState = "ERROR";
                    // Here the listener receives the file clientId, whereas notifyFileProgress
                    // passes the message clientId.
                    listUploadListener.get(i).onUploadMsgFailListener(clientId, msg, msgHis);

                }
            }
            // The binding is dropped last; afterwards isUploading returns false and
            // getUploadProgress returns 0.
            removeFileMsgInfo(clientId);
        }
    }

    /**
     * Marks the bound message PENDING and forwards the percentage to every listener; the stored
     * progress is set by the caller.
     */
    public void notifyFileProgress(String clientId, int progress) {
        if (mapFile != null && mapFile.containsKey(clientId)) {
            AbstractMsgHis msg = mapFile.get(clientId).getMsgHis();
            if (listUploadListener != null && listUploadListener.size() > 0) {
                for (int i = 0; i < listUploadListener.size(); i++) {
                    msg.sendState = "PENDING";
                    listUploadListener.get(i).onUploadProgressListener(msg.clientId, msg, progress);
                }
            }
        }
    }

    /**
     * Compares by reference, not equals, so two equal but distinct listener objects can both be
     * registered.
     */
    private boolean uploadRegisted(Object object) {
        for (IUploadStatusListener receiver : listUploadListener) {
            if (receiver == object) {
                return true;
            }
        }
        return false;
    }

    /**
     * 注册监听
     *
     * @param listener
     */
    public void registerUploadReceiver(IUploadStatusListener listener) {
        if (!uploadRegisted(listener)) {
            listUploadListener.add(listener);
        }
    }

    /**
     * 取消注册监听
     *
     * @param listener
     */
    public void unregisterUploadReceiver(IUploadStatusListener listener) {
        // Removes entries that are the same object as the given listener.
        for (int i = 0; i < listUploadListener.size(); i++) {
            if (listUploadListener.get(i) == listener) {
                listUploadListener.remove(i);
            }
        }
    }

    /**
     * 处理消息
     *
     * @param event
     */
    public void disposeMsg(UploadNotifyEvent event) {
        // Only events whose sourceCode is exactly CHAT are handled.
        if (event == null || TextUtils.isEmpty(event.sourceCode) || !event.sourceCode.equals("CHAT")) {
            return;
        }
        // The type is checked again because this public method can also be called directly.
        if ("com.sie.mp.file.upload.complete".equalsIgnoreCase(event.eventType)) {//------完成
            MpPhysicalFiles files = DbOperationUtils.getMpPhysicalFilesByClientId(event.clientId);
            // A file record without a webPath is treated as a failed upload.
            if (files != null && !StringUtils.isNullOrEmpty(files.webPath)) {
                try {
                    if (mapFile != null && mapFile.containsKey(files.getClientId())) {
                        AbstractMsgHis msg = mapFile.get(files.getClientId()).getMsgHis();
                        JSONObject jsonObject = new JSONObject(msg.messageContent);
                        // The sourceId picks the JSON key for the web path: LOCTION uses
                        // imagePath, IMAGE/FILE/VOICE use webPath, and VIDEO uses videoWebPath;
                        // each of these sends the message. Any other sourceId keeps the binding
                        // and sends nothing.
                        if ("LOCTION".equalsIgnoreCase(event.sourceId)) {
                            jsonObject.put("imagePath", files.getWebPath());
                            sendMsg(msg, jsonObject, files);
                        } else if ("IMAGE".equalsIgnoreCase(event.sourceId)
                                || "FILE".equalsIgnoreCase(event.sourceId)
                                || "VOICE".equalsIgnoreCase(event.sourceId)) {
                            jsonObject.put("webPath", files.getWebPath());
                            sendMsg(msg, jsonObject, files);
                        } else if ("VIDEOTHUMBNAIL".equalsIgnoreCase(event.sourceId)) {
                            // Thumbnail completion sends nothing; it stores the thumbnail path and
                            // hands off to the video upload.
                            jsonObject.put("thumbnailWebPath", files.getWebPath());
                            String videoClientId = jsonObject.getString("videoClientId");
                            MpPhysicalFiles videoFiles = DbOperationUtils.getMpPhysicalFilesByClientId(videoClientId);
                            //把视频加入等待队列
                            UploadQueueMgr.getIntance().addPendingFile(videoFiles);
                            if (msg != null && videoFiles != null) {
                                msg.messageContent = jsonObject.toString();
                                // While the video uploads, attribute1 points at the video's
                                // clientId; sendMsg and the failure paths clear it.
                                msg.attribute1 = videoFiles.clientId;
                                // The video binding may hold a separate message object, so it
                                // receives the same content and attribute1.
                                FileMsgBean bean = mapFile.get(videoClientId);
                                if (bean != null) {
                                    AbstractMsgHis videoMsg = bean.getMsgHis();
                                    if (videoMsg != null) {
                                        videoMsg.attribute1 = videoClientId;
                                        videoMsg.messageContent = jsonObject.toString();
                                    }
                                }
                            }
                            msg.messageContent = jsonObject.toString();
                            // Only the thumbnail binding is removed; the video binding stays and
                            // drives the eventual send.
                            removeFileMsgInfo(files.getClientId());
                        } else if ("VIDEO".equalsIgnoreCase(event.sourceId)) {
                            jsonObject.put("videoWebPath", files.getWebPath());
                            sendMsg(msg, jsonObject, files);
                        }
                    }
                } catch (JSONException e) {
                    // On a JSON error the binding is left in place, so the message is neither sent
                    // nor failed.
                    e.printStackTrace();
                }
            } else {
                // The event's msg is passed on as the error text.
                notifyFileError(event.clientId, event.msg);
            }
        }
    }

    /**
     * 更新消息进度
     *
     * @param event
     */
    public void disposeMsgProgress(UploadNotifyEvent event) {
        if (event == null || TextUtils.isEmpty(event.sourceCode) || !event.sourceCode.equals("CHAT")) {
            return;
        }
        if ("com.sie.mp.file.upload.updateProgress".equalsIgnoreCase(event.eventType)
                || "PROGRESS".equalsIgnoreCase(event.eventType)) {//------进度事件
            if (mapFile != null && mapFile.containsKey(event.clientId)) {
                // Thumbnail progress is suppressed, so a video message reports only its video's
                // progress.
                if ("VIDEOTHUMBNAIL".equalsIgnoreCase(event.sourceId)) {
                    return;
                }
                FileMsgBean bean = mapFile.get(event.clientId);
                // Multiplying by 100L forces long arithmetic, so large sizes do not overflow
                // before the division. For example, 512000 of 2048000 gives 51200000 / 2048000 =
                // 25, and a zero total gives 0.
                int progerss = event.totalSize == 0 ? 0 : (int) ((event.uploadSize * 100L) / event.totalSize);
                if (bean != null) {
                    bean.setProgress(progerss);
                }
                notifyFileProgress(event.clientId, progerss);
            }
        }
    }

    /**
     * Writes the final JSON into the message, clears attribute1, sends the message as the current
     * user, then removes the file's binding.
     */
    protected void sendMsg(AbstractMsgHis msg, JSONObject jsonObject, MpPhysicalFiles files) {
        if (msg != null && jsonObject != null && files != null) {
            if (msg != null) {
                msg.messageContent = jsonObject.toString();
                msg.attribute1 = null;
            }
            VPIMClient.getInstance().getMsgRequestManager().sendMessage(msg, BaseApp.getCurrentUserId(), msg.clientId);
            removeFileMsgInfo(files.getClientId());
        }
    }

    /**
     * 增加文件与消息的关联
     *
     * @param fileClientId
     * @param msg
     */
    public void addFileMsgInfo(String fileClientId, AbstractMsgHis msg, String moduleType) {
        // The binding is silently skipped unless all three inputs are present. Adding the same
        // fileClientId again replaces the earlier binding and resets its progress to 0.
        if (!TextUtils.isEmpty(fileClientId)
                && !TextUtils.isEmpty(moduleType)
                && msg != null) {
            if (mapFile == null) {
                mapFile = new HashMap<>();
            }
            FileMsgBean bean = new FileMsgBean();
            bean.setFileClientId(fileClientId);
            bean.setMsgHis(msg);
            bean.setModuleType(moduleType);
            mapFile.put(fileClientId, bean);
        }
    }

    /**
     * 移除文件与消息的关联
     *
     * @param fileClientId
     */
    public void removeFileMsgInfo(String fileClientId) {
        if (TextUtils.isEmpty(fileClientId)) {
            return;
        }
        if (mapFile != null && mapFile.containsKey(fileClientId)) {
            mapFile.remove(fileClientId);
        }
    }

    /**
     * 是否还在上传中
     *
     * @param imgClientId
     * @return
     */
    public boolean isUploading(String imgClientId) {
        // "Uploading" means a binding exists, from addFileMsgInfo until send, failure or thumbnail
        // completion removes it.
        if (StringUtils.isNullOrEmpty(imgClientId)) {
            return false;
        }
        return mapFile != null && mapFile.containsKey(imgClientId);
    }

    /**
     * 获取进度
     *
     * @param imgClientId
     * @return
     */
    public int getUploadProgress(String imgClientId) {
        // Unknown or empty ids report 0, the same as an upload that has just started.
        if (StringUtils.isNullOrEmpty(imgClientId)) {
            return 0;
        }
        if (mapFile != null && mapFile.containsKey(imgClientId)) {
            FileMsgBean bean = mapFile.get(imgClientId);
            if (bean != null) {
                return bean.getProgress();
            }
        }
        return 0;
    }

    /**
     * One file-to-message binding; progress holds the last percentage computed in
     * disposeMsgProgress.
     */
    class FileMsgBean {
        /**
         * 同附件数据库中clientId，关联附件表网络地址，本地地址
         */
        String fileClientId;
        /**
         * 消息对象
         */
        AbstractMsgHis msgHis;
        /**
         * 模块类型
         */
        String moduleType;
        /**
         * 进度
         */
        int progress;

        public String getFileClientId() {
            return fileClientId;
        }

        public void setFileClientId(String fileClientId) {
            this.fileClientId = fileClientId;
        }

        public AbstractMsgHis getMsgHis() {
            return msgHis;
        }

        public void setMsgHis(AbstractMsgHis msgHis) {
            this.msgHis = msgHis;
        }

        public String getModuleType() {
            return moduleType;
        }

        public void setModuleType(String moduleType) {
            this.moduleType = moduleType;
        }

        public int getProgress() {
            return progress;
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }
    }

    /**
     * 上传文件的监听
     */
    public interface IUploadStatusListener {
        /**
         * 文件上传完成回调
         *
         * @param fileClientId
         * @param msgHis
         */
        void onUploadMsgSuccessListener(String fileClientId, AbstractMsgHis msgHis);

        /**
         * 文件上传失败回调
         *
         * @param fileClientId
         * @param errorMsg
         * @param msgHis
         */
        void onUploadMsgFailListener(String fileClientId, String errorMsg, AbstractMsgHis msgHis);

        /**
         * 文件上传进度
         *
         * @param fileClientId
         * @param msgHis
         * @param progress
         */
        void onUploadProgressListener(String fileClientId, AbstractMsgHis msgHis, int progress);
    }
}
