/*
 * Binds image posts on top of ItemHolder. After the common binding, it parses messageContent as
 * JSON and shows the "comments" text with emoji, clamping it to four lines with a toggle when it
 * runs longer. It then lays out the "files" pictures inside panel_photo in a grid of three per
 * row. The child ImageViews of panel_photo are reused across binds: they are created on demand and
 * shown again, and those beyond the current file count are hidden. Tapping a picture opens
 * PhotoGalleryActivity at that picture's index.
 */
package com.dorlaria.circle.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpCircleMsgHis;
import com.dorlaria.beans.gen.MpPhysicalFiles;
import com.dorlaria.chat.keyboard.util.EmojiUtil;
import com.dorlaria.chat.util.DbOperationUtils;
import com.dorlaria.circle.activity.PhotoGalleryActivity;
import com.dorlaria.utils.ImageLoaderUtils;


import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageItemHolder extends ItemHolder{
    public RelativeLayout panel_photo;
    /**
     * panel_photo is looked up once per holder, because holders are reused across rows.
     */
    public ImageItemHolder(View itemView, Context context) {
        super(itemView,context);
        initView();
    }
    private void initView() {
        panel_photo = (RelativeLayout) itemView.findViewById(R.id.panel_photo);
    }
    public void onBindImageItemViewHolder(ImageItemHolder holder, final MpCircleMsgHis parentMsgHis, int position) {
        final ItemHolder vh = holder;
        // Binds the fields shared with other message types first, so this method only fills in the
        // text and the picture grid.
        onBindItemViewHolder(holder, parentMsgHis, position);
        // Null or empty content skips everything below; a JSONException anywhere below silently
        // abandons the rest of the bind.
        if (parentMsgHis.messageContent != null && !"".equals(parentMsgHis.messageContent)) {
            try {
                JSONObject obj = new JSONObject(parentMsgHis.messageContent);
                //文本
                if (obj.has("comments")) {
                    String text = obj.getString("comments");
                    CharSequence contentSpan =  EmojiUtil.getEmojiText(text, holder.text_circle_item_content.getPaint());
                    setText(holder.text_circle_item_content, contentSpan);
                    holder.text_circle_item_content.post(new Runnable() {
                        @Override
                        public void run() {
                            // 该值只能在这里获取
                            lines = vh.text_circle_item_content.getLineCount();
                            // Over four lines, the text is clamped to four and the toggle is
                            // shown; the toggle treats max lines above four as the expanded state.
                            if (lines > 4) {
                                vh.text_circle_item_more.setVisibility(View.VISIBLE);
                                vh.text_circle_item_content.setMaxLines(4);
                                vh.text_circle_item_more.setText(R.string.full_text);
                                vh.text_circle_item_more.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (vh.text_circle_item_content.getMaxLines() > 4) {
                                            vh.text_circle_item_content.setMaxLines(4);
                                            vh.text_circle_item_more.setText(R.string.full_text);
                                        } else {
                                            // Expanding sets a cap of 100 lines, and that is what
                                            // makes getMaxLines above four mark the expanded
                                            // state.
                                            vh.text_circle_item_content.setMaxLines(100);
                                            vh.text_circle_item_more.setText(R.string.collapse);
                                        }
                                    }
                                });
                            } else {
                                // The toggle is hidden when the text fits, since a reused holder
                                // may still show it from an earlier row.
                                vh.text_circle_item_more.setVisibility(View.GONE);
                            }
                        }
                    });
                }
                //图片
                if (obj.has("files")) {
                    Gson gson = new Gson();
                    // getString gives the value's text whether it is stored as a nested array or
                    // as a string, and that text is parsed into the array.
                    final JSONArray files = new JSONArray(obj.getString("files"));
                    if (files.length() > 0) {
                        holder.panel_photo.setVisibility(View.VISIBLE);
                        // The right and bottom margins and the gap between cells are each den
                        // times one, cast to int pixels; only left and top change per picture.
                        int mImageRight = (int)(den*1);
                        int mImageBottom = (int)(den*1);
                        int imgeSeparator = (int)(den*1);
                        int top = 0;
                        int left = 0;
                        int right = mImageRight;
                        int bottom = mImageBottom;
                            for (int i = 0; i < files.length(); i++) {
                                // Three cells per row: indexes 0 to 2 go on row one, 3 to 5 on row
                                // two, and the rest on row three. For i = 4: top = mImageHeight +
                                // gap and left = (mImageWidth + gap) * 1.
                                if (i >= 0 && i < 3) {
                                    top = 0;
                                    left = (mImageWidth+imgeSeparator)*i;
                                } else if(i >= 3 && i < 6) {
                                    top = mImageHeight+imgeSeparator;
                                    left = (mImageWidth+imgeSeparator)*(i-3);
                                } else {
                                    top = (mImageHeight+imgeSeparator)*2;
                                    left = (mImageWidth+imgeSeparator)*(i-6);
                                }
                                // Children are reused by index; a missing one is created with a
                                // placeholder and appended, so after the loop the panel holds at
                                // least as many children as there are files.
                                ImageView view = (ImageView)holder.panel_photo.getChildAt(i);
                                if (view == null) {
                                    view = new ImageView(context);
                                    view.setImageResource(R.drawable.default_bg);
                                    holder.panel_photo.addView(view);
                                } else {
                                    view.setVisibility(View.VISIBLE);
                                }
                                // pos is captured so the gallery opens at the tapped image.
                                final int pos = i;
                                view.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View arg0) {
                                        // The post's gallery: its pictures with their likes and comments.
                                        Intent intent = new Intent(context, PhotoGalleryActivity.class);
                                        intent.putExtra("chat_to_id", parentMsgHis.fromId);
                                        intent.putExtra("current_clientId", parentMsgHis.clientId);
                                        intent.putExtra("pos", pos);
                                        context.startActivity(intent);

                                    }
                                });
                                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mImageWidth, mImageHeight);
                                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                                params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                                params.setMargins(left, top, right, bottom);
                                view.setLayoutParams(params);
                                // Clearing the bitmap first keeps a reused view from showing the
                                // previous row's picture while the new one loads.
                                view.setImageBitmap(null);
                                // A single picture is stretched to fill its cell; when there are
                                // several, each is cropped to fill its own cell.
                                if (files.length() == 1) {
                                    view.setScaleType(ImageView.ScaleType.FIT_XY);
                                } else {
                                    view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                }
                                JSONObject imgJson = files.getJSONObject(i);
                                // A file entry without clientId throws here and, through the
                                // catch, leaves the remaining pictures unbound.
                                String cls = imgJson.getString("clientId");
                                MpPhysicalFiles file = null;
                                if (!TextUtils.isEmpty(cls)) {
                                    file = DbOperationUtils.getMpPhysicalFilesByClientId(cls);
                                }
                                String src;
                                if (file != null && parentMsgHis.fromId == BaseApp.getCurrentUserId()) {
                                    if (!TextUtils.isEmpty(file.localPath)) {
                                        src = "file://"+file.localPath;
                                    } else if (!TextUtils.isEmpty(file.webPath)) {
                                        src = file.webPath;
                                    } else {
                                        src = imgJson.getString("webPath");
                                    }
                                } else {
                                    src = imgJson.getString("webPath");
                                }
                                ImageLoaderUtils.loadImage(context, view,src,R.drawable.default_empty_pic);
                        }
                        // Hides the leftover children, from the current file count up to index 8.
                        if (files.length() < 9) {
                            for (int j = files.length(); j < 9; j++) {
                                ImageView view = (ImageView)holder.panel_photo.getChildAt(j);
                                if (view != null) {
                                    view.setVisibility(View.GONE);
                                }
                            }
                        }
                    } else {
                        // An empty files array hides the whole panel.
                        holder.panel_photo.setVisibility(View.GONE);
                    }
                }
            } catch (JSONException e) {
            }

        }

    }
}
