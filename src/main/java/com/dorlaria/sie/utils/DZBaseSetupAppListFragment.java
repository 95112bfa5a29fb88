/*
 * Handles a tap on an app in the setup list. Unknown apps are ignored, apps with allowExecute "N"
 * get a no-access tip, apps whose appHisId differs from a non-zero lastHisId get an upgrade tip,
 * and the rest are launched.
 */
package com.dorlaria.sie.utils;

import com.dorlaria.appshop.AppLauncher;
import com.dorlaria.appshop.BaseSetupAppListFragment;
import com.dorlaria.beans.gen.MpAppHisV;

import java.io.File;

public class DZBaseSetupAppListFragment extends BaseSetupAppListFragment {

    @Override
    public void onExecuteApp(long appHisId) {
        MpAppHisV app = appMgr.getAppByHisId(appHisId);
        if(app==null){
            return;
        }
        if("N".equalsIgnoreCase(app.allowExecute)){
            currentAppHisId = app.appHisId;
            tipNoAccessGrant();
        }else if(app.appHisId != app.lastHisId && app.lastHisId != 0){
            currentAppHisId = app.appHisId;
            tipAppUpgrade();
        }else{
            AppLauncher.getInstance().callApp(getActivity(), app);
        }
        // The leftover zip is deleted in all three branches, whichever one was taken.
        deleteZie(app);
    }

    public static void deleteZie(MpAppHisV newVersion){
        String zipFilePath = HyBirdFilePathManager.getInstance().getHybridrootpathTmp(newVersion.appHisId) + newVersion.appHisId + ".zip";
        File file = new File(zipFilePath);
        if(!file.exists()) {
            return;
        }
        file.delete();
    }


}
