/*
 * Settings screen that wires each row of its layout to one action: opening a sub-screen, clearing
 * caches, checking for an upgrade, starting feedback, or logging out or quitting the app. onCreate
 * runs setContentView, initView and initData in that order, because listeners can only be attached
 * once the views have been looked up. Feedback is asynchronous: a progress mask is shown, a
 * request is sent, and the reply reaches the handler names registered in registerRequestHandler,
 * which hide the mask and either open the feedback screen or show a toast. A language dialog
 * stores the chosen language per user in shared preferences, updates the resource configuration
 * and broadcasts the change over EventBus.
 */
package com.dorlaria.mine;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.NoConnectionError;
import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.app.BaseApp;
import com.dorlaria.appshop.AppFeedbackActivity;
import com.dorlaria.beans.gen.MpAppHisV;
import com.dorlaria.chat.bean.LanguageSwitchEvent;
import com.dorlaria.chat.bean.LogoutEvent;
import com.dorlaria.file.FilePathConstants;
import com.dorlaria.file.FileUtils;
import com.dorlaria.request.RequestCompleteEvent;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.request.gen.RequestEntryPoint;
import com.dorlaria.utils.AppCacheUtil;
import com.dorlaria.utils.AppUpgradeUtils;
import com.dorlaria.utils.CtxUtils;
import com.dorlaria.utils.NetworkUtils;
import com.dorlaria.utils.SharedPreferencesUtils;
import com.dorlaria.utils.StringUtils;
import com.dorlaria.utils.VLoginUtil;
import com.dorlaria.widget.PublicDialog;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    protected RelativeLayout layoutSearchAllow;
    protected RelativeLayout layoutMsgNotice;
    protected RelativeLayout layoutMsgBanNotice;
    protected RelativeLayout layoutGesturePassword;
    protected RelativeLayout layoutClearCache;
    protected RelativeLayout layoutCheckNewVersion;
    protected RelativeLayout layoutAbout;
    protected RelativeLayout layoutFeedback;
    protected TextView tvExit;
    protected TextView tvAboutAppName;

    /**
     * Created in initData with toasts enabled, and used only by the check-new-version row.
     */
    protected AppUpgradeUtils appUpgradeUtils;
    /**
     * Index into the language dialog's list, where 0 is Chinese and 1 is English. It is reset each
     * time showLanguageSwitchDialog opens, updated as the user taps a choice, and read by the
     * positive button.
     */
    protected int defLanguagePos=0;

    /**
     * The three steps depend on their order: initView reads views from the layout set by
     * setContentView, and initData attaches listeners to those views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView();
        initView();
        initData();
    }

    /**
     * Being protected, a subclass may override it to use another layout, but that layout must
     * still hold every id initView looks up; otherwise findViewById returns null and initData
     * fails on the first setOnClickListener.
     */
    protected void setContentView() {
        setContentView(R.layout.activity_setting);
    }

    protected void initView() {
        layoutSearchAllow = (RelativeLayout) findViewById(R.id.reallayout_setting_search_allow);
        layoutMsgNotice = (RelativeLayout) findViewById(R.id.reallayout_setting_msg_notice);
        layoutMsgBanNotice = (RelativeLayout) findViewById(R.id.reallayout_setting_msg_bannotice);
        layoutGesturePassword = (RelativeLayout) findViewById(R.id.reallayout_setting_gesture_password);
        layoutClearCache = (RelativeLayout) findViewById(R.id.reallayout_setting_clear_cache);
        layoutCheckNewVersion = (RelativeLayout) findViewById(R.id.reallayout_setting_check_new_version);
        layoutAbout = (RelativeLayout) findViewById(R.id.reallayout_setting_about);
        layoutFeedback = (RelativeLayout) findViewById(R.id.reallayout_setting_feedback);
        tvExit = (TextView) findViewById(R.id.text_setting_exit);
        tvAboutAppName = (TextView) findViewById(R.id.tv_about_app_name);
    }

    /**
     * Every row and the exit text share this activity as their click listener, so onClick must
     * recognise each of them.
     */
    protected void initData() {
        tvAboutAppName.setText(getString(R.string.setting_version_check));
        appUpgradeUtils = new AppUpgradeUtils(this);
        appUpgradeUtils.setShowToast(true);

        layoutSearchAllow.setOnClickListener(this);
        layoutMsgNotice.setOnClickListener(this);
        layoutMsgBanNotice.setOnClickListener(this);
        layoutGesturePassword.setOnClickListener(this);
        layoutClearCache.setOnClickListener(this);
        layoutCheckNewVersion.setOnClickListener(this);
        layoutAbout.setOnClickListener(this);
        layoutFeedback.setOnClickListener(this);
        tvExit.setOnClickListener(this);
    }

    /**
     * Pairs the feedback request id with the names of the success and failure handler methods
     * below; the strings match those method names exactly.
     */
    @Override
    protected void registerRequestHandler() {
        requestCompleteListener.put(RequestEntryPoint.REQ_APPSHOPREQUEST_GETAPPLASTHISBYPACKAGEFEEDBACK, "getAppLastHisByPackageFeedBackSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_APPSHOPREQUEST_GETAPPLASTHISBYPACKAGEFEEDBACK, "getAppLastHisByPackageFeedBackFail");
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    }

    /**
     * Dispatches by comparing the clicked view's id with each field's id, so the row ids in the
     * layout must all differ; a click from any other view is ignored.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == layoutMsgNotice.getId()) {
            onMsgNoticeClick();
        } else if (v.getId() == layoutMsgBanNotice.getId()) {
            onMsgBanNoticeClick();
        } else if (v.getId() == layoutGesturePassword.getId()) {
            onGesturePasswordClick();
        } else if (v.getId() == layoutClearCache.getId()) {
            onClearCacheClick();
        } else if (v.getId() == layoutCheckNewVersion.getId()) {
            onCheckNewVersionClick();
        } else if (v.getId() == layoutAbout.getId()) {
            onAboutClick();
        } else if (v.getId() == layoutFeedback.getId()) {
            onFeedbackClick();
        } else if (v.getId() == tvExit.getId()) {
            onExitClick();
        } else if (v.getId() == layoutSearchAllow.getId()) {
            onSearchAllowClick();
        }
    }

    protected void onSearchAllowClick() {
        toActivity(SearchAllowActivity.class, 0);
    }

    protected void onMsgNoticeClick() {
        toActivity(NewMsgNoticeActivity.class, 0);
    }

    protected void onMsgBanNoticeClick() {
        toActivity(BanNoticeActivity.class, 0);
    }

    protected void onGesturePasswordClick() {
        toActivity(GestureActivity.class, 0);
    }

    protected void onClearCacheClick() {
        showClearCacheDialog();
    }

    protected void onCheckNewVersionClick() {
        showMask(null, getString(R.string.dialog_upgrade_checkupdate));
        appUpgradeUtils.checkUpgradeApp();
    }

    protected void onAboutClick() {
        toActivity(AboutActivity.class, 0);
    }

    protected void onFeedbackClick() {
        // The mask is shown and the request sent only when checkNetAndTip reports a connection.
        // The mask is later hidden by the success or failure handler.
        if(NetworkUtils.checkNetAndTip(SettingActivity.this, null)){
            showMask(null, getString(R.string.dialog_feedback_checkapp));
            getAppLastHisByPackageFeedBack(BaseApp.getCurrentUserId(),"ANDROID",BaseApp.getInstance().getPackageName());
        }
    }

    protected void onExitClick() {
        showExitDialog();
    }

    /**
     * 选择退出程序或者注销
     */
    public void showExitDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("");
        // Item 0 is logout and item 1 quits the app, and the listener's which index follows this
        // array order, so reordering the items means changing the checks below too. The exit label
        // is formatted with the app name.
        builder.setItems(new String[] {getString(R.string.dialog_setting_logout),String.format(getString(R.string.dialog_setting_exit), getString(R.string.app_name))}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 注销
                if (which == 0) {
                    showLogoutDialog();
                } else if (which == 1) {// 退出APP
                    showExitAppDialog();
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Asks for confirmation before quitting: the left button calls exit and the right button is
     * given no listener.
     */
    protected void showExitAppDialog() {
        PublicDialog publicDialog = new PublicDialog(this);
        publicDialog.setTitle(getString(R.string.dialog_title));
        publicDialog.setContent(getString(R.string.dialog_setting_exit_content));
        publicDialog.setLeftButton(getString(R.string.dialog_sure));
        publicDialog.setLeftButtonClick(new PublicDialog.OnClickListener() {
            @Override
            public void onClick(View v) {
                exit();
            }
        });
        publicDialog.setRightButton(getString(R.string.dialog_cancel));
        publicDialog.setRightButtonClick(null);
        publicDialog.showDialog();
    }

    /**
     * Asks for confirmation before logging out: the left button calls logout and the right button
     * is given no listener.
     */
    protected void showLogoutDialog() {
        PublicDialog publicDialog = new PublicDialog(this);
        publicDialog.setTitle(getString(R.string.dialog_title));
        publicDialog.setContent(getString(R.string.dialog_setting_logout_content));
        publicDialog.setLeftButton(getString(R.string.dialog_sure));
        publicDialog.setLeftButtonClick(new PublicDialog.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
            }
        });
        publicDialog.setRightButton(getString(R.string.dialog_cancel));
        publicDialog.setRightButtonClick(null);
        publicDialog.showDialog();
    }

    protected void showClearCacheDialog() {
        PublicDialog publicDialog = new PublicDialog(this);
        publicDialog.setTitle(getString(R.string.dialog_clear_cache_title));
        publicDialog.setContent(getString(R.string.dialog_clear_cache_content));
        publicDialog.setLeftButton(getString(R.string.dialog_sure));
        publicDialog.setLeftButtonClick(new PublicDialog.OnClickListener() {
            @Override
            public void onClick(View v) {
                // showMask, clearCache and hideMask run in sequence on the click thread, and the
                // finish toast is shown after clearCache returns.
                showMask(null, getString(R.string.dialog_clear_cache_cleaning));
                clearCache();
                hideMask();
                Toast.makeText(SettingActivity.this, getString(R.string.dialog_clear_cache_clean_finish), Toast.LENGTH_SHORT).show();
            }
        });
        publicDialog.setRightButton(getString(R.string.dialog_cancel));
        publicDialog.setRightButtonClick(null);
        publicDialog.showDialog();
    }

    /**
     * Deletes the image cache directory, then starts AppCacheUtil's thread before asking it to run
     * CLEAR_ALL. The same singleton is stopped with stopQuit in onDestroy.
     */
    protected void clearCache() {
        FileUtils.deleteFile(new File(FilePathConstants.APP_IMAGE_CACHE_PATH));
        AppCacheUtil.getInstance().startThread();
        AppCacheUtil.getInstance().run(AppCacheUtil.CLEAR_ALL, null);
    }

    /**
     * Clears the login through VLoginUtil first, then opens the login screen by its action only if
     * some activity resolves that intent. This screen finishes only in that case; otherwise it
     * stays open and shows a toast naming the action.
     */
    protected void logout() {
        VLoginUtil.logout();
        if(CtxUtils.isIntentExisting(this, ActionConstans.ACTION_LOGIN)) {
            Intent intent = new Intent();
            intent.setAction(ActionConstans.ACTION_LOGIN);
            startActivity(intent);
            finish();
        }else{
            Toast.makeText(this,ActionConstans.ACTION_LOGIN + "is not exist", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Posts a LogoutEvent to EventBus subscribers, finishes this activity and then kills the whole
     * process, so nothing placed after killProcess would run.
     */
    protected void exit() {
        LogoutEvent logoutEvent = new LogoutEvent();
        EventBus.getDefault().post(logoutEvent);

        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * 获取最新APP信息(用于用户反馈)
     */
    protected void getAppLastHisByPackageFeedBack(long userId, String dType, String pkg) {
        // The array holds alternating key and value pairs: osName, userId and pkgName.
        // onFeedbackClick passes "ANDROID", the current user id and this app's package name.
        BaseApp.sendRequest(RequestEntryPoint.REQ_APPSHOPREQUEST_GETAPPLASTHISBYPACKAGEFEEDBACK, new Object[]{"osName", dType, "userId", userId, "pkgName", pkg});
    }

    /**
     * Runs on the main thread for every posted event. For complete or error events carrying the
     * package-history request id it hides the mask, and in every case it passes obj on to
     * BaseActivity's onEventMainThread.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Object obj) {
        if (obj instanceof RequestCompleteEvent) {
            RequestCompleteEvent event = (RequestCompleteEvent) obj;
            if (event.what == RequestEntryPoint.REQ_APPSHOPREQUEST_GETAPPLASTHISBYPACKAGE) {
                hideMask();
            }
        } else if (obj instanceof RequestErrorEvent) {
            RequestErrorEvent event = (RequestErrorEvent) obj;
            if (event.what == RequestEntryPoint.REQ_APPSHOPREQUEST_GETAPPLASTHISBYPACKAGE) {
                hideMask();
            }
        }
        super.onEventMainThread(obj);
    }

    /**
     * Hides the mask, then reads errCode as a string. "S" in any case opens AppFeedbackActivity
     * with appId set from the returned his entry's appHisId, and does nothing if his is null. "E"
     * shows errMsg or the generic error text. A missing errCode becomes the text "null" through
     * String.valueOf, so it matches neither branch and nothing is shown. A null or empty map shows
     * the generic error text.
     */
    public void getAppLastHisByPackageFeedBackSuccess(HashMap<String, Object> info) {
        hideMask();
        if (info != null && info.size() > 0) {
            String errCode = String.valueOf(info.get("errCode"));
            if (!TextUtils.isEmpty(errCode) && "S".equalsIgnoreCase(errCode)) {
                MpAppHisV mpAppHisV = (MpAppHisV) info.get("his");
                if (mpAppHisV != null) {
                    toActivity(AppFeedbackActivity.class, 0, "appId", Long.valueOf(mpAppHisV.appHisId));
                }
            } else if (!TextUtils.isEmpty(errCode) && "E".equalsIgnoreCase(errCode)) {
                String errMsg = (String) info.get("errMsg");
                Toast.makeText(SettingActivity.this, TextUtils.isEmpty(errMsg) ? getString(R.string.request_error) : errMsg, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(SettingActivity.this, getString(R.string.request_error), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A NoConnectionError replaces errMsg with the no-network text, a message that is still empty
     * falls back to the generic error text, and the result is shown as a toast. The event's errMsg
     * field is overwritten in place.
     */
    public void getAppLastHisByPackageFeedBackFail(RequestErrorEvent event) {
        hideMask();
        if (event != null && event.exception != null && event.exception instanceof NoConnectionError) {
            event.errMsg = BaseApp.getInstance().getApplicationInstance().getString(R.string.request_nonetwork);
        }
        if(TextUtils.isEmpty(event.errMsg)){
            event.errMsg=getString(R.string.request_error);
        }
        Toast.makeText(SettingActivity.this, event.errMsg, Toast.LENGTH_SHORT).show();
    }


    /**
     * 语言切换
     */
    protected void showLanguageSwitchDialog(){
        defLanguagePos=0;
        final String[] languages=new String[]{getString(R.string.language_chinese),getString(R.string.language_english)};
        // The preference key is per user, so user 42 reads LANGUAGE_42. An empty value means
        // nothing has been saved yet, and the dialog then preselects Chinese at position 0.
        final String language= SharedPreferencesUtils.getString("LANGUAGE_"+BaseApp.getCurrentUserId(),"");
        if(!StringUtils.isNullOrEmpty(language)&&language.equalsIgnoreCase("LANGUAGE_ENGLISH")){
            defLanguagePos=1;
        }
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.dialog_language_title));
        builder.setSingleChoiceItems(languages,defLanguagePos, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only remembers the tapped index; nothing is applied until the positive button is
                // pressed.
                defLanguagePos=which;
            }
        });
        builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Maps the displayed label back to a stored constant by comparing it with the same
                // localized strings that built the list.
                String languageValue=languages[defLanguagePos];
                if(languages[defLanguagePos].equalsIgnoreCase(getString(R.string.language_chinese))){
                    languageValue="LANGUAGE_CHINESE"; // 中文
                }else if(languages[defLanguagePos].equalsIgnoreCase(getString(R.string.language_english))){
                    languageValue="LANGUAGE_ENGLISH"; // 英文
                }
                // 设置与原来一样，返回
                if((StringUtils.isNullOrEmpty(language)&&"LANGUAGE_CHINESE".equalsIgnoreCase(languageValue))||
                        (!StringUtils.isNullOrEmpty(language)&&languageValue.equalsIgnoreCase(language))){
                    return;
                }
                // Reaching here means the choice differs from the saved one, with no saved value
                // counting as Chinese. For example, an empty saved value with Chinese chosen
                // returns early, while an empty saved value with English chosen continues.
                Configuration config = getResources().getConfiguration();
                if (languageValue.equalsIgnoreCase("LANGUAGE_DEFAULT")) {
                    config.locale = Locale.getDefault();
                } else if (languageValue.equalsIgnoreCase("LANGUAGE_ENGLISH")) {
                    config.locale = Locale.ENGLISH;
                } else if (languageValue.equalsIgnoreCase("LANGUAGE_CHINESE")) {
                    config.locale = Locale.CHINESE;
                }
                // The new locale is applied to the resources before the choice is saved under the
                // per-user key and broadcast as a LanguageSwitchEvent, and then this screen
                // finishes.
                getResources().updateConfiguration(config, getResources().getDisplayMetrics());
                SharedPreferencesUtils.setString("LANGUAGE_"+BaseApp.getCurrentUserId(),languageValue);
                EventBus.getDefault().post(new LanguageSwitchEvent(languageValue));
                finish();
            }
        });

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }

    /**
     * Stops the AppCacheUtil singleton used by clearCache; the call is made even if the cache was
     * never cleared on this screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppCacheUtil.getInstance().stopQuit();
    }
}
