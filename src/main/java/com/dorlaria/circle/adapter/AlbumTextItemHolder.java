/*
 * Binds a text-only album row. The base class sets the date labels, then the raw message content,
 * which is not parsed as JSON, becomes the body; when specialFlag is 2 it gets emoji and clickable
 * links and phone numbers.
 */
package com.dorlaria.circle.adapter;

import android.content.Context;
import android.view.View;

import com.dorlaria.beans.gen.MpCircleMsgHis;
import com.dorlaria.chat.keyboard.util.EmojiUtil;

public class AlbumTextItemHolder extends AlbumItemHolder {
    public AlbumTextItemHolder(View itemView, Context context) {
        super(itemView, context);
    }


    public void onBindTextItemViewHolder(AlbumTextItemHolder holder, MpCircleMsgHis item, int position){
        super.onBindItemViewHolder(holder, item, position);
        if (item.specialFlag == 2) {
            CharSequence charSequenceText = EmojiUtil.getEmojiText(item.messageContent, holder.text_content.getPaint());
            setText(holder.text_content, charSequenceText);
        } else {
            holder.text_content.setText(item.messageContent);
        }
    }
}
