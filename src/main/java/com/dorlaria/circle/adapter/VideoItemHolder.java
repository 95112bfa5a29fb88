/*
 * Shows a video post in the circle list: the shared header from ItemHolder, an optional caption
 * and a video that plays inline or in a separate player activity. messageContent is a JSON object
 * whose "comments" caption and "video" entry are handled independently, each only when present.
 * The caption gets a four-line fold with a full text / collapse toggle, decided after layout.
 */
package com.dorlaria.circle.adapter;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.dorlaria.R;
import com.dorlaria.beans.gen.MpCircleMsgHis;
import com.dorlaria.chat.keyboard.util.EmojiUtil;
import com.dorlaria.circle.activity.VideoPalyerActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoItemHolder extends ItemHolder {
    /**
     * Inline player, started from the play button inside the row.
     */
    protected VideoView videoView1;
    /**
     * Container whose click opens the video in VideoPalyerActivity.
     */
    protected RelativeLayout panel_video;
    /**
     * Play overlay, hidden while the inline video plays and shown again when playback completes.
     */
    protected ImageView imgPlay;

    public VideoItemHolder(View itemView, Context context) {
        super(itemView, context);
        initView();
    }

    private void initView() {
        panel_video = (RelativeLayout) itemView.findViewById(R.id.panel_video);
        videoView1 = (VideoView) itemView.findViewById(R.id.videoView1);
        imgPlay = (ImageView) itemView.findViewById(R.id.imgPlay);
    }

    public void onBindVideoItemViewHolder(final VideoItemHolder holder, MpCircleMsgHis item, int position) {
        onBindItemViewHolder(holder, item, position);
        // With no content, the shared header fields are bound and the post-specific views are cleared.
        if (item.messageContent == null || "".equals(item.messageContent)) {
            holder.text_circle_item_content.setText("");
            holder.text_circle_item_more.setVisibility(View.GONE);
            holder.videoView1.stopPlayback();
            holder.imgPlay.setOnClickListener(null);
            holder.panel_video.setOnClickListener(null);
            return;
        }
        // Any JSONException ends binding silently. Views set before the failing call keep their
        // new values, and the remaining steps are skipped; for example, a "video" entry without
        // "webPath" leaves the play and panel listeners unset for this bind.
        try {
            JSONObject obj = new JSONObject(item.messageContent);
            if (obj.has("comments")) {
                // Only posts with specialFlag 2 get emoji conversion; other posts show the caption
                // as plain text.
                if (item.specialFlag == 2L) {
                    CharSequence emojiText = EmojiUtil.getEmojiText(obj.getString("comments"), holder.text_circle_item_content.getPaint());
                    setText(holder
                            .text_circle_item_content, emojiText);
                } else {
                    holder.text_circle_item_content.setText(obj.getString("comments"));
                }
                // The line count is read in a posted task after layout; a caption above four lines
                // is folded to four and the toggle is shown with its listener.
                holder.text_circle_item_content.post(new Runnable() {
                    @Override
                    public void run() {
                        lines = holder.text_circle_item_content.getLineCount();
                        if (lines > 4) {
                            holder.text_circle_item_more.setVisibility(View.VISIBLE);
                            holder.text_circle_item_content.setMaxLines(4);
                            holder.text_circle_item_more.setText(R.string.full_text);
                            holder.text_circle_item_more.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // A limit above four marks the caption as expanded, so a click
                                    // folds it back to four lines; otherwise it opens to 100.
                                    if (holder.text_circle_item_content.getMaxLines() > 4) {
                                        // 折叠
                                        holder.text_circle_item_content.setMaxLines(4);
                                        holder.text_circle_item_more.setText(R.string.full_text);
                                    } else {
                                        // 展开
                                        holder.text_circle_item_content.setMaxLines(100);
                                        holder.text_circle_item_more.setText(R.string.collapse);
                                    }
                                }
                            });
                        } else {
                            holder.text_circle_item_more.setVisibility(View.GONE);
                        }
                    }
                });
            }
            if (obj.has("video")) {
                // The "video" value is read as a string and parsed again, which accepts either a
                // nested object or a JSON-encoded string.
                JSONObject vObj = new JSONObject(obj.getString("video"));
                final String videoPath = vObj.getString("webPath");
                Uri uri = Uri.parse(videoPath);
                holder.videoView1.setVideoURI(uri);
                // The play button starts the inline player in place. A click anywhere else on the
                // panel hands webPath to the player activity instead.
                holder.imgPlay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        holder.imgPlay.setVisibility(View.GONE);
                        holder.videoView1.start();
                    }
                });
                holder.videoView1.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        holder.imgPlay.setVisibility(View.VISIBLE);
                    }
                });

                holder.panel_video.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The path travels as the "videoPath" extra, and the activity is started
                        // from the item view's context.
                        Intent intent = new Intent(holder.itemView.getContext(), VideoPalyerActivity.class);
                        intent.putExtra("videoPath", videoPath);
                        holder.itemView.getContext().startActivity(intent);

                    }
                });
            }
        } catch (JSONException e) {
        }
    }
}
