/*
 * Binds an album row for an image post. The base class first sets the shared date labels. The
 * message content is then parsed as JSON: its "comments" become the body text, the number of
 * entries in "files" fills the count label, and a thumbnail is loaded for the first entry only.
 * The thumbnail comes from a local file record when the sender is the current user, and otherwise
 * from the entry's own webPath.
 */
package com.dorlaria.circle.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpCircleMsgHis;
import com.dorlaria.beans.gen.MpPhysicalFiles;
import com.dorlaria.chat.keyboard.util.EmojiUtil;
import com.dorlaria.chat.util.DbOperationUtils;
import com.dorlaria.utils.ImageLoaderUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlbumImageItemHolder extends AlbumItemHolder {
    public TextView text_image_num;
    public ImageView img_photo;
    public AlbumImageItemHolder(View itemView, Context context) {
        super(itemView, context);
        this.initView();
    }
    private void initView() {
        this.text_image_num = (TextView) itemView.findViewById(R.id.text_image_num);
        this.img_photo = (ImageView) itemView.findViewById(R.id.img_photo);
    }

    /**
     * CircleAlbumAdapter calls this for view type 3. Any JSONException, such as a missing webPath,
     * is swallowed by the empty catch and ends binding where it occurs, so views set before that
     * point keep the values already given to them.
     */
    public void onBindImageItemViewHolder(AlbumImageItemHolder holder, MpCircleMsgHis item, int position) {
        super.onBindItemViewHolder(holder, item, position);

        if (item.messageContent != null && !"".equals(item.messageContent)) {
            try {
                JSONObject json = new JSONObject(item.messageContent);
                if (json.has("comments")) {
                    // specialFlag 2 sends the text through EmojiUtil and then BaseHolder.setText,
                    // which also makes links and phone numbers clickable; any other value is shown
                    // as plain text.
                    if (item.specialFlag == 2) {
                        CharSequence charSequenceText = EmojiUtil.getEmojiText(json.getString("comments"), holder.text_content.getPaint());
                        setText(holder.text_content, charSequenceText);
                    } else {
                        holder.text_content.setText(json.getString("comments"));
                    }
                }
                if (json.has("files")) {
                    // "files" is read with getString and parsed again, so this works whether the
                    // value is stored as a JSON array or as a string holding one.
                    JSONArray array = new JSONArray(json.getString("files"));
                    holder.text_image_num.setText(context.getString(R.string.total_nums, array.length()));
                    // An empty array leaves the count ("0") shown and clears the thumbnail.
                    if (array.length() == 0) {
                        holder.img_photo.setImageDrawable(null);
                        return;
                    }
                    JSONObject firstJSON = array.getJSONObject(0);
                    String clientId = firstJSON.optString("clientId");
                    MpPhysicalFiles files = null;
                    if (!TextUtils.isEmpty(clientId)) {
                        files = DbOperationUtils.getMpPhysicalFilesByClientId(clientId);
                    }
                    String imageUrl = "";
                    if (files != null && item.fromId == BaseApp.getCurrentUserId()) {
                        if (!TextUtils.isEmpty(files.localPath)) {
                            imageUrl = "file://" + files.localPath;
                        } else if (!TextUtils.isEmpty(files.webPath)) {
                            imageUrl = files.webPath;
                        } else {
                            imageUrl = firstJSON.getString("webPath");
                        }
                    }else {
                        imageUrl = firstJSON.getString("webPath");
                    }
                    ImageLoaderUtils.loadImage(context, holder.img_photo, imageUrl);
                }
            } catch (JSONException e) {
            }

        }
    }
}
