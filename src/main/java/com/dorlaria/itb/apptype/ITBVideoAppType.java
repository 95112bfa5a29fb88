/*
 * Records a video with CameraUtils (request code 204) and posts it as a local video message with a
 * thumbnail. onActivityResult takes the "filePath" extra and grabs a frame with
 * MediaMetadataRetriever. It saves that frame as an image file and builds two upload records: one
 * for the video and one for the thumbnail. The JSON payload carries both records' ids and paths,
 * the video size, the duration in milliseconds and the frame size. The message uses the
 * thumbnail's client id, and both records are registered against it with the upload-file receive
 * manager. compressPic then shrinks the thumbnail when it is over 300,000 and passes only the
 * thumbnail record to uploadFile.
 */
package com.dorlaria.itb.apptype;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.AbstractMsgHis;
import com.dorlaria.beans.gen.MpPhysicalFiles;
import com.dorlaria.chat.keyboard.interfaces.IITBAppDetail;
import com.dorlaria.chat.manager.VPIMClient;
import com.dorlaria.db.ClientIdGen;
import com.dorlaria.db.DAOUtils;
import com.dorlaria.db.DBHandlerQueue;
import com.dorlaria.file.BlockReader;
import com.dorlaria.file.FilePathConstants;
import com.dorlaria.file.FileUtils;
import com.dorlaria.utils.CameraUtils;
import com.dorlaria.utils.ImageUtils;
import com.dorlaria.utils.StringUtils;

import java.io.File;

import org.json.JSONObject;

public class ITBVideoAppType extends ITBBaseAppType implements IITBAppDetail {
    @Override
    public void onClick(Context context, View layout) {
        mContext = context;
        // The context is stored because the background task reads mContext.
        CameraUtils.takeVideo(204, (Activity)mContext, 10000L);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 204 && resultCode == Activity.RESULT_OK) {
            if (resultCode == Activity.RESULT_OK) {
                // The recorded file's path is expected under the "filePath" extra. Without it
                // nothing happens.
                if (data != null && data.hasExtra("filePath")) {
                    final String videoFilePath = data.getStringExtra("filePath");
                    if (mITBActivityInfo != null && mIITBAddMsgListener != null && !StringUtils.isNullOrEmpty(videoFilePath)) {
                        // The video file must exist on disk. Otherwise the recording is dropped
                        // without notice.
                        if (!TextUtils.isEmpty(videoFilePath) && new File(videoFilePath).exists()) {
                            Bitmap bitmap = null;
                            // Any failure reading a frame is caught and leaves bitmap null. The
                            // width and height are then left out of the JSON.
                            try {
                                bitmap = getVideoThumbnail(videoFilePath);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // The frame is written under APP_IMAGE_ROOT_PATH, and the returned
                            // path becomes the thumbnail record's file.
                            String vidioThumbnailFilePath = FileUtils.saveBitmapToFile(FilePathConstants.APP_IMAGE_ROOT_PATH, bitmap, null);
                            // The video and thumbnail each get a separate fresh client id.
                            final MpPhysicalFiles videoFiles = VPIMClient.getInstance().getDefaultUploadFile(videoFilePath, "CHAT", "VIDEO", ClientIdGen.genIdByUserAndPrefix(BaseApp.getCurrentUserId()), BaseApp.getCurrentUserId());
                            MpPhysicalFiles vidioThumbnailFiles = VPIMClient.getInstance().getDefaultUploadFile(vidioThumbnailFilePath, "CHAT", "VIDEOTHUMBNAIL", ClientIdGen.genIdByUserAndPrefix(BaseApp.getCurrentUserId()), BaseApp.getCurrentUserId());

                            try {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("videoClientId", videoFiles.clientId);
                                jsonObject.put("videoWebPath", videoFiles.localPath);
                                jsonObject.put("videoSize", videoFiles.fileSize);
                                // The duration comes from a second retriever on the same file. If
                                // it throws, the catch at the end skips the message and both
                                // uploads.
                                jsonObject.put("duration", getVideoDuration(videoFilePath));
                                jsonObject.put("thumbnailCilentId", vidioThumbnailFiles.clientId);
                                jsonObject.put("thumbnailWebPath", vidioThumbnailFiles.localPath);
                                if (bitmap != null) {
                                    jsonObject.put("width", bitmap.getWidth());
                                    jsonObject.put("height", bitmap.getHeight());
                                }
                                // The thumbnail's client id doubles as the message id. The
                                // returned message may be null, and then no registration happens.
                                final AbstractMsgHis msg = mIITBAddMsgListener.sendLocalMsgListener(vidioThumbnailFiles.clientId, mITBActivityInfo.getId(), BaseApp.getCurrentUserId(), mITBActivityInfo.getModuleType(), "VIDEO", 0L, 3L, jsonObject.toString(), BaseApp.getInstance().getApplicationInstance().getResources().getString(R.string.input_display_video));
                                if (msg != null) {
                                    // Both client ids map to the same message and its moduleType,
                                    // so either file's upload can be looked up by its own id.
                                    BaseApp.getInstance().getUploadFileReceiveManager().addFileMsgInfo(videoFiles.clientId, msg, msg.moduleType);
                                    BaseApp.getInstance().getUploadFileReceiveManager().addFileMsgInfo(vidioThumbnailFiles.clientId, msg, msg.moduleType);
                                }
                                // The thumbnail record comes first and the video record second.
                                // The background task relies on that order.
                                compressPic(vidioThumbnailFiles, videoFiles);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Both records must be non-null. Example: a thumbnail of 320,000 starts the task, while 90,000
     * is uploaded directly.
     */
    protected void compressPic(MpPhysicalFiles files, MpPhysicalFiles vidioFiles) {
        if (files == null || vidioFiles == null) return;
        if (files.getFileSize() > 300 * 1000) {
            new PicCompressAsyncTask().execute(files, vidioFiles);
        } else {
            if (mIITBAddMsgListener != null) {
                mIITBAddMsgListener.uploadFile(files);
            }
        }
    }

    /**
     * The result array keeps the thumbnail record at index 0 and the video record at index 1.
     */
    public class PicCompressAsyncTask extends AsyncTask<MpPhysicalFiles, Integer, MpPhysicalFiles[]> {

        @Override
        protected MpPhysicalFiles[] doInBackground(MpPhysicalFiles... params) {
            // Fewer than two records makes the task return null, and onPostExecute then uploads
            // nothing.
            if (params != null && params.length > 1) {
                MpPhysicalFiles files = params[0];
                // If no thumbnail path comes back, the record keeps its original file.
                String imagePath = ImageUtils.getThumbnailImage(mContext, files.localPath);
                if (!StringUtils.isNullOrEmpty(imagePath)) {
                    File pictureFile = new File(imagePath);
                    // The record's block count, name, path and size are replaced with the smaller
                    // file's and saved as an update.
                    files.setBlockNo(BlockReader.getBlockCount(pictureFile));
                    files.setFileName(pictureFile.getName());
                    files.setLocalPath(imagePath);
                    long fileSize = pictureFile.length();
                    files.setFileSize(fileSize);
                    DAOUtils.saveEntity(files, DBHandlerQueue.OP_UPDATE);
                }
                // The video record is passed through unchanged.
                return new MpPhysicalFiles[]{files, params[1]};
            }
            return null;
        }

        @Override
        protected void onPostExecute(MpPhysicalFiles[] mpPhysicalFiles) {
            super.onPostExecute(mpPhysicalFiles);
            // Only index 0, the thumbnail record, is uploaded.
            if (mIITBAddMsgListener != null && mpPhysicalFiles != null && mpPhysicalFiles.length > 1) {
                mIITBAddMsgListener.uploadFile(mpPhysicalFiles[0]);
            }
        }
    }

    /**
     * Empty paths return null. getFrameAtTime with no argument returns a frame or null, and the
     * retriever is released in finally even when setDataSource throws.
     */
    public Bitmap getVideoThumbnail(String filePath) {
        if (StringUtils.isNullOrEmpty(filePath)) return null;
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        try {
            media.setDataSource(filePath);
            Bitmap bitmap = media.getFrameAtTime();
            return bitmap;
        } finally {
            try { media.release(); } catch (java.io.IOException e) { e.printStackTrace(); }
        }
    }

    /**
     * Empty paths give 0. Otherwise the value is the METADATA_KEY_DURATION string parsed as
     * milliseconds; for example, "8500" becomes 8500L.
     */
    public long getVideoDuration(String filePath) {
        if (StringUtils.isNullOrEmpty(filePath)) return 0L;
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        media.setDataSource(filePath);
        String duration = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);//时长(毫秒)
        long time = Long.parseLong(duration);
        try { media.release(); } catch (java.io.IOException e) { e.printStackTrace(); }
        return time;
    }
}
