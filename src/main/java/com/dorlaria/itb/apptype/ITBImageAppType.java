/*
 * Lets the user pick photos and posts each one as a local image chat message, then uploads it.
 * onClick stores the context and opens the photo picker with request code 101. onActivityResult
 * handles that result: it decodes each existing file to get its size in pixels, builds an upload
 * record through VPIMClient, and sends a local message whose JSON carries the record's client id
 * and path. It then hands the record to compressPic. Records over 300,000 by getFileSize go to
 * PicCompressAsyncTask, which swaps in a thumbnail and saves it in the background before
 * uploading. Smaller records are uploaded at once.
 */
package com.dorlaria.itb.apptype;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpPhysicalFiles;
import com.dorlaria.chat.keyboard.interfaces.IITBAppDetail;
import com.dorlaria.chat.manager.VPIMClient;
import com.dorlaria.db.ClientIdGen;
import com.dorlaria.db.DAOUtils;
import com.dorlaria.db.DBHandlerQueue;
import com.dorlaria.file.BlockReader;
import com.dorlaria.utils.CameraUtils;
import com.dorlaria.utils.ImageUtils;
import com.dorlaria.utils.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ITBImageAppType extends ITBBaseAppType implements IITBAppDetail {

    @Override
    public void onClick(Context context, View layout) {
        mContext = context;
        // The context is kept because onActivityResult and the background task read mContext
        // later.
        CameraUtils.selectPhoto(101, (Activity) context, 9);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            // Picked paths arrive as a string list under the "images" extra. Without it nothing is
            // sent.
            if (data != null && data.hasExtra("images")) {
                ArrayList<String> iamgeFilePaths = data.getStringArrayListExtra("images");
                // Nothing is sent unless both the chat info and the message listener have been
                // set.
                if (mITBActivityInfo != null && mIITBAddMsgListener != null && iamgeFilePaths != null && iamgeFilePaths.size() > 0 ) {
                    for(int i = 0; i < iamgeFilePaths.size(); i++) {
                        // Empty paths and paths to files that no longer exist are skipped without
                        // notice. The loop goes on with the next one.
                        if (!TextUtils.isEmpty(iamgeFilePaths.get(i)) && new File(iamgeFilePaths.get(i)).exists()) {
                            Bitmap bitmap = null;
                            // A failed decode leaves bitmap null. The message is still sent, but
                            // without width and height.
                            try {
                                bitmap = readBitMap(mContext, new File(iamgeFilePaths.get(i)));
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                            // Each image gets its own fresh client id. That same id goes into the
                            // JSON and is the first argument of sendLocalMsgListener.
                            final MpPhysicalFiles files = VPIMClient.getInstance().getDefaultUploadFile(iamgeFilePaths.get(i), "CHAT", "IMAGE", ClientIdGen.genIdByUserAndPrefix(BaseApp.getCurrentUserId()), BaseApp.getCurrentUserId());
                            try {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("clientId", files.clientId);
                                jsonObject.put("webPath", files.localPath);
                                if (bitmap != null) {
                                    jsonObject.put("width", bitmap.getWidth());
                                    jsonObject.put("height", bitmap.getHeight());
                                }
                                // The local message is posted before compressPic, so it exists
                                // before any compression or upload starts.
                                mIITBAddMsgListener.sendLocalMsgListener(files.clientId, mITBActivityInfo.getId(), BaseApp.getCurrentUserId(), mITBActivityInfo.getModuleType(), "IMAGE", 0L, 3L, jsonObject.toString(), BaseApp.getInstance().getApplicationInstance().getResources().getString(R.string.input_display_pic));
                                compressPic(files);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Decodes the whole file as RGB_565, two bytes per pixel. FileNotFoundException comes from
     * opening the stream. The stream is closed in finally even if decoding throws. decodeStream
     * returns null for data it cannot decode.
     */
    public static Bitmap readBitMap(Context context, File file) throws FileNotFoundException {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        InputStream is = new FileInputStream(file);
        try {
            return BitmapFactory.decodeStream(is, null, opt);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A null record is ignored. Example: a getFileSize of 450,000 starts the task, while 300,000
     * or 200,000 is uploaded directly.
     */
    protected void compressPic(MpPhysicalFiles files) {
        if (files == null) return;
        if (files.getFileSize() > 300 * 1000) {
            new PicCompressAsyncTask().execute(files);
        } else {
            if (mIITBAddMsgListener != null) {
                mIITBAddMsgListener.uploadFile(files);
            }
        }
    }

    public class PicCompressAsyncTask extends AsyncTask<MpPhysicalFiles, Integer, MpPhysicalFiles> {

        @Override
        protected MpPhysicalFiles doInBackground(MpPhysicalFiles... params) {
            // Only the first record passed to execute is processed.
            MpPhysicalFiles files = params[0];
            String imagePath = ImageUtils.getThumbnailImage(mContext, files.localPath);
            // If no thumbnail path comes back, the record is left unchanged and the original file
            // is uploaded.
            if (!StringUtils.isNullOrEmpty(imagePath)) {
                File pictureFile = new File(imagePath);
                // Block count, name, path and size are all recomputed from the thumbnail file, so
                // the record describes the thumbnail rather than the original.
                files.setBlockNo(BlockReader.getBlockCount(pictureFile));
                files.setFileName(pictureFile.getName());
                files.setLocalPath(imagePath);
                long fileSize = pictureFile.length();
                files.setFileSize(fileSize);
                // The changed record is written back as an update before it is returned.
                DAOUtils.saveEntity(files, DBHandlerQueue.OP_UPDATE);
            }
            return files;
        }

        @Override
        protected void onPostExecute(MpPhysicalFiles mpPhysicalFiles) {
            super.onPostExecute(mpPhysicalFiles);
            if (mIITBAddMsgListener != null) {
                mIITBAddMsgListener.uploadFile(mpPhysicalFiles);
            }
        }
    }
}
