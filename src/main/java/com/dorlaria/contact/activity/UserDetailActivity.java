/*
 * Shows one user's profile. It restores or reads the target user's id and display fields, paints
 * any locally stored record first, then asks the server for details and friend status and repaints
 * when the matching callbacks arrive. The loaded MpUsers, the friend flag and the phone number are
 * held in fields shared by the click handlers, the two action sheets and the permission callbacks,
 * so those later steps act on whatever the last load left there. Each action does one of three
 * things: it opens another screen, sends a server request whose reply updates the UI and local
 * database, or asks for a runtime permission first. A background thread blurs the avatar into the
 * header background and hands the result back to the UI thread.
 */
package com.dorlaria.contact.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.Where;
import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpContactsV;
import com.dorlaria.beans.gen.MpEmployeePositionV;
import com.dorlaria.beans.gen.MpEmployeeUserV;
import com.dorlaria.beans.gen.MpMsgHis;
import com.dorlaria.beans.gen.MpUserBaseIinfo;
import com.dorlaria.beans.gen.MpUsers;
import com.dorlaria.chat.activity.ChatImageShowActivty;
import com.dorlaria.chat.manager.VPIMClient;
import com.dorlaria.contact.adapter.TitleFragmentPagerAdapter;
import com.dorlaria.contact.event.ContactEvent;
import com.dorlaria.contact.fragment.EmployeeCompanyFragment;
import com.dorlaria.contact.utils.CommUtil;
import com.dorlaria.contact.utils.Constant;
import com.dorlaria.contact.utils.FastBlur;
import com.dorlaria.contact.widget.PagerSlidingTabStrip;
import com.dorlaria.contact.widget.ShareDialog;
import com.dorlaria.db.DAOUtils;
import com.dorlaria.db.DBHandlerQueue;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.request.gen.RequestEntryPoint;
import com.dorlaria.utils.ImageLoaderUtils;
import com.dorlaria.utils.NetworkUtils;
import com.dorlaria.widget.ActionSheet;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * One instance is the click listener for the profile rows and also the listener for both action
 * sheets, which are told apart by their tag.
 */
public class UserDetailActivity extends BaseActivity implements View.OnClickListener, ActionSheet.ActionSheetListener {

    protected CollapsingToolbarLayout mCollapsingToolbarLayout;
    protected ImageView imgBg;
    /**
     * Holds the bitmap to blur and, once a blur finishes, the blurred result. It is written from
     * the Glide callback and from the UI-thread post in DoBlurRunnable, and recycled in onDestroy.
     */
    protected Bitmap bgBitmap;
    protected TextView textName;
    protected TextView textSignature;
    protected ImageView imgGender;
    protected ImageView imgAvatar;

    protected LinearLayout llBottomBtn, llRemarkName;
    protected RelativeLayout rlSendMsg, rlFriend, rlAddRemarkName;//发送消息, 添加为好友， 设置备注

    protected TextView tvFriend, tvRemarkName;//好友状态

    /**
     * Last user record loaded, first from the local database and then replaced by the server
     * reply. It stays null if neither yields one, and then the QR code, avatar preview and SMS
     * actions do nothing or show a toast.
     */
    protected MpUsers user;

    /**
     * Zero means no target was supplied; initData then skips both the database lookup and every
     * network request.
     */
    protected long targetUserId;
    protected String targetUserName;
    protected String avatar;
    protected String gender;
    protected String signature;
    /**
     * Friend flag kept as a string. Only "Y", in any case, counts as friend in isFriendStatus, so
     * null and the text "null" from a missing server field both read as not a friend.
     */
    protected String isFriend;
    /**
     * Sent with the detail request only when greater than zero.
     */
    protected long orgId = 0;//组织Id

    protected TextView tvName, tvNickName, tvTel, tvEmail;

    protected String remarkName;
    /**
     * First local contact row whose CONTACT_SOURCE_ID equals the target; updateRemarkName does
     * nothing while this is null.
     */
    protected MpContactsV contact;

    /**
     * Phone number read from the telephone row when it is tapped. The phone action sheet and the
     * call and contact permission paths use this stored value rather than reading the view again.
     */
    protected String tel;
    /**
     * The three request codes differ so that onRequestPermissionsResult can tell which action to
     * resume after the system dialog.
     */
    public final int REQUEST_PERMISSION_CONTACTS = 0x123;
    public final int REQUEST_PERMISSION_CALL_PHONE = 0x124;
    public final int REQUEST_PERMISSION_SEND_SMS = 0x125;

    /**
     * Tags let onOtherButtonClick tell the overflow-menu sheet from the phone sheet; it compares
     * them ignoring case.
     */
    public final String ACTION_SHEET_TAG_USER_INFO = "userinfo";
    public final String ACTION_SHEET_TAG_TEL = "tel";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initUI looks up views. State is restored before the intent
        // is read, so when the intent carries targetUserId its extras overwrite the restored
        // values. initUI needs targetUserId already set because it calls isMyself.
        setContentView();
        restoreInstanceState(savedInstanceState);
        initIntent();
        initUI();
        // initData runs last because it writes into the views found by initUI.
        initData();
    }

    /**
     * A subclass overriding this must supply a layout containing every view id that initUI looks
     * up, or the casts and listener calls there fail on null.
     */
    protected void setContentView() {
        setContentView(R.layout.activity_user_detail);
    }

    /**
     * Keys here must match those written in onSaveInstanceState; a missing id falls back to 0.
     */
    protected void restoreInstanceState(Bundle state) {
        if(state != null) {
            targetUserId = state.getLong("targetUserId", 0);
            orgId = state.getLong("orgId", 0);
            targetUserName = state.getString("name");
            avatar = state.getString("avatar");
            gender = state.getString("gender");
            signature = state.getString("signature");
            isFriend = state.getString("isFriend");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putLong("targetUserId", targetUserId);
            outState.putLong("orgId", orgId);
            outState.putString("name", targetUserName);
            outState.putString("avatar", avatar);
            outState.putString("gender", gender);
            outState.putString("signature", signature);
            outState.putString("isFriend", isFriend);
        }
    }

    /**
     * 初始化传来的Intent数据
     */
    protected void initIntent() {
        final Intent intent = getIntent();
        // Extras are taken only when targetUserId is present. Otherwise the values set by
        // restoreInstanceState stay, and on a fresh start every field keeps its default.
        if(intent != null && intent.hasExtra("targetUserId")) {
            targetUserId = intent.getLongExtra("targetUserId", 0);
            orgId = intent.getLongExtra("orgId", 0);
            targetUserName = intent.getStringExtra("name");
            avatar = intent.getStringExtra("avatar");
            gender = intent.getStringExtra("gender");
            signature = intent.getStringExtra("signature");
            isFriend = intent.getStringExtra("isFriend");
        }
    }

    protected void initData() {
        if(targetUserId > 0) {
            user = DAOUtils.getEntity(MpUsers.class, targetUserId);
            if (user != null) {
                // Paints the locally stored record first with showSignature false, so an empty
                // signature shows blank until the server reply, drawn with showSignature true, can
                // show the placeholder.
                initUserBasicInfo(user, false);
            }
        }

        // The bottom buttons are first laid out from the friend flag passed in the intent and from
        // the local organisation tables. The friend and detail callbacks lay them out again once
        // the server answers.
        showBottomBtn();

        if(targetUserId > 0) {
            if(!isMyself()) {
                // The friend check and the detail request are issued one after the other here, and
                // their callbacks each call showBottomBtn again.
                isFriend(targetUserId);
            }else{
                llBottomBtn.setVisibility(View.GONE);
            }
            // With no network the detail request is skipped and the screen keeps only the local
            // record; the friend request above has still been sent.
            if(NetworkUtils.checkNetAndTip(UserDetailActivity.this, null)) {
                getUserDetail(targetUserId, orgId);
            }
        }
        // Reads the remark from the local contacts table even when targetUserId is not set.
        setRemarkName();
    }

    protected void setRemarkName() {
        try {
            Dao<MpContactsV, Long> dao = BaseApp.getDao(MpContactsV.class);
            if(dao != null) {
                // Only the first matching row is used, and an empty remark leaves the view's
                // existing text unchanged. A database exception is printed and the remark row
                // stays as laid out.
                final List<MpContactsV> contactList = dao.queryForEq("CONTACT_SOURCE_ID", targetUserId);
                if(contactList != null && contactList.size() > 0) {
                    contact = contactList.get(0);
                    if(contact != null) {
                        if(!TextUtils.isEmpty(contact.remarkName)) {
                            tvRemarkName.setText(contact.remarkName);
                        }
                    }
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected boolean isMyself() {
        // A target id equal to the signed-in user's id means viewers are looking at their own
        // profile, which hides the bottom bar, the remark row and the overflow menu item.
        return BaseApp.getCurrentUserId() == targetUserId;
    }

    //根据好友状态显示BottomBtn
    protected void showBottomBtn() {
        if(!isMyself()) {
            llBottomBtn.setVisibility(View.VISIBLE);
            // Messaging is offered to friends and also to colleagues who share an organisation;
            // setting a remark is offered to friends only. Example: two users who are not friends
            // but are both in organisation 8 see Send message and no remark button. isSameOrg
            // queries the local database on every call.
            if (isFriendStatus() || isSameOrg()) {//是好友或者同组织
                rlSendMsg.setVisibility(View.VISIBLE);
            } else {
                rlSendMsg.setVisibility(View.GONE);
            }
            if(isFriendStatus()) {
                rlAddRemarkName.setVisibility(View.VISIBLE);
            }else{
                rlAddRemarkName.setVisibility(View.GONE);
            }
        }else{
            llBottomBtn.setVisibility(View.GONE);
        }
    }

    protected void initUserBasicInfo(final MpUsers user, boolean showSignature) {
        if(user == null) return;

        // The blur is started before the text fields are filled; it runs on another thread and
        // posts its result back later.
        avatarDoBlur(user.avatar, showSignature);

        if (TextUtils.isEmpty(user.gender)) {
            imgGender.setVisibility(View.INVISIBLE);
        } else if("M".equalsIgnoreCase(user.gender)) {
            imgGender.setVisibility(View.VISIBLE);
            imgGender.setImageResource(R.drawable.contact_man);
        }else{
            imgGender.setVisibility(View.VISIBLE);
            imgGender.setImageResource(R.drawable.contact_woman);
        }
        // With showSignature true an empty signature shows the placeholder text; with it false the
        // view is cleared.
        if(showSignature) {
            textSignature.setText(TextUtils.isEmpty(user.signature) ? getString(R.string.no_signature) : user.signature);
        }else if(!TextUtils.isEmpty(user.signature)) {
            textSignature.setText(user.signature);
        }else{
            textSignature.setText("");
        }

        // A blank userName in this record does not wipe a name obtained earlier from the intent or
        // a previous record, so sending a message still has a name to pass.
        if(!TextUtils.isEmpty(user.userName)) {
            targetUserName = user.userName;
        }
        textName.setText(TextUtils.isEmpty(user.userName) ? "" : user.userName);
        tvName.setText(TextUtils.isEmpty(user.userName) ? "" : user.userName);
        tvNickName.setText(TextUtils.isEmpty(user.nickName) ? "" : user.nickName);
        tvTel.setText(TextUtils.isEmpty(user.telNo) ? "" : user.telNo);
        tvEmail.setText(TextUtils.isEmpty(user.email) ? "" : user.email);
    }

    protected void avatarDoBlur(String avatar, boolean showSignature) {
        if(!TextUtils.isEmpty(avatar)) { //网络图片处理
            // The same URL is loaded twice: once into the avatar view, and once as a raw bitmap
            // that feeds the blur thread.
            ImageLoaderUtils.loadAvatar(this, imgAvatar, avatar);
            ImageLoaderUtils.loadImageWithSimpleTarget(this, avatar, new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    // Runs once the image has loaded. The runnable created on the next line copies
                    // this bitmap when it is constructed, before its thread starts.
                    bgBitmap = resource;
                    new Thread(new DoBlurRunnable()).start(); // 开启新线程处理图片
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    super.onLoadFailed(e, errorDrawable);
                }
            });
        }else{ //本地图片处理
            // Without an avatar URL, the default avatar is decoded only on the server pass
            // (showSignature true) and only when no bitmap is held yet. On the local pass with no
            // bitmap, the blur thread finds a null source and does nothing.
            if(bgBitmap == null && showSignature) {
                bgBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_avatar);
            }
            new Thread(new DoBlurRunnable()).start(); // 开启新线程处理图片
        }
    }

    /**
     * Blurs the captured header image off the UI thread and posts the result back.
     */
    class DoBlurRunnable implements Runnable {

        // The source is taken when the task is created, so each thread works on its own bitmap.
        private final Bitmap source = bgBitmap;

        @Override
        public void run() {
            // 对图片进行模糊处理
            if(source != null) {
                int width = source.getWidth();
                int height = source.getHeight();
                // Halving both sides quarters the pixel count before blurring; for example, a
                // 400x300 avatar is blurred at 200x150.
                Bitmap scaled = Bitmap.createScaledBitmap(source, width / 2, height / 2, false);
                if(scaled != null) {
                    // A radius of 5 is applied to the scaled copy, not to the full-size image.
                    final Bitmap blurred = FastBlur.doBlur(scaled, 5, true);
                    if(blurred != null && imgBg != null) {
                        // The view and field updates are posted to the UI thread, and bgBitmap is
                        // replaced by the blurred copy, which is the one onDestroy later recycles.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                bgBitmap = blurred;
                                imgBg.setImageBitmap(blurred);
                            }
                        });
                    }
                }
            }
        }
    }


    /**
     * Looks up every view the rest of the class touches and wires the click listeners. Any of
     * these ids missing from the layout makes the calls that follow fail with a
     * NullPointerException.
     */
    protected void initUI() {
        mCollapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar_layout);
        mCollapsingToolbarLayout.setExpandedTitleColor(Color.WHITE);
        mCollapsingToolbarLayout.setCollapsedTitleTextColor(getResources().getColor(R.color.title_text_color));

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar's own title is blanked, the collapsing layout's title colours are set above,
        // and the navigation icon simply finishes the screen.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        imgAvatar = (ImageView) findViewById(R.id.img_avatar);
        imgAvatar.setOnClickListener(this);
        imgBg = (ImageView) findViewById(R.id.img_bg);
        imgGender = (ImageView) findViewById(R.id.img_gender);
        textSignature = (TextView) findViewById(R.id.text_signature);
        textName = (TextView) findViewById(R.id.text_name);

        llBottomBtn = (LinearLayout) findViewById(R.id.ll_bottom_btn);

        rlSendMsg = (RelativeLayout) findViewById(R.id.rl_send_msg);
        rlFriend = (RelativeLayout) findViewById(R.id.rl_friend);
        rlAddRemarkName = (RelativeLayout) findViewById(R.id.rl_add_remark_name);
        rlSendMsg.setOnClickListener(this);
        rlFriend.setOnClickListener(this);
        rlAddRemarkName.setOnClickListener(this);

        tvFriend = (TextView) findViewById(R.id.tv_friend);
        llRemarkName = (LinearLayout) findViewById(R.id.ll_remark_name);
        // The remark row is hidden here for the user's own profile. For anyone else,
        // isFriendSuccess later shows or hides it from the friend flag.
        if(isMyself()) {
            llRemarkName.setVisibility(View.GONE);
        }
        tvRemarkName = (TextView) findViewById(R.id.tv_remark_name);

        tvName = (TextView) findViewById(R.id.tv_name);
        tvNickName = (TextView) findViewById(R.id.tv_nick_name);
        tvTel = (TextView) findViewById(R.id.tv_tel);
        tvEmail = (TextView) findViewById(R.id.tv_email);

        // These three rows are looked up only to attach the shared listener; onClick tells them
        // apart by view id.
        findViewById(R.id.rl_phone).setOnClickListener(this);
        findViewById(R.id.rl_email).setOnClickListener(this);
        findViewById(R.id.rl_qr_code).setOnClickListener(this);
    }

    /**
     * 获取用户详情
     */
    protected void getUserDetail(long targetUserId, long settingOrgId) {
        // The mask is hidden by either the success or the fail callback. Example: orgId 12 adds
        // the pair "orgId", 12 to the parameters, while orgId 0 sends only the target and current
        // user ids.
        showMask();
        if(settingOrgId > 0){
            // Parameters are flat name/value pairs in one Object array.
            BaseApp.sendRequest(RequestEntryPoint.REQ_CONTACTREQUEST_GETUSERDETAIL, new Object[]{"targetUserId", targetUserId, "userId", BaseApp.getCurrentUserId(), "orgId", settingOrgId});
        }else{
            BaseApp.sendRequest(RequestEntryPoint.REQ_CONTACTREQUEST_GETUSERDETAIL, new Object[]{"targetUserId", targetUserId, "userId", BaseApp.getCurrentUserId()});
        }
    }

    /**
     * Callback for the detail request. It expects the reply map to hold an MpUsers under
     * "userInfo" and a list of MpEmployeePositionV under "employee".
     */
    public void getUserDetailSuccess(HashMap<String, Object> hashMap) {
        hideMask();
        if(hashMap != null) {
            // The server record replaces the local one and is drawn with showSignature true, so an
            // empty signature shows the placeholder.
            user = (MpUsers) hashMap.get("userInfo");
            if(user != null) {
                if(!TextUtils.isEmpty(user.userName)) {
                    targetUserName = user.userName;
                }
                initUserBasicInfo(user, true);
            }
            initEmployeeData((List<MpEmployeePositionV>) hashMap.get("employee"));
            // The user's own profile skips this because the bottom bar was already hidden in
            // initData.
            if(!isMyself()) {
                showBottomBtn();
            }
        }
    }

    /**
     * Builds one tab per organisation name, each tab a fragment holding that organisation's
     * positions.
     */
    protected void initEmployeeData(List<MpEmployeePositionV> employeePositions) {
        PagerSlidingTabStrip pagerSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.pager_sliding_tab_strip);
        // A null or empty list changes nothing here, so the tab strip keeps the visibility it has
        // in the layout.
        if(employeePositions != null && employeePositions.size() > 0) {
            Map<Object, List<MpEmployeePositionV>> employeeMap = new HashMap<>();
            for(MpEmployeePositionV employee: employeePositions) {
                // Entries without an organisation name are dropped, and entries with the same name
                // are grouped. Example: positions (A, dev), (B, ops), (A, qa) give A -> [dev, qa]
                // and B -> [ops], so two tabs.
                if(employee != null && !TextUtils.isEmpty(employee.orgName)) {
                    if(employeeMap.containsKey(employee.orgName)) {
                        employeeMap.get(employee.orgName).add(employee);
                    }else{
                        List<MpEmployeePositionV> list = new ArrayList<>();
                        list.add(employee);
                        employeeMap.put(employee.orgName, list);
                    }
                }
            }
            ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);

            pagerSlidingTabStrip.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, getResources().getDimension(R.dimen.psts_textsize), getResources().getDisplayMetrics()));
            // Fragments and titles come from separate passes over the same unmodified HashMap,
            // whose entry and key views iterate in the same order, so tab i's title matches
            // fragment i. That order is hash order, not the order of the server list.
            TitleFragmentPagerAdapter adapter = new TitleFragmentPagerAdapter(getSupportFragmentManager(), getFragments(employeeMap), getTitles(employeeMap));
            viewPager.setAdapter(adapter);
            pagerSlidingTabStrip.setViewPager(viewPager);
            // If every entry was dropped for lacking an organisation name, the map is empty and
            // the strip is hidden.
            if(employeeMap.size() > 0) {
                pagerSlidingTabStrip.setVisibility(View.VISIBLE);
            }else{
                pagerSlidingTabStrip.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns null for a null or empty map; otherwise one EmployeeCompanyFragment per
     * organisation, in map iteration order.
     */
    protected List<Fragment> getFragments(Map<Object, List<MpEmployeePositionV>> employeePositions) {
        if(employeePositions != null && employeePositions.size() > 0) {
            List<Fragment> list = new ArrayList<>();
            Iterator<?> iter = employeePositions.entrySet().iterator();
            while(iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                List<MpEmployeePositionV> value = (List<MpEmployeePositionV>) entry.getValue();
                list.add(EmployeeCompanyFragment.getInstance(value));
            }
            return list;
        }
        return null;
    }

    /**
     * Returns null for a null or empty map; otherwise the map keys as strings, index-aligned with
     * getFragments.
     */
    protected String[] getTitles(Map<Object, List<MpEmployeePositionV>> employeePositions) {
        if(employeePositions != null && employeePositions.size() > 0) {
            int size = employeePositions.size();
            String[] titles = new String[size];
            Object[] orgNames = employeePositions.keySet().toArray();
            for(int i = 0; i < size; i++) {
                titles[i] = String.valueOf(orgNames[i]);
            }
            return titles;
        }
        return null;
    }

    /**
     * The bottom bar is still laid out from the local state, so its actions stay available when
     * the detail request fails.
     */
    public void getUserDetailFail(RequestErrorEvent event) {
        showBottomBtn();
        hideMask();
        Toast.makeText(this, R.string.get_user_detail_fail, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void registerRequestHandler() {
        requestCompleteListener.put(RequestEntryPoint.REQ_CONTACTREQUEST_GETUSERDETAIL, "getUserDetailSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_CONTACTREQUEST_GETUSERDETAIL, "getUserDetailFail");

        requestCompleteListener.put(RequestEntryPoint.REQ_CONTACTREQUEST_ISFRIEND, "isFriendSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_CONTACTREQUEST_ISFRIEND, "isFriendFail");

        requestCompleteListener.put(RequestEntryPoint.REQ_CONTACTREQUEST_ADDFRIENDONE, "addFriendSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_CONTACTREQUEST_ADDFRIENDONE, "addFriendFail");

        requestCompleteListener.put(RequestEntryPoint.REQ_CONTACTREQUEST_DELETECONTACTONE, "deleteContactSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_CONTACTREQUEST_DELETECONTACTONE, "deleteContactFail");

        requestCompleteListener.put(RequestEntryPoint.REQ_CONTACTREQUEST_UPDATEREMARKNAME, "updateRemarkNameSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_CONTACTREQUEST_UPDATEREMARKNAME, "updateRemarkNameFail");
    }

    public void addFriendSuccess(HashMap<String, Object> hashMap) {
        hideMask();
        if(hashMap != null) {
            // An errCode of "S" in any case means success. String.valueOf turns a missing value
            // into the text "null", which is why the message check below also rejects "null".
            // Example: a reply of {errCode: "E"} with no errMsg shows the add_friend_fail text.
            String errCode = String.valueOf(hashMap.get("errCode"));
            if(!TextUtils.isEmpty(errCode) && errCode.equalsIgnoreCase("S")) {
                toast(getString(R.string.add_friend_success));
            }else{
                String msg = String.valueOf(hashMap.get("errMsg"));
                toast(TextUtils.isEmpty(msg) || msg.equals("null") ? getString(R.string.add_friend_fail) : msg);
            }
        }
    }

    public void addFriendFail(RequestErrorEvent event) {
        hideMask();
        toast(getString(R.string.add_friend_fail));
    }

    /**
     * Callback for the friend check. The flag from "result" drives the friend button's label and
     * icon, the remark row and the bottom bar.
     */
    public void isFriendSuccess(HashMap<String, Object> hashMap) {
        if(hashMap != null) {
            isFriend = String.valueOf(hashMap.get("result"));//Y为好友
            if(isFriendStatus()) {
                // onClick reads this label back to choose between adding and deleting, so the
                // label text and the friend state must stay in step.
                tvFriend.setText(R.string.delete_friend);
                llRemarkName.setVisibility(View.VISIBLE);
                setTextViewLeftDrawable(tvFriend, R.drawable.contact_del_friend);
            }else{
                tvFriend.setText(R.string.add_friend);
                llRemarkName.setVisibility(View.GONE);
                setTextViewLeftDrawable(tvFriend, R.drawable.contact_friend);
            }
            showBottomBtn();
        }
    }

    /**
     * setCompoundDrawables draws a drawable at its own bounds, so the bounds are first set to its
     * minimum size; without them the icon would have zero size.
     */
    private void setTextViewLeftDrawable(TextView tv, int drawable) {
        Drawable left = getResources().getDrawable(drawable);
        left.setBounds(0, 0,  left.getMinimumWidth(), left.getMinimumHeight());
        tv.setCompoundDrawables(left, null, null, null);
    }

    /**
     * On failure the flag keeps its value from the intent and the friend label stays as laid out.
     */
    public void isFriendFail(RequestErrorEvent event) {
        showBottomBtn();
    }

    protected void isFriend(long targetUserId) {
        // No mask is shown for this request, so the screen stays usable while it runs.
        BaseApp.sendRequest(RequestEntryPoint.REQ_CONTACTREQUEST_ISFRIEND, new Object[]{"targetUserId", targetUserId, "userId", BaseApp.getCurrentUserId()});
    }

    /**
     * Returns without sending when offline or for a non-positive id. The mask it shows is hidden
     * by addFriendSuccess or addFriendFail.
     */
    protected void addFriend(long targetUserId) {
        if(!NetworkUtils.checkNetAndTip(this, ""))return;
        if(targetUserId <= 0) return;
        showMask();
        BaseApp.sendRequest(RequestEntryPoint.REQ_CONTACTREQUEST_ADDFRIENDONE, new Object[]{"targetUserId", targetUserId, "userId", BaseApp.getCurrentUserId()});
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.rl_send_msg) {
            // Messaging needs both an id and a name; the name may come from the intent or from a
            // loaded record.
            if (targetUserId > 0 && !TextUtils.isEmpty(targetUserName)) {
                MpUserBaseIinfo baseIinfo = new MpUserBaseIinfo();
                baseIinfo.userName = targetUserName;
                baseIinfo.userId = targetUserId;
                if (user != null) {
                    baseIinfo.avatar = user.avatar;
                    baseIinfo.nickName = user.nickName;
                }
                // Caches the target's name and id, plus the avatar and nickname when a record is
                // loaded. It then opens the chat screen registered for "SINGLE", passing the id
                // and name.
                BaseApp.getInstance().getUserInfoManager().updateUserBaseInfo(baseIinfo); //保存到缓存
                Class activity = VPIMClient.getInstance().getChatMouduleTypeManager().
                        getActivity("SINGLE");
                toActivity(activity, 0, "id", targetUserId, "name", targetUserName);
            }else{
                toast(getString(R.string.get_info_fail_no_send_msg));
            }
        }else if(v.getId() == R.id.rl_friend) {//添加好友 或者 删除好友
            // Compares the label with the add_friend string, ignoring case. A match opens the
            // friend request flow, and any other label leads to the delete confirmation.
            String addFriend = tvFriend.getText().toString().trim();
            if(getString(R.string.add_friend).equalsIgnoreCase(addFriend)) {
                // Adding goes through a separate validation screen rather than through addFriend.
                toActivity(FriendValidationActivity.class, 0, "targetUserId", targetUserId);
            }else{
                showDeleteContactDailog(targetUserId);
            }
        }else if(v.getId() == R.id.rl_add_remark_name) {
            showAddRemarkNameDialog();
        }else if(v.getId() == R.id.rl_phone) {
            // On the user's own profile the phone and email rows do nothing.
            if(isMyself()) return;
            // Read from the view, which initUserBasicInfo filled from telNo, and kept in the field
            // for the sheet and permission callbacks.
            tel = tvTel.getText().toString().trim();
            if(TextUtils.isEmpty(tel)) {
                Toast.makeText(this, R.string.no_find_phone, Toast.LENGTH_SHORT).show();
                return;
            }
            showPhoneActionSheet();
        }else if(v.getId() == R.id.rl_email) {
            if(isMyself()) return;
            if(tvEmail != null) {
                String email = tvEmail.getText().toString().trim();
                if(!TextUtils.isEmpty(email)) {
                    CommUtil.sendEmail(this, email);
                }else{
                    toast(getString(R.string.email_empty));
                }
            }
        }else if(v.getId() == R.id.rl_qr_code) {
            if(user != null) {
                // isMine is true when the loaded record belongs to the signed-in user.
                toActivity(QRCodeCardActivity.class, 0, "isMine", user.userId == BaseApp.getCurrentUserId(), "targetUserId", user.userId);
            }
        }else if(v.getId() == R.id.img_avatar) {
            if(user != null) {
                // An empty avatar URL is swapped for the default avatar in toShowImageActivity.
                toShowImageActivity(user.avatar);
            }
        }
    }

    public void showPhoneActionSheet() {
        // Button indexes follow the title order: 0 copy, 1 dial, 2 save to contacts.
        // onOtherButtonClick depends on that order.
        ActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle(getString(R.string.cancle))
                .setOtherButtonTitles(getString(R.string.copy), getString(R.string.dial_phone), getString(R.string.save_to_phone_contact))
                .setTag(ACTION_SHEET_TAG_TEL)
                .setCancelableOnTouchOutside(true)
                .setListener(this)
                .show();
    }

    protected boolean isFriendStatus() {
        // Case-insensitive and null-safe, since the literal is the receiver.
        return "Y".equalsIgnoreCase(isFriend);
    }

    //========================标题栏菜单start===================

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_more, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Hides the overflow item on the user's own profile; for other users the inflated menu is
        // left as it is.
        if(isMyself()) {
            MenuItem item = menu.findItem(R.id.item_more);
            if(item != null) {
                item.setVisible(false);
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.item_more) {
            showActionSheet();
        }
        return super.onOptionsItemSelected(item);
    }

    protected void showActionSheet() {
         // This sheet has a single button, so index 0 means send SMS.
         ActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle(getString(R.string.cancle))
                .setOtherButtonTitles(getString(R.string.send_sms))
                .setTag(ACTION_SHEET_TAG_USER_INFO)
                .setCancelableOnTouchOutside(true)
                .setListener(this)
                .show();
    }
    //========================标题栏菜单end===================

    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        if(actionSheet != null) {
            // The SMS path uses user.telNo from the loaded record rather than the tel field, so it
            // works before the phone row has been tapped.
            if (ACTION_SHEET_TAG_USER_INFO.equalsIgnoreCase(actionSheet.getTag())) {
                if (index == 0) {
                    if(user != null && !TextUtils.isEmpty(user.telNo)) {
                        checkSendSmsPermission();
                    } else{
                        toast(getString(R.string.no_find_phone));
                    }
                }
            } else if(ACTION_SHEET_TAG_TEL.equalsIgnoreCase(actionSheet.getTag())) {
                // An empty tel makes every button on the phone sheet do nothing.
                if(!TextUtils.isEmpty(tel)) {
                    if(index == 0) {
                        CommUtil.copy(this, tel);
                        Toast.makeText(this, R.string.copy_success, Toast.LENGTH_SHORT).show();
                    }else if(index == 1) {
                        checkCallPhonePermission();
                    }else if(index == 2) {
                        checkContactsPermission();
                    }
                }
            }
        }
    }

    private void checkSendSmsPermission() {
        // Runtime permissions exist only from Android 6.0 (API 23). Below that, the permission is
        // granted at install and the action runs at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean send_sms_permission = checkSelfPermission(Manifest.permission.SEND_SMS) ==
                    PackageManager.PERMISSION_GRANTED;
            final List<String> permissions = new ArrayList<>();
            if (!send_sms_permission) {
                permissions.add(Manifest.permission.SEND_SMS);
            }
            if (!permissions.isEmpty()) {
                // The explanation dialog cannot be cancelled by back or an outside touch. Its only
                // button requests the permission, and the action resumes in
                // onRequestPermissionsResult under REQUEST_PERMISSION_SEND_SMS.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.dialog_permission_title));
                builder.setMessage(R.string.permission_send_sms);
                builder.setCancelable(false);
                builder.setPositiveButton(BaseApp.getInstance().getApplicationInstance().getString(R.string.sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        requestPermissions(permissions.toArray(new String[permissions.size()]), REQUEST_PERMISSION_SEND_SMS);
                    }
                });
                builder.create().show();
            }else {
                // The permission is already granted, so the SMS screen opens straight away with
                // the record's number.
                CommUtil.sendSms(this, user.telNo);
            }
        }else{
            CommUtil.sendSms(this, user.telNo);
        }
    }

    private void checkCallPhonePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Same flow as the SMS check, but for CALL_PHONE, dialling the stored tel.
            boolean send_sms_permission = checkSelfPermission(Manifest.permission.CALL_PHONE) ==
                    PackageManager.PERMISSION_GRANTED;
            final List<String> permissions = new ArrayList<>();
            if (!send_sms_permission) {
                permissions.add(Manifest.permission.CALL_PHONE);
            }
            if (!permissions.isEmpty()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.dialog_permission_title));
                builder.setMessage(R.string.permission_call_phone);
                builder.setCancelable(false);
                builder.setPositiveButton(BaseApp.getInstance().getApplicationInstance().getString(R.string.sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        requestPermissions(permissions.toArray(new String[permissions.size()]), REQUEST_PERMISSION_CALL_PHONE);
                    }
                });
                builder.create().show();
            }else {
                CommUtil.dialPhone(this, tel);
            }
        }else{
            CommUtil.dialPhone(this, tel);
        }
    }

    private void checkContactsPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Both contact permissions are checked and only the missing ones are requested. For
            // example, if READ_CONTACTS is granted but WRITE_CONTACTS is not, the request array
            // holds just WRITE_CONTACTS.
            boolean read_contacts_permission = checkSelfPermission(Manifest.permission.READ_CONTACTS) ==
                    PackageManager.PERMISSION_GRANTED;
            boolean write_contacts_permission = checkSelfPermission(Manifest.permission.WRITE_CONTACTS) ==
                    PackageManager.PERMISSION_GRANTED;
            final List<String> permissions = new ArrayList<>();
            if (!read_contacts_permission) {
                permissions.add(Manifest.permission.READ_CONTACTS);
            }
            if (!write_contacts_permission) {
                permissions.add(Manifest.permission.WRITE_CONTACTS);
            }
            if (!permissions.isEmpty()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.dialog_permission_title));
                builder.setMessage(R.string.permission_contact);
                builder.setCancelable(false);
                builder.setPositiveButton(BaseApp.getInstance().getApplicationInstance().getString(R.string.sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        requestPermissions(permissions.toArray(new String[permissions.size()]), REQUEST_PERMISSION_CONTACTS);
                    }
                });
                builder.create().show();
            }else {
                addContact();
            }
        }else{
            addContact();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_PERMISSION_CONTACTS: {
                if(grantResults != null && grantResults.length > 0) {
                    boolean isGranted = true;
                    // A single denied entry blocks the action, so for contacts both permissions
                    // must be granted.
                    for (int code : grantResults) {
                        if (code == PackageManager.PERMISSION_DENIED) {
                            isGranted = false;
                            break;
                        }
                    }
                    if (isGranted) {
                        addContact();
                    }
                }
            }
            break;
            case REQUEST_PERMISSION_CALL_PHONE: {
                if(grantResults != null && grantResults.length > 0) {
                    boolean isGranted = true;
                    for (int code : grantResults) {
                        if (code == PackageManager.PERMISSION_DENIED) {
                            isGranted = false;
                            break;
                        }
                    }
                    if (isGranted) {
                        CommUtil.dialPhone(this, tel);
                    }
                }
            }
            break;
            case REQUEST_PERMISSION_SEND_SMS: {
                if(grantResults != null && grantResults.length > 0) {
                    boolean isGranted = true;
                    for (int code : grantResults) {
                        if (code == PackageManager.PERMISSION_DENIED) {
                            isGranted = false;
                            break;
                        }
                    }
                    if (isGranted) {
                        // Uses user.telNo again, as at the start of the SMS flow.
                        CommUtil.sendSms(this, user.telNo);
                    }
                }
            }
            break;
        }
    }

    protected void addContact() {
        // Checks the device contacts by name and number first; an existing match shows a toast
        // naming the user instead of adding another entry.
        if(CommUtil.isExistPhoneContacts(this, targetUserName, tel)) {
            Toast.makeText(this, getString(R.string.user_exist_phone_contact, targetUserName), Toast.LENGTH_SHORT).show();
        }else {
            CommUtil.addContact(this, targetUserName, tel);
        }
    }

    /**
     * Returns true when any organisation of the signed-in user matches any organisation in the
     * target's position rows, using only the local tables.
     */
    protected boolean isSameOrg() {
        //同组织
        long myId = BaseApp.getCurrentUserId();
        if(myId > 0 && targetUserId > 0) {
            try {
                Dao<MpEmployeeUserV, Long> employeeDao = BaseApp.getDao(MpEmployeeUserV.class);
                Dao<MpEmployeePositionV, Long> positionDao = BaseApp.getDao(MpEmployeePositionV.class);
                if(employeeDao == null || positionDao == null) {
                    return false;
                }
                // Example: viewer rows with orgId 5 and 8 and target rows with orgId 8 return true
                // at the first match. No rows on either side, a missing DAO or a query exception
                // all give false.
                List<MpEmployeeUserV> myList = employeeDao.queryBuilder().where().eq("USER_ID", myId).query();
                List<MpEmployeePositionV> userList = positionDao.queryBuilder().where().eq("USER_ID", targetUserId).query();
                if(myList != null && myList.size() > 0 && userList != null && userList.size() > 0) {
                    for (MpEmployeeUserV my : myList) {
                        // Only positive ids on the viewer's side are compared, so an id of 0 never
                        // matches.
                        if (my != null && my.orgId > 0) {
                            for (MpEmployeePositionV user : userList) {
                                if (user != null && user.orgId >= 0) {
                                    if (my.orgId == user.orgId) {
                                        return true;
                                    }
                                }
                            }
                        }
                    }
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the bitmap currently held in the field is recycled.
        if(bgBitmap != null && !bgBitmap.isRecycled()) {
            bgBitmap.recycle();
        }
    }

    protected void toShowImageActivity(String url) {
        int defaultImg = -1;
        if(TextUtils.isEmpty(url)) {
            url = "drawable://" + R.drawable.default_avatar;
            defaultImg = R.drawable.default_avatar;
        }
        toActivity(ChatImageShowActivty.class, 0, "url", url, "showMenu", true, "defaultImg", defaultImg);
    }

    /**
     * The network check runs when the user confirms, not when the dialog opens. Cancelling,
     * tapping outside or pressing back closes the dialog without a request.
     */
    protected void showDeleteContactDailog(final long targetId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.make_sure_delete);
        builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(NetworkUtils.checkNetAndTip(UserDetailActivity.this, null)) {
                    deleteContact(targetId);
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
    }

    protected void deleteContact(long targetUserId) {
        // A non-positive id returns before the mask is shown, so no hideMask is needed.
        if(targetUserId <= 0) {
            return;
        }
        // This request names its ids fromId and toId rather than the targetUserId/userId pair the
        // other requests send.
        showMask(getString(R.string.app_name), getString(R.string.deleting_contact));
        BaseApp.sendRequest(RequestEntryPoint.REQ_CONTACTREQUEST_DELETECONTACTONE, new Object[]{"fromId", BaseApp.getCurrentUserId(), "toId", targetUserId});
    }

    public void deleteContactSuccess(HashMap<String, Object> hashMap) {
        try {
            hideMask();
            if (hashMap != null) {
                // On "S" the contact is removed from the IM client and then every local contact
                // row for the target is deleted. Only if that delete succeeds is the UI switched
                // back to the add state and a contact-update event posted for other listeners.
                if ("S".equalsIgnoreCase(String.valueOf(hashMap.get("errCode")))) {//删除好友成功
                    VPIMClient.getInstance().deleteContact(targetUserId);
                    Dao<MpContactsV, Long> contactDao = BaseApp.getDao(MpContactsV.class);
                    if(contactDao != null) {
                        DeleteBuilder<MpContactsV, Long> deleteBuilder = contactDao.deleteBuilder();
                        try {
                            Where where = deleteBuilder.where();
                            where.eq("CONTACT_SOURCE_ID", targetUserId);
                            deleteBuilder.delete();
                            Toast.makeText(this, R.string.delete_contact_success, Toast.LENGTH_SHORT).show();
                            // Resetting this label makes the next tap on the friend row open the
                            // validation screen.
                            tvFriend.setText(R.string.add_friend);
                            setTextViewLeftDrawable(tvFriend, R.drawable.contact_friend);
                            rlAddRemarkName.setVisibility(View.GONE);
                            VPIMClient.getInstance().deleteContact(targetUserId);
                            EventBus.getDefault().post(new ContactEvent(Constant.EVENT_BUS_CODE_CONTACT_UPDATE));//删除好友
                        }catch (SQLException e) {
                            e.printStackTrace();
                            Toast.makeText(this, R.string.delete_contact_fail, Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    // Same handling of the "null" text as in addFriendSuccess.
                    String errMsg = String.valueOf(hashMap.get("errMsg"));
                    if (!TextUtils.isEmpty(errMsg) && !errMsg.equalsIgnoreCase("null")) {
                        Toast.makeText(this, errMsg, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, R.string.delete_contact_fail, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }catch (Exception e) {
            // Any other exception in this handler is printed and swallowed, after hideMask has
            // already run.
            e.printStackTrace();
        }
    }

    public void deleteContactFail(RequestErrorEvent event) {
        hideMask();
        // An error message equal to "null" in any case is treated as absent and replaced by the
        // generic failure text.
        if(!TextUtils.isEmpty(event.errMsg) && !event.errMsg.equalsIgnoreCase("null")) {
            Toast.makeText(this, event.errMsg, Toast.LENGTH_SHORT).show();
        }else {
            Toast.makeText(this, R.string.delete_contact_fail, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the remark editor, prefilled with the current remark or showing a hint when there is
     * none.
     */
    protected void showAddRemarkNameDialog() {
        final ShareDialog dialog = new ShareDialog(this);
        String tvRemarkNameStr = tvRemarkName.getText().toString();
        dialog.setTitle(getString(R.string.set_remark_name));
        dialog.setTitleFontSize(20);
        if (TextUtils.isEmpty(tvRemarkNameStr)) {
            dialog.setCommentHint(getString(R.string.input_remark_name));
        } else {//修改
            dialog.setCommentText(tvRemarkNameStr);
        }
        dialog.setLeftButton(getString(R.string.sure));
        dialog.setRightButton(getString(R.string.cancle));
        dialog.setLeftButtonVisible(true);
        dialog.setRightButtonVisible(true);
        dialog.setPanelLinkVisible(false);
        dialog.setEditTextMaxText(10);
        dialog.setLeftButtonClick(new ShareDialog.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The trimmed text is stored in the field before sending, because
                // updateRemarkNameSuccess reads the field rather than the request.
                remarkName = dialog.getComment().trim();
                updateRemarkName(remarkName);
            }
        });

        dialog.setRightButtonClick(new ShareDialog.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismissDialog();
            }
        });
        dialog.showDialog();
    }

    public void updateRemarkName(String remarkName) {
        // Needs a local contact row found by setRemarkName. Without one it returns before the mask
        // or any request, so nothing visible happens.
        if(contact == null || contact.contactSourceId <= 0) {
            return;
        }
        showMask(getString(R.string.set_remark_name), null);
        BaseApp.sendRequest(RequestEntryPoint.REQ_CONTACTREQUEST_UPDATEREMARKNAME, new Object[]{"ownerUserId", BaseApp.getCurrentUserId(), "contactUserId",
                contact.contactSourceId, "remarkName", remarkName});
    }

    /**
     * Success requires errCode to be present and equal to "S" ignoring case. The view, the cached
     * contact row and the local database are then updated, and a contact-update event is posted.
     */
    public void updateRemarkNameSuccess(HashMap<String, Object> hashMap) {
        hideMask();
        if(hashMap != null && hashMap.containsKey("errCode") && hashMap.get("errCode") != null
                && "S".equalsIgnoreCase(String.valueOf(hashMap.get("errCode")))) {
            toast(getString(R.string.set_remark_name_success));
            tvRemarkName.setText(TextUtils.isEmpty(remarkName) ? "" : remarkName);
            if(contact != null) {
                contact.remarkName = remarkName;
                DAOUtils.saveEntity(contact, DBHandlerQueue.OP_CREATE_OR_UPDATE);
                EventBus.getDefault().post(new ContactEvent(Constant.EVENT_BUS_CODE_CONTACT_UPDATE));//更新备注名称
            }
        }else {
            toast(getString(R.string.set_remark_name_fail));
        }
    }

    public void updateRemarkNameFail(RequestErrorEvent event) {
        hideMask();
        toast(getString(R.string.set_remark_name_fail));
    }

    /**
     * Returns false for every batch; this method does nothing with pushed messages.
     */
    @Override
    public boolean handlePushMsg(List<MpMsgHis> data) {
        return false;
    }
}
