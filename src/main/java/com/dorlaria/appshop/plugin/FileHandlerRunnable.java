/*
 * Uploads a list of local files one at a time as multipart posts to UrlConstants.MP_UPLOAD_URL.
 * Each request's callback records an UploadResult and calls doUpload again until the list is
 * empty, and then the collected results go to the page as a JSON array. The caller must fill the
 * public fields before run: cordova, callbackContext, a mutable filePath list that gets consumed,
 * params, and webView when callProgress names a page function. Progress is summed across all files
 * against the total size measured in run. It is shown either in the H5Activity dialog or by
 * calling the named page function.
 */
package com.dorlaria.appshop.plugin;

import com.google.gson.Gson;
import com.dorlaria.LogToFileUtils;
import com.dorlaria.R;
import com.dorlaria.appshop.H5Activity;
import com.dorlaria.okhttp.OkHttpUtils;
import com.dorlaria.okhttp.builder.PostFormBuilder;
import com.dorlaria.okhttp.callback.StringCallback;
import com.dorlaria.request.UrlConstants;
import com.dorlaria.utils.StringUtils;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;

public class FileHandlerRunnable implements Runnable {

    public CordovaInterface cordova;
    public CordovaWebView webView;
    public CallbackContext callbackContext;
    public String callProgress;
    /**
     * Serves as the work queue: doUpload removes entries from the front, and an empty or null list
     * means the batch is done.
     */
    public List<String> filePath;
    /**
     * Created on the first finished file; both successful and failed files are added, in upload
     * order.
     */
    public ArrayList<UploadResult> uploaded;
    public Map<String, String> params;

    @Override
    public void run() {
        // Only files that exist at this point count toward the total, so missing files do not
        // stretch the percentage.
        uploadTotelSize = 0;
        uploadCurrentSize = 0;
        if (filePath != null && filePath.size() > 0) {
            for (String file : filePath) {
                File f = new File(file);
                if (f.exists()) {
                    uploadTotelSize += f.length();
                }
            }
        }
        // The native dialog is used only when no page progress function was given.
        if (StringUtils.isNullOrEmpty(callProgress)) {
            H5Activity app = (H5Activity) cordova.getActivity();
            app.showDownloadDlg();
        }
        doUpload();
    }

    /**
     * One record per attempted file; Gson turns these field names into the keys of the JSON sent
     * to the page. serverPath comes from the response's "fileURL", and exception holds the error
     * message on failure.
     */
    protected class UploadResult {
        String filePath;
        String fileName;
        String fileId;
        String serverPath;
        String exception;
    }

    /**
     * Last whole percentage reported. A new report is made only once the computed value is at
     * least one point higher.
     */
    protected int lastSyncProgress = 0;
    protected long uploadTotelSize = 0;
    /**
     * uploadCurrentSize is the number of bytes counted across all files so far, and
     * uploadCurrentFileSize is how much of the current file is already in it. Keeping both lets
     * each progress event add only the new bytes.
     */
    protected long uploadCurrentSize = 0;
    protected UploadResult currentFile;
    protected long uploadCurrentFileSize=0;

    /**
     * Drops the activity, callback and lists after the final report so the finished runnable holds
     * no references to them.
     */
    private void free() {
        cordova = null;
        callbackContext = null;
        callback = null;
        if (filePath != null) {
            filePath.clear();
        }
        filePath = null;
        if (uploaded != null) {
            uploaded.clear();
        }
        uploaded = null;
    }

    private void doUpload(){
    	if (filePath != null && filePath.size() > 0) {
            // Removing the head both picks the next file and shrinks the queue toward the
            // finishing branch.
            String path = filePath.remove(0);
            File file = new File(path);
            currentFile = new UploadResult();
            currentFile.filePath = path;
            currentFile.fileName = file.getName();
            // The id is "F", the current millis, "_", and the number of files finished before this
            // one; the third file gets a suffix of "_2".
            currentFile.fileId = "F" + System.currentTimeMillis() + "_" + (uploaded == null ? 0 : uploaded.size());

            PostFormBuilder builder = OkHttpUtils.post().addFile("fileInfo", file.getName(), file);
            // The file goes in multipart field "fileInfo" with params as form fields. Results
            // arrive through callback, which calls back into doUpload.
            builder.url(UrlConstants.MP_UPLOAD_URL).params(params).headers(null).build().execute(callback);
        } else {
            // Reached when the queue is empty, including when no files were given at all.
            if(StringUtils.isNullOrEmpty(callProgress)){
                ((H5Activity)cordova.getActivity()).dissmisDownloadDlg();
            }
            try {
                Gson gson = new Gson();
                // If no file was ever attempted, uploaded is null. Gson then yields "null", which
                // JSONArray rejects, so the catch below reports upload_fail.
                JSONArray objs = new JSONArray(gson.toJson(uploaded));
                PluginResult result = new PluginResult(PluginResult.Status.OK, objs);
                callbackContext.sendPluginResult(result);
                LogToFileUtils.write("doUpload.try:"+objs);
                callbackContext.success(objs);
            } catch (Exception e) {
                e.printStackTrace();
                PluginResult result = new PluginResult(PluginResult.Status.ERROR, cordova.getActivity().getString(R.string.upload_fail));
                callbackContext.sendPluginResult(result);
                callbackContext.error(cordova.getActivity().getString(R.string.upload_fail));
                LogToFileUtils.write("doUpload.try.catch:"+result);
            }
            free();
        }
    }
    /**
     * Each outcome, success or failure, adds currentFile to uploaded and starts the next file, so
     * one failure does not stop the batch.
     */
    StringCallback callback = new StringCallback() {
        @Override
        public void onError(Call call, Exception e, int id) {
            currentFile.exception = e.getMessage();
            LogToFileUtils.write("callback.onError1:"+e.getMessage());
            LogToFileUtils.write("callback.onError2:"+e.getLocalizedMessage());
            LogToFileUtils.write("callback.onError3:"+getStackTraceInfo(e));
            if (uploaded == null) {
                uploaded = new ArrayList<UploadResult>();
            }
            // Adds the part of this file not yet counted by progress events, so the overall total
            // still reaches the file's full size. A 1000-byte file with 600 bytes reported adds
            // 400.
            uploadCurrentSize+=new File(currentFile.filePath).length()-uploadCurrentFileSize;
            uploaded.add(currentFile);
            doUpload();
        }

        @Override
        public void onResponse(String response, int id) {
            try {
                // The response must be a JSON array whose first object has "fileURL". Any parse
                // failure or missing key is routed to onError, and the file is recorded as failed.
                JSONArray objs = new JSONArray(response);
                JSONObject obj = objs.getJSONObject(0);

                String serverPath = obj.getString("fileURL");
                currentFile.serverPath = serverPath;
                if (uploaded == null) {
                    uploaded = new ArrayList<UploadResult>();
                }
                uploadCurrentSize+=new File(currentFile.filePath).length()-uploadCurrentFileSize;
                uploaded.add(currentFile);
                doUpload();
            } catch (Exception e) {
                e.printStackTrace();
                onError(null, e, id);
            }
        }

        @Override
        public void onBefore(Request request, int id) {
            // Reset before each request so the first progress event of the new file counts from
            // zero.
            uploadCurrentFileSize=0;
            super.onBefore(request, id);
        }


        @Override
        public void onAfter(int id) {
            super.onAfter(id);
        }

        @Override
        public void inProgress(float progress, long total, int id, long currentSize) {
            // currentSize is cumulative for the current file, so only the difference is added.
            // Reports of 300 and then 700 add 300 and then 400.
            uploadCurrentSize+=(currentSize-uploadCurrentFileSize);
            uploadCurrentFileSize=currentSize;
            // Percentage of the batch sent, or 0 when the total is 0. For example, 450 of 1800
            // bytes gives 25.
            int lastCaluProgress = uploadTotelSize > 0 ? (int) ((uploadCurrentSize * 100) / uploadTotelSize) : 0;
            if (lastCaluProgress - lastSyncProgress >= 1) {
                lastSyncProgress = lastCaluProgress;
                if (StringUtils.isNullOrEmpty(callProgress)) {
                    H5Activity app = (H5Activity) cordova.getActivity();
                    app.refreshDownloadProgress(lastSyncProgress);
                } else if (isCallableName(callProgress)) {
                    webView.loadUrl("javascript:" + callProgress + "('" + lastSyncProgress + "')");
                }
            }
            super.inProgress(progress, total, id, currentSize);
        }
    };

    /**
     * Accepts only dot-separated segments that are each a non-empty Java identifier. The -1 limit
     * keeps trailing empty segments, so "a." and "a..b" are rejected, as are identifier-ignorable
     * characters.
     */
    private static boolean isCallableName(String name) {
        for (String part : name.split("\\.", -1)) {
            if (part.length() == 0 || !Character.isJavaIdentifierStart(part.charAt(0))) {
                return false;
            }
            for (int i = 1; i < part.length(); i++) {
                char c = part.charAt(i);
                if (!Character.isJavaIdentifierPart(c) || Character.isIdentifierIgnorable(c)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns the full printed stack trace, or the fixed default text if printing it fails.
     */
    public String getStackTraceInfo(Exception e)
    {
        StringWriter stringWriter = null;
        PrintWriter printWriter = null;
        String stackTraceInfo = "发生错误";
        try
        {
            stringWriter = new StringWriter();
            printWriter = new PrintWriter(stringWriter);
            e.printStackTrace(printWriter);
            printWriter.flush();
            stringWriter.flush();
            stackTraceInfo = stringWriter.toString();
        }
        catch (Exception e2)
        {
        }
        finally
        {
            try {
                if (stringWriter != null)
                    stringWriter.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            if (printWriter != null)
                printWriter.close();
        }
        return stackTraceInfo;
    }
}
