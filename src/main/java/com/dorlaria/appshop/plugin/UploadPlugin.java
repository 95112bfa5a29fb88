/*
 * Cordova plugin that uploads local files, or lets the user pick a file and then returns its path
 * or passes it on to be sent. uploadFile checks that every path exists before anything is
 * compressed or sent, then hands the final list to a FileHandlerRunnable on the Cordova thread
 * pool. Picker results come back through onActivityResult with request codes 1004 and 1005.
 * Answers go to callbackContext, which each execute replaces.
 */
package com.dorlaria.appshop.plugin;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.dorlaria.LogToFileUtils;
import com.dorlaria.R;
import com.dorlaria.appshop.H5Activity;
import com.dorlaria.file.UploadUtils;
import com.dorlaria.filepicker.FilePickerActivity;
import com.dorlaria.utils.AppConstants;
import com.dorlaria.utils.FileUploadUtil;
import com.dorlaria.utils.ImageUtils;

import java.io.File;
import java.util.ArrayList;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadPlugin extends CordovaPlugin {

	public static final String PLUGIN_ACTION_UPLOAD = "uploadFile";
	public static final String PLUGIN_ACTION_SELECT_FILE = "selectFile";
	public static final String PLUGIN_ACTION_SELECT_FILE_AND_UPLOAD = "selectFileAndUpload";
	private static final int MODAL_RESULT_SELECT_FILE = 1004;
	private static final int MODAL_RESULT_SELECT_FILE_AND_UPLOAD = 1005;
	/**
	 * Replaced on every execute, so a picker result answers whichever call came last.
	 */
	protected CallbackContext callbackContext = null;
	protected String callProgress;

	@Override
	public boolean execute(String action, JSONArray args,
						   CallbackContext callbackContext) {
		try {
			// Cleared first so a progress name from an earlier call is not reused.
			this.callProgress = null;
			this.callbackContext = callbackContext;
			if (action.equals(PLUGIN_ACTION_UPLOAD)) { // 上传文件
				// A missing first argument throws and execute returns false; an object without
				// filePaths gets no answer.
				JSONObject result = args.getJSONObject(0);
				if (result != null && result.has("filePaths")) {
					JSONArray filePaths = result.getJSONArray("filePaths");
					// Falls back to null when callProgress is absent.
					this.callProgress = result.optString("callProgress", null);
					uploadFile(filePaths, this.callProgress);
				}
			} else if (PLUGIN_ACTION_SELECT_FILE.equalsIgnoreCase(action)) {
				selectFile(false);
			} else if (PLUGIN_ACTION_SELECT_FILE_AND_UPLOAD.equalsIgnoreCase(action)) {
				selectFile(true);
			}
			return true;
		} catch (JSONException e) {
			return false;
		}
	}
	
	/**
	 *选择文件
	 *
	 *@param isUpload true-选择后上传
	 */
	private void selectFile(boolean isUpload) {
		Intent targetIntent = new Intent(cordova.getActivity(), FilePickerActivity.class);
		// The request code records whether the chosen file is only returned or also sent. The
		// callback is also handed to the activity, which must be an H5Activity.
		cordova.startActivityForResult((CordovaPlugin) this, targetIntent, isUpload ? MODAL_RESULT_SELECT_FILE_AND_UPLOAD : MODAL_RESULT_SELECT_FILE);
		((H5Activity) cordova.getActivity()).setCallbackContext(callbackContext);
	}

	private void uploadFile(JSONArray filePaths, String callProgress) throws JSONException {
		// All-or-nothing check: the first missing path, for example a.jpg, sends "a.jpg is not
		// exists!" as an error and nothing is uploaded. An empty array skips both loops and still
		// hands an empty list on.
		int size = filePaths.length();
		// 先判断下所有文件是否存在，任何一个文件不存在则不上传
		for (int i = 0; i < size; i++) {
			String filePath = filePaths.getString(i);
			File file = new File(filePath);
			if (!file.exists()) {
				PluginResult pr = new PluginResult(PluginResult.Status.ERROR, filePath + " is not exists!");
				callbackContext.sendPluginResult(pr);
				callbackContext.error(filePath + " is not exists!");
				LogToFileUtils.write(filePath + " is not exists!");
				return;// 文件不存在
			}
		}
		ArrayList<String> fileLists = new ArrayList<String>();
		for (int i = 0; i < size; i++) {
			String filePath = filePaths.getString(i);
			// Image files are swapped for a thumbnail path only when IS_COMPRESS_IMG is set; list
			// order matches filePaths.
			if (UploadUtils.isImageFile(filePath) && AppConstants.IS_COMPRESS_IMG) {
				String toPath = ImageUtils.getThumbnailImage(webView.getContext(), filePath);
				fileLists.add(toPath);
			} else {
				fileLists.add(filePath);
			}
		}

		FileHandlerRunnable mRunnable = new FileHandlerRunnable();
		mRunnable.filePath = fileLists;
		mRunnable.callbackContext = callbackContext;
		mRunnable.cordova = cordova;
		mRunnable.webView = webView;
		mRunnable.callProgress = callProgress;
		// The upload runs on the Cordova thread pool, off the UI thread.
		cordova.getThreadPool().execute(mRunnable);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case MODAL_RESULT_SELECT_FILE:
				// Answers with the picked path as a plain string.
				callbackContext.success(intent.getStringExtra("filePath"));
				break;
			case MODAL_RESULT_SELECT_FILE_AND_UPLOAD:
				// No callback answer here: an existing file is passed to FileUploadUtil, otherwise
				// a toast shows the selection error.
				String fileName = intent.getStringExtra("filePath");
				if (fileName != null && new File(fileName).exists())
					FileUploadUtil.toSendFile(fileName, cordova.getActivity(), AppConstants.IS_COMPRESS_IMG);
				else
					Toast.makeText(cordova.getActivity(), cordova.getActivity().getString(R.string.itb_file_select_error), Toast.LENGTH_SHORT).show();
				break;
			}
		} else if (callbackContext != null) {
			// Any result other than RESULT_OK sends the error "cancelled".
			callbackContext.error("cancelled");
		}
	}

}
