/*
 * Treats a hybrid app as present only when two things exist: a folder named by the hybrid root
 * path plus the history id, and a JSON file named after the id inside it. For example, id 42 needs
 * <root>42 and <root>42/42.json.
 */
package com.dorlaria.sie.plugin;

import com.dorlaria.appshop.plugin.ActivityPlugin;
import com.dorlaria.beans.gen.MpAppHisV;
import com.dorlaria.sie.utils.HyBirdFilePathManager;

import java.io.File;

public class DZActivityPlugin extends ActivityPlugin {


    @Override
    protected boolean hybirdAppExists(MpAppHisV app) {
        HyBirdFilePathManager filePathManager = HyBirdFilePathManager.getInstance();
        String path = filePathManager.getHybridrootpath(app.appHisId) + app.appHisId;
        File file = new File(path);
        boolean exist = file.exists();
        if (!exist)
            return false;
        String jsonPath = path + File.separator + app.appHisId + ".json";
        file = new File(jsonPath);
        exist = file.exists();
        return exist;
    }
}
