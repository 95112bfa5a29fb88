/*
 * Shows a received lucky-money envelope and lets the current user open it. On creation it reads
 * the envelope id, module type and sender details from the intent, fills the sender views, and
 * checks a locally stored status before any request. The card appears after a 300 ms delay with a
 * spring scale-in. Tapping open spins the button and sends a single or group take request; the
 * response switches the UI to details, failure or expiry, and is saved locally so the next visit
 * can route without asking the server.
 */
package com.dorlaria.lmgift.luckymoney.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpLmStatus;
import com.dorlaria.db.DAOUtils;
import com.dorlaria.db.DBHandlerQueue;
import com.dorlaria.lmgift.middlewares.MwManager;
import com.dorlaria.lmgift.utils.DataUtils;
import com.dorlaria.plugin.beans.gen.MpLuckyMoneyReceive;
import com.dorlaria.plugins.request.gen.RequestEntryPoint;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.utils.CheckUtils;
import com.dorlaria.utils.ImageLoaderUtils;
import com.dorlaria.utils.IntentManager;
import com.dorlaria.utils.RequestNetChecker;

import java.util.HashMap;
import java.util.List;

/**
 * 红包领取界面
 */
public class LuckyMoneyGetActivity extends BaseActivity implements View.OnClickListener {
	private Controller controller;
	public static final String TAG = "LuckyMoneyGetActivity"; // 日志tag
	private RelativeLayout mLuckyMoneyLayout; // 红包layout
	private RelativeLayout mLMOpenLayout; // 开红包按钮
	private RelativeLayout mLMOpenContainerLayout; //点击容器
	private TextView mLMLeaveTv; // 留言text
	private TextView mLMAlertTv; // 收取提示
	private TextView mUserNameTv;
	private ImageView mAvatarIV;
	private TextView mGoListTv;// 查看详情
	private String fromName;
	/**
	 * Stays null while no spin is running; stopOpenAnimation relies on this to know whether there
	 * is anything to reset.
	 */
	ObjectAnimator animator;//旋转动画
	private ImageView mCancelIv; // 取消
	// 红包id
	private long lm_id;
	// 红包类型SINGLE/GROUP
	private String moduleType;
	/**
	 * Read with a default of 0 when the extra is absent, which checkLmStatus then rejects as an
	 * invalid id.
	 */
	public static final String EXTRA_LM_ID = "lm_id";//红包参数
	public static final String EXTRA_MODULE_TYPE = "module_type";//红包类型参数 SINGLE/GROUP
	public static final String EXTRA_FROM_NAME = "from_name";
	public static final String EXTRA_FROM_AVATAR = "from_avatar";
	public static final String EXTRA_FROM_UID = "from_uid";
	public static final String EXTRA_LEAVE_MSG = "leave_msg";
	private String leaveMsg;
	private long fromUserId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lucky_money_get);
		controller = new Controller();
		findViews();
		bindListener();
		// 延迟显示红包弹窗
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				mLuckyMoneyLayout.setVisibility(View.VISIBLE);
				animateNew();
			}
		}, 300);
		getIntentData();
		bindData();
		//检测一次红包状态
		controller.checkLmStatus();
	}
	
	public void findViews() {
		mLuckyMoneyLayout = (RelativeLayout) findViewById(R.id.layout_lucky_money);
		// 设置初始状态为不可见
		mLuckyMoneyLayout.setVisibility(View.INVISIBLE);
		mLMOpenLayout = (RelativeLayout) findViewById(R.id.relative_lm_open);
		mLMOpenContainerLayout = (RelativeLayout) findViewById(R.id.relative_lm_open_container);
		mLMLeaveTv = (TextView) findViewById(R.id.txt_lm_leave_msg);
		mLMAlertTv = (TextView) findViewById(R.id.txt_lm_alert);
		mUserNameTv = (TextView) findViewById(R.id.txt_user_name);
		mAvatarIV = (ImageView) findViewById(R.id.img_avatar);
		mGoListTv = (TextView) findViewById(R.id.txt_go_list);
		mCancelIv = (ImageView) findViewById(R.id.img_cancel);
	}

	public void bindListener() {
		mLMOpenLayout.setOnClickListener(this);
		mGoListTv.setOnClickListener(this);
		mCancelIv.setOnClickListener(this);
	}

	public void getIntentData() {
		lm_id = getIntent().getLongExtra(EXTRA_LM_ID, 0);
		moduleType = getIntent().getStringExtra(EXTRA_MODULE_TYPE);
		fromName = getIntent().getStringExtra(EXTRA_FROM_NAME);
		fromUserId = getIntent().getLongExtra(EXTRA_FROM_UID, 0);
		leaveMsg = getIntent().getStringExtra(EXTRA_LEAVE_MSG);
	}

	public void bindData() {
		mUserNameTv.setText(fromName);
		// The avatar is looked up by sender id rather than taken from EXTRA_FROM_AVATAR;
		// default_avatar is passed as the fallback image.
		String fromAvatar = DataUtils.getAvatarById(fromUserId);
		ImageLoaderUtils.loadAvatar(this, mAvatarIV, fromAvatar, R.drawable.default_avatar);
		mLMLeaveTv.setText(leaveMsg);
	}

	public void animateNew() {//红包弹窗动画
		SpringSystem springSystem = SpringSystem.create();
		Spring s = springSystem.createSpring();
		// High tension with low friction gives a bouncy overshoot as the scale settles at 1.
		s.setSpringConfig(SpringConfig.fromOrigamiTensionAndFriction(30.0d, 4.0d));
		s.addListener(new SimpleSpringListener() {
			@Override
			public void onSpringUpdate(Spring spring) {
				float inputValue = (float) spring.getCurrentValue();
				mLuckyMoneyLayout.setScaleX(inputValue);
				mLuckyMoneyLayout.setScaleY(inputValue);
			}
		});
		s.setEndValue(1d);
	}

	public void stopOpenAnimation() {
		if(animator != null){
			animator.cancel();
			animator = null;
			// Duration 0 snaps the button back to its unrotated face at once, so a later spin
			// starts from 0 degrees.
			ViewPropertyAnimator.animate(mLMOpenLayout).rotationY(0).setDuration(0);
		}
	}

	public void animationOpenLuckyMoney() {
		// 图标旋转
		animator = ObjectAnimator.ofFloat(mLMOpenLayout, "rotationY", 360);
		animator.setDuration(1000);
		// A one-second turn repeated without practical limit, so it only stops through
		// stopOpenAnimation.
		animator.setRepeatCount(Integer.MAX_VALUE);
		animator.start();
	}
	
	@Override
	protected void onDestroy() {
		stopOpenAnimation();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.relative_lm_open) {
			controller.getLuckyMoney();
		} else if (v.getId() == R.id.txt_go_list) {
			controller.goLmList();
			// The screen closes after starting the detail screen, so going back does not return to
			// this envelope.
			finish();
		}else if(v.getId() == R.id.img_cancel){
			finish();
		}
	}
	@Override
	protected void registerRequestHandler() {
		// Single and group takes share one pair of handlers; these strings match the handler
		// method names below, so keep them in step when renaming.
		requestCompleteListener.put(RequestEntryPoint.REQ_LUCKYMONEYREQUEST_TAKESINGLEMONEY, "takeLmSuccess");
		requestErrorListener.put(RequestEntryPoint.REQ_LUCKYMONEYREQUEST_TAKESINGLEMONEY, "takeLmFail");
		
		requestCompleteListener.put(RequestEntryPoint.REQ_LUCKYMONEYREQUEST_TAKEGROUPMONEY, "takeLmSuccess");
		requestErrorListener.put(RequestEntryPoint.REQ_LUCKYMONEYREQUEST_TAKEGROUPMONEY, "takeLmFail");
	}
	
	public void takeLmSuccess(HashMap<String, Object> rspParams){
		// 还原领取动画
		stopOpenAnimation();
		// 领取按钮可点击
		mLMOpenLayout.setClickable(true);
		// takeResult codes: 0 or 2 open the details, 3 or 5 mean failure, 1 means expired, and any
		// other code shows the error toast.
		if(checkRspParamsValid(rspParams)){
			int result = ((Number)rspParams.get("takeResult")).intValue();
			switch (result) {
			case 0:
			case 2:
				controller.goLmList();
				finish();
				break;
			case 3:// 领取失败
			case 5:// 领取失败
				// 领取失败，修改提示语
				controller.getLuckyMoneyFail();
				break;
			case 1:// 过期
				controller.getLuckyMoneyOverdue();
				break;
			default:
				errorAlert();
				break;
			}
			
			// This is still reached after finish() for codes 0 and 2. Saving the result lets
			// checkLmStatus replay it; for example, a stored 1 shows the expired view on the next
			// open.
			MpLuckyMoneyReceive receive = (MpLuckyMoneyReceive)rspParams.get("receive");
			if (receive != null) {
				MpLmStatus status = new MpLmStatus();
				status.lmId = this.lm_id;
				status.uid = BaseApp.getCurrentUserId();
				status.lmStatus = result;
				status.moduleType = this.moduleType;
				DAOUtils.saveEntity(status, DBHandlerQueue.OP_ADD);
			}
		}else{
			errorAlert();
		}
	}
	
	public void takeLmFail(RequestErrorEvent event){
		// Re-enables the button and stops the spin so the user can retry after a failed request.
		mLMOpenLayout.setClickable(true);
		stopOpenAnimation();
		//请求失败，检查是否网络异常
		RequestNetChecker.checkIsNetError(this, event);
	}
	
	public boolean checkRspParamsValid(HashMap<String, Object> rspParams){
		//检测rspParams是否存在，内容，key是否正确
		boolean isValid = CheckUtils.checkIfHashMapValid(rspParams) && rspParams.containsKey("takeResult");
		if(!isValid){
			return false;
		}
		Object takeResult = rspParams.get("takeResult");
		if(takeResult == null){
				return false;
		}
		try {
			// Only checks that the value's text parses as a long; for example, "3" passes, while
			// "abc" or a missing key is rejected.
			Long.parseLong(takeResult.toString());
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	private class Controller{
		/**
		 * Returns true only when no local record exists and the envelope can still be opened;
		 * otherwise it returns false after acting on the stored code.
		 */
		public boolean checkLmStatus(){//检测是否领取,直接取本地
			if(lm_id <= 0){
				Toast.makeText(LuckyMoneyGetActivity.this, "红包id参数非法:" + lm_id, Toast.LENGTH_SHORT).show();
				return false;
			}
			List<MpLmStatus> lmStatusList = queryLmStatus(lm_id,  BaseApp.getCurrentUserId());
			if(!CheckUtils.checkIfListValid(lmStatusList)){
				return true;
			}
			// Only the first matching record is used; its codes are the same as in takeLmSuccess.
			int lmStatus = lmStatusList.get(0).lmStatus;
			switch (lmStatus) {
			case 0:
			case 2:
				goLmList();
				finish();
				break;
			case 3:// 领取失败
			case 5:
				getLuckyMoneyFail();
				break;
			case 1:// 过期
				getLuckyMoneyOverdue();
				break;
			default:
				errorAlert();
				break;
			}
			return false;
		}

		public void getLuckyMoneyOverdue() {
			// 红包已过期
			mLMAlertTv.setVisibility(View.GONE);
			mLMLeaveTv.setText(R.string.lm_get_overdue_alert);
			// INVISIBLE keeps the button's space in the layout, so the card does not resize when
			// the details link appears.
			mLMOpenLayout.setVisibility(View.INVISIBLE);
			mGoListTv.setVisibility(View.VISIBLE);
		}

		public void getLuckyMoney() {
			// Disabled until a response or error handler re-enables it, so repeated taps cannot
			// send duplicate take requests.
			mLMOpenLayout.setClickable(false);
			animationOpenLuckyMoney();
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					//发起请求
					if("SINGLE".equals(moduleType)){
						openSingleLm();
					} else if("GROUP".equals(moduleType)){
						openGroupLm();
					}
				}
			}, 500);
			
		}
		
		public void setLmSenderViews(String nikeName, String avatar){
			mUserNameTv.setText(nikeName);
			ImageLoaderUtils.loadAvatar(LuckyMoneyGetActivity.this, mAvatarIV, avatar);
		}
		
		public void openSingleLm(){
			// Parameters are passed as alternating name and value entries.
			BaseApp.sendRequest(RequestEntryPoint.REQ_LUCKYMONEYREQUEST_TAKESINGLEMONEY, new Object[]{"userId", BaseApp.getCurrentUserId(), "moneyId", lm_id});
		}
		
		public void openGroupLm(){
			BaseApp.sendRequest(RequestEntryPoint.REQ_LUCKYMONEYREQUEST_TAKEGROUPMONEY, new Object[]{"userId", BaseApp.getCurrentUserId(), "moneyId", lm_id});
		}
		
		public void getLuckyMoneyStatus(){
			// The parameters for the details request are built by MwManager from the envelope id.
			BaseApp.sendRequest(RequestEntryPoint.REQ_LUCKYMONEYREQUEST_GETLUCKYMONEYDETAILS, MwManager.getLmStatusParams(lm_id));
		}
		
		public void getLuckyMoneyFail() {
			// 领取失败
			mLMAlertTv.setVisibility(View.GONE);
			mLMLeaveTv.setText(R.string.lm_get_fail_alert);
			mLMOpenLayout.setVisibility(View.INVISIBLE);
			mGoListTv.setVisibility(View.VISIBLE);
		}
		
		//跳转到红包详情
		public void goLmList() {
			// Passes the envelope id, sender id and leave message to the detail screen.
			IntentManager.LuckyMoneyManager.intentToLuckyMoneyDetailActivity(LuckyMoneyGetActivity.this, lm_id, fromUserId, leaveMsg);
		}
		
		public List queryLmStatus(long lmId, long userId){
			// Filters on the envelope id, module type and current user, so a record saved under
			// another module type is not found.
			return DAOUtils.queryDataSimple(MpLmStatus.class, "LM_ID", LuckyMoneyGetActivity.this.lm_id, "MODULE_TYPE",
					LuckyMoneyGetActivity.this.moduleType, "UID", BaseApp.getCurrentUserId());
		}
	}

	public void errorAlert() {
		// Shared by invalid responses and unknown result codes, whether they come from the server
		// or from local storage.
		Toast.makeText(this, R.string.error_alert_getlm, Toast.LENGTH_SHORT).show();
	}
}
