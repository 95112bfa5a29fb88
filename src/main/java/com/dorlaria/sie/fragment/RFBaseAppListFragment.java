/*
 * Recovers hybrid apps whose offline files are missing. On an H5 error event, delivered on the
 * main thread, it shows a toast and has appMgr reinstall the app history entry.
 */
package com.dorlaria.sie.fragment;

import android.widget.Toast;

import com.chinasie.vchatplus.project016.R;
import com.dorlaria.beans.H5ErrorBean;
import com.dorlaria.beans.gen.MpAppHisV;
import com.dorlaria.sie.utils.DZBaseSetupAppListFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RFBaseAppListFragment extends DZBaseSetupAppListFragment {

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onH5ErrorEvent(H5ErrorBean event) {
        if (event != null) {
            long appHisId = event.appHisId;
            // Only a description equal to net::ERR_FILE_NOT_FOUND, ignoring case, starts recovery;
            // other errors are ignored.
            String des = event.description;
            /**解决appshop离线包损坏或者丢失重新下载**/
            if (des.equalsIgnoreCase("net::ERR_FILE_NOT_FOUND")) {//检测到应用文件不存在
                Toast.makeText(getContext(), R.string.app_file_not_exits, Toast.LENGTH_SHORT).show();
                // The record is looked up by the history id in the event, and if none is found
                // nothing is reinstalled.
                MpAppHisV mpAppHisV = appMgr.getAppByHisId(appHisId);
                if (mpAppHisV != null) {
                    appMgr.installApp(mpAppHisV);
                }
            }
        }
    }

}
