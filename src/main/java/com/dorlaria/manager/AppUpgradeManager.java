/*
 * Checks whether a newer build of the app exists, then takes the user through download and
 * install. There are two check paths. One is a direct HTTP POST whose JSON reply goes to a
 * CheckUpdateListener and can then be passed to toParseUpgradeResult. The other is an app-shop
 * request whose reply arrives on EventBus in onEventMainThread. Both end in showUpgradeDialog,
 * which sets the shared isForceUpdate flag from a leading "*" in the description. downloadApk's
 * callbacks read that flag to choose between a blocking progress dialog with forced install
 * prompts and a progress notification with an install button.
 */
package com.dorlaria.manager;

import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpAppHisV;
import com.dorlaria.contact.utils.ApkInfoUtil;
import com.dorlaria.file.FilePathConstants;
import com.dorlaria.mutildownload.interfaces.TaskListener;
import com.dorlaria.mutildownload.manager.DownloadTask;
import com.dorlaria.mutildownload.manager.DownloadTaskManager;
import com.dorlaria.request.RequestCompleteEvent;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.request.gen.RequestEntryPoint;
import com.dorlaria.utils.DeviceUtils;
import com.dorlaria.utils.LogUtils;
import com.dorlaria.utils.MyActivityManager;
import com.dorlaria.utils.NotifyUtil;
import com.dorlaria.utils.SharedPreferencesUtils;
import com.dorlaria.utils.StringUtils;
import com.dorlaria.widget.VplusDialog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * App版本升级管理
 */
public class AppUpgradeManager {
    /**
     * Result callbacks for checkUpdateAppForPgy: success receives the whole reply object when its
     * code is 0, failure receives a display message and the cause; a null listener is allowed and
     * then nothing is reported.
     */
    public interface CheckUpdateListener {
        public void onCheckUpdateSuccess(JSONObject result);

        public void onCheckUpdateFail(String msg, Exception ex);
    }

    /**
     * Id given to every NotifyUtil this class builds, so the start, progress, finish and error
     * notifications all go through a NotifyUtil tied to it.
     */
    protected int notificationId = 1;
    /**
     * Request code for the PendingIntents of the start, error and install-button notifications;
     * the ignore button uses 0 instead.
     */
    protected int requestCode = 2;
    /**
     * Written by showUpgradeDialog from the description and read by the download callbacks and
     * downloadCompele when they fire, so showing a new dialog changes how an already running
     * download reports.
     */
    protected boolean isForceUpdate = true;// 是否强制更新
    protected NotifyUtil mNotifyUtil;
    private static volatile AppUpgradeManager appUpgradeManager;
    /**
     * Created lazily by notifyForceDialogProgress, then dismissed and nulled on a forced download
     * error or finish, so the next forced download builds a fresh dialog.
     */
    private ProgressDialog progressDialog = null;
    /**
     * Kept from checkUpdateForAppShop until the EventBus reply arrives; decides whether an
     * up-to-date result shows a toast.
     */
    private boolean isShowToast = false;

    /**
     * Builds the NotifyUtil on the application context with notificationId, so later notifications
     * need no Activity.
     */
    public AppUpgradeManager() {
        if (mNotifyUtil == null) {
            mNotifyUtil = new NotifyUtil(BaseApp.getInstance().getApplicationContext(), notificationId);
        }
    }

    /**
     * Returns the instance owned by BaseApp, cached in the volatile static after the first lookup;
     * the second null check inside the class lock keeps racing threads from both doing the lookup.
     */
    public static AppUpgradeManager getInstance() {
        if (appUpgradeManager == null) {
            synchronized (AppUpgradeManager.class) {
                if (appUpgradeManager == null) {
                    appUpgradeManager = BaseApp.getInstance().getAppUpgradeManager();
                }
            }
        }
        return appUpgradeManager;
    }

    /**
     * 检查APP更新
     */
    public void checkUpdateApp() {

    }

    /**
     * 通过蒲公英接口检查APP更新
     */
    public void checkUpdateAppForPgy(final Context context, final String appKey, final CheckUpdateListener listener) {
        // A null or empty key ends the call silently, and the listener gets neither callback.
        if (StringUtils.isNullOrEmpty(appKey)) {
            return;
        }

        // Building or queueing the request may throw; that case reaches the listener with the
        // generic check-error message.
        try {
            // 创建HTTP请求POST
            StringRequest stringRequest = new StringRequest(Request.Method.POST,
                    "https://www.pgyer.com/apiv2/app/check",
                    new com.android.volley.Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            try {
                                // 获取后台返回的结果
                                JSONObject result = new JSONObject(response);
                                try {
                                    // A nonzero code means the server rejected the check; the
                                    // server's own message becomes both the text and the exception
                                    // passed on.
                                    if (result.getInt("code") != 0) { // 请求失败
                                        String message = result.getString("message");
                                        if (listener != null) {
                                            listener.onCheckUpdateFail(message, new Exception(message));
                                        }
                                    } else {
                                        // 请求成功
                                        if (listener != null) {
                                            // The full reply, including its data object, is passed
                                            // on unchanged; toParseUpgradeResult is the method
                                            // that reads it.
                                            listener.onCheckUpdateSuccess(result);
                                        }
                                    }
                                } catch (Exception e) {
                                    // Reached when the reply lacks a readable code or message, or
                                    // when a listener callback itself throws; the generic
                                    // check-error string is reported instead.
                                    e.printStackTrace();
                                    if (listener != null) {
                                        String message = BaseApp.getInstance().getApplicationContext().getString(R.string.toast_upgrade_check_error);
                                        listener.onCheckUpdateFail(message, e);
                                    }
                                }

                            } catch (JSONException e) {
                                // The body was not valid JSON, so there is no server message to
                                // pass on.
                                e.printStackTrace();
                                if (listener != null) {
                                    String message = BaseApp.getInstance().getApplicationContext().getString(R.string.toast_upgrade_check_error);
                                    listener.onCheckUpdateFail(message, e);
                                }
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network and HTTP failures from Volley go to the same failure callback, with
                    // the VolleyError as the cause.
                    if (listener != null) {
                        String message = BaseApp.getInstance().getApplicationContext().getString(R.string.toast_upgrade_check_error);
                        listener.onCheckUpdateFail(message, error);
                    }
                }
            }) {

                @Override
                protected Map<String, String> getParams()
                        throws AuthFailureError {
                    // Volley sends these as form fields of the POST body: the API key and the
                    // appKey captured from the caller.
                    Map<String, String> map = new HashMap<String, String>();

                    map.put("_api_key", "YOUR_PGYER_API_KEY");
                    map.put("appKey", appKey);

                    return map;
                }
            };


            // The request only runs once it is added to the app's shared Volley queue; results
            // come back through the listeners above.
            BaseApp.getInstance().getHttpManager().add(stringRequest);
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onCheckUpdateFail(BaseApp.getInstance().getApplicationContext().getString(R.string.toast_upgrade_check_error), e);
            }

        }
    }

    /**
     * ignore is passed through as showUpgradeDialog's isShow and controls the checkbox;
     * isShowNoUpdateToast gates both the up-to-date toast and the error toast.
     */
    public void toParseUpgradeResult(Context context, JSONObject result, boolean isShowNoUpdateToast, boolean ignore) {
        try {
            // A null result or a nonzero code does nothing, and shows no toast even when
            // isShowNoUpdateToast is set.
            if (result != null && result.getInt("code") == 0) {
                // getJSONObject and getString throw JSONException when a key is missing, which
                // lands in the catch below.
                JSONObject dataObjectJson = result.getJSONObject("data");
                String downloadURL = dataObjectJson.getString("downloadURL");
                String buildVersion = dataObjectJson.getString("buildVersion");
                String buildVersionNo = dataObjectJson.getString("buildVersionNo");
                String buildUpdateDescription = dataObjectJson.getString("buildUpdateDescription");
                dataObjectJson.getString("buildShortcutUrl");
                // An empty description is replaced by the default text formatted with
                // buildVersion.
                if (StringUtils.isNullOrEmpty(buildUpdateDescription)) {
                    buildUpdateDescription = String.format(BaseApp.getInstance().getApplicationContext().getString(R.string.dialog_upgrade_content), buildVersion);
                }

                // Compares the remote build number with the installed version code: 15 against 14
                // shows the dialog, while 14 against 14 goes to the toast branch. A non-numeric
                // buildVersionNo throws NumberFormatException and is handled as a check error.
                if ((Integer.valueOf(buildVersionNo) > ApkInfoUtil.getVersionCode(BaseApp
                        .getInstance().getApplicationContext()))) {
                    // The description is trimmed first, so a "*" after leading spaces still marks
                    // a forced update in showUpgradeDialog.
                    showUpgradeDialog(context, buildVersion, buildUpdateDescription.trim(), downloadURL, ignore);
                } else {
                    if (isShowNoUpdateToast) {
                        Toast.makeText(context, BaseApp.getInstance().getApplicationContext().getString(R.string.toast_upgrade_lastest_current),
                                Toast.LENGTH_SHORT).show();
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            if (isShowNoUpdateToast) {
                Toast.makeText(context, BaseApp.getInstance().getApplicationContext().getString(R.string.toast_upgrade_check_error),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Registers with EventBus before sending so the reply has a subscriber; the guard is needed
     * because EventBus rejects registering the same subscriber twice.
     */
    public void checkUpdateForAppShop(boolean isShowToast) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        this.isShowToast = isShowToast;
        // Flat array laid out as name, value pairs: OS name, current user id and this app's
        // package name.
        Object params[] = {"osName", "ANDROID", "userId", BaseApp.getCurrentUserId(), "pkgName", BaseApp.getInstance().getPackageName()};
        BaseApp.sendRequest(RequestEntryPoint.REQ_APPSHOPREQUEST_GETAPPLASTHISBYPACKAGE, params);

    }

    /**
     * Receives every posted object on the main thread and keeps only completion or error events
     * for the app-shop request. Each of those paths ends by unregistering, so one call to
     * checkUpdateForAppShop handles one reply.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Object event) {
        if (event instanceof RequestCompleteEvent) {
            RequestCompleteEvent requestCompleteEvent = (RequestCompleteEvent) event;
            if (requestCompleteEvent.what == RequestEntryPoint.REQ_APPSHOPREQUEST_GETAPPLASTHISBYPACKAGE) {
                // The reply is cast to a map with errCode, his and errMsg entries; a null or empty
                // map skips straight to unregistering.
                HashMap<String, Object> responseResult = (HashMap<String, Object>) requestCompleteEvent.response;
                if (null != responseResult && responseResult.size() > 0) {
                    // String.valueOf turns a missing entry into the text "null", which fails the
                    // "S" test below.
                    String errCode = String.valueOf(responseResult.get("errCode"));

                    // Only errCode "S", in any letter case, counts as success.
                    if (!TextUtils.isEmpty(errCode) && "S".equalsIgnoreCase(errCode)) {//请求成功
                        MpAppHisV mpAppHisV = (MpAppHisV) responseResult.get("his");
                        // A success without a history record or version code falls through to the
                        // error logging below.
                        if (null != mpAppHisV && !TextUtils.isEmpty(mpAppHisV.versionCode)) {
                            int versionCode = Integer.parseInt(mpAppHisV.versionCode);
                            // The server version code is compared with the installed one: 21
                            // against 20 offers the upgrade, while 20 against 20 only toasts when
                            // isShowToast was set.
                            if (versionCode > DeviceUtils.getVersionCode()) {
                                String buildUpdateDescription = mpAppHisV.distributeDesc;
                                if (StringUtils.isNullOrEmpty(buildUpdateDescription)) {
                                    buildUpdateDescription = String.format(BaseApp.getInstance().getApplicationContext().getString(R.string.dialog_upgrade_content), mpAppHisV.versionName);
                                }
                                // A forced update is signalled by prefixing "*" to the
                                // description, which showUpgradeDialog strips and turns into a
                                // non-cancelable dialog.
                                if (mpAppHisV.forceUpdate.equalsIgnoreCase("Y")) {//是否强制升级
                                    buildUpdateDescription = "*" + buildUpdateDescription;
                                }
                                // Passes true for isShow, so the checkbox appears unless the
                                // update is forced.
                                showUpgradeDialog(MyActivityManager.getInstance().getCurrentActivity(), mpAppHisV.versionName, buildUpdateDescription, mpAppHisV.appUrl, true);
                            } else if (versionCode <= DeviceUtils.getVersionCode() && isShowToast) {
                                Toast.makeText(MyActivityManager.getInstance().getCurrentActivity(), MyActivityManager.getInstance().getCurrentActivity().getString(R.string.toast_upgrade_lastest_current), Toast.LENGTH_SHORT).show();
                            }
                            if (EventBus.getDefault().isRegistered(this)) {
                                EventBus.getDefault().unregister(this);
                            }
                            return;
                        }
                    }
                    // Logged only, not shown to the user; falls back to the generic request-error
                    // string when errMsg is empty.
                    String errMsg = (String) responseResult.get("errMsg");
                    LogUtils.e(TextUtils.isEmpty(errMsg) ? BaseApp.getInstance().getApplicationInstance().getString(R.string.request_error) : errMsg);
                }
                if (EventBus.getDefault().isRegistered(this)) {
                    EventBus.getDefault().unregister(this);
                }
            }
        } else if (event instanceof RequestErrorEvent) {
            RequestErrorEvent requestErrorEvent = (RequestErrorEvent) event;
            if (requestErrorEvent.what == RequestEntryPoint.REQ_APPSHOPREQUEST_GETAPPLASTHISBYPACKAGE) {
                // A failed request always toasts, whatever isShowToast holds.
                String errorMsg = BaseApp.getInstance().getApplicationContext().getString(R.string.toast_upgrade_check_error);
                Toast.makeText(MyActivityManager.getInstance().getCurrentActivity(), errorMsg, Toast.LENGTH_SHORT).show();
                if (EventBus.getDefault().isRegistered(this)) {
                    EventBus.getDefault().unregister(this);
                }
            }

        }
    }

    /**
     * 显示版本升级对话框
     */
    public void showUpgradeDialog(final Context context, final String title, final String content, final String downloadURL, boolean isShow) {
        // Inflated with a null parent; this view becomes the dialog body and holds the checkbox
        // and the content text.
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_dialog_update, null);
        final AppCompatCheckBox checkBox = (AppCompatCheckBox) contentView.findViewById(R.id.checkbox_dialog_update);
        // isShow false hides the checkbox, and a forced update hides it again below.
        if (!isShow) {
            checkBox.setVisibility(View.GONE);
        }
        VplusDialog.Builder builder = new VplusDialog.Builder(context).setContentView(contentView);
        builder.setTitle(context.getString(R.string.dialog_upgrade_title));

        String updateContent = content;
        // A leading "*" marks a forced update: "*Security fix" sets isForceUpdate true and shows
        // "Security fix". This sets the shared field for the download that follows.
        isForceUpdate = updateContent.indexOf("*") == 0;
        if (isForceUpdate) {
            // Drops only the first character, the marker.
            updateContent = updateContent.substring(1);
            contentView.findViewById(R.id.checkbox_dialog_update).setVisibility(View.GONE);
            // 如果是强制升级，则不能点击返回键或者点击空白处取消对话框
            builder.setCancelable(false);
        } else {
            // Only an optional update gets a cancel button; it records the checkbox and does not
            // download.
            builder.setNegativeButton(context.getString(R.string.cancel), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (checkBox.isChecked()) {
                        // The key joins "VERSION" with the installed version code, so version code
                        // 20 gives "VERSION20".
                        SharedPreferencesUtils.setBoolean("VERSION" + DeviceUtils.getVersionCode(), true);
                    }
                }
            });
        }
        // OK records the checkbox the same way, then downloads, with title serving as the version
        // name in the file name and messages.
        builder.setPositiveButton(context.getString(R.string.sure), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkBox.isChecked()) {
                    SharedPreferencesUtils.setBoolean("VERSION" + DeviceUtils.getVersionCode(), true);
                }
                downloadApk(downloadURL, title);
            }
        });
        ((TextView) contentView.findViewById(R.id.text_dialog_update_content)).setText(updateContent);
        builder.create().show();
    }

    /**
     * Queues a download into the app's apk folder, named from the app name and version (version
     * 2.1 gives "<app name>_v_2.1.apk"), and attaches the callbacks that route progress, finish
     * and error by isForceUpdate.
     */
    public void downloadApk(final String url, final String versionName) {
        DownloadTask task = DownloadTaskManager.getInstance().addTask(url, FilePathConstants.APP_ROOT_PATH + "/apk/", BaseApp.getInstance().getApplicationContext().getString(R.string.app_name) + "_v_" + versionName + ".apk", url);
        task.registerTaskListener(new TaskListener() {
            @Override
            public void notifyProgress(String taskId, int precentage, long downLength, long totalLenth) {
                // Forced downloads move the blocking progress dialog from this callback; optional
                // ones move the notification bar from the background-thread callback below.
                if (isForceUpdate) {
                    notifyForceDialogProgress(versionName, precentage);
                }
            }

            @Override
            public void notifyFinish(String taskId, String downLoadDir, String fileName, long fileLength) {
                // The version name is passed on as the title used in the dialog and notification
                // text.
                downloadCompele(versionName, downLoadDir, fileName, url);
            }

            @Override
            public void notifyError(String taskId, Exception error) {
                // A forced failure offers a retry dialog; an optional one posts an error
                // notification.
                if (isForceUpdate) {
                    showForceDownloadErrorDialog(versionName, url);
                } else {
                    showUpdateNotifyError(versionName);
                }
            }

            @Override
            public void notifyProgressInBackThread(String taskId, int precentage, long downLength, long totalLenth) {
                if (!isForceUpdate) {
                    if (mNotifyUtil != null) {
                        // Progress runs on a 0 to 100 scale with a determinate bar, matching the
                        // percentage the task reports.
                        mNotifyUtil.setBuilderProgress(100, precentage, false);
                    }
                }
            }

            @Override
            public void notifyStart(String taskId, String downLoadDir, String fileName, long fileLength, long downLength, int precentage) {
                // A forced download opens the progress dialog at 0 right away, before any progress
                // arrives.
                if (isForceUpdate) {
                    notifyForceDialogProgress(versionName, 0);
                } else {
                    showUpdateNotifyStart(versionName);
                }

            }
        });

        // Started only after the listener above is attached.
        DownloadTaskManager.getInstance().start(task);
    }

    /**
     * Posts the ongoing download notification titled with the app name, " v" and the version, e.g.
     * "<app name> v2.1".
     */
    private void showUpdateNotifyStart(String versionName) {
        Intent notificationIntent = new Intent();
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(BaseApp.getInstance().getApplicationContext(),
                requestCode, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);

        int icon = R.drawable.ic_launcher;
        String tickerText = BaseApp.getInstance().getApplicationContext().getString(R.string.upgrade_notification_ticker_start);
        // Rebuilds the NotifyUtil with the same notificationId if it is missing.
        if (mNotifyUtil == null) {
            mNotifyUtil = new NotifyUtil(BaseApp.getInstance().getApplicationContext(), notificationId);
        }
        String appName = BaseApp.getInstance().getApplicationContext().getString(R.string.app_name) + " v" + versionName;
        String text = BaseApp.getInstance().getApplicationContext().getString(R.string.upgrade_notification_content_text);
        mNotifyUtil.notify_progress(pendingIntent, icon, tickerText, appName, text, false, false, false);
    }

    /**
     * Posts a two-button finish notification, then also starts the installer at once, so the
     * install screen appears without a tap.
     */
    private void showUpdateNotifyComplete(String versionName, String path) {
        BaseApp appContext = BaseApp.getInstance();
        String ticker = appContext.getApplicationContext().getString(R.string.upgrade_notification_ticker_finish);
        int contentIcon = R.drawable.ic_launcher;
        int leftResId = R.drawable.upgrade_notify_left;
        String leftText = appContext.getApplicationContext().getString(R.string.upgrade_notification_finish_ignore);
        Intent leftIntent = new Intent();
        // The ignore button wraps an empty Intent under request code 0, apart from the install
        // button's requestCode.
        PendingIntent leftPendingIntent = PendingIntent.getActivity(appContext.getApplicationContext(),
                0, leftIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        int rightResId = R.drawable.upgrade_notify_right;
        String rightText = appContext.getApplicationContext().getString(R.string.upgrade_notification_finish_install);
        Intent rightIntent = new Intent(Intent.ACTION_VIEW);
        rightIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        rightIntent.setDataAndType(Uri.parse("file://" + path), "application/vnd.android.package-archive");
        PendingIntent rightPendingIntent = PendingIntent.getActivity(appContext.getApplicationContext(), requestCode, rightIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        String appName = appContext.getApplicationContext().getString(R.string.app_name) + " v" + versionName;
        String contentText = appContext.getApplicationContext().getString(R.string.upgrade_notification_finish_content_title);

        mNotifyUtil.notify_button(contentIcon, leftResId, leftText, leftPendingIntent,
                rightResId, rightText, rightPendingIntent, ticker, appName, contentText, true, true, false);

        // 自动安装
        Intent intent = new Intent();
        // NEW_TASK is required because the activity is started from the application context rather
        // than from an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.setAction("android.intent.action.VIEW");
        intent.setDataAndType(Uri.parse("file://" + path), "application/vnd.android.package-archive");
        BaseApp.getInstance().getApplicationContext().startActivity(intent);
    }

    /**
     * Posts a plain notification whose ticker and body both use the download-error string.
     */
    private void showUpdateNotifyError(String versionName) {
        BaseApp appContext = BaseApp.getInstance();

        Intent notificationIntent = new Intent();
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(appContext.getApplicationContext(),
                requestCode, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        int icon = R.drawable.ic_launcher;
        String ticker = appContext.getApplicationContext().getString(R.string.upgrade_notification_ticker_error);
        String appName = appContext.getApplicationContext().getString(R.string.app_name) + " v" + versionName;
        String text = appContext.getApplicationContext().getString(R.string.upgrade_notification_ticker_error);
        mNotifyUtil.notify_normal_singline(pendingIntent, icon, ticker, appName, text, true, true, false);
    }

    /**
     * Forced downloads go to the install dialog. Optional ones first clear the progress
     * notification, then post the finish notification, which also launches the installer.
     */
    protected void downloadCompele(String title, String downLoadDir, String fileName, String downLoadUrl) {
        if (isForceUpdate) {
            showForceInstallDialog(title, new File(downLoadDir, fileName)
                    .getAbsolutePath(), downLoadUrl);

        } else {
            if (mNotifyUtil != null) {
                mNotifyUtil.clear();
            }
            showUpdateNotifyComplete(title, new File(downLoadDir, fileName).getAbsolutePath());
        }
    }

    /**
     * 显示下载错误时的对话框
     */
    protected void showForceDownloadErrorDialog(final String versionName, final String downloadURL) {
        // The progress dialog is dropped so a retry starts a new one at 0.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        // The format argument is "v_" plus the version, e.g. "v_2.1".
        String content = String.format(BaseApp.getInstance().getApplicationContext().getString(R.string.dialog_upgrade_download_error_force), "v_" + versionName);
        // hideCancel true gives a single non-cancelable OK button that restarts the same download;
        // there is no negative action.
        showDiolog(MyActivityManager.getInstance().getCurrentActivity(), content, true, true, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                downloadApk(downloadURL, versionName);
            }
        }, null);
    }

    private void notifyForceDialogProgress(String versionName, int precentage) {
        // Built once per forced download on the current Activity; later calls only move the bar.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(MyActivityManager.getInstance().getCurrentActivity());
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMessage(BaseApp.getInstance().getApplicationContext().getString(R.string.app_name) + " v" + versionName);
            progressDialog.setMax(100);
            // An empty number format hides the "n/100" counter and leaves the percentage.
            progressDialog.setProgressNumberFormat("");
            progressDialog.setIndeterminate(false);
            progressDialog.setIcon(R.drawable.ic_launcher);
            progressDialog.setCanceledOnTouchOutside(false);
            // Neither back nor an outside touch can close it, so the user waits for the forced
            // download.
            progressDialog.setCancelable(false);
            progressDialog.show();

        }
        progressDialog.setProgress(precentage);
    }

    /**
     * Dismisses the progress dialog and starts the installer immediately. It then leaves a
     * non-cancelable dialog whose OK button reopens the installer or, if the file is gone, offers
     * to download again.
     */
    protected void showForceInstallDialog(final String title, final String path, final String downLoadUrl) {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("android.intent.action.VIEW");
        intent.setDataAndType(Uri.parse("file://" + path), "application/vnd.android.package-archive");
        BaseApp.getInstance().getApplicationContext().startActivity(intent);

        String content = BaseApp.getInstance().getApplicationContext().getString(R.string.dialog_upgrade_install_force);
        // hideCancel false takes the branch in showDiolog that sets up the built dialog's positive
        // button directly.
        showDiolog(MyActivityManager.getInstance().getCurrentActivity(), content, true, false, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The file is checked again because this button can be pressed long after the
                // download finished.
                if (new File(path).exists()) {
                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction("android.intent.action.VIEW");
                    intent.setDataAndType(Uri.parse("file://" + path), "application/vnd.android.package-archive");
                    BaseApp.getInstance().getApplicationContext().startActivity(intent);
                } else {
                    String errorContent = BaseApp.getInstance().getApplicationContext().getString(R.string.dialog_upgrade_install_error_force);
                    // The retry restarts downloadApk with the same URL and version, and that
                    // download reports through the forced path while isForceUpdate is still true.
                    showDiolog(MyActivityManager.getInstance().getCurrentActivity(), errorContent, true, true, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            downloadApk(downLoadUrl, title);
                        }
                    }, null);
                }
            }
        }, null);
    }

    /**
     * The isForceUpdate parameter shadows the field, so cancelability follows the caller's
     * argument, not the shared flag. Non-forced dialogs get OK and cancel buttons, and negative
     * may be null.
     */
    public Dialog showDiolog(Context context, String tip, final boolean isForceUpdate, boolean hideCancel,
                             android.view.View.OnClickListener positive, final android.view.View.OnClickListener negative) {
        VplusDialog.Builder builder = new VplusDialog.Builder(context);
        builder.setTitle(MyActivityManager.getInstance().getCurrentActivity().getString(R.string.dialog_upgrade_title));
        builder.setMessage(tip);
        builder.create();

        if (isForceUpdate) {
            builder.setCancelable(false);

            // hideCancel true uses the builder's own positive button; false edits the positive
            // button of the dialog created above and makes it visible.
            if (hideCancel) {
                builder.setPositiveButton(BaseApp.getInstance()
                        .getApplicationContext().getString(R.string.sure), positive);
            } else {
                TextView positiveButton = (TextView) builder.getIDialog()
                        .getPositiveButton();
                positiveButton.setText(BaseApp.getInstance()
                        .getApplicationContext().getString(R.string.sure));
                positiveButton.setOnClickListener(positive);
                positiveButton.setVisibility(View.VISIBLE);
            }
        } else {
            builder.setPositiveButton(BaseApp.getInstance().getApplicationContext().getString(R.string.sure),
                    positive);
            builder.setNegativeButton(BaseApp.getInstance()
                    .getApplicationContext().getString(R.string.cancel), negative);
        }
        // Returns the shown dialog; both callers in this class ignore it.
        return builder.show();
    }
}
