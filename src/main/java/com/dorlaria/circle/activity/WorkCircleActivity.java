/*
 * Shows the work-circle feed: a RecyclerView of MpCircleMsgHis posts below a header with the
 * user's cover, avatar and name, plus a banner for unread activity or for posts that have not gone
 * out. Rows live in msgHisList, which the adapter shares, so code changes the list in place and
 * then notifies the adapter. Pages come from a CircleHisManager, and new items arrive through push
 * messages, send callbacks and EventBus events, while local actions go to the server through
 * MsgRequestManager or CircleRequestUtil before the list is patched. Image posts are saved first,
 * their files compressed and queued for upload, and the post is sent only when every file has
 * finished. A delayed handler message and a throttled retry in uploadMsg surface unsent posts, and
 * the cover change reuses the upload queue, tracked through newFileClientId.
 */
package com.dorlaria.circle.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.j256.ormlite.dao.Dao;
import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.activity.ImageSelectorActivity;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.AbstractMsgHis;
import com.dorlaria.beans.gen.MpCircleMsgHis;
import com.dorlaria.beans.gen.MpPhysicalFiles;
import com.dorlaria.beans.gen.MpUsers;
import com.dorlaria.camera.opencamera.CameraActivity;
import com.dorlaria.chat.bean.MsgCallBackEvent;
import com.dorlaria.chat.manager.UserBaseInfoManager;
import com.dorlaria.chat.util.MsgRequestManager;
import com.dorlaria.circle.adapter.CircleRecycerListAdapter;
import com.dorlaria.circle.event.WorkCircleEvent;
import com.dorlaria.circle.manager.CircleHisManager;
import com.dorlaria.circle.util.CircleConstants;
import com.dorlaria.circle.util.CircleHisUtils;
import com.dorlaria.circle.util.CircleRequestUtil;
import com.dorlaria.circle.widget.QCLayout;
import com.dorlaria.contact.utils.CommUtil;
import com.dorlaria.contact.widget.RefreshLayout;
import com.dorlaria.db.ClientIdGen;
import com.dorlaria.db.DAOUtils;
import com.dorlaria.db.DBHandlerQueue;
import com.dorlaria.file.BlockReader;
import com.dorlaria.file.UploadNotifyEvent;
import com.dorlaria.file.UploadQueueMgr;
import com.dorlaria.msg.IPushReceiver;
import com.dorlaria.msg.PushMessageDispatcher;
import com.dorlaria.utils.CameraUtils;
import com.dorlaria.utils.ImageLoaderUtils;
import com.dorlaria.utils.ImageUtils;
import com.dorlaria.utils.NetworkUtils;
import com.dorlaria.utils.SharedPreferencesUtils;
import com.dorlaria.utils.StringUtils;
import com.dorlaria.widget.ActionSheet;
import com.dorlaria.widget.XCRoundRectImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 工作圈（朋友圈）
 */
public class WorkCircleActivity extends BaseActivity implements ActionSheet.ActionSheetListener, IPushReceiver {

    /**
     * Pull-to-refresh container that also carries the footer view used while older pages load.
     */
    protected RefreshLayout swipeRefreshLayout;
    /**
     * Loaded from the database in onCreate and again in onRestoreInstanceState; userId is copied
     * from it each time.
     */
    protected MpUsers user;
    protected long userId;
    protected UserBaseInfoManager userBaseInfoManager;
    //网络请求工具类
    protected MsgRequestManager msgRequestManager;
    /**
     * Holds the latest compression run; each uploadImages call that finds pending files replaces
     * it with a new task.
     */
    protected CompressImgsAsyncTask compressImgsAsyncTask;//压缩图片
    /**
     * Request codes passed to startActivityForResult or the picker helpers and matched again in
     * onActivityResult; 294 is the cover-picking flow.
     */
    public final int REQUEST_CODE_SELECT_PHOTOS = 291;//选图
    public final int REQUEST_CODE_TAKE_PHOTO = 292;//拍照
    public final int REQUEST_CODE_VIDEO = 293;//拍摄视频
    public final int REQUEST_CODE_TAKE_PHOTO_AND_SELECT_PHOTOS = 294;//封面修改-拍照或选择图片
    /**
     * Tags set on the two action sheets so onOtherButtonClick can tell which sheet a button index
     * belongs to.
     */
    public final String ACTION_SHEET_TAG_PUBLISH_WORK_CIRCLE_MSG = "publish_work_circle_msg";
    public final String ACTION_SHEET_TAG_CHANGE_COVER = "change_cover";
    /**
     * Delay before refreshRunnable runs after a pull: 10 * 1000L = 10000 ms, i.e. ten seconds.
     */
    protected long autoRefreshFinish = 10 * 1000L;
    private Handler refreshHandler = null;
    protected RecyclerView recyclerView = null;
    /**
     * Comment input bar; the adapter receives the same instance through setQCBLayout, and the
     * keyboard listener in initView shows and hides it.
     */
    protected QCLayout mITBLayout = null;//列表发表评论视图

    /**
     * Updated only through setHasMoreHis.
     */
    protected boolean isHasMoreHis = true;
    protected CircleRecycerListAdapter adapter = null;
    //消息列表
    protected List<MpCircleMsgHis> msgHisList = new ArrayList<MpCircleMsgHis>();
    /**
     * Pager over stored history, created lazily in initMsgHisData; loadMoreHis returns a page at
     * the current offset and setOffsetPageIndex(0) rewinds to the first page.
     */
    protected CircleHisManager dataManager;
    //工作圈头部
    protected ImageView img_circle_header_cover = null;
    /**
     * Header banner shared by the unread-activity tip and the resend tip; its tag records which
     * mode it shows (TAG_OPERATE_NEW_MSG or TAG_OPERATE_AGAIN_UPLOAD_DATA) and is null after
     * hideTipNewsUI.
     */
    protected RelativeLayout panel_circle_header_news = null;
    protected ImageView img_circle_header_avatar = null;
    protected TextView text_circle_header_newsnum = null;
    protected TextView text_circle_header_nickname = null;
    protected ImageView text_circle_header_newsavatar;

    /**
     * 3 * 60 * 1000 = 180000 ms; used both as the delay of the resend check message and as the
     * minimum gap between two uploadMsg retries.
     */
    public final int CHECK_MSG_STATE_DISTANCE = 3 * 60 * 1000;//检查时间间隔
    /**
     * The what value of the delayed resend check handled by handler.
     */
    public final int MSG_WHTA_CHECK_STATE = 111;
    /**
     * SharedPreferences key holding the time in ms of the last uploadMsg retry, so the throttle
     * also holds across new instances of this activity.
     */
    public final String SP_CHECK_MSG_STATE_DISTANCE = "sp_check_msg_state_distance";

    /**
     * Last visible adapter position, updated on every scroll and compared with the item count when
     * scrolling stops.
     */
    int lastVisibleItem = 0;

    /**
     * The user must be loaded before initView because initHeader reads its name, avatar and cover;
     * initView must in turn run before showNewMsgHeadTip, since it creates the banner views. The
     * dispatcher call with null is the same one the pull-to-refresh listener makes.
     * noUploadMsgCount returns -1 when the query yields null, which fails the > 0 test, and
     * uploadMsg still applies its own three-minute throttle.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workcircle_list);
        user = DAOUtils.getEntity(MpUsers.class, BaseApp.getCurrentUserId());
        userId = user.userId;
        userBaseInfoManager = new UserBaseInfoManager(this);
        initView();
        PushMessageDispatcher.getInstance().onReceiveMessage(null);
        PushMessageDispatcher.getInstance().registerPushReceiver(this);
        showNewMsgHeadTip();
        if (noUploadMsgCount() > 0) {
            uploadMsg();
        }
    }

    /**
     * Puts the banner into resend mode showing how many posts are unsent. When the banner already
     * carries the unread-activity tag it is left untouched, so unread activity takes priority. A
     * tap retries only with a network: the banner is hidden and uploadMsg runs, which may still do
     * nothing if the last retry was under 180000 ms ago.
     */
    protected void showAgainCommitMsgUI(int count) {
        Object tag = panel_circle_header_news.getTag();
        if (tag != null && "new_msg".equalsIgnoreCase(tag.toString())) {
            return;
        }
        panel_circle_header_news.setVisibility(View.VISIBLE);
        panel_circle_header_news.setTag(TAG_OPERATE_AGAIN_UPLOAD_DATA);
        panel_circle_header_news.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (NetworkUtils.checkNetAndTip(WorkCircleActivity.this, "")) {
                    hideTipNewsUI();
                    uploadMsg();
                }
            }
        });
        text_circle_header_newsavatar.setVisibility(View.VISIBLE);
        text_circle_header_newsavatar.setImageResource(R.drawable.work_circle_warn);
        text_circle_header_newsnum.setText(getString(R.string.again_send_work_circle_msg, count));
    }

    /**
     * Tag values stored on the banner; showAgainCommitMsgUI compares against the literal
     * "new_msg", which equals TAG_OPERATE_NEW_MSG.
     */
    public final String TAG_OPERATE_AGAIN_UPLOAD_DATA = "again_upload_data";
    public final String TAG_OPERATE_NEW_MSG = "new_msg";

    /**
     * 初始化头部-最新动态头部
     */
    protected void showNewMsgHeadTip() {
        // With unread items, the banner shows their count and the avatar of the sender of the
        // first item, falling back to the default avatar when fromId is not positive or no avatar
        // is known. An empty or null list only sets the banner to GONE.
        List<MpCircleMsgHis> newUnReadMsgs = CircleHisUtils.getNewUnReadMsgList();
        if (newUnReadMsgs != null && newUnReadMsgs.size() > 0) {
            panel_circle_header_news.setVisibility(View.VISIBLE);
            panel_circle_header_news.setTag(TAG_OPERATE_NEW_MSG);
            panel_circle_header_news.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // The banner is cleared before opening the unread list so it does not show
                    // again on return unless showNewMsgHeadTip runs.
                    hideTipNewsUI();
                    toActivity(WorkCircleNewMsgListActivity.class, 0, "checkUnReadNewMsg", true);
                }
            });
            text_circle_header_newsavatar.setVisibility(View.VISIBLE);
            MpCircleMsgHis newMsg = newUnReadMsgs.get(0);
            if (newMsg != null && newMsg.fromId > 0) {
                // Recreated here in case it is null when this runs from a push or delete callback.
                if (userBaseInfoManager == null) {
                    userBaseInfoManager = new UserBaseInfoManager(WorkCircleActivity.this);
                }
                String avatar = userBaseInfoManager.getAvatar(newMsg.fromId);
                if (!TextUtils.isEmpty(avatar)) {
                    ImageLoaderUtils.loadImage(WorkCircleActivity.this, text_circle_header_newsavatar, avatar, R.drawable.default_avatar);
                } else {
                    text_circle_header_newsavatar.setImageResource(R.drawable.default_avatar);
                }
            } else {
                text_circle_header_newsavatar.setImageResource(R.drawable.default_avatar);
            }
            text_circle_header_newsnum.setText(getString(R.string.new_msg_count, newUnReadMsgs.size()));
        } else {
            panel_circle_header_news.setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏最新动态提醒UI
     */
    protected void hideTipNewsUI() {
        // Clearing the tag lets showAgainCommitMsgUI claim the banner again, and clearing the
        // listener stops a hidden banner from reacting to taps.
        panel_circle_header_news.setVisibility(View.GONE);
        panel_circle_header_news.setOnClickListener(null);
        panel_circle_header_news.setTag(null);
    }

    /**
     * Retries unsent posts at most once per CHECK_MSG_STATE_DISTANCE, measured against the stored
     * time. Example: last retry at 1,000,000 and now 1,100,000 gives a gap of 100,000, not above
     * 180,000, so nothing happens; at 1,200,001 the gap of 200,001 passes. The new time is stored
     * before any sending, so a failed retry still starts a fresh window.
     */
    protected void uploadMsg() {
        long lastCheckTime = SharedPreferencesUtils.getLong(SP_CHECK_MSG_STATE_DISTANCE, 0);
        long now = System.currentTimeMillis();
        if (now - lastCheckTime > CHECK_MSG_STATE_DISTANCE) {
            SharedPreferencesUtils.setLong(SP_CHECK_MSG_STATE_DISTANCE, now);
            List<MpCircleMsgHis> needSendMsgs = CircleHisUtils.getNoUploadCircleMsg();
            if (needSendMsgs != null && needSendMsgs.size() > 0) {
                for (MpCircleMsgHis circleMsgHis : needSendMsgs) {
                    if (circleMsgHis == null) {
                        continue;
                    }
                    // TEXT posts are sent directly; IMAGE posts are sent only when none of their
                    // files are pending, otherwise the pending files are compressed and queued
                    // again and the upload-complete event sends the post later. Other message
                    // types are skipped here.
                    if ("TEXT".equalsIgnoreCase(circleMsgHis.msgType)) {
                        sendMessage(circleMsgHis);
                    } else if ("IMAGE".equalsIgnoreCase(circleMsgHis.msgType)) {
                        boolean finishUpload = checkFileUploadState(circleMsgHis.clientId);
                        if (finishUpload) {
                            sendMessage(circleMsgHis);
                        } else {//继续上传图片
                            uploadImages(circleMsgHis.clientId);
                        }
                    }
                }
            }
        }
    }

    /**
     * 获取未发送的消息数量
     */
    public int noUploadMsgCount() {
        // Returns -1 instead of 0 when the query gives null; every caller in this class acts only
        // on counts above zero.
        List<MpCircleMsgHis> needUploadMsgs = CircleHisUtils.getNoUploadCircleMsg();
        if (needUploadMsgs != null) {
            return needUploadMsgs.size();
        }
        return -1;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // A null bundle returns without calling super; otherwise the user row is read again before
        // the superclass restores state.
        if (savedInstanceState == null) {
            return;
        }
        user = DAOUtils.getEntity(MpUsers.class, BaseApp.getCurrentUserId());
        userId = user.userId;
        super.onRestoreInstanceState(savedInstanceState);
    }

    private void initHeader() {
        // Inflated against recyclerView without attaching, so the list supplies the layout params;
        // the adapter then takes it as its header view.
        View v = LayoutInflater.from(WorkCircleActivity.this).inflate(R.layout.layout_workcircle_header, recyclerView, false);
        adapter.setHeaderView(v);
        img_circle_header_cover = (ImageView) v.findViewById(R.id.img_circle_header_cover);
        // Tapping the cover opens the one-button change-cover sheet.
        img_circle_header_cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                showChangeCoverActionSheet();
            }
        });

        panel_circle_header_news = (RelativeLayout) v.findViewById(R.id.panel_circle_header_news);
        // The banner starts hidden until showNewMsgHeadTip or showAgainCommitMsgUI turns it on.
        panel_circle_header_news.setVisibility(View.GONE);

        // Looked up as an XCRoundRectImageView but stored in an ImageView field.
        img_circle_header_avatar = (XCRoundRectImageView) v.findViewById(R.id.img_circle_header_avatar);
        text_circle_header_newsnum = (TextView) v.findViewById(R.id.text_circle_header_newsnum);
        text_circle_header_nickname = (TextView) v.findViewById(R.id.text_circle_header_nickname);
        text_circle_header_newsavatar = (ImageView) v.findViewById(R.id.text_circle_header_newsavatar);
        //设置用户昵称
        text_circle_header_nickname.setText(TextUtils.isEmpty(user.userName) ? "" : user.userName);

        if (!TextUtils.isEmpty(user.avatar)) {
            ImageLoaderUtils.loadImage(this, img_circle_header_avatar, user.avatar, R.drawable.default_avatar);
        } else {
            img_circle_header_avatar.setImageResource(R.drawable.default_avatar);
        }

        img_circle_header_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

            }
        });

        // The bundled workcircle_header drawable is both the placeholder while the cover loads and
        // the image when the user has no cover.
        if (!TextUtils.isEmpty(user.cover)) {
            ImageLoaderUtils.loadImage(this, img_circle_header_cover, user.cover, R.drawable.workcircle_header);
        } else {
            img_circle_header_cover.setImageResource(R.drawable.workcircle_header);
        }
        // Redraws the list so the newly attached header appears.
        adapter.notifyDataSetChanged();
    }

    private void showChangeCoverActionSheet() {
        // Its only extra button is index 0, which onOtherButtonClick turns into the cover picker.
        ActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle(getString(R.string.cancle))
                .setOtherButtonTitles(getString(R.string.work_circle_change_cover))
                .setTag(ACTION_SHEET_TAG_CHANGE_COVER)
                .setCancelableOnTouchOutside(true).setListener(this).show();
    }

    /**
     * True between the keyboard listener's show and hidden callbacks, so hidden() collapses the
     * input bar only after the keyboard was really shown.
     */
    protected boolean keyboardShow = false;

    private void initView() {
        mITBLayout = (QCLayout) findViewById(R.id.keyboardlayout);
        // Keeps the comment bar in step with the soft keyboard; on hide, the draft is saved under
        // the msgId currently attached to the bar.
        mITBLayout.setKeyBoardListener(new QCLayout.KeyBoardListener() {
            @Override
            public void show() {
                keyboardShow = true;
                mITBLayout.setInputLayoutVisible(View.VISIBLE);
            }

            @Override
            public void hidden() {
                if (keyboardShow) {
                    hideInputLayout();
                }
                keyboardShow = false;
                mITBLayout.saveCommentToCache(mITBLayout.msgId);
            }
        });
        swipeRefreshLayout = (RefreshLayout) findViewById(R.id.swiperefresh_circle);
        recyclerView = (RecyclerView) findViewById(R.id.list_circle);
        // The footer is inflated with no parent and handed to RefreshLayout, which attaches it.
        View footerView = LayoutInflater.from(this).inflate(R.layout.swipe_refresh_layout_footer, null);
        swipeRefreshLayout.addFootView(footerView);
        swipeRefreshLayout.setOnRefreshListener(refreshListener);
        swipeRefreshLayout.setOnLoadListener(loadListener);
        // Created during onCreate, so refreshRunnable posted through it runs on the main thread.
        refreshHandler = new Handler();
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        manager.setReverseLayout(false);// 不倒序
        // The adapter must exist before initHeader, which attaches the header to it, and before
        // initMsgHisData, which refreshes it.
        adapter = new CircleRecycerListAdapter(this, msgHisList);
        adapter.setQCBLayout(mITBLayout);
        recyclerView.setAdapter(adapter);
        initHeader();
        initMsgHisData();
        // Any touch on the list closes the keyboard and comment bar; returning false lets
        // RecyclerView still handle the touch for scrolling.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideInputLayout();
                return false;
            }
        });
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads the next page when scrolling settles with the last item visible. Example:
                // with 21 items and last visible position 20, 20 + 1 == 21 triggers onLoad; at
                // position 19 it does not. Nothing loads while a pull-to-refresh is running.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == adapter.getItemCount()) {
                    if (!swipeRefreshLayout.isRefreshing() && loadListener != null) {
                        loadListener.onLoad();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Refreshed after every scroll step so the idle check above sees the final
                // position.
                if (linearLayoutManager != null) {
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                }
            }
        });
    }

    /**
     * Used both by the list's touch listener and the keyboard hidden callback; the bar is reset
     * before it is hidden.
     */
    private void hideInputLayout() {
        CommUtil.hideSoftInputFromWindow(this);
        if (mITBLayout != null) {
            mITBLayout.reset();
            mITBLayout.setInputLayoutVisible(View.GONE);
        }
    }

    /**
     * Appends a page below the current rows; a null page is ignored and an empty page inserts no
     * rows. The list and adapter are created first if either is missing.
     */
    protected void addMoreHisMsg(List<MpCircleMsgHis> newMsgs) {
        if (newMsgs == null) {
            return;
        }
        if (msgHisList == null) {
            msgHisList = new ArrayList<>();
        }
        if (adapter == null) {
            adapter = new CircleRecycerListAdapter(WorkCircleActivity.this, msgHisList);
            recyclerView.setAdapter(adapter);
        }
        // Taken before the append so the insert range starts after the old rows. Example: 20 rows
        // and a page of 10 give notifyItemRangeInserted(20, 10).
        int startPosition = msgHisList.size();
        // The adapter shares msgHisList, so the rows are added once.
        msgHisList.addAll(newMsgs);
        adapter.notifyItemRangeInserted(startPosition, newMsgs.size());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_work_circle, menu);
        return true;
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without data are ignored; each branch below also needs its
        // expected extra to be present.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        // Picked photos open the publish-image screen; an empty selection only shows a toast.
        if (requestCode == REQUEST_CODE_SELECT_PHOTOS && data.hasExtra("images")) {
            ArrayList<String> images = data.getStringArrayListExtra("images");
            if (images != null && images.size() > 0) {
                Intent it = new Intent(this, WorkCirclePublishImageActivity.class);
                it.putStringArrayListExtra("images", images);
                startActivity(it);
            } else {
                Toast.makeText(WorkCircleActivity.this, R.string.please_select_photo, Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == REQUEST_CODE_TAKE_PHOTO && data.hasExtra("filePath")) {
            // A single camera shot is wrapped in a one-item list so the same publish-image screen
            // handles it.
            String filePath = data.getStringExtra("filePath");
            if (!StringUtils.isNullOrEmpty(filePath)) {
                ArrayList<String> images = new ArrayList<>();
                images.add(filePath);
                Intent it = new Intent(this, WorkCirclePublishImageActivity.class);
                it.putStringArrayListExtra("images", images);
                startActivity(it);
            }
        } else if (requestCode == REQUEST_CODE_VIDEO && data.hasExtra("videoPath")) {
            // A recorded video goes to the publish-video screen with its path.
            String filePath = data.getStringExtra("videoPath");
            if (!StringUtils.isNullOrEmpty(filePath)) {
                Intent it = new Intent(this, WorkCirclePublishVideoActivity.class);
                it.putExtra("videoPath", filePath);
                startActivity(it);
            }
            //选取封面图片
        } else if (requestCode == REQUEST_CODE_TAKE_PHOTO_AND_SELECT_PHOTOS && data.hasExtra("images")) {
            // Cover flow: only the first picked image is used, a network is required, and the mask
            // stays up until the upload events or changeCover callbacks hide it. If scaling gives
            // no path, the mask is hidden and a failure toast shown at once.
            List<String> images = data.getStringArrayListExtra("images");
            if (images != null && images.size() > 0 && !TextUtils.isEmpty(images.get(0))) {
                if (NetworkUtils.checkNetAndTip(WorkCircleActivity.this, "")) {
                    showMask(getString(R.string.app_name), getString(R.string.work_circle_change_cover));
                    final String thumbnailImage = ImageUtils.getScacledImage(this, images.get(0));
                    if (!TextUtils.isEmpty(thumbnailImage)) {
                        uploadFile(thumbnailImage);
                    } else {
                        hideMask();
                        toast(getString(R.string.change_cover_fail));
                    }
                }
            }
        }
    }

    /**
     * Client id of the cover upload in flight; the UploadNotifyEvent handler matches complete and
     * failure events against it. Each uploadFile call replaces it, so only the latest cover upload
     * is recognized.
     */
    protected String newFileClientId = "";
    /**
     * webPath of the last cover upload that finished, passed to changeCover.
     */
    protected String coverWebPath = "";

    /**
     * 上传文件
     *
     * @param fileLocalPath 文件路径
     */
    protected void uploadFile(final String fileLocalPath) {
        // An empty path queues nothing; the caller already checks for this before calling.
        if (TextUtils.isEmpty(fileLocalPath)) {
            return;
        }
        final File file = new File(fileLocalPath);
        // Block count and size are read from the file and stored on the row for the upload queue.
        final int blockCount = BlockReader.getBlockCount(file);
        final long fileSize = file.length();
        // A fresh client id per call, kept in the field so later upload events can be matched to
        // this cover.
        newFileClientId = ClientIdGen.genIdByUserAndPrefix(BaseApp.getCurrentUserId());
        MpPhysicalFiles mpPhysicalFiles = new MpPhysicalFiles();
        mpPhysicalFiles.setClientId(newFileClientId);
        mpPhysicalFiles.setWorkspaceId(2L);
        mpPhysicalFiles.setAutoUpload("Y");
        mpPhysicalFiles.setBreakPoint("Y");
        mpPhysicalFiles.setFileName(file.getName());
        mpPhysicalFiles.setSourceCode("AVATAR");
        mpPhysicalFiles.setBlockNo(blockCount);
        mpPhysicalFiles.setLocalPath(file.getAbsolutePath());
        mpPhysicalFiles.setFileSize(fileSize);
        // The row is saved before queueing so, when the upload completes, the event handler can
        // find it by CLIENT_ID and read its webPath.
        DAOUtils.saveEntity(mpPhysicalFiles, DBHandlerQueue.OP_ADD);
        UploadQueueMgr.getIntance().addPendingFile(mpPhysicalFiles);
    }

    @Override
    public boolean handlePushMsg(String moduleType, List newMsg) {
        // Only WORKCIRCLE lists are handled here, and items that are not MpCircleMsgHis are
        // skipped; every call still passes to super and returns its result.
        if ("WORKCIRCLE".equalsIgnoreCase(moduleType) && newMsg != null && newMsg.size() > 0) {
            for (Object obj : newMsg) {
                if (obj == null) {
                    continue;
                }
                if (obj instanceof MpCircleMsgHis) {
                    MpCircleMsgHis his = (MpCircleMsgHis) obj;
                    dealWorkCircleMsg(his);
                }
            }
        }
        return super.handlePushMsg(moduleType, newMsg);
    }

    @Subscribe
    public void onEventMainThread(MsgCallBackEvent event) {
        // Only successful send callbacks ("S") for work-circle messages are handled; they take the
        // same path as pushed messages, so a sent post replaces its local row matched by clientId.
        if (event != null && !TextUtils.isEmpty(event.getCallBackResult()) && event.getCallBackResult().equals("S")) {
            AbstractMsgHis msgHis = event.getMsgHis();
            if (msgHis != null && msgHis instanceof MpCircleMsgHis) {
                MpCircleMsgHis his = (MpCircleMsgHis) msgHis;
                if ("WORKCIRCLE".equalsIgnoreCase(his.moduleType)) {
                    dealWorkCircleMsg(his);
                }
            }
        }
    }

    protected void dealWorkCircleMsg(MpCircleMsgHis his) {
        // Activity from other users refreshes the unread banner; the user's own messages do not.
        if (his.fromId != BaseApp.getCurrentUserId()) {
            showNewMsgHeadTip();
        }
        // Praises and reviews are not rows of their own: the post they link to through linkChatId
        // is found and redrawn, and positions of zero or below are ignored.
        if ("PRAISE".equalsIgnoreCase(his.msgType) || "REVIEW".equalsIgnoreCase(his.msgType)) {//更新赞和回复
            if (his.linkChatId > 0) {
                int postion = adapter.getItemPostion(his.linkChatId);
                if (postion > 0) {
                    adapter.notifyItemChanged(postion);
                }
            }
        } else {
            if (msgHisList != null) {
                boolean isRefresh = false;
                // The first row with the same clientId, ignoring case, is replaced in the list and
                // in the adapter, and the search stops.
                for (int i = 0; i < msgHisList.size(); i++) {
                    MpCircleMsgHis his1 = msgHisList.get(i);
                    if (his1 == null) {
                        continue;
                    }
                    if (his1.clientId.equalsIgnoreCase(his.clientId)) {
                        his1.sendState = "NORMAL";
                        msgHisList.set(i, his);
                        adapter.updateItem(i, his);
                        isRefresh = true;
                        break;
                    }
                }
                // An unmatched message that is not a withdrawal is inserted at the top; a
                // withdrawal instead rewinds the pager and reloads the first page.
                if (!isRefresh) {
                    if (!"WITHDRAWAL".equalsIgnoreCase(his.msgType)) {
                        msgHisList.add(0, his);
                        adapter.refreshData(msgHisList);
                    }else{
                        //重新走CODE分页获取的数据
                        dataManager.setOffsetPageIndex(0);
                        initMsgHisData();
                    }
                }
            }
        }
    }

    public void initMsgHisData() {
        // Created once with the WORKCIRCLE module type; later calls reuse it with whatever offset
        // it has reached.
        if (dataManager == null) {
            dataManager = new CircleHisManager("WORKCIRCLE", 0, 0);
        }
        // Each call replaces the rows with the page at dataManager's current offset (the first
        // page at start and after a withdrawal). The adapter keeps sharing msgHisList.
        List<MpCircleMsgHis> page = dataManager.loadMoreHis();
        // The list is cleared even when the page is null, which leaves the feed empty.
        msgHisList.clear();
        if (page != null) {
            msgHisList.addAll(page);
        }
        adapter.refreshData(msgHisList);
    }

    protected void setHasMoreHis(boolean hasMore) {
        isHasMoreHis = hasMore;
    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        // Indices follow the button order set in openImageSelector: 0 opens the camera, 1 the
        // image selector and 2 the video recorder; each result returns to onActivityResult under
        // its request code.
        if (ACTION_SHEET_TAG_PUBLISH_WORK_CIRCLE_MSG.equalsIgnoreCase(actionSheet.getTag())) {
            if (index == 0) {
                Intent it = new Intent(WorkCircleActivity.this, CameraActivity.class);
                startActivityForResult(it, REQUEST_CODE_TAKE_PHOTO);
            } else if (index == 1) {
                ImageSelectorActivity.start(WorkCircleActivity.this, REQUEST_CODE_SELECT_PHOTOS, 9, true, false, true);
            } else if (index == 2) {
                CameraUtils.takeVideo(REQUEST_CODE_VIDEO, WorkCircleActivity.this, 10000L);
            }
        } else if (ACTION_SHEET_TAG_CHANGE_COVER.equalsIgnoreCase(actionSheet.getTag())) {
            // Index 0 is the only extra button on the cover sheet and opens the selector under the
            // cover request code.
            if (index == 0) {
                ImageSelectorActivity.start(this, REQUEST_CODE_TAKE_PHOTO_AND_SELECT_PHOTOS, 1, false, true, false);
            }
        }
    }

    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancle) {
    }

    /**
     * 监听删除动态、取消赞、删除回复
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(WorkCircleEvent workCircleEvent) {
        // Deleting a post removes its row; deleting a praise or review only redraws the linked
        // post. Events whose object is null or not an MpCircleMsgHis are ignored.
        if (workCircleEvent.getFlag() == CircleConstants.REQUEST_CIRCLE_LOACL_DELETEMSG) {
            if (workCircleEvent.getObj() != null && workCircleEvent.getObj() instanceof MpCircleMsgHis) {
                deleteMsgRefreshUI((MpCircleMsgHis) workCircleEvent.getObj());
            }
        } else if (workCircleEvent.getFlag() == CircleConstants.REQUEST_CIRCLE_LOACL_DELETEPRAISE || workCircleEvent.getFlag() == CircleConstants.REQUEST_CIRCLE_LOACL_DELETEREVIEW) {
            if (workCircleEvent.getObj() != null && workCircleEvent.getObj() instanceof MpCircleMsgHis) {
                MpCircleMsgHis his = (MpCircleMsgHis) workCircleEvent.getObj();
                if (his.linkChatId > 0) {
                    int postion = adapter.getItemPostion(his.linkChatId);
                    if (postion > 0) {
                        adapter.notifyItemChanged(postion);
                    }
                }
            }
        }
    }

    /**
     * A pull does not reload at once: it calls the dispatcher with null and posts refreshRunnable
     * 10000 ms later. Each pull posts another runnable.
     */
    SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            PushMessageDispatcher.getInstance().onReceiveMessage(null);
            if (refreshHandler == null) {
                refreshHandler = new Handler();
            }
            refreshHandler.postDelayed(refreshRunnable, autoRefreshFinish);
        }
    };

    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // Stops the spinner, rewinds the pager and reloads the first page; a null or empty
            // page keeps the current rows.
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
            if (dataManager != null) {
                dataManager.setOffsetPageIndex(0);
                List<MpCircleMsgHis> newList = dataManager.loadMoreHis();
                if (newList != null && newList.size() > 0 && msgHisList != null) {
                    msgHisList.clear();
                    msgHisList.addAll(newList);
                    adapter.refreshData(msgHisList);
                }
            }
        }
    };

    /**
     * Loads the next page unless a pull-to-refresh is running, the same check the scroll listener
     * makes before calling it.
     */
    RefreshLayout.OnLoadListener loadListener = new RefreshLayout.OnLoadListener() {
        @Override
        public void onLoad() {
            if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                return;
            }
            if (dataManager != null) {
                List<MpCircleMsgHis> moreList = dataManager.loadMoreHis();
                if (msgHisList == null) {
                    msgHisList = new ArrayList<>();
                }
                addMoreHisMsg(moreList);
            }
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UploadNotifyEvent updateNotifyEvent) {
        //图片上传修改成功之后
        if (updateNotifyEvent != null && "WORKCIRCLE".equalsIgnoreCase(updateNotifyEvent.sourceCode)) {
            try {
                boolean finishUpload = checkFileUploadState(updateNotifyEvent.sourceId);
                if (finishUpload) {//检查是否应该发送消息
                    MpCircleMsgHis circleMsgHis = DAOUtils.getEntity(MpCircleMsgHis.class, updateNotifyEvent.sourceId);
                    JSONObject jsonObject = new JSONObject();
                    if(circleMsgHis != null) {
                        String comments = "";
                        if (!TextUtils.isEmpty(circleMsgHis.messageContent)) {
                            // The stored content is parsed only to keep its comments; a files
                            // array already in it is replaced by the one built below.
                            JSONObject existObject = new JSONObject(circleMsgHis.messageContent);
                            if (existObject.has("comments") && !existObject.isNull("comments")) {
                                comments = existObject.getString("comments");
                            }
                        }
                        jsonObject.put("comments", comments);
                        List<MpPhysicalFiles> files = CircleHisUtils.getUploadMpPhysicalFilesByMsgClientId(updateNotifyEvent.sourceId);
                        if(files != null && files.size() > 0){
                            JSONArray jsonArray = new JSONArray();
                            for(MpPhysicalFiles physicalFiles:files){
                                if(physicalFiles == null){
                                    continue;
                                }
                                JSONObject fileObject = new JSONObject();
                                fileObject.put("clientId", physicalFiles.clientId);
                                fileObject.put("webPath", physicalFiles.webPath);
                                fileObject.put("linkClientId", circleMsgHis.clientId);
                                // Width and height come from decoding the local file's bounds and
                                // are left out when the options are null.
                                BitmapFactory.Options options = CircleHisUtils.getBitmapOptions(physicalFiles.localPath);
                                if(options != null) {
                                    fileObject.put("width", options.outWidth);
                                    fileObject.put("height", options.outHeight);
                                }
                                jsonArray.put(fileObject);
                            }
                            jsonObject.put("files", jsonArray);
                        }
                    }
                    if (circleMsgHis != null) {
                        circleMsgHis.messageContent = jsonObject.toString();
                        sendMessage(circleMsgHis);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Second part, run for every event: cover tracking. Progress events are ignored, and
        // complete or exception events count only when their clientId matches newFileClientId.
        String eventType = updateNotifyEvent.eventType;
        if (!"com.sie.mp.file.upload.updateProgress".equalsIgnoreCase(eventType)) {
            if ("com.sie.mp.file.upload.complete".equalsIgnoreCase(eventType)) { // 文件传输完成
                if (!TextUtils.isEmpty(newFileClientId) && newFileClientId.equalsIgnoreCase(updateNotifyEvent.clientId)) {
                    try {
                        // Reads the uploaded row by CLIENT_ID to get the webPath set by the
                        // uploader; a missing DAO, row or path, or an exception, hides the mask
                        // and shows the failure toast.
                        Dao dao = BaseApp.getDao(MpPhysicalFiles.class);
                        if (dao != null) {
                            List<MpPhysicalFiles> list = dao.queryForEq("CLIENT_ID", newFileClientId);
                            if (list != null && list.size() > 0) {
                                MpPhysicalFiles file = list.get(0);
                                if (file != null && !TextUtils.isEmpty(file.webPath)) {//上传完成之后，修改封面
                                    coverWebPath = file.webPath;
                                    changeCover(coverWebPath);
                                } else {
                                    hideMask();
                                    toast(getString(R.string.change_cover_fail));
                                }
                            } else {
                                hideMask();
                                toast(getString(R.string.change_cover_fail));
                            }
                        } else {
                            hideMask();
                            toast(getString(R.string.change_cover_fail));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        hideMask();
                        toast(getString(R.string.change_cover_fail));
                    }
                }
            } else if ("com.sie.mp.file.upload.exception".equalsIgnoreCase(eventType)) {//上传失败
                if (!TextUtils.isEmpty(newFileClientId) && newFileClientId.equalsIgnoreCase(updateNotifyEvent.clientId)) {
                    hideMask();
                    toast(getString(R.string.change_cover_fail));
                }
            }
        }
    }

    /**
     * The parameter shadows the coverWebPath field. On success the mask is hidden, the cover saved
     * on the local user row, loaded into the header and a success toast shown; on failure only the
     * mask is hidden; an empty path also just hides the mask.
     */
    private void changeCover(String coverWebPath) {
        if (!TextUtils.isEmpty(coverWebPath)) {
            CircleRequestUtil.changeCover(BaseApp.getCurrentUserId(), coverWebPath, new CircleRequestUtil.CircleRequestListener() {
                @Override
                public void onSuccess(HashMap<String, Object> callbackParams) {
                    hideMask();
                    if (!TextUtils.isEmpty(coverWebPath)) {
                        MpUsers mpUser = DAOUtils.getEntity(MpUsers.class, BaseApp.getCurrentUserId());
                        if (mpUser != null) {
                            mpUser.cover = coverWebPath;
                            DAOUtils.saveEntity(mpUser, DBHandlerQueue.OP_CREATE_OR_UPDATE);
                        }
                        ImageLoaderUtils.loadImage(getBaseContext(), img_circle_header_cover, coverWebPath);
                        toast(getString(R.string.change_cover_success));
                    }
                }

                @Override
                public void onFail(String errString) {
                    hideMask();
                }
            });
        } else {
            hideMask();
        }
    }

    /**
     * 检查消息关联的文件是否已全部上传
     */
    protected boolean checkFileUploadState(String clientId) {
        // True means nothing is pending for the post. An empty clientId also returns true, and
        // callers then send the post.
        if (!TextUtils.isEmpty(clientId)) {
            List<MpPhysicalFiles> unUploadFiles = CircleHisUtils.getNoUploadMpPhysicalFilesByMsgClientId(clientId);
            if (unUploadFiles != null && unUploadFiles.size() > 0) {
                return false;
            }
        }
        return true;
    }

    private void uploadImages(String clientId) {
        // Looks up the post's pending files and hands them to a new compression task; when none
        // are pending nothing starts.
        if (!TextUtils.isEmpty(clientId)) {
            List<MpPhysicalFiles> unUploadFiles = CircleHisUtils.getNoUploadMpPhysicalFilesByMsgClientId(clientId);
            if (unUploadFiles != null && unUploadFiles.size() > 0) {
                compressImgsAsyncTask = new CompressImgsAsyncTask();
                compressImgsAsyncTask.execute(unUploadFiles);
            }
        }
    }

    /**
     * Created during construction, so it uses the main thread's looper. Each MSG_WHTA_CHECK_STATE
     * message arrives 180000 ms after a send or image post and shows the resend banner if any
     * posts are still unsent.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_WHTA_CHECK_STATE) {
                int unSendMsgCount = noUploadMsgCount();
                if (unSendMsgCount > 0) {
                    showAgainCommitMsgUI(unSendMsgCount);
                }
            }
        }
    };

    /**
     * Compresses off the main thread: each file's localPath is replaced by the compressed copy and
     * the file queued for upload; a file whose compression gives an empty path is not queued. Only
     * params[0] is read.
     */
    class CompressImgsAsyncTask extends AsyncTask<List<MpPhysicalFiles>, Object, Object> {
        @Override
        protected Object doInBackground(List<MpPhysicalFiles>... params) {
            if (params != null && params.length > 0) {
                List<MpPhysicalFiles> needCompressFiles = params[0];
                if (needCompressFiles != null && needCompressFiles.size() > 0) {
                    //压缩图片
                    for (MpPhysicalFiles physicalFiles : needCompressFiles) {
                        String compressImgPath = ImageUtils.getThumbnailImage(getBaseContext(), physicalFiles.getLocalPath());
                        if (!TextUtils.isEmpty(compressImgPath)) {
                            physicalFiles.setLocalPath(compressImgPath);
                            UploadQueueMgr.getIntance().addPendingFile(physicalFiles);
                        }
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
        }
    }

    @Override
    protected void registerRequestHandler() {
        // Maps request codes to method names; each string names a public method of this class
        // taking the event map, so the strings and method names must stay in step. -1001 opens the
        // publish sheet.
        requestCompleteListener.put(-1001, "openImageSelector");//打开图片选择面板
        requestCompleteListener.put(CircleConstants.REQUEST_CIRCLE_LOACL_ADDMSG, "addNewLocalMsg");
        requestCompleteListener.put(CircleConstants.REQUEST_CIRCLE_LOACL_DELETEPRAISE, "deleteLocalPraise");
        requestCompleteListener.put(CircleConstants.REQUEST_CIRCLE_LOACL_DELETEREVIEW, "deleteLocalReview");
        requestCompleteListener.put(CircleConstants.REQUEST_CIRCLE_LOACL_DELETEMSG, "deleteLocalMsg");
        requestCompleteListener.put(CircleConstants.REQUEST_CIRCLE_LOACL_ADDPRAISE, "addPraise");
    }

    /**
     * Builds a PRAISE message with empty content pointing at the post's msgId and sends it; once
     * sent, the callback reaches dealWorkCircleMsg, which redraws the liked post.
     */
    public void addPraise(HashMap<String, Object> events) {
        if (events != null && events.containsKey("msg")) {
            MpCircleMsgHis his = (MpCircleMsgHis) events.get("msg");
            if (his != null) {
                String content = "";
                MpCircleMsgHis msgPraise = CircleHisUtils.getDefaultMsgBean(content, BaseApp.getCurrentUserId(), "PRAISE", 0, 3, "", "", his.msgId);
                sendMessage(msgPraise);
            }
        }
    }

    /**
     * The praise is deleted on the server by its msgId; the local delete and row redraw happen
     * only on success. A praise with msgId of zero or below, or no network, does nothing.
     */
    public void deleteLocalPraise(HashMap<String, Object> events) {
        if (events != null && events.containsKey("msg")) {
            final MpCircleMsgHis msg = (MpCircleMsgHis) events.get("msg");
            if (msg != null && msg.msgId > 0 && NetworkUtils.checkNetAndTip(this, "")) {
                showMask();
                CircleRequestUtil.deleteWorkcircle(this, BaseApp.getCurrentUserId(), msg.msgId, new CircleRequestUtil.CircleRequestListener() {
                    @Override
                    public void onSuccess(HashMap<String, Object> stringObjectHashMap) {
                        hideMask();
                        CircleHisUtils.deleteCircleMsgByMsgId(msg.msgId);
                        if (msg.linkChatId > 0) {
                            int postion = adapter.getItemPostion(msg.linkChatId);
                            if (postion > 0) {
                                adapter.notifyItemChanged(postion);
                            }
                        }
                    }

                    @Override
                    public void onFail(String errString) {
                        hideMask();
                        toast(getString(R.string.cancle_praise_fail));
                    }
                });
            }
        }
    }

    /**
     * Same flow as deleteLocalPraise but for a review, with its own failure toast.
     */
    public void deleteLocalReview(HashMap<String, Object> events) {
        if (events == null || !events.containsKey("msg")) {
            return;
        }
        final MpCircleMsgHis msg = (MpCircleMsgHis) events.get("msg");
        if (msg != null && msg.msgId > 0 && NetworkUtils.checkNetAndTip(this, "")) {
            showMask();
            CircleRequestUtil.deleteWorkcircle(this, BaseApp.getCurrentUserId(), msg.msgId, new CircleRequestUtil.CircleRequestListener() {
                @Override
                public void onSuccess(HashMap<String, Object> stringObjectHashMap) {
                    hideMask();
                    CircleHisUtils.deleteCircleMsgByMsgId(msg.msgId);
                    if (msg.linkChatId > 0) {
                        int postion = adapter.getItemPostion(msg.linkChatId);
                        if (postion > 0) {
                            adapter.notifyItemChanged(postion);
                        }
                    }
                }

                @Override
                public void onFail(String errString) {
                    hideMask();
                    toast(getString(R.string.delete_review_fail));
                }
            });
        }
    }

    /**
     * Deletes a post on the server; on success the post and its sub-items are deleted locally, the
     * row removed and the banner refreshed.
     */
    public void deleteLocalMsg(HashMap<String, Object> events) {
        if (events != null && events.containsKey("msg")) {
            final MpCircleMsgHis msg = (MpCircleMsgHis) events.get("msg");
            if (msg != null && msg.msgId > 0 && NetworkUtils.checkNetAndTip(WorkCircleActivity.this, "")) {
                showMask();
                CircleRequestUtil.deleteWorkcircle(this, BaseApp.getCurrentUserId(), msg.msgId, new CircleRequestUtil.CircleRequestListener() {
                    @Override
                    public void onSuccess(HashMap<String, Object> stringObjectHashMap) {
                        hideMask();
                        CircleHisUtils.deleteWorkCircleAndSubItems(msg);
                        deleteMsgRefreshUI(msg);
                        showNewMsgHeadTip();//刷新新消息提示
                    }

                    @Override
                    public void onFail(String errString) {
                        hideMask();
                        toast(getString(R.string.delete_cricle_msg_fail));
                    }
                });
            }
        }
    }

    /**
     * The adapter position is found by clientId and msgHisList is indexed one below it; every step
     * is skipped when the position is not above zero.
     */
    protected void deleteMsgRefreshUI(MpCircleMsgHis msg) {
        if (msg != null && !TextUtils.isEmpty(msg.clientId)) {
            int id = adapter.getItemPostion(msg.clientId);
            if (id > 0) {
                msgHisList.remove(id - 1);
                dataManager.delete(id);
                adapter.remove(msg.clientId);
                adapter.notifyItemRemoved(id);
            }
        }
    }

    /**
     * Handles a post composed locally. Only WORKCIRCLE posts are shown, prepended at once.
     * Non-image posts are sent now; image posts are saved, a resend check is scheduled and their
     * images compressed and queued, and the UploadNotifyEvent handler sends them later.
     */
    public void addNewLocalMsg(HashMap<String, Object> events) {
        //添加本地新消息并发送
        if (events == null) {
            return;
        }
        MpCircleMsgHis obj = (MpCircleMsgHis) events.get("msg");
        if (obj == null) {
            return;
        }
        if (msgHisList == null) {
            msgHisList = new ArrayList<MpCircleMsgHis>();
        }
        if (adapter == null) {
            adapter = new CircleRecycerListAdapter(WorkCircleActivity.this, msgHisList);
            recyclerView.setAdapter(adapter);
        }
        if ("WORKCIRCLE".equalsIgnoreCase(obj.moduleType)) {
            msgHisList.add(0, obj);
            adapter.refreshData(msgHisList);
            if (!"IMAGE".equalsIgnoreCase(obj.msgType)) {
                sendMessage(obj);
            } else {
                //执行延时任务，检查是否发送成功
                handler.removeMessages(MSG_WHTA_CHECK_STATE);
                handler.sendEmptyMessageDelayed(MSG_WHTA_CHECK_STATE, CHECK_MSG_STATE_DISTANCE);
                // Saved before the upload starts so the upload-complete handler can reload the
                // post by clientId through DAOUtils.getEntity.
                DAOUtils.saveEntity(obj, DBHandlerQueue.OP_CREATE_OR_UPDATE);
                uploadImages(obj.clientId);
            }
        }
    }

    /**
     * 发送消息
     *
     * @param circleMsgHis 要发送的消息
     */
    protected void sendMessage(MpCircleMsgHis circleMsgHis) {
        // Posts without a clientId are ignored; the request manager is created on first use.
        if (circleMsgHis != null && !TextUtils.isEmpty(circleMsgHis.clientId)) {
            if (msgRequestManager == null) {
                msgRequestManager = new MsgRequestManager();
            }
            boolean checkMsgState = needCheckMsgState(circleMsgHis);
            // For WORKCIRCLE TEXT, IMAGE and VIDEO posts the network check is skipped by
            // short-circuit and the send is tried even offline, with the delayed check offering a
            // resend; other types, such as praises, stop after the tip when offline.
            if (!checkMsgState && !NetworkUtils.checkNetAndTip(WorkCircleActivity.this, "")) {
                return;
            }
            //执行延时任务，检查是否发送成功
            handler.removeMessages(MSG_WHTA_CHECK_STATE);
            handler.sendEmptyMessageDelayed(MSG_WHTA_CHECK_STATE, CHECK_MSG_STATE_DISTANCE);
            msgRequestManager.sendMessage(circleMsgHis, BaseApp.getCurrentUserId(), circleMsgHis.clientId);
        }
    }

    protected boolean needCheckMsgState(MpCircleMsgHis msgHis) {
        // True only for WORKCIRCLE messages of type TEXT, IMAGE or VIDEO, compared ignoring case;
        // null gives false.
        return msgHis != null && "WORKCIRCLE".equalsIgnoreCase(msgHis.moduleType) && ("TEXT".equalsIgnoreCase(msgHis.msgType) || "IMAGE".equalsIgnoreCase(msgHis.msgType) || "VIDEO".equalsIgnoreCase(msgHis.msgType));
    }

    public void openImageSelector(HashMap<String, Object> events) {
        // The three buttons, in order take picture, select picture and take video, become indices
        // 0, 1 and 2 in onOtherButtonClick.
        ActionSheet.createBuilder(WorkCircleActivity.this, getSupportFragmentManager()).setCancelButtonTitle(getString(R.string.cancle)).setOtherButtonTitles(getString(R.string.sheet_circle_takepic), getString(R.string.sheet_circle_selectpic), getString(R.string.sheet_circle_takevideo)).setTag(ACTION_SHEET_TAG_PUBLISH_WORK_CIRCLE_MSG).setCancelableOnTouchOutside(true).setListener(WorkCircleActivity.this).show();
    }


    @Override
    protected void onDestroy() {
        // Unregistering stops the dispatcher calling handlePushMsg on this instance, and pending
        // resend checks and delayed refreshes are removed so they cannot touch views after
        // destruction.
        PushMessageDispatcher.getInstance().unregisterPushReceiver(this);
        handler.removeCallbacksAndMessages(null);
        if (refreshHandler != null) {
            refreshHandler.removeCallbacks(refreshRunnable);
        }
        super.onDestroy();
    }
}
