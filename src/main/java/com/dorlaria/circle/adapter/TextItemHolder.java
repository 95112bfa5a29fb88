/*
 * Shows a text post in the circle list, rendering its content with emoji. Content longer than four
 * lines is folded behind a full text / collapse toggle. The shared header is bound first through
 * ItemHolder.onBindItemViewHolder, then the content, then a posted check of the laid-out line
 * count.
 */
package com.dorlaria.circle.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dorlaria.R;
import com.dorlaria.beans.gen.MpCircleMsgHis;
import com.dorlaria.chat.keyboard.util.EmojiUtil;

public class TextItemHolder extends ItemHolder {
    /**
     * This field hides ItemHolder's field of the same name; the casts to ItemHolder below reach
     * the parent's field instead.
     */
    public TextView text_circle_item_content;

    public TextItemHolder(View itemView, Context context) {
        super(itemView, context);
        initView();
    }

    private void initView() {
        text_circle_item_content = (TextView) itemView.findViewById(R.id.text_circle_item_content);
    }

    public void onBindTextItemViewHolder(final TextItemHolder holder, MpCircleMsgHis item, int position) {
        onBindItemViewHolder(holder, item, position);
        CharSequence emojiText = EmojiUtil.getEmojiText(item.messageContent, holder
                .text_circle_item_content
                .getPaint());
        setText(holder.text_circle_item_content, emojiText);
        // getLineCount is only meaningful once the text view has been laid out, so the fold check
        // is posted to run afterwards.
        holder.text_circle_item_content.post(new Runnable() {
            @Override
            public void run() {
                // 行数取自父类 ItemHolder 的内容视图
                lines = ((ItemHolder) holder).text_circle_item_content.getLineCount();
                if (lines > 4) {
                    holder.text_circle_item_more.setVisibility(View.VISIBLE);
                    ((ItemHolder) holder).text_circle_item_content.setMaxLines(4);
                    holder.text_circle_item_more.setText(R.string.full_text);
                    // The listener is attached only when the text exceeds four lines; with shorter
                    // text the toggle is hidden and keeps any listener it had.
                    holder.text_circle_item_more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // A limit above four means the text is expanded, so a click folds it
                            // back to four lines; otherwise it opens to 100 lines.
                            if (((ItemHolder) holder).text_circle_item_content.getMaxLines() > 4) {
                                // 折叠
                                ((ItemHolder) holder).text_circle_item_content.setMaxLines(4);
                                holder.text_circle_item_more.setText(R.string.full_text);
                            } else {
                                // 展开
                                ((ItemHolder) holder).text_circle_item_content.setMaxLines(100);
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
}
