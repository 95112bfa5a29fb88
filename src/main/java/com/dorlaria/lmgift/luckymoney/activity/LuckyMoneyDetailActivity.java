/*
 * Shows the details of one lucky money packet in a single list: a header with the sender, message
 * and totals, one row per receipt, and a footer with a link to the record screen. onCreate reads
 * the packet id, sender id and leave message from the intent, prepares the list and adapter, then
 * asks the Controller for the details. getLmDetailSuccess stores the packet, finds the current
 * user's received amount, adds the receipts and refreshes the list. The adapter puts the header at
 * position 0 and the footer last, and rebuilds the header data from the packet and receipts on
 * each header bind.
 */
package com.dorlaria.lmgift.luckymoney.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.Page;
import com.dorlaria.chat.util.TimeUtil;
import com.dorlaria.lmgift.middlewares.LmDetailHeaderDataWrapper;
import com.dorlaria.lmgift.middlewares.MwManager;
import com.dorlaria.plugin.beans.gen.MpLuckyMoney;
import com.dorlaria.plugin.beans.gen.MpLuckyMoneyReceive;
import com.dorlaria.plugins.request.gen.RequestEntryPoint;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.utils.CheckUtils;
import com.dorlaria.utils.DecimalUtils;
import com.dorlaria.utils.ImageLoaderUtils;
import com.dorlaria.utils.IntentManager;
import com.dorlaria.utils.RequestNetChecker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LuckyMoneyDetailActivity extends BaseActivity implements View.OnClickListener {

    private Controller controller;

    private RecyclerView recyclerView;

    private long lmId;
    private long fromUserId;
    private String leaveMsg;
    /**
     * The amount the current user received, taken from the matching receipt; it stays 0 when there
     * is none, which hides the header's amount, balance link and unit.
     */
    private double selfGetAmmount;

    private LmAdapter lmAdapter;

    private List<MpLuckyMoneyReceive> receives;
    private MpLuckyMoney lm;
    /**
     * Rebuilt on every header bind and read back by HeaderViewHolder.bindData for its title text.
     */
    private LmDetailHeaderDataWrapper wrapper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lucky_money_detail);

        // initView must create receives before the adapter is attached, because getItemCount reads
        // its size; the request goes out last, after lmId has been read.
        getIntentData();
        findViews();
        initView();
        controller = new Controller();
        controller.requestLmDetail(lmId);
    }

    public void findViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
    }

    public void initView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        receives = new ArrayList<>();

        lmAdapter = new LmAdapter(this);
        recyclerView.setAdapter(lmAdapter);
    }

    public void getIntentData() {
        Intent intent = getIntent();
        lmId = intent.getLongExtra("lm_id", 0);
        fromUserId = intent.getLongExtra("from_uid", 0);
        leaveMsg = intent.getStringExtra("leave_msg");
    }

    @Override
    protected void registerRequestHandler() {
        requestCompleteListener.put(RequestEntryPoint.REQ_LUCKYMONEYREQUEST_GETLUCKYMONEYDETAILS, "getLmDetailSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_LUCKYMONEYREQUEST_GETLUCKYMONEYDETAILS, "getLmDetailFail");
    }

    public void getLmDetailSuccess(HashMap<String, Object> data) {
        hideMask();

        // The packet is stored before the refresh because the header bind returns early while lm
        // is null.
        lm = (MpLuckyMoney) data.get("luckyMoney");

        List<MpLuckyMoneyReceive> receiveEntity = (List<MpLuckyMoneyReceive>) data.get("receives");
        if (receiveEntity != null) {
            for (MpLuckyMoneyReceive entity : receiveEntity) {
                // Stops at the first receipt whose userId equals the current user's id.
                if (entity.userId == BaseApp.getCurrentUserId()) {
                    selfGetAmmount = entity.receiveAmount;
                    break;
                }
            }
        }
        if (CheckUtils.checkIfListValid(receiveEntity)) {
            // The list is not cleared first, so these receipts are added after any that are
            // already present.
            receives.addAll(receiveEntity);
        }

        lmAdapter.notifyDataSetChanged();
    }

    public void getLmDetailFail(RequestErrorEvent errorEvent) {
        hideMask();
        RequestNetChecker.checkIsNetError(this, errorEvent);
    }

    @Override
    public void onClick(View view) {

    }

    // region ===========================Head View Holder============================

    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        ImageView mAvatarIv;
        TextView mUserNameTv;
        TextView mLeaveMsgTv;
        TextView mLmPriceTv;
        TextView mPriceSumTv;

        TextView mBalanceTv;
        TextView mPointUnitTv;

        public HeaderViewHolder(View itemView) {
            super(itemView);

            findViews();
        }

        public void findViews() {
            mAvatarIv = (ImageView) itemView.findViewById(R.id.img_avatar);
            mUserNameTv = (TextView) itemView.findViewById(R.id.txt_user_name);
            mLeaveMsgTv = (TextView) itemView.findViewById(R.id.txt_leave_msg);
            mLmPriceTv = (TextView) itemView.findViewById(R.id.txt_lucky_money_price);
            mPriceSumTv = (TextView) itemView.findViewById(R.id.txt_price_sum);
            mBalanceTv = (TextView) itemView.findViewById(R.id.txt_to_balance);
            mPointUnitTv = (TextView) itemView.findViewById(R.id.point_unit);
        }

        public void bindData(LmDetailHeaderDataWrapper wrapper) {
            if (wrapper == null) {
                return;
            }

            // The title comes from the activity's wrapper field, which onBindViewHolder assigns
            // just before calling this, so it is the same object as the parameter.
            mPriceSumTv.setText(LuckyMoneyDetailActivity.this.wrapper.titleString);
            ImageLoaderUtils.loadAvatar(itemView.getContext(), mAvatarIv, wrapper.avatarUrl,
                    R.drawable.default_avatar);
            mUserNameTv.setText(wrapper.userName + getString(R.string.lm_append));

            // The amount, the balance link and the point unit share one condition, so all three
            // appear together only when the current user received more than 0.
            mLmPriceTv.setVisibility(selfGetAmmount > 0 ? View.VISIBLE : View.GONE);
            mLmPriceTv.setText(DecimalUtils.parsePrice(selfGetAmmount));
            mBalanceTv.setVisibility(selfGetAmmount > 0 ? View.VISIBLE : View.GONE);
            mPointUnitTv.setVisibility(selfGetAmmount > 0 ? View.VISIBLE : View.GONE);

            mLeaveMsgTv.setText(wrapper.leaveMsg);

            mBalanceTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    IntentManager.WalletManager.intentToPointBalance(LuckyMoneyDetailActivity.this);
                }
            });
        }
    }

    // endregion

    // region ===========================Item View Holder============================

    public class LmViewHolder extends RecyclerView.ViewHolder {

        ImageView mAvatarIv;
        TextView mUserNameTv;
        TextView mTimeTv;
        TextView mMoneyTv;

        ImageView mIconIv;
        TextView mLuckyMoneyTv;

        public LmViewHolder(View itemView) {
            super(itemView);

            findViews();
        }

        public void findViews() {
            mAvatarIv = (ImageView) itemView.findViewById(R.id.iv_user_avatar);
            mUserNameTv = (TextView) itemView.findViewById(R.id.txt_user_name);
            mTimeTv = (TextView) itemView.findViewById(R.id.txt_time);
            mMoneyTv = (TextView) itemView.findViewById(R.id.txt_money);
            mIconIv = (ImageView) itemView.findViewById(R.id.img_icon_money);
            mLuckyMoneyTv = (TextView) itemView.findViewById(R.id.txt_lucky_money);
        }

        public void bindData(MpLuckyMoneyReceive entity) {

            ImageLoaderUtils.loadImage(itemView.getContext(), mAvatarIv, entity.receiverAvatar,
                    R.drawable.default_avatar);
            mUserNameTv.setText(entity.receiverName);
            // A null receiveDate clears mTimeTv.
            if (entity.receiveDate != null) {
                mTimeTv.setText(TimeUtil.parseTimeNormal(entity.receiveDate.getTime()));
            } else {
                mTimeTv.setText("");
            }

            // The comparison is exact against "Y"; a null or any other value hides the label.
            mLuckyMoneyTv.setVisibility("Y".equals(entity.isGoodLucky) ? View.VISIBLE : View.GONE);
            mMoneyTv.setText(DecimalUtils.parsePrice(entity.receiveAmount) + itemView.getResources().getString(R.string.base_unit));
        }
    }

    // endregion

    // region ===========================Foot View Holder============================

    private class FooterViewHolder extends RecyclerView.ViewHolder {

        TextView mRecordTv;
        TextView mLmAlertTv;

        FooterViewHolder(View itemView) {
            super(itemView);

            mRecordTv = (TextView) itemView.findViewById(R.id.txt_check_lm_record);
            mRecordTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    IntentManager.WalletManager.intentToLmRecord(LuckyMoneyDetailActivity.this);
                }
            });

            mLmAlertTv = (TextView) itemView.findViewById(R.id.txt_lm_alert);
            // The alert is shown only when the packet's sender is the current user.
            mLmAlertTv.setVisibility(fromUserId == BaseApp.getCurrentUserId() ? View.VISIBLE : View.GONE);
        }
    }

    // endregion

    // region ===========================Adapter===============================

    public class LmAdapter extends RecyclerView.Adapter {

        public static final int TYPE_NORMAL = 0;
        public static final int TYPE_HEADER = 1;
        public static final int TYPE_FOOTER = 2;

        public LayoutInflater inflater;

        public LmAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_HEADER) {
                View view = inflater.inflate(R.layout.header_lucky_money_detail, parent, false);
                return new HeaderViewHolder(view);
            } else if (viewType == TYPE_FOOTER) {
                View view = inflater.inflate(R.layout.footer_lucky_money_detail, parent, false);
                return new FooterViewHolder(view);
            } else {
                View view = inflater.inflate(R.layout.item_lucky_money_detail, parent, false);
                return new LmViewHolder(view);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof LmViewHolder) {
                LmViewHolder lmViewHolder = (LmViewHolder) holder;
                // Receipt rows start at 1 because position 0 is the header, so position p shows
                // receives.get(p - 1).
                MpLuckyMoneyReceive receive = receives.get(position - 1);
                //加载其他人的金额item
                lmViewHolder.bindData(receive);
            } else if (holder instanceof HeaderViewHolder) {
                HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;

                // The header stays unbound until the detail reply sets lm; notifyDataSetChanged in
                // getLmDetailSuccess then binds it again.
                if (lm == null) {
                    return;
                }

                // count and totalMoney are recomputed from the loaded receipts on each bind;
                // receipts of 1.5 and 2.0 give 2 and 3.5, which go to the converter together with
                // the packet, sender id and message.
                long count = receives == null ? 0 : receives.size();
                double totalMoney = 0;
                if (receives != null) {
                    for (MpLuckyMoneyReceive receive : receives) {
                        totalMoney += receive.receiveAmount;
                    }
                }

                wrapper = MwManager.Converter.convertToLmHeaderData(
                        LuckyMoneyDetailActivity.this, lm, fromUserId, leaveMsg, totalMoney, count);
                headerViewHolder.bindData(wrapper);
            }
        }

        @Override
        public int getItemCount() {
            // Two extra rows hold the header and footer: 3 receipts give 5 rows, with the header
            // at 0, the receipts at 1 to 3 and the footer at 4, and no receipts still give 2 rows.
            return getItemSize() + 2;
        }

        public int getItemSize() {
            return receives.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Position 0 is checked first, so with no receipts position 0 is the header and
            // position 1 the footer.
            if (position == 0) {
                return TYPE_HEADER;
            } else if (position == getItemCount() - 1) {
                return TYPE_FOOTER;
            } else {
                return TYPE_NORMAL;
            }
        }
    }

    // endregion

    // region ===========================Controller============================

    private class Controller {

        public void requestLmDetail(long lmId) {
            // The mask is hidden again in getLmDetailSuccess or getLmDetailFail.
            showMask();

            long maxResultCount = 1000L;
            Page page = new Page();
            // The page gets 1000 through setCount and is sent with the packet id under the keys
            // "luckyMoneyId" and "page".
            page.setCount(maxResultCount);
            BaseApp.sendRequest(RequestEntryPoint.REQ_LUCKYMONEYREQUEST_GETLUCKYMONEYDETAILS, "luckyMoneyId", lmId, "page", page);
        }

        public void leaveMsg() {

        }

        public void setLmSendUserData() {

        }

        public void setLmGetMoney() {

        }
    }

    // endregion
}
