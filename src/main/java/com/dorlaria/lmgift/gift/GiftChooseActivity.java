/*
 * A gift-picking screen that reads a target id and a module type ("SINGLE" or "GROUP") from the
 * intent, asks the server for the sendable gifts and the user's point balance, and shows the gifts
 * in a four-column grid with one highlighted cell as the current choice. Server replies come back
 * through the handler methods named in registerRequestHandler, which fill the shared mpGifts list
 * and the point field that the adapter and the click logic read. Pressing the action text checks
 * the chosen gift's price against the balance. For SINGLE it confirms and sends at once; for GROUP
 * it opens a member list and sends after a member comes back in onActivityResult. The screen
 * closes once a send reply is checked as successful.
 */
package com.dorlaria.lmgift.gift;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpGifts;
import com.dorlaria.beans.gen.MpGiftsSendHis;
import com.dorlaria.beans.gen.MpGroupMembers;
import com.dorlaria.beans.gen.MpGroups;
import com.dorlaria.chat.activity.GroupMemberListActivity;
import com.dorlaria.chat.util.DbOperationUtils;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.request.gen.RequestEntryPoint;
import com.dorlaria.utils.AlertUtils;
import com.dorlaria.utils.CheckUtils;
import com.dorlaria.utils.DecimalUtils;
import com.dorlaria.utils.ImageLoaderUtils;
import com.dorlaria.utils.IntentManager;
import com.dorlaria.utils.RequestNetChecker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GiftChooseActivity extends BaseActivity implements View.OnClickListener {

	RecyclerView recyclerView;
	GiftChooseAdapter mAdapter;
	TextView mRechargeTxt,mChoosePersonTxt;
	/**
	 * Helper that issues the requests and updates views, reading and writing this activity's
	 * fields directly.
	 */
	private Controller controller;

	public static final String TAG = "GiftChooseActivity";
    public static final String EXTRA_MODULE_TYPE="module_type";
	public static final String EXTRA_ID = "id";
	public static final String EXTRA_GIFT_ID = "gift_id";

	public static final int REQUEST_CODE_CHOOSE_PERSON = 10006;

	/**
	 * Holds the running instance from onCreate until finish clears it.
	 */
	public static Activity staticActivity = null;

	//from intent
	private long targetId;
	private String moduleType;
	private String groupType;

	private List<MpGifts> mpGifts;

	/**
	 * Parsed balance; stays 0 until the balance reply arrives, and keeps its old value if the
	 * reply cannot be parsed.
	 */
	private double point;
	TextView mPointBalanceTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gift_choose);
		controller = new Controller();
		getIntentData();
		findViews();
		initData();
		bindListener();
        // The adapter and the reply handlers share this list, so it must exist before the gift
        // request is sent on the next lines.
        mpGifts = new ArrayList<>();
		controller.switchComponentStatus();
        controller.queryGifts();
		staticActivity = this;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen, so the balance shown is refreshed after a recharge.
		controller.queryPointBalance();
	}

	public void getIntentData(){
		Intent intent = getIntent();
		targetId = intent.getLongExtra(EXTRA_ID,0);
		moduleType = intent.getStringExtra(EXTRA_MODULE_TYPE);
	}

	public void findViews(){
		recyclerView = findViewById(R.id.recycler_view);
		mRechargeTxt = findViewById(R.id.txt_recharge);
		mChoosePersonTxt = findViewById(R.id.txt_choose_person);
        mPointBalanceTv = findViewById(R.id.txt_point_balance);
	}

	public void initData(){
		// Four gifts per row.
		recyclerView.setLayoutManager(new GridLayoutManager(this,4));
		recyclerView.addItemDecoration(new GiftDecoration());
		mAdapter = new GiftChooseAdapter(this);
		recyclerView.setAdapter(mAdapter);
	}

	public void bindListener(){
	    mRechargeTxt.setOnClickListener(this);
	    // SINGLE wires the action text now; GROUP wires it only inside queryMembers after the
	    // group lookup; any other type leaves it without a listener.
	    if("SINGLE".equals(moduleType)){
            mChoosePersonTxt.setOnClickListener(this);
        }else if("GROUP".equals(moduleType)){
            controller.queryMembers();
	    }
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.txt_recharge){
            controller.recharge();
        }else if(v.getId() == R.id.txt_choose_person){
		    // Guards the get below, which would throw on an empty list.
		    if(!CheckUtils.checkIfListValid(mpGifts)){
		        Toast.makeText(GiftChooseActivity.this,R.string.alert_no_gift,Toast.LENGTH_SHORT).show();
		        return;
            }
            // The adapter's selection starts at 0, so the first gift counts as chosen even if the
            // user taps nothing.
            final MpGifts gift = mpGifts.get(mAdapter.getOriginalPos());
            // The price is cut to an int before the compare, so a price of 9.9 against a balance
            // of 9.5 gives 9 > 9.5, false, and the send path is taken.
            if((int)gift.giftPrice > point ){//余额不足
                // The listener passed here opens the recharge screen.
                AlertUtils.alertDialogWithYesAndNo(this, getString(R.string.alert_not_enough_money), getString(R.string.ok), getString(R.string.get_money), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        IntentManager.WalletManager.intentToRecharge(GiftChooseActivity.this);
                    }
                });
            }else {
				if("SINGLE".equals(moduleType)){
					AlertUtils.alertDialogWithYesAndNo(this, getString(R.string.alert_gift_send), getString(R.string.shop_cancel_tip), getString(R.string.shop_confirm_tip), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
                            controller.sendSingleGift(gift);
						}
					});
				}else if("GROUP".equals(moduleType)){
                    // The member picked there comes back through onActivityResult with
                    // REQUEST_CODE_CHOOSE_PERSON.
                    toActivity(GroupMemberListActivity.class,REQUEST_CODE_CHOOSE_PERSON,
                            "groupId",targetId,
                            "isSelect",false,
                            "isShowCurrentUser",false,
                            "type", 3,
                            "title",getString(R.string.group_numbers));
				}
            }
		}
	}

	@Override
	public void finish() {
		staticActivity = null;
		super.finish();
	}

	@Override
	protected void registerRequestHandler() {
	    // Each request entry point is paired with the name of a public handler method below; the
	    // strings must match those names exactly, so rename both together.
	    requestCompleteListener.put(RequestEntryPoint.REQ_INTEGRALREQUEST_QUERYGIFTS,"queryGiftsSuccess");
		requestErrorListener.put(RequestEntryPoint.REQ_INTEGRALREQUEST_QUERYGIFTS,"queryGiftsFail");
        requestCompleteListener.put(RequestEntryPoint.REQ_INTEGRALREQUEST_GETUSERBALANCE,"accountBalanceSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_INTEGRALREQUEST_GETUSERBALANCE,"accountBalanceFail");
        requestCompleteListener.put(RequestEntryPoint.REQ_INTEGRALREQUEST_SENDGIFT,"sendSingleGiftSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_INTEGRALREQUEST_SENDGIFT,"sendSingleGiftFail");
	}

    public void queryGiftsSuccess(HashMap<String, Object> rsp){
	    // Appends rather than replaces; only onCreate asks for gifts, so the list is filled once
	    // per screen.
	    List<MpGifts> gitsList = (List<MpGifts>) rsp.get("gifts");
	    if(CheckUtils.checkIfListValid(gitsList)){
	        mpGifts.addAll(gitsList);
            mAdapter.notifyDataSetChanged();
        }else {
	        Toast.makeText(GiftChooseActivity.this,R.string.alert_no_gift_can_send,Toast.LENGTH_SHORT).show();
        }
    }

    public void queryGiftsFail(RequestErrorEvent error){
        RequestNetChecker.checkIsNetError(GiftChooseActivity.this, error);
    }

    public void accountBalanceSuccess(HashMap<String, Object> rsp){
        // Passed on as text so the raw value is still shown even when it does not parse as a
        // number.
        String balance = rsp.get("availableAmount").toString();//余额
        controller.setPoint(balance);
    }

    public void accountBalanceFail(RequestErrorEvent error){
        RequestNetChecker.checkLogNetError(GiftChooseActivity.this,error,492);
    }

    public void sendSingleGiftSuccess(HashMap<String, Object> rsp){
	    // Removes the mask shown by sendSingleGift or sendGroupGift before the reply is checked.
	    hideMask();
        if(CheckUtils.checkRspIsSuccessAndHandleFail(GiftChooseActivity.this,rsp, R.string.alert_gift_send_fail,true)){
            final MpGiftsSendHis data = (MpGiftsSendHis) rsp.get("his");
           finish();
        }
    }

    public void sendSingleGiftFail(RequestErrorEvent error){
        hideMask();
        RequestNetChecker.checkIsNetError(GiftChooseActivity.this, error);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code and a non-null data intent are checked before the member is read.
        if (requestCode == REQUEST_CODE_CHOOSE_PERSON && data != null) {
            final MpGroupMembers member = (MpGroupMembers)data.getSerializableExtra("member");
            if(member!=null){
                AlertUtils.alertDialogWithYesAndNo(this, getString(R.string.alert_gift_send), getString(R.string.shop_cancel_tip), getString(R.string.shop_confirm_tip), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The gift is read when the user confirms, so it follows the current grid
                        // selection at that moment.
                        MpGifts gift = mpGifts.get(mAdapter.getOriginalPos());
                        controller.sendGroupGift(gift,member);
                    }
                });
            }
        }
    }

    private class Controller{

		public void queryGifts(){
            long userId = BaseApp.getCurrentUserId();
            // The id that does not apply to the current mode is sent as 0.
            long toUserId=0;
            long groupId=0;
			if("SINGLE".equals(moduleType)){
                toUserId = targetId;
            }else if("GROUP".equals(moduleType)){
                groupId = targetId;
            }else {
                // Unknown module type: a toast and no request, so the grid stays empty.
                Toast.makeText(GiftChooseActivity.this,"未识别的module_Type:"+moduleType,Toast.LENGTH_SHORT).show();
                return;
            }
            BaseApp.sendRequest(RequestEntryPoint.REQ_INTEGRALREQUEST_QUERYGIFTS,new Object[]
                    {"fromUserId",userId,
                     "toUserId",toUserId,
                     "groupId",groupId
                    });
        }

        public void queryPointBalance(){
            long userId = BaseApp.getCurrentUserId();
            BaseApp.sendRequest(RequestEntryPoint.REQ_INTEGRALREQUEST_GETUSERBALANCE,new Object[]{"userId",userId});
        }

        public void sendSingleGift(MpGifts gift){
            showMask();
            long fromUserId = BaseApp.getCurrentUserId();
            long toUserId = targetId;
            // Direct gifts carry group id 0.
            int groupId = 0;
            long giftId = gift.giftId;
            HashMap<String,Object> map = new HashMap<>();
            map.put("fromUserId",fromUserId);
            map.put("toUserId",toUserId);
            map.put("groupId",groupId);
            map.put("giftId",giftId);
            map.put("moduleType",moduleType);
            map.put("clientType","ALL");
            BaseApp.sendRequest(RequestEntryPoint.REQ_INTEGRALREQUEST_SENDGIFT,map);
        }

        public void sendGroupGift(MpGifts gift,MpGroupMembers member){
            showMask();
            long fromUserId = BaseApp.getCurrentUserId();
            // sourceId must be a decimal number string, or Long.parseLong throws
            // NumberFormatException.
            long toUserId = Long.parseLong(member.sourceId);
            long groupId = targetId;
            long giftId = gift.giftId;
            HashMap<String,Object> map = new HashMap<>();
            map.put("fromUserId",fromUserId);
            map.put("toUserId",toUserId);
            map.put("groupId",groupId);
            map.put("giftId",giftId);
            map.put("moduleType",moduleType);
            map.put("clientType","ALL");
            BaseApp.sendRequest(RequestEntryPoint.REQ_INTEGRALREQUEST_SENDGIFT,map);
        }

        public void switchComponentStatus(){
            if("SINGLE".equals(moduleType)){
                mChoosePersonTxt.setText(R.string.send);
            }else if("GROUP".equals(moduleType)){
                mChoosePersonTxt.setText(R.string.choose_target_person);
            }
        }

        public void recharge(){
            IntentManager.WalletManager.intentToRecharge(GiftChooseActivity.this);
        }

        /**
         * Sets the numeric balance used by the price check and the balance text shown to the user.
         */
        public void setPoint(String balance){
            try{
                point = Double.parseDouble(balance);
            }catch (Exception e){
                e.printStackTrace();
            }
            // The text is set even when parsing failed above.
            mPointBalanceTv.setText(balance);
        }

        public void queryMembers(){
            // Reads the group from the local database; the action text only becomes clickable
            // after this lookup.
            MpGroups group = DbOperationUtils.getGroupsByGroupId(targetId);
            groupType = group.groupType;
            mChoosePersonTxt.setOnClickListener(GiftChooseActivity.this);
        }

	}

    /**
     * Grid adapter over mpGifts with a single-choice highlight.
     */
    public class GiftChooseAdapter extends RecyclerView.Adapter<GiftChooseViewHolder>{

        private LayoutInflater inflater;
        private Drawable originalDrawable;
        /**
         * Index of the chosen gift in mpGifts.
         */
        private int clickPosition = 0;

        public GiftChooseAdapter(Context context){
            inflater = LayoutInflater.from(context);
        }

        @Override
        public GiftChooseViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = inflater.inflate(R.layout.item_gift_choose,viewGroup,false);
            // Kept from the latest inflated cell and reapplied to unselected cells, since a
            // selected cell's background gets replaced.
            originalDrawable = view.getBackground();
            return new GiftChooseViewHolder(view);
        }

        public int getOriginalPos(){
            return clickPosition;
        }

        @Override
        public void onBindViewHolder(GiftChooseViewHolder viewHolder, final int i) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickPosition = i;
                    // Rebinds every cell so the old choice loses its highlight and the new one
                    // gains it.
                    notifyDataSetChanged();
                }
            });
            viewHolder.bindData(mpGifts.get(i));
            if(clickPosition == i){
                viewHolder.itemView.setBackgroundResource(R.drawable.shape_rounded_gift_choosed);
            }else {
                viewHolder.itemView.setBackgroundDrawable(originalDrawable);
            }
        }

        @Override
        public int getItemCount() {
            return mpGifts.size();
        }

    }

    /**
     * Holds the name, image and price views of one grid cell.
     */
    public class GiftChooseViewHolder extends RecyclerView.ViewHolder{

        TextView mGiftTv,mPriceTv;
        ImageView mGiftIv;

        public GiftChooseViewHolder(View itemView) {
            super(itemView);
            findViews(itemView);
        }

        public void findViews(View view){
            mGiftTv = view.findViewById(R.id.txt_gift);
            mGiftIv = view.findViewById(R.id.img_gift);
            mPriceTv = view.findViewById(R.id.txt_price);
        }

        public void bindData(MpGifts gift){
            // Loads the gift thumbnail, showing the default gift icon as the placeholder.
            ImageLoaderUtils.loadImageWithThumbnail(GiftChooseActivity.this,mGiftIv,gift.giftThumbnail,R.drawable.icon_gift_default,0,0);
            mGiftTv.setText(gift.giftName);
            // Formats the price, then appends the unit string, e.g. price text followed by the
            // base_unit resource.
            String price = DecimalUtils.parsePrice(gift.giftPrice);
            mPriceTv.setText(price + itemView.getResources().getString(R.string.base_unit));
        }

    }


}
