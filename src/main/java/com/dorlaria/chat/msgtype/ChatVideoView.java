/*
 * Binds chat messages of type VIDEO into RecyclerView rows. It reads the message's JSON content to
 * size and load a thumbnail and to show the size and duration. It then decides whether a tap plays
 * a local file, pauses or resumes a download, or asks before downloading. Two lists tie progress
 * events to rows on screen: download entries are keyed by the video client id joined to the
 * message client id, and upload entries by the message client id. The download and upload
 * listeners registered in onCreate look up a row by that tag and redraw its progress views, and
 * onDestroy unregisters them. A successful bind first drops the entries a recycled ViewHolder
 * still holds, then registers the current ones.
 */
package com.dorlaria.chat.msgtype;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.AbstractMsgHis;
import com.dorlaria.beans.gen.MpPhysicalFiles;
import com.dorlaria.chat.interfaces.IMsgTypeCallBack;
import com.dorlaria.chat.manager.UploadFileMsgManager;
import com.dorlaria.chat.manager.VPIMClient;
import com.dorlaria.chat.util.DbOperationUtils;
import com.dorlaria.file.FilePathConstants;
import com.dorlaria.file.UploadQueueMgr;
import com.dorlaria.mutildownload.DownloadException;
import com.dorlaria.mutildownload.DownloadInfo;
import com.dorlaria.mutildownload.DownloadManager;
import com.dorlaria.mutildownload.DownloadRequest;
import com.dorlaria.mutildownload.interfaces.DownLoadCallBack;
import com.dorlaria.utils.DimensionUtils;
import com.dorlaria.utils.ImageLoaderUtils;
import com.dorlaria.utils.LogUtils;
import com.dorlaria.utils.NetworkUtils;
import com.dorlaria.utils.StringUtils;
import com.dorlaria.widget.ProgressImage;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatVideoView extends AbstractMsgChatItem {

    /**
     * Rows waiting for download events. Each entry pairs a download tag (video client id,
     * underscore, message client id) with the ViewHolder showing it. The download callbacks scan
     * the list in order for a case-insensitive tag match. addDownLoadCallBack keeps at most one
     * entry per ViewHolder.
     */
    List<DownloadBean> downLoadCallBackList = new ArrayList<DownloadBean>();

    /**
     * Rows waiting for upload events, keyed by the message client id. addUploadCallBack keeps at
     * most one entry per tag, so binding the same message again moves its updates to the newest
     * ViewHolder. An entry is removed when its upload succeeds or fails, or when its ViewHolder is
     * rebound.
     */
    List<UploadVideoBean> uploadStatusListenerList = new ArrayList<UploadVideoBean>();

    /**
     * Upload listener registered with the application's upload manager in onCreate. Each callback
     * returns early on an empty tag or a null message. It then updates only the first entry whose
     * tag matches, and ignores tags that no row registered.
     */
    UploadFileMsgManager.IUploadStatusListener uploadStatusListener = new UploadFileMsgManager.IUploadStatusListener() {

        @Override
        public void onUploadProgressListener(String tag, AbstractMsgHis his, int progress) {
            if (StringUtils.isNullOrEmpty(tag) || his == null || uploadStatusListenerList == null) {
                return;
            }
            int index;
            for (index = 0; index < uploadStatusListenerList.size(); index++) {
                if (uploadStatusListenerList.get(index).getTag().equalsIgnoreCase(tag)) {
                    RecyclerView.ViewHolder viewHolder = uploadStatusListenerList.get(index).getViewHolder();
                    ProgressImage pb_upload = (ProgressImage) viewHolder.itemView.findViewById(R.id.pb_msg_item_chat_video_upload);
                    ImageView img_video_play = (ImageView) viewHolder.itemView.findViewById(R.id.img_chat_item_content_video_play);
                    // A progress event always puts the row into its uploading look: upload bar
                    // shown, play icon hidden.
                    if (pb_upload.getVisibility() == View.GONE) {
                        pb_upload.setVisibility(View.VISIBLE);
                    }
                    if (img_video_play != null && img_video_play.getVisibility() == View.VISIBLE) {
                        img_video_play.setVisibility(View.GONE);
                    }
                    // The cached progress skips redundant redraws: a repeated value, such as 40
                    // after 40, leaves the bar untouched. The cache changes only together with the
                    // bar.
                    if (uploadStatusListenerList.get(index).getProgress() != progress) {
                        if (pb_upload != null) {
                            pb_upload.setProgress(progress);
                            uploadStatusListenerList.get(index).setProgress(progress);
                        }
                    }
                    break;
                }
            }
        }

        @Override
        public void onUploadMsgSuccessListener(String tag, AbstractMsgHis his) {
            if (StringUtils.isNullOrEmpty(tag) || his == null || uploadStatusListenerList == null) {
                return;
            }
            int index;
            for (index = 0; index < uploadStatusListenerList.size(); index++) {
                if (uploadStatusListenerList.get(index).getTag().equalsIgnoreCase(tag)) {
                    RecyclerView.ViewHolder viewHolder = uploadStatusListenerList.get(index).getViewHolder();
                    ProgressImage pb_upload = (ProgressImage) viewHolder.itemView.findViewById(R.id.pb_msg_item_chat_video_upload);
                    ImageView img_video_play = (ImageView) viewHolder.itemView.findViewById(R.id.img_chat_item_content_video_play);
                    // Success resets the bar to zero, hides it and shows the play icon again. The
                    // failure callback below does exactly the same.
                    if (pb_upload != null) {
                        pb_upload.setProgress(0);
                        pb_upload.setVisibility(View.GONE);
                    }
                    if (img_video_play != null && img_video_play.getVisibility() == View.GONE) {
                        img_video_play.setVisibility(View.VISIBLE);
                    }
                    // Removing the entry ends tracking, so later events with this tag are ignored
                    // until addUploadCallBack registers it again. The break right after stops the
                    // loop from moving onto the shifted list.
                    uploadStatusListenerList.remove(index);

                    break;
                }
            }
        }

        @Override
        public void onUploadMsgFailListener(String tag, String errorMsg, AbstractMsgHis his) {
            // Failure takes the same path as success: the row returns to its idle look and the
            // entry is dropped.
            if (StringUtils.isNullOrEmpty(tag) || his == null || uploadStatusListenerList == null) {
                return;
            }
            int index;
            for (index = 0; index < uploadStatusListenerList.size(); index++) {
                if (uploadStatusListenerList.get(index).getTag().equalsIgnoreCase(tag)) {
                    RecyclerView.ViewHolder viewHolder = uploadStatusListenerList.get(index).getViewHolder();
                    ProgressImage pb_upload = (ProgressImage) viewHolder.itemView.findViewById(R.id.pb_msg_item_chat_video_upload);
                    ImageView img_video_play = (ImageView) viewHolder.itemView.findViewById(R.id.img_chat_item_content_video_play);
                    if (pb_upload != null) {
                        pb_upload.setProgress(0);
                        pb_upload.setVisibility(View.GONE);
                    }
                    if (img_video_play != null && img_video_play.getVisibility() == View.GONE) {
                        img_video_play.setVisibility(View.VISIBLE);
                    }
                    uploadStatusListenerList.remove(index);

                    break;
                }
            }
        }
    };

    /**
     * Download listener registered with DownloadManager in onCreate and passed again to each
     * download started here. Its callbacks find the first entry whose tag matches
     * case-insensitively and update that row's download bar and play icon. Connecting, connected
     * and paused events change nothing. Entries are not removed here, so a row keeps receiving
     * events for its tag until it is rebound.
     */
    DownLoadCallBack downLoadCallBack = new DownLoadCallBack() {
        @Override
        public void onStarted(String tag) {
            if (tag == null || downLoadCallBackList == null || downLoadCallBackList.isEmpty()) {
                return;
            }
            int index;
            for (index = 0; index < downLoadCallBackList.size(); index++) {
                if (!StringUtils.isNullOrEmpty(tag) && downLoadCallBackList.get(index).getTag().equalsIgnoreCase(tag)) {
                    DownloadBean downLoadCallBack = downLoadCallBackList.get(index);
                    // Only the bar's visibility changes here; its value stays as it was until
                    // onProgress arrives.
                    if (downLoadCallBack.getViewHolder().itemView.findViewById(R.id.pb_msg_item_chat_video) != null) {
                        downLoadCallBack.getViewHolder().itemView.findViewById(R.id.pb_msg_item_chat_video).setVisibility(View.VISIBLE);
                    }
                    break;
                }
            }

        }

        @Override
        public void onConnecting(String tag) {
        }

        @Override
        public void onConnected(String tag, long total, boolean isRangeSupport) {
        }

        @Override
        public void onProgress(String tag, long finished, long total, int progress) {
            if (tag == null || downLoadCallBackList == null || downLoadCallBackList.isEmpty()) {
                return;
            }
            int index;
            for (index = 0; index < downLoadCallBackList.size(); index++) {
                if (!StringUtils.isNullOrEmpty(tag) && downLoadCallBackList.get(index).getTag().equalsIgnoreCase(tag)) {
                    DownloadBean downLoadCallBack = downLoadCallBackList.get(index);
                    if (downLoadCallBack.getViewHolder().itemView.findViewById(R.id.pb_msg_item_chat_video) != null) {
                        ProgressBar pbShareBoard = (ProgressBar) downLoadCallBack.getViewHolder().itemView.findViewById(R.id.pb_msg_item_chat_video);
                        // The manager's progress value goes straight into the bar. Visibility is
                        // left alone, so this does not show a hidden bar.
                        pbShareBoard.setProgress(progress);
                    }
                    break;
                }
            }

        }

        @Override
        public void onCompleted(String tag) {
            if (tag == null || downLoadCallBackList == null || downLoadCallBackList.isEmpty()) {
                return;
            }
            int index;
            for (index = 0; index < downLoadCallBackList.size(); index++) {
                if (!StringUtils.isNullOrEmpty(tag) && downLoadCallBackList.get(index).getTag().equalsIgnoreCase(tag)) {
                    DownloadBean downLoadCallBack = downLoadCallBackList.get(index);
                    if (downLoadCallBack.getViewHolder().itemView.findViewById(R.id.pb_msg_item_chat_video) != null) {
                        ProgressBar pbShareBoard = (ProgressBar) downLoadCallBack.getViewHolder().itemView.findViewById(R.id.pb_msg_item_chat_video);
                        // Completion hides and zeroes the bar and switches the icon to play, which
                        // matches what binding shows once the file is on disk.
                        pbShareBoard.setVisibility(View.GONE);
                        pbShareBoard.setProgress(0);
                    }
                    if (downLoadCallBack.getViewHolder().itemView.findViewById(R.id.img_chat_item_content_video_play) != null) {
                        ImageView img_video_play = (ImageView) downLoadCallBack.getViewHolder().itemView.findViewById(R.id.img_chat_item_content_video_play);
                        img_video_play.setImageResource(R.drawable.chat_msg_video_play);
                    }
                    break;
                }
            }
        }

        @Override
        public void onDownloadPaused(String tag) {
        }

        @Override
        public void onDownloadCanceled(String tag) {
            if (tag == null || downLoadCallBackList == null || downLoadCallBackList.isEmpty()) {
                return;
            }
            int index;
            for (index = 0; index < downLoadCallBackList.size(); index++) {
                if (!StringUtils.isNullOrEmpty(tag) && downLoadCallBackList.get(index).getTag().equalsIgnoreCase(tag)) {
                    DownloadBean downLoadCallBack = downLoadCallBackList.get(index);
                    if (downLoadCallBack.getViewHolder().itemView.findViewById(R.id.pb_msg_item_chat_video) != null) {
                        ProgressBar pbShareBoard = (ProgressBar) downLoadCallBack.getViewHolder().itemView.findViewById(R.id.pb_msg_item_chat_video);
                        pbShareBoard.setVisibility(View.GONE);
                        pbShareBoard.setProgress(0);
                    }
                    if (downLoadCallBack.getViewHolder().itemView.findViewById(R.id.img_chat_item_content_video_play) != null) {
                        ImageView img_video_play = (ImageView) downLoadCallBack.getViewHolder().itemView.findViewById(R.id.img_chat_item_content_video_play);
                        // Cancel and failure both return the row to the download icon, so the next
                        // tap takes the download path again instead of playing.
                        img_video_play.setImageResource(R.drawable.chat_msg_video_download);
                    }
                    break;
                }
            }
        }

        @Override
        public void onFailed(String tag, DownloadException e) {
            if (tag == null || downLoadCallBackList == null || downLoadCallBackList.isEmpty()) {
                return;
            }
            int index;
            for (index = 0; index < downLoadCallBackList.size(); index++) {
                if (!StringUtils.isNullOrEmpty(tag) && downLoadCallBackList.get(index).getTag().equalsIgnoreCase(tag)) {
                    DownloadBean downLoadCallBack = downLoadCallBackList.get(index);
                    if (downLoadCallBack.getViewHolder().itemView.findViewById(R.id.pb_msg_item_chat_video) != null) {
                        ProgressBar pbShareBoard = (ProgressBar) downLoadCallBack.getViewHolder().itemView.findViewById(R.id.pb_msg_item_chat_video);
                        pbShareBoard.setVisibility(View.GONE);
                        pbShareBoard.setProgress(0);
                    }
                    if (downLoadCallBack.getViewHolder().itemView.findViewById(R.id.img_chat_item_content_video_play) != null) {
                        ImageView img_video_play = (ImageView) downLoadCallBack.getViewHolder().itemView.findViewById(R.id.img_chat_item_content_video_play);
                        img_video_play.setImageResource(R.drawable.chat_msg_video_download);
                    }
                    break;
                }
            }
        }
    };

    @Override
    public void onCreate(Context context, Map<String, Object> params) {
        // Registration happens once per item instance. Every row this instance binds shares the
        // same two listeners and the same two lists.
        super.onCreate(context, params);
        BaseApp.getInstance().getUploadFileReceiveManager().registerUploadReceiver(uploadStatusListener);
        DownloadManager.getInstance().registerCallBack(downLoadCallBack);
    }

    @Override
    public int getViewType(AbstractMsgHis bean) {
        // Only messages whose fromType is USER and whose sender is the current user use the
        // right-hand layout. Anything else, including a null fromType, uses the left one.
        if (bean.fromType != null && bean.fromType.equalsIgnoreCase("USER") && bean.fromId == BaseApp.getCurrentUserId()) {
            return R.layout.item_chat_video_right;
        } else {
            return R.layout.item_chat_video_left;
        }
    }

    @Override
    public boolean isSupport(AbstractMsgHis bean) {
        // Matching is exact and case-sensitive, so "video" is rejected. A null bean or an empty
        // msgType returns false.
        return (bean != null && !StringUtils.isNullOrEmpty(bean.msgType)) ? bean.msgType.equals("VIDEO") : false;
    }

    @Override
    public boolean isSupport(int viewtype) {
        // View types are layout ids, so only the two values getViewType returns are accepted.
        return (viewtype == R.layout.item_chat_video_left ||
                viewtype == R.layout.item_chat_video_right

        );
    }

    @Override
    public void onBindViewHolder(Context mContext, RecyclerView.ViewHolder viewHolder, final int position, final AbstractMsgHis bean, final IMsgTypeCallBack msgTypeCallBack) {
        // Stored on the item so the click handlers, dialog, toasts and duration text use the
        // context of the latest bind.
        this.mContext = mContext;

        // 初始化一些基本属性
        initBaseInfo(viewHolder, bean, position, msgTypeCallBack);
        // 初始化长按监听
        initLongClickListener(this.mContext, "VIDEO", BaseApp.getCurrentUserId(), viewHolder, viewHolder.itemView.findViewById(R.id.img_chat_item_content_video), position, bean,
                msgTypeCallBack);
        // The same long-press handling goes on each of the five content views, so a press anywhere
        // on the bubble reaches it.
        initLongClickListener(this.mContext, "VIDEO", BaseApp.getCurrentUserId(), viewHolder, viewHolder.itemView.findViewById(R.id.tv_msg_item_chat_video_size), position, bean,
                msgTypeCallBack);
        initLongClickListener(this.mContext, "VIDEO", BaseApp.getCurrentUserId(), viewHolder, viewHolder.itemView.findViewById(R.id.tv_msg_item_chat_video_duration), position, bean,
                msgTypeCallBack);
        initLongClickListener(this.mContext, "VIDEO", BaseApp.getCurrentUserId(), viewHolder, viewHolder.itemView.findViewById(R.id.pb_msg_item_chat_video), position, bean,
                msgTypeCallBack);
        initLongClickListener(this.mContext, "VIDEO", BaseApp.getCurrentUserId(), viewHolder, viewHolder.itemView.findViewById(R.id.img_chat_item_content_video_play), position, bean,
                msgTypeCallBack);

        // 初始化View特有属性
        final ImageView imgVideo = (ImageView) viewHolder.itemView.findViewById(R.id.img_chat_item_content_video);
        final ImageView imgVideoPlay = (ImageView) viewHolder.itemView.findViewById(R.id.img_chat_item_content_video_play);
        TextView txtvideoSize = (TextView) viewHolder.itemView.findViewById(R.id.tv_msg_item_chat_video_size);
        TextView txtvideoDuration = (TextView) viewHolder.itemView.findViewById(R.id.tv_msg_item_chat_video_duration);
        final ProgressBar pb_video = (ProgressBar) viewHolder.itemView.findViewById(R.id.pb_msg_item_chat_video);

        // Defaults keep the click handlers usable when a key is missing or parsing fails: empty
        // ids and path, zero size and duration.
        String videofileClientId = "";
        long videofileSize = 0;
        String videofileWebPath = "";
        long duration = 0;
        String thumbnailFileClientId = "";

        try {
            // Each key is optional: has() guards every read, so a missing key yields the default.
            // A key holding the wrong type throws JSONException and skips the rest of this try
            // block.
            JSONObject jsonObject = new JSONObject(bean.messageContent);
            videofileClientId = jsonObject.has("videoClientId") ? jsonObject.getString("videoClientId") : "";
            videofileWebPath = jsonObject.has("videoWebPath") ? jsonObject.getString("videoWebPath") : "";
            videofileSize = jsonObject.has("videoSize") ? jsonObject.getLong("videoSize") : 0;
            duration = jsonObject.has("duration") ? jsonObject.getLong("duration") : 0;
            // The thumbnail id is read under the key "thumbnailCilentId", spelled exactly so.
            // Content using any other spelling leaves the id empty.
            thumbnailFileClientId = jsonObject.has("thumbnailCilentId") ? jsonObject.getString("thumbnailCilentId") : "";
            String thumbnailWebPath = jsonObject.has("thumbnailWebPath") ? jsonObject.getString("thumbnailWebPath") : "";
            String file_local_path = "";

            // 获取图片实际 宽度和高度

            int width_img = jsonObject.has("width") ? jsonObject.getInt("width") : 0;

            int height_img = jsonObject.has("height") ? jsonObject.getInt("height") : 0;

            // 如果图片的宽度大于0，则执行
            if (width_img > 0) {
                // 先获取屏幕的宽度
                WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
                // Display width in pixels; the bubble width is clamped to half of it below.
                int screen_width = wm.getDefaultDisplay().getWidth();

                // 图片默认宽度
                int img_width_temp = DimensionUtils.dip2Pixel(mContext, 80);

                // 如果图片本身大于默认屏幕的一半，则以屏幕宽度的一半作为基础来计算长度
                if (width_img > screen_width / 2) {
                    // Width rule: a video wider than half the screen is capped at half. A width
                    // between the 80dp default and half the screen keeps its own pixel value, and
                    // a narrower one gets the default. Example with a 1080px screen and 80dp =
                    // 160px: 1920 becomes 540, 300 stays 300, 100 becomes 160.
                    img_width_temp = screen_width / 2;
                } else if (width_img >= img_width_temp) {
                    img_width_temp = width_img;
                }

                // Fallback height used when the content has no height key; in that case it is not
                // scaled.
                int img_height_temp = 200;

                if (jsonObject.has("height")) {
                    img_height_temp = jsonObject.getInt("height");

                    // 如果高度为0
                    if (img_height_temp == 0) {
                        img_height_temp = 200;
                    }

                    // 重新计算高度
                    if (img_width_temp != 0) {
                        // Keeps the source aspect ratio with integer arithmetic. Example:
                        // 1920x1080 capped to width 540 gives 1080*540/1920 = 303. A zero height
                        // is first replaced by 200 and then scaled too, so width 100 widened to
                        // 160 gives 200*160/100 = 320.
                        img_height_temp = img_height_temp * img_width_temp / width_img;
                    }

                }

                // The container and the thumbnail both get the computed size. With no positive
                // width in the content, both keep whatever size the layout, or an earlier bind of
                // this recycled row, left on them.
                RelativeLayout rlayout = (RelativeLayout) viewHolder.itemView.findViewById(R.id.realayout_chat_item_vidoe);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlayout.getLayoutParams();

                layoutParams.width = img_width_temp;
                layoutParams.height = img_height_temp;
                rlayout.setLayoutParams(layoutParams);

                RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) imgVideo.getLayoutParams();
                layoutParams2.width = img_width_temp;
                layoutParams2.height = img_height_temp;
                imgVideo.setLayoutParams(layoutParams2);

            }

            MpPhysicalFiles video_phyFile = null;

            // 查找缩略图的文件
            MpPhysicalFiles file = null;
            if (!TextUtils.isEmpty(thumbnailFileClientId)) {
                file = DbOperationUtils.getMpPhysicalFilesByClientId(thumbnailFileClientId);
            }

            // 如果发消息的时候已经指定了本地文件地址，则直接获取本地的文件绝对路径，如果没有发过消息，是对方发过来的，则直接去集合里取地址
            if (file != null && bean.fromType != null && bean.fromType.equalsIgnoreCase("USER") && bean.fromId == BaseApp.getCurrentUserId()
                    && !TextUtils.isEmpty(file.localPath) && new File(file.localPath).exists()) {
                // Own messages whose thumbnail file still exists load it from disk, flagged by the
                // string "true". Every other case, including received messages, uses the web path
                // from the content.
                thumbnailWebPath = file.localPath;
                file_local_path = "true";
            } else {
                // An absent "thumbnailWebPath" gives an empty path, and binding goes on.
                thumbnailWebPath = jsonObject.has("thumbnailWebPath") ? jsonObject.getString("thumbnailWebPath") : "";
            }

            // 加载缩略图
            RelativeLayout.LayoutParams cLayoutParams = (RelativeLayout.LayoutParams) imgVideo.getLayoutParams();
            // Portrait sizes (width below height) get the vertical placeholder and others the
            // horizontal one. The sizes come from the layout params set above.
            if (cLayoutParams.width < cLayoutParams.height) {
                if ("true".equals(file_local_path)) {
                    ImageLoaderUtils.loadLocalImage(mContext, imgVideo, thumbnailWebPath, R.drawable.public_no_pic_vertical, cLayoutParams.width, cLayoutParams.height);

                } else {
                    ImageLoaderUtils.loadImageWithThumbnail(mContext, imgVideo, thumbnailWebPath, R.drawable.public_no_pic_vertical, cLayoutParams.width, cLayoutParams.height);
                }
            } else {
                if ("true".equals(file_local_path)) {
                    ImageLoaderUtils.loadLocalImage(mContext, imgVideo, thumbnailWebPath, R.drawable.public_no_pic_horizontal, cLayoutParams.width, cLayoutParams.height);

                } else {
                    ImageLoaderUtils.loadImageWithThumbnail(mContext, imgVideo, thumbnailWebPath, R.drawable.public_no_pic_horizontal, cLayoutParams.width, cLayoutParams.height);
                }
            }

            // The size text is set even when hidden, so a recycled row never keeps the previous
            // message's text. A size of zero or less hides it.
            if (videofileSize > 0) {
                txtvideoSize.setVisibility(View.VISIBLE);
                txtvideoSize.setText(StringUtils.formatVideoFileSize(videofileSize));
            } else {
                txtvideoSize.setVisibility(View.GONE);
                txtvideoSize.setText(StringUtils.formatVideoFileSize(videofileSize));
            }

            // The duration is formatted by getTimeStringFromSeconds. Zero or negative hides and
            // clears the text.
            if (duration > 0) {
                txtvideoDuration.setVisibility(View.VISIBLE);
                txtvideoDuration.setText(getTimeStringFromSeconds(duration));
            } else {
                txtvideoDuration.setVisibility(View.GONE);
                txtvideoDuration.setText("");
            }

            // 查找视频文件
            if (!TextUtils.isEmpty(videofileClientId)) {
                video_phyFile = DbOperationUtils.getMpPhysicalFilesByClientId(videofileClientId);
            }

            // A recycled ViewHolder may still be linked to another message's download. Dropping
            // its entry first stops those events from redrawing this row.
            cleanDownLoadCallBack(viewHolder);

            // This name is used only to find and delete a partial file when download info exists
            // but no download is running or paused.
            String mForFileName = getForFileName(videofileClientId, videofileWebPath, bean.clientId);

            // Download tag and on-disk file name in the app video folder. For example, video id
            // "v1" and message "m9" give "v1_m9", and an empty video id gives "_m9".
            final String mFileName = (videofileClientId + "_" + bean.clientId);

            boolean isExistFile = false;

            // File-state decision, where the first match wins. An own message with a database
            // record is playable only if its local file exists, and for it the download info and
            // download folder are never checked. For other messages, known download info means not
            // playable, a file already downloaded under mFileName means playable, and otherwise
            // not playable. Not-playable cases keep the content's web path for a later download.
            if (video_phyFile != null && bean.fromType != null && bean.fromType.equalsIgnoreCase("USER") && bean.fromId == BaseApp.getCurrentUserId()) {
                if (!StringUtils.isNullOrEmpty(video_phyFile.localPath) && new File(video_phyFile.localPath).exists()) {
                    isExistFile = true;
                    // Here the path carried to the click handler is the thumbnail path. While the
                    // local file exists, the click handler plays that file and does not use this
                    // path.
                    videofileWebPath = thumbnailWebPath;
                    pb_video.setVisibility(View.GONE);
                } else {
                    videofileWebPath = jsonObject.has("videoWebPath") ? jsonObject.getString("videoWebPath") : "";
                }
            } else if (DownloadManager.getInstance().isExistDownloadInfo(mFileName)) {
                videofileWebPath = jsonObject.has("videoWebPath") ? jsonObject.getString("videoWebPath") : "";
            } else if (new File(FilePathConstants.APP_VIDEO_ROOT_PATH, mFileName).exists()) {
                // A completed download keeps videofileWebPath as parsed from the content.
                isExistFile = true;

            } else {
                isExistFile = false;
                videofileWebPath = jsonObject.has("videoWebPath") ? jsonObject.getString("videoWebPath") : "";
            }

            //设置默认的view样式
            imgVideoPlay.setImageResource(R.drawable.chat_msg_video_download);

            // Not playable: the bar follows the manager's state. Only a running download registers
            // this row for events and shows its current progress. Paused, stale or absent
            // downloads hide the bar, and a stale one also deletes its partial file.
            if (!isExistFile) {

                imgVideoPlay.setImageResource(R.drawable.chat_msg_video_download);

                DownloadManager instance = DownloadManager.getInstance();
                if (instance.isDownLoading(mFileName)) {
                    DownloadInfo downloadProgress = instance.getDownloadProgress(mFileName);
                    // Registering first lets later onProgress events reach this row. A null
                    // progress snapshot hides the bar.
                    addDownLoadCallBack(mFileName, viewHolder);
                    if (downloadProgress != null) {
                        pb_video.setVisibility(View.VISIBLE);
                        pb_video.setProgress(downloadProgress.getProgress());
                    } else {
                        pb_video.setVisibility(View.GONE);
                    }
                } else if (instance.isPause(mFileName)) {
                    pb_video.setVisibility(View.GONE);
                } else if (DownloadManager.getInstance().isExistDownloadInfo(mFileName)) {
                    // The file checked and deleted here is named by mForFileName, not mFileName.
                    // The containment check keeps the deletion inside the video folder.
                    File localFile = new File(FilePathConstants.APP_VIDEO_ROOT_PATH, mForFileName);
                    if (isInsideVideoFolder(mForFileName) && localFile.exists()) {
                        localFile.delete();
                    }
                    pb_video.setVisibility(View.GONE);
                } else if (!StringUtils.isNullOrEmpty(videofileClientId) && new File(FilePathConstants.APP_VIDEO_ROOT_PATH, mForFileName).exists()) {
                    pb_video.setVisibility(View.GONE);
                } else {
                    pb_video.setVisibility(View.GONE);
                }
            } else {
                pb_video.setVisibility(View.GONE);
                // Playable: no bar, and the play icon.
                imgVideoPlay.setImageResource(R.drawable.chat_msg_video_play);

            }

            // Drops any upload entry left on this recycled ViewHolder before the current message's
            // upload state is checked.
            removeAllUploadCallBack(viewHolder);
            if (bean.fromType != null && bean.fromType.equalsIgnoreCase("USER") && bean.fromId == BaseApp.getCurrentUserId()) {
                ProgressImage pb_upload = (ProgressImage) viewHolder.itemView.findViewById(R.id.pb_msg_item_chat_video_upload);

                // Upload state is queried by the video client id, while addUploadCallBack below
                // registers the row under the message client id.
                boolean uploading = BaseApp.getInstance().getUploadFileReceiveManager().isUploading(videofileClientId);
                ImageView img_video_play = (ImageView) viewHolder.itemView.findViewById(R.id.img_chat_item_content_video_play);

                // Uploading: shows the manager's current progress and hides the play icon until
                // success or failure restores it.
                if (uploading) {
                    pb_upload.setVisibility(View.VISIBLE);
                    pb_upload.setProgress(BaseApp.getInstance().getUploadFileReceiveManager().getUploadProgress(videofileClientId));
                    img_video_play.setVisibility(View.GONE);
                    addUploadCallBack(viewHolder, bean.clientId);
                } else {
                    // Both branches give the same idle look, so an ERROR send state also shows the
                    // play icon.
                    if (!StringUtils.isNullOrEmpty(bean.sendState) && bean.sendState.equalsIgnoreCase("ERROR")) {
                        pb_upload.setVisibility(View.GONE);
                        img_video_play.setVisibility(View.VISIBLE);
                    } else {
                        pb_upload.setVisibility(View.GONE);
                        img_video_play.setVisibility(View.VISIBLE);
                    }
                }
            }

        } catch (JSONException e1) {
            // After a parse failure the click handlers receive an empty path, so downLoadVideo
            // does nothing. Values parsed before the failing key are kept.
            videofileWebPath = "";
            e1.printStackTrace();
        }

        // Copies for the anonymous listener, which can capture only effectively final locals.
        final String thumbnailFileClientId_final = thumbnailFileClientId;
        final String videofileClientId_final = videofileClientId;

        // Resend tap on the state icon. It runs only when the thumbnail id has a database record
        // and a callback exists. It hands the message to the callback and registers both the
        // thumbnail and the video id with the upload manager against this message. It then marks
        // the message pending, queues the thumbnail's physical file for upload and routes upload
        // events to this row.
        viewHolder.itemView.findViewById(R.id.img_chat_item_state).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(thumbnailFileClientId_final)) {
                    MpPhysicalFiles physicalFiles = DbOperationUtils.getMpPhysicalFilesByClientId(thumbnailFileClientId_final);
                    if (physicalFiles != null) {
                        if (msgTypeCallBack != null) {
                            msgTypeCallBack.onReSendClickListener(bean);
                            // 添加发送任务到消息上传发送状态接收类
                            BaseApp.getInstance().getUploadFileReceiveManager().addFileMsgInfo(thumbnailFileClientId_final, bean, bean.moduleType);
                            BaseApp.getInstance().getUploadFileReceiveManager().addFileMsgInfo(videofileClientId_final, bean, bean.moduleType);
                            VPIMClient.getInstance().addPendingMsg(bean.clientId);

                            UploadQueueMgr.getIntance().addPendingFile(physicalFiles);

                            addUploadCallBack(viewHolder, bean.clientId);

                        }
                    }
                }

            }
        });

        // Snapshot of the bind-time values; each tap rechecks file and download state itself.
        final long videofileSize_final = videofileSize;
        final String videofileWebPath_final = videofileWebPath;

        // The four content views share the same handler arguments. The video client id fills both
        // the fileName and the videofileClientId parameters.
        imgVideoPlay.setOnClickListener(new ClickListener(videofileSize_final, videofileClientId_final, videofileWebPath_final, videofileClientId_final, bean.clientId, bean, viewHolder));

        txtvideoDuration.setOnClickListener(new ClickListener(videofileSize_final, videofileClientId_final, videofileWebPath_final, videofileClientId_final, bean.clientId, bean, viewHolder));

        txtvideoSize.setOnClickListener(new ClickListener(videofileSize_final, videofileClientId_final, videofileWebPath_final, videofileClientId_final, bean.clientId, bean, viewHolder));

        imgVideo.setOnClickListener(new ClickListener(videofileSize_final, videofileClientId_final, videofileWebPath_final, videofileClientId_final, bean.clientId, bean, viewHolder));

    }

    /**
     * Tap handler that recomputes file and download state at click time. It then pauses a running
     * download, resumes a paused one, plays a file on disk, or asks before downloading.
     */
    class ClickListener implements View.OnClickListener {

        long videofileSize;
        String fileName;
        String videofileWebPath;
        String videofileClientId;
        String bean_clientID;
        AbstractMsgHis bean;
        RecyclerView.ViewHolder viewHolder;

        public ClickListener(long videofileSize, String fileName, String videofileWebPath, String videofileClientId, String bean_clientID, AbstractMsgHis bean, RecyclerView.ViewHolder viewHolder) {
            this.videofileSize = videofileSize;
            this.fileName = fileName;
            this.videofileWebPath = videofileWebPath;
            this.videofileClientId = videofileClientId;
            this.bean_clientID = bean_clientID;
            this.bean = bean;
            this.viewHolder = viewHolder;

        }

        @Override
        public void onClick(View v) {

            // Looked up again on every tap rather than taken from binding.
            MpPhysicalFiles physicalFiles = null;
            if (!TextUtils.isEmpty(videofileClientId)) {
                physicalFiles = DbOperationUtils.getMpPhysicalFilesByClientId(videofileClientId);
            }

            // 视频是否存在
            boolean isExistFile = false;
            // 下载的文件路径
            String mFilePath = "";
            // 正在下载，点击则暂停
            boolean goToPause = false;
            // 可以再次去下载
            boolean canReDownload = false;

            // Same formula as in binding, so the tap and the row's download entry use the same
            // tag.
            final String mFileName = (videofileClientId + "_" + bean_clientID);

            // Own messages with a record check the local file first, then paused before
            // downloading; other messages check downloading before paused. The first match wins.
            // No match leaves every flag false, which leads to the download dialog.
            if (physicalFiles != null && bean.fromType != null && bean.fromType.equalsIgnoreCase("USER") && bean.fromId == BaseApp.getCurrentUserId()) {
                if (!StringUtils.isNullOrEmpty(physicalFiles.localPath) && new File(physicalFiles.localPath).exists()) {
                    mFilePath = physicalFiles.localPath;
                    isExistFile = true;
                } else if (DownloadManager.getInstance().isPause(mFileName)) {
                    canReDownload = true;
                } else if (DownloadManager.getInstance().isDownLoading(mFileName)) {
                    // 正在下载中
                    goToPause = true;
                } else if (DownloadManager.getInstance().isExistDownloadInfo(mFileName)) {
                    // 下载信息存在，但是下载过去，未下载完整，则直接删除
                    File localFile = new File(FilePathConstants.APP_VIDEO_ROOT_PATH, mFileName);
                    // Stale download info: the partial file named mFileName is deleted if it
                    // resolves inside the video folder. No flag is set, so the tap falls through
                    // to the download dialog.
                    if (isInsideVideoFolder(mFileName) && localFile.exists()) {
                        localFile.delete();
                    }
                } else if (new File(FilePathConstants.APP_VIDEO_ROOT_PATH, mFileName).exists()) {
                    isExistFile = true;
                    mFilePath = new File(FilePathConstants.APP_VIDEO_ROOT_PATH, mFileName).getAbsolutePath();
                }

            } else if (DownloadManager.getInstance().isDownLoading(mFileName)) {
                // 正在下载中
                goToPause = true;
            } else if (DownloadManager.getInstance().isPause(mFileName)) {
                canReDownload = true;
            } else if (DownloadManager.getInstance().isExistDownloadInfo(mFileName)) {
                // 下载信息存在，但是下载过去，未下载完整，则直接删除
                File localFile = new File(FilePathConstants.APP_VIDEO_ROOT_PATH, mFileName);
                if (isInsideVideoFolder(mFileName) && localFile.exists()) {
                    localFile.delete();
                }
            } else if (new File(FilePathConstants.APP_VIDEO_ROOT_PATH, mFileName).exists()) {
                isExistFile = true;
                mFilePath = new File(FilePathConstants.APP_VIDEO_ROOT_PATH, mFileName).getAbsolutePath();
            }

            // Pause hides the bar without touching the icon. The next tap finds the download
            // paused and resumes it.
            if (goToPause) {
                // 1、下载过程中暂停
                DownloadManager.getInstance().siePause(mFileName);

                Toast.makeText(mContext, mContext.getString(R.string.toast_chat_video_download_pause), Toast.LENGTH_SHORT).show();

                viewHolder.itemView.findViewById(R.id.pb_msg_item_chat_video).setVisibility(View.GONE);
            } else if (canReDownload) {
                // 2、点击开始继续下载
                downLoadVideo(videofileWebPath, mFileName, viewHolder);

                // Resuming goes through downLoadVideo with the URL captured at bind, then shows
                // the bar and the restart toast.
                viewHolder.itemView.findViewById(R.id.pb_msg_item_chat_video).setVisibility(View.VISIBLE);
                Toast.makeText(mContext, mContext.getString(R.string.toast_chat_video_download_restart), Toast.LENGTH_SHORT).show();
            } else {
                // 3、否则 点击开始下载
                if (!isExistFile) {
                    // Not on disk and no download running or paused: the user confirms the size
                    // before downloading.
                    showDownLoadDialog(videofileSize, videofileWebPath, mFileName, viewHolder);
                } else {
                    playVideo(mContext, mFilePath);
                }
            }
        }
    }

    ;

    /**
     * Confirmation dialog whose message includes the formatted video size. Cancel only dismisses
     * it; confirm starts downLoadVideo with the same name and row.
     */
    protected void showDownLoadDialog(long videofileSize, final String videofileWebPath, final String mFileName, final RecyclerView.ViewHolder viewHolder) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        // Texts come from the application's resources, while the dialog itself is built on
        // mContext.
        builder.setTitle(BaseApp.getInstance().getApplicationInstance().getString(R.string.dialog_upgrade_downlaod_fail_title));
        builder.setMessage(String.format(BaseApp.getInstance().getApplicationInstance().getString(R.string.dialog_chat_video_limit_size),
                StringUtils.formatVideoFileSize(videofileSize)));
        builder.setNegativeButton(BaseApp.getInstance().getApplicationInstance().getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                return;
            }
        });
        builder.setPositiveButton(BaseApp.getInstance().getApplicationInstance().getString(R.string.dialog_sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                downLoadVideo(videofileWebPath, mFileName, viewHolder);
            }
        });

        AlertDialog updateDialog = builder.create();
        updateDialog.show();
    }

    /**
     * Starts a download into the app video folder under mFileName, tagged with that same name so
     * the callbacks can find the row. It does nothing for an empty URL, an empty name, or a name
     * that resolves outside the folder. With no network it shows a toast and stops.
     */
    protected void downLoadVideo(String videofileWebPath, String mFileName, RecyclerView.ViewHolder viewHolder) {
        if (!StringUtils.isNullOrEmpty(videofileWebPath) && !StringUtils.isNullOrEmpty(mFileName) && isInsideVideoFolder(mFileName)) {
            if (!NetworkUtils.checkNet(mContext)) {
                Toast.makeText(mContext, BaseApp.getInstance().getApplicationInstance().getString(R.string.request_nonetwork), Toast.LENGTH_SHORT).show();
                return;
            }
            // Registered before the download starts so the earliest callbacks already find this
            // row. An existing entry for this ViewHolder is kept unchanged.
            addDownLoadCallBack(mFileName, viewHolder);
            DownloadRequest request = new DownloadRequest.Builder().setFileName(mFileName).setUrl(videofileWebPath).setFolder(new File(FilePathConstants.APP_VIDEO_ROOT_PATH))
                    .build();
            // init is called with the application before every request. sieDownload then receives
            // the request, the same tag and the shared callback.
            DownloadManager.getInstance().init(BaseApp.getInstance());
            DownloadManager.getInstance().sieDownload(request, mFileName, downLoadCallBack);
            // The bar starts at zero at once; onStarted and onProgress take over from here.
            if (viewHolder.itemView.findViewById(R.id.pb_msg_item_chat_video) != null) {
                ProgressBar pbShareBoard = (ProgressBar) viewHolder.itemView.findViewById(R.id.pb_msg_item_chat_video);
                pbShareBoard.setVisibility(View.VISIBLE);
                pbShareBoard.setProgress(0);
            }
        }
    }

    /**
     * Returns true only when the name, resolved against the canonical video folder, lands strictly
     * inside it. Canonical paths fold "..", "." and symbolic links, so "../x" fails. The appended
     * separator rejects the folder itself ("" or ".") and sibling folders sharing its prefix, such
     * as videos2 beside videos. A null name or an I/O error returns false.
     */
    private boolean isInsideVideoFolder(String name) {
        if (name == null) {
            return false;
        }
        try {
            File base = new File(FilePathConstants.APP_VIDEO_ROOT_PATH).getCanonicalFile();
            File target = new File(base, name).getCanonicalFile();
            return target.getPath().startsWith(base.getPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    protected void playVideo(Context mContext, String mFilePath) {
        if (!StringUtils.isNullOrEmpty(mFilePath) && mContext != null) {
            try {
                Uri uri = Uri.parse("file://" + mFilePath);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, "video/*");
                mContext.startActivity(intent);
            } catch (Exception e) {
                LogUtils.e("ChatVideoView.playVideo:" + e.getLocalizedMessage());
                Toast.makeText(mContext, mContext.getString(R.string.toast_chat_video_exception_noplay), Toast.LENGTH_SHORT).show();
            }

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering both listeners stops the managers from calling into this item's rows after
        // it is destroyed.
        DownloadManager.getInstance().unregisterCallBack(downLoadCallBack);
        BaseApp.getInstance().getUploadFileReceiveManager().unregisterUploadReceiver(uploadStatusListener);
    }

    /**
     * Builds a name from the first id, the second argument and the message id, moves the first
     * id's extension to the end and lower-cases both name and extension. For example ("Clip.MP4",
     * "w", "m1") gives "clip_w_m1.mp4". An empty first id returns null.
     */
    public String getForFileName(String fileClientId, String thumbnailClientId, String bean_clientId) {
        String mForFileName = null;
        if (!StringUtils.isNullOrEmpty(fileClientId)) {
            int lastIndex = fileClientId.lastIndexOf(".");
            // A dot at index 0 is not an extension, so (".mp4", "w", "m1") gives ".mp4_w_m1" with
            // the case unchanged.
            if (lastIndex > 0) {
                String extension = fileClientId.substring(lastIndex, fileClientId.length()).toLowerCase();
                String fileName = fileClientId.substring(0, lastIndex).toLowerCase();
                mForFileName = fileName + "_" + thumbnailClientId + "_" + bean_clientId + extension;
            } else {
                mForFileName = fileClientId + "_" + thumbnailClientId + "_" + bean_clientId;
            }
        }
        return mForFileName;
    }

    /**
     * Keeps at most one download entry per ViewHolder. If this holder already has one, nothing
     * changes, even when mFileName differs; binding clears the old entry first through
     * cleanDownLoadCallBack. A null name or holder is ignored.
     */
    protected void addDownLoadCallBack(String mFileName, RecyclerView.ViewHolder viewHolder) {
        if (mFileName != null && viewHolder != null) {
            if (downLoadCallBackList == null) {
                downLoadCallBackList = new ArrayList<DownloadBean>();
            }
            int index;
            for (index = 0; index < downLoadCallBackList.size(); index++) {
                if (downLoadCallBackList.get(index).getViewHolder() == viewHolder) {
                    break;
                }
            }

            // The index reaches the list size only when no entry belongs to this holder.
            if (index == downLoadCallBackList.size()) {
                DownloadBean downLoadCallBack = new DownloadBean(mFileName, viewHolder);
                downLoadCallBackList.add(downLoadCallBack);
            }
        }

    }

    /**
     * Removes the first entry held by this ViewHolder. addDownLoadCallBack allows one per holder,
     * so that is the only one.
     */
    protected void cleanDownLoadCallBack(RecyclerView.ViewHolder viewHolder) {
        if (downLoadCallBackList == null || downLoadCallBackList.isEmpty()) {
            return;
        }
        for (int index = 0; index < downLoadCallBackList.size(); index++) {
            if (downLoadCallBackList.get(index).getViewHolder() == viewHolder) {
                downLoadCallBackList.remove(index);
                break;
            }

        }
    }

    /**
     * Registers a row for upload events under clientId. An entry with the same tag, compared
     * case-insensitively, is replaced so the newest ViewHolder gets the events; otherwise a new
     * entry is appended. A null clientId is ignored.
     */
    protected void addUploadCallBack(RecyclerView.ViewHolder viewHolder, String clientId) {

        if (clientId == null) {
            return;
        }

        if (uploadStatusListenerList == null) {
            uploadStatusListenerList = new ArrayList<UploadVideoBean>();
        }

        // Built before the search so a matching entry can be replaced in place.
        UploadVideoBean uploadVideoBean = new UploadVideoBean(clientId, viewHolder);

        int key = 0;
        for (key = 0; key < uploadStatusListenerList.size(); key++) {
            if (uploadStatusListenerList.get(key).getTag().equalsIgnoreCase(clientId)) {
                uploadStatusListenerList.set(key, uploadVideoBean);
                break;
            }
        }
        // 不存在的时候
        if (key == uploadStatusListenerList.size()) {
            uploadStatusListenerList.add(uploadVideoBean);
        }
    }

    /**
     * Removes the first upload entry held by this ViewHolder and stops. addUploadCallBack dedupes
     * by tag, not by holder, so further entries for the same holder are left.
     */
    protected void removeAllUploadCallBack(RecyclerView.ViewHolder viewHolder) {
        if (uploadStatusListenerList == null || uploadStatusListenerList.isEmpty()) {
            return;
        }
        for (int index = 0; index < uploadStatusListenerList.size(); index++) {
            if (uploadStatusListenerList.get(index).getViewHolder() == viewHolder) {
                uploadStatusListenerList.remove(index);
                break;
            }

        }
    }

    /**
     * Pairs a download tag with the ViewHolder whose bar and icon show that download.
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
     * Pairs a message client id with the ViewHolder showing its upload. progress caches the last
     * value drawn so that repeated values skip a redraw.
     */
    class UploadVideoBean {
        String tag;
        RecyclerView.ViewHolder viewHolder;
        int progress = 0;

        public UploadVideoBean(String tag, RecyclerView.ViewHolder viewHolder) {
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
     * Treats duration as milliseconds: the remainder becomes a fraction of a second and the total
     * is rounded to the nearest second. The result fills the chat_msg_video_duration format.
     * Example: 65500 gives 65 + 0.5, rounded to 66, while 65499 gives 65.499, rounded to 65. It
     * needs mContext, which onBindViewHolder sets.
     */
    protected String getTimeStringFromSeconds(long duration) {
        String timeString = "";

        float millis = duration % 1000;

        millis = millis / 1000;

        long times = duration / 1000;

        times = Math.round(times + millis);

        timeString = String.format(mContext.getString(R.string.chat_msg_video_duration), times);
        return timeString;
    }

}
