/*
 * Renders plain text and vibration chat messages as list rows whose web links and mobile numbers
 * can be tapped. Binding picks the message text, turns emoji codes into images through EmojiUtil,
 * and wraps each URL and number match in an underlined clickable span. A tapped link opens through
 * AppLauncher, and a tapped number opens a dialog to call it or save it as a contact. The mContext
 * field is set on each bind and read later by the spans and the dialog.
 */
package com.dorlaria.chat.msgtype;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.appshop.AppLauncher;
import com.dorlaria.beans.gen.AbstractMsgHis;
import com.dorlaria.chat.interfaces.IMsgTypeCallBack;
import com.dorlaria.chat.keyboard.util.EmojiUtil;
import com.dorlaria.chat.manager.VPIMClient;
import com.dorlaria.contact.utils.CommUtil;
import com.dorlaria.utils.StringUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChatTextView extends AbstractMsgChatItem {
    @Override
    public boolean isSupport(AbstractMsgHis t) {
        if (t == null || StringUtils.isNullOrEmpty(t.msgType)) {
            return false;
        }
        // Case-sensitive: only "TEXT" exactly is handled here, and a "VIBRATION" shown by its display text.
        return t.msgType.equals("TEXT") || t.msgType.equals("VIBRATION");
    }


    /**
     * Clears the view when the text is empty, so a reused row never keeps the previous message's
     * words.
     */
    protected void setContent(AbstractMsgHis msgChatBean, TextView contentView) {
        // Vibration messages show their display text, while all other supported types show their
        // raw message content.
        String content = "VIBRATION".equals(msgChatBean.msgType) ? msgChatBean.displayText : msgChatBean.messageContent;
        content = BaseApp.getInstance().getUserInfoManager().changeAtNameStr(content);
        if (StringUtils.isNullOrEmpty(content) || contentView == null) {
            if (contentView != null) {
                contentView.setText("");
            }
            return;
        }
        // Link detection runs on the emoji-expanded CharSequence, so spans are laid over the same
        // text that holds the emoji images.
        setText(contentView, EmojiUtil.getEmojiText(content.toString(), contentView.getPaint()));
    }

    @Override
    public int getViewType(AbstractMsgHis msgChatBean) {
        // Only a USER sender (any letter case) whose id equals the logged-in user gets the
        // right-hand layout. For example, fromType "user" with the current id goes right, and any
        // other sender goes left.
        if (msgChatBean.fromType != null
                && msgChatBean.fromType.equalsIgnoreCase("USER")
                && msgChatBean.fromId == BaseApp.getCurrentUserId()) {
            return R.layout.item_chat_text_right;
        } else {
            return R.layout.item_chat_text_left;
        }
    }


    @Override
    public boolean isSupport(int viewType) {
        // Pairs with getViewType: a view type is accepted only if it is one of the two layouts
        // that method returns.
        return viewType == R.layout.item_chat_text_left || viewType == R.layout.item_chat_text_right;
    }

    @Override
    public void onBindViewHolder(Context context, RecyclerView.ViewHolder holder, int position,
                                 final AbstractMsgHis msgChatBean, final IMsgTypeCallBack msgTypeCallBack) {


        // Must be set before setContent, because the spans' colour lookups and the phone dialog
        // read this field later.
        mContext = context;
        initBaseInfo(holder, msgChatBean, position, msgTypeCallBack);
        View contentView = holder.itemView.findViewById(R.id.text_chat_item_content);

        initLongClickListener(mContext, "TEXT",
                BaseApp.getCurrentUserId(), holder,
                contentView, position, msgChatBean
                , msgTypeCallBack);
        // Removes any click listener left over from an earlier bind, so a plain tap on the text
        // does nothing except through its link spans.
        contentView.setOnClickListener(null);
        setContent(msgChatBean, (TextView) contentView);
        // The state icon acts as a resend button: it notifies the callback first, then sends again
        // under the current user id with the message's existing clientId.
        holder.itemView.findViewById(R.id.img_chat_item_state).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (msgTypeCallBack != null) {
                    msgTypeCallBack.onReSendClickListener(msgChatBean);
                }
                //重发
                VPIMClient.getInstance().getMsgRequestManager().sendMessage(msgChatBean, BaseApp.getCurrentUserId(), msgChatBean.clientId);
            }
        });
    }


    protected void setText(TextView contentV, CharSequence text) {
        if (StringUtils.isNullOrEmpty(text)) {
            return;
        }
        // Matches scheme-style URLs, "www" hosts, or bare domains followed by a slash, matched
        // case-insensitively. A match may not end on punctuation, a bracket, a quote or a Chinese
        // character.
        Pattern p = Pattern
                .compile(
                        "((?:[a-z][\\w-]+:(?:/{1,3}|[a-z0-9%])|www\\d{0,3}[.]|[a-z0-9.\\-]+[.][a-z]{2,4}/)(?:[^\\s()<>]+|\\(([^\\s()<>]+|(\\([^\\s()<>]+\\)))*\\))+(?:\\(([^\\s()<>]+|(\\([^\\s()<>]+\\)))*\\)|[^\\s`!()\\[\\]{};:'\\\".,<>?«»“”‘’\\r\\n\\u4E00-\\u9FA5]))",
                        Pattern.CASE_INSENSITIVE);

        Matcher m = p.matcher(text);
        SpannableString span = new SpannableString(text);
        int dest = 0;
        // Each search restarts at the end of the previous match, so matches never overlap and each
        // span is added once.
        while (m.find(dest)) {
            dest = m.end();
            String url = m.group();
            // dest minus the match length equals the match start, so both spans cover exactly the
            // matched URL.
            span.setSpan(new WebClickSpan(url), dest - url.length(), dest,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new UnderlineSpan(), dest - url.length(), dest,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        int phoneDest = 0;
        // Matches an optional leading 0, then 13, 14, 15 or 18, then nine more digits. For
        // example, "15000000000" is 11 digits and becomes a phone span.
        Pattern pattern1 = Pattern.compile("0?(13|14|15|18)[0-9]{9}", Pattern.CASE_INSENSITIVE);
        Matcher m1 = pattern1.matcher(text);
        while (m1.find(phoneDest)) {
            //查找手机号
            phoneDest = m1.end();
            String url = m1.group();

            span.setSpan(new PhoneClickSpan(url), phoneDest - url.length(), phoneDest,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new UnderlineSpan(), phoneDest - url.length(), phoneDest,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Without LinkMovementMethod, taps on a TextView are not passed on to its ClickableSpans.
        contentV.setMovementMethod(LinkMovementMethod.getInstance());
        contentV.setText(span);
    }

    class WebClickSpan extends ClickableSpan {
        String text;


        public WebClickSpan(String text) {
            this.text = text;
        }

        /**
         * Only the colour is changed here and the parent method is not called, so the underline
         * comes from the separate UnderlineSpan.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            // 设置文字颜色

            ds.setColor(mContext.getResources().getColor(
                    R.color.msg_notice_special));
        }

        @Override
        public void onClick(View v) {

            AppLauncher.getInstance().openUrl(mContext, text);
        }

    }

    protected class PhoneClickSpan extends ClickableSpan {
        String text;


        public PhoneClickSpan(String text) {
            this.text = text;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // 设置文字颜色

            ds.setColor(mContext.getResources().getColor(
                    R.color.msg_notice_special));
        }

        @Override
        public void onClick(View v) {
            showPhoneInfoDailog(text);
        }

    }

    public void showPhoneInfoDailog(final String phoneNum) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mContext);
        builder.setTitle("");
        builder.setItems(new String[]{mContext.getString(R.string.dialog_phone_call), mContext.getString(R.string.dialog_phone_save)},
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The index follows the order of the item array: 0 places a call, 1 adds a
                        // contact with an empty name.
                        if (i == 0) {
                            //打电话
                            CommUtil.call(mContext, phoneNum);
                        } else if (i == 1) {
                            //保存联系人
                            CommUtil.addContact(mContext, "", phoneNum);
                        }
                    }
                });
        AlertDialog dialog = builder.create();

        // The dialog can be closed with back or by touching outside it, without choosing any
        // action.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

}
