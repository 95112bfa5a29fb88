/*
 * Uploads a single local file as a multipart POST to UrlConstants.MP_UPLOAD_URL and reports each
 * outcome through the parent's saveFileStatus and notifyFileStatusChange, plus an optional
 * listener. run() checks the network, then the record, then the local file. It clears the record's
 * outcome fields and sends the file with the stored vexpire and vsessionid values attached both as
 * form fields and as headers. SimpleFileUploadCallback then turns the server's JSON array into
 * COMPLETE or ERROR on the same record the runnable holds.
 */
package com.dorlaria.file;

import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpPhysicalFiles;
import com.dorlaria.okhttp.OkHttpUtils;
import com.dorlaria.okhttp.builder.PostFormBuilder;
import com.dorlaria.okhttp.callback.StringCallback;
import com.dorlaria.request.UrlConstants;
import com.dorlaria.utils.SharedPreferencesUtils;
import com.dorlaria.utils.StringUtils;

import java.io.File;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 文件上传Runnable(WEBSERVICE接口)
 */
public class SimpleFileUploadRunable extends AbstractUploadFastDnsRunnable {
	/**
	 * 请参照SimpleFileUploadRunable实现
	 * */
    public interface SimpleFileUploadListener{

        /**
         * 进度回调
         * @param progress
         */
        public void inProgress(float progress, String clientId);

        /**
         * 上传失败回调
         *
         * @param e 错误
         */
        public void onError(Exception e, String clientId);

        /**
         * 上传成功回调
         *
         * @param file 上传成功的文件对象
         */
        public void onSuccess(MpPhysicalFiles file);

        /**
         * 上传开始回调
         * @param request
         */
        public void onBefore(Request request);

        /**
         * Forwarded from the callback's onAfter.
         */
        public void onAfter();
    }

    /**
     * Optional, and checked for null at each use; the callback here forwards only onBefore,
     * onAfter and inProgress, and success or failure reach callers through the status broadcasts.
     */
    private SimpleFileUploadListener listener;

    public SimpleFileUploadListener getFileUploadListener() {
        return listener;
    }

    public void setFileUploadListener(SimpleFileUploadListener mListener) {
        this.listener = mListener;
    }

	/**
	 * The record is kept in the parent's file field, which run() and the callback read and update.
	 */
	public SimpleFileUploadRunable(MpPhysicalFiles file){
		this.file = file;
	}

	@Override
    public void run() {
        // Checked first: with no network the run ends as ERROR before the record or the local file
        // is looked at.
        if(!assertNetwork()){
            notifyFileStatusChange("com.sie.mp.file.upload.exception", BaseApp.getInstance().getApplicationInstance().getString(R.string.simplefileuploadrunnabe_upload_error_not_network));
            saveFileStatus("ERROR", BaseApp.getInstance().getApplicationInstance().getString(R.string.simplefileuploadrunnabe_upload_error), 0L);
            return;
        }

		// A null record ends the run with no status saved and no broadcast.
		if(this.file == null){
			return ;
		}
		// A missing path and a missing file end the same way: uploadStatus ERROR on the record, a
		// saved ERROR and an exception broadcast.
		if(StringUtils.isNullOrEmpty(this.file.localPath)){
			this.file.uploadStatus = "ERROR";
			saveFileStatus("ERROR", BaseApp.getInstance().getApplicationInstance().getString(R.string.simplefileuploadrunnabe_upload_error), 0L);
            notifyFileStatusChange("com.sie.mp.file.upload.exception", BaseApp.getInstance().getApplicationInstance().getString(R.string.simplefileuploadrunnabe_upload_error));
			return ;
		}
		File f = new File(this.file.localPath);
		if(!f.exists()){
            this.file.uploadStatus = "ERROR";
            saveFileStatus("ERROR", BaseApp.getInstance().getApplicationInstance().getString(R.string.simplefileuploadrunnabe_upload_error), 0L);
            notifyFileStatusChange("com.sie.mp.file.upload.exception", BaseApp.getInstance().getApplicationInstance().getString(R.string.simplefileuploadrunnabe_upload_error));
            return ;
		}
		this.file.setExceptionStatus("NONE");//表示没有异常
		// Clears the outcome fields of any earlier attempt, so a retried record starts as not
		// complete.
		this.file.completeDate = null;
		this.file.isComplete = "N";
		// Session values come from shared preferences and default to empty; each is sent only when
		// non-empty, once as a form field and again as a header below.
		String vexipre = SharedPreferencesUtils.getString("vexpire", "");
		String vsessionId = SharedPreferencesUtils.getString("vsessionid", "");
		Map<String, String> params = new HashMap<String, String>();
		if(!StringUtils.isNullOrEmpty(vexipre)){
		    params.put("vexpire", vexipre);
        }
        if(!StringUtils.isNullOrEmpty(vsessionId)){
            params.put("vsessionid", vsessionId);
        }

        SimpleFileUploadCallback callback = new SimpleFileUploadCallback();
        File fileToUpload = new File(this.file.localPath);
        int fileSize = (int)fileToUpload.length();
        try {
            PostFormBuilder builder = OkHttpUtils.post().addFile("mFile", fileToUpload.getName(), fileToUpload);
            // The file name in Content-Disposition is URL-encoded as UTF-8, e.g. a space becomes
            // "+".
            builder.addHeader("Content-Length", Integer.toString(fileSize)).addHeader("Content-Disposition",
                    "attachment; filename=" + URLEncoder.encode(fileToUpload.getName(), "UTF-8"));
            if(!StringUtils.isNullOrEmpty(vexipre)){
                builder.addHeader("vexpire", vexipre);
            }
            if(!StringUtils.isNullOrEmpty(vsessionId)){
                builder.addHeader("vsessionid", vsessionId);
            }
            // The connect timeout is 60000 ms (60 s); any exception while building, including the
            // checked UnsupportedEncodingException from URLEncoder, is caught below and saved as
            // ERROR.
            builder.url(UrlConstants.MP_UPLOAD_URL).build().connTimeOut(60000L).execute(callback);
        }catch (Exception e){
            e.printStackTrace();
            saveFileStatus("ERROR", BaseApp.getInstance().getApplicationInstance().getString(R.string.simplefileuploadrunnabe_upload_error), 0L);
            notifyFileStatusChange("com.sie.mp.file.upload.exception", BaseApp.getInstance().getApplicationInstance().getString(R.string.simplefileuploadrunnabe_upload_error));
        }
	}

	public class SimpleFileUploadCallback extends StringCallback {

		@Override
        public void onError(Call call, Exception e, int code) {
            // A failed request sets both the record's uploadStatus and the saved status to ERROR.
            file.uploadStatus = "ERROR";
            saveFileStatus("ERROR", BaseApp.getInstance().getApplicationInstance().getString(R.string.simplefileuploadrunnabe_upload_error), 0L);
            notifyFileStatusChange("com.sie.mp.file.upload.exception", BaseApp.getInstance().getApplicationInstance().getString(R.string.simplefileuploadrunnabe_upload_error));
		}

		@Override
        public void onResponse(String response, int code) {
//			{
//			    "fileId":1001,
//			    "elapsedTime":19,
//			    "fileURL":"203.0.113.10:7280/mp/files/download_file.do?fileName=b98aad7c-1a6e-4bcc-9f4d-237f1d378c70",
//			    "fileSize":735,
//			    "fileName":"b98aad7c-1a6e-4bcc-9f4d-237f1d378c70",
//			    "fileType":"b98aad7c-1a6e-4bcc-9f4d-237f1d378c70.c"
				//}
		    try {
                // Expects a JSON array and reads fileURL and fileId from its first element. An empty
                // array or a missing fileURL throws and ends in ERROR.
                JSONArray resp = new JSONArray(response);
                file.uploadStatus = "COMPLETE";
        		file.isComplete = "Y";
        		file.webPath = resp.getJSONObject(0).getString("fileURL");
        		// optLong gives 0 when fileId is absent or cannot be read as a number, so fileURL
        		// is the only required field.
        		file.fileId = resp.getJSONObject(0).optLong("fileId");
        		// An empty fileURL string counts as a failure and is saved as ERROR.
        		if(!StringUtils.isNullOrEmpty(file.webPath))
        		{
        			saveFileStatus("COMPLETE", BaseApp.getInstance().getApplicationInstance().getString(R.string.simplefileuploadrunnabe_upload_success), 0L);
        			notifyFileStatusChange("com.sie.mp.file.upload.complete", BaseApp.getInstance().getApplicationInstance().getString(R.string.simplefileuploadrunnabe_upload_complete));

        		}else{
        			saveFileStatus("ERROR", BaseApp.getInstance().getApplicationInstance().getString(R.string.simplefileuploadrunnabe_upload_error), 0L);
        			notifyFileStatusChange("com.sie.mp.file.upload.exception", BaseApp.getInstance().getApplicationInstance().getString(R.string.simplefileuploadrunnabe_upload_error));

        		}
            } catch (JSONException e) {
                saveFileStatus("ERROR", BaseApp.getInstance().getApplicationInstance().getString(R.string.simplefileuploadrunnabe_upload_error), 0L);
                notifyFileStatusChange("com.sie.mp.file.upload.exception", BaseApp.getInstance().getApplicationInstance().getString(R.string.simplefileuploadrunnabe_upload_error));

            }
		}

        @Override
        public void onBefore(Request request, int id) {
            // onBefore and onAfter first forward to the listener, then run the base-class
            // behavior.
            if(listener!=null){
                listener.onBefore(request);
            }
            super.onBefore(request, id);
        }

        @Override
        public void onAfter(int id) {
            if(listener!=null){
                listener.onAfter();
            }
            super.onAfter(id);
        }

        @Override
        public void inProgress(float progress, long total, int id,long sumsize) {
            if(listener!=null){
                // The listener gets the raw progress value paired with the record's clientId,
                // which identifies the record the value belongs to.
                listener.inProgress(progress,file.clientId);
            }
            file.uploadStatus = "PROGRESS";
            // Each progress call saves sumsize as the byte count with status PROGRESS; unlike the
            // other broadcasts, the action passed here is the plain string PROGRESS.
            saveFileStatus("PROGRESS", BaseApp.getInstance().getApplicationInstance().getString(R.string.simplefileuploadrunnabe_uploading), sumsize);
            notifyFileStatusChange("PROGRESS", BaseApp.getInstance().getApplicationInstance().getString(R.string.simplefileuploadrunnabe_uploading));
            super.inProgress(progress, total, id,sumsize);
        }
    }
}
