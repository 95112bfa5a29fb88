/*
 * Shows the blocking dialogs for a login from another device and for an expired login, both ending
 * in logout and a login screen. Each dialog has its own flag so a request while one is on screen
 * is ignored; the flag is set once the dialog shows and cleared when its confirm button is
 * pressed. Dialogs attach to the activity MyActivityManager reports as current, and the UI work
 * goes through runOnUiThread so callers can be on any thread.
 */
package com.dorlaria.utils;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpSvrMsgHis;
import com.dorlaria.mine.ActionConstans;
import com.dorlaria.widget.PublicDialog;

/**
 * 维护APP通知的弹框类
 */

public class AppNoticeDialogManager {
    /**
     * True from showing until confirm is pressed; both dialogs are not cancelable, so confirming
     * is the only path that clears these.
     */
    private boolean isShowChangeDeviceDialog;
    private boolean isShowLoginOverstayedDialog;

    public AppNoticeDialogManager() {
        isShowChangeDeviceDialog = isShowLoginOverstayedDialog = false;
    }
    //dialog action

    /**
     * 弹出异地登录弹框，告知当前用户你的账号虽异地登录
     */
    public void showChangeDeviceDialog(final MpSvrMsgHis messageNotice) {
        // Checked here and again on the UI thread, since two calls can both pass this check before
        // either posted task sets the flag.
        if (isShowChangeDeviceDialog) return;
        final Activity act = MyActivityManager.getInstance().getCurrentActivity();
        if (act == null) return;

        if (messageNotice == null) return;
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isShowChangeDeviceDialog) return;
                PublicDialog publicDialog = new PublicDialog(act);
                publicDialog.setTitle(act.getString(R.string.dialog_notice_safe_title));
                String contentStr = messageNotice.messageContent;
                // Falls back to the stock text when the message carries no content.
                if (StringUtils.isNullOrEmpty(contentStr))
                    contentStr = act.getString(R.string.dialog_changedevice_content);
                publicDialog.setContent(contentStr);
                publicDialog.setLeftButton(act.getString(R.string.dialog_sure));
                publicDialog.setCancelable(false);
                publicDialog.setLeftButtonClick(new PublicDialog.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isShowChangeDeviceDialog = false;
                        // Uses the current activity at click time, which may differ from the act
                        // captured when the dialog was built.
                        logout(MyActivityManager.getInstance().getCurrentActivity());
                    }
                });
                publicDialog.setRightButtonVisible(false);
                publicDialog.showDialog();
                isShowChangeDeviceDialog = true;
            }
        });
    }

    /**
     * 退出登录并跳转到登录页面
     */

    public void logout(Activity activity) {
        // The session is cleared first; ACTION_LOGIN_USER is preferred over ACTION_LOGIN, and the
        // activity is finished only when one of them resolves, otherwise only a toast is shown.
        VLoginUtil.logout();
        if (CtxUtils.isIntentExisting(activity, ActionConstans.ACTION_LOGIN_USER)) {
            Intent intent = new Intent();
            intent.setAction(ActionConstans.ACTION_LOGIN_USER);
            activity.startActivity(intent);
            activity.finish();
        } else if (CtxUtils.isIntentExisting(activity, ActionConstans.ACTION_LOGIN)) {
            Intent intent = new Intent();
            intent.setAction(ActionConstans.ACTION_LOGIN);
            activity.startActivity(intent);
            activity.finish();
        } else {
            Toast.makeText(activity, ActionConstans.ACTION_LOGIN + "is not exist", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * 登录时间过长，维持的Token已经过期
     */
    public void showLoginOverstayedDialog() {
        final Activity act = MyActivityManager.getInstance().getCurrentActivity();
        if (act == null) return;
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isShowLoginOverstayedDialog) return;
                // No dialog without a logged-in user, so an expiry after logout shows nothing.
                if (BaseApp.getInstance().getCurrentUser() == null) return;

                PublicDialog publicDialog = new PublicDialog(act);
                publicDialog.setCancelable(false);
                publicDialog.setTitle(act.getString(R.string.dialog_notice_safe_title));
                publicDialog.setContent(act.getString(R.string.dialog_notice_login_overstayed));
                publicDialog.setLeftButton(act.getString(R.string.dialog_sure));
                publicDialog.setLeftButtonClick(new PublicDialog.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isShowLoginOverstayedDialog = false;
                        logout(MyActivityManager.getInstance().getCurrentActivity());
                    }
                });
                publicDialog.setRightButtonVisible(false);
                publicDialog.showDialog();
                isShowLoginOverstayedDialog = true;
            }
        });
    }
}
