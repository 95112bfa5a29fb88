/*
 * Shows the members of one group, sorted by an initial letter, and sends a gift to whichever
 * member is tapped. onCreate reads the group id, gift id and module type from the intent, builds
 * the list, then asks the Controller to query members. The reply arrives in getMembersSuccess,
 * which turns each member into a MemberPinyinEntity through parsePinyin, sorts the result with
 * PinyinComparator and refreshes the adapter. The adapter and view holder read the shared
 * membersList, and a tap calls Controller.sendGift. Its reply lands in sendGroupGiftSuccess or
 * sendGroupGiftFail, and each of them hides the mask shown before sending.
 */
package com.dorlaria.lmgift.gift;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sina.weibo.sdk.register.mobile.PinyinUtils;
import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.Page;
import com.dorlaria.beans.gen.MpGiftsSendHis;
import com.dorlaria.beans.gen.MpGroupMembers;
import com.dorlaria.lmgift.gift.bean.MemberPinyinEntity;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.request.gen.RequestEntryPoint;
import com.dorlaria.utils.CheckUtils;
import com.dorlaria.utils.ImageLoaderUtils;
import com.dorlaria.utils.RequestNetChecker;
import com.dorlaria.utils.RequestParamsUtils;
import com.dorlaria.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class MemberChooseActivity extends BaseActivity {

    public static final String EXTRA_PARCELABLE = "extra_obj";
    public static final String EXTRA_CHOOSE_RESULT = "chooseResult";

    /**
     * Used as the page length in queryMember, so one request asks for up to 1000 members;
     * queryMember is only called from onCreate, so no further page is fetched here.
     */
    public static final int PAGE_SIZE = 1000;


    /**
     * Read from the "id" extra, and 0 when that extra is absent.
     */
    long groupId;

    RecyclerView recyclerView;

    /**
     * Shared by getMembersSuccess, which refills it, and by the adapter, which reads it by
     * position; the section headers assume it stays sorted by firstLetter.
     */
    List<MemberPinyinEntity> membersList;
    MemberChooseAdapter mAdapter;

    private Controller controller;

    private String moduleType;
    private long giftId;

    public static final String TAG = "MemberChooseActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_choose);

        // The order matters: controller must exist before queryMember runs, initData must create
        // membersList before the adapter reports its size, and the extras must be read before the
        // query uses groupId.
        controller = new Controller();
        getIntentData();
        initData();
        initViews();
        controller.queryMember();
    }

    public void getIntentData() {
        Intent intent = getIntent();
        // Missing long extras fall back to 0; moduleType is null when absent and is passed to
        // sendGift unchanged.
        groupId = intent.getLongExtra("id", 0);
        giftId = intent.getLongExtra("gift_id", 0);
        moduleType = intent.getStringExtra("module_type");
    }

    public void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        mAdapter = new MemberChooseAdapter(this);
        recyclerView.setAdapter(mAdapter);
    }

    public void initData() {
        membersList = new ArrayList<>();
    }

    @Override
    protected void registerRequestHandler() {
        // Each string is the name of a handler method in this class, paired with a request id, so
        // renaming a handler means changing its string here too.
        requestCompleteListener.put(RequestEntryPoint.REQ_GROUPREQUEST_QUERYGROUPMEMBERSTREE, "getMembersSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_GROUPREQUEST_QUERYGROUPMEMBERSTREE, "getMembersFail");
        requestCompleteListener.put(RequestEntryPoint.REQ_INTEGRALREQUEST_SENDGIFT, "sendGroupGiftSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_INTEGRALREQUEST_SENDGIFT, "sendGroupGiftFail");
    }

    public void getMembersSuccess(HashMap<String, Object> data) {
        // An invalid reply map only shows the network error alert and leaves the current list as
        // it was.
        if (!CheckUtils.checkIfHashMapValid(data)) {
            RequestNetChecker.alertNetError(this);
            return;
        }

        // Clearing first makes each successful reply replace the list rather than add to it.
        membersList.clear();

        List<MpGroupMembers> members = (List<MpGroupMembers>) data.get("members");
        List<MemberPinyinEntity> parsedEntity = parsePinyin(members);
        // Sorting puts equal letters next to each other, which checkAndSetSectionVisibility relies
        // on to show one index header per letter group.
        Collections.sort(parsedEntity, new PinyinComparator());

        membersList.addAll(parsedEntity);
        mAdapter.notifyDataSetChanged();
    }

    public void getMembersFail(RequestErrorEvent errorEvent) {
        RequestNetChecker.checkIsNetError(this, errorEvent);
    }

    public void sendGroupGiftSuccess(HashMap<String, Object> data) {
        hideMask();

        // On a failed response the check handles the error with the gift send failure message and
        // the screen stays open; only a successful response reaches finish.
        if (!CheckUtils.checkRspIsSuccessAndHandleFail(this, data, R.string.error_alert_gift_send_fail, true)) {
            return;
        }

        MpGiftsSendHis his = (MpGiftsSendHis) data.get("his");

        finish();
    }

    public void sendGroupGiftFail(RequestErrorEvent errorEvent) {
        hideMask();

        RequestNetChecker.checkIsNetError(this, errorEvent);
    }

    /**
     * Keeps the input order and skips null members. Each remaining member gets the first character
     * of its pinyin when StringUtils.check accepts it. If the pinyin is empty, the member gets the
     * first character of memberName when check accepts that character. Every other case gets "#".
     */
    public List<MemberPinyinEntity> parsePinyin(List<MpGroupMembers> membersList) {
        List<MemberPinyinEntity> result = new ArrayList<>();
        for (int i = 0, size = membersList.size(); i < size; i++) {
            MpGroupMembers entity = membersList.get(i);
            if (entity == null) {
                continue;
            }
            MemberPinyinEntity parsedEntity = new MemberPinyinEntity();
            parsedEntity.entity = entity;
            parsedEntity.pinyin = PinyinUtils.getInstance(this).getPinyin(entity.memberName);
            if (!TextUtils.isEmpty(parsedEntity.pinyin)) {
                // Only one character is kept, so the sort and the section headers compare
                // single-character strings.
                parsedEntity.firstLetter = parsedEntity.pinyin.substring(0, 1);
                if (!StringUtils.check(parsedEntity.firstLetter)) {
                    parsedEntity.firstLetter = "#";
                }
            } else {
                // With no pinyin the raw name's first character is tried; an empty or null name
                // falls through to "#".
                if (!TextUtils.isEmpty(entity.memberName)) {
                    String first = entity.memberName.substring(0, 1);
                    if (StringUtils.check(first)) {
                        parsedEntity.firstLetter = first;
                        result.add(parsedEntity);
                        // This entry has already been added, so continue skips both the "#"
                        // assignment and the add below.
                        continue;
                    }
                }
                parsedEntity.firstLetter = "#";
            }
            result.add(parsedEntity);
        }
        return result;
    }

    // region ===========================View Holder============================

    public class MemberChooseViewHolder extends RecyclerView.ViewHolder {

        TextView mUserNameTv;
        ImageView mAvatarIv;
        TextView indexerTv;

        public MemberChooseViewHolder(View itemView) {
            super(itemView);

            initViews();
        }

        public void initViews() {
            indexerTv = (TextView) itemView.findViewById(R.id.txt_indexer);
            mUserNameTv = (TextView) itemView.findViewById(R.id.txt_name);
            mAvatarIv = (ImageView) itemView.findViewById(R.id.img_avatar);
        }

        /**
         * The letter is always written to indexerTv; whether it is visible is decided afterwards
         * by checkAndSetSectionVisibility.
         */
        public void bindData(MemberPinyinEntity chooseItemEntity) {
            mUserNameTv.setText(chooseItemEntity.entity.memberName);
            ImageLoaderUtils.loadImage(itemView.getContext(), mAvatarIv, chooseItemEntity.entity.memberAvatar,
                    R.drawable.default_avatar);
            this.indexerTv.setText(chooseItemEntity.firstLetter);
        }
    }

    // endregion

    // region ===========================Adapter============================

    public class MemberChooseAdapter extends RecyclerView.Adapter {

        LayoutInflater inflater;

        MemberChooseAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.item_member_choose, parent, false);
            return new MemberChooseViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            MemberChooseViewHolder memberChooseViewHolder = (MemberChooseViewHolder) holder;
            memberChooseViewHolder.bindData(membersList.get(position));
            // Runs on every bind because recycled holders keep the visibility set for their
            // previous position until it is reset here.
            checkAndSetSectionVisibility(memberChooseViewHolder, position);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Closes the gift selection screen held in the static field, if any, before
                    // the gift request goes out.
                    if (GiftChooseActivity.staticActivity != null) {
                        GiftChooseActivity.staticActivity.finish();
                    }

                    if (membersList.get(position) == null) {
                        return;
                    }

                    // The receiver's sourceId and groupId become the request's toUserId and
                    // groupId.
                    MpGroupMembers receiver = membersList.get(position).entity;
                    controller.sendGift(moduleType, giftId,
                            receiver);
                }
            });
        }

        @Override
        public int getItemCount() {
            return membersList.size();
        }

        /**
         * Shows the letter header only on the first row of each letter group; for letters A, A, B
         * it is visible at positions 0 and 2 and hidden at 1.
         */
        public void checkAndSetSectionVisibility(MemberChooseViewHolder holder, int position) {
            MemberPinyinEntity entity = membersList.get(position);

            // Reset to GONE first so that a recycled holder does not keep a header from another
            // position.
            holder.indexerTv.setVisibility(View.GONE);

            if (position == 0) {
                holder.indexerTv.setVisibility(View.VISIBLE);
                return;
            }

            if (!membersList.get(position - 1).firstLetter.equals(entity.firstLetter)) {
                holder.indexerTv.setVisibility(View.VISIBLE);
                return;
            }
        }
    }

    // endregion

    private class Controller {

        public void sendGift(String moduleType, long giftId, MpGroupMembers receiver) {
            // The mask is hidden again in sendGroupGiftSuccess or sendGroupGiftFail.
            showMask();

            HashMap<String, Object> params = new HashMap<>();
            params.put("fromUserId", BaseApp.getCurrentUserId());
            params.put("toUserId", receiver.sourceId);
            params.put("groupId", receiver.groupId);
            params.put("giftId", Long.valueOf(giftId));
            params.put("moduleType", moduleType);
            params.put("clientType", "MOBILE");
            BaseApp.sendRequest(RequestEntryPoint.REQ_INTEGRALREQUEST_SENDGIFT, params);
        }

        public void queryMember() {
            Page page = new Page();
            // Counting is switched off and the length is set to PAGE_SIZE before the group and
            // current user ids are passed on.
            page.setCount(false);
            page.setLength(PAGE_SIZE);
            RequestParamsUtils.queryGroupMember(groupId, BaseApp.getCurrentUserId(), page);
        }
    }
}
