/*
 * Bridges page actions from a Cordova web view to native file handling: downloading an http(s) URL
 * through DownloadMgr, showing a list of image URLs in WebGalleryActivity, and opening a local or
 * network file. execute picks the branch from the action string and stores the call's
 * CallbackContext in a field, and the helper methods report results or errors through that field.
 * A download registers one time-based task id with the hosting H5Activity and with DownloadMgr,
 * records it in downloadSources, and returns the id and generated file name to the page at once
 * rather than when the download finishes.
 */
package com.dorlaria.appshop.plugin;

import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dorlaria.R;
import com.dorlaria.activity.DownloadActivity;
import com.dorlaria.app.BaseApp;
import com.dorlaria.appshop.H5Activity;
import com.dorlaria.appshop.WebGalleryActivity;
import com.dorlaria.appshop.WebImageBean;
import com.dorlaria.db.ClientIdGen;
import com.dorlaria.file.DownloadMgr;
import com.dorlaria.file.FilePathConstants;
import com.dorlaria.utils.StringUtils;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DonwloadPlugin extends CordovaPlugin {

    /**
     * Action names the page sends. "downFile" is compared case-sensitively while "openFileOther"
     * and "openFile" ignore case; both download names lead to the same download branch.
     */
    public final static String PLUGIN_ACTION_DOWNLOAD                 = "downFile";
    public final static String PLUGIN_ACTION_DOWNLOAD_OTHER           = "openFileOther";
    public final static String PLUGIN_ACTION_OPEN_FILE                = "openFile";
    public final static String PLUGIN_ACTION_BRWOSE_IMAGES            = "showImg";
    
    /**
     * Replaced on every execute call, so helper methods always answer the most recent call.
     */
    protected CallbackContext callbackContext = null;
    
    /**
     * Reset to null at the start of every execute; it holds the optional page callback name given
     * with a download.
     */
    String callProgress;

    /**
     * Created lazily on the first execute and never cleared here; it gains one task id per started
     * download.
     */
    List<Long> downloadSources;

    /**
     * Returns false only when a JSONException escapes, such as an empty args array or a non-string
     * "filePath". Unknown actions and requests missing "filePath" still return true and send no
     * callback.
     */
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) {
        try {
            callProgress = null;
            if (downloadSources == null) {
                downloadSources = new ArrayList<Long>();
            }
            this.callbackContext = callbackContext;
            //根据H5的代码，注册代码
            if (action.equals(PLUGIN_ACTION_DOWNLOAD) || action.equalsIgnoreCase(PLUGIN_ACTION_DOWNLOAD_OTHER)) {
                // getJSONObject(0) throws on an empty args array, which makes execute return
                // false.
                JSONObject fileInfo = args.getJSONObject(0);
                if (fileInfo != null && fileInfo.has("filePath")) {
                    String filePath = fileInfo.getString("filePath");
                    if (fileInfo.has("callProgress")) {
                        callProgress = fileInfo.getString("callProgress");
                    }
                    downloadFile(filePath, callProgress);
                }
            } else if (action.equals(PLUGIN_ACTION_BRWOSE_IMAGES)) {
                this.browseImages(args.getJSONArray(0));
            } else if (action.equalsIgnoreCase(PLUGIN_ACTION_OPEN_FILE) && args.length() >= 1) {
            	
            	JSONObject fileInfo = args.getJSONObject(0);
            	if(fileInfo!=null){
            		// Missing keys become empty strings, and present values are trimmed before the
            		// length check.
            		String filePath= fileInfo.has("filePath")?fileInfo.getString("filePath").trim():"";
            		String fileName= fileInfo.has("fileName")?fileInfo.getString("fileName").trim():"";
            		// Paths of two characters or fewer after trimming are ignored without any
            		// callback; for example "a/" is skipped.
            		if (filePath.length() > 2) {
                        openFile(filePath,fileName);
                    }
            	}
                
            }
        } catch (JSONException e) {
            return false;
        }
        return true;
    }

    /**
     * Keeps each non-blank entry, trimmed, as a WebImageBean. For example ["  a.png ", ""] yields
     * one bean with url "a.png". If none remain, no activity is started.
     */
    private void browseImages(JSONArray imags) throws JSONException {
        if (imags != null && imags.length() > 0) {
            List<WebImageBean> images = new ArrayList<WebImageBean>();
            for (int i = 0; i < imags.length(); i++) {
                String url = imags.getString(i);
                if (url != null && url.trim().length() > 0) {
                    WebImageBean img = new WebImageBean();
                    img.url = url.trim();
                    images.add(img);
                }
            }
            if (images.size() > 0) {
                Intent intent = new Intent();
                Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
                // The gallery receives the list as one JSON string in the "images" extra.
                intent.putExtra("images", gson.toJson(images));
                intent.setClass(cordova.getActivity(), WebGalleryActivity.class);
                cordova.getActivity().startActivity(intent);
            }
        }
    }

    /**
     * Reports a localized "bad URL" message to the current callback, both as an ERROR result and
     * through error().
     */
    private void handleErrorUrl(){
        String msg = cordova.getActivity().getString(R.string.download_url_error);
        PluginResult result = new PluginResult(PluginResult.Status.ERROR, msg);
        callbackContext.sendPluginResult(result);
        callbackContext.error(msg);
    }

    /**
     * Rejects non-http URLs, derives a file extension from the URL path, then starts a download
     * under a generated name and answers with {downloadTaskId, filePath}.
     */
    protected void downloadFile(String url, String callProgress) throws JSONException {
        URL urlObj = null;
        try {
            urlObj = new URL(url);
            String protocol = urlObj.getProtocol();
            // This is a substring test, so "http" and "https" both pass while "ftp" or "file" are
            // rejected.
            if(protocol.indexOf("http")<0){
                handleErrorUrl();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            handleErrorUrl();
            return;
        }
        String extend = "";
        String urlPath = urlObj.getPath();
        // The extension is taken only when the last dot comes after the last slash. "/docs/a.pdf"
        // gives ".pdf", while "/v1.2/file" gives "" because its dot lies in a directory name.
        // getPath excludes the query, so "?x=a.b" does not count.
        int index = urlPath.lastIndexOf(".");
        if (index >= 0 && index > urlPath.lastIndexOf("/")) {
            extend = "." + urlPath.substring(index + 1);
        }
        // The current time in milliseconds is the task id shared by the activity registration,
        // DownloadMgr, the reply and downloadSources.
        long id = System.currentTimeMillis();
        String fileLoacalName = ClientIdGen.genIdByUserAndPrefix(BaseApp.getCurrentUserId());
        ((H5Activity)this.cordova.getActivity()).addDownloadTask(id, callProgress);
        // The hosting activity must be an H5Activity; otherwise the cast on the preceding line
        // throws ClassCastException.
        this.addDownloadTask(id, url, fileLoacalName + extend, true);
        JSONObject data = new JSONObject();
        data.put("downloadTaskId", id);
        // This is the generated name plus extension, exactly as passed to addDownloadTask as
        // toPath.
        data.put("filePath", fileLoacalName + extend);
        downloadSources.add(id);
        PluginResult result = new PluginResult(PluginResult.Status.OK, data);
        callbackContext.sendPluginResult(result);
        callbackContext.success(data);
    }

    /**
     * Any path containing "http" counts as network and is handed to DownloadActivity through the
     * "path" extra. A local path must exist, or a localized "file not exists" error is sent.
     */
    protected void openFile(String path) {
        String pathType = path.indexOf("http") >= 0 ? "network" : "local";
        if("local".equalsIgnoreCase(pathType)){
            File file = new File(path);
            boolean exists = file.exists();
            if (!exists) {
                String msg = cordova.getActivity().getString(R.string.file_not_exists);
                PluginResult result = new PluginResult(PluginResult.Status.ERROR, msg);
                callbackContext.sendPluginResult(result);
                callbackContext.error(msg);
                return;
            }
            DownloadActivity.openFile(cordova.getActivity(), path);
            return;
        }
        Intent intent = new Intent();
        intent.setClass(cordova.getActivity(), DownloadActivity.class);
        intent.putExtra("path", path);
        cordova.getActivity().startActivity(intent);
    }
    
    /**
     * Same routing as the single-argument version, but a non-empty fileName is added as the
     * "file_name" extra. It is added only for network paths; local files ignore fileName.
     */
    protected void openFile(String path,String fileName) {
        String pathType = path.indexOf("http") >= 0 ? "network" : "local";
        if("local".equalsIgnoreCase(pathType)){
            File file = new File(path);
            boolean exists = file.exists();
            if (!exists) {
                String msg = cordova.getActivity().getString(R.string.file_not_exists);
                PluginResult result = new PluginResult(PluginResult.Status.ERROR, msg);
                callbackContext.sendPluginResult(result);
                callbackContext.error(msg);
                return;
            }
            DownloadActivity.openFile(cordova.getActivity(), path);
            return;
        }
        Intent intent = new Intent();
        intent.setClass(cordova.getActivity(), DownloadActivity.class);
        intent.putExtra("path", path);
        if(!StringUtils.isNullOrEmpty(fileName)){
        	intent.putExtra("file_name", fileName);
        }
        cordova.getActivity().startActivity(intent);
    }

    /**
     * Queues the download with DownloadMgr under the "H5APP" tag, staging in
     * FilePathConstants.HYBRIDROOTPATH_TMP and passing the app name string and the autoRename flag
     * through.
     */
    protected void addDownloadTask(long taskId, String url, String toPath, boolean autoRename) {
        DownloadMgr.getInstance().addDownloadTask("H5APP", taskId, null, url, FilePathConstants.HYBRIDROOTPATH_TMP, toPath, cordova.getActivity().getString(R.string.app_name), autoRename);
    }

}
