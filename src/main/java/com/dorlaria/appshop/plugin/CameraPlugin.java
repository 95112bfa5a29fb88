/*
 * Lets the web layer pick images from the gallery or take a photo, optionally uploading the
 * result, and answers the stored Cordova callback once the started activity returns. execute
 * resets the per-call fields and starts an activity with one of four request codes that record
 * picker or camera, and plain or upload. onActivityResult branches on that code: picker results
 * are returned as {"images":[...]} or handed to an upload runnable on the Cordova thread pool.
 * Camera results are thumbnailed on the pool, then posted to handler, which replies or calls
 * beginUploadFile. One callbackContext and one set of fields are shared, so each execute replaces
 * the previous call's state.
 */
package com.dorlaria.appshop.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.dorlaria.activity.ImageSelectorActivity;
import com.dorlaria.beans.MorePicConfig;
import com.dorlaria.camera.opencamera.CameraActivity;
import com.dorlaria.utils.ImageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.apache.cordova.PluginResult.Status;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CameraPlugin extends CordovaPlugin {
	public static final String PLUGIN_ACTION_SELECT_PHOTO = "selectPhoto";
	public static final String PLUGIN_ACTION_TAKE_PHOTOT = "takePhoto";
	public static final String PLUGIN_ACTION_SELECT_PHOTO_AND_UPLOAD = "selectPhotoAndUpload";
	public static final String PLUGIN_ACTION_TAKE_PHOTOT_AND_UPLOAD = "takePhotoAndUpload";
	public static final String PLUGIN_ACTION_SELECT_PHOTO_WITH_CFG = "selectPhotoWidthConfig";
	public static final String PLUGIN_ACTION_SELECT_PHOTO_AND_UPLOAD_WITH_CFG = "selectPhotoAndUploadWithCfg";
	public static final String MORE_PUTRUE_UPLOAD = "morePicturesUpload";

	/**
	 * Request codes passed to startActivityForResult; onActivityResult matches on them, and each
	 * upload variant differs from its plain twin only in the branch that handles the result.
	 */
	private final static int MODAL_RESULT_SELECT_PHOTO = 1000, MODAL_RESULT_SELECT_PHOTO_AND_UPLOAD = 1001,
			MODAL_RESULT_TAKE_PHOTO = 1002, MODAL_RESULT_TAKE_PHOTO_AND_UPLOAD = 1003;
	// 用于数据回调
	CallbackContext callbackContext = null;

	boolean useUploadModalProgress = false;
	/**
	 * Upload metadata filled only by selectPhotoAndUploadWithCfg; onActivityResult copies the
	 * non-empty ones into the upload params.
	 */
	String sourceCode = null, tagId = null,sourceId = null,
			attribute1 = null,attribute2 = null,attribute3 = null,attribute4 = null,attribute5 = null;
	/**
	 * Set from the camera activity's "filePath" extra and read later by the thumbnail runnable on
	 * the thread pool.
	 */
	String cameraPath;
	MorePicConfig mConfig;
	/**
	 * Set only by morePicturesUpload; while non-null, picker upload results go to
	 * FileHandlerWithWater instead of FileHandlerRunnable.
	 */
	JSONObject mWaterObject;

	public CameraPlugin() {
		super();
	}

	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) {
		// Cleared on every call so metadata or an object from an earlier action is not reused by
		// this action's upload.
		this.callbackContext = callbackContext;
		sourceCode = null;
		sourceId = null;
		tagId = null;
		attribute1 = null;
		attribute2 = null;
		attribute3 = null;
		attribute4 = null;
		attribute5 = null;
		cameraPath = null;
		mWaterObject = null;
		useUploadModalProgress = false;
		try {
			// Unlike the other branches this match is case-sensitive, and the action string it
			// expects is the constant's value as written.
			if (action.equals(PLUGIN_ACTION_SELECT_PHOTO_WITH_CFG)) {
				JSONObject mObject = args.length() > 0 ? args.getJSONObject(0) : null;
				// maxNum defaults to 1 and Math.max turns negatives into 0, e.g. -3 becomes 0,
				// which selectPhoto then treats as single selection.
				int maxNum = (mObject != null && mObject.has("maxNum")) ? mObject.getInt("maxNum") : 1;
				boolean showCamera = (mObject != null && mObject.has("showCamera")) ? mObject.getBoolean("showCamera")
						: false;
				selectPhoto(Math.max(0, maxNum), showCamera, false);
			} else if (PLUGIN_ACTION_SELECT_PHOTO.equalsIgnoreCase(action)) {
				selectPhoto(1, false, false);
			} else if (PLUGIN_ACTION_SELECT_PHOTO_AND_UPLOAD_WITH_CFG.equalsIgnoreCase(action)) {
				JSONObject mObject = args.length() > 0 ? args.getJSONObject(0) : null;
				int maxNum = (mObject != null && mObject.has("maxNum")) ? mObject.getInt("maxNum") : 1;
				// Metadata is read only when sourceCode is present; optString with a null fallback
				// leaves absent keys null, so they are dropped later.
				if (mObject != null && mObject.has("sourceCode")) {
					sourceCode = mObject.getString("sourceCode");
					sourceId = mObject.optString("sourceId", null);
					attribute1 = mObject.optString("attribute1", null);
					attribute2 = mObject.optString("attribute2", null);
					attribute3 = mObject.optString("attribute3", null);
					attribute4 = mObject.optString("attribute4", null);
					attribute5 = mObject.optString("attribute5", null);
				}
				// This variant always shows the camera option in the picker.
				selectPhoto(Math.max(0, maxNum), true, true);
			} else if (PLUGIN_ACTION_SELECT_PHOTO_AND_UPLOAD.equalsIgnoreCase(action)) {
				selectPhoto(1, false, true);
			} else if (PLUGIN_ACTION_TAKE_PHOTOT.equalsIgnoreCase(action)) {
				takePhoto(false);
			} else if (PLUGIN_ACTION_TAKE_PHOTOT_AND_UPLOAD.equalsIgnoreCase(action)) {
				takePhoto(true);
			} else if (MORE_PUTRUE_UPLOAD.equalsIgnoreCase(action)) {
				if (args.length() > 0) {
					mWaterObject = args.getJSONObject(0);
				}
				
				// Fixed limit of 9 selects multiple-selection mode; the first argument, if any,
				// becomes mWaterObject for the upload branch.
				selectPhoto(9, false, true);
			}
			// Every action name returns true, including one no branch matches; false comes only
			// after a JSONException, whose message is sent as an error.
			return true;
		} catch (JSONException e) {
			callbackContext.error(e.getMessage());
		}
		return false;
	}

	/**
	 * Maps maxNum to SelectMode: 1 or less gives 2, anything larger gives 1, e.g. maxNum 9 gives
	 * 1. The upload flag only chooses the request code.
	 */
	private void selectPhoto(int maxNum, boolean showCamera, boolean upload) {
		Intent intent = new Intent();
		intent.setClass(cordova.getActivity(), ImageSelectorActivity.class);
		intent.putExtra("MaxSelectNum", maxNum);
		// 2 = single selection, 1 = multiple selection
		intent.putExtra("SelectMode", (maxNum <= 1) ? 2 : 1);
		intent.putExtra("ShowCamera", showCamera);
		intent.putExtra("EnablePreview", true);
		cordova.startActivityForResult(this, intent, upload ? MODAL_RESULT_SELECT_PHOTO_AND_UPLOAD : MODAL_RESULT_SELECT_PHOTO);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// A result other than RESULT_OK, or a null intent, is reported to the callback as
		// "cancelled".
		if (resultCode == Activity.RESULT_OK && intent != null) {
			// 回调函数
			if (requestCode == MODAL_RESULT_SELECT_PHOTO) {
				if (intent.hasExtra("images")) {
					ArrayList<String> mPhotos = intent.getStringArrayListExtra("images");
					if (mPhotos != null && mPhotos.size() > 0) {
						try {
							int mSize = mPhotos.size();
							// Paths are copied into the "images" array by index, keeping the
							// picker's order.
							JSONObject mR = new JSONObject("{\"images\":[]}");
							JSONArray mArray = mR.getJSONArray("images");
							for (int i = 0; i < mSize; i++)
								mArray.put(i, mPhotos.get(i));
							PluginResult pluginResult = new PluginResult(Status.OK, mR);
							this.callbackContext.sendPluginResult(pluginResult);
							this.callbackContext.success(mR);
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

				}
			} else if (requestCode == MODAL_RESULT_SELECT_PHOTO_AND_UPLOAD) {
				if (intent.hasExtra("images")) {
					ArrayList<String> mPhotos = intent.getStringArrayListExtra("images");
					// Upload work runs on the Cordova thread pool, and the runnable receives the
					// callback so it can reply itself.
					if (mWaterObject != null) {
						FileHandlerWithWater mHandler = new FileHandlerWithWater();
						mHandler.filePath = mPhotos;
						mHandler.mObject = mWaterObject;
						mHandler.cordova = this.cordova;
						mHandler.callbackContext = this.callbackContext;
						this.cordova.getThreadPool().execute(mHandler);
					} else {
						FileHandlerRunnable mHandler = new FileHandlerRunnable();
						mHandler.filePath = mPhotos;
						mHandler.params = new HashMap<String, String>();
						String[][] fields = {{"sourceCode", sourceCode}, {"sourceId", sourceId}, {"attribute1", attribute1},
								{"attribute2", attribute2}, {"attribute3", attribute3}, {"attribute4", attribute4}, {"attribute5", attribute5}};
						// Only non-empty values are put, so with only sourceCode set the params
						// map holds a single entry.
						for (String[] field : fields)
							if (!TextUtils.isEmpty(field[1]))
								mHandler.params.put(field[0], field[1]);
						mHandler.cordova = this.cordova;
						mHandler.callbackContext = this.callbackContext;
						this.cordova.getThreadPool().execute(mHandler);
					}
				}
			} else if (requestCode == MODAL_RESULT_TAKE_PHOTO) {
				if (intent.hasExtra("filePath")) {
					cameraPath = intent.getStringExtra("filePath");
					// The file is checked before any background work; a missing file is answered
					// at once with an error.
					File photo = new File(cameraPath);
					if (photo.exists()) {
						// The thumbnail is built on the thread pool, and its path is posted to
						// handler with what set to MODAL_RESULT_TAKE_PHOTO so the reply is built
						// in handleMessage.
						cordova.getThreadPool().execute(new Runnable() {
							public void run() {
								String camerapath = ImageUtils.getThumbnailImage(cordova.getActivity(), cameraPath, 1200.0F);
								if (!TextUtils.isEmpty(camerapath)) {
									Message mDone = handler.obtainMessage();
									mDone.what = MODAL_RESULT_TAKE_PHOTO;
									mDone.obj = camerapath;
									mDone.sendToTarget();
								} else {
									// On an empty thumbnail path the error is sent directly from
									// the pool thread, without going through handler.
									callbackContext.error("thumbnail creation failed");
								}
							}
						});

					} else {
						PluginResult pluginResult = new PluginResult(Status.ERROR, photo + " is not exists!");
						this.callbackContext.sendPluginResult(pluginResult);
						this.callbackContext.error(photo + " is not exists!");
					}
				}
			} else if (requestCode == MODAL_RESULT_TAKE_PHOTO_AND_UPLOAD) {
				if (intent.hasExtra("filePath")) {
					cameraPath = intent.getStringExtra("filePath");
					File photo = new File(cameraPath);
					if (photo.exists()) {
						cordova.getThreadPool().execute(new Runnable() {
							public void run() {
								String camerapath = ImageUtils.getThumbnailImage(cordova.getActivity(), cameraPath, 1200.0F);
								if (!TextUtils.isEmpty(camerapath)) {
									// Posting with MODAL_RESULT_TAKE_PHOTO_AND_UPLOAD makes
									// handleMessage start the upload instead of replying with the
									// path.
									Message mDone = handler.obtainMessage();
									mDone.what = MODAL_RESULT_TAKE_PHOTO_AND_UPLOAD;
									mDone.obj = camerapath;
									mDone.sendToTarget();
								} else {
									callbackContext.error("thumbnail creation failed");
								}
							}
						});
					} else {
						PluginResult pluginResult = new PluginResult(Status.ERROR, photo + " is not exists!");
						this.callbackContext.sendPluginResult(pluginResult);
						this.callbackContext.error(photo + " is not exists!");
					}

				}
			}
		} else {
			this.callbackContext.error("cancelled");
		}
	}

	/**
	 * The camera activity is expected to return the saved photo path in the "filePath" extra.
	 */
	public void takePhoto(boolean upload) {
		Intent intent = new Intent(cordova.getActivity(), CameraActivity.class);
		cordova.startActivityForResult(this, intent, upload ? MODAL_RESULT_TAKE_PHOTO_AND_UPLOAD : MODAL_RESULT_TAKE_PHOTO);
	}

	/**
	 * Created with the no-argument constructor, so messages run on the looper of the thread that
	 * constructs the plugin; what selects between replying and uploading.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MODAL_RESULT_TAKE_PHOTO:
				String camerapath = msg.obj.toString();
				// The thumbnail is checked again; if it no longer exists, no result is sent.
				boolean exists = new File(camerapath).exists();
				if (exists) {
					JSONObject mReturn;
					try {
						mReturn = new JSONObject("{\"images\":[]}");
						JSONArray mArray = mReturn.getJSONArray("images");
						mArray.put(0, camerapath);
						PluginResult pluginResult = new PluginResult(Status.OK, mReturn);
						callbackContext.sendPluginResult(pluginResult);
						callbackContext.success(mReturn);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			case MODAL_RESULT_TAKE_PHOTO_AND_UPLOAD:
				String uploadpath = msg.obj.toString();
				beginUploadFile(uploadpath);
				break;
			default:
				break;
			}

		}

	};

	/**
	 * Wraps the one camera path in a list and starts FileHandlerRunnable without setting params,
	 * unlike the picker upload branch.
	 */
	private void beginUploadFile(String filepath) {
		boolean exists = new File(filepath).exists();
		if (exists) {
			ArrayList<String> filepaths = new ArrayList<String>();
			filepaths.add(filepath);
			FileHandlerRunnable mHandler = new FileHandlerRunnable();
			mHandler.filePath = filepaths;
			mHandler.callbackContext = callbackContext;
			mHandler.cordova = cordova;
			cordova.getThreadPool().execute(mHandler);
		}
	}

}
