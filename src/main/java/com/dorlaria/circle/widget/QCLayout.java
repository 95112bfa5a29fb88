/*
 * Turns the ITBLayout input bar into a comment bar. The add and voice buttons stay hidden and send
 * stays shown, while the input row is toggled by callers. Unsent drafts are kept per message id in
 * an in-memory map. The bar also reports keyboard show/hide to a listener, but only until a click
 * passes through viewOnClick; that sets a flag that nothing in this class clears.
 */
package com.dorlaria.circle.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.dorlaria.chat.keyboard.weight.ITBEditText;
import com.dorlaria.chat.keyboard.weight.ITBLayout;

import java.util.HashMap;
import java.util.Map;

public class QCLayout extends ITBLayout {
    /**
     * Becomes true at the first click routed through viewOnClick and then stops all keyboard
     * reports from onMeasure.
     */
    private boolean flag;
    public long linkChatId = 0L;
    public long toId = 0L;
    public long msgId = 0L;
    /**
     * Maps a message id to its trimmed draft; a blank draft is stored as an empty string.
     */
    protected Map<Long, String> commentCache = new HashMap();
    public ITBEditText editInput;
    private QCLayout.KeyBoardListener keyBoardListener;

    public QCLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        this.mAttrs = attrs;
        this.editInput = this.edit_input;
    }

    public void initView() {
        super.initView();
        this.hide();
        // The input row starts hidden.
        this.layoutInput.setVisibility(View.GONE);
    }

    public void hide() {
        this.img_add.setVisibility(View.GONE);
        this.img_voice.setVisibility(View.GONE);
        this.tv_send.setVisibility(View.VISIBLE);
    }

    public void setInputLayoutVisible(int visible) {
        this.hide();
        this.layoutInput.setVisibility(visible);
    }

    public int getInputLayoutVisible() {
        return this.layoutInput.getVisibility();
    }

    /**
     * The check runs before super.onMeasure, so getHeight() is still the previous layout height.
     * For example, a height of 1800 offered 1000 means the bar is being squeezed, which is
     * reported as show(). An equal or larger size is reported as hidden(). This may fire on every
     * measure pass.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!this.flag && this.keyBoardListener != null) {
            int alreadyDrawHeight = MeasureSpec.getSize(heightMeasureSpec);
            if (this.getHeight() > alreadyDrawHeight) {
                this.keyBoardListener.show();
            } else {
                this.keyBoardListener.hidden();
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setKeyBoardListener(QCLayout.KeyBoardListener keyBoardListener) {
        this.keyBoardListener = keyBoardListener;
    }

    protected void viewOnClick(View v) {
        this.flag = true;
        super.viewOnClick(v);
    }

    public void reset() {
        super.reset();
        this.layoutInput.setVisibility(View.GONE);
    }

    /**
     * Ids of zero or below are ignored. Drafts are saved under msgId but restored by toId, so
     * callers must pass the same id to both.
     */
    public void saveCommentToCache(long msgId) {
        if (msgId > 0L) {
            String comment = this.editInput.getText().toString().trim();
            this.commentCache.put(msgId, TextUtils.isEmpty(comment)?"":comment);
        }

    }

    /**
     * Restores the draft with the cursor placed at its end; every other case clears the input.
     */
    public void recoverCommentFromCache(long toId) {
        if (toId > 0L) {
            if (this.commentCache.containsKey(toId)) {
                String comment = this.commentCache.get(toId);
                if (!TextUtils.isEmpty(comment)) {
                    this.editInput.setText(comment);
                    this.editInput.setSelection(comment.length());
                } else {
                    this.editInput.setText("");
                }
            } else {
                this.editInput.setText("");
            }
        } else {
            this.editInput.setText("");
        }

    }

    /**
     * Removing an absent key changes nothing.
     */
    public void removeCommentFromCache(long msgId) {
        if (this.commentCache.containsKey(msgId)) {
            this.commentCache.remove(msgId);
        }

    }

    /**
     * Implementations should tolerate repeated calls, because onMeasure reports on each pass until
     * the flag is set.
     */
    public interface KeyBoardListener {
        void show();

        void hidden();
    }
}
