/*
 * Shows the detail page of one app or public account and drives its single action button. onCreate
 * sends a detail request; the reply fills the header, size and download text, tags, screenshot
 * gallery, expandable description and a short comment preview. The button's label and listener
 * then come from whether an install task is running, whether a local MpAppHisV row exists, and
 * whether that row records a newer history id. The click listeners read appStatus, which a sync
 * request sent from bindButton fills in later. SetupAppMgr reports app additions, removals,
 * changes and the initial load through the ISetupAppObserver callbacks, which rebind the button
 * and the progress wave.
 */
package com.dorlaria.appshop;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.activity.ShareActivity;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.ShareBean;
import com.dorlaria.beans.gen.MpAppCommentsV;
import com.dorlaria.beans.gen.MpAppHisV;
import com.dorlaria.beans.gen.MpAppImages;
import com.dorlaria.beans.gen.MpMsgHis;
import com.dorlaria.chat.bean.GusetEvent;
import com.dorlaria.chat.manager.VPIMClient;
import com.dorlaria.db.DAOUtils;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.request.gen.RequestEntryPoint;
import com.dorlaria.utils.DimensionUtils;
import com.dorlaria.utils.ImageLoaderUtils;
import com.dorlaria.utils.StringUtils;
import com.dorlaria.utils.TimeUtils;
import com.dorlaria.utils.VAppConfigManager;
import com.dorlaria.widget.PublicDialog;
import com.dorlaria.widget.TagGroup;
import com.dorlaria.widget.WaveProgressView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as the ISetupAppObserver for the SetupAppMgr it creates in onCreate, so install state
 * changes reach the callbacks near the end of the class.
 */
public class BaseAppDetailActivity extends BaseActivity implements ISetupAppObserver {
	/** 应用his主键 */
	private long appHisId;
	private ImageView img_app_icon;
	private TextView txt_app_desc;
	private RatingBar five_star;
	private TextView txt_app_size;
	private TextView btn_download;
	private TextView txt_app_detail_desc;
	private ImageView img_expand;
	private WaveProgressView prg_download;
	private LinearLayout lyt_img_galley;
	private TextView txt_app_name;
	/**
	 * Hidden until toShowRedPoint finds a to-do entry whose appId matches the loaded app.
	 */
	private TextView img_tip_redPoint;// 待办数量红点

	/** 是否已上线 */
	private String appStatus = "";

	/**
	 * Created in onCreate and can be replaced through injectAppMgr. onDestroy destroys whichever
	 * instance is held last.
	 */
	private SetupAppMgr setupMgr;

	private View lyt_feedback;
	private View lyt_comment_summary;
	private TextView txt_feedback;

	/** 应用信息 */
	private MpAppHisV app;

	/**
	 * Comments from the detail reply; only the first three are rendered on this page.
	 */
	private List<MpAppCommentsV> comments;

	/**
	 * These counts are parsed from the detail reply. commentCount is the maximum of both summary
	 * bars and the denominator of the praise percentage.
	 */
	private long commentCount;
	private long praiseCount;
	private long gagCount;
	private LinearLayout lyt_comment_list;
	private TextView txt_view_all_comments;

	/**
	 * Screenshot records from the detail reply. They are used for the thumbnails and serialized
	 * whole for the full-screen viewer.
	 */
	private List<MpAppImages> images;

	/**
	 * Comes from the intent and may be replaced by the locally stored row's appId in bindButton.
	 */
	private long appId;
	/** 应用模块 */
	private String moduleType;
	private RelativeLayout lyt_tags;
	private TagGroup tag_group;
	private List<String> tags;
	private HorizontalScrollView lyt_img_desc;
	/**
	 * Formats only the date part of each comment's display date, for example 2020-03-05.
	 */
	protected SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
	private String cfg;

	/**
	 * Built on first use and reused, so both button listeners are attached only once.
	 */
	private PublicDialog grantTip;
	/**
	 * 提示访问权限丢失
	 */
	private void tipNoAccessGrant() {
		if (grantTip == null) {
			grantTip = new PublicDialog(this);
			grantTip.setTitle(R.string.app_name);
			grantTip.setContent(R.string.shop_no_grant_tip);
			grantTip.setLeftButtonVisible(true);
			grantTip.setRightButtonVisible(true);
			grantTip.setLeftButton(R.string.shop_delete_tip);
			grantTip.setRightButton(R.string.shop_cancel_tip);
			grantTip.setLeftButtonClick(new PublicDialog.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Deletes the history record by the loaded app's appHisId and puts the setup
					// label back on the button.
					VPIMClient.getInstance().deleteAppHis(app.appHisId);
					btn_download.setText(getString(R.string.shop_list_operation_setup));
				}
			});
			grantTip.setRightButtonClick(new PublicDialog.OnClickListener() {

				@Override
				public void onClick(View v) {
					grantTip.dismissDialog();
				}
			});

		}
		grantTip.showDialog();
	}

	/**
	 * An empty appStatus counts as released, because the field stays "" until the sync reply
	 * arrives. Both non-released branches show the same permission dialog.
	 */
	private View.OnClickListener onRunClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (TextUtils.isEmpty(appStatus) || "RELEASED".equalsIgnoreCase(appStatus)) {
				AppLauncher.getInstance().callApp(BaseAppDetailActivity.this, appHisId);
			} else {
				if ("DISABLE".equalsIgnoreCase(appStatus)) {
					tipNoAccessGrant();
				} else {
					tipNoAccessGrant();
				}
			}

		}
	};

	/**
	 * Uses the inverse of the run listener's test: upgrade only when the status is empty or
	 * RELEASED, otherwise a toast.
	 */
	private View.OnClickListener onUpgradClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (!TextUtils.isEmpty(appStatus) && !"RELEASED".equalsIgnoreCase(appStatus)) {
				if ("DISABLE".equalsIgnoreCase(appStatus)) {
					Toast.makeText(BaseAppDetailActivity.this, "该应用/公众号已没有权限使用", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(BaseAppDetailActivity.this, "该应用/公众号已没有权限使用", Toast.LENGTH_LONG).show();
				}
			} else {
				AppLauncher.getInstance().upgradeApp(app);
			}
		}
	};
	/**
	 * Switches the button to run and rebinds it to onRunClick right after requesting the install,
	 * without waiting for an observer callback.
	 */
	private View.OnClickListener onSubscribeClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (TextUtils.isEmpty(appStatus) || "RELEASED".equalsIgnoreCase(appStatus)) {
				AppLauncher.getInstance().installApp(app);
				btn_download.setText(BaseAppDetailActivity.this.getString(R.string.shop_list_operation_run));
				btn_download.setOnClickListener(onRunClick);
			} else {
				if ("DISABLE".equalsIgnoreCase(appStatus)) {
					Toast.makeText(BaseAppDetailActivity.this, R.string.you_have_not_use_app, Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(BaseAppDetailActivity.this, R.string.you_have_not_use_app, Toast.LENGTH_LONG).show();
				}
			}

		}
	};
	/**
	 * Same status test and outcome as the subscribe listener, attached to non-PUBLICNO apps that
	 * have no local row.
	 */
	private View.OnClickListener onSetupClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (TextUtils.isEmpty(appStatus) || "RELEASED".equalsIgnoreCase(appStatus)) {
				AppLauncher.getInstance().installApp(app);
				btn_download.setText(BaseAppDetailActivity.this.getString(R.string.shop_list_operation_run));
				btn_download.setOnClickListener(onRunClick);
			} else {
				if ("DISABLE".equalsIgnoreCase(appStatus)) {
					Toast.makeText(BaseAppDetailActivity.this, R.string.you_have_not_use_app, Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(BaseAppDetailActivity.this, R.string.you_have_not_use_app, Toast.LENGTH_LONG).show();
				}
			}

		}
	};
	/**
	 * The icon's tag records the state: null means collapsed. Each click animates maxLines to 20
	 * and rotates the arrow 180 degrees, or back to 4 lines and 0 degrees, over 200 ms.
	 */
	private View.OnClickListener onExpandClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (img_expand.getTag() == null) {
				img_expand.setTag("Y");

				// Given a single target value, ObjectAnimator reads the start value from the
				// view's current getter, so the animation starts from the present line count.
				ObjectAnimator animator = ObjectAnimator.ofInt(txt_app_detail_desc, "maxLines", new int[] { 20 });
				ObjectAnimator animator1 = ObjectAnimator.ofFloat(img_expand, "rotation", new float[] { 180f });

				AnimatorSet set = new AnimatorSet();
				set.playTogether(animator, animator1);
				set.setDuration(200);
				set.setInterpolator(new AccelerateInterpolator());
				set.start();
			} else {
				img_expand.setTag(null);
				ObjectAnimator animator = ObjectAnimator.ofInt(txt_app_detail_desc, "maxLines", new int[] { 4 });
				ObjectAnimator animator1 = ObjectAnimator.ofFloat(img_expand, "rotation", new float[] { 0f });

				AnimatorSet set = new AnimatorSet();
				set.playTogether(animator, animator1);
				set.setDuration(200);
				set.setInterpolator(new AccelerateInterpolator());
				set.start();
			}
		}
	};
	private View.OnClickListener onGalleryClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			showGallery();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_detail);
		// 0 means the extra is absent; getAppHisDetail uses this to pick which request to send.
		this.appHisId = this.getIntent().getLongExtra("appHisId", 0);
		this.appId = this.getIntent().getLongExtra("appId", 0);
		this.moduleType = this.getIntent().getStringExtra("moduleType");
		// The request goes out before the views are looked up. The reply handlers use these view
		// fields, so they must all be assigned before any reply is handled.
		getAppHisDetail();
		this.img_tip_redPoint = (TextView) this.findViewById(R.id.img_tip_redPoint);
		this.img_app_icon = (ImageView) this.findViewById(R.id.img_app_icon);
		this.txt_app_desc = (TextView) this.findViewById(R.id.txt_app_desc);
		this.txt_app_name = (TextView) this.findViewById(R.id.txt_app_name);
		this.five_star = (RatingBar) this.findViewById(R.id.five_star);
		this.txt_app_size = (TextView) this.findViewById(R.id.txt_app_size);
		this.btn_download = (TextView) this.findViewById(R.id.btn_download);
		this.lyt_tags = (RelativeLayout) this.findViewById(R.id.lyt_tags);
		this.tag_group = (TagGroup) this.findViewById(R.id.tag_group);

		this.lyt_img_desc = (HorizontalScrollView) this.findViewById(R.id.lyt_img_desc);
		this.lyt_img_galley = (LinearLayout) this.findViewById(R.id.lyt_img_galley);

		this.txt_app_detail_desc = (TextView) this.findViewById(R.id.txt_app_detail_desc);
		this.img_expand = (ImageView) this.findViewById(R.id.img_expand);

		this.lyt_feedback = this.findViewById(R.id.lyt_feedback);
		lyt_feedback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Guests get a registration prompt instead of the comment editor.
				if (isOrNotGuest()) {
					checkIsOrNotGuest();
				} else {
					showComments(true);
				}
			}
		});
		this.lyt_comment_summary = this.findViewById(R.id.lyt_comment_summary);

		this.lyt_comment_list = (LinearLayout) this.findViewById(R.id.lyt_comment_list);
		this.txt_view_all_comments = (TextView) this.findViewById(R.id.txt_view_all_comments);
		// Opens the comment list in read mode, with no guest check.
		this.txt_view_all_comments.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showComments(false);
			}
		});
		this.txt_feedback = (TextView) this.findViewById(R.id.txt_feedback);
		txt_feedback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isOrNotGuest()) {
					checkIsOrNotGuest();
				} else {
					toFeedback();
				}
			}
		});

		this.prg_download = (WaveProgressView) this.findViewById(R.id.prg_download);

		// The module type and the message flag are set before loadApps starts loading.
		this.setupMgr = new SetupAppMgr(this);
		this.setupMgr.setModuleType(moduleType);
		this.setupMgr.setUseAppMessage(false);
		this.setupMgr.loadApps();
	}

	/**
	 * 设置标题
	 */
	private void setAppTitle() {
		// Runs after the detail reply, so it uses the module type taken from the app record, not
		// the one from the intent.
		if ("SHOP".equals(moduleType)) {
			this.createCenterTitle(this.getString(R.string.app_detail));
		} else {
			this.createCenterTitle(this.getString(R.string.public_details));
		}
	}

	/**
	 * 获取应用详情
	 */
	private void getAppHisDetail() {
		// The lookup by appId is used only when no history id was passed. For example, appId 42
		// with appHisId 0 sends GETAPPDETAILBYID, while appHisId 7 sends GETAPPDETAIL whatever
		// appId is. moduleType is added to the by-id request only when it is non-empty.
		if (this.appId != 0 && this.appHisId == 0) {
			if (!TextUtils.isEmpty(moduleType))
				BaseApp.sendRequest(RequestEntryPoint.REQ_APPSHOPREQUEST_GETAPPDETAILBYID, "appId", this.appId, "userId",
						BaseApp.getCurrentUserId(), "osName", "ANDROID", "moduleType", moduleType != null ? moduleType : "SHOP");
			else
				BaseApp.sendRequest(RequestEntryPoint.REQ_APPSHOPREQUEST_GETAPPDETAILBYID, "appId", this.appId, "userId", BaseApp.getCurrentUserId(), "osName", "ANDROID");
		} else {
			BaseApp.sendRequest(RequestEntryPoint.REQ_APPSHOPREQUEST_GETAPPDETAIL, "appHisId", this.appHisId, "userId",
					BaseApp.getCurrentUserId(), "osName", "ANDROID");
		}

	}

	/**
	 * 获取红点待办数量
	 */
	private void getRedPoint() {
		// Sends the to-do query only when the app config enables the user red point; its reply is
		// handled in afterQueryAppToDoList.
		if (VAppConfigManager.getInstance().isAppUserRedPoint()) {
			BaseApp.sendRequest(RequestEntryPoint.REQ_APPSHOPREQUEST_QUERYAPPTODOLIST, "userId", BaseApp.getCurrentUserId());
		}
	}

	private void setLayout(View view, int x, int y) {
		// Copies the view's current size into margin params. The left and top margins become x and
		// y, and the right and bottom margins become x + width and y + height; for width 100 and x
		// 10 the right margin is 110.
		android.view.ViewGroup.MarginLayoutParams margin = new android.view.ViewGroup.MarginLayoutParams(
				view.getLayoutParams());
		margin.setMargins(x, y, x + margin.width, y + margin.height);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(margin);
		view.setLayoutParams(layoutParams);
	}

	/**
	 * 获取手机屏幕的宽度
	 * 
	 * @param context
	 */
	@SuppressWarnings("deprecation")
	private int getDeviceWidth(Context context) {
		// Reads the width in pixels from the default display through the deprecated
		// Display.getWidth.
		return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
	}

	@Override
	protected void registerRequestHandler() {
		// Each request entry point is paired with the names of its public success and error
		// handlers below. The two detail requests share the same pair.
		requestCompleteListener.put(RequestEntryPoint.REQ_APPSHOPREQUEST_GETAPPDETAIL, "afterGetAppDetail");
		requestErrorListener.put(RequestEntryPoint.REQ_APPSHOPREQUEST_GETAPPDETAIL, "onGetAppDetailError");

		requestCompleteListener.put(RequestEntryPoint.REQ_APPSHOPREQUEST_GETAPPDETAILBYID, "afterGetAppDetail");
		requestErrorListener.put(RequestEntryPoint.REQ_APPSHOPREQUEST_GETAPPDETAILBYID, "onGetAppDetailError");

		requestCompleteListener.put(RequestEntryPoint.REQ_APPSHOPREQUEST_SUBSCRIBEAPP, "afterSubscribeApp");
		requestErrorListener.put(RequestEntryPoint.REQ_APPSHOPREQUEST_SUBSCRIBEAPP, "onSubscribeError");

		requestCompleteListener.put(RequestEntryPoint.REQ_APPSHOPREQUEST_SYNCAPPHISINFO, "afterSyncAppSuccess");
		requestErrorListener.put(RequestEntryPoint.REQ_APPSHOPREQUEST_SYNCAPPHISINFO, "afterSyncAppError");

		requestCompleteListener.put(RequestEntryPoint.REQ_APPSHOPREQUEST_QUERYAPPTODOLIST, "afterQueryAppToDoList");
		requestErrorListener.put(RequestEntryPoint.REQ_APPSHOPREQUEST_QUERYAPPTODOLIST, "onQueryAppToDoListError");

	}

	public void afterQueryAppToDoList(HashMap<String, Object> map) {
		// Expects "list" to hold MpAppHisV records; the unchecked cast would fail later if it held
		// anything else.
		if (map != null && map.containsKey("list")) {
			toShowRedPoint((List<MpAppHisV>) map.get("list"));
		}
	}

	/**
	 * 红点相关显示逻辑
	 */
	private void toShowRedPoint(List<MpAppHisV> appHis) {
		// Does nothing until the detail reply has set app, so a to-do reply that arrives first
		// shows no badge.
		if (app == null) {
			return;
		}
		for (int i = 0; i < appHis.size(); i++) {
			MpAppHisV mpAppHisV = appHis.get(i);
			// Matches on appId. A later match overwrites the count text, and nothing here hides
			// the badge again.
			if (mpAppHisV.appId == app.appId) {
				// 显示红点并显示待办数量
				img_tip_redPoint.setText("" + mpAppHisV.todoNum);
				img_tip_redPoint.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * A failed to-do query closes the page with the same message used for a failed detail request.
	 */
	public void onQueryAppToDoListError(RequestErrorEvent event) {
		toast(this.getResources().getString(R.string.app_detail_error));
		this.finish();
	}

	/**
	 * Only the first record's status is kept. An empty list leaves appStatus unchanged, which is
	 * "" at first and is treated as released by the listeners.
	 */
	public void afterSyncAppSuccess(HashMap<String, Object> map) {
		if (map != null && map.containsKey("apps")) {
			List<MpAppHisV> apps = (List<MpAppHisV>) map.get("apps");
			if (apps.size() > 0) {
				MpAppHisV _app = apps.get(0);
				this.appStatus = _app.appStatus;
			}
		}
	}

	public void afterSyncAppError(RequestErrorEvent event) {
		Toast.makeText(this, this.getString(R.string.request_error), Toast.LENGTH_LONG).show();
	}

	/**
	 * A successful subscription turns the button into a run button bound to onRunClick.
	 */
	public void afterSubscribeApp(HashMap<String, Object> map) {
		Toast.makeText(this, this.getString(R.string.subscribe_success_tip), Toast.LENGTH_LONG).show();
		btn_download.setText(BaseAppDetailActivity.this.getString(R.string.shop_list_operation_run));
		btn_download.setOnClickListener(onRunClick);

	}

	public void onSubscribeError(RequestErrorEvent event) {
		Toast.makeText(this, this.getString(R.string.request_error), Toast.LENGTH_LONG).show();
	}

	@SuppressWarnings("unchecked")
	public void afterGetAppDetail(HashMap<String, Object> map) {
		// The reply must hold "app"; a missing app or map shows an error and closes the page.
		if (map != null && map.containsKey("app")) {
			this.app = (MpAppHisV) map.get("app");
			// moduleType and appHisId are overwritten from the record. That way bindButton's local
			// lookup and later requests use the history id even when the page was opened with only
			// an appId.
			this.moduleType = this.app.moduleType;
			this.appHisId = this.app.appHisId;

			images = (List<MpAppImages>) map.get("imgs");
			comments = (List<MpAppCommentsV>) map.get("comments");

			// Parsing through toString accepts boxed numbers as well as numeric strings. The three
			// count keys are required.
			praiseCount = Long.parseLong(map.get("praiseCount").toString());
			gagCount = Long.parseLong(map.get("gagCount").toString());
			commentCount = Long.parseLong(map.get("commentCount").toString());
			cfg = (String) map.get("cfg");

			// bindData runs before setAppTitle; both depend on the fields set just above.
			bindData();
			setAppTitle();
		} else {
			toast(this.getResources().getString(R.string.app_detail_error));
			this.finish();
		}
	}

	public void onGetAppDetailError(RequestErrorEvent event) {
		toast(this.getResources().getString(R.string.app_detail_error));
		this.finish();
	}

	private void bindData() {
		// A null or blank logo URL falls back to the launcher icon.
		if (app.appLogo == null || app.appLogo.trim().length() == 0) {
			img_app_icon.setImageResource(R.drawable.ic_launcher);
		} else {
			ImageLoaderUtils.loadImage(this, img_app_icon, app.appLogo);
		}
		txt_app_name.setText(app.appName);
		txt_app_desc.setText(app.appSlogan);
		five_star.setRating(app.appScore);

		String appSize = null;
		// Builds one line from the size and the download count. For example, 1200 downloads with a
		// known size gives "<size> 1200" plus the count suffix; with neither value present the
		// view is hidden.
		if (app.fileSize > 0) {
			appSize = StringUtils.formatFileSize(app.fileSize);
		}
		if (app.downloadCount > 0) {
			appSize = (appSize != null ? appSize + " " : "") + app.downloadCount + this.getResources().getString(R.string.app_down_counts);
		}
		if (appSize != null) {
			txt_app_size.setText(appSize);
		} else {
			txt_app_size.setVisibility(View.GONE);
		}

		String _tags = app.itemTags;
		if (_tags != null && _tags.length() != 0) {
			// String.split never returns null and drops trailing empty strings. Blank entries are
			// skipped below, so "a; ;b;" yields the tags a and b.
			String[] tagArray = _tags.split(";");
			if (tagArray == null || tagArray.length == 0) {
				lyt_tags.setVisibility(View.GONE);
			} else {
				tags = new ArrayList<String>();
				for (int i = 0; i < tagArray.length; i++) {
					if (tagArray[i] == null || tagArray[i].trim().length() <= 0) {
						continue;
					}
					tags.add(tagArray[i].trim());
				}
				if (tags.size() == 0) {
					lyt_tags.setVisibility(View.GONE);
				} else {
					buildTags();
				}
			}
		} else {
			lyt_tags.setVisibility(View.GONE);
		}

		buildGallery();
		txt_app_detail_desc.setText(app.appDesc);

		img_expand.setOnClickListener(onExpandClick);
		txt_app_detail_desc.setOnClickListener(onExpandClick);

		// When the reply has no comments list, the summary views keep their layout defaults.
		if (comments != null) {
			buildComments();
		}

		// The button is bound before the progress wave; both query the install task for the same
		// appId.
		bindButton();
		refreshProgress();

	}

	private void refreshProgress() {
		if (app != null) {
			// While an install task exists, its progress is shown as a wave with a percent label;
			// progress 35 reads "35%".
			AppLauncher.AppInstallTask task = AppLauncher.getInstance().findInstallTask(app.appId);
			if (task != null) {
				prg_download.setVisibility(View.VISIBLE);
				prg_download.setCurrent(task.progress, task.progress + "%");
			} else {
				prg_download.setVisibility(View.GONE);
			}
		} else {
			prg_download.setVisibility(View.GONE);
		}
	}

	/**
	 * Chooses the button state. A running install hides it. With no local row, PUBLICNO apps get
	 * subscribe and others get setup; with a local row the label is run. Setup and run may then
	 * become upgrade.
	 */
	private void bindButton() {
		if (app != null) {
			AppLauncher.AppInstallTask task = AppLauncher.getInstance().findInstallTask(app.appId);
			if (task != null) {
				btn_download.setVisibility(View.GONE);
				btn_download.setOnClickListener(null);
			} else {
				btn_download.setVisibility(View.VISIBLE);
				// The local row is looked up by the history id as primary key, not by appId.
				MpAppHisV _app = DAOUtils.getEntity(MpAppHisV.class, appHisId);
				if (_app == null) {
					if ("PUBLICNO".equalsIgnoreCase(app.appType)) {
						btn_download.setText(this.getString(R.string.shop_list_operation_subscribe));
						btn_download.setTag(Long.valueOf(this.app.appId));
						btn_download.setOnClickListener(onSubscribeClick);
					} else {
						btn_download.setText(this.getString(R.string.shop_list_operation_setup));
						btn_download.setOnClickListener(onSetupClick);
						setUpgradState();
					}
				} else {
					// appId is replaced by the value stored in the local row.
					this.appId = _app.appId;
					btn_download.setText(BaseAppDetailActivity.this.getString(R.string.shop_list_operation_run));
					btn_download.setOnClickListener(onRunClick);
					setUpgradState();
				}
			}
			// The sync request is sent on every bindButton call with a non-null app, including
			// each observer callback. Its reply sets appStatus through afterSyncAppSuccess.
			BaseApp.sendRequest(RequestEntryPoint.REQ_APPSHOPREQUEST_SYNCAPPHISINFO, "userId", BaseApp.getCurrentUserId(), "appHisIds", app.appHisId,
					"module", app.moduleType, "osName", "ANDROID", "sync", System.currentTimeMillis());
		} else {
			btn_download.setVisibility(View.GONE);
		}
	}

	/**
	 * 本地已有更新版本时切换为升级按钮
	 */
	private void setUpgradState() {
		// Queries local rows by APP_ID and checks the first one. For example, lastHisId 12 with
		// appHisId 9 switches to upgrade, while lastHisId 0 or equal ids leave the button as it
		// was. Any exception is swallowed and leaves the current label.
		try {
			if (!"PUBLICNO".equalsIgnoreCase(this.app.appType)) {
				Dao<MpAppHisV, Long> dao = BaseApp.getDao(MpAppHisV.class);
				QueryBuilder<MpAppHisV, Long> qb = dao.queryBuilder();
				qb.where().eq("APP_ID", app.appId);
				PreparedQuery<MpAppHisV> pq = qb.prepare();
				List<MpAppHisV> __ap = dao.query(pq);
				if (__ap.size() > 0) {
					MpAppHisV _app = __ap.get(0);
					if (_app.lastHisId != _app.appHisId && _app.lastHisId != 0) {
						btn_download.setText(this.getString(R.string.shop_list_operation_upgrade));
						btn_download.setOnClickListener(onUpgradClick);
					}
				}
			}
		} catch (Exception e) {
		}
	}

	private void buildTags() {
		// Clicking a tag opens the app search filtered by that tag.
		if (tags != null && tags.size() != 0) {
			this.tag_group.setTags(tags);
			this.tag_group.setOnTagClickListener(new TagGroup.OnTagClickListener() {

				@Override
				public void onTagClick(String tag) {
					searchTag(tag);

				}
			});
		}
	}

	private void buildGallery() {
		// With no screenshots, the whole horizontal strip is hidden.
		if (images == null || images.size() == 0) {
			lyt_img_desc.setVisibility(View.GONE);
			return;
		}

		int h = DimensionUtils.dip2Pixel(this, 180);
		// Thumbnails are 180 dp tall and 9/16 as wide. At density 2, h is 360 and the width is
		// 202, since 202.5 is truncated. One params object with an 8 dp left margin is shared by
		// every thumbnail.
		LinearLayout.LayoutParams item_layout = new LinearLayout.LayoutParams((int) (9 * h / 16.0), h);
		int margin = DimensionUtils.dip2Pixel(this, 8);
		item_layout.setMargins(margin, 0, 0, 0);
		int len = images.size();
		ImageView iv;
		MpAppImages _img;
		for (int i = 0; i < len; i++) {
			_img = images.get(i);
			iv = new ImageView(this);
			iv.setLayoutParams(item_layout);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			this.lyt_img_galley.addView(iv);
			ImageLoaderUtils.loadImage(this, iv, _img.filePath);
			// Each thumbnail opens the same full gallery; the clicked index is not passed on.
			iv.setOnClickListener(onGalleryClick);
		}
	}

	private void showGallery() {
		if (images == null && images.size() == 0) {
			return;
		}

		// Dates are formatted with seconds so the receiving activity gets the full timestamps in
		// the JSON extra.
		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
		String jsonStr = gson.toJson(images);
		this.toActivity(AppImageShowActivity.class, 0, "images", jsonStr);
	}

	private void buildComments() {
		if (comments == null || comments.size() == 0) {
			lyt_comment_summary.setVisibility(View.GONE);
			lyt_comment_list.setVisibility(View.GONE);
			txt_view_all_comments.setVisibility(View.GONE);
		} else {
			ProgressBar prg;
			TextView txt;
			// Both bars use commentCount as their maximum, with the counts cast to int.
			prg = (ProgressBar) lyt_comment_summary.findViewById(R.id.prg_praise_count);
			prg.setMax((int) commentCount);
			prg.setProgress((int) praiseCount);
			txt = (TextView) lyt_comment_summary.findViewById(R.id.txt_praise_count);
			txt.setText((praiseCount) + this.getString(R.string.shop_praise_count_tip));
			prg = (ProgressBar) lyt_comment_summary.findViewById(R.id.prg_gag_count);
			prg.setMax((int) commentCount);
			prg.setProgress((int) gagCount);
			txt = (TextView) lyt_comment_summary.findViewById(R.id.txt_gag_count);
			txt.setText(gagCount + this.getString(R.string.shop_gag_count_tip));

			txt = (TextView) lyt_comment_summary.findViewById(R.id.txt_praise_percent);
			// Integer percentage: 7 praises out of 9 comments gives 77.
			txt.setText("" + (praiseCount * 100 / commentCount));

			lyt_comment_summary.setVisibility(View.VISIBLE);
			lyt_comment_list.setVisibility(View.VISIBLE);
			txt_view_all_comments.setVisibility(View.VISIBLE);

			// Only up to three comments are shown inline; the rest are reached through the
			// view-all link.
			int len = Math.min(comments.size(), 3);

			MpAppCommentsV comment;

			ImageView img_avatar;
			TextView txt_user_name;
			TextView txt_comment_date;
			RatingBar rating_score;
			TextView txt_comment;
			View v;
			for (int i = 0; i < len; i++) {
				comment = comments.get(i);
				// Each row is inflated without a parent and gets its layout params when it is
				// added to the list.
				v = View.inflate(this, R.layout.item_app_comment_info, null);
				img_avatar = (ImageView) v.findViewById(R.id.img_avatar);

				// A blank avatar URL leaves the row layout's default image.
				if (comment.avatar != null && comment.avatar.trim().length() > 0) {
					ImageLoaderUtils.loadAvatar(BaseAppDetailActivity.this, img_avatar, comment.avatar.trim());
				}
				txt_user_name = (TextView) v.findViewById(R.id.txt_user_name);
				txt_user_name.setText(comment.userName);
				txt_comment_date = (TextView) v.findViewById(R.id.txt_comment_date);
				if (comment.commentDate != null) {
					txt_comment_date.setText(dateformat.format(TimeUtils.getDisplayDate(comment.commentDate)));
				} else {
					txt_comment_date.setVisibility(View.GONE);
				}

				rating_score = (RatingBar) v.findViewById(R.id.rating_score);
				rating_score.setRating((float) comment.commentScore);

				// The comment text is filled only when allowComment is "Y", ignoring case.
				if ("Y".equalsIgnoreCase(this.app.allowComment)) {
					txt_comment = (TextView) v.findViewById(R.id.txt_comment);
					txt_comment.setText(comment.commentContent);
				}
				this.lyt_comment_list.addView(v);

			}

		}
	}

	/**
	 * 判断当前是否是注册用户
	 * 
	 * @return
	 */
	private boolean isOrNotGuest() {
		// True when no user is signed in or the current user's authStatus is GUEST.
		return BaseApp.getInstance().getCurrentUser() == null || "GUEST".equals(BaseApp.getInstance().getCurrentUser().authStatus);
	}

	private void checkIsOrNotGuest() {
		// Confirming posts a GusetEvent on the default EventBus; cancelling only closes the
		// dialog.
		new PublicDialog(BaseAppDetailActivity.this, getString(R.string.dialog_title), "当前权限不足，请注册后再使用！", getString(R.string.sure),
				getString(R.string.cancel), new PublicDialog.OnClickListener() {

					@Override
					public void onClick(View v) {
						GusetEvent event = new GusetEvent();
						EventBus.getDefault().post(event);
					}
				}, new PublicDialog.OnClickListener() {

					@Override
					public void onClick(View v) {

					}
				}).showDialog();
	}

	private void showComments(boolean beginEdit) {
		if (app == null) {
			return;
		}
		// allowComment is passed as true unless the record says "N", so null or any other value
		// counts as allowed.
		this.toActivity(AppCommentListActivity.class, 0, "appHisId", this.appHisId, "beginEdit", beginEdit, "allowComment",
				!("N".equalsIgnoreCase(app.allowComment)), "appId", app.appId);
	}

	private void toFeedback() {
		if (app == null) {
			return;
		}
		// Feedback is opened with issue type APP_SETUP and both ids of the loaded app.
		this.toActivity(AppFeedbackActivity.class, 0, "appId", app.appId, "appHisId", this.appHisId,"issueType","APP_SETUP");
	}

	@SuppressWarnings("deprecation")
	private void searchTag(String tag) {
		Intent intent = new Intent();
		intent.putExtra("searchTag", tag);
		// Passes the current module type so the search stays in the same module.
		intent.putExtra("moduleType", moduleType);
		intent.setClass(this, AppSearchActvitiy.class);
		startActivity(intent);
	}

	/**
	 * 功能描述：注入应用安装管理器
	 * 
	 * @param obj
	 */
	@Override
	public void injectAppMgr(SetupAppMgr obj) {
		// Replaces the manager created in onCreate; onDestroy destroys the one held here.
		this.setupMgr = obj;
	}

	/** 增加 */
	@Override
	public void onAppAdd(long appId, long appIdNew, int appType) {
		// 如果添加成功则更新设置下载按钮的状态
		if (app != null && app.appId == appId) {
			// Only events for this page's appId rebind the button and refresh the progress.
			bindButton();
			refreshProgress();
		}
	}

	/** 删除 */
	@Override
	public void onAppRemove(long appId, long appType, int appStatus) {
		// 如果删除成功则更新删除下载按钮的状态
		if (app != null && app.appId == appId) {
			bindButton();
			refreshProgress();
		}
	}

	/** 改变 */
	@Override
	public void onAppChanged(long appId, long appIdNew, int appType) {
		// 如果修改成功则更新修改下载按钮的状态
		if (app != null && app.appId == appId) {
			bindButton();
			refreshProgress();
		}
	}

	/** 初始加载完成 */
	@Override
	public void onAppLoaded() {
		// Rebinds without an appId check; bindButton hides the button while app is still null.
		bindButton();
		refreshProgress();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Destroys the install manager after the base class teardown.
		this.setupMgr.destroy();
	}

	@Override
	public boolean handlePushMsg(List<MpMsgHis> msgs) {
		// Returns false for every message list.
		return false;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Sharing is offered only when the share manager allows it, a non-guest user is signed in,
		// and the module is not PUBLICNO. Returning false leaves the menu hidden.
		if(BaseApp.getInstance().getShareManager().isShowShare() && BaseApp.getInstance().getCurrentUser() != null &&
						!"GUEST".equals(BaseApp.getInstance().getCurrentUser().authStatus) && !"PUBLICNO".equalsIgnoreCase(moduleType)) {
			getMenuInflater().inflate(R.menu.menu_share, menu);
			return super.onCreateOptionsMenu(menu);
		}else{
			return false;
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_share:
			// Share is ignored until the detail has loaded; the content names the app and uses the
			// fixed download link and logo.
			if (app != null) {
				String shareTitle = this.getResources().getString(R.string.app_name);
				ShareBean share = new ShareBean();
				share.setTitle(shareTitle);
				share.setContent(String.format(this.getResources().getString(R.string.share_app_content), shareTitle, app.appName));
				share.setLink(ShareActivity.appDownloadUrl);
				share.setImgUrl(ShareActivity.logoUrl);
				share.setBitmap(null);
				share.setContentType(10);
				BaseApp.getInstance().getShareManager().toShareActivity(this, share);
				
				// Applies a fade transition to the share screen just started.
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			}
			break;
		}
		return super.onOptionsItemSelected(item);
	}
}
