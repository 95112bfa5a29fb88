/*
 * Installs, checks, launches and uninstalls hybrid mini-apps on top of AppLauncher, keeping their
 * files under paths from HyBirdFilePathManager and their records in the MpAppHisV and
 * MpAppHisVersion tables. A download is written to the per-user tmp folder as "<appHisId>.zip".
 * When it finishes, downloadAppFinish hands that zip to an UnzipThread aimed at the per-user
 * hybrid root. onInstallComplete then replaces the app's rows, deletes the zip and notifies
 * listeners. The MpAppHisVersion row it writes is what makes HyBirdFilePathManager resolve that
 * appHisId to the per-user folders instead of the fixed FilePathConstants ones.
 */
package com.dorlaria.sie.utils;

import android.content.Context;

import com.dorlaria.app.BaseApp;
import com.dorlaria.appshop.AppLauncher;
import com.dorlaria.beans.gen.MpAppHisV;
import com.dorlaria.db.DAOUtils;
import com.dorlaria.db.DBHandlerQueue;
import com.dorlaria.file.DownloadMgr;
import com.dorlaria.request.gen.RequestEntryPoint;
import com.dorlaria.sie.bean.MpAppHisVersion;
import com.dorlaria.utils.FileHandleUtil;
import com.dorlaria.utils.VAppConfigManager;

import java.io.File;
import java.util.Date;

public class DZAppLauncher extends AppLauncher {

    /**
     * An app counts as present only when both the folder named after its appHisId and the
     * "<appHisId>.json" file inside it exist; a folder without the json reports false.
     */
    @Override
    public boolean hybirdAppExists(MpAppHisV app){
        // An appHisId of 0, or one with no MpAppHisVersion row, resolves to the FilePathConstants
        // root rather than the per-user one.
        String findPath = HyBirdFilePathManager.getInstance().getHybridrootpath(app.appHisId)+app.appHisId;
        File finDir = new File(findPath);
        if(!finDir.exists()){
            return false;
        }
        findPath+= File.separator + app.appHisId + ".json";
        File fileXml = new File(findPath);
        if(!fileXml.exists()){
            return false;
        }
        return true;
    }

    @Override
    public void downloadHybirdApp(MpAppHisV newVersion){
        // Always targets the per-user tmp folder with the name "<appHisId>.zip", which is exactly
        // the path downloadAppFinish reads back.
        DownloadMgr.getInstance().addDownloadTask("APP", newVersion.appId, null, newVersion.appUrl, HyBirdFilePathManager.getInstance().getNewHybridrootpathTmp(), newVersion.appHisId + ".zip", newVersion.appName, false);
    }

    /**
     * If the zip is missing, the install fails through onInstallError. Otherwise unzipping runs on
     * its own thread, so this method returns before the app files are in place.
     */
    @Override
    protected void downloadAppFinish(AppInstallTask task){
        //下载小程序完成，解压缩
        String zipFilePath = HyBirdFilePathManager.getInstance().getNewHybridrootpathTmp() + task.newVersion.appHisId + ".zip";
        String targetFilePath = HyBirdFilePathManager.getInstance().getNewHybridrootpath() + task.newVersion.appHisId + File.separator;
        File targetDir = new File(targetFilePath);
        // mkdir creates only the last level; it relies on getNewHybridrootpath having already
        // created the hybrid root via checkDir.
        if(!targetDir.exists()){
            targetDir.mkdir();
        }
        File srcFile = new File(zipFilePath);
        if(!srcFile.exists()){
            onInstallError(task.newVersion.appId);
            return;
        }
        UnzipThread unzipThread = new UnzipThread();
        unzipThread.appId = task.newVersion.appId;
        unzipThread.srcFile = zipFilePath;
        unzipThread.targetDir = targetFilePath;
        unzipThread.start();
    }

    @Override
    protected void onInstallComplete(long installId){
        // Listeners are still called when no task matches installId; they then receive null as the
        // version and the database is left untouched.
        AppInstallTask task = removeInstallTask(installId);
        if (task != null && task.newVersion != null) {
            //安装完成，更新数据库
            DAOUtils.deleteDataSimple(MpAppHisV.class, "APP_ID", task.newVersion.appId);
            DAOUtils.saveEntity(task.newVersion, DBHandlerQueue.OP_CREATE_OR_UPDATE);

            MpAppHisVersion version = new MpAppHisVersion();
            version.appId = task.newVersion.appId;
            version.appHisId = task.newVersion.appHisId;
            version.creationDate = new Date();
            version.lastUpdateDate = new Date();
            DAOUtils.deleteDataSimple(MpAppHisVersion.class, "APP_ID", task.newVersion.appId);
            DAOUtils.saveEntity(version, DBHandlerQueue.OP_CREATE_OR_UPDATE);
            // The zip path is resolved only after the MpAppHisVersion row has been saved, because
            // the folder choice depends on that row.
            deleteZie(task.newVersion);
        }
        if(listeners!=null){
            int size = listeners.size();
            for(int i = 0; i < size; i++){
                listeners.get(i).onInstallComplete(installId, task ==null ? null : task.newVersion);
            }
        }
        // When the red-point setting is on, the to-do list is requested again after every install.
        if(VAppConfigManager.getInstance().isAppUserRedPoint()) {
            BaseApp.sendRequest(RequestEntryPoint.REQ_APPSHOPREQUEST_QUERYSIEAPPTODOLIST, new Object[]{"userId", BaseApp.getCurrentUserId()});
        }
    }

    @Override
    public void callApp(Context context, long appHisId){
        // An unknown appHisId does nothing.
        MpAppHisV app = DAOUtils.getEntity(MpAppHisV.class, appHisId);
        if(app != null){
            callApp(context, app);
        }
    }

    /**
     * Uses the tmp root chosen for this appHisId, so it may point into the fixed FilePathConstants
     * folder; a missing file is skipped.
     */
    public static void deleteZie(MpAppHisV newVersion){
        String zipFilePath = HyBirdFilePathManager.getInstance().getHybridrootpathTmp(newVersion.appHisId) + newVersion.appHisId + ".zip";
        File file = new File(zipFilePath);
        if(!file.exists()) {
            return;
        }
        file.delete();
    }


    /**
     * Removes both the downloaded zip and the unpacked app folder, using the same per-appHisId
     * root choice.
     */
    public static void deleteZieAndFile(MpAppHisV app){
        String zipFilePath = HyBirdFilePathManager.getInstance().getHybridrootpathTmp(app.appHisId) + app.appHisId + ".zip";
        String appDirPath = HyBirdFilePathManager.getInstance().getHybridrootpath(app.appHisId) + app.appHisId;
        File file = new File(zipFilePath);
        if(file.exists()) {
            file.delete();
        }
        FileHandleUtil.delAllFile(appDirPath);
    }

    @Override
    public void uninstallApp(MpAppHisV app){
        // The order is: files first, then any pending install is cancelled, then the rows are
        // deleted. For PUBLICNO apps with isDefault "Y", only installStatus on the passed object
        // is changed and the MpAppHisV rows are kept. The server request below is sent even when
        // the row deletion fails.
        if(app == null){
            return;
        }

        deleteZieAndFile(app);
        if(hasInstallTask(app.appId)){
            onInstallCancel(app.appId);
        }
        try {
            DAOUtils.deleteDataSimple(MpAppHisV.class, "app_id", app.appId);
            DAOUtils.deleteDataSimple(MpAppHisVersion.class, "APP_ID", app.appId);
            if (!"PUBLICNO".equalsIgnoreCase(app.appType)) {
                // For non-PUBLICNO apps, this also removes rows whose source is this app
                // (source_code "APP", source_id equal to appId).
                DAOUtils.deleteDataSimple(MpAppHisV.class, "source_code", "APP", "source_id", app.appId + "");
            } else {
                if ("Y".equals(app.isDefault)) {
                    app.installStatus = "Y";
                } else {
                    DAOUtils.deleteDataSimple(MpAppHisV.class, "app_type", "PUBLICNO", "app_id", app.appId + "");
                }
            }
            onDeleteComplete(app.appId);
        }catch(Exception e){
            e.printStackTrace();
            onDeleteError(app.appId);
        }
        if (!"PUBLICNO".equalsIgnoreCase(app.appType)) {
            BaseApp.sendRequest(RequestEntryPoint.REQ_APPSHOPREQUEST_UNINSTALLAPP, new Object[]{"userId", BaseApp.getCurrentUserId(), "appHisId", app.appHisId});
        } else {
            BaseApp.sendRequest(RequestEntryPoint.REQ_APPSHOPREQUEST_UNSUBSCRIBESVR, new Object[]{"userId", BaseApp.getCurrentUserId(), "serivceId", app.appId});
            afterUnFollow(app, app.appId);
        }
    }

}
