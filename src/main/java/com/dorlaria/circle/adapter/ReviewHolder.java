/*
 * Fills one reply row of a circle post from an MpCircleMsgHis record. The constructor looks up the
 * row's views once. onBindItemViewHolder then writes into the holder passed to it: a colored name
 * label, the sender's avatar, a relative send time and the emoji-rendered message text. When an id
 * matches the logged-in user, the name and avatar come from the current user. Otherwise they come
 * from the app's user info manager.
 */
package com.dorlaria.circle.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpCircleMsgHis;
import com.dorlaria.chat.keyboard.util.EmojiUtil;
import com.dorlaria.chat.util.TimeUtil;
import com.dorlaria.circle.util.CircleHisUtils;
import com.dorlaria.widget.XCRoundRectImageView;

import java.text.SimpleDateFormat;

public class ReviewHolder extends BaseHolder {
    /**
     * Set from the bound item's clientId on each bind, so it names the record last shown in this
     * row.
     */
    public String clientId;
    TextView      text_friend_name;
    TextView      text_time;
    TextView      text_context;
    XCRoundRectImageView img_friend_avatar;
    ImageView     img_chat_flg;
    LinearLayout  lyt_content;

    public ReviewHolder(View itemView, Context context) {
        super(itemView, context);
        text_friend_name = (TextView) itemView.findViewById(R.id.text_friend_name);
        text_time = (TextView) itemView.findViewById(R.id.text_time);
        text_context = (TextView) itemView.findViewById(R.id.text_context);
        img_friend_avatar = (XCRoundRectImageView) itemView.findViewById(R.id.img_friend_avatar);
        img_chat_flg = (ImageView) itemView.findViewById(R.id.img_chat_flg);
        lyt_content = (LinearLayout) itemView.findViewById(R.id.lyt_content);
    }

    public void onBindItemViewHolder(ReviewHolder holder, MpCircleMsgHis item, int position) {
        holder.clientId = item.clientId;
        //发送者的名字
        String fromName;
        // The logged-in user is resolved from the current user object rather than through the user
        // info manager, both for the sender here and for the recipient below.
        if (item.fromId == BaseApp.getCurrentUserId()) {
            fromName = BaseApp.getInstance().getCurrentUser().userName;
        } else {
            fromName = BaseApp.getInstance().getUserInfoManager().getName(item.fromId);
        }

        String toName;
        if (item.toId == BaseApp.getCurrentUserId()) {
            toName = BaseApp.getInstance().getCurrentUser().userName;
        } else {
            toName = BaseApp.getInstance().getUserInfoManager().getName(item.toId);
        }

        //发送者的头像
        if (item.fromId == BaseApp.getCurrentUserId()) {
            setAvatar(holder.img_friend_avatar, BaseApp.getInstance().getCurrentUser().avatar);
        } else {
            setAvatar(holder.img_friend_avatar, BaseApp.getInstance().getUserInfoManager().getAvatar
                    (item.fromId));
        }

        // With no attribute8 the label is just the sender's name and a colon. Otherwise attribute8
        // is read as a message id, and the sender of that message becomes toName, the person being
        // replied to.
        String info;
        if (TextUtils.isEmpty(item.attribute8)) {
            info = fromName + ":";
        } else {
            MpCircleMsgHis _item = CircleHisUtils.getMpCircleMsgHisByMsgId(Long.parseLong(item.attribute8));
            // When the referenced message is not found, toName keeps the recipient taken from
            // item.toId.
            if (_item != null) {
                if (_item.fromId == BaseApp.getCurrentUserId()) {
                    toName = BaseApp.getInstance().getCurrentUser().userName;
                } else {
                    toName = BaseApp.getInstance().getUserInfoManager().getName(_item.fromId);
                }
            }
            info = context.getString(R.string.who_reply_who, fromName, toName);
        }


        // Only the names are colored, plus the colon in the plain case; the rest of the label
        // keeps the text view's own color.
        int blue = context.getResources().getColor(R.color.list_item_workcircle_name);
        SpannableStringBuilder ss = new SpannableStringBuilder(info);

        if (TextUtils.isEmpty(item.attribute8)) {
            // The span covers the name plus its colon: for fromName "Ann" the label "Ann:" is
            // colored from offset 0 to 4.
            ss.setSpan(new ForegroundColorSpan(blue), 0, fromName.length() + 1, Spanned
                    .SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            ss.setSpan(new ForegroundColorSpan(blue), 0, fromName.length(), Spanned
                    .SPAN_EXCLUSIVE_EXCLUSIVE);
            // This span starts two characters after fromName and ends one character past toName,
            // so it relies on who_reply_who placing exactly two characters between the names; with
            // "Ann" and "Bo" it covers offsets 5 to 8.
            ss.setSpan(new ForegroundColorSpan(blue), fromName.length() + 2, fromName.length() + 2
                    + toName.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        holder.text_friend_name.setText(ss);


        // sendDate is first formatted to this fixed pattern because TimeUtil.getTimeStrForString
        // takes the time as a string.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        holder.text_time.setText(TimeUtil.getTimeStrForString(sdf.format(item.sendDate)));
        CharSequence emojiText = EmojiUtil.getEmojiText(item.messageContent, holder.text_context.getPaint());

        setText(holder.text_context, emojiText);
    }
}
