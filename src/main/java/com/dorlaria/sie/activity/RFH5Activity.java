package com.dorlaria.sie.activity;

import android.content.Intent;

import com.dorlaria.appshop.H5Activity;
import com.dorlaria.appshop.H5AppConfig;
import com.dorlaria.beans.gen.MpAppHisV;
import com.dorlaria.db.DAOUtils;
import com.dorlaria.file.FilePathConstants;
import com.dorlaria.sie.utils.HyBirdFilePathManager;

import java.io.File;

/**
 * H5应用
 *
 */
public class RFH5Activity extends H5Activity {
    /**
     * srcHisId defaults to appHisId when the intent lacks it. An appHisId of 0 skips loading the
     * app record.
     */
    @Override
    protected void initializeOptions() {
        Intent intent = getIntent();
        appHisId = intent.getLongExtra("appHisId", 0L);
        if (intent.hasExtra("srcHisId")) {
            srcHisId = intent.getLongExtra("srcHisId", appHisId);
        } else {
            srcHisId = appHisId;
        }

        if (appHisId != 0L) {
            app = (MpAppHisV) DAOUtils.getEntity(MpAppHisV.class, appHisId);
            if (app != null) {
                initParamByAppHis();
            }
            if (cfg != null && cfg.indexPage != null) {
                url = cfg.indexPage;
               // HYBRID apps load local files under the hybrid root, then appHisId, then the page.
               // When that file is missing, the upgrade root is used without a second check.
               if ("HYBRID".equalsIgnoreCase(app.appType)) {
                    url = "file://" + FilePathConstants.HYBRIDROOTPATH + appHisId + File.separator + url;
                   if(!new File(url).exists()){
                       //文件不存在，查找升级路径
                       url = "file://" +  HyBirdFilePathManager.getInstance().getNewHybridrootpath() + appHisId + File.separator + cfg.indexPage;
                   }
                }
            } else if ("HYBRID".equalsIgnoreCase(app.appType)) {
                url = "file://" + FilePathConstants.HYBRIDROOTPATH + appHisId + File.separator + "index.html";
               if(!new File(url).exists()){
                   url = "file://" + HyBirdFilePathManager.getInstance().getNewHybridrootpath() + appHisId + File.separator + "index.html";
               }
            }
        }
        // Defaulted so initFromIntent never sees a null config.
        if (cfg == null) {
            cfg = new H5AppConfig();
        }
        initFromIntent();
    }
}
