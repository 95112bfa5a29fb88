/*
 * Screen for sending lucky money, paid in points, to one chat partner or as split packets to a
 * group. onCreate reads the target and chat type from the Intent, restores the last cached point
 * balance, and sets up the inner Controller for single or group mode. Controller validates the
 * form, asks for confirmation and sends the create request. Server replies reach the callbacks
 * below through the names registered in registerRequestHandler. Those callbacks refresh the shared
 * fields remainPoint and groupCount, which checkParamsValid reads before any send, or broadcast
 * the created message and close the screen.
 */
package com.dorlaria.lmgift.luckymoney.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpGroupMsgHis;
import com.dorlaria.beans.gen.MpMsgHis;
import com.dorlaria.chat.manager.VPIMClient;
import com.dorlaria.plugin.beans.gen.MpLuckyMoney;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.request.gen.RequestEntryPoint;
import com.dorlaria.utils.AlertUtils;
import com.dorlaria.utils.CheckUtils;
import com.dorlaria.utils.RequestNetChecker;
import com.dorlaria.utils.SharedPreferencesUtils;
import com.dorlaria.wallet.WalletConstants;
import com.dorlaria.widget.NumberInputLayout;
import com.dorlaria.widget.keyboard.EditOnTouchListener;
import com.dorlaria.widget.keyboard.KeyboardController;
import com.dorlaria.widget.keyboard.KeyboardUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 普通红包和拼手气红包发送界面。 此Activity需要传入一个Target
 *
 * 判定是否为群Lm，先把点数加载好
 *
 */

public class LuckyMoneySendActivity extends BaseActivity implements
		View.OnClickListener {

	public static final String TAG = "LuckyMoneySendActivity";

	/**
	 * Values for EXTRA_CHAT_TYPE; any other value, including the default 0 when the extra is
	 * missing, makes getIntentData reject the launch.
	 */
	public static final int CHAT_TYPE_SINGLE = 1;

	public static final int CHAT_TYPE_GROUP = 2;

	/**
	 * Both extras must be present and non-zero, or the screen closes right after onCreate starts.
	 */
	public static final String EXTRA_CHAT_TYPE = "extra_chat_type";

	public static final String EXTRA_TO_ID = "extra_to_id";

	// 默认	拼手气红包
	private String curLmType = "RANDOM";

	
	private TextView mCompleteTv;

	private TextView poketNumberAlertTv;
	
	private TextView priceAlertTv;
	
	NumberInputLayout pocketNumberInputLayout;

	NumberInputLayout priceInputLayout;

	EditText mLeaveMsgEt;
	
	TextView mSumPriceTv;

	/**
	 * Group id in group mode and recipient user id in single mode; it is sent as groupId or toId
	 * accordingly.
	 */
	private long targetId;

	private int chatType;

	private static final int DECIMAL_DIGITS = 2;
	
	/**
	 * Stays 0 until queryMemberCountSuccess runs, and checkParamsValid skips the member-count
	 * limit while it is 0.
	 */
	int groupCount;

	/**
	 * 自定义键盘控制
	 */
	KeyboardController inputController;
	
	/**
	 * 当前点数
	 */
	private double remainPoint = -1d;

	/**
	 * Created only after the Intent check passes, so the click and switch paths can assume valid
	 * targetId and chatType.
	 */
	Controller controller;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lucky_money);

		// Views are looked up first because every Controller method reads or changes them.
		initViews();

		if (getIntentData()) {
			Toast.makeText(this, "参数异常，无法进入界面。", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		
		// A cached balance that fails to parse resets to -1, which checkParamsValid treats as a
		// balance that is not loaded yet.
		controller = new Controller();
		try {
			remainPoint = Double.parseDouble(SharedPreferencesUtils.getString(WalletConstants.getSpPrice(),"0"));
		} catch (Exception e) {
			remainPoint = -1d;
			e.printStackTrace();
		}
		
		// 增加查询点数
		BaseApp.sendRequest(RequestEntryPoint.REQ_INTEGRALREQUEST_GETUSERBALANCE,
				new Object[] {"userId",
						BaseApp.getCurrentUserId() });
		// 初始化控制器
		if (chatType == CHAT_TYPE_GROUP) {
			// Group mode starts as a RANDOM packet and asks the server for the member count so the
			// packet-count limit can be applied.
			controller.switchGroupLm();
			controller.queryGroupMembers();

		}else if(chatType == CHAT_TYPE_SINGLE){
			controller.switchSingleLm();
		}
		controller.queryPointBalance();

	}

	/**
	 * 接收启动Activity的Intent的参数
	 *
	 * @return 如果存在参数异常，则返回TRUE; 否则返回FALSE;
	 */
	public boolean getIntentData() {
		Intent intent = getIntent();
		targetId = intent.getLongExtra(EXTRA_TO_ID, 0);
		chatType = intent.getIntExtra(EXTRA_CHAT_TYPE, 0);
		// 0 is the default returned for a missing extra, so a zero value here means the caller did
		// not provide it.
		if (targetId == 0 || chatType == 0) {
			return true;
		}
		return false;
	}

	public void initViews() {
		mCompleteTv = (TextView) findViewById(R.id.txt_complete);
		poketNumberAlertTv = (TextView) findViewById(R.id.txt_sub_title);
		priceAlertTv = (TextView) findViewById(R.id.txt_sub_alert);
		mLeaveMsgEt = (EditText)findViewById(R.id.edit_leave_msg);
		mSumPriceTv = (TextView)findViewById(R.id.txt_lm_send_sum);
		pocketNumberInputLayout = (NumberInputLayout) findViewById(R.id.layout_number_lm);
		pocketNumberInputLayout.getLeftTv().setTextColor(
				Color.parseColor("#333333"));
		// The packet-count field takes whole numbers only, while the price field below also allows
		// a decimal point and runs through lengthFilter.
		EditText et = pocketNumberInputLayout.getCenterEdit();
		et.setInputType(InputType.TYPE_CLASS_NUMBER);
		et.setBackgroundDrawable(null);

		priceInputLayout = (NumberInputLayout) findViewById(R.id.layout_price_input);
		priceInputLayout.getLeftTv().setTextColor(Color.parseColor("#333333"));

		et = priceInputLayout.getCenterEdit();
		et.setFilters(new InputFilter[] { lengthFilter });
		et.setInputType(InputType.TYPE_CLASS_NUMBER
				| InputType.TYPE_NUMBER_FLAG_DECIMAL);
		et.setBackgroundDrawable(null);

		mCompleteTv.setOnClickListener(this);

		initEditTextWithCustomKeyboard();
		// Returning false leaves the touch to the EditText itself, so the message field still gets
		// focus after the number keyboard is hidden.
		mLeaveMsgEt.setOnTouchListener(new TextView.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				inputController.hideKeyboard();
				return false;
			}
		});
	}

	public void initEditTextWithCustomKeyboard() {
		// One custom keyboard serves both numeric fields, and each key goes to whichever field has
		// focus; if neither has focus the key is dropped.
		inputController = new KeyboardController(this, new KeyboardUtils.KeyListener() {
			@Override
			public void onkey(int key, int[] values) {
				if (priceInputLayout.getCenterEdit().isFocused()) {
					KeyboardUtils.handleEditable(priceInputLayout.getCenterEdit(), key);
				} else if (pocketNumberInputLayout.getCenterEdit().isFocused()) {
					KeyboardUtils.handleEditable(pocketNumberInputLayout.getCenterEdit(), key);
				}
			}
		}, 1);

		// 设置事件监听

		pocketNumberInputLayout.getCenterEdit().setOnTouchListener(
				new EditOnTouchListener(this, inputController.getUtils(),
						new EditOnTouchListener.OnKeyboardChangedListener() {

							@Override
							public void onKeyboardShow() {
								inputController.showKeyboard();
							}
						}));

		// Touching either numeric field shows the custom keyboard through the shared controller.
		priceInputLayout.getCenterEdit().setOnTouchListener(
				new EditOnTouchListener(this, inputController.getUtils(),
						new EditOnTouchListener.OnKeyboardChangedListener() {

							@Override
							public void onKeyboardShow() {
								inputController.showKeyboard();
							}
						}));

	}

	/**
	 * 金额输入框的过滤器
	 */
	private InputFilter lengthFilter = new InputFilter() {

		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			// 首位输入小数点时，自动补0
			if (dest.length() == 0 && source.equals(".")) {
				// The "0." return replaces the typed ".", so the field reads "0." instead of ".".
				return "0.";
			}
			String dstr = dest.toString();
			// Trailing empty parts are dropped by split, so "12." gives one part and digits are
			// still accepted. "12.34" gives "34", and after that only edits in the decimal part
			// that would exceed the allowed digits are discarded.
			String[] str = dstr.split("\\.");
			// Example: dest "12.34", cursor after the 4, typing "5" gives 2 - 0 + 1 = 3 decimals,
			// which is over DECIMAL_DIGITS, so "" rejects the key; typing at "12.3" gives 2 and is
			// kept.
			if (str.length > 1) {
				if (dstart > dstr.indexOf('.')
						&& str[1].length() - (dend - dstart) + (end - start) > DECIMAL_DIGITS)
					return "";
			}
			// null tells the framework to accept the source text unchanged.
			return null;
		}
	};

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.txt_complete) {
			controller.onCompleteBtnClick();
		}
	}

	@Override
	public void onBackPressed() {
		// When the custom keyboard is open, back only hides it and leaves the screen open.
		if (inputController.isKeyboardShown()) {
			inputController.hideKeyboard();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void registerRequestHandler() {
		// Each value must equal the name of a public callback method below, so renaming a callback
		// means changing the string here too. Lucky-money creation uses the plugin request table;
		// balance and member-count use the imported one.
		requestCompleteListener.put(com.dorlaria.plugins.request.gen.RequestEntryPoint.REQ_LUCKYMONEYREQUEST_CREATEGROUPLUCKYMONEY, "createGroupLmSuccess");
		requestErrorListener.put(com.dorlaria.plugins.request.gen.RequestEntryPoint.REQ_LUCKYMONEYREQUEST_CREATEGROUPLUCKYMONEY, "createGroupLmFail");
		
		requestCompleteListener.put(com.dorlaria.plugins.request.gen.RequestEntryPoint.REQ_LUCKYMONEYREQUEST_CREATESINGLELUCKYMONEY, "createSingleLmSuccess");
		requestErrorListener.put(com.dorlaria.plugins.request.gen.RequestEntryPoint.REQ_LUCKYMONEYREQUEST_CREATESINGLELUCKYMONEY, "createSingleLmFail");
		
		requestCompleteListener.put(RequestEntryPoint.REQ_INTEGRALREQUEST_GETUSERBALANCE, "getPointSuccess");
		requestErrorListener.put(RequestEntryPoint.REQ_INTEGRALREQUEST_GETUSERBALANCE, "getPointFail");
		
		requestCompleteListener.put(RequestEntryPoint.REQ_GROUPREQUEST_GETGROUPMEMBERCOUNT, "queryMemberCountSuccess");
		requestErrorListener.put(RequestEntryPoint.REQ_GROUPREQUEST_GETGROUPMEMBERCOUNT, "queryMemberCountFail");
	}

	/***********************************
	 * 逻辑控制类
	 *
	 * ************************************/
	private class Controller {

		/**
		 * 由于费用计算的界面，在输入时不断调整，设置一个函数，自动计算修改左侧的值
		 */
		public void computeAndFreshSumTv() {
			// 根据红包类型来计算数值
			// 获取红包个数
			String countStr = pocketNumberInputLayout.getCenterEdit().getText().toString();

			String priceStr = priceInputLayout.getCenterEdit().getText().toString();
			// A single chat needs only a price, while a group needs both count and price before a
			// sum can be shown; otherwise the sum resets to "0".
			if((chatType == CHAT_TYPE_SINGLE && !TextUtils.isEmpty(priceStr))
				|| (chatType == CHAT_TYPE_GROUP && !TextUtils.isEmpty(countStr)
				&& !TextUtils.isEmpty(priceStr))){
				//根据实际情况，计算所有数值
				try{
					int count = 0;
					if(chatType == CHAT_TYPE_GROUP){
						count = Integer.parseInt(countStr);
						// Non-positive counts or prices return early and leave the previous sum
						// text in place, as do parse failures caught below.
						if(count <= 0){
							return;
						}
					}

					// 获取价格
					BigDecimal price = new BigDecimal(priceStr);
					if(price.signum() <= 0){
						return;
					}

					BigDecimal sum = BigDecimal.ZERO;
					//单红包状态，不需要进行乘法计算
					if(curLmType == "RANDOM" || chatType == CHAT_TYPE_SINGLE){
						sum = price;
					}else if(curLmType == "NORMAL"){
						// 乘以数量，看总消费
						sum = price.multiply(BigDecimal.valueOf(count));
					}
					mSumPriceTv.setText(sum.toPlainString());
				}catch (Exception e){
					//忽略无法解析的输入
				}
			}else{
				//无法计算到位，清空所有数据
				mSumPriceTv.setText("0");
			}
		}

		/**
		 * 点击发送按钮触发
		 */
		public void onCompleteBtnClick() {
			// Validation failures show their own toast, so nothing more is needed here.
			if (!checkParamsValid()) {
				return;
			}

			if (chatType == CHAT_TYPE_GROUP) {
				sendGroupLm();
			} else if (chatType == CHAT_TYPE_SINGLE) {
				sendSingleLm();
			} else {
				Toast.makeText(LuckyMoneySendActivity.this, "不识别的目标类型",
						Toast.LENGTH_SHORT).show();
				return;
			}
		}

		/**
		 * 提交前，参数校验方法
		 * 0，检查点数是否已加载
		 * 1，检查 输入的价格是不是大于0，不大于200
		 * 2，如果是群红包，检查 输入的数量是不是大于0，不大于200，不超过群人数；
		 *      如果是拼手气红包，检查平均价格是不是不小于0.01。
		 * 3，金额（普通群红包为 单价*数量）不能大于可用点数。
		 * @return 如果可用，返回true；否则返回false；
		 */
		public boolean checkParamsValid() {
			double input_price;
			double input_sum;	//群红包的时候，显示的总价
			int input_number;	//群红包的数量
			boolean result = true;
			// -1 is the marker for an unknown balance, set at start-up or after a cached value
			// failed to parse.
			if(remainPoint <= -1){
				toast(getString(R.string.pls_reenter));
				return false;
			}

			if (TextUtils.isEmpty(priceInputLayout
					.getCenterEdit().getText().toString())) {
				toast(getString(R.string.pls_input_point));
				return false;
			}

			try {
				input_price = Double.parseDouble(priceInputLayout
						.getCenterEdit().getText().toString());

				// 如果点数是0
				if (input_price <= 0) {
					toast(getString(R.string.pls_input_point));
					return false;
				}

				// 判定大于200
				if (input_price > 200) {
					toast(getString(R.string.lm_alert));
					return false;
				}
				//判定 非群聊的时候，超过自己的点数
				if(chatType != CHAT_TYPE_GROUP &&
						input_price > remainPoint){
					toast(getString(R.string.not_enough_point));
					return false;
				}
				if(chatType == CHAT_TYPE_GROUP){
					if(TextUtils.isEmpty(pocketNumberInputLayout
					.getCenterEdit().getText().toString())){
						toast(getString(R.string.pls_input_number));
						return false;
					}
					input_number = Integer.parseInt(pocketNumberInputLayout
					.getCenterEdit().getText().toString());
					// 如果数量是0
					if (input_number <= 0) {
						toast(getString(R.string.pls_input_number));
						return false;
					}
					// 判定大于200
					if (input_number > 200) {
						toast(getString(R.string.lm_number_alert));
						return false;
					}

					//判定 数量 与群人数的计算
					if(input_number > groupCount 
							&& groupCount > 0){
						toast(getString(R.string.lm_alert_number));
						return false;
					}
					//判定 拼手气红包 金额与数量的关系
					if(curLmType == "RANDOM"
							&& input_price < input_number * 0.01){
						toast(getString(R.string.alert_per_lm));
						return false;
					}

					// 如果是群红包，计算总点数，并判定
					if(curLmType != "RANDOM" && chatType != CHAT_TYPE_SINGLE){
						if(curLmType == "NORMAL"){
							input_sum = input_number * input_price;
						}else{
							input_sum = 0;
						}
					}else{
						input_sum = input_price;
					}

					//判定总额是不是超过剩余的点数
					if(input_sum > remainPoint){
						toast(getString(R.string.not_enough_point));
						return false;
					}
				}

				

			} catch (Exception e) {
				// Parse errors from either field end up here and block the send with an
				// invalid-value toast.
				e.printStackTrace();
				toast(getString(R.string.error_point_not_valid));
				return false;
			}
			return result;
		}

		/**
		 * 单聊
		 */
		public void sendSingleLm() {
			// 弹窗判定
			AlertUtils.alertDialogWithYesAndNo(LuckyMoneySendActivity.this,
					getString(R.string.alert_lm_send),
					getString(R.string.shop_cancel_tip),
					getString(R.string.shop_confirm_tip),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The mask shown here is hidden again by the matching success or
							// failure callback.
							dialog.dismiss();
							showMask();
							BaseApp.sendRequest(
									com.dorlaria.plugins.request.gen.RequestEntryPoint.REQ_LUCKYMONEYREQUEST_CREATESINGLELUCKYMONEY,
									controller.buildSingleRequestParams());
						}
					});

		}

		/**
		 * 群 lm
		 */
		public void sendGroupLm() {
			// 弹窗判定
			AlertUtils.alertDialogWithYesAndNo(LuckyMoneySendActivity.this,
					getString(R.string.alert_lm_send),
					getString(R.string.shop_cancel_tip),
					getString(R.string.shop_confirm_tip),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							showMask();
							BaseApp.sendRequest(
									com.dorlaria.plugins.request.gen.RequestEntryPoint.REQ_LUCKYMONEYREQUEST_CREATEGROUPLUCKYMONEY,
									controller.buildGroupRequestParams());
						}
					});
		}

		/**
		 * 如果是点对点单聊，修改布局的提示语，修改控件的可见状态。
		 */
		public void switchSingleLm() {
			// Single mode hides the packet count, the hints and the sum, so only the amount and
			// the message are sent.
			priceInputLayout.getRightTv().setVisibility(View.GONE);
			priceInputLayout.getLeftTv().setText(R.string.my_point);
			priceInputLayout.getCenterEdit().setHint(R.string.pls_input_point);
			pocketNumberInputLayout.setVisibility(View.GONE);
			poketNumberAlertTv.setVisibility(View.GONE);
			priceAlertTv.setVisibility(View.GONE);
			mSumPriceTv.setVisibility(View.GONE);
		}

		/**
		 * 如果是群聊中切换为群红包，修改布局的提示语，修改控件的可见状态。
		 * 默认为拼手气红包。
		 */
		public void switchGroupLm() {
			// Resets to RANDOM so later checks and the request's moneyType match the layout built
			// here.
			curLmType = "RANDOM";
			// 余额显示
			priceInputLayout.getRightTv().setVisibility(View.VISIBLE);
			priceInputLayout.getRightTv().setText(R.string.my_point);
			priceInputLayout.getLeftTv().setText(R.string.sum_price);
			TextView icon = (TextView) priceInputLayout.getLeftIconTv();
			icon.setText("拼");
			icon.setBackgroundResource(R.drawable.shape_rounded_lm_icon);
			
			priceInputLayout.getCenterEdit().setHint(R.string.pls_input_point);

            SpannableStringBuilder ssb = new SpannableStringBuilder(getString(R.string.change_to_normal_lm));
            ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#00fff0")), 0, ssb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                	switchGroupFixedLm();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setColor(Color.parseColor("#43a2fc"));
                    ds.setUnderlineText(false);
                }
            };

            ssb.setSpan(clickableSpan, 0, ssb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				// 红包的提示显示
            priceAlertTv.setMovementMethod(new LinkMovementMethod());
            // setText before append replaces the old alert, so switching back and forth does not
            // stack link texts.
            priceAlertTv.setText(R.string.price_input_alert);
            priceAlertTv.append(ssb);
            priceAlertTv.setVisibility(View.VISIBLE);
			// 个数
			pocketNumberInputLayout.getLeftTv().setText(R.string.poket_number);
			pocketNumberInputLayout.getCenterEdit().setHint(R.string.input_number);
			pocketNumberInputLayout.getRightTv().setText(R.string.numer_unit);
			mSumPriceTv.setVisibility(View.GONE);
			queryGroupMembers();
			computeAndFreshSumTv();
		}

		/**
		 * 如果群聊中切换普通红包，修改布局的提示语，修改控件的可见状态。
		 */
		public void switchGroupFixedLm() {
			// NORMAL makes the price field a per-packet amount; computeAndFreshSumTv and
			// checkParamsValid multiply it by the count.
			curLmType = "NORMAL";
			priceInputLayout.getRightTv().setVisibility(View.VISIBLE);
			// 余额显示
			priceInputLayout.getRightTv().setText(R.string.my_point);
			priceInputLayout.getLeftTv().setText(R.string.single_price);
			priceInputLayout.getCenterEdit().setHint(
					R.string.pls_input_point_single);

			// 个数
			pocketNumberInputLayout.getLeftTv().setText(R.string.poket_number);
			pocketNumberInputLayout.getCenterEdit().setHint(R.string.input_number);
			pocketNumberInputLayout.getRightTv().setText(R.string.numer_unit);
			TextView icon = (TextView) priceInputLayout.getLeftIconTv();
			icon.setText("普");
			icon.setBackgroundResource(R.drawable.shape_rounded_lm_icon);
			
			SpannableStringBuilder ssb = new SpannableStringBuilder(getString(R.string.change_to_random_lm));
			ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#43a2fc")), 0, ssb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			
			ClickableSpan clickableSpan = new ClickableSpan() {
			    @Override
			    public void onClick(View widget) {
			    	switchGroupLm();
			    }

			    @Override
			    public void updateDrawState(TextPaint ds) {
			        ds.setColor(Color.parseColor("#43a2fc"));
			        ds.setUnderlineText(false);
			    }
			};
			
			ssb.setSpan(clickableSpan, 0, ssb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			// 红包的提示显示

			priceAlertTv.setMovementMethod(new LinkMovementMethod());
			priceAlertTv.setText(R.string.group_fixed_alert);
			priceAlertTv.append(ssb);
			priceAlertTv.setVisibility(View.VISIBLE);
			mSumPriceTv.setVisibility(View.GONE);

			//重新查询群成员数量
			queryGroupMembers();
			
			computeAndFreshSumTv();
		}
		
		
		/**
		 * The reply arrives in queryMemberCountSuccess or queryMemberCountFail as registered in
		 * registerRequestHandler.
		 */
		public void queryGroupMembers(){
			BaseApp.sendRequest(RequestEntryPoint.REQ_GROUPREQUEST_GETGROUPMEMBERCOUNT, new Object[] {"userId",
					BaseApp.getCurrentUserId(),"groupId",targetId });
		}

		/**
		 * 请求后台，查询用户的点数余额
		 */
		public void queryPointBalance() {
			BaseApp.sendRequest(RequestEntryPoint.REQ_INTEGRALREQUEST_GETUSERBALANCE,
					new Object[] { "userId",
							BaseApp.getCurrentUserId() });
		}

		/**
		 * 显示群人数提示
		 */
		public void setMemberCount(long members) {
			// The member count fills the placeholder of the group_number_alert string resource.
			String bottomAlertStr = getString(R.string.group_number_alert,
					members + "");
			poketNumberAlertTv.setText(bottomAlertStr);
			poketNumberAlertTv.setVisibility(View.VISIBLE);
		}

		/**
		 * 构建群Lm的请求参数
		 */
		public HashMap<String, Object> buildGroupRequestParams() {
			// An empty message is replaced by the default text, so desc is never empty.
			String message = mLeaveMsgEt.getText().toString();
			if(TextUtils.isEmpty(message)){
				message = getString(R.string.leave_msg_default);
			}
			String number = pocketNumberInputLayout
					.getCenterEdit().getText().toString();
			String price = priceInputLayout.getCenterEdit().getText()
					.toString();

			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("fromId", BaseApp.getCurrentUserId());
			params.put("desc", message);
			// moneyType carries curLmType, so the server gets the mode last set by a switch
			// method.
			params.put("moneyType", curLmType);
			params.put("count", number);

			// Count and amount go out as raw field text; checkParamsValid has already confirmed
			// they parse.
			params.put("amount", price);
			params.put("groupId", targetId);
			return params;
		}

		/**
		 * 构建单红包Lm的请求参数
		 */
		public HashMap<String, Object> buildSingleRequestParams() {
			String message = mLeaveMsgEt.getText().toString();
			if(TextUtils.isEmpty(message)){
				message = getString(R.string.leave_msg_default);
			}
			String price = priceInputLayout.getCenterEdit().getText()
					.toString();

			HashMap<String, Object> params = new HashMap<String, Object>();
			// The single request has no moneyType or count; the whole amount goes to toId.
			params.put("toId", targetId);
			params.put("amount", price);
			params.put("desc", message);
			params.put("fromId", BaseApp.getCurrentUserId());
			return params;
		}
	}

	/*************************************回调函数部分 ***************************/
	/**
	 * 查询点数成功时的回调，读取 availableAmount 当前用户可用点数
	 */
	public void getPointSuccess(HashMap<String, Object> response) {
		// The new balance is cached so the next onCreate can use it before this query returns
		// again.
		if(response.containsKey("availableAmount") 
				&& response.get("availableAmount") != null){
			String point = response.get("availableAmount")
					.toString();
			SharedPreferencesUtils.setString(WalletConstants.getSpPrice(), point+"");
			remainPoint = Double.parseDouble(point);
		}else{
			Toast.makeText(this, getString(R.string.error_alert_getuserbalance)+"- empty params", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * 查询群成员数量成功的回调
	 */
	public void queryMemberCountSuccess(HashMap<String, Object> response) {
		// memberCount is read as any Number and cut to int, and it then limits the packet count in
		// checkParamsValid.
		int memberCount = ((Number)response.get("memberCount")).intValue();
		groupCount = memberCount;
		controller.setMemberCount(memberCount);
	}

	/**
	 * 创建群红包的回调
	 */
	public void createGroupLmSuccess(HashMap<String, Object> response) {
		// Undoes the showMask from the confirm dialog before the reply is checked.
		hideMask();
		// Only a reply that CheckUtils accepts as successful broadcasts the message and closes the
		// screen.
		if (CheckUtils.checkRspIsSuccessAndHandleFail(this, response,
				R.string.error_send_lm)) {
			///发送成功的回调，需要广播消息
			MpGroupMsgHis msg = (MpGroupMsgHis) response.get("msg");

			// The returned group message goes to the push dispatcher in a one-item list, then the
			// screen closes.
			List beans = new ArrayList<>();
			beans.add(msg);
			VPIMClient.getInstance().getPushMessageDispatcher().broadcastMessage(beans);

			finish();
		}
	}

	/**
	 * 创建单聊红包的回调
	 */
	public void createSingleLmSuccess(HashMap<String, Object> response) {
		// The single-chat reply's msg is broadcast the same way as the group one; luckyMoney is
		// read but not passed on.
		hideMask();
		if (CheckUtils.checkRspIsSuccessAndHandleFail(this, response,
				R.string.error_send_lm)) {
			MpLuckyMoney luckyMoney = (MpLuckyMoney) response.get("luckyMoney");
			MpMsgHis msg = (MpMsgHis) response.get("msg");
			List beans = new ArrayList<>();
			beans.add(msg);

			VPIMClient.getInstance().getPushMessageDispatcher().broadcastMessage(beans);

			finish();

		}
	}

	/**
	 * 创建群红包 失败的回调
	 */
	public void createGroupLmFail(RequestErrorEvent event) {
		// Failed sends only hide the mask and report through the net checker, so the form stays
		// filled for another try.
		hideMask();
		RequestNetChecker.checkIsNetError(this, event);

	}

	/**
	 * 创建单聊 红包 失败的回调
	 */
	public void createSingleLmFail(RequestErrorEvent event) {
		hideMask();
		RequestNetChecker.checkIsNetError(this, event);
	}

	/**
	 * 查询点数失败的回调
	 */
	public void getPointFail(RequestErrorEvent event) {
		// Balance query failures do not change remainPoint, so a cached or -1 value stays in
		// effect.
		RequestNetChecker.checkLogNetError(this, event,
				492);
	}

	/**
	 * 查询群成员数量失败的回调
	 */
	public void queryMemberCountFail(RequestErrorEvent event) {
		RequestNetChecker.checkLogNetError(this, event,
				701);
	}

}
