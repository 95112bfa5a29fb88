/*
 * Checks a server for a newer build of the running app, then offers it, downloads it and hands the
 * apk to the system installer. checkUpgradeApp registers the instance on the default EventBus and
 * sends a request. onEventMainThread takes the reply, compares the reported versionCode with the
 * installed one, and unregisters. The dialog's update button leads to upgradeApp, whose download
 * callbacks drive a progress notification (mNotifyUtil) and, for forced updates, a blocking
 * progress dialog. The instance caches its dialogs in fields so that repeated calls reuse them.
 * The static checkNewVersionByPgy is a separate path built on the PgyUpdateManager listener.
 */
package com.dorlaria.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.pgyersdk.javabean.AppBean;
import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.UpdateManagerListener;
import com.dorlaria.R;
import com.dorlaria.activity.ShareActivity;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpAppHisV;
import com.dorlaria.file.FilePathConstants;
import com.dorlaria.mutildownload.CallBack;
import com.dorlaria.mutildownload.DownloadException;
import com.dorlaria.mutildownload.DownloadManager;
import com.dorlaria.mutildownload.DownloadRequest;
import com.dorlaria.request.RequestCompleteEvent;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.request.gen.RequestEntryPoint;
import com.dorlaria.widget.PublicDialog;

import java.io.File;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The dialogs are built on mContext, so the context given to the constructor must be one that can
 * show windows, such as an Activity; toasts and strings also come from it.
 */
public class AppUpgradeUtils {
    /**
     * Built once, on the first showUpgradeDialog call, and then reused, so its message and buttons
     * stay those of the first MpAppHisV passed in.
     */
    public AlertDialog upgradeDialog;
    int requestCode;
    Context mContext;
    /**
     * Created lazily in showUpdateNotifyStart. showUpdateNotifyFinish and showUpdateNotifyError
     * use it without a null check, so they rely on onStarted having run first.
     */
    NotifyUtil mNotifyUtil;
    /**
     * Built once and reused, so its text and buttons reflect the first failed MpAppHisV.
     */
    public PublicDialog upgradFailDialog;
    /**
     * 重试次数
     */
    final int retryCount = 3;
    /**
     * 重试次数
     */
    int retryCountCurrent = retryCount;
    /**
     * 3S后重试
     */
    final long retryTimeOut = 3000;
    /**
     * When true, an up-to-date result shows a toast; otherwise a check that finds nothing newer
     * stays silent.
     */
    public boolean isShowToast = false;
    /**
     * 强制升级
     */
    Dialog forceUpgradeUpgradeDialog;
    /**
     * 强制升级
     */
    View forceUpgradeView = null;
    public AppUpgradeUtils(Context context) {
        mContext = context;
        retryCountCurrent = retryCount;
    }

    /**
     * 版本检测
     */
    public void checkUpgradeApp() {
        // Registering before the request goes out ensures the reply event is not missed. The guard
        // avoids registering twice, which EventBus rejects for the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Parameters are alternating key/value pairs: osName=ANDROID, the current user id, and
        // this app's package name. The reply comes back as a RequestCompleteEvent or
        // RequestErrorEvent whose what equals this constant.
        BaseApp.sendRequest(RequestEntryPoint.REQ_APPSHOPREQUEST_GETAPPLASTHISBYPACKAGE, new Object[]{"osName", "ANDROID", "userId", BaseApp.getCurrentUserId(), "pkgName", BaseApp.getInstance().getPackageName()});
    }

    /**
     * Receives every posted Object on the main thread, so it filters by type and request id;
     * running on the main thread lets it show dialogs directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Object event) {
        if (event instanceof RequestCompleteEvent) {
            RequestCompleteEvent requestCompleteEvent = (RequestCompleteEvent) event;
            if (requestCompleteEvent.what == RequestEntryPoint.REQ_APPSHOPREQUEST_GETAPPLASTHISBYPACKAGE) {
                // The response is expected to be a map with errCode, his (an MpAppHisV) and
                // errMsg.
                HashMap<String, Object> response = (HashMap<String, Object>) requestCompleteEvent.response;
                if (response != null && response.size() > 0) {
                    String errcode = String.valueOf(response.get("errCode"));
                    // Only errCode "S", in any case, counts as success; a missing errCode becomes
                    // the string "null" and fails this test.
                    if (!TextUtils.isEmpty(errcode) && "S".equalsIgnoreCase(errcode)) {
                        MpAppHisV his = (MpAppHisV) response.get("his");
                        if (his != null) {
                            // 最新版本的下载地址，分享应用时作为链接
                            ShareActivity.appDownloadUrl = his.appUrl;
                        }
                        // versionCode arrives as a string; a non-numeric value makes
                        // Integer.parseInt throw here.
                        if (his != null && !TextUtils.isEmpty(his.versionCode)) {
                            int versionCode = Integer.parseInt(his.versionCode);
                            // For example, server 42 against installed 41 opens the upgrade
                            // dialog; server 41 against installed 41 only shows a toast, and only
                            // when isShowToast is set.
                            if (versionCode > DeviceUtils.getVersionCode()) {
                                showUpgradeDialog(mContext, his);
                            } else if (versionCode <= DeviceUtils.getVersionCode() && isShowToast) {
                                Toast.makeText(mContext, mContext.getString(R.string.toast_upgrade_lastest_current), Toast.LENGTH_SHORT).show();
                            }
                            if (EventBus.getDefault().isRegistered(this)) {
                                EventBus.getDefault().unregister(this);
                            }
                            // Returning here skips the error log below. A success reply without a
                            // usable his falls through and logs errMsg, or the generic
                            // request_error text.
                            return;
                        }
                    }
                    String errMsg = (String) response.get("errMsg");
                    LogUtils.e(TextUtils.isEmpty(errMsg) ? BaseApp.getInstance().getApplicationInstance().getString(R.string.request_error) : errMsg);
                }
                // Unregisters on every outcome of this request, so one checkUpgradeApp call
                // handles one reply; the next check registers again.
                if (EventBus.getDefault().isRegistered(this)) {
                    EventBus.getDefault().unregister(this);
                }
            }
        } else if (event instanceof RequestErrorEvent && ((RequestErrorEvent) event).what == RequestEntryPoint.REQ_APPSHOPREQUEST_GETAPPLASTHISBYPACKAGE) {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        }
    }

    /**
     * 显示升级对话框
     */
    public void showUpgradeDialog(Context context, MpAppHisV his) {
        // A later call with a different his still shows the first dialog's message and listeners.
        if (upgradeDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle(BaseApp.getInstance().getApplicationInstance().getString(R.string.dialog_upgrade_title));
            String distributeDesc = his.distributeDesc;
            // Prefers the server's distributeDesc text; when that is empty, the versionName is
            // formatted into the default upgrade message.
            builder.setMessage(StringUtils.isNullOrEmpty(distributeDesc) ? String.format(BaseApp.getInstance().getApplicationInstance().getString(R.string.dialog_upgrade_content), his.versionName) : distributeDesc);
            // A forceUpdate of "Y" (any case) drops the cancel button and makes the dialog
            // uncancelable, so the back key cannot dismiss it. Otherwise the cancel button simply
            // closes the dialog.
            if (!"Y".equalsIgnoreCase(his.forceUpdate)) {
                builder.setNegativeButton(BaseApp.getInstance().getApplicationInstance().getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
            } else {
                builder.setCancelable(false);
            }
            // For a forced update, the progress dialog is shown before the download starts, so
            // that forceUpgradeView exists when onStarted writes 0% into it.
            builder.setPositiveButton(BaseApp.getInstance().getApplicationInstance().getString(R.string.dialog_update), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if ("Y".equalsIgnoreCase(his.forceUpdate)) {
                        //强制更新
                        showForceUpgradeDialog(his);
                    }
                    upgradeApp(his);
                }
            });
            upgradeDialog = builder.create();
        }
        // Avoids showing the cached dialog a second time when it is already on screen.
        if (!upgradeDialog.isShowing()) {
            upgradeDialog.show();
        }
    }

    /**
     * 下载升级
     */
    public void upgradeApp(final MpAppHisV his) {
        // A null his only produces the toast: forceUpgradeFail ignores null, so no dialog reopens.
        if (his == null) {
            Toast.makeText(BaseApp.getInstance(), BaseApp.getInstance().getApplicationInstance().getString(R.string.toast_upgrade_download_fail), Toast.LENGTH_SHORT).show();
            forceUpgradeFail(his);
            return;
        }
        // With an empty URL on a forced update, forceUpgradeFail reopens the upgrade dialog so the
        // user cannot continue without upgrading.
        if (StringUtils.isNullOrEmpty(his.appUrl)) {
            Toast.makeText(BaseApp.getInstance(), BaseApp.getInstance().getApplicationInstance().getString(R.string.toast_upgrade_download_fail_url), Toast.LENGTH_SHORT).show();
            forceUpgradeFail(his);
            return;
        }
        // The file name is the URL's last path segment, for example "a/b/app-2.1.apk" gives
        // "app-2.1.apk". A URL with no slash gives lastIndexOf -1 plus 1, that is 0, so the whole
        // URL is used.
        final String apkName = his.appUrl.substring(his.appUrl.lastIndexOf("/") + 1);
        // The apk is saved under APKROOTPATH. onCompleted and retryDownload rebuild the same path
        // from the same name to find it.
        DownloadRequest request = new DownloadRequest.Builder().setFileName(apkName).setUrl(his.appUrl).setFolder(new File(FilePathConstants.APKROOTPATH)).build();
        DownloadManager.getInstance().init(BaseApp.getInstance());
        DownloadManager.getInstance().sieDownload(request, his.appUrl, new CallBack() {
            @Override
            public void onStarted() {
                // Posts the progress notification, which also creates mNotifyUtil, and resets the
                // forced dialog's text to 0%.
                showUpdateNotifyStart(his);
                updateForceUpgradeProgress(0);
            }

            @Override
            public void onConnecting() {

            }

            @Override
            public void onConnected(long total, boolean isRangeSupport) {

            }

            @Override
            public void onProgress(long finished, long total, int progress) {
                if (mNotifyUtil != null) {
                    // The notification bar has a maximum of 100 and takes the callback's
                    // percentage as a determinate value.
                    mNotifyUtil.setBuilderProgress(100, progress, false);
                }
                updateForceUpgradeProgress(progress);
            }

            @Override
            public void onCompleted() {
                // Clears the progress notification, then posts the finished notification and
                // launches the installer. For forced updates it also opens the blocking install
                // dialog.
                if (mNotifyUtil != null) {
                    mNotifyUtil.clear();
                }
                File appFile = new File(FilePathConstants.APKROOTPATH, apkName);
                showUpdateNotifyFinish(his, appFile.getAbsolutePath());
                showForceUpgradeSuccessDialog(his, appFile.getAbsolutePath());
            }

            @Override
            public void onDownloadPaused() {

            }

            @Override
            public void onDownloadCanceled() {

            }

            @Override
            public void onFailed(DownloadException e) {
                // Posts the error notification and the retry dialog first, then clears the
                // notifier. For forced updates, forceUpgradeFail also swaps the progress dialog
                // back for the upgrade dialog.
                retryDownload(mContext, his);
                if (mNotifyUtil != null) {
                    mNotifyUtil.clear();
                }
                forceUpgradeFail(his);
            }
        });
    }

    /**
     * 显示升级通知栏
     */
    private void showUpdateNotifyStart(MpAppHisV his) {
        // Without a version record there is nothing to show, and mNotifyUtil stays unset.
        if (his == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        PendingIntent pendingIntent = PendingIntent
                .getActivity(BaseApp.getInstance(), requestCode,
                        new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);
        int icon = R.drawable.ic_launcher;
        String notifyStarText = BaseApp.getInstance().getApplicationInstance().getString(R.string.upgrade_notification_ticker_start);
        if (mNotifyUtil == null) {
            // The notification id is his.appId parsed as an int, so a non-integer appId throws
            // here. Since the notifier is created once, later versions reuse the first id.
            mNotifyUtil = new NotifyUtil(BaseApp.getInstance(), Integer.valueOf(String.valueOf(his.appId)));
        }
        String notifyFinishContentTitle = BaseApp.getInstance().getApplicationInstance().getString(R.string.app_name) + " v" + his.versionName;
        String notifyFinishContentText = BaseApp.getInstance().getApplicationInstance().getString(R.string.upgrade_notification_content_text);
        mNotifyUtil.notify_progress(pendingIntent, icon, notifyStarText, notifyFinishContentTitle, notifyFinishContentText, false, false, false);
    }

    /**
     * 显示升级通知栏
     */
    private void showUpdateNotifyFinish(MpAppHisV his, String appFilepath) {
        // Posts a notification with two actions, install on the left and ignore on the right; the
        // ignore action wraps an empty intent. It then starts the installer at once.
        BaseApp context = BaseApp.getInstance();
        String notificationText = context
                .getString(R.string.upgrade_notification_ticker_finish);
        int icom = R.drawable.ic_launcher;
        int leftIcon = R.drawable.upgrade_notify_left;
        String rightBtnText = context.getString(R.string.upgrade_notification_finish_ignore);
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent rightPendingIntent = PendingIntent
                .getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        int rightIcon = R.drawable.upgrade_notify_right;
        String leftBtnText = context.getString(R.string.upgrade_notification_finish_install);
        Intent installintent = new Intent(Intent.ACTION_VIEW);
        // The read-permission flag lets the installer open the FileProvider content uri from
        // Android 7 on.
        installintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Uri adk_url = apkUri(appFilepath);
        installintent.setDataAndType(adk_url, "application/vnd.android.package-archive");
        PendingIntent leftPendingIntent = PendingIntent.getActivity(context, requestCode, installintent, PendingIntent.FLAG_UPDATE_CURRENT);
        String notifyFinishContentTitle = context.getString(R.string.app_name) + " v" + his.versionName;
        String notifyFinishContentText = context.getString(R.string.upgrade_notification_finish_content_title);
        // Assumes mNotifyUtil was created by showUpdateNotifyStart during onStarted.
        mNotifyUtil.notify_button(icom, leftIcon, rightBtnText, rightPendingIntent, rightIcon,
                leftBtnText, leftPendingIntent, notificationText, notifyFinishContentTitle, notifyFinishContentText, true, true, false);
        //直接执行安装
        Intent directInstallIntent = new Intent();
        // Starting an activity from the application context requires FLAG_ACTIVITY_NEW_TASK.
        directInstallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        directInstallIntent.setAction("android.intent.action.VIEW");
        directInstallIntent.setDataAndType(apkUri(appFilepath), "application/vnd.android.package-archive");
        BaseApp.getInstance().startActivity(directInstallIntent);
    }

    /**
     * The downloaded apk as the installer may read it: from Android 7 on a file:// uri may not leave
     * the app, so it goes through the app's FileProvider; before that the installer takes file:// only.
     */
    private static Uri apkUri(String appFilepath) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            BaseApp context = BaseApp.getInstance();
            // getUriForFile needs an authority that matches a FileProvider declared by the app,
            // here the package name plus ".fileprovider"; otherwise it throws.
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(appFilepath));
        }
        return Uri.parse("file://" + appFilepath);
    }

    /**
     * 显示升级通知栏
     */
    private void showUpdateNotifyError(MpAppHisV his, String appFilepath) {
        BaseApp context = BaseApp.getInstance();
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent rightPendingIntent = PendingIntent
                .getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        int icom = R.drawable.ic_launcher;
        String notificationText = context
                .getString(R.string.upgrade_notification_ticker_error);
        String notifyFinishContentTitle = context.getString(R.string.app_name) + " v" + his.versionName;
        String notifyFinishContentText = context.getString(R.string.upgrade_notification_ticker_error);
        // Uses mNotifyUtil without a null check, like showUpdateNotifyFinish.
        mNotifyUtil.notify_normal_singline(rightPendingIntent, icom, notificationText, notifyFinishContentTitle, notifyFinishContentText, true, true, false);
    }

    /**
     * 重试下载
     */
    protected void retryDownload(final Context context, final MpAppHisV his) {
        // his.appUrl is non-empty here, because upgradeApp returns before downloading when it is
        // empty.
        final String apkName = his.appUrl.substring(his.appUrl.lastIndexOf("/") + 1);
        showUpdateNotifyError(his, new File(FilePathConstants.APKROOTPATH, apkName).getAbsolutePath());
        retryCountCurrent = retryCount;
        // Reaches the same dialog on every failure; because the dialog is cached, it is only shown
        // again if not already showing.
        showUpgradFailDialog(context, his);
    }

    /**
     * 显示下载失败提示
     */
    public void showUpgradFailDialog(final Context context, final MpAppHisV his) {
        if (upgradFailDialog == null) {
            upgradFailDialog = new PublicDialog(context);
            upgradFailDialog.setTitle(context.getString(R.string.dialog_upgrade_downlaod_fail_title));
            upgradFailDialog.setContent(String.format(context.getString(R.string.dialog_upgrade_downlaod_fail_context), (context.getString(R.string.app_name) + " v" + his.versionName)));
            upgradFailDialog.setLeftButton(context.getString(R.string.dialog_sure));
            // The confirm button reposts the progress notification right away and restarts the
            // whole download through upgradeApp.
            upgradFailDialog.setLeftButtonClick(new PublicDialog.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showUpdateNotifyStart(his);
                    upgradeApp(his);
                }
            });
            // Only a non-forced update gets a cancel button and can be dismissed; a forced one
            // leaves retrying as the only choice.
            if (!"Y".equalsIgnoreCase(his.forceUpdate)) {
                upgradFailDialog.setRightButton(context.getString(R.string.dialog_cancel));
                upgradFailDialog.setCancelable(true);
            } else {
                upgradFailDialog.setCancelable(false);
            }
        }
        if (!upgradFailDialog.isShowing()) {
            upgradFailDialog.showDialog();
        }
    }

    /**
     * Returns this so calls can chain, for example setShowToast(true).checkUpgradeApp().
     */
    public AppUpgradeUtils setShowToast(boolean isShowToast) {
        this.isShowToast = isShowToast;
        return this;
    }

    /**
     * 强制升级提示
     */
    public void showForceUpgradeDialog(final MpAppHisV his) {
        // The dialog and its view are built once. Keeping the view in a field lets
        // updateForceUpgradeProgress write into it from the download callbacks.
        if (forceUpgradeUpgradeDialog == null) {
            forceUpgradeUpgradeDialog = new Dialog(mContext);
            forceUpgradeUpgradeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (forceUpgradeView == null) {
                forceUpgradeView = LayoutInflater.from(mContext).inflate(R.layout.layout_forceupgrade, null);
            }
            forceUpgradeUpgradeDialog.setContentView(forceUpgradeView);
            forceUpgradeUpgradeDialog.setCanceledOnTouchOutside(false);
            // Neither back nor an outside touch closes it; only forceUpgradeFail and
            // showForceUpgradeSuccessDialog dismiss it.
            forceUpgradeUpgradeDialog.setCancelable(false);
        }
        forceUpgradeUpgradeDialog.show();
    }

    /**
     * 跟新强制更新 进度
     */
    private void updateForceUpgradeProgress(int progress) {
        // Stays null until a forced update has shown its dialog, so for non-forced updates this
        // does nothing.
        if (forceUpgradeView != null) {
            TextView progressView = (TextView) forceUpgradeView.findViewById(R.id.text_forceupgrade);
            // For example, progress 37 becomes "37%" formatted into the dialog_upgrade_downloading
            // text.
            progressView.setText(String.format(mContext.getString(R.string.dialog_upgrade_downloading), progress + "%"));
        }
    }

    /**
     * 下载失败重试
     */
    private void forceUpgradeFail(final MpAppHisV his) {
        // For non-forced updates, or a null his, failure handling stops here.
        if (his != null && "Y".equalsIgnoreCase(his.forceUpdate)) {
            if (upgradeDialog != null && upgradeDialog.isShowing()) {
                upgradeDialog.dismiss();
            }
            if (forceUpgradeUpgradeDialog != null) {
                forceUpgradeUpgradeDialog.dismiss();
            }
            // After 100 ms the cached upgrade dialog is shown again, which sends the user back to
            // the update button.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showUpgradeDialog(mContext, his);
                }
            }, 100);
        }
    }

    /**
     * 强制升级下载成功
     */
    private void showForceUpgradeSuccessDialog(final MpAppHisV his, final String filePath) {
        // Only forced updates get this blocking install prompt; others rely on the notification
        // and the direct install.
        if (his != null && "Y".equalsIgnoreCase(his.forceUpdate)) {
            // An empty path is treated as a failure and brings up the retry dialog after 100 ms.
            if (StringUtils.isNullOrEmpty(filePath)) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showUpgradFailDialog(mContext, his);
                    }
                }, 100);
                return;
            }
            if (upgradeDialog != null && upgradeDialog.isShowing()) {
                upgradeDialog.dismiss();
            }
            if (forceUpgradeUpgradeDialog != null) {
                forceUpgradeUpgradeDialog.dismiss();
            }
            // Unlike the other dialogs, this one is rebuilt on each call and not cached.
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle(BaseApp.getInstance().getApplicationInstance().getString(R.string.dialog_upgrade_title));
            builder.setMessage(String.format(mContext.getString(R.string.dialog_upgrade_install), (mContext.getString(R.string.app_name) + " v" + his.versionName)));
            // Uncancelable, so the only way out is the button that launches the installer with the
            // same uri and flags as the notification's install action.
            builder.setCancelable(false);
            builder.setPositiveButton(BaseApp.getInstance().getApplicationInstance().getString(R.string.dialog_update), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setAction("android.intent.action.VIEW");
                    Uri adk_url = apkUri(filePath);
                    intent.setDataAndType(adk_url, "application/vnd.android.package-archive");
                    BaseApp.getInstance().startActivity(intent);
                }
            });
            builder.create().show();
        }
    }


    /**
     * Static and independent of the instance's fields and dialogs; it shows its own dialog on the
     * given activity.
     */
    public static void checkNewVersionByPgy(final Activity activity, final boolean isShowNoUpdateToast) {
        if (activity == null) {
            return;
        }
        PgyUpdateManager.register(activity, new UpdateManagerListener() {
            @Override
            public void onUpdateAvailable(String s) {
                // Parses the listener's string into an AppBean, which supplies the release note,
                // versionName and download URL used below.
                final AppBean appBean = getAppBeanFromString(s);
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(R.string.dialog_upgrade_title);
                boolean forceUpdate = false;
                if (TextUtils.isEmpty(appBean.getReleaseNote())) {
                    builder.setMessage(activity.getString(R.string.dialog_upgrade_content, appBean.getVersionName()));
                } else {
                    String note = appBean.getReleaseNote();
                    int index = note.indexOf("*");
                    // For example, the note "*Fix crash" forces the update and shows "Fix crash";
                    // a "*" anywhere else leaves the note unchanged and the update optional.
                    if (index == 0) {//若描述的第一个字符是*，则强制升级
                        forceUpdate = true;
                        note = note.substring(index + 1);
                    }
                    builder.setMessage(note);
                }
                builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Both buttons store true under "VERSION" plus the installed versionCode,
                        // for example "VERSION41".
                        SharedPreferencesUtils.setBoolean("VERSION" + DeviceUtils.getVersionCode(), true);
                        startDownloadTask(activity, appBean.getDownloadURL());
                    }
                });
                if (!forceUpdate) {
                    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            SharedPreferencesUtils.setBoolean("VERSION" + DeviceUtils.getVersionCode(), true);
                        }
                    });
                }

                AlertDialog dialog = builder.create();
                // A forced dialog has no cancel button and ignores back and outside touches, so
                // only the confirm button closes it.
                if (forceUpdate) {
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                } else {
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(true);

                }
                dialog.show();

            }

            @Override
            public void onNoUpdateAvailable() {
                // Only shows the up-to-date toast when the caller asked for it.
                if (isShowNoUpdateToast) {
                    Toast.makeText(activity, R.string.toast_upgrade_lastest_current, Toast.LENGTH_SHORT).show();
                }
            }
        });


    }
}
