/*
 * Shows a chat file message's details and lets the user download or open it. onCreate takes the
 * size, name, URL and two client ids from saved state or the launching Intent, builds the views,
 * then initData derives a download tag and a local file name from them. initFileState uses the
 * local database, the shared DownloadManager and the file system to choose whether Open, Download
 * or the progress bar is shown. Downloads are keyed by that tag, so every download callback here
 * ignores events carrying another tag. The connectivity receiver and the download callback are
 * both released in onDestroy.
 */
package com.dorlaria.chat.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.activity.DownloadActivity;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpPhysicalFiles;
import com.dorlaria.chat.util.DbOperationUtils;
import com.dorlaria.file.FilePathConstants;
import com.dorlaria.mutildownload.DownloadException;
import com.dorlaria.mutildownload.DownloadInfo;
import com.dorlaria.mutildownload.DownloadManager;
import com.dorlaria.mutildownload.DownloadRequest;
import com.dorlaria.mutildownload.interfaces.DownLoadCallBack;
import com.dorlaria.utils.ImageLoaderUtils;
import com.dorlaria.utils.LogUtils;
import com.dorlaria.utils.StringUtils;
import com.dorlaria.widget.PublicDialog;

import java.io.File;

/**
 * 对话文件消息详情页面
 */

public class ChatFileDetailActivity extends BaseActivity implements DownLoadCallBack, View.OnClickListener {
    public static final int REQUEST_CODE = 11;
    protected TextView tvName;
    protected TextView tvOpen;
    protected TextView tvDownload;
    protected ImageView imgLogo;

    protected TextView tvSize;
    /**
     * Size in bytes; a value of 0 or less hides the size label in initData.
     */
    protected long fileSize = 0;

    protected long userId = 0;
    protected String fileName = "";
    protected String webPath = "";
    protected String fileClientId = "";
    protected String msgClientId = "";
    /**
     * 3145728 = 3 * 1024 * 1024 bytes (3 MiB); larger files need confirmation in checkToDownload
     * before downloading.
     */
    protected long limitSize = 3145728;//超过此值显示提示下载 文件大小字节
    /**
     * Set only when the current user sent the file and its recorded path still exists; Open
     * prefers it over the downloaded copy.
     */
    protected String localPath = "";

    /**
     * Key passed to DownloadManager for this file, built in initData and compared with the tag of
     * each callback.
     */
    protected String tag;
    protected ProgressBar pb;
    protected RelativeLayout layoutPb;
    protected ImageView imgCancel;
    /**
     * Stays null when fileName is empty, which makes downLoadFile and Open do nothing.
     */
    protected String downLoadFileName;

    @Override
    public void onSaveInstanceState(Bundle outState) {

        // State is saved only when all five values are present; otherwise onCreate reads 0 and
        // null from the bundle, since Bundle returns those for absent keys.
        if (fileSize != 0 && !StringUtils.isNullOrEmpty(fileName)
                && !StringUtils.isNullOrEmpty(webPath)
                && !StringUtils.isNullOrEmpty(fileClientId)
                && !StringUtils.isNullOrEmpty(msgClientId)) {
            outState.putLong("fileSize", fileSize);
            outState.putString("fileName", fileName);
            outState.putString("webPath", webPath);
            outState.putString("fileClientId", fileClientId);
            outState.putString("msgClientId", msgClientId);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        fileSize = savedInstanceState.getLong("fileSize");
        fileName = savedInstanceState.getString("fileName");
        webPath = savedInstanceState.getString("webPath");
        fileClientId = savedInstanceState.getString("fileClientId");
        msgClientId = savedInstanceState.getString("msgClientId");
        // userId is assigned only on this restore path, not in onCreate.
        userId = BaseApp.getCurrentUserId();
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            fileSize = savedInstanceState.getLong("fileSize");
            fileName = savedInstanceState.getString("fileName");
            webPath = savedInstanceState.getString("webPath");
            fileClientId = savedInstanceState.getString("fileClientId");
            msgClientId = savedInstanceState.getString("msgClientId");
        } else {
            fileSize = getIntent().getLongExtra("fileSize", 0);
            webPath = getIntent().getStringExtra("webPath");
            fileName = getIntent().getStringExtra("fileName");
            fileClientId = getIntent().getStringExtra("fileClientId");
            msgClientId = getIntent().getStringExtra("msgClientId");
        }
        // initView must run before initData because initData writes text and visibility into the
        // views it finds.
        setContentView(R.layout.activity_chat_file_detail);
        initView();
        initData();
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mNetworkStateReceiver, filter);
    }

    @Override
    protected void registerRequestHandler() {

    }

    protected void initView() {
        tvName = (TextView) findViewById(R.id.tv_chat_file_name);
        tvSize = (TextView) findViewById(R.id.img_chat_file_size);
        tvDownload = (TextView) findViewById(R.id.btn_chat_file_download);
        tvOpen = (TextView) findViewById(R.id.btn_chat_file_open);
        imgLogo = (ImageView) findViewById(R.id.img_chat_file_icon);
        pb = (ProgressBar) findViewById(R.id.pb_chat_file);
        imgCancel = (ImageView) findViewById(R.id.img_chat_file_cancel);
        layoutPb = (RelativeLayout) findViewById(R.id.realayout_chat_file);

        tvDownload.setOnClickListener(this);
        tvOpen.setOnClickListener(this);
        imgCancel.setOnClickListener(this);
    }

    protected void initData() {
        String title = StringUtils.isNullOrEmpty(fileName) ? "" : fileName;
        createCenterTitle(title);
        tvName.setText(title);

        // Example: fileName "Report.PDF", fileClientId "f1", msgClientId "m1" give tag
        // "Report.PDF_f1_m1"; below, index is 6, type ".pdf", and downLoadFileName becomes
        // "report_f1_m1.pdf".
        tag = fileName + "_" + fileClientId + "_" + msgClientId;
        if (!StringUtils.isNullOrEmpty(fileName)) {
            String baseName = new File(fileName).getName();
            int index = baseName.lastIndexOf(".");
            // index > 0 leaves a name like ".cfg" unsplit, giving ".cfg_f1_m1"; names without an
            // extension are not lower-cased.
            if (index > 0) {
                String type = baseName.substring(index, baseName.length()).toLowerCase();//后缀名
                downLoadFileName = baseName.substring(0, index).toLowerCase() + "_" + fileClientId + "_" + msgClientId + type;
            } else {
                downLoadFileName = baseName + "_" + fileClientId + "_" + msgClientId;
            }
        }
        int imgResource = DownloadActivity.getFileType(fileName);
        ImageLoaderUtils.loadImage(this, imgLogo, imgResource);

        // Both branches set the formatted text; only the visibility differs.
        if (fileSize > 0) {
            tvSize.setVisibility(View.VISIBLE);
            tvSize.setText(StringUtils.formatFileSize(fileSize));
        } else {
            tvSize.setVisibility(View.GONE);
            tvSize.setText(StringUtils.formatFileSize(fileSize));
        }
        initFileState();
    }

    protected void initFileState() {
        boolean isExist = false;
        MpPhysicalFiles model = null;
        if (!TextUtils.isEmpty(fileClientId)) {
            model = DbOperationUtils.getMpPhysicalFilesByClientId(fileClientId);
        }
        // A database record created by the current user means the file came from this device, so
        // only its recorded localPath is checked; anyone else's file, or one with no record, goes
        // to the download checks.
        if (model != null && model.createdBy == BaseApp.getCurrentUserId()) {
            //自己发送
            //本地文件
            if (!StringUtils.isNullOrEmpty(model.localPath) && new File(model.localPath).exists()) {
                isExist = true;
                localPath = model.localPath;
            } else {
                isExist = false;
            }
        } else {
            //他人发送
            //是否下载过程中
            if (DownloadManager.getInstance().isExistDownloadInfo(tag)) {
                isExist = false;
            } else {
                isExist = downLoadFileName != null && new File(FilePathConstants.APP_VIDEO_ROOT_PATH, downLoadFileName).exists();
            }

        }

        // Not present: an active or paused download shows progress, a leftover download record
        // clears the partial file, and otherwise Open appears only if the downloaded file is
        // already in the chat folder.
        if (!isExist) {
            DownloadManager downloadManager = DownloadManager.getInstance();
            if (downloadManager.isDownLoading(tag) || downloadManager.isPause(tag)) {
                // Registers this screen for the callbacks below, so a download started earlier
                // keeps updating the bar.
                downloadManager.registerCallBack(this);
                DownloadInfo downInfo = downloadManager.getDownloadProgress(tag);
                if (downInfo != null) {
                    tvOpen.setVisibility(View.GONE);
                    tvDownload.setVisibility(View.GONE);
                    layoutPb.setVisibility(View.VISIBLE);
                    pb.setProgress(downInfo.getProgress());
                } else {
                    tvOpen.setVisibility(View.GONE);
                    tvDownload.setVisibility(View.VISIBLE);
                    layoutPb.setVisibility(View.GONE);
                }
            } else if (downloadManager.isExistDownloadInfo(tag)) {
                // A download record with no running or paused download: the file in the chat
                // folder is deleted and Download is offered again.
                File delFile = downLoadFileName == null ? null : new File(FilePathConstants.APP_FILE_CHAT_PATH, downLoadFileName);
                if (delFile != null && delFile.exists()) {
                    delFile.delete();
                }
                tvOpen.setVisibility(View.GONE);
                tvDownload.setVisibility(View.VISIBLE);
                layoutPb.setVisibility(View.GONE);

            } else {
                if (downLoadFileName != null && new File(FilePathConstants.APP_FILE_CHAT_PATH, downLoadFileName).exists()) {
                    tvOpen.setVisibility(View.VISIBLE);
                    tvDownload.setVisibility(View.GONE);
                    layoutPb.setVisibility(View.GONE);

                } else {
                    tvOpen.setVisibility(View.GONE);
                    tvDownload.setVisibility(View.VISIBLE);
                    layoutPb.setVisibility(View.GONE);
                }
            }
        } else {
            tvOpen.setVisibility(View.VISIBLE);
            tvDownload.setVisibility(View.GONE);
            layoutPb.setVisibility(View.GONE);
        }

    }

    protected void downLoadFile(String tag, String fileNameTemp, String downLoadUrl) {
        // Does nothing if the tag, URL or file name is empty, for example when fileName was empty
        // and downLoadFileName stayed null.
        if (!TextUtils.isEmpty(tag) && !StringUtils.isNullOrEmpty(downLoadUrl) && !StringUtils.isNullOrEmpty(fileNameTemp)) {
            DownloadRequest req = new DownloadRequest.Builder()
                    .setFileName(fileNameTemp)
                    .setUrl(downLoadUrl)
                    .setFolder(new File(FilePathConstants.APP_FILE_CHAT_PATH))
                    .build();
            // The manager is initialised with the application object before each download request,
            // and the bar is shown at once rather than waiting for onStarted.
            DownloadManager.getInstance().init(BaseApp.getInstance());
            DownloadManager.getInstance().sieDownload(req, tag, this);
            tvOpen.setVisibility(View.GONE);
            tvDownload.setVisibility(View.GONE);
            layoutPb.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onStarted(String fTag) {
        // The manager is shared, so each callback acts only when its tag matches this screen's
        // tag.
        if (!StringUtils.isNullOrEmpty(fTag) && !StringUtils.isNullOrEmpty(tag) && fTag.equals(tag)) {
            tvOpen.setVisibility(View.GONE);
            tvDownload.setVisibility(View.GONE);
            layoutPb.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onConnecting(String fTag) {

    }

    @Override
    public void onConnected(String fTag, long total, boolean isRangeSupport) {

    }

    @Override
    public void onProgress(String fTag, long finished, long total, int progress) {
        if (!StringUtils.isNullOrEmpty(fTag) && !StringUtils.isNullOrEmpty(tag) && fTag.equals(tag)) {
            pb.setProgress(progress);
        }

    }

    @Override
    public void onCompleted(String fTag) {
        if (!StringUtils.isNullOrEmpty(fTag) && !StringUtils.isNullOrEmpty(tag) && fTag.equals(tag)) {
            tvOpen.setVisibility(View.VISIBLE);
            tvDownload.setVisibility(View.GONE);
            layoutPb.setVisibility(View.GONE);
            // The bar is reset so a later download starts from 0.
            pb.setProgress(0);
        }
    }

    @Override
    public void onDownloadPaused(String fTag) {

    }

    @Override
    public void onDownloadCanceled(String fTag) {
        if (!StringUtils.isNullOrEmpty(fTag) && !StringUtils.isNullOrEmpty(tag) && fTag.equals(tag)) {
            tvOpen.setVisibility(View.GONE);
            tvDownload.setVisibility(View.VISIBLE);
            layoutPb.setVisibility(View.GONE);
            pb.setProgress(0);
            //删除本地文件
            File file = new File(FilePathConstants.APP_FILE_CHAT_PATH, downLoadFileName);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    @Override
    public void onFailed(String fTag, DownloadException e) {
        if (!StringUtils.isNullOrEmpty(fTag) && !StringUtils.isNullOrEmpty(tag) && fTag.equals(tag)) {
            tvOpen.setVisibility(View.GONE);
            tvDownload.setVisibility(View.VISIBLE);
            layoutPb.setVisibility(View.GONE);
            pb.setProgress(0);
            // On failure the Download button comes back, so the user can retry.
            Toast.makeText(ChatFileDetailActivity.this, getString(R.string.msg_chat_item_file_download_fail), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void notifyNetworkChanged(boolean connected) {
        super.notifyNetworkChanged(connected);
        // Only a disconnect during a download changes the views. Reconnecting leaves Download visible until the user
        // taps it.
        if (!connected) {
            // The toast appears on every disconnect, even when no download is running.
            Toast.makeText(ChatFileDetailActivity.this, getString(R.string.msg_chat_item_file_download_pause_toast), Toast.LENGTH_SHORT).show();
            if (layoutPb.getVisibility() == View.VISIBLE) {
                tvOpen.setVisibility(View.GONE);
                tvDownload.setVisibility(View.VISIBLE);
                layoutPb.setVisibility(View.GONE);
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops download events from reaching this screen after it is destroyed.
        DownloadManager.getInstance().unregisterCallBack(ChatFileDetailActivity.this);
        unregisterReceiver(mNetworkStateReceiver);
        setResult(Activity.RESULT_OK);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == imgCancel.getId()) {
            showDownloadCancelDialog();
        } else if (v.getId() == tvDownload.getId()) {
            checkToDownload();
        } else if (v.getId() == tvOpen.getId()) {
            // The sender's own copy wins; otherwise the downloaded copy in the chat folder is
            // opened.
            if (!StringUtils.isNullOrEmpty(localPath)) {
                openFile(this, new File(localPath).getAbsolutePath());
            } else if (!StringUtils.isNullOrEmpty(downLoadFileName)) {
                openFile(this, new File(FilePathConstants.APP_FILE_CHAT_PATH, downLoadFileName).getAbsolutePath());
            }
        }
    }

    protected void checkToDownload() {
        // Example: 5242880 bytes (5 MiB) exceeds 3145728 and shows the dialog; 2097152 bytes (2
        // MiB) downloads at once.
        if (fileSize > limitSize) {
            showDownloadDialog();
        } else {
            downLoadFile(tag, downLoadFileName, webPath);
        }
    }

    protected void showDownloadDialog() {
        PublicDialog publicDialog = new PublicDialog(this);
        publicDialog.setTitle(getString(R.string.dialog_title));
        // Integer division rounds down: 3670016 bytes gives 3584 KiB and then 3 MiB in the
        // message.
        publicDialog.setContent(String.format(this.getString(R.string.dialog_chat_file_limit_size), fileSize / 1024 / 1024));
        publicDialog.setLeftButton(getString(R.string.dialog_sure));
        publicDialog.setLeftButtonClick(new PublicDialog.OnClickListener() {

            @Override
            public void onClick(View view) {
                downLoadFile(tag, downLoadFileName, webPath);
            }
        });

        publicDialog.showDialog();
    }


    protected void showDownloadCancelDialog() {
        PublicDialog publicDialog = new PublicDialog(this);
        publicDialog.setTitle(getString(R.string.dialog_title));
        publicDialog.setContent(getString(R.string.dialog_chat_file_download_cancel));
        publicDialog.setLeftButton(getString(R.string.dialog_sure));
        publicDialog.setLeftButtonClick(new PublicDialog.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The views change only when onDownloadCanceled arrives for this tag.
                DownloadManager.getInstance().sieCancel(tag);
            }
        });
        publicDialog.showDialog();
    }


    /**
     * 打开文件
     **/
    public static void openFile(Context context, String filePath) {
        // Opens the file in another app with ACTION_VIEW, using a file Uri and the MIME type from
        // DownloadActivity; FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start it. Any
        // exception, such as having no app for the type, is only logged.
        try {
            File file = new File(filePath);
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            String type = DownloadActivity.getMIMEType(file);
            intent.setDataAndType(Uri.fromFile(file), type);
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtils.e("ChatFileDetailActivity.openFile.e:" + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

}
