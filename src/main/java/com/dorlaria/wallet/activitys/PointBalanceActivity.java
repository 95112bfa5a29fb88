/*
 * Shows the user's point balance in a header above a three-column grid of shortcut tiles. On
 * create it reads the balance cached in shared preferences under the per-user key, so the header
 * has a value at once. Each onResume then asks the server for a fresh balance, and the result
 * handler formats it, rebinds the adapter and writes it back to the cache. The header holder reads
 * the shared price field on every bind. The tiles come from getPointItems, and each one names a
 * target activity class and may carry integer extras that are passed along when it is tapped.
 */
package com.dorlaria.wallet.activitys;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.PointItem;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.request.gen.RequestEntryPoint;
import com.dorlaria.utils.CheckUtils;
import com.dorlaria.utils.DecimalUtils;
import com.dorlaria.utils.IntentManager;
import com.dorlaria.utils.RequestNetChecker;
import com.dorlaria.utils.SharedPreferencesUtils;
import com.dorlaria.wallet.WalletConstants;
import com.dorlaria.widget.CommonDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Desc:积分余额
 */
public class PointBalanceActivity extends BaseActivity {

    public static final String TAG = "PointBalanceActivity";

    private RecyclerView recyclerView;
    private PointItemAdapter mAdapter;
    private Controller controller;
    /**
     * Balance text shown in the header; it starts as the cached value ("0" when nothing is cached)
     * and is replaced after each successful response.
     */
    private String price;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_point_balance);
        controller = new Controller();
        // Must run before initViews so that the header's first bind shows the cached value instead
        // of null.
        price = controller.queryPointBalanceLocal();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sent on every resume, so the balance is re-read each time the user comes back, for
        // example from the recharge or withdraw screens.
        controller.queryPointBalance();
    }

    public void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Position 0 is the header and spans all three columns; each tile takes one
                // column, so the four tiles fill one row of three plus a second row with one tile.
                if(position == 0) return 3;
                return 1;
            }
        });
        recyclerView.setLayoutManager(manager);
        int divider = getResources().getDimensionPixelOffset(R.dimen.divider_dp);

        recyclerView.addItemDecoration(new CommonDecoration(divider));

        mAdapter = new PointItemAdapter(this);
        recyclerView.setAdapter(mAdapter);
    }

    private class PointItemViewHolder extends RecyclerView.ViewHolder {

        ImageView mPointIv;
        TextView mNameTv;
        ImageView mRightIv;

        PointItemViewHolder(View itemView) {
            super(itemView);

            findViews();
        }

        public void findViews() {
            mPointIv = (ImageView) itemView.findViewById(R.id.img_gift);
            mNameTv = (TextView) itemView.findViewById(R.id.txt_gift);
            mRightIv = (ImageView) itemView.findViewById(R.id.image_right_line);

            itemView.setBackgroundColor(Color.parseColor("#ffffff"));
        }

        void bindData(PointItem item) {
            if (item == null) return;

            mNameTv.setText(item.name);
            mPointIv.setImageResource(item.icon);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    Map<String, Object> params = item.params;
                    // Only Integer values in params become extras; values of any other type are
                    // skipped without notice.
                    if(params != null && !params.isEmpty()) {
                        for (String key : params.keySet()) {
                            Object value = params.get(key);
                            if(value instanceof Integer) {
                                intent.putExtra(key, ((Integer) value).intValue());
                            }
                        }

                    }
                    // The target is named by a class name string, so renaming the target class is
                    // not caught at compile time.
                    intent.setClassName(PointBalanceActivity.this, item.activity);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Builds a new list on every call, and the adapter calls it for the item count and twice per
     * bind; list order fixes tile order, with adapter position n showing item n-1.
     */
    public List<PointItem> getPointItems() {
        List<PointItem> list = new ArrayList<>();

        PointItem item1 = new PointItem();
        item1.icon = R.drawable.icon_point_record;  // 积分记录
        item1.activity = "com.dorlaria.wallet.activitys.PointRecordActivity";
        item1.name = R.string.point_record;

        PointItem item2 = new PointItem();
        item2.icon = R.drawable.icon_recharge_record; // 充值记录
        item2.activity = "com.dorlaria.wallet.activitys.RechargeRecordActivity";
        item2.name = R.string.recharge_record;

        PointItem item3 = new PointItem(); // 收到的红包
        item3.icon = R.drawable.icon_get_lm_list;
        item3.activity = "com.dorlaria.lmgift.luckymoney.activity.LuckyMoneyRecordActivity";
        item3.name = R.string.get_lm_list;

        // 构造参数
        item3.params = new HashMap<>();
        item3.params = new HashMap<>();
        // Both lucky-money tiles open the same activity and differ only by extra_lm_type, 1 here
        // and 2 for the sent list.
        item3.params.put("extra_lm_type", 1);

        PointItem item4 = new PointItem(); // 发出的红包
        item4.icon = R.drawable.icon_lm_send_list;

        item4.activity = "com.dorlaria.lmgift.luckymoney.activity.LuckyMoneyRecordActivity";
        item4.name = R.string.send_lm_list;

        // 构造参数
        item4.params = new HashMap<>();
        item4.params.put("extra_lm_type", 2);

        list.add(item1);
        list.add(item2);
        list.add(item3);
        list.add(item4);
        return list;
    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout mRechargeLayout;
        RelativeLayout mPointLayout;
        RelativeLayout mWithdrawLayout;
        TextView mPriceTv; // 余额

        HeaderViewHolder(View itemView) {
            super(itemView);

            findViews();
        }

        public void findViews() {
            this.mRechargeLayout = (RelativeLayout) itemView.findViewById(R.id.layout_recharge);
            this.mPointLayout = (RelativeLayout) itemView.findViewById(R.id.layout_point);
            this.mWithdrawLayout = (RelativeLayout) itemView.findViewById(R.id.layout_withdraw);
            this.mPriceTv = (TextView) itemView.findViewById(R.id.txt_price);

            itemView.setBackgroundColor(Color.parseColor("#f3f3f3"));
        }

        void bindData() {
            this.mRechargeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentManager.WalletManager.intentToRecharge(PointBalanceActivity.this);
                }
            });

            this.mWithdrawLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentManager.WalletManager.intentToWithdraw(PointBalanceActivity.this);
                }
            });

            // The text comes from the outer price field, so the header changes only when the
            // adapter rebinds it.
            this.mPriceTv.setText(price);

        }
    }

    private class PointItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private LayoutInflater inflater;
        public static final int TYPE_HEADER = 1;
        public static final int TYPE_NORMAL = 2;

        public PointItemAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_HEADER) {
                View view = inflater.inflate(R.layout.header_point_balance, parent, false);
                return new HeaderViewHolder(view);
            }

            View view = inflater.inflate(R.layout.item_grid, parent, false);
            final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // A tile's height is 0.3 of the screen width; at 1080 px wide that is 324 px, slightly
            // shorter than a 360 px third-width column.
            int height = (int) (0.3 * getResources().getDisplayMetrics().widthPixels); // 宽的0.3倍
            layoutParams.height = height;
            return new PointItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof HeaderViewHolder) {
                ((HeaderViewHolder) holder).bindData();
            } else {
                PointItemViewHolder viewHolder = (PointItemViewHolder) holder;
                // The header takes position 0, so position 3 binds item index 2 (received lucky
                // money); the check skips binding when the index falls outside the list.
                int index = position - 1;
                if (CheckUtils.checkIfPositionValidForList(index, getPointItems())) {
                    viewHolder.bindData(getPointItems().get(index));
                }
            }
        }

        @Override
        public int getItemCount() {
            // One extra slot for the header.
            return getPointItems().size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? TYPE_HEADER : TYPE_NORMAL;
        }
    }


    /*
    Controller
     */
    private class Controller {
        public void queryPointBalance() {
            BaseApp.sendRequest(RequestEntryPoint.REQ_INTEGRALREQUEST_GETUSERBALANCE, new Object[]{
                    "userId", BaseApp.getCurrentUserId()});
        }

        public String queryPointBalanceLocal() {
            return SharedPreferencesUtils.getString(WalletConstants.getSpPrice(), "0");
        }
    }

    /*
    protocol request handler
     */
    @Override
    protected void registerRequestHandler() {
        // Results are routed by these method-name strings, so renaming the handler methods below
        // also requires changing these strings.
        requestCompleteListener.put(RequestEntryPoint.REQ_INTEGRALREQUEST_GETUSERBALANCE, "accountPointBalanceResult");
        requestErrorListener.put(RequestEntryPoint.REQ_INTEGRALREQUEST_GETUSERBALANCE, "accountPointBalanceError");
    }

    /**
     * 查询余额
     *
     * @param response
     */
    public void accountPointBalanceResult(HashMap<String, Object> response) {
        // When the check fails, the shown price and the cache stay unchanged.
        if (CheckUtils.checkRspIsSuccessAndHandleFail(this, response, R.string.error_alert_getuserbalance)) {
            if (response.containsKey("availableAmount")) {
                // The value is read through toString and parsed as a double, so both numeric
                // values and numeric strings work; a non-numeric string throws
                // NumberFormatException.
                price = DecimalUtils.parsePrice(Double.parseDouble(
                        response.get("availableAmount").toString()));
                // Rebinding here makes the header pick up the new price; the cache write that
                // follows only affects later launches.
                mAdapter.notifyDataSetChanged();
                SharedPreferencesUtils.setString(WalletConstants.getSpPrice(), price);
            } else {
                // When the key is missing, a toast is shown and the old price and cache are kept.
                Toast.makeText(this,getString(R.string.error_alert_getuserbalance) + "- empty params",Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void accountPointBalanceError(RequestErrorEvent errorEvent) {
        RequestNetChecker.checkIsNetError(this, errorEvent);
    }

}
