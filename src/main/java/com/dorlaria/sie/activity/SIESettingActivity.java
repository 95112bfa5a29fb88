/*
 * Setting screen variant with its own layout. Logout goes through LoginUtil and closes the screen.
 * Exit posts a LogoutEvent on the default EventBus, finishes, then kills the app process. The
 * version check registers a Pgyer update listener that either offers a download dialog or shows an
 * up-to-date toast.
 */
package com.dorlaria.sie.activity;

import android.view.View;

import com.chinasie.vchatplus.project016.R;
import com.pgyersdk.javabean.AppBean;
import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.UpdateManagerListener;
import com.dorlaria.app.BaseApp;
import com.dorlaria.chat.bean.LogoutEvent;
import com.dorlaria.mine.SettingActivity;
import com.dorlaria.sie.utils.LoginUtil;
import com.dorlaria.widget.PublicDialog;

import org.greenrobot.eventbus.EventBus;

public class SIESettingActivity extends SettingActivity{

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_setting_brarania);
    }

    @Override
    protected void logout() {
        // LoginUtil.logout runs first, while the activity is still alive, and only then is the
        // screen finished.
        LoginUtil.logout(this);
        finish();
    }

    @Override
    protected void exit(){
        LogoutEvent event = new LogoutEvent();
        // The event is posted before finish and the process kill, so subscribers get a chance to
        // react before the process ends; work still pending after the kill does not run.
        EventBus.getDefault().post(event);
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    protected void onCheckNewVersionClick() {
        // The listener answers either with a result string, parsed into an AppBean for its version
        // name and download URL, or with a no-update callback.
        PgyUpdateManager.register(this, new UpdateManagerListener() {
            @Override
            public void onUpdateAvailable(String result) {
                final AppBean appBean = getAppBeanFromString(result);
                PublicDialog publicDialog = new PublicDialog(SIESettingActivity.this);
                publicDialog.setTitle(R.string.dialog_upgrade_title);
                publicDialog.setContent(getString(R.string.dialog_upgrade_content, appBean.getVersionName()));
                publicDialog.setLeftButton(BaseApp.getInstance().getApplicationInstance().getString(R.string.dialog_sure));
                publicDialog.setLeftButtonClick(new PublicDialog.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The download is started with this activity as context; the right
                        // button's listener does nothing of its own.
                        UpdateManagerListener.startDownloadTask(
                                SIESettingActivity.this,appBean.getDownloadURL());

                    }
                });
                publicDialog.setRightButton(BaseApp.getInstance().getApplicationInstance().getString(R.string.dialog_cancel));
                publicDialog.setRightButtonClick(new PublicDialog.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                publicDialog.showDialog();
            }

            @Override
            public void onNoUpdateAvailable() {
                toast(getString(R.string.toast_upgrade_lastest_current));
            }
        });
    }
}
