/*
 * Base view holder for the circle album rows. It keeps the Context that subclasses use for
 * resources, image loading and dialogs. It also turns web links and 11-digit numbers starting with
 * 1 then 3 to 9 (optionally prefixed by 86) into coloured, underlined clickable spans. Tapping a
 * link hands it to AppLauncher; tapping a number opens a dialog offering to call it or add it as a
 * contact.
 */
package com.dorlaria.circle.adapter;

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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlaria.R;
import com.dorlaria.appshop.AppLauncher;
import com.dorlaria.contact.utils.CommUtil;
import com.dorlaria.utils.ImageLoaderUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BaseHolder extends RecyclerView.ViewHolder {

    protected Context context;
    public BaseHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
    }

    /**
     * Loads logoUrl through ImageLoaderUtils with default_avatar as the drawable argument.
     */
    protected void setAvatar(ImageView imageView, String logoUrl) {
        ImageLoaderUtils.loadImage(context, imageView, logoUrl, R.drawable.default_avatar);
    }

    protected void setText(TextView textview, CharSequence charSequenceText) {
        // Matches http or https followed only by letters, digits and : / _ # ? = . -, so a link
        // ends at the first other character, such as a space or '&'.
        final String web_regex = "https?://[0-9A-Za-z:/_#?=.-]*";

        // 链接
        Pattern web_pattern = Pattern.compile(web_regex, Pattern.CASE_INSENSITIVE);
        Matcher web_matcher = web_pattern.matcher(charSequenceText);
        // 电话号码
        Matcher phone_matcher = Pattern.compile("(86){0,1}1[3-9]\\d{9}", Pattern.CASE_INSENSITIVE).matcher(charSequenceText);

        SpannableString webSp = new SpannableString(charSequenceText);
        int index = 0;
        // find(index) resets the matcher and searches from index. Every match is non-empty, since
        // a link needs its scheme and a number its 11 digits, so index always moves forward and
        // the loop ends. index - str.length() is the match start: a link found at 4 to 14 with
        // length 10 starts at 4.
        while (web_matcher.find(index)) {
            index = web_matcher.end();
            final String str = web_matcher.group();
            webSp.setSpan(new WebClickSpan(str), index-str.length(),index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            webSp.setSpan(new UnderlineSpan(), index-str.length(), index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        }

        index = 0;
        while (phone_matcher.find(index)) {
            index = phone_matcher.end();
            final String str = phone_matcher.group();
            webSp.setSpan(new PhoneClickSpan(str), index-str.length(),index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            webSp.setSpan(new UnderlineSpan(), index-str.length(), index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Without LinkMovementMethod, the TextView does not deliver taps to the ClickableSpans.
        textview.setMovementMethod(LinkMovementMethod.getInstance());
        textview.setText(webSp);
    }

    /**
     * A ClickableSpan drawn in the paint's link colour with no underline; clicking it does
     * nothing.
     */
    protected static class NoLineClickSpan extends ClickableSpan {

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(ds.linkColor);
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
        }
    }

    protected class PhoneClickSpan extends ClickableSpan {
        String text;

        public PhoneClickSpan(String text) {
            this.text = text;
        }

        /**
         * Overrides without calling super, so ClickableSpan's own colour and underline are not
         * applied; the underline comes from the separate UnderlineSpan added in setText.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(context.getResources().getColor(R.color.msg_notice_special));
        }

        @Override
        public void onClick(View widget) {
            showPhoneInfoDailog(text);
        }
    }

    protected class WebClickSpan extends ClickableSpan {
        String text;
        public WebClickSpan(String text) {
            this.text = text;
        }
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(context.getResources().getColor(R.color.msg_notice_special));
        }

        @Override
        public void onClick(View widget) {
            AppLauncher.getInstance().openUrl(context, text);
        }
    }


    /**
     * Item 0 calls phoneNum and item 1 adds it as a contact with an empty name; the back key or a
     * touch outside dismisses the dialog.
     */
    protected void showPhoneInfoDailog(final String phoneNum) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("");
        builder.setItems(new String[] { context.getString(R.string.dialog_phone_call), context.getString(R.string.dialog_phone_save) }, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    CommUtil.call(context, phoneNum);
                } else if (which == 1) {
                    CommUtil.addContact(context, "", phoneNum);
                }
            }
        });
        final AlertDialog dlg = builder.create();
        dlg.setCancelable(true);
        dlg.setCanceledOnTouchOutside(true);
        dlg.show();
    }
}
