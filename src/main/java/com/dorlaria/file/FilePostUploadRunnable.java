/*
 * Uploads the inherited file record as a multipart POST form and records each stage through the
 * parent's saveFileStatus and notifyFileStatusChange. run() collects form fields from the record,
 * attaches the local file as fileInfo and sends it to the receiveWebUpload endpoint on
 * UploadConstants.REMOTE_HOST. The inner callback then marks the record TO_UPLOAD on start and
 * during progress, COMPLETE when the reply carries a file object, and EXCEPTION on failure.
 */
package com.dorlaria.file;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpPhysicalFiles;
import com.dorlaria.okhttp.OkHttpUtils;
import com.dorlaria.okhttp.builder.PostFormBuilder;
import com.dorlaria.okhttp.callback.StringCallback;
import com.dorlaria.utils.StringUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONObject;

/**
 * 文件上传Runnable(POST)
 */
public class FilePostUploadRunnable extends AbstractUploadRunnable {

	private OkhttpStringCallback callback;

	@Override
    public void run() {
		// A new callback is made per run; it reads and writes the same file record as run().
		callback = new OkhttpStringCallback();
        Map<String, String> params = new HashMap<String, String>();
        params.put("workspaceId", "2");
        // Optional fields are sent only when non-empty, so the server sees them absent rather than
        // blank; clientId below is added in every case.
        if(!StringUtils.isNullOrEmpty(file.sourceCode)){
           params.put("sourceCode", file.sourceCode);
        }
        if(!StringUtils.isNullOrEmpty(file.sourceId)){
           params.put("sourceId", file.sourceId);
        }
        if(!StringUtils.isNullOrEmpty(file.tagId)){
           params.put("tagId", file.tagId);
        }
        if(!StringUtils.isNullOrEmpty(file.attribute1)){
            params.put("attribute1", file.attribute1);
        }
        if(!StringUtils.isNullOrEmpty(file.attribute2)){
            params.put("attribute2", file.attribute2);
        }
        if(!StringUtils.isNullOrEmpty(file.attribute3)){
            params.put("attribute3", file.attribute3);
        }
        if(!StringUtils.isNullOrEmpty(file.attribute4)){
            params.put("attribute4", file.attribute4);
        }
        if(!StringUtils.isNullOrEmpty(file.attribute5)){
            params.put("attribute5", file.attribute5);
        }
        params.put("userId", BaseApp.getCurrentUserId()+"");
        params.put("clientId", file.clientId);
        File fileToUpload = new File(file.localPath);

        PostFormBuilder builder = OkHttpUtils.post().addFile("fileInfo", file.fileName, fileToUpload);
        builder.url(UploadConstants.REMOTE_HOST+"com.dorlaria.upload.upload.receiveWebUpload.biz.ext").params(params).headers(null).build().execute(callback);
	}

	private class OkhttpStringCallback extends StringCallback {

		@Override
        public void onError(Call arg0, Exception e, int code) {
			// e.getMessage() can be null, and is then stored and broadcast as the message.
			saveFileStatus("EXCEPTION", e.getMessage(), 0L);
			notifyFileStatusChange("com.sie.mp.file.upload.exception", e.getMessage());
		}

		@Override
        public void onResponse(String response, int code) {
			try{
    			JSONObject resp = new JSONObject(response);
                GsonBuilder gsonb = new GsonBuilder();
                // The date pattern lets Gson read date fields of the returned file object into
                // MpPhysicalFiles.
                gsonb.setDateFormat("yyyy-MM-dd HH:mm:ss");
                Gson gson = gsonb.create();
            //自己简单点略过resultStatus，有file则成功
        		if(resp.has("file")&&resp.get("file")!=null){
                    JSONObject data = resp.getJSONObject("file");
                    MpPhysicalFiles remoteFile = gson.fromJson(data.toString(),MpPhysicalFiles.class);
                    file.webPath = remoteFile.webPath;
                    file.fileId = remoteFile.fileId;
                    // Only webPath and fileId are copied from the server's object; the size saved
                    // is the local fileSize.
                    saveFileStatus("COMPLETE", null, file.fileSize);
        		    notifyFileStatusChange("com.sie.mp.file.upload.complete","上传成功");
        		}
			}catch(Exception e){
			    e.printStackTrace();
    		    // Invalid JSON, or a file value that is not an object, ends up here as EXCEPTION.
    		    saveFileStatus("EXCEPTION", "上传失败", 0L);
    			notifyFileStatusChange("com.sie.mp.file.upload.exception", "上传失败");
			}
		}

		@Override
		public void onBefore(Request request, int id) {
			// Runs before the request is sent, marking the record TO_UPLOAD with 0 bytes.
			saveFileStatus("TO_UPLOAD", null, 0L);
			notifyFileStatusChange("com.sie.mp.file.upload.beginUpload", "开始上传");
			super.onBefore(request, id);
		}

		@Override
        public void onAfter(int id) {
			super.onAfter(id);
		}

		@Override
        public void inProgress(float progress, long total, int id,long sumsize) {
			// sumsize is saved as the uploaded byte count; the message shows progress as a
			// percentage, e.g. 0.25 becomes 25.0.
			saveFileStatus("TO_UPLOAD", null, sumsize);
			notifyFileStatusChange("com.sie.mp.file.upload.updateProgress", "上传完成:"+(progress * 100));
		    super.inProgress(progress, total, id,sumsize);
        }
	}
}
