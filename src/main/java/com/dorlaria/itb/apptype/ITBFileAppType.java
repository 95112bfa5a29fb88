/*
 * Sends a local file as a chat message. onClick opens a file chooser under request code 102, and
 * onActivityResult reads the returned "filePath" extra. toSendFile sends files of 5 MiB or less at
 * once and asks for confirmation first for larger ones. sendFileMsg creates an upload record, adds
 * a local FILE message, and then starts the upload through the listener.
 */
package com.dorlaria.itb.apptype;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpPhysicalFiles;
import com.dorlaria.chat.keyboard.interfaces.IITBAppDetail;
import com.dorlaria.chat.manager.VPIMClient;
import com.dorlaria.db.ClientIdGen;
import com.dorlaria.utils.FileSelectUtils;
import com.dorlaria.widget.PublicDialog;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class ITBFileAppType extends ITBBaseAppType implements IITBAppDetail {

    /**
     * 5 × 1024 × 1024 = 5,242,880 bytes. It is protected, so subclasses can change the threshold.
     */
    protected long limitFileSize = 1024 * 1024 * 5;

    @Override
    public void onClick(Context mContext, View v) {
        this.mContext = mContext;
        // The stored context is cast to Activity, so a click must come from an Activity context.
        FileSelectUtils.selectFile((Activity) mContext, 102);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 102:
                String filePath = data.getStringExtra("filePath");
                // Each step repeats the same checks (listener, activity info and an existing
                // file), because toSendFile and sendFileMsg can also be called directly. Any
                // failure shows the selection-error toast.
                if(mITBActivityInfo==null || mIITBAddMsgListener == null || filePath == null || !new File(filePath).exists()){
                    Toast.makeText(mContext, mContext.getString(R.string.itb_file_select_error), Toast.LENGTH_SHORT).show();
                }else{
                    toSendFile(filePath);
                }
                break;
        }
    }

    public void toSendFile(String filePath){
        if(mITBActivityInfo==null || mIITBAddMsgListener == null || filePath == null || !new File(filePath).exists()){
            Toast.makeText(mContext, mContext.getString(R.string.itb_file_select_error), Toast.LENGTH_SHORT).show();
        }else if(new File(filePath).length() > limitFileSize){
            showUploadFileDialog(filePath);
        }else{
            sendFileMsg(filePath);
        }
    }

    protected void showUploadFileDialog(final String filePath) {
        if (mContext == null || mITBActivityInfo == null || mIITBAddMsgListener == null || filePath == null || !new File(filePath).exists()) {
            if (mContext != null) {
                Toast.makeText(mContext, mContext.getString(R.string.itb_file_select_error), Toast.LENGTH_SHORT).show();
            }
            return;
        }
        File file = new File(filePath);
        PublicDialog publicDialog = new PublicDialog(mContext);
        publicDialog.setTitle(mContext.getString(R.string.dialog_title));
        // Shows the size in whole megabytes using integer division; for example, 7,500,000 bytes
        // gives 7.
        publicDialog.setContent(String.format(mContext.getString(R.string.dialog_itb_file_limit_size), file.length() / 1024 / 1024));
        publicDialog.setLeftButton(mContext.getString(R.string.dialog_sure));
        // Sending happens only from the left button's click listener set here.
        publicDialog.setLeftButtonClick(new PublicDialog.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendFileMsg(filePath);
            }
        });
        publicDialog.showDialog();
    }

    protected void sendFileMsg(String filePath) {
        if (mITBActivityInfo == null || mIITBAddMsgListener == null || filePath == null || !new File(filePath).exists()) {
            Toast.makeText(mContext, mContext.getString(R.string.itb_file_select_error), Toast.LENGTH_SHORT).show();
        } else {
            // The upload record is tagged "CHAT" and "FILE" and gets a client id generated from
            // the current user id.
            MpPhysicalFiles mpPhysicalFiles = VPIMClient.getInstance().getDefaultUploadFile(filePath, "CHAT", "FILE", ClientIdGen.genIdByUserAndPrefix(BaseApp.getCurrentUserId()), BaseApp.getCurrentUserId());
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("clientId", mpPhysicalFiles.clientId);
                // The "webPath" key holds the local path at this point.
                jsonObject.put("webPath", mpPhysicalFiles.localPath);
                jsonObject.put("fileName", mpPhysicalFiles.fileName);
                jsonObject.put("fileSize", mpPhysicalFiles.fileSize);
                // The local message is added before the upload is started, and both use the same
                // clientId from the upload record.
                mIITBAddMsgListener.sendLocalMsgListener(mpPhysicalFiles.clientId, mITBActivityInfo.getId(), BaseApp.getCurrentUserId(), mITBActivityInfo.getModuleType(), "FILE", 0, 3, jsonObject.toString(),
                        BaseApp.getInstance().getApplicationInstance().getResources().getString(R.string.input_display_file));
                if (mIITBAddMsgListener != null) {
                    mIITBAddMsgListener.uploadFile(mpPhysicalFiles);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
