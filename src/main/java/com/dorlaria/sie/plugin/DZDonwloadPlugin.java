/*
 * Queues each hybrid app download in DownloadMgr as an H5APP task. The task targets the temporary
 * hybrid root path and is labelled with the app name, and the history id, server URL, JSON data
 * and force flag pass through unchanged.
 */
package com.dorlaria.sie.plugin;

import com.chinasie.vchatplus.project016.R;
import com.dorlaria.appshop.plugin.DonwloadPlugin;
import com.dorlaria.file.DownloadMgr;
import com.dorlaria.sie.utils.HyBirdFilePathManager;

public class DZDonwloadPlugin extends DonwloadPlugin {

    @Override
    protected void addDownloadTask(long appHisId, String serverUrl, String dataJSon, boolean isForce){
        DownloadMgr.getInstance().addDownloadTask("H5APP", appHisId,
                null, serverUrl, HyBirdFilePathManager.getInstance().getNewHybridrootpathTmp(),dataJSon
                , cordova.getActivity().getString(R.string.app_name),isForce);
    }
}
