/*
 * Binds an album row for a video post in the same way as the image row, but it reads a single
 * "video" object instead of a "files" array. Its "comments" become the body text and a path taken
 * from the video entry is passed to ImageLoaderUtils for img_photo. No count label is set, and a
 * JSONException ends binding silently at the point where it is thrown.
 */
package com.dorlaria.circle.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpCircleMsgHis;
import com.dorlaria.beans.gen.MpPhysicalFiles;
import com.dorlaria.chat.keyboard.util.EmojiUtil;
import com.dorlaria.chat.util.DbOperationUtils;
import com.dorlaria.utils.ImageLoaderUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AlbumVideoItemHolder extends AlbumItemHolder {
    public ImageView img_photo;
    public AlbumVideoItemHolder(View itemView, Context context) {
        super(itemView, context);
        this.initView();
    }

    private void initView(){
        this.img_photo = (ImageView)itemView.findViewById(R.id.img_photo);
    }


    public void onBindVideoItemViewHolder(AlbumVideoItemHolder holder, MpCircleMsgHis item, int position) {
        super.onBindItemViewHolder(holder, item, position);
        if (item.messageContent != null && !"".equals(item.messageContent)) {
            try {
                JSONObject json = new JSONObject(item.messageContent);
                if (json.has("comments")) {
                    if (item.specialFlag == 2) {
                        CharSequence charSequenceText = EmojiUtil.getEmojiText(json.getString("comments"), holder.text_content.getPaint());
                        setText(holder.text_content, charSequenceText);
                    } else {
                        holder.text_content.setText(json.getString("comments"));
                    }
                }
                if (json.has("video")) {
                    // "video" is read as a string and parsed again, so both an embedded object and
                    // a string holding one are accepted; a value that is neither throws and goes
                    // to the empty catch below.
                    JSONObject videoJSON = new JSONObject(json.getString("video"));
                    String clientId = videoJSON.optString("clientId");
                    MpPhysicalFiles files = null;
                    if(!TextUtils.isEmpty(clientId)){
                        files = DbOperationUtils.getMpPhysicalFilesByClientId(clientId);
                    }
                    String imageUrl = "";
                    if(files != null && item.fromId == BaseApp.getCurrentUserId()){
                        if(!TextUtils.isEmpty(files.localPath)){
                            imageUrl = "file://"+files.localPath;
                        }else if(!TextUtils.isEmpty(files.webPath)){
                            imageUrl = files.webPath;
                        }else{
                            imageUrl = videoJSON.getString("webPath");
                        }
                    }else{
                        imageUrl = videoJSON.getString("webPath");
                    }
                    ImageLoaderUtils.loadImage(context, holder.img_photo, imageUrl);
                }
            } catch (JSONException e) {
            }
        }
    }
}
