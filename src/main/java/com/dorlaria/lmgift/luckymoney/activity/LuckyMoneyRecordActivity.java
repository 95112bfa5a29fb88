/*
 * Shows the current user's lucky-money history as a paged list with a summary header, either the
 * ones received or the ones sent. onCreate reads the type from the intent and has Controller
 * request the first page. Each reply is routed to a success or failure method named by string in
 * registerRequestHandler. On the first page, a success method fills a new HeaderDataHolder, then
 * hands the rows to Controller, which turns each item into a Record appended to the shared records
 * list. The header is bound from dataHolder and recordType at bind time, so both must be current
 * before the adapter refreshes.
 */
package com.dorlaria.lmgift.luckymoney.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.Page;
import com.dorlaria.chat.util.TimeUtil;
import com.dorlaria.plugin.beans.gen.MpLuckyMoney;
import com.dorlaria.plugin.beans.gen.MpLuckyMoneyReceive;
import com.dorlaria.plugins.request.gen.RequestEntryPoint;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.utils.AlertUtils;
import com.dorlaria.utils.CheckUtils;
import com.dorlaria.utils.DecimalUtils;
import com.dorlaria.utils.ImageLoaderUtils;
import com.dorlaria.utils.RequestNetChecker;
import com.dorlaria.utils.SharedPreferencesUtils;
import com.dorlaria.wallet.activitys.base.BaseRecordActivity;
import com.dorlaria.wallet.activitys.base.BaseViewHolder;

import java.util.HashMap;
import java.util.List;

public class LuckyMoneyRecordActivity extends BaseRecordActivity {
	public static final String TAG = "LuckyMoneyRecordActivity";
	public static final String EXTRA_LM_TYPE = "extra_lm_type";
	public static final int TYPE_GET_LM = 1;
	public static final int TYPE_SEND_LM = 2;
	private Controller controller;
	private HeaderDataHolder dataHolder;
	/**
	 * Holds TYPE_GET_LM or TYPE_SEND_LM and picks the title, the request sent, the reply handler
	 * in use and the header layout.
	 */
	private int recordType = TYPE_GET_LM;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initData must run first because it creates controller, which the request below needs;
		// dataHolder exists before any header bind reads its fields.
		initData();
		dataHolder = new HeaderDataHolder();
		mAdapter.setHeaderVisible(false);
		if (TYPE_GET_LM == recordType)
			createCenterTitle("收到的红包");
		else if(TYPE_SEND_LM == recordType){
			createCenterTitle("发出的红包");
		}
		controller.getRecord();
	}

	public void initData(){
		// An intent without the extra falls back to the received view.
		recordType = getIntent().getIntExtra(EXTRA_LM_TYPE, TYPE_GET_LM);
		controller = new Controller();
	}

	@Override
	public void loadMore() {
		// The base call runs first, and the next request is built from whatever page pagesHelper
		// reports after it.
		super.loadMore();
		controller.getRecord();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_lm, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.item_record) {
			String[] menuString = {"我收到的红包", "我发出的红包"};
			AlertUtils.alertItemsDialog(this, menuString, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Paging cache and header totals are reset before recordType changes, so the
					// new request is built from the cleared paging state and the header does not
					// show the other type's totals.
					clearPagesCache();
					dataHolder = new HeaderDataHolder();
					switch (which) {
						case 0:
							recordType = TYPE_GET_LM;
							controller.getRecord();
							createCenterTitle("收到的红包");
							break;
						case 1:
							recordType = TYPE_SEND_LM;
							controller.getRecord();
							createCenterTitle("发出的红包");
							break;
						default:
							break;
					}
				}
			});
		}
		// The record item still goes on to the base handling after the dialog is shown.
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void registerRequestHandler() {
		// Each string matches a public method of this activity by name, so renaming one of those
		// methods means changing the string here too.
		requestCompleteListener.put(RequestEntryPoint.REQ_LUCKYMONEYREQUEST_QUERYMYSENDLUCKYMONEY, "getLmSendRecordSuccess");
		// Both record types share one failure handler.
		requestErrorListener.put(RequestEntryPoint.REQ_LUCKYMONEYREQUEST_QUERYMYSENDLUCKYMONEY, "getLmRecordFail");

		requestCompleteListener.put(
				RequestEntryPoint.REQ_LUCKYMONEYREQUEST_QUERYMYRECEIVELUCKYMONEY, "getLmReceiveRecordSuccess");
		requestErrorListener.put(RequestEntryPoint.REQ_LUCKYMONEYREQUEST_QUERYMYRECEIVELUCKYMONEY,
				"getLmRecordFail");
	}

	/**
	 * Ends the paging request, hides the footer and mask, and only on the first page rebuilds the
	 * header totals before passing the rows on.
	 */
	public void getLmSendRecordSuccess(HashMap<String, Object> map) {
		pagesHelper.requestFinished();
		mAdapter.setFooterVisible(false);
		hideMask();
		List<MpLuckyMoney> luckyMoney = (List<MpLuckyMoney>) map.get("luckyMoney");
		if(pagesHelper.isFirstPage()){
			// Casting through Number accepts Integer or Long; unlike the receive handler there is
			// no catch, so a missing count throws here.
			int totalCount = ((Number) map.get("totalCount")).intValue();
			double totalAmount = 0;
			Object amountObj = map.get("totalAmount");
			// Only Double or Integer amounts are read. An Integer 50 becomes 50.0, while any other
			// type, such as Long, leaves the total at 0.
			if (amountObj instanceof Double) {
				totalAmount = (double) amountObj;
			} else if (amountObj instanceof Integer) {
				totalAmount = (int) amountObj;
			}
			// A fresh holder is used, so luckyKing stays 0 in the sent view.
			dataHolder = new HeaderDataHolder();
			dataHolder.totalAmount = totalAmount;
			dataHolder.totalLmCount = totalCount;
			mAdapter.notifyDataSetChanged();
		}
		// The page may be null; setSendRecordData then leaves the no-more-data flag alone.
		Page page = (Page)map.get("page");
		controller.setSendRecordData(luckyMoney, page);
	}
	
	public void getLmReceiveRecordSuccess(HashMap<String, Object> map) {
		pagesHelper.requestFinished();
		mAdapter.setFooterVisible(false);
		hideMask();
		List<MpLuckyMoneyReceive> luckyMoney = (List<MpLuckyMoneyReceive>) map.get("luckyMoney");
		// The counts come as Long. A missing count throws; the catch lets the page data below
		// still be applied, and the header then keeps its earlier values.
		try {
			if(pagesHelper.isFirstPage()){
				int totalCount = ((Number) map.get("totalCount")).intValue();
				int goodLuckyCount = ((Number) map.get("goodLuckyCount")).intValue();
				double totalAmount = 0;
				Object amountObj = map.get("totalAmount");
				if (amountObj instanceof Double) {
					totalAmount = (double) amountObj;
				} else if (amountObj instanceof Integer) {
					totalAmount = (int) amountObj;
				}
				// The holder is replaced only after all three values are read, so a failed read
				// leaves the previous header intact.
				dataHolder = new HeaderDataHolder();
				dataHolder.totalLmCount = totalCount;
				dataHolder.luckyKing = goodLuckyCount;
				dataHolder.totalAmount = totalAmount;
				mAdapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Page page = (Page)map.get("page");
		controller.setGetRecordData(luckyMoney, page);
	}

	/**
	 * Ends the paging request and hides the mask but leaves the footer as it was, then lets the
	 * network checker react to the error.
	 */
	public void getLmRecordFail(RequestErrorEvent event) {
		pagesHelper.requestFinished();
		hideMask();
		RequestNetChecker.checkIsNetError(this, event);
	}

	@Override
	public RecyclerView.ViewHolder getHeaderViewHolder(ViewGroup parent) {
		View view = LayoutInflater.from(this).inflate(R.layout.header_lm_record, parent, false);
		LmHeaderViewHolder holder = new LmHeaderViewHolder(view);
		return holder;
	}
	
	@Override
	public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
		super.onBindHeaderViewHolder(holder);
		LmHeaderViewHolder holder1 = (LmHeaderViewHolder) holder;
		// Uses recordType at bind time, so a refresh after a type switch draws the matching layout
		// from the current dataHolder.
		if (recordType == TYPE_GET_LM) {
			controller.bindMyGetHeaderViewHolder(holder1, dataHolder.totalAmount, dataHolder.totalLmCount, dataHolder.luckyKing);
		} else if (recordType == TYPE_SEND_LM) {
			controller.bindMySendHeaderViewHolder(holder1, dataHolder.totalAmount, dataHolder.totalLmCount);
		}
	}
	@Override
	public boolean hasCustomHeaderViewHolder() {
		return true;
	}

	private class Controller {
		/**
		 * Avatar and name come from shared preferences with empty defaults. The receive-count and
		 * best-luck blocks are shown and the sent-count line is hidden.
		 */
		private void bindMyGetHeaderViewHolder(LmHeaderViewHolder holder, double totalPoint, int lmReceive, int lmLucky) {
			ImageLoaderUtils.loadAvatar(LuckyMoneyRecordActivity.this, holder.mAvatarIv, SharedPreferencesUtils.getString("LAST_USER_AVATAR", ""), R.drawable.default_avatar);
			String userName = SharedPreferencesUtils.getString("LAST_USER_NAME", "");
			holder.mUserReceiveTv.setText(getString(R.string.total_receive, userName));
			holder.mTotalPointTv.setText(DecimalUtils.parsePrice(totalPoint));
			holder.mLmNumberMainTv.setText(String.valueOf(lmReceive));
			holder.mLmLuckyMainTv.setText(String.valueOf(lmLucky));

			holder.mLmReceiveLayout.setVisibility(View.VISIBLE);
			holder.mLmLuckyLayout.setVisibility(View.VISIBLE);
			holder.mSendNumberTv.setVisibility(View.GONE);
		}

		/**
		 * Mirrors the received header: it hides both count blocks and shows only the sent-count
		 * line.
		 */
		private void bindMySendHeaderViewHolder(LmHeaderViewHolder holder, double totalPoint, int lmSend) {
			ImageLoaderUtils.loadAvatar(LuckyMoneyRecordActivity.this, holder.mAvatarIv, SharedPreferencesUtils.getString("LAST_USER_AVATAR", ""), R.drawable.default_avatar);
			String userName = SharedPreferencesUtils.getString("LAST_USER_NAME", "");
			holder.mUserReceiveTv.setText(getString(R.string.total_send, userName));
			holder.mTotalPointTv.setText(DecimalUtils.parsePrice(totalPoint));
			holder.mSendNumberTv.setText(getString(R.string.total_send_number, "" + lmSend));

			holder.mLmReceiveLayout.setVisibility(View.GONE);
			holder.mLmLuckyLayout.setVisibility(View.GONE);
			holder.mSendNumberTv.setVisibility(View.VISIBLE);
		}

		private void getRecord() {
			// The mask covers only the first page; later pages rely on the footer instead.
			if (pagesHelper.isFirstPage())
				showMask();
			// Marks the request as running before it is sent, and both reply handlers end it with
			// requestFinished.
			pagesHelper.requestStarted();
			if (recordType == TYPE_GET_LM) {
				controller.getGetRecord();
			} else if (recordType == TYPE_SEND_LM) {
				controller.getSendRecord();
			}
		}

		private void getSendRecord() {
			// Both queries send the same three parameters: the user id, the current page from
			// pagesHelper, and the current year as the period.
			HashMap<String, Object> map = new HashMap<>();
			map.put("userId", BaseApp.getCurrentUserId());
			map.put("page", pagesHelper.getPage());
			map.put("period", TimeUtil.getCurrentYear());
			BaseApp.sendRequest(RequestEntryPoint.REQ_LUCKYMONEYREQUEST_QUERYMYSENDLUCKYMONEY, map);
		}

		private void getGetRecord() {
			HashMap<String, Object> map = new HashMap<>();
			map.put("userId", BaseApp.getCurrentUserId());
			map.put("page", pagesHelper.getPage());
			map.put("period", TimeUtil.getCurrentYear());
			BaseApp.sendRequest(RequestEntryPoint.REQ_LUCKYMONEYREQUEST_QUERYMYRECEIVELUCKYMONEY, map);
		}

		private void setSendRecordData(List<MpLuckyMoney> lmList, Page page) {
			// The last-page flag is set before rows are added; a null page or a non-last page
			// leaves it unchanged.
			if(page!= null && page.isLast()){
				LuckyMoneyRecordActivity.this.pagesHelper.setNoMoreData(true);
			}
			// An empty or invalid list adds nothing and skips the refresh.
			if(CheckUtils.checkIfListValid(lmList)){
				convertSendRecord(lmList);
			}
		}

		void setGetRecordData(List<MpLuckyMoneyReceive> lmList, Page page) {
			if(page != null && page.isLast()){
				LuckyMoneyRecordActivity.this.pagesHelper.setNoMoreData(true);
			}
			if(CheckUtils.checkIfListValid(lmList)){
				convertGetRecord(lmList);
			}
		}

		void convertSendRecord(List<MpLuckyMoney> lmList) {
			for (MpLuckyMoney lm : lmList) {
				Record record = new Record();
				// Only an exact "RANDOM" gets the random label; any other value, including null,
				// gets the normal label.
				record.mainText = getString("RANDOM".equals(lm.sendType) ? R.string.random_lm : R.string.normal_lm);
				record.subText = "" + TimeUtil.logTime(lm.creationDate.getTime());
				// The amount is formatted and followed by the unit string, and the right sub-text
				// shows how many packets the send was split into.
				record.rightText = DecimalUtils.parsePrice(lm.totalAmount) + getString(R.string .base_unit);
				record.rightSubText = "" + lm.totalCount;
				records.add(record);
			}
			mAdapter.notifyDataSetChanged();
		}

		void convertGetRecord(List<MpLuckyMoneyReceive> lmList) {
			for (MpLuckyMoneyReceive lm : lmList) {
				Record record = new Record();
				// Received rows show the sender's name and leave the right sub-text unset.
				record.mainText = lm.fromUserName;
				record.subText = "" + TimeUtil.logTime(lm.receiveDate.getTime());
				record.rightText = DecimalUtils.parsePrice(lm.receiveAmount) + getString(R.string .base_unit);

				records.add(record);
			}
			// One refresh after the whole page is appended, not one per row.
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Fields start at 0 until a first-page reply fills them; luckyKing is only set by the receive
	 * handler.
	 */
	private class HeaderDataHolder {
		double totalAmount;
		int totalLmCount;
		int luckyKing;
	}

	/**
	 * Caches the header's views once so that each bind only sets text and visibility.
	 */
	public class LmHeaderViewHolder extends BaseViewHolder{
		ImageView mAvatarIv;
		TextView mUserReceiveTv;
		TextView mTotalPointTv;		//所有点数
		TextView mSendNumberTv;		//发送红包总数

		LinearLayout mLmReceiveLayout;	//收到红包数量布局
		LinearLayout mLmLuckyLayout;	//拿到最佳红包数量布局
		TextView mLmLuckyMainTv;	//最佳红包主
		TextView mLmLuckySubTv;		//最佳红包次
		TextView mLmNumberMainTv;	//收到红包主
		TextView mLmNumberSubTv;

		LmHeaderViewHolder(View itemView) {
			super(itemView);
			findViews();
		}

		/**
		 * Lookups go through BaseViewHolder's findViewById on the inflated header layout.
		 */
		void findViews(){
			mAvatarIv = (ImageView) findViewById(R.id.img_avatar);
			mUserReceiveTv = (TextView) findViewById(R.id.txt_name_receive);
			mTotalPointTv = (TextView) findViewById(R.id.txt_total_point);
			mSendNumberTv = (TextView) findViewById(R.id.txt_send_number);

			mLmReceiveLayout = (LinearLayout) findViewById(R.id.linear_lm_receive_number);
			mLmLuckyLayout = (LinearLayout) findViewById(R.id.linear_lm_lucky);
			mLmLuckyMainTv = (TextView) findViewById(R.id.txt_lucky_main);
			mLmLuckySubTv = (TextView) findViewById(R.id.txt_lucky_sub);
			mLmNumberMainTv = (TextView) findViewById(R.id.txt_lm_number_main);
			mLmNumberSubTv = (TextView) findViewById(R.id.txt_lm_number_sub);
		}
	}
}
