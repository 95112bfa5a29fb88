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
            app = DAOUtils.getEntity(MpAppHisV.class, appHisId);
            if (app != null) {
                initParamByAppHis();
            }
        }
        // Defaulted so initFromIntent never sees a null config.
        if (cfg == null) {
            cfg = new H5AppConfig();
        }
        // Extras first, so an indexPage extra (ActivityPlugin.openApp) picks the page.
        initFromIntent();
        if (url == null && app != null) {
            if ("HYBRID".equalsIgnoreCase(app.appType)) {
                // HYBRID apps load local files: the page under the old hybrid root when it is
                // there, else under the per-user root the customer app installs into.
                String page = appHisId + File.separator + (cfg.indexPage != null ? cfg.indexPage : "index.html");
                String path = FilePathConstants.HYBRIDROOTPATH + page;
                if (!new File(path).exists()) {
                    //文件不存在，查找升级路径
                    path = HyBirdFilePathManager.getInstance().getNewHybridrootpath() + page;
                }
                url = "file://" + path;
            } else if (cfg.indexPage != null) {
                url = cfg.indexPage;
            }
        }
    }
}
