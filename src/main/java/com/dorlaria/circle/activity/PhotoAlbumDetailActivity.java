/*
 * Shows one work-circle post in full, with its author, text, photo grid or video, like avatars and
 * comments, and lets the current user like, comment, reply, and delete their own post or comments.
 * onCreate loads the post and user from the local database, sizes the photo cells and calls
 * initView, which builds the list and calls initHeader, which calls setUIView to fill the header.
 * Likes and comments go out through a shared MsgRequestManager, and successful send receipts
 * arriving as MsgCallBackEvent rebuild the like grid or comment list from the database. Deletions
 * call CircleRequestUtil, update the database on success and post a WorkCircleEvent for other
 * screens. The lists replies, comments, pariseList and pariseKeys are shared by setUIView, the
 * item listener, both adapters and the refresh methods.
 */
package com.dorlaria.circle.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.app.BaseApp;
import com.dorlaria.appshop.AppLauncher;
import com.dorlaria.beans.gen.AbstractMsgHis;
import com.dorlaria.beans.gen.MpCircleMsgHis;
import com.dorlaria.beans.gen.MpPhysicalFiles;
import com.dorlaria.beans.gen.MpUsers;
import com.dorlaria.chat.bean.MsgCallBackEvent;
import com.dorlaria.chat.interfaces.IRecycleItemClickListener;
import com.dorlaria.chat.keyboard.util.EmojiUtil;
import com.dorlaria.chat.util.DbOperationUtils;
import com.dorlaria.chat.util.MsgRequestManager;
import com.dorlaria.chat.util.TimeUtil;
import com.dorlaria.circle.adapter.CircleAlbumReviewAdapter;
import com.dorlaria.circle.event.WorkCircleEvent;
import com.dorlaria.circle.manager.CircleHisManager;
import com.dorlaria.circle.util.CircleConstants;
import com.dorlaria.circle.util.CircleHisUtils;
import com.dorlaria.circle.util.CircleRequestUtil;
import com.dorlaria.circle.util.WorkCircleCommentPopWindowUtils;
import com.dorlaria.circle.widget.QCLayout;
import com.dorlaria.contact.utils.CommUtil;
import com.dorlaria.contact.widget.RefreshLayout;
import com.dorlaria.db.DAOUtils;
import com.dorlaria.msg.PushMessageDispatcher;
import com.dorlaria.request.RequestCompleteEvent;
import com.dorlaria.utils.ImageLoaderUtils;
import com.dorlaria.utils.NetworkUtils;
import com.dorlaria.widget.PublicDialog;
import com.dorlaria.widget.XCRoundRectImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工作圈详情页
 **/
public class PhotoAlbumDetailActivity extends BaseActivity implements View.OnClickListener {

    protected CircleHisManager dataManager;
    protected String clientId = null;
    /**
     * The post on show, looked up by the clientId extra; it stays null without that extra, and
     * setUIView and the listeners read its fields directly, so the screen expects the extra to
     * resolve to a stored post.
     */
    protected MpCircleMsgHis msg;
    protected MpUsers user;
    /**
     * Screen density, used to turn dp values into pixels for photo margins and for the height of
     * like-grid rows.
     */
    float den = 0;

    /**
     * Delay in milliseconds (10 s) after a pull-to-refresh before refreshRunnable stops the
     * spinner.
     */
    protected long autoRefreshFinish = 10000;
    protected RefreshLayout swipeRefreshLayout; // 消息列表滑动刷新容器
    private Handler refreshHandler = null;// 消息滑动刷新中
    protected RecyclerView recyclerView = null; // 消息列表容器
    protected QCLayout mITBLayout = null; // 消息编辑控件容器
    protected boolean isHasMoreHis = true;  //是否还有更多历史记录
    protected CircleAlbumReviewAdapter adapter = null;  // 消息列表的数据适配器
    /**
     * Passed to CircleAlbumReviewAdapter when the adapter is built; it starts null and is only
     * given a list inside addNewLocalMsg.
     */
    protected List msgHisList = null;    // 消息列表的数据集合

    /**
     * Static, so one manager is shared by every instance of this screen and outlives each of them;
     * sendMessage creates it on first use.
     */
    protected static MsgRequestManager msgRequestManager;    // 消息发送管理器

    /**
     * Tag put on the edit box to mark the next send as a reply to a comment rather than a comment
     * on the post.
     */
    protected final String TAG_REPLY = "reply";

    //头部控件
    TextView text_author;
    LinearLayout panel_details;
    LinearLayout panel_like;
    TextView text_time;
    TextView text_content;
    TextView text_delete;
    XCRoundRectImageView img_avatar;
    RelativeLayout panel_photo;
    VideoView videoView1;
    RelativeLayout panel_video;
    ImageView imgPlay;
    GridView gv_parise = null;
    TextView text_circle_item_loc;
    PariseGridAdapter pariseAdapter = null;

    /**
     * Static photo-cell size in pixels, shared by all instances and recomputed in onCreate and
     * onRestoreInstanceState.
     */
    protected static int mImageHeight;
    protected static int mImageWidth;
    protected static int lines;
    ImageButton ib_workcircle_comment = null;
    private LayoutInflater mInflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workcircle_photoalbumdetail);
        if (getIntent().hasExtra("clientId")) {
            this.clientId = getIntent().getStringExtra("clientId");
            this.msg = DAOUtils.getEntity(MpCircleMsgHis.class, clientId);
        }
        this.user = DAOUtils.getEntity(MpUsers.class, BaseApp.getCurrentUserId());
        den = getResources().getDisplayMetrics().density;
        // 81 dp is taken off the screen width before it is split into three equal square cells;
        // e.g. a width of 1080 px at density 3 gives i = 243 and cells of (1080 - 243) / 3 = 279
        // px.
        int i = (int) (81 * den);
        mImageHeight = mImageWidth = (getResources().getDisplayMetrics().widthPixels - i) / 3;
        // initView must run after msg, user and den are set, because it fills the header through
        // setUIView.
        initView();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {

        if (savedInstanceState == null) {
            return;
        }

        // Repeats the loading done in onCreate before the superclass restores view state, so the
        // database-backed fields and the cell size are set again.
        if (getIntent().hasExtra("clientId")) {
            this.clientId = getIntent().getStringExtra("clientId");
            this.msg = DAOUtils.getEntity(MpCircleMsgHis.class, clientId);
        }
        this.user = DAOUtils.getEntity(MpUsers.class, BaseApp.getCurrentUserId());
        den = getResources().getDisplayMetrics().density;
        int i = (int) (81 * den);
        mImageHeight = mImageWidth = (getResources().getDisplayMetrics().widthPixels - i) / 3;
        super.onRestoreInstanceState(savedInstanceState);
    }

    private void initHeader() {

        // The RecyclerView is given as parent only for layout parameters, with attach false; the
        // adapter takes the view through setHeaderView.
        View v = LayoutInflater.from(this).inflate(R.layout.layout_workcircle_albumdetail_header, recyclerView, false);

        adapter.setHeaderView(v);
        text_author = (TextView) v.findViewById(R.id.text_author);
        text_content = (TextView) v.findViewById(R.id.text_content);
        text_time = (TextView) v.findViewById(R.id.text_time);
        text_delete = (TextView) v.findViewById(R.id.text_delete);
        ib_workcircle_comment = (ImageButton) v.findViewById(R.id.ib_workcircle_comment);
        img_avatar = (XCRoundRectImageView) v.findViewById(R.id.img_avatar);
        panel_details = (LinearLayout) v.findViewById(R.id.panel_details);
        panel_like = (LinearLayout) v.findViewById(R.id.panel_like);
        gv_parise = (GridView) v.findViewById(R.id.gv_parise);
        panel_photo = (RelativeLayout) v.findViewById(R.id.panel_photo);
        panel_video = (RelativeLayout) v.findViewById(R.id.panel_video);
        videoView1 = (VideoView) v.findViewById(R.id.videoView1);
        imgPlay = (ImageView) v.findViewById(R.id.imgPlay);
        panel_video.setVisibility(View.GONE);
        text_circle_item_loc = (TextView) v.findViewById(R.id.text_circle_item_loc);
        ib_workcircle_comment.setOnClickListener(this);
        text_delete.setOnClickListener(this);
        text_circle_item_loc.setOnClickListener(this);
        // setUIView reads every header view found above, so it has to come after these lookups.
        setUIView();

        adapter.notifyDataSetChanged();

    }

    protected void setAvatar(ImageView imgview, String path) {
        ImageLoaderUtils.loadImage(PhotoAlbumDetailActivity.this, imgview, path, R.drawable.default_avatar);
    }

    @SuppressWarnings("deprecation")
    private void setUIView() {

        // The user's own name and avatar come from the app's cached current user, anyone else's
        // from the user info manager by fromId.
        if (msg.fromId == BaseApp.getCurrentUserId()) {
            setAvatar(img_avatar, BaseApp.getInstance().getCurrentUser().avatar);
            text_author.setText(BaseApp.getInstance().getCurrentUser().userName);
        } else {
            setAvatar(img_avatar, BaseApp.getInstance().getUserInfoManager().getAvatar(msg.fromId));
            text_author.setText(BaseApp.getInstance().getUserInfoManager().getName(msg.fromId));
        }
        text_time.setText(TimeUtil.getChatItemDate(this.msg.sendDate));
        // Only the post's author sees the delete link.
        if (msg.fromId == this.user.userId) {
            text_delete.setVisibility(View.VISIBLE);
        } else {
            text_delete.setVisibility(View.GONE);
        }


        // specialFlag 2 marks emoji text, as sendCircleMsg sets it; such text goes through
        // EmojiUtil and then setText, which also makes URLs and phone numbers clickable, while
        // other text is set plain.
        if ("TEXT".equals(msg.msgType)) {
            if (msg.specialFlag == 2) {
                CharSequence s = EmojiUtil.getEmojiText(msg.messageContent, text_content.getPaint());
                setText(text_content, s);
            } else {
                text_content.setText(msg.messageContent);
            }
        } else if ("IMAGE".equals(msg.msgType)) {
            // IMAGE content is JSON with a comments string and a files list; a JSONException
            // anywhere in this block is swallowed and whatever was already set stays on screen.
            try {
                JSONObject jsonObject = new JSONObject(msg.messageContent);
                if (msg.specialFlag == 2) {
                    CharSequence s = EmojiUtil.getEmojiText(jsonObject.getString("comments"), text_content.getPaint());
                    setText(text_content, s);
                } else {
                    text_content.setText(jsonObject.getString("comments"));
                }

                if (jsonObject.has("files")) {
                    Gson gson = new Gson();
                    // The files value is read as a string and parsed again, which works whether it
                    // is stored as an array or as a string holding one.
                    final JSONArray files = new JSONArray(jsonObject.getString("files"));
                    int len = files.length();
                    if (len > 0) {
                        panel_photo.setVisibility(View.VISIBLE);

                        for (int i = 0; i < files.length(); i++) {
                            int dpmarginleft = (int) (1.0f * den); //dp转换成px
                            int dpmarginbottom = (int) (1.0f * den); //dp转换成px
                            int dpmarginright = (int) (1.0f * den); //dp转换成px
                            int countInRow, y;
                            // Cells go three per row by index: 0 to 2 in row one, 3 to 5 in row
                            // two, and every index from 6 up in row three, left offset (i - 6)
                            // cells; e.g. with 279 px cells and a 3 px margin, i = 4 sits at left
                            // 282, top 282.
                            if (i >= 0 && i < 3) {
                                y = 0;
                                countInRow = (mImageWidth + dpmarginright) * i;
                            } else if (i >= 3 && i < 6) {
                                y = mImageHeight + dpmarginbottom;
                                countInRow = (i - 3) * (mImageWidth + dpmarginright);
                            } else {
                                y = (mImageHeight + dpmarginbottom) * 2;
                                countInRow = (i - 6) * (mImageWidth + dpmarginright);
                            }
                            // Existing children of panel_photo are reused by index, so a second
                            // pass does not add duplicates; new ones start with a placeholder.
                            ImageView image = (ImageView) panel_photo.getChildAt(i);
                            final int pos = i;
                            if (image == null) {
                                image = new ImageView(this);
                                image.setImageResource(R.drawable.default_bg);
                                panel_photo.addView(image);
                            } else {
                                image.setVisibility(View.VISIBLE);
                            }
                            // The click collects URLs for every file, not just this one, and
                            // passes pos so the viewer opens on the tapped image.
                            image.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        ArrayList<String> list = new ArrayList<String>();
                                        for (int j = 0; j < files.length(); j++) {
                                            JSONObject jsonobject = files.getJSONObject(j);
                                            if (jsonobject != null) {
                                                String clientId = jsonobject.getString("clientId");
                                                MpPhysicalFiles phy = null;
                                                if (!TextUtils.isEmpty(clientId)) {
                                                    phy = DbOperationUtils.getMpPhysicalFilesByClientId(clientId);
                                                }
                                                // For the viewer, a local path is used only on the
                                                // user's own posts that have a stored file record,
                                                // then that record's web path, then the JSON
                                                // webPath; other users' posts always use the JSON
                                                // webPath.
                                                if (phy != null && msg.fromId == BaseApp.getCurrentUserId()) {
                                                    if (!TextUtils.isEmpty(phy.localPath)) {
                                                        list.add(phy.localPath);
                                                    } else {
                                                        if (!TextUtils.isEmpty(phy.webPath)) {
                                                            list.add(phy.webPath);
                                                        } else {
                                                            list.add(jsonobject.getString("webPath"));
                                                        }
                                                    }
                                                } else {
                                                    list.add(jsonobject.getString("webPath"));
                                                }

                                            }
                                        }
                                        Intent intent = new Intent(PhotoAlbumDetailActivity.this, MultiPicShowActivity.class);
                                        intent.putStringArrayListExtra("urls", list);
                                        intent.putExtra("pos", pos);
                                        startActivity(intent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(mImageWidth, mImageHeight);
                            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                            // The left margin places the cell in its row and the top margin places
                            // the row.
                            layoutParams.setMargins(countInRow, y, dpmarginleft, dpmarginbottom);
                            image.setLayoutParams(layoutParams);
                            // Clears a reused view's old bitmap before the new image loads.
                            image.setImageBitmap(null);
                            // A lone photo is stretched to fill its square cell; several photos
                            // are center-cropped.
                            if (files.length() == 1) {
                                image.setScaleType(ImageView.ScaleType.FIT_XY);
                            } else {
                                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            }
                            JSONObject json = files.getJSONObject(i);
                            String clientId = json.getString("clientId");
                            MpPhysicalFiles phy = null;
                            if (!TextUtils.isEmpty(clientId)) {
                                phy = DbOperationUtils.getMpPhysicalFilesByClientId(clientId);
                            }
                            String url = "";
                            if (phy != null && msg.fromId == BaseApp.getCurrentUserId()) {
                                if (!TextUtils.isEmpty(phy.localPath)) {
                                    url = "file://" + phy.localPath;
                                } else {
                                    if (!TextUtils.isEmpty(phy.webPath)) {
                                        url = phy.webPath;
                                    } else {
                                        url = json.getString("webPath");
                                    }
                                }
                            } else {
                                url = json.getString("webPath");
                            }
                            ImageLoaderUtils.loadImage(getBaseContext(), image, url);
                        }
                    }
                }
            } catch (JSONException e) {
            }
        } else if ("VIDEO".equals(msg.msgType)) {
            try {
                // VIDEO content is JSON with comments and a video entry that is itself a JSON
                // string holding webPath.
                JSONObject field = new JSONObject(msg.messageContent);
                if (msg.specialFlag == 2) {
                    CharSequence s = EmojiUtil.getEmojiText(field.getString("comments"), text_content.getPaint());
                    setText(text_content, s);
                } else {
                    text_content.setText(field.getString("comments"));
                }
                if (field.has("video")) {

                    panel_video.setVisibility(View.VISIBLE);
                    String video = field.getString("video");
                    JSONObject videojson = null;
                    videojson = new JSONObject(video);
                    // This one path is both streamed inline and handed to the full-screen player.
                    final String videoPath = videojson.getString("webPath");
                    videoView1.setVideoURI(Uri.parse(videoPath));
                    // The play icon hides itself and plays inline; the completion listener below
                    // shows it again.
                    imgPlay.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            imgPlay.setVisibility(View.INVISIBLE);
                            videoView1.start();
                        }
                    });

                    videoView1.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            imgPlay.setVisibility(View.VISIBLE);
                        }
                    });

                    // Tapping elsewhere on the video panel opens VideoPalyerActivity with the same
                    // path.
                    panel_video.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent i = new Intent(PhotoAlbumDetailActivity.this, VideoPalyerActivity.class);
                            i.putExtra("videoPath", videoPath);
                            startActivity(i);
                        }
                    });
                }
            } catch (JSONException e) {
            }
        }

        // Replaces the time set from getChatItemDate above with one derived from the full
        // date-time string, when a sendDate exists.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        if (msg.sendDate != null) {
            String time = simpleDateFormat.format(msg.sendDate);
            time = TimeUtil.getTimeStrForString(time);
            text_time.setText(time);
        }

        ib_workcircle_comment.setOnClickListener(this);
        // Loads the stored likes and comments whose linkChatId is this post's msgId.
        replies = CircleHisUtils.getMpCircleMsgHissByLinkChatId(msg.msgId);
        int length = replies.size();
        // A fresh like adapter is set each time; it reads pariseList directly.
        this.pariseAdapter = new PariseGridAdapter();
        gv_parise.setAdapter(this.pariseAdapter);
        if (length == 0) {

            panel_details.setVisibility(View.GONE);
        } else {

            // The TreeMap orders entries by clientId string and keeps one per clientId; filling it
            // from the end backwards means the earliest list entry wins for a repeated key.
            SortedMap<String, MpCircleMsgHis> map = new TreeMap<String, MpCircleMsgHis>();
            for (int j = replies.size() - 1; j >= 0; j--) {
                map.put(replies.get(j).clientId, replies.get(j));
            }
            Iterator iterator = map.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                MpCircleMsgHis r = (MpCircleMsgHis) entry.getValue();
                String clientId = r.clientId;
                // Likes skip any clientId already in pariseKeys; pariseAdapter.add appends to
                // pariseList, and both feed the grid below.
                if ("PRAISE".equals(r.msgType)) {
                    if (!pariseKeys.contains(clientId)) {
                        replies.add(r);
                        pariseAdapter.add(r);
                        pariseKeys.add(r.clientId);
                    }
                } else if ("REVIEW".equals(r.msgType)) {
                    replies.add(r);
                    comments.add(r);
                }
            }
            if (comments != null && comments.size() > 0) {
                // Comments are shown oldest first by sendDate.
                Collections.sort(comments, new Comparator<MpCircleMsgHis>() {
                    @Override
                    public int compare(MpCircleMsgHis lhs, MpCircleMsgHis rhs) {
                        return lhs.sendDate.compareTo(rhs.sendDate);
                    }
                });
                this.adapter.refreshData(comments);
            }
            if (pariseList != null && pariseList.size() > 0) {
                panel_details.setVisibility(View.VISIBLE);
                panel_like.setVisibility(View.VISIBLE);
                // 每行显示5个赞，按所需行数计算高度
                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) gv_parise.getLayoutParams();
                // Avatars sit five to a row at 50 dp per row: up to 5 likes gives one row; 7 likes
                // gives ((7 - 1) / 5) + 1 = 2 rows, 300 px at density 3.
                if (pariseKeys.size() <= 5) {
                    linearParams.height = (int) (50 * den);
                } else {
                    linearParams.height = (int) ((((pariseKeys.size() - 1) / 5) + 1) * (50 * den));
                }
                gv_parise.setLayoutParams(linearParams);
                pariseAdapter.notifyDataSetChanged();
            } else {
                // With no likes, the details panel stays only while the comment adapter has items.
                panel_like.setVisibility(View.GONE);
                if (this.adapter.getItemCount() > 0) {
                    panel_details.setVisibility(View.VISIBLE);
                } else {
                    panel_details.setVisibility(View.GONE);
                }
            }
        }
    }

    private void initView() {
        createCenterTitle(getString(R.string.work_circle_detail));
        this.mITBLayout = (QCLayout) findViewById(R.id.keyboardlayout);
        mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        swipeRefreshLayout = (RefreshLayout) findViewById(R.id.swiperefresh_circle);
        recyclerView = (RecyclerView) findViewById(R.id.list_circle);

        // Load-more footer; loadListener does nothing, so only pull-to-refresh has an effect.
        View view = LayoutInflater.from(this).inflate(R.layout.swipe_refresh_layout_footer, null);
        swipeRefreshLayout.addFootView(view);
        swipeRefreshLayout.setOnRefreshListener(refreshListener);
        swipeRefreshLayout.setOnLoadListener(loadListener);
        refreshHandler = new Handler();
        //设置列表UI控件属性
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mLayoutManager.setReverseLayout(false);
        // The adapter must exist before initHeader, which gives it the header view.
        this.adapter = new CircleAlbumReviewAdapter(this, msgHisList, listener);
        recyclerView.setAdapter(this.adapter);
        initHeader();
        // 设置编辑控件外观样式设置
        mITBLayout.reset();
        mITBLayout.setInputLayoutVisible(View.VISIBLE);

        mITBLayout.getSendBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String message = mITBLayout.getEditText().getEditableText().toString();
                // Input of only whitespace is refused with a toast and left in the box.
                if (message.trim().length() == 0) {

                    Toast.makeText(PhotoAlbumDetailActivity.this, R.string.no_send_empty_content, Toast.LENGTH_LONG).show();

                } else {
                    // The reply tag set by tapping a comment makes this a reply carrying that
                    // comment's msgId; any other tag, including the empty one set by the comment
                    // menu, posts a plain comment on this post.
                    if (mITBLayout.getEditText().getTag() != null && TAG_REPLY.equalsIgnoreCase(mITBLayout.getEditText().getTag().toString())) {
                        sendCircleReplyMsg(message, "REVIEW", msg.msgId, mITBLayout.toId, mITBLayout.msgId);
                    } else {
                        sendCircleMsg(message, "REVIEW", msg.msgId, mITBLayout.toId);
                    }

                    // After a send the input is cleared, pointed back at the post, hidden and
                    // reset, and the keyboard toggled away.
                    mITBLayout.getEditText().setText("");
                    mITBLayout.linkChatId = msg.msgId;
                    mITBLayout.setInputLayoutVisible(View.GONE);
                    mITBLayout.reset();
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputMethodManager != null) {
                        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }

                }
            }
        });
    }

    /**
     * Builds a message linked to itbChatId and addressed to toId, with the replied-to comment's
     * msgId kept as text in attribute8; specialFlag is 2 when the emoji manager reports emoji
     * text, else 0.
     */
    protected void sendCircleReplyMsg(String message, String msgType, long itbChatId, long toId, long msgId) {
        // 创建消息对象
        boolean isEmojiText = BaseApp.getInstance().getEmojiManager().isEmoji(message);
        MpCircleMsgHis imh = CircleHisUtils.getDefaultMsgBean(null, BaseApp.getCurrentUserId(), msgType, isEmojiText ? 2l : 0l, 3l, message, message, itbChatId);
        imh.toId = toId;
        imh.attribute8 = String.valueOf(msgId);
        sendMessage(imh);

    }

    /**
     * Same as sendCircleReplyMsg without attribute8, so the result is a plain comment.
     */
    protected void sendCircleMsg(String message, String msgType, long itbChatId, long toId) {
        boolean isEmojiText = BaseApp.getInstance().getEmojiManager().isEmoji(message);
        MpCircleMsgHis imh = CircleHisUtils.getDefaultMsgBean(null, BaseApp.getCurrentUserId(), msgType, isEmojiText ? 2l : 0l, 3l, message, message, itbChatId);
        imh.toId = toId;
        sendMessage(imh);
    }


    /**
     * 添加新消息
     */
    protected static void addNewMsg(MpCircleMsgHis msg) {
        // The message goes under key "msg" with code REQUEST_CIRCLE_LOACL_ADDMSG;
        // registerRequestHandler routes that code to addNewLocalMsg, which reads the same key.
        HashMap<String, Object> res = new HashMap<String, Object>();
        res.put("msg", msg);
        RequestCompleteEvent event = new RequestCompleteEvent();
        event.response = res;
        event.what = CircleConstants.REQUEST_CIRCLE_LOACL_ADDMSG;
        EventBus.getDefault().post(event);
    }

    /**
     * 刷新加载监听器
     */
    RefreshLayout.OnLoadListener loadListener = new RefreshLayout.OnLoadListener() {
        @Override
        public void onLoad() {

        }
    };

    /**
     * 刷新监听器
     */
    SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // 刷新消息
            PushMessageDispatcher.getInstance().onReceiveMessage(null);
            if (refreshHandler == null) {
                refreshHandler = new Handler();
            }
            // refreshRunnable stops the spinner after autoRefreshFinish ms.
            refreshHandler.postDelayed(refreshRunnable, autoRefreshFinish);
        }
    };

    /**
     * 下拉刷新自动取消逻辑
     */
    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // Only clears the spinner if it is still showing, so a refresh that already ended is
            // left alone.
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    };
    /**
     * 列表 ITEM 事件监听器
     */
    IRecycleItemClickListener listener = new IRecycleItemClickListener() {

        @Override
        public void onItemLongClick(View view, int position, Object object) {
            // position indexes straight into comments, so the adapter's item order has to match
            // that list.
            MpCircleMsgHis hiss = comments.get(position);
            // Long press deletes a comment only for its author.
            if (hiss.fromId == user.userId) {
                showDeleteDialog(hiss);
            }
        }

        @SuppressLint("NewApi")
        @Override
        public void onItemClick(View view, int position, Object object) {
            MpCircleMsgHis hiss = comments.get(position);
            // Tapping another user's comment opens the input as a reply to them; tapping one's own
            // shows a toast instead.
            if (hiss.fromId != user.userId) {
                // 如果切换输入对象，则删除之前的输入内容
                if (mITBLayout.linkChatId != hiss.linkChatId) {
                    mITBLayout.getEditText().setText("");
                }

                mITBLayout.getEditText().setFocusable(true);
                mITBLayout.getEditText().setFocusableInTouchMode(true);
                mITBLayout.getEditText().requestFocus();
                mITBLayout.setInputLayoutVisible(View.VISIBLE);
                // toId is the comment's author, linkChatId stays the post and msgId is the
                // comment; the send button reads all three.
                mITBLayout.toId = hiss.fromId;
                mITBLayout.linkChatId = msg.msgId;
                mITBLayout.msgId = hiss.msgId;
                mITBLayout.getEditText().setTag(TAG_REPLY);
                String name = BaseApp.getInstance().getUserInfoManager().getName(hiss.fromId);
                if (!TextUtils.isEmpty(name)) {
                    mITBLayout.getEditText().setHint(getString(R.string.reply_who, name));
                }
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            } else {
                Toast.makeText(PhotoAlbumDetailActivity.this, R.string.no_reply_myself_comment, Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected void registerRequestHandler() {
        // Routes the code posted by addNewMsg to the method name addNewLocalMsg, so this string
        // has to match that method's name.
        requestCompleteListener.put(CircleConstants.REQUEST_CIRCLE_LOACL_ADDMSG, "addNewLocalMsg");
    }

    public void addNewLocalMsg(HashMap<String, Object> params) {
        if (params == null) {
            return;
        }
        MpCircleMsgHis msg = (MpCircleMsgHis) params.get("msg");
        if (msg == null) {
            return;
        }
        // Creates the list and adapter if missing, so a message can arrive before the list is set
        // up.
        if (this.msgHisList == null) {
            this.msgHisList = new ArrayList();
        }
        if (this.adapter == null) {

            this.adapter = new CircleAlbumReviewAdapter(this, msgHisList, listener);
            this.recyclerView.setAdapter(this.adapter);
        }
        // Only REVIEW messages are handled: a new comment goes into replies and comments and at
        // index 0 of the adapter; PRAISE does nothing here.
        if ("REVIEW".equals(msg.msgType)) {
            this.replies.add(msg);
            this.comments.add(msg);
            this.adapter.add(0, msg);
            this.adapter.notifyItemInserted(1);
            this.adapter.notifyItemRangeChanged(1, this.msgHisList.size() - 2);
        } else if ("PRAISE".equals(msg.msgType)) {

        }
    }


    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.ib_workcircle_comment) {
            commentButtonClick();
        } else if (id == R.id.text_delete) {
            showDeleteChatHisDialog();
        }
    }

    //删除提示框
    protected void showDeleteChatHisDialog() {
        // Nothing is shown when there is no post.
        if(msg == null){
            return;
        }
        try {
            // Any exception while building or showing the dialog is swallowed.
            final PublicDialog dialogDelete = new PublicDialog(PhotoAlbumDetailActivity.this);
            dialogDelete.setTitle(false);
            dialogDelete.setContent(getString(R.string.make_sure_delete_record));
            dialogDelete.setLeftButton(getString(R.string.sure));
            dialogDelete.setRightButton(getString(R.string.cancel));
            dialogDelete.setLeftButtonVisible(true);
            dialogDelete.setRightButtonVisible(true);
            // The left button confirms and deletes the post; the right one only dismisses.
            dialogDelete.setLeftButtonClick(new PublicDialog.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 刪除
                    deleteWorkCircleMsg(msg);
                }
            });
            dialogDelete.setRightButtonClick(new PublicDialog.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogDelete.dismissDialog();
                }
            });
            dialogDelete.showDialog();
        } catch (Exception e) {
        }
    }

    /**
     * 删除工作圈消息
     */
    protected void deleteWorkCircleMsg(final MpCircleMsgHis msg) {

        // Nothing happens unless the post has a positive server msgId and a network is available.
        if (msg != null && msg.msgId > 0 && NetworkUtils.checkNetAndTip(this, "")) {
            // The mask stays up until one of the callbacks hides it.
            showMask();
            CircleRequestUtil.deleteWorkcircle(this, BaseApp.getCurrentUserId(), msg.msgId, new CircleRequestUtil.CircleRequestListener() {
                @Override
                public void onSuccess(HashMap<String, Object> res) {

                    hideMask();
                    // On success the post and its child items are removed locally, other screens
                    // are told through WorkCircleEvent, and this screen closes.
                    CircleHisUtils.deleteWorkCircleAndSubItems(msg);
                    // 刷新列表
                    EventBus.getDefault().post(new WorkCircleEvent(CircleConstants.REQUEST_CIRCLE_LOACL_DELETEMSG, msg));
                    finish();
                }

                @Override
                public void onFail(String errorMsg) {
                    hideMask();
                    toast(getString(R.string.delete_cricle_msg_fail));
                }
            });
        }

    }

    /**
     * Grid adapter for like avatars, backed by the outer pariseList that setUIView and
     * refreshPraiseUI fill.
     */
    class PariseGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // An absent list counts as zero likes.
            return pariseList != null ? pariseList.size() : 0;
        }

        public void add(MpCircleMsgHis msg) {
            if (pariseList != null) {
                pariseList.add(msg);
            }
        }

        public void removeItem(MpCircleMsgHis hiss) {
            if (hiss != null && pariseList != null) {
                pariseList.remove(hiss);
            }
        }

        /**
         * Linear search by clientId; returns null when nothing matches.
         */
        public MpCircleMsgHis getItemById(String id) {
            for (int i = 0; i < pariseList.size(); i++) {
                if (pariseList.get(i).clientId.equals(id)) {
                    return pariseList.get(i);
                }
            }
            return null;
        }

        @Override
        public Object getItem(int position) {
            // Always null; getView reads pariseList itself instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View msgLayoutView, ViewGroup arg2) {
            Holder holder = null;
            // A row is inflated only when no recycled view is given; otherwise its holder is taken
            // from the tag.
            if (msgLayoutView == null) {
                holder = new Holder();
                msgLayoutView = mInflater.inflate(R.layout.list_item_photoalbum_parise_item, arg2, false);
                holder.iv = (XCRoundRectImageView) msgLayoutView.findViewById(R.id.image);
                msgLayoutView.setTag(holder);
            } else {
                holder = (Holder) msgLayoutView.getTag();
            }
            if (pariseList != null) {
                MpCircleMsgHis pariseMsg = pariseList.get(position);
                if (pariseMsg != null) {
                    String myAvater = "";
                    // The user's own avatar comes from the cached current user, anyone else's from
                    // the user info manager.
                    if (BaseApp.getCurrentUserId() == pariseMsg.fromId) {
                        MpUsers user = BaseApp.getInstance().getCurrentUser();
                        if (user != null) {
                            myAvater = user.avatar;
                        }

                    } else {
                        myAvater = BaseApp.getInstance().getUserInfoManager().getAvatar(pariseMsg.fromId);
                    }
                    // An empty avatar path shows the default image without calling the loader.
                    if (!TextUtils.isEmpty(myAvater)) {
                        ImageLoaderUtils.loadImage(getBaseContext(), holder.iv, myAvater, R.drawable.default_avatar);
                    } else {
                        holder.iv.setImageResource(R.drawable.default_avatar);
                    }
                }
            }
            return msgLayoutView;
        }

        class Holder {

            private XCRoundRectImageView iv;

        }
    }

    /**
     * Every reply loaded for the post, with the map's likes and comments appended in setUIView and
     * new comments appended in addNewLocalMsg.
     */
    List<MpCircleMsgHis> replies


            = new ArrayList<MpCircleMsgHis>();
    /**
     * Comments in display order; the item listener indexes into it by position.
     */
    ArrayList<MpCircleMsgHis> comments = new ArrayList<MpCircleMsgHis>();
    /**
     * Like messages shown in the grid.
     */
    ArrayList<MpCircleMsgHis> pariseList = new ArrayList<MpCircleMsgHis>();
    /**
     * clientIds already in pariseList, used to skip repeated likes and to size the grid in
     * setUIView.
     */
    ArrayList<String> pariseKeys = new ArrayList<String>();
    /**
     * Menu returned by WorkCircleCommentPopWindowUtils, kept so its item clicks can dismiss it.
     */
    PopupWindow popupWindow = null;
    private boolean isUploading = false;

    // 评论按钮点击：弹出点赞/评论操作菜单
    void commentButtonClick() {
        // The user's existing like on this post, or null; it decides whether the like item sends
        // or cancels a like.
        MpCircleMsgHis hiss = CircleHisUtils.getPraiseItem(msg.msgId, BaseApp.getCurrentUserId());
        View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.tv_like) {
                    // No like yet sends one; an existing like is cancelled only when its sendState
                    // is NORMAL, otherwise a toast says it was not sent successfully.
                    if (hiss == null) {
                        sendPraiseMsg(msg);
                    } else {
                        if ("NORMAL".equalsIgnoreCase(hiss.sendState)) {
                            canclePraise(hiss);
                        } else {
                            Toast.makeText(getBaseContext(), R.string.praised_but_work_circle_msg_no_send_success, Toast.LENGTH_SHORT).show();
                        }
                    }
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                } else if (v.getId() == R.id.tv_write) {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    // Writing a comment targets the post with toId 0 and an empty tag, so the send
                    // button posts a plain comment.
                    if (mITBLayout != null) {
                        mITBLayout.linkChatId = msg.msgId;
                        mITBLayout.toId = 0;
                        mITBLayout.setInputLayoutVisible(View.VISIBLE);
                        mITBLayout.editInput.setHint(R.string.send_content);
                        mITBLayout.getEditText().setTag("");

                        mITBLayout.editInput.setFocusable(true);
                        mITBLayout.editInput.setFocusableInTouchMode(true);
                        mITBLayout.editInput.requestFocus();
                        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (inputMethodManager != null) {
                            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    }

                }
            }
        };
        PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        };

        // The menu is anchored on the comment button and given the click and dismiss listeners and
        // the user's like.
        popupWindow = WorkCircleCommentPopWindowUtils.showCommentPopWindow(this, R.layout.layout_workcircle_pop_operation,
                ib_workcircle_comment, itemClickListener, dismissListener, -118, 3, hiss);
    }

    protected void canclePraise(final MpCircleMsgHis msg) {

        // Same guards as deleting a post: a positive msgId on the like and a network.
        if (msg != null && msg.msgId > 0 && NetworkUtils.checkNetAndTip(this, "")) {
            showMask();
            CircleRequestUtil.deleteWorkcircle(this, BaseApp.getCurrentUserId(), msg.msgId, new CircleRequestUtil.CircleRequestListener() {
                @Override
                public void onSuccess(HashMap<String, Object> res) {

                    hideMask();
                    // On success the like is removed locally, the grid rebuilt from the database,
                    // and other screens told through WorkCircleEvent.
                    CircleHisUtils.deleteCircleMsgByMsgId(msg.msgId);
                    // 刷新点赞列表
                    refreshPraiseUI();
                    // 刷新列表
                    EventBus.getDefault().post(new WorkCircleEvent(CircleConstants.REQUEST_CIRCLE_LOACL_DELETEPRAISE, msg));

                }

                @Override
                public void onFail(String errorMsg) {
                    hideMask();
                    toast(getString(R.string.cancle_praise_fail));
                }
            });
        }

    }

    /**
     * 发送消息
     *
     * @param baseMsg
     */
    protected void sendMessage(MpCircleMsgHis baseMsg) {
        // 判断网络可用性
        if (!NetworkUtils.checkNetAndTip(this, "")) {
            return;
        }
        // Messages without a clientId are dropped; the clientId is also passed as the send key.
        if (baseMsg == null || TextUtils.isEmpty(baseMsg.clientId)) {
            return;
        }
        if (msgRequestManager == null) {
            msgRequestManager = new MsgRequestManager();
        }
        msgRequestManager.sendMessage(baseMsg, BaseApp.getCurrentUserId(), baseMsg.clientId);
    }

    /**
     * 发送点赞消息
     *
     * @param msg 被点赞的消息内容
     */
    protected void sendPraiseMsg(MpCircleMsgHis msg) {
        // A like is a PRAISE message with empty content linked to the post's msgId; nothing is
        // sent for a post without a server msgId.
        if (msg != null && msg.msgId > 0) {
            String circleContent = "";
            boolean isEmojiText = false;
            MpCircleMsgHis sendHis = CircleHisUtils.getDefaultMsgBean(circleContent, BaseApp.getCurrentUserId(), "PRAISE", isEmojiText ? 2l : 0l, 3l, circleContent, circleContent, msg.msgId);
            sendMessage(sendHis);
        }
    }

    /**
     * 处理消息发送回执
     *
     * @param event 回执事件
     */
    @Subscribe
    public void onEventMainThread(MsgCallBackEvent event) {
        // Only successful receipts ("S") for work-circle messages matter; any PRAISE rebuilds the
        // like grid, a REVIEW only when it is linked to this post.
        if (event == null || TextUtils.isEmpty(event.getCallBackResult())) {
            return;
        }
        if ("S".equals(event.getCallBackResult())) {
            // 消息发送成功，处理点赞和评论消息在内存重复展示
            AbstractMsgHis msgHis = event.getMsgHis();
            if (msgHis == null || !(msgHis instanceof MpCircleMsgHis)) {
                return;
            }
            MpCircleMsgHis mpCircleMsgHis = (MpCircleMsgHis) msgHis;
            if ("WORKCIRCLE".equalsIgnoreCase(mpCircleMsgHis.moduleType)) {
                // 工作圈相关事件防重处理
                if ("PRAISE".equalsIgnoreCase(mpCircleMsgHis.msgType)) {
                    refreshPraiseUI();
                } else if ("REVIEW".equalsIgnoreCase(mpCircleMsgHis.msgType) && mpCircleMsgHis.linkChatId == msg.msgId) {
                    refreshCommentUI();
                }
            }
        }
    }

    /**
     * 刷新评论UI
     */
    protected void refreshCommentUI() {
        if (comments == null) {
            return;
        }
        // The comment list is replaced whenever the database returns a list, including an empty
        // one. A null result leaves the current list and adapter untouched.
        List<MpCircleMsgHis> newCommentList = CircleHisUtils.getWorkCircleCommentMsg(msg.msgId);
        if (newCommentList != null) {
            this.comments.clear();
            this.comments.addAll(newCommentList);
            this.adapter.refreshData(newCommentList);
        }
    }

    /**
     * 刷新点赞UI
     */
    private void refreshPraiseUI() {
        // The like grid is rebuilt from the database each time. The like panel is hidden when no
        // likes remain, and the details panel then stays visible only while comments exist.
        if (this.msg == null || this.msg.msgId <= 0) {
            return;
        }
        if (this.pariseList != null) {
            this.pariseList.clear();
        }
        List<MpCircleMsgHis> praiseUsers = CircleHisUtils.getWorkCirclePraiseMsg(this.msg.msgId);
        if (praiseUsers != null && praiseUsers.size() > 0) {
            this.pariseList.addAll(praiseUsers);
            panel_like.setVisibility(View.VISIBLE);
            panel_details.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) gv_parise.getLayoutParams();
            // Same five-per-row, 50 dp formula as setUIView; for 1 to 5 likes it also yields one
            // row.
            linearParams.height = (int) ((((this.pariseList.size() - 1) / 5) + 1) * (50 * den));
            gv_parise.setLayoutParams(linearParams);
        } else {
            panel_details.setVisibility(comments != null && comments.size() > 0 ? View.VISIBLE : View.GONE);
            panel_like.setVisibility(View.GONE);
        }
        // 立即刷新点赞人列表
        pariseAdapter.notifyDataSetChanged();
    }

    /**
     * 删除确认
     */
    private void showDeleteDialog(final MpCircleMsgHis msgHis) {
        final PublicDialog dialogDelete = new PublicDialog(this);
        dialogDelete.setTitle(false);
        // The confirm text's placeholder is filled with an empty string.
        dialogDelete.setContent(getString(R.string.make_sure_delete_param_comment, ""));
        dialogDelete.setLeftButton(getString(R.string.sure));
        dialogDelete.setRightButton(getString(R.string.cancel));
        dialogDelete.setLeftButtonVisible(true);
        dialogDelete.setRightButtonVisible(true);
        dialogDelete.setLeftButtonClick(new PublicDialog.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 删除评论
                deleteComment(msgHis);
            }
        });
        dialogDelete.setRightButtonClick(new PublicDialog.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogDelete.dismissDialog();
            }
        });
        dialogDelete.showDialog();
    }

    /**
     * 删除评论
     *
     * @param msgHis
     */
    private void deleteComment(final MpCircleMsgHis msgHis) {

        // Same guards as deleting a post; on success the comment is removed locally, the list
        // reloaded from the database and a delete event posted.
        if (msgHis != null && msgHis.msgId > 0 && NetworkUtils.checkNetAndTip(this, "")) {
            showMask();
            CircleRequestUtil.deleteWorkcircle(this, BaseApp.getCurrentUserId(), msgHis.msgId, new CircleRequestUtil.CircleRequestListener() {
                @Override
                public void onSuccess(HashMap<String, Object> res) {

                    hideMask();
                    CircleHisUtils.deleteCircleMsgByMsgId(msgHis.msgId);
                    // 刷新列表
                    refreshCommentUI();
                    EventBus.getDefault().post(new WorkCircleEvent(CircleConstants.REQUEST_CIRCLE_LOACL_DELETEREVIEW, msgHis));
                }

                @Override
                public void onFail(String errorMsg) {
                    hideMask();
                    toast(getString(R.string.delete_review_fail));
                }
            });
        }

    }

    protected void setText(TextView view, CharSequence s) {
        // Matches http or https, "://", then a run of letters, digits and the listed punctuation,
        // ending at the first other character such as a space.
        String urlRegex = "(http|https)://[0-9A-Za-z:/[-]_#[?][=][.]]*";
        Matcher matcher = Pattern.compile(urlRegex, Pattern.CASE_INSENSITIVE).matcher(s);
        SpannableString spannableString = new SpannableString(s);
        int currentStartIndex = 0;
        // Each search resumes at the previous match's end, so matches never overlap; the span
        // covers end minus match length up to end, which is the match itself.
        while (matcher.find(currentStartIndex)) {
            currentStartIndex = matcher.end();
            String httpUrl = matcher.group();
            spannableString.setSpan(new WebClickSpan(httpUrl), currentStartIndex - httpUrl.length(), currentStartIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new UnderlineSpan(), currentStartIndex - httpUrl.length(), currentStartIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // An optional leading 86, then 1, a digit from 3 to 9 and nine more digits: 11 digits, or
        // 13 with the prefix.
        String phoneRegex = "(86){0,1}1[3-9]\\d{9}";
        // URL and phone spans are placed independently, so digits inside a URL can also get a
        // phone span.
        Matcher phoneMatcher = Pattern.compile(phoneRegex, Pattern.CASE_INSENSITIVE).matcher(s);
        currentStartIndex = 0;
        while (phoneMatcher.find(currentStartIndex)) {
            currentStartIndex = phoneMatcher.end();
            String phone = phoneMatcher.group();
            spannableString.setSpan(new PhoneClickSpan(phone), currentStartIndex - phone.length(), currentStartIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new UnderlineSpan(), currentStartIndex - phone.length(), currentStartIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // LinkMovementMethod is needed for taps on a ClickableSpan to reach its onClick.
        view.setMovementMethod(LinkMovementMethod.getInstance());
        view.setText(spannableString);
    }

    /**
     * Link span in the notice color that opens its URL through AppLauncher.
     */
    protected class WebClickSpan extends ClickableSpan {

        String text;

        public WebClickSpan(String text) {
            this.text = text;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(getResources().getColor(R.color.msg_notice_special));
        }

        @Override
        public void onClick(View widget) {
            AppLauncher.getInstance().openUrl(PhotoAlbumDetailActivity.this, text);
        }

    }

    /**
     * Phone span in the notice color that offers to call or save the number.
     */
    protected class PhoneClickSpan extends ClickableSpan {

        String text;

        public PhoneClickSpan(String text) {
            this.text = text;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(getResources().getColor(R.color.msg_notice_special));
        }

        @Override
        public void onClick(View widget) {
            showPhoneInfoDailog(text);
        }

    }

    protected void showPhoneInfoDailog(final String phoneNum) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("");
        // Item 0 places a call; item 1 adds a contact with an empty name and this number.
        builder.setItems(new String[]{getString(R.string.dialog_phone_call), getString(R.string.dialog_phone_save)}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    CommUtil.call(PhotoAlbumDetailActivity.this, phoneNum);
                } else if (which == 1) {
                    CommUtil.addContact(PhotoAlbumDetailActivity.this, "", phoneNum);
                }
            }
        });
        AlertDialog dialog = builder.create();
        // The dialog closes on back or on a touch outside it without doing anything.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

}
