/*
 * Lets the user choose a location in LocationSelectActivity (request code 2001) and posts it as a
 * local location message with an image attached. onActivityResult reads the latitude and longitude
 * (0 when absent), the address, the image path and the name from the result extras and passes them
 * to sendLocMsg. sendLocMsg builds an upload record for the image and sends a local message whose
 * JSON holds the record's id and path alongside the coordinates and texts. It then calls
 * compressPic. Compression follows the same 300,000 threshold as photo sending: larger images are
 * replaced by a saved thumbnail in the background, then uploaded.
 */
package com.dorlaria.itb.apptype;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;

import com.dorlaria.R;
import com.dorlaria.activity.LocationSelectActivity;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpPhysicalFiles;
import com.dorlaria.chat.keyboard.interfaces.IITBAppDetail;
import com.dorlaria.chat.manager.VPIMClient;
import com.dorlaria.db.ClientIdGen;
import com.dorlaria.db.DAOUtils;
import com.dorlaria.db.DBHandlerQueue;
import com.dorlaria.file.BlockReader;
import com.dorlaria.utils.ImageUtils;
import com.dorlaria.utils.StringUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class ITBLocationAppType extends ITBBaseAppType implements IITBAppDetail {

    @Override
    public void onClick(Context context, View layout) {
        mContext = context;
        // The result returns to the activity, which must forward it to onActivityResult here for
        // the message to be sent.
        Intent intent = new Intent(mContext, LocationSelectActivity.class);
        ((Activity)mContext).startActivityForResult(intent, 2001);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for request 2001 is handled. Cancelled picks send nothing.
        if(requestCode == 2001 && resultCode == Activity.RESULT_OK) {
            sendLocMsg(data.getDoubleExtra("latitude", 0), data.getDoubleExtra("longitude", 0), data.getStringExtra("locAddress"), data.getStringExtra("locImage"), data.getStringExtra("locName"));
        }
    }

    private void sendLocMsg(double latitude, double  longitude, String locAddress, String locImage, String locName) {

        // Without chat info or a message listener, the location is dropped silently.
        if (mITBActivityInfo != null && mIITBAddMsgListener != null) {
            // The upload record wraps the location image path, and its fresh client id is reused
            // as the message id.
            final MpPhysicalFiles files = VPIMClient.getInstance().getDefaultUploadFile(locImage, "CHAT", "LOCTION", ClientIdGen.genIdByUserAndPrefix(BaseApp.getCurrentUserId()), BaseApp.getCurrentUserId());
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("imgClientId", files.clientId);
                jsonObject.put("imagePath", files.localPath);
                jsonObject.put("latitude", latitude);
                jsonObject.put("longitude", longitude);
                jsonObject.put("locAddress", locAddress);
                jsonObject.put("locName", locName);
                // The message is posted before the image is compressed or uploaded.
                mIITBAddMsgListener.sendLocalMsgListener(files.clientId, mITBActivityInfo.getId(), BaseApp.getCurrentUserId(), mITBActivityInfo.getModuleType(), "LOCATION", 0L, 3L, jsonObject.toString(), BaseApp.getInstance().getApplicationInstance().getResources().getString(R.string.input_display_location));
                compressPic(files);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A null record is ignored. Example: 350,000 goes to the background task, while 120,000 is
     * passed straight to uploadFile.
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
            MpPhysicalFiles files = params[0];
            // Only the first record is used. An empty thumbnail path leaves the original image
            // record untouched.
            String imagePath = ImageUtils.getThumbnailImage(mContext, files.localPath);
            if (!StringUtils.isNullOrEmpty(imagePath)) {
                File pictureFile = new File(imagePath);
                // The record's block count, name, path and size are replaced with those of the
                // thumbnail file, then saved as an update.
                files.setBlockNo(BlockReader.getBlockCount(pictureFile));
                files.setFileName(pictureFile.getName());
                files.setLocalPath(imagePath);
                long fileSize = pictureFile.length();
                files.setFileSize(fileSize);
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
