/*
 * Lists new-message notifications for the work circle. Each row shows who liked or commented,
 * when, and a preview of the post the notification refers to. Every view type inflates the same
 * layout into a NewMsgViewHolder, so binding alone decides which views appear. Names and avatars
 * come from a UserBaseInfoManager the adapter creates for itself. Linked posts are read through
 * CircleHisUtils and kept in msgHisMap. Row clicks go to one caller-supplied listener, which gets
 * the bound MpCircleMsgHis from the row's tag.
 */
package com.dorlaria.circle.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dorlaria.R;
import com.dorlaria.beans.gen.MpCircleMsgHis;
import com.dorlaria.chat.manager.UserBaseInfoManager;
import com.dorlaria.chat.util.TimeUtil;
import com.dorlaria.circle.util.CircleHisUtils;
import com.dorlaria.utils.ImageLoaderUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WorkCircleNewMsgAdapter extends RecyclerView.Adapter {
    /**
     * Returned by getItemViewType for TEXT and IMAGE items; every other item gets the default type
     * 0.
     */
    protected final int CIRCLE_MSG_TYPE_TEXT = 0x1234;
    protected final int CIRCLE_MSG_TYPE_IMAGE = 0x1235;

    protected Context context;
    protected List<MpCircleMsgHis> data;
    protected UserBaseInfoManager userBaseInfoManager;
    /**
     * Cache of linked posts keyed by message id. Entries are added but never removed, and lookups
     * that find nothing are not stored, so they repeat on each bind.
     */
    protected Map<Long, MpCircleMsgHis> msgHisMap = new HashMap<>();

    public WorkCircleNewMsgAdapter(Context context, List<MpCircleMsgHis> data) {
        this.context = context;
        // The list is kept by reference, so the caller's later changes appear once the adapter is
        // notified.
        this.data = data;
        userBaseInfoManager = new UserBaseInfoManager(context);
    }

    /**
     * Rows bound before this is set get no click listener until they are bound again.
     */
    protected View.OnClickListener onClickListener;   //自定义事件监听器

    public void setOnClickListener(View.OnClickListener l) {
        onClickListener = l;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_work_circle_new_msg, null, false);
        return new NewMsgViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders of any other class are left untouched.
        if (holder == null || !(holder instanceof NewMsgViewHolder))
            return;

        MpCircleMsgHis item = data.get(position);
        final NewMsgViewHolder msgViewHolder = (NewMsgViewHolder) holder;
        if (item != null) {
            String userName = userBaseInfoManager.getName(item.fromId);
            // A missing name is shown as empty text, so a recycled row does not keep its previous
            // name.
            msgViewHolder.tvName.setText(TextUtils.isEmpty(userName) ? "" : userName);
            String avatar = userBaseInfoManager.getAvatar(item.fromId);
            if (!TextUtils.isEmpty(avatar)) {
                ImageLoaderUtils.loadImage(context, msgViewHolder.imgAvatar, avatar, R.drawable.default_avatar);
            } else {
                msgViewHolder.imgAvatar.setImageResource(R.drawable.default_avatar);
            }
            // Likes show only the praise icon and reviews only the comment text; any other msgType
            // leaves both views as the row's previous bind set them.
            if ("PRAISE".equalsIgnoreCase(item.msgType)) {
                msgViewHolder.imgPraise.setVisibility(View.VISIBLE);
                msgViewHolder.tvComment.setVisibility(View.GONE);
            } else if ("REVIEW".equalsIgnoreCase(item.msgType)) { //评论
                msgViewHolder.imgPraise.setVisibility(View.GONE);
                msgViewHolder.tvComment.setVisibility(View.VISIBLE);
                CircleHisUtils.setMsgTextView(msgViewHolder.tvComment, item.messageContent);
            }

            if (item.sendDate != null) {
                msgViewHolder.tvTime.setVisibility(View.VISIBLE);
                String timeStr = TimeUtil.getChatItemDate(item.sendDate);
                msgViewHolder.tvTime.setText(TextUtils.isEmpty(timeStr) ? "" : timeStr);
            } else {
                // INVISIBLE rather than GONE keeps the time's space in the row layout.
                msgViewHolder.tvTime.setVisibility(View.INVISIBLE);
            }

            // The preview views and the image tag are reset before the linked post is examined. A
            // recycled row then shows no stale preview, and a load started for its previous post
            // no longer matches the tag.
            msgViewHolder.tvMsgText.setVisibility(View.GONE);
            msgViewHolder.imgMsgImg.setVisibility(View.GONE);
            msgViewHolder.imgMsgImg.setTag(null);
            // Only positive ids refer to a linked post; zero or a negative id leaves the preview
            // hidden.
            if (item.linkChatId > 0) { //关联的原消息
                MpCircleMsgHis circleMsgHis = null;
                if (msgHisMap != null && msgHisMap.containsKey(item.linkChatId)) {
                    circleMsgHis = msgHisMap.get(item.linkChatId);
                } else {
                    circleMsgHis = CircleHisUtils.getMpCircleMsgHisByMsgId(item.linkChatId);
                    if (circleMsgHis != null) {
                        msgHisMap.put(item.linkChatId, circleMsgHis);
                    }
                }
                if (circleMsgHis != null) {
                    // A linked post of another type, or one that was not found, keeps both preview
                    // views hidden.
                    if ("TEXT".equalsIgnoreCase(circleMsgHis.msgType)) {
                        msgViewHolder.tvMsgText.setVisibility(View.VISIBLE);
                        msgViewHolder.imgMsgImg.setVisibility(View.GONE);

                        CircleHisUtils.setMsgTextView(msgViewHolder.tvMsgText, circleMsgHis.messageContent);
                    } else if ("IMAGE".equalsIgnoreCase(circleMsgHis.msgType)) {//图片
                        msgViewHolder.tvMsgText.setVisibility(View.GONE);
                        msgViewHolder.imgMsgImg.setVisibility(View.VISIBLE);

                        final String imgUrl = CircleHisUtils.getFirstImgUrlFromCircleMsg(circleMsgHis);
                        if (!TextUtils.isEmpty(imgUrl)) {
                            // The image loads asynchronously. The bitmap is set on this holder's
                            // image view once it is ready, unless the holder was rebound since.
                            msgViewHolder.imgMsgImg.setTag(imgUrl);
                            ImageLoaderUtils.loadImageWithSimpleTarget(context, imgUrl, R.drawable.default_empty_pic, new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                    // For example, if this row is rebound to a post with a
                                    // different URL before the first load finishes, the tag no
                                    // longer equals imgUrl and the late bitmap is dropped.
                                    if (imgUrl.equals(msgViewHolder.imgMsgImg.getTag())) {
                                        msgViewHolder.imgMsgImg.setImageBitmap(resource);
                                    }
                                }
                            });
                        } else {
                            // With no image URL the placeholder is shown directly, with no load.
                            msgViewHolder.imgMsgImg.setImageResource(R.drawable.default_empty_pic);
                        }
                    }
                }
            }
            // The tag is refreshed on each bind, so the shared listener receives the row's current
            // item.
            if (onClickListener != null) {
                msgViewHolder.llMain.setTag(item);     //点击时通过 tag 取回消息
                msgViewHolder.llMain.setOnClickListener(onClickListener);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than failing.
        return data == null ? 0 : data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null list or a position past the end falls through to the default type.
        if (data != null && position < data.size()) {
            MpCircleMsgHis item = data.get(position);
            if (item != null && !TextUtils.isEmpty(item.msgType)) {
                if ("TEXT".equalsIgnoreCase(item.msgType)) {
                    return CIRCLE_MSG_TYPE_TEXT;
                } else if ("IMAGE".equalsIgnoreCase(item.msgType)) {
                    return CIRCLE_MSG_TYPE_IMAGE;
                }
            }
        }

        return super.getItemViewType(position);
    }

    /**
     * Looks up the row's views once, when the holder is created.
     */
    class NewMsgViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout llMain;
        public ImageView imgAvatar, imgPraise, imgMsgImg;
        public TextView tvName, tvComment, tvTime, tvMsgText;

        public NewMsgViewHolder(View view, int viewType) {
            super(view);
            llMain = (LinearLayout) view.findViewById(R.id.ll_main);
            imgAvatar = (ImageView) view.findViewById(R.id.img_avatar);
            tvName = (TextView) view.findViewById(R.id.tv_name);
            imgPraise = (ImageView) view.findViewById(R.id.img_praise);
            tvComment = (TextView) view.findViewById(R.id.tv_comment);
            tvTime = (TextView) view.findViewById(R.id.tv_time);
            tvMsgText = (TextView) view.findViewById(R.id.tv_msg_text);
            imgMsgImg = (ImageView) view.findViewById(R.id.img_msg_img);
        }
    }
}
