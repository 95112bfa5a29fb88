/*
 * Renders file messages in a chat RecyclerView row, picking a left or right layout by sender, and
 * shows each file's name, size, type icon and download or upload state. onBindViewHolder parses
 * the message's JSON content and derives a download key and a local file name from the file name
 * and the two client ids. It then checks the database record, the local folders and the
 * DownloadManager to choose the state label and progress bar. Rows that may receive progress are
 * recorded in two lists of holder entries, which the download callback and the upload listener
 * search by tag to update the matching row; both are registered in onCreate and removed in
 * onDestroy. Taps open ChatFileDetailActivity, and the state icon queues the file for upload
 * again.
 */
package com.dorlaria.chat.msgtype;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlaria.R;
import com.dorlaria.activity.DownloadActivity;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.AbstractMsgHis;
import com.dorlaria.beans.gen.MpPhysicalFiles;
import com.dorlaria.chat.activity.ChatFileDetailActivity;
import com.dorlaria.chat.interfaces.IMsgTypeCallBack;
import com.dorlaria.chat.manager.UploadFileMsgManager;
import com.dorlaria.chat.manager.VPIMClient;
import com.dorlaria.chat.util.DbOperationUtils;
import com.dorlaria.file.FilePathConstants;
import com.dorlaria.file.UploadQueueMgr;
import com.dorlaria.mutildownload.DownloadException;
import com.dorlaria.mutildownload.DownloadInfo;
import com.dorlaria.mutildownload.DownloadManager;
import com.dorlaria.mutildownload.interfaces.DownLoadCallBack;
import com.dorlaria.utils.ImageLoaderUtils;
import com.dorlaria.utils.StringUtils;
import com.dorlaria.widget.ProgressImage;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves many recycled rows, so the two lists below map holders to download keys and
 * upload tags, and callbacks update only the row currently registered for a tag.
 */
public class ChatFileView extends AbstractMsgChatItem {

    /**
     * Each entry pairs a download key with the holder registered for it. addDownLoadCallBack keeps
     * at most one entry per holder, and entries leave the list only through cleanDownLoadCallBack
     * when that holder is bound again.
     */
    List<DownloadBean> downLoadCallBackList = new ArrayList<>();
    /**
     * Each entry pairs a message clientId with the holder showing its upload. An entry is replaced
     * when the same tag is added again, and removed on upload success or failure or when its
     * holder is bound again.
     */
    List<UploadBean> uploadStatusListenerList = new ArrayList<>();

    /**
     * Receives upload events from the manager registered in onCreate. Each handler ignores an
     * empty tag, a null message or a tag with no entry, and acts only on the first entry whose tag
     * equals the event tag ignoring case.
     */
    UploadFileMsgManager.IUploadStatusListener uploadStatusListener = new UploadFileMsgManager.IUploadStatusListener() {
        @Override
        public void onUploadProgressListener(String tag, AbstractMsgHis message, int progress) {
            if (StringUtils.isNullOrEmpty(tag) || message == null || uploadStatusListenerList == null) {
                return;
            }
            for (int i = 0; i < uploadStatusListenerList.size(); i++) {
                if (uploadStatusListenerList.get(i).getTag().equalsIgnoreCase(tag)) {
                    // The holder is looked up through the entry, so it must still show this
                    // message; removeAllUploadCallBack on every bind keeps that true.
                    ProgressImage progressImage = (ProgressImage) uploadStatusListenerList.get(i).getViewHolder().itemView.findViewById(R.id.pb_msg_item_chat_file_upload);
                    if (progressImage.getVisibility() == View.GONE) {
                        progressImage.setVisibility(View.VISIBLE);
                    }
                    // The last drawn value is cached in the entry, so repeated events with the
                    // same percentage skip the redraw; a fresh entry starts at 0, so a first event
                    // of 0 only makes the bar visible.
                    if (uploadStatusListenerList.get(i).getProgress() != progress) {
                        if (progressImage != null) {
                            progressImage.setProgress(progress);
                            uploadStatusListenerList.get(i).setProgress(progress);
                        }
                    }
                    break;
                }
            }

        }

        // On success the bar is reset and hidden and the entry is dropped, so later events for
        // this tag are ignored until the row is bound again while an upload is running.
        @Override
        public void onUploadMsgSuccessListener(String tag, AbstractMsgHis message) {
            if (StringUtils.isNullOrEmpty(tag) || message == null || uploadStatusListenerList == null) {
                return;
            }

            for (int i = 0; i < uploadStatusListenerList.size(); i++) {
                if (uploadStatusListenerList.get(i).getTag().equalsIgnoreCase(tag)) {
                    ProgressImage progressImage = (ProgressImage) uploadStatusListenerList.get(i).getViewHolder().itemView.findViewById(R.id.pb_msg_item_chat_file_upload);
                    if (progressImage != null) {
                        progressImage.setProgress(0);
                        progressImage.setVisibility(View.GONE);
                    }
                    // The loop breaks right after removing, so the shifted indices are never read.
                    uploadStatusListenerList.remove(i);
                    break;
                }
            }
        }

        // Failure is handled exactly like success; the msg text is not shown, and a retry goes
        // through the state icon's click handler set in onBindViewHolder.
        @Override
        public void onUploadMsgFailListener(String tag, String msg, AbstractMsgHis message) {
            if (StringUtils.isNullOrEmpty(tag) || message == null || uploadStatusListenerList == null) {
                return;
            }

            for (int i = 0; i < uploadStatusListenerList.size(); i++) {
                if (uploadStatusListenerList.get(i).getTag().equalsIgnoreCase(tag)) {
                    ProgressImage progressImage = (ProgressImage) uploadStatusListenerList.get(i).getViewHolder().itemView.findViewById(R.id.pb_msg_item_chat_file_upload);
                    if (progressImage != null) {
                        progressImage.setProgress(0);
                        progressImage.setVisibility(View.GONE);
                    }
                    uploadStatusListenerList.remove(i);
                    break;
                }
            }
        }
    };

    /**
     * onDestroy unregisters these same field instances, so the two listener fields must not be
     * replaced between the two calls.
     */
    @Override
    public void onCreate(Context context, Map<String, Object> tag) {
        super.onCreate(context, tag);
        BaseApp.getInstance().getUploadFileReceiveManager().registerUploadReceiver(uploadStatusListener);
        DownloadManager.getInstance().registerCallBack(downLoadCallBack);
    }

    /**
     * The layout id doubles as the view type: the right-side layout only for a USER message (any
     * case) whose fromId equals the current user, the left-side layout for everything else,
     * including a null fromType.
     */
    @Override
    public int getViewType(AbstractMsgHis bean) {
        if (bean.fromType != null && bean.fromType.equalsIgnoreCase("USER")) {
            if (bean.fromId == BaseApp.getCurrentUserId()) {
                return R.layout.item_chat_file_right;
            } else {
                return R.layout.item_chat_file_left;
            }
        } else {
            return R.layout.item_chat_file_left;
        }
    }

    /**
     * Binds one row. Holders are recycled, so visibility, texts and listeners are all set again
     * here, and the holder's old entries in both callback lists are removed before new ones are
     * added. If parsing fails, values keep their defaults (empty strings, 0) and the click
     * listeners are still attached with them.
     */
    @Override
    public void onBindViewHolder(Context mContext, final RecyclerView.ViewHolder holder, int position, final AbstractMsgHis bean, final IMsgTypeCallBack msgTypeCallBack) {
        this.mContext = mContext;
        initBaseInfo(holder, bean, position, msgTypeCallBack);

        // All five views get the same long-click handling for a FILE message, so a long press
        // anywhere on the bubble behaves the same.
        initLongClickListener(this.mContext, "FILE", BaseApp.getCurrentUserId(), holder, holder.itemView.findViewById(R.id.img_msg_item_chat_file_logo), position, bean, msgTypeCallBack); //文件图标
        initLongClickListener(this.mContext, "FILE", BaseApp.getCurrentUserId(), holder, holder.itemView.findViewById(R.id.tv_msg_item_chat_file_name), position, bean, msgTypeCallBack);    //文件名称
        initLongClickListener(this.mContext, "FILE", BaseApp.getCurrentUserId(), holder, holder.itemView.findViewById(R.id.tv_msg_item_chat_file_state), position, bean, msgTypeCallBack);    //文件状态
        initLongClickListener(this.mContext, "FILE", BaseApp.getCurrentUserId(), holder, holder.itemView.findViewById(R.id.tv_msg_item_chat_file_size), position, bean, msgTypeCallBack);    //文件大小
        initLongClickListener(this.mContext, "FILE", BaseApp.getCurrentUserId(), holder, holder.itemView.findViewById(R.id.realayout_chat_item_file), position, bean, msgTypeCallBack);  //文件背景

        ImageView fileLogo = holder.itemView.findViewById(R.id.img_msg_item_chat_file_logo);
        TextView fileName = holder.itemView.findViewById(R.id.tv_msg_item_chat_file_name);
        TextView fileSize = holder.itemView.findViewById(R.id.tv_msg_item_chat_file_size);
        TextView fileState = holder.itemView.findViewById(R.id.tv_msg_item_chat_file_state);
        ProgressBar fileProgress = holder.itemView.findViewById(R.id.pb_msg_item_chat_file);
        String filePath = "";
        long length = 0;
        String filesName = "";
        String clientId = "";
        try {
            // Each JSON key is optional and a missing one keeps its default; malformed JSON jumps
            // to the catch and skips the whole state logic below.
            JSONObject json = new JSONObject(bean.messageContent);
            if (json.has("fileSize")) {
                length = json.getLong("fileSize");
            }
            if (json.has("fileName")) {
                filesName = json.getString("fileName");
            }
            if (json.has("clientId")) {
                clientId = json.getString("clientId");
            }

            fileName.setText(filesName);
            // A size of zero or less hides the size view, although its text is still set in both
            // branches.
            if (length <= 0) {
                fileSize.setVisibility(View.GONE);
                fileSize.setText(StringUtils.formatFileSize(length));
            } else {
                fileSize.setVisibility(View.VISIBLE);
                fileSize.setText(StringUtils.formatFileSize(length));
            }
            int imgId = DownloadActivity.getFileType(filesName);
            ImageLoaderUtils.loadImage(mContext, fileLogo, imgId);

            // Clear this holder's earlier download entry first: addDownLoadCallBack ignores a
            // holder that already has one, so a recycled row would otherwise keep receiving
            // progress for the message it showed before.
            cleanDownLoadCallBack(holder);
            MpPhysicalFiles files = null;
            if (!TextUtils.isEmpty(clientId)) {
                files = DbOperationUtils.getMpPhysicalFilesByClientId(clientId);
            }

            // Example: fileName "Report.PDF", file clientId "abc" and message clientId "m1" give
            // the local name "report_abc_m1.pdf" and the key "Report.PDF_abc_m1"; the key keeps
            // the original case.
            String downFileName = getForFileName(filesName, clientId, bean.clientId);
            String key = filesName + "_" + clientId + "_" + bean.clientId; //给下载信息定一个唯一的key。
            //本地文件已经存在。
            boolean isFileExist = false;
            // A database record created by the current user marks a file sent from this device. If
            // its localPath still exists, the row shows no state and no bar and the click listener
            // gets an empty webPath; if the copy is gone, the row goes on to the download logic
            // with the JSON webPath.
            if (files != null && files.createdBy == BaseApp.getCurrentUserId()) {
                if (!StringUtils.isNullOrEmpty(files.localPath) && new File(files.localPath).exists()) {
                    isFileExist = true;
                    fileState.setText("");
                    filePath = "";
                    fileProgress.setVisibility(View.GONE);
                } else {
                    filePath = json.has("webPath") ? json.getString("webPath") : "";
                }
            } else {
                // For other files, an existing download record keeps the row on the download path;
                // otherwise a copy under the derived name in the video root folder counts as
                // present. Every branch here passes the JSON webPath to the click listener.
                if (DownloadManager.getInstance().isExistDownloadInfo(key)) {
                    filePath = json.has("webPath") ? json.getString("webPath") : "";
                } else {
                    filePath = "";
                    if (isInFolder(FilePathConstants.APP_VIDEO_ROOT_PATH, downFileName) && new File(FilePathConstants.APP_VIDEO_ROOT_PATH, downFileName).exists()) {
                        isFileExist = true;
                        filePath = json.has("webPath") ? json.getString("webPath") : "";
                    } else {
                        filePath = json.has("webPath") ? json.getString("webPath") : "";
                    }
                }
            }

            // In order: an active download shows its percentage and registers the row. A paused
            // one shows the download label. A record that is neither active nor paused deletes the
            // chat-folder copy and shows the download label. With no record, a copy in the chat
            // folder shows the finished label; otherwise the row is registered and shows the
            // download label.
            if (!isFileExist) {
                if (DownloadManager.getInstance().isDownLoading(key)) {
                    DownloadInfo info = DownloadManager.getInstance().getDownloadProgress(key);
                    addDownLoadCallBack(key, holder);
                    // When no progress info is returned for an active key, the row shows the
                    // download label with the bar hidden.
                    if (info != null) {
                        fileProgress.setVisibility(View.VISIBLE);
                        fileProgress.setProgress(info.getProgress());
                        fileState.setText(info.getProgress() + "%");
                    } else {
                        fileProgress.setVisibility(View.VISIBLE);
                        fileState.setText(mContext.getString(R.string.msg_chat_item_file_download));
                        fileProgress.setVisibility(View.GONE);
                    }

                } else {
                    if (DownloadManager.getInstance().isPause(key)) {
                        fileState.setText(mContext.getString(R.string.msg_chat_item_file_download));
                        fileProgress.setVisibility(View.GONE);
                    } else {
                        //有下载记录但未在下载中：删除已有的本地文件，显示为待下载。
                        if (DownloadManager.getInstance().isExistDownloadInfo(key)) {
                            File file = new File(FilePathConstants.APP_FILE_CHAT_PATH, downFileName);
                            // isInFolder confirms the derived name resolves inside the chat folder
                            // before the file is deleted.
                            if (isInFolder(FilePathConstants.APP_FILE_CHAT_PATH, downFileName) && file.exists()) {
                                file.delete();
                            }
                            fileState.setText(mContext.getString(R.string.msg_chat_item_file_download));
                            fileProgress.setVisibility(View.GONE);
                        } else {
                            // The name is checked first because getForFileName returns null for an
                            // empty name.
                            if (!StringUtils.isNullOrEmpty(filesName) && isInFolder(FilePathConstants.APP_FILE_CHAT_PATH, downFileName) && new File(FilePathConstants.APP_FILE_CHAT_PATH, downFileName).exists()) {
                                fileState.setText(mContext.getString(R.string.msg_chat_item_file_download_finish));
                                fileProgress.setVisibility(View.GONE);
                            } else {
                                fileProgress.setVisibility(View.GONE);
                                // Registering here lets onStarted and onProgress reach this row if
                                // a download for the key begins while it is on screen.
                                addDownLoadCallBack(key, holder);
                                fileState.setText(mContext.getString(R.string.msg_chat_item_file_download));
                                fileProgress.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            } else {
                fileProgress.setVisibility(View.GONE);
            }

            // The holder's upload entry is removed before deciding whether to add a new one, for
            // the same recycling reason as the download list.
            removeAllUploadCallBack(holder);
            if (bean.fromType != null && bean.fromType.equalsIgnoreCase("USER")) {
                if (bean.fromId == BaseApp.getCurrentUserId()) {
                    ProgressImage progress = holder.itemView.findViewById(R.id.pb_msg_item_chat_file_upload);
                    // Upload state is queried by the file clientId from the JSON, while the entry
                    // added below is tagged with the message clientId, which is what the upload
                    // listener matches event tags against.
                    if (BaseApp.getInstance().getUploadFileReceiveManager().isUploading(clientId)) {
                        progress.setVisibility(View.VISIBLE);
                        progress.setProgress(BaseApp.getInstance().getUploadFileReceiveManager().getUploadProgress(clientId));
                        addUploadCallBack(holder, bean.clientId);
                    } else {

                        // Rows with no running upload hide the bar whether or not sendState is
                        // ERROR.
                        if (StringUtils.isNullOrEmpty(bean.sendState) || !bean.sendState.equalsIgnoreCase("ERROR")) {
                            progress.setVisibility(View.GONE);
                        } else {
                            progress.setVisibility(View.GONE);
                        }

                    }
                }
            }
        } catch (JSONException e) {
            // A parse failure is only logged; the code below still runs with the default values.
            e.printStackTrace();
        }
        // Final copies let the anonymous and inner listeners capture the values computed above.
        final String webPath = filePath;
        final long fileLength = length;
        final String fileClientId = clientId;
        final String msgClientId = bean.clientId;

        // The state icon sends the file again, but only when the file clientId is non-empty, a
        // database record exists for it and a callback was supplied. It then notifies the
        // callback, registers the message with the upload manager under the file clientId, marks
        // the message clientId pending in the IM client and queues the physical file, in that
        // order.
        View imgChatItemFileReSend = holder.itemView.findViewById(R.id.img_chat_item_state);
        imgChatItemFileReSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!TextUtils.isEmpty(fileClientId)){
                    MpPhysicalFiles  mpPhysicalFiles = DbOperationUtils.getMpPhysicalFilesByClientId(fileClientId);
                    if(mpPhysicalFiles != null && msgTypeCallBack != null){
                        msgTypeCallBack.onReSendClickListener(bean);
                        BaseApp.getInstance().getUploadFileReceiveManager().addFileMsgInfo(fileClientId, bean, bean.moduleType);
                        VPIMClient.getInstance().addPendingMsg(bean.clientId);
                        //文件进行发送。
                        UploadQueueMgr.getIntance().addPendingFile(mpPhysicalFiles);
                    }
                }
            }
        });
        // Each of the five views gets its own listener with identical values, so a tap anywhere on
        // the bubble opens the same detail screen.
        holder.itemView.findViewById(R.id.realayout_chat_item_file).setOnClickListener(new ClickListener(fileLength, filesName, webPath, fileClientId, msgClientId));
        fileName.setOnClickListener(new ClickListener(fileLength, filesName, webPath, fileClientId, msgClientId));
        fileSize.setOnClickListener(new ClickListener(fileLength, filesName, webPath, fileClientId, msgClientId));
        fileState.setOnClickListener(new ClickListener(fileLength, filesName, webPath, fileClientId, msgClientId));
        fileLogo.setOnClickListener(new ClickListener(fileLength, filesName, webPath, fileClientId, msgClientId));
    }


    /**
     * Accepts only a msgType of exactly "FILE", case-sensitive unlike the fromType check; a null
     * bean or empty type is rejected.
     */
    @Override
    public boolean isSupport(AbstractMsgHis bean) {
        if (bean == null || StringUtils.isNullOrEmpty(bean.msgType)) {
            return false;
        }
        if (bean.msgType.equals("FILE")) {
            return true;
        }
        return false;
    }

    /**
     * Accepts exactly the two layout ids that getViewType returns.
     */
    @Override
    public boolean isSupport(int viewType) {
        if (viewType == R.layout.item_chat_file_left || viewType == R.layout.item_chat_file_right) {
            return true;
        }
        return false;
    }

    /**
     * Unregisters the listener instances added in onCreate; the holder lists are left as they are.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        DownloadManager.getInstance().unregisterCallBack(downLoadCallBack);
        BaseApp.getInstance().getUploadFileReceiveManager().unregisterUploadReceiver(uploadStatusListener);

    }


    /**
     * Links an upload tag (the message clientId) to the holder showing it, plus the last progress
     * drawn so unchanged values are not redrawn.
     */
    class UploadBean {
        String tag;
        RecyclerView.ViewHolder viewHolder;
        int progress = 0;

        public UploadBean(String tag, RecyclerView.ViewHolder viewHolder) {
            this.tag = tag;
            this.viewHolder = viewHolder;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public int getProgress() {
            return progress;
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }

        public RecyclerView.ViewHolder getViewHolder() {
            return viewHolder;
        }

        public void setViewHolder(RecyclerView.ViewHolder viewHolder) {
            this.viewHolder = viewHolder;
        }
    }

    /**
     * Links a download key built in onBindViewHolder to the holder registered for it.
     */
    class DownloadBean {
        String tag;
        RecyclerView.ViewHolder viewHolder;
        int progress = 0;

        public DownloadBean(String tag, RecyclerView.ViewHolder viewHolder) {
            this.tag = tag;
            this.viewHolder = viewHolder;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public int getProgress() {
            return progress;
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }

        public RecyclerView.ViewHolder getViewHolder() {
            return viewHolder;
        }
    }

    /**
     * Receives DownloadManager events for every key. Each handler updates only the first entry
     * whose tag equals the key ignoring case and then returns, doing nothing when none matches.
     * Connecting, connected and paused events change nothing on screen.
     */
    DownLoadCallBack downLoadCallBack = new DownLoadCallBack() {
        // Shows the bar when a download starts for a registered row; the label stays as it was
        // until the first progress event.
        @Override
        public void onStarted(String tag) {
            if (tag == null || downLoadCallBackList == null || downLoadCallBackList.isEmpty()) {
                return;
            }
            for (int i = 0; i < downLoadCallBackList.size(); i++) {
                if (!StringUtils.isNullOrEmpty(tag) && downLoadCallBackList.get(i).getTag().equalsIgnoreCase(tag)) {
                    //如果下载的当前item，没有被清理掉的话。
                    DownloadBean bean = downLoadCallBackList.get(i);
                    if (bean.getViewHolder().itemView.findViewById(R.id.pb_msg_item_chat_file) != null) {
                        bean.getViewHolder().itemView.findViewById(R.id.pb_msg_item_chat_file).setVisibility(View.VISIBLE);
                    }
                    return;
                }
            }
        }

        @Override
        public void onConnecting(String tag) {

        }

        @Override
        public void onConnected(String tag, long totalBytes, boolean isRangeSupport) {

        }

        // Writes the percentage to both the bar and the state label; for example progress 42 shows
        // "42%".
        @Override
        public void onProgress(String tag, long finished, long total, int progress) {
            if (tag == null || downLoadCallBackList == null || downLoadCallBackList.isEmpty()) {
                return;
            }
            if (StringUtils.isNullOrEmpty(tag)) {
                return;
            }
            for (int i = 0; i < downLoadCallBackList.size(); i++) {
                if (downLoadCallBackList.get(i).getTag().equalsIgnoreCase(tag)) {
                    DownloadBean bean = downLoadCallBackList.get(i);
                    if (bean.getViewHolder().itemView.findViewById(R.id.pb_msg_item_chat_file) != null) {
                        ProgressBar fileUpload = bean.getViewHolder().itemView.findViewById(R.id.pb_msg_item_chat_file);
                        fileUpload.setProgress(progress);
                    }
                    if (bean.getViewHolder().itemView.findViewById(R.id.tv_msg_item_chat_file_state) != null) {
                        TextView textView = bean.getViewHolder().itemView.findViewById(R.id.tv_msg_item_chat_file_state);
                        textView.setText(progress + "%");
                    }
                    return;
                }
            }
        }

        // On completion the bar is hidden and reset while the label keeps its last text; the entry
        // stays in the list until the holder is bound again.
        @Override
        public void onCompleted(String tag) {
            if (tag == null || downLoadCallBackList == null || downLoadCallBackList.isEmpty()) {
                return;
            }
            for (int i = 0; i < downLoadCallBackList.size(); i++) {
                if (!StringUtils.isNullOrEmpty(tag) && downLoadCallBackList.get(i).getTag().equalsIgnoreCase(tag)) {
                    //如果下载的当前item，没有被清理掉的话。
                    DownloadBean bean = downLoadCallBackList.get(i);

                    if (bean.getViewHolder().itemView.findViewById(R.id.pb_msg_item_chat_file) != null) {
                        ProgressBar pb_msg_item_chat_file_download = bean.getViewHolder().itemView.findViewById(R.id.pb_msg_item_chat_file);
                        pb_msg_item_chat_file_download.setVisibility(View.GONE);
                        pb_msg_item_chat_file_download.setProgress(0);
                    }
                    return;
                }
            }
        }

        @Override
        public void onDownloadPaused(String tag) {

        }

        // Returns the row to the not-downloaded look: bar hidden and reset to 0, label back to the
        // download text.
        @Override
        public void onDownloadCanceled(String tag) {
            if (tag == null || downLoadCallBackList == null || downLoadCallBackList.isEmpty()) {
                return;
            }
            for (int i = 0; i < downLoadCallBackList.size(); i++) {
                if (!StringUtils.isNullOrEmpty(tag) && downLoadCallBackList.get(i).getTag().equalsIgnoreCase(tag)) {
                    DownloadBean bean = downLoadCallBackList.get(i);
                    if (bean.getViewHolder().itemView.findViewById(R.id.pb_msg_item_chat_file) != null) {
                        ProgressBar pb_msg_item_chat_file_download = bean.getViewHolder().itemView.findViewById(R.id.pb_msg_item_chat_file);
                        pb_msg_item_chat_file_download.setVisibility(View.GONE);
                        pb_msg_item_chat_file_download.setProgress(0);
                    }
                    if (bean.getViewHolder().itemView.findViewById(R.id.tv_msg_item_chat_file_state) != null) {
                        TextView textView = bean.getViewHolder().itemView.findViewById(R.id.tv_msg_item_chat_file_state);
                        textView.setText(mContext.getString(R.string.msg_chat_item_file_download));
                    }
                    return;
                }
            }
        }

        // Handled exactly like a cancel; the exception is not shown to the user.
        @Override
        public void onFailed(String tag, DownloadException error) {
            if (tag == null || downLoadCallBackList == null || downLoadCallBackList.isEmpty()) {
                return;
            }
            for (int i = 0; i < downLoadCallBackList.size(); i++) {
                if (!StringUtils.isNullOrEmpty(tag) && downLoadCallBackList.get(i).getTag().equalsIgnoreCase(tag)) {
                    DownloadBean bean = downLoadCallBackList.get(i);
                    if (bean.getViewHolder().itemView.findViewById(R.id.pb_msg_item_chat_file) != null) {
                        ProgressBar pb_msg_item_chat_file_download = bean.getViewHolder().itemView.findViewById(R.id.pb_msg_item_chat_file);
                        pb_msg_item_chat_file_download.setVisibility(View.GONE);
                        pb_msg_item_chat_file_download.setProgress(0);
                    }
                    if (bean.getViewHolder().itemView.findViewById(R.id.tv_msg_item_chat_file_state) != null) {
                        TextView textView = bean.getViewHolder().itemView.findViewById(R.id.tv_msg_item_chat_file_state);
                        textView.setText(mContext.getString(R.string.msg_chat_item_file_download));
                    }
                    return;
                }
            }
        }
    };

    /**
     * Holds the values captured at bind time and passes them as extras to the detail screen.
     */
    class ClickListener implements View.OnClickListener {
        long fileSize;
        String fileName;
        String filePath;
        String fileClientId;
        String msgClientId;

        public ClickListener(long fileSize, String fileName, String filePath, String fileClientId, String msgClientId) {
            this.fileSize = fileSize;
            this.fileName = fileName;
            this.filePath = filePath;
            this.fileClientId = fileClientId;
            this.msgClientId = msgClientId;
        }

        /**
         * mContext must be an Activity for the cast to succeed; the result comes back to that
         * Activity under ChatFileDetailActivity.REQUEST_CODE.
         */
        @Override
        public void onClick(View v) {
            //跳转到详情界面去
            Intent detailIntent = new Intent(mContext, ChatFileDetailActivity.class);
            detailIntent.putExtra("fileSize", fileSize);
            detailIntent.putExtra("fileName", fileName);
            detailIntent.putExtra("webPath", filePath);
            detailIntent.putExtra("fileClientId", fileClientId);
            detailIntent.putExtra("msgClientId", msgClientId);
            ((Activity) mContext).startActivityForResult(detailIntent, ChatFileDetailActivity.REQUEST_CODE);
        }
    }

    /**
     * Builds the local file name by splitting at the last dot. Example: "Report.PDF", "abc", "m1"
     * give "report_abc_m1.pdf"; "README" gives "README_abc_m1" with its case kept; ".env" has its
     * only dot at index 0, so it counts as having no extension and gives ".env_abc_m1". A null or
     * empty name returns null.
     */
    public String getForFileName(String fileName, String fileFileName, String clientId) {
        String name = null;
        if (!StringUtils.isNullOrEmpty(fileName)) {
            //在最后一个点处拆分名称和扩展名，均转为小写。
            int lastLineIndex = fileName.lastIndexOf(".");
            if (lastLineIndex > 0) {
                String fileType = fileName.substring(lastLineIndex, fileName.length());
                fileType = fileType.toLowerCase();

                String realFileName = fileName.substring(0, lastLineIndex);
                realFileName = realFileName.toLowerCase();

                name = realFileName + "_" + fileFileName + "_" + clientId + fileType;
            } else {
                name = fileName + "_" + fileFileName + "_" + clientId;
            }
        }
        return name;
    }

    /**
     * Resolves both paths canonically, which removes ".." and follows symbolic links, then checks
     * the target lies under the folder. Example: folder "/data/chat" and name "../x" resolve to
     * "/data/x", which does not start with "/data/chat/", so the result is false. The added
     * separator stops a sibling such as "/data/chatlog" from matching. An IOException while
     * resolving also gives false.
     */
    private boolean isInFolder(String folder, String name) {
        File base = new File(folder);
        File target = new File(base, name);
        try {
            String basePath = base.getCanonicalPath();
            if (!basePath.endsWith(File.separator)) {
                basePath = basePath + File.separator;
            }
            return target.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Null arguments are ignored, and a holder that already has an entry keeps its old key, so
     * callers must clear it with cleanDownLoadCallBack first.
     */
    protected void addDownLoadCallBack(String tag, RecyclerView.ViewHolder viewHolder) {
        if (tag == null || viewHolder == null) {
            return;
        }
        if (downLoadCallBackList == null) {
            downLoadCallBackList = new ArrayList<>();
        }
        for (int i = 0; i < downLoadCallBackList.size(); i++) {
            if (downLoadCallBackList.get(i).getViewHolder() == viewHolder) {
                return;
            }
        }
        DownloadBean bean = new DownloadBean(tag, viewHolder);
        downLoadCallBackList.add(bean);
    }

    /**
     * addDownLoadCallBack keeps at most one entry per holder, so removing the first match removes
     * the holder completely.
     */
    protected void cleanDownLoadCallBack(RecyclerView.ViewHolder viewHolder) {
        if (downLoadCallBackList == null || downLoadCallBackList.isEmpty()) {
            return;
        }
        for (int i = 0; i < downLoadCallBackList.size(); i++) {
            if (downLoadCallBackList.get(i).getViewHolder() == viewHolder) {
                downLoadCallBackList.remove(i);
                break;
            }
        }
    }


    /**
     * Keeps one entry per tag, compared ignoring case: adding an existing tag replaces its entry
     * with a new one for this holder, which also resets the cached progress to 0.
     */
    protected void addUploadCallBack(RecyclerView.ViewHolder viewHolder, String tag) {
        if (tag == null) {
            return;
        }
        if (uploadStatusListenerList == null) {
            uploadStatusListenerList = new ArrayList<>();
        }
        UploadBean bean = new UploadBean(tag, viewHolder);
        for (int i = 0; i < uploadStatusListenerList.size(); i++) {
            if (uploadStatusListenerList.get(i).getTag().equalsIgnoreCase(tag)) {
                uploadStatusListenerList.set(i, bean);
                return;
            }
        }
        uploadStatusListenerList.add(bean);
    }

    /**
     * Removes the first upload entry bound to this holder and stops there.
     */
    protected void removeAllUploadCallBack(RecyclerView.ViewHolder viewHolder) {
        if (uploadStatusListenerList == null || uploadStatusListenerList.isEmpty()) {
            return;
        }
        for (int i = 0; i < uploadStatusListenerList.size(); i++) {
            if (uploadStatusListenerList.get(i).getViewHolder() == viewHolder) {
                uploadStatusListenerList.remove(i);
                break;
            }
        }
    }
}
