package com.dorlaria.circle.activity;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpCircleMsgHis;
import com.dorlaria.beans.gen.MpPhysicalFiles;
import com.dorlaria.db.DAOUtils;
import com.dorlaria.db.DBHandlerQueue;
import com.dorlaria.file.UploadNotifyEvent;
import com.dorlaria.file.UploadQueueMgr;
import com.dorlaria.utils.NetworkUtils;
import com.j256.ormlite.dao.Dao;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 发表视频工作圈：extra "videoPath" 为本地视频。
 * 先上传视频，上传完成后消息内容为 {"comments":..,"video":"{\"webPath\":..}"}，再交给工作圈页面发送。
 */
public class WorkCirclePublishVideoActivity extends WorkCirclePublishActivity {
    //视频文件单独的来源，工作圈页面只处理图片消息的上传
    protected static final String SOURCE_CODE_VIDEO = "WORKCIRCLEVIDEO";

    protected String videoPath;
    protected MpCircleMsgHis pendingMsg;
    protected String videoFileClientId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoPath = getIntent().getStringExtra("videoPath");
        View panelVideo = findViewById(R.id.panel_video);
        panelVideo.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(videoPath)) {
            Bitmap thumb = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
            if (thumb != null) {
                ((ImageView) findViewById(R.id.img_video_thumb)).setImageBitmap(thumb);
            }
        }
        panelVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toActivity(VideoPalyerActivity.class, 0, "videoPath", videoPath);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_workcircle_publish, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.item_publish) {
            publish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void publish() {
        if (pendingMsg != null || !NetworkUtils.checkNetAndTip(this, "")) {
            return;
        }
        String content = edit_content.getText().toString().trim();
        JSONObject json = new JSONObject();
        try {
            json.put("comments", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MpCircleMsgHis msg = getDefaultMsgBean(null, "VIDEO", json.toString(), getString(R.string.display_circle_video), 0);
        if (!TextUtils.isEmpty(locName)) {
            msg.linkAddress = locName;
        }
        MpPhysicalFiles file = uploadFile(videoPath, null, msg.clientId);
        if (file == null) {
            toast(getString(R.string.video_play_fail));
            return;
        }
        file.setSourceCode(SOURCE_CODE_VIDEO);
        DAOUtils.saveEntity(file, DBHandlerQueue.OP_CREATE_OR_UPDATE);
        pendingMsg = msg;
        videoFileClientId = file.clientId;
        showMask();
        UploadQueueMgr.getIntance().addPendingFile(file);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UploadNotifyEvent event) {
        if (event == null || pendingMsg == null || videoFileClientId == null || !videoFileClientId.equalsIgnoreCase(event.clientId)) {
            return;
        }
        if ("com.sie.mp.file.upload.complete".equalsIgnoreCase(event.eventType)) {
            String webPath = null;
            try {
                Dao<MpPhysicalFiles, ?> dao = BaseApp.getDao(MpPhysicalFiles.class);
                List<MpPhysicalFiles> list = dao.queryForEq("CLIENT_ID", videoFileClientId);
                if (list != null && list.size() > 0) {
                    webPath = list.get(0).webPath;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            hideMask();
            if (TextUtils.isEmpty(webPath)) {
                pendingMsg = null;
                toast(getString(R.string.upload_video_fail));
                return;
            }
            try {
                JSONObject json = new JSONObject(pendingMsg.messageContent);
                JSONObject video = new JSONObject();
                video.put("clientId", videoFileClientId);
                video.put("webPath", webPath);
                video.put("linkClientId", pendingMsg.clientId);
                json.put("video", video.toString());
                pendingMsg.messageContent = json.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sendLocalMessage(pendingMsg);
            closeCurrentPage();
        } else if ("com.sie.mp.file.upload.exception".equalsIgnoreCase(event.eventType)) {
            hideMask();
            pendingMsg = null;
            toast(getString(R.string.upload_video_fail));
        }
    }

    @Override
    public void onBackPressed() {
        showBackDialog();
    }
}
