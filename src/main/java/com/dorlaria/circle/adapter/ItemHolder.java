/*
 * Binds one work-circle post to a list row and wires its actions: author and avatar, relative
 * time, four-line collapsible content, a delete link on the current user's own posts, and a popup
 * for liking or commenting. buildReview then loads the post's child messages by its msgId, sorts
 * them by send date, renders PRAISE children as one comma-joined name line and REVIEW children
 * into a pool of reusable row views. Comments and replies are typed into a shared QCLayout input
 * bar installed through setQCBLayout. The bar's send button goes through a lazily created
 * MsgRequestManager. Deleting a post or comment and adding or removing a like are posted on
 * EventBus as RequestCompleteEvent objects keyed by an operation code, with the message under the
 * map key "msg". The static fields (density, image size, popup, input bar, line count, request
 * manager) are shared by every holder, and the last constructor or setter call wins.
 */
package com.dorlaria.circle.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpCircleMsgHis;
import com.dorlaria.chat.keyboard.util.EmojiUtil;
import com.dorlaria.chat.keyboard.weight.ITBEditText;
import com.dorlaria.chat.util.MsgRequestManager;
import com.dorlaria.chat.util.TimeUtil;
import com.dorlaria.circle.util.CircleConstants;
import com.dorlaria.circle.util.CircleHisUtils;
import com.dorlaria.circle.util.WorkCircleCommentPopWindowUtils;
import com.dorlaria.circle.widget.QCLayout;
import com.dorlaria.db.DAOUtils;
import com.dorlaria.request.RequestCompleteEvent;
import com.dorlaria.utils.NetworkUtils;
import com.dorlaria.widget.PublicDialog;
import com.dorlaria.widget.WindowAnimatorBuilder;
import com.dorlaria.widget.XCRoundRectImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ItemHolder extends BaseHolder
{
    /**
     * Overwritten by every constructor with the density of the context passed in, and used to turn
     * 81dp into pixels for the image size.
     */
    protected static float den; // 密度，用来换算Dp和px的比例

    /**
     * Static, so each row's posted line-count check writes the same field; after several binds it
     * holds the count of whichever row measured last.
     */
    protected static int lines = 0; // 内容文字的行数
    public TextView text_circle_item_author; // 作者
    public TextView text_circle_item_time; // 时间
    public TextView text_circle_item_content; // 内容
    public TextView text_circle_item_loc;//位置
    public TextView text_circle_item_delete; // 删除
    public TextView text_circle_item_more; // 查看全文/折叠
    public TextView text_circle_item_comment_like; // 点赞人名单
    public ImageButton ib_circle_item_comment; // 评论按钮，点击弹出点赞一窗

    public LinearLayout panel_circle_item_details; // 容纳点赞和评论的父布局

    public XCRoundRectImageView img_circle_item_avatar;
    public LinearLayout panel_circle_item_comment; // 评论容器
    /**
     * Replaced on every buildReview call, so it holds the children of the post bound most recently
     * by this holder.
     */
    protected List<MpCircleMsgHis> subMsgs;
    /**
     * Static, so one input bar serves every row; while it is null, the write-comment action and
     * send-button wiring in onBindItemViewHolder are skipped.
     */
    static QCLayout mITBLayout;
    /**
     * Set once per constructor to a square cell size, one third of the screen width after
     * reserving 81dp.
     */
    protected static int mImageHeight;
    protected static int mImageWidth;
    /**
     * Static and holds the popup returned by the last showCommentPopWindow call; the like and
     * write handlers read it as holder.popupWindow, which is this same static field, to close it.
     */
    static PopupWindow popupWindow; // 点赞和发表评论的二合一的Popwindow，点击评论按钮弹出

    protected final String TAG_REPLY = "reply";

    /**
     * Created on the first sendMessage call and then shared by all holders.
     */
    protected static MsgRequestManager msgRequestManager;
    /**
     * Pool of inflated comment row views; index k holds the view for the (k+1)-th REVIEW child,
     * views are reused across binds, and unused ones are hidden instead of removed.
     */
    public List<View> reply_items;
    protected ITBEditText editInput;

    public ItemHolder(View view, Context context)
    {
        super(view, context);
        den = context.getResources().getDisplayMetrics().density;
        // Worked example: at density 2.0 the reserve is 162px, so on a 1080px wide screen each
        // image is (1080 - 162) / 3 = 306px wide and 306px high.
        int wantedSeperatorSpace = (int)(81f * den);
        mImageWidth = (context.getResources().getDisplayMetrics().widthPixels - wantedSeperatorSpace) / 3;
        mImageHeight = mImageWidth;
        // Views must be looked up here, before any bind, because onBindItemViewHolder reads these
        // fields without null checks.
        initView();
    }

    /**
     * 功能描述：初始化试图
     * <p/>
     */
    private void initView()
    {
        text_circle_item_author = (TextView)itemView.findViewById(R.id.text_circle_item_author);

        text_circle_item_time = (TextView)itemView.findViewById(R.id.text_circle_item_time);
        text_circle_item_content = (TextView)itemView.findViewById(R.id.text_circle_item_content);

        text_circle_item_delete = (TextView)itemView.findViewById(R.id.text_circle_item_delete);
        text_circle_item_more = (TextView)itemView.findViewById(R.id.text_circle_item_more);

        text_circle_item_comment_like = (TextView)itemView.findViewById(R.id.text_circle_item_comment_like);

        panel_circle_item_comment = (LinearLayout)itemView.findViewById(R.id.panel_circle_item_comment);

        ib_circle_item_comment = (ImageButton)itemView.findViewById(R.id.ib_circle_item_comment);
        img_circle_item_avatar = (XCRoundRectImageView)itemView.findViewById(R.id.img_circle_item_avatar);

        panel_circle_item_details = (LinearLayout)itemView.findViewById(R.id.panel_circle_item_details);
        text_circle_item_loc = (TextView) itemView.findViewById(R.id.text_circle_item_loc);//位置
    }

    /**
     * 功能描述：绑定数据
     * <p/>
     *
     * @param holder
     * @param his
     * @param position
     */
    public void onBindItemViewHolder(final ItemHolder holder, final MpCircleMsgHis his, final int position)
    {
        // 进行信息绑定
        if (his.fromId == BaseApp.getCurrentUserId())
        {
            // For the current user's own post the delete link is shown, and the name and avatar
            // come from the current user object instead of the user-info lookup by fromId.
            holder.text_circle_item_delete.setVisibility(View.VISIBLE);
            setAvatar(holder.img_circle_item_avatar, BaseApp.getInstance().getCurrentUser().avatar);
            holder.text_circle_item_author.setText(BaseApp.getInstance().getCurrentUser().userName);

            // Rows are recycled, so the listener is set again on each bind to capture this bind's
            // his.
            holder.text_circle_item_delete.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    final PublicDialog dialogDelete = new PublicDialog(context);
                    dialogDelete.setTitle(false);
                    dialogDelete.setContent(context.getString(R.string.make_sure_delete_record));
                    dialogDelete.setLeftButton(context.getString(R.string.sure));
                    dialogDelete.setRightButton(context.getString(R.string.cancel));
                    dialogDelete.setLeftButtonVisible(true);
                    dialogDelete.setRightButtonVisible(true);
                    dialogDelete.setLeftButtonClick(new PublicDialog.OnClickListener()
                    {

                        @Override
                        public void onClick(View v)
                        {
                            // Re-reads the post from the database by clientId, not the bound
                            // object, so the check uses the stored state; deletion needs a server
                            // msgId above zero and sendState NORMAL, otherwise the not-sent toast
                            // is shown.
                            MpCircleMsgHis dele = DAOUtils.getEntity(MpCircleMsgHis.class, his.clientId);
                            if (dele != null && dele.msgId > 0)
                            {
                                String state = dele.sendState;
                                if (!"NORMAL".equalsIgnoreCase(state))
                                {
                                    Toast.makeText(context, R.string.circle_msg_no_send_sucess_no_operate, Toast.LENGTH_SHORT).show();
                                }
                                else
                                {
                                    // The delete is not done here; the post goes out on EventBus
                                    // with the local delete-message code for a subscriber to
                                    // handle.
                                    sendMsgBroadcast(CircleConstants.REQUEST_CIRCLE_LOACL_DELETEMSG, dele);
                                }
                            }
                            else
                            {
                                Toast.makeText(context, R.string.circle_msg_no_send_sucess_no_operate, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    dialogDelete.setRightButtonClick(new PublicDialog.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            dialogDelete.dismissDialog();
                        }
                    });
                    dialogDelete.showDialog();
                }
            });
        }
        else
        {
            // Other users' posts hide the delete link and resolve the author name and avatar
            // through the user-info manager by fromId.
            holder.text_circle_item_delete.setVisibility(View.GONE);
            setAvatar(holder.img_circle_item_avatar, BaseApp.getInstance().getUserInfoManager().getAvatar(his.fromId));
            holder.text_circle_item_author.setText(BaseApp.getInstance().getUserInfoManager().getName(his.fromId));
        }

        // Shows sendDate as a time relative to now, through TimeUtil.getTimeBefore.
        holder.text_circle_item_time.setText(TimeUtil.getTimeBefore(his.sendDate));

        // 内容的显示----数据的绑定
        holder.text_circle_item_content.post(new Runnable()
        {
            public void run()
            {
                // Posted to the view's queue so it runs after layout; before the text is laid out
                // getLineCount returns 0 and the toggle would never show.
                lines = holder.text_circle_item_content.getLineCount();
                // Example: content measuring 6 lines is clamped to 4 and the full-text toggle
                // appears; content of 4 lines or fewer hides the toggle.
                if (lines > 4)
                {
                    holder.text_circle_item_more.setVisibility(View.VISIBLE);
                    holder.text_circle_item_content.setMaxLines(4);
                    holder.text_circle_item_more.setText(context.getString(R.string.full_text));
                    holder.text_circle_item_more.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            // A max-lines value above 4 means the text is expanded (it was set to
                            // 100), so the tap collapses it back to 4; otherwise it expands.
                            if (holder.text_circle_item_content.getMaxLines() > 4)
                            {
                                holder.text_circle_item_content.setMaxLines(4);
                                holder.text_circle_item_more.setText(context.getString(R.string.full_text));
                            }
                            else
                            {
                                // 100 lines works as the expanded limit; content longer than that
                                // would still be cut.
                                holder.text_circle_item_content.setMaxLines(100);
                                holder.text_circle_item_more.setText(context.getString(R.string.collapse));
                            }
                        }
                    });
                }
                else
                {
                    holder.text_circle_item_more.setVisibility(View.GONE);
                }
            }
        });

        // 点击监听
        holder.ib_circle_item_comment.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View view)
            {
                // Liking or commenting is only allowed on a post that has a server msgId and
                // sendState NORMAL; unsent or failed posts get the not-sent toast and no popup.
                if (his == null || his.msgId <= 0 || !his.sendState.equalsIgnoreCase("NORMAL"))
                {
                    Toast.makeText(context, R.string.circle_msg_no_send_sucess_no_operate, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Looks up the current user's existing like on this post; null means not yet
                // liked. It decides add or remove below and is also passed to the popup builder.
                final MpCircleMsgHis praiseItem = CircleHisUtils.getPraiseItem(his.msgId, BaseApp.getCurrentUserId());
                View.OnClickListener listener = new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if (v.getId() == R.id.tv_like)
                        {
                            // With no network, checkNetAndTip shows its own tip; the popup is
                            // closed and nothing is sent.
                            if (!NetworkUtils.checkNetAndTip(context, ""))
                            {
                                // 关闭二合一对话框
                                PopupWindow window = holder.popupWindow;
                                if (window != null && window.isShowing())
                                {
                                    window.dismiss();
                                }
                                return;
                            }
                            // No existing like: play the like animation starting from the row view
                            // and post an add-like event carrying the post itself.
                            if (praiseItem == null)
                            {
                                // 启动点赞动画
                                final View startView = holder.itemView;
                                if (startView != null)
                                {
                                    new WindowAnimatorBuilder(context).startAnimator(startView, 0, R.drawable.friendactivity_comment_likeicon_havon);
                                }
                                sendMsgBroadcast(CircleConstants.REQUEST_CIRCLE_LOACL_ADDPRAISE, his);
                            }
                            else
                            {
                                // An existing like is removed only if it finished sending
                                // (NORMAL); a like still pending or failed only gets a toast.
                                if ("NORMAL".equalsIgnoreCase(praiseItem.sendState))
                                {
                                    sendMsgBroadcast(CircleConstants.REQUEST_CIRCLE_LOACL_DELETEPRAISE, praiseItem);
                                }
                                else
                                {
                                    Toast.makeText(context, R.string.praised_but_work_circle_msg_no_send_success, Toast.LENGTH_SHORT).show();
                                }

                            }
                            // 关闭二合一对话框
                            PopupWindow window = holder.popupWindow;
                            // Closes the popup after the like action, whether a like was added,
                            // removed or refused.
                            if (window != null && window.isShowing())
                            {
                                window.dismiss();
                            }
                        }
                        else if (v.getId() == R.id.tv_write)
                        {
                            // 关闭二合一对话框
                            PopupWindow window = holder.popupWindow;
                            if (window != null && window.isShowing())
                            {
                                window.dismiss();
                            }
                            // Sets up the shared bar for a top-level comment: the draft cached
                            // under the post id is restored, linkChatId and msgId are both the
                            // post id, toId 0 means no target user, and the empty tag makes the
                            // send handler treat it as a comment and not a reply.
                            if (mITBLayout != null)
                            {
                                mITBLayout.recoverCommentFromCache(his.msgId);
                                mITBLayout.linkChatId = his.msgId;
                                mITBLayout.msgId = his.msgId;
                                mITBLayout.toId = 0L;
                                mITBLayout.setInputLayoutVisible(View.VISIBLE);
                                mITBLayout.editInput.setHint(R.string.send_content);
                                mITBLayout.getEditText().setTag("");
                                mITBLayout.editInput.setFocusable(true);
                                mITBLayout.editInput.setFocusableInTouchMode(true);
                                mITBLayout.editInput.requestFocus();
                                // 软键盘如果被隐藏，现在重新显示
                                InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
                                if (imm != null)
                                {
                                    // toggleSoftInput flips the keyboard state, so this shows the
                                    // keyboard when it was hidden.
                                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                                }
                            }
                        }
                    }
                };

                // Empty dismiss listener handed to the popup builder.
                PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener()
                {
                    @Override
                    public void onDismiss()
                    {

                    }
                };

                // Stores the new popup in the static field so the handlers above can close it;
                // -140 and -25 are offsets passed on to the popup helper with the anchor view.
                popupWindow = WorkCircleCommentPopWindowUtils
                    .showCommentPopWindow(context, R.layout.layout_workcircle_pop_operation, view, listener, dismissListener, -140, -25, praiseItem);
            }
        });

        if (mITBLayout != null)
        {
            // Re-set on every bind, so the listener from the last bound holder is the active one;
            // it reads only the bar's own linkChatId, toId and msgId, which the write or reply tap
            // stored, so the target does not depend on which row bound last.
            mITBLayout.getSendBtn().setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    String speakContent = mITBLayout.getEditText().getEditableText().toString();
                    // Content of only whitespace is refused with a toast and nothing is sent or
                    // reset.
                    if (speakContent.trim().length() == 0)
                    {
                        Toast.makeText(context, R.string.no_send_empty_content, Toast.LENGTH_LONG).show();
                    }
                    else
                    {
                        // Returns before the keyboard is hidden, so with no network the bar and
                        // draft stay as they are.
                        if (!NetworkUtils.checkNetAndTip(context, ""))
                        {
                            return;
                        }

                        // Drops the cached draft for this msgId before sending, so it is not
                        // restored on the next open.
                        mITBLayout.removeCommentFromCache(mITBLayout.msgId);
                        Object tag = mITBLayout.getEditText().getTag();
                        // The "reply" tag is set only when a comment title is tapped; it selects a
                        // reply, where msgId is the comment being answered and toId its author,
                        // and linkChatId is the post.
                        if (tag != null && "reply".equalsIgnoreCase(tag.toString()))
                        {
                            // The tag is cleared first so a later send from the write action is
                            // not taken as a reply.
                            mITBLayout.getEditText().setTag("");
                            // 发送回复消息
                            sendCircleReplyMsg(speakContent, "REVIEW", mITBLayout.linkChatId, mITBLayout.toId, mITBLayout.msgId);
                        }
                        else
                        {
                            // 发送评论消息
                            sendCircleMsg(speakContent, "REVIEW", mITBLayout.linkChatId, mITBLayout.toId);
                        }

                        // Clears the text and target ids after sending so the next open starts
                        // from nothing.
                        mITBLayout.getEditText().setText("");
                        mITBLayout.linkChatId = 0;
                        mITBLayout.msgId = 0;
                        mITBLayout.setInputLayoutVisible(View.GONE);
                        mITBLayout.reset();
                    }
                    // 隐藏软键盘
                    InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Hides the keyboard on both branches, including after the empty-content
                    // toast.
                    if (imm != null)
                    {
                        imm.hideSoftInputFromWindow(mITBLayout.getEditText().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
            });
        }

        // Likes and comments are rebuilt after the rest of the row on every bind.
        buildReview(holder, his);
    }

    /**
     * 功能描述：点赞和回复的构建
     * <p/>
     *
     * @param holder
     * @param his
     */
    protected void buildReview(final ItemHolder holder, final MpCircleMsgHis his)
    {
        // Any exception thrown while building (for example Long.parseLong on a non-numeric
        // attribute8) is printed and the remaining steps are skipped, leaving the views as far as
        // they were updated.
        try
        {
            // 回复的数量
            int j = 0;

            // Children are found by linkChatId equal to the post's msgId; a post with msgId 0 or
            // with no children hides the whole like-and-comment area.
            subMsgs = CircleHisUtils.getMpCircleMsgHissByLinkChatId(his.msgId);
            if (his.msgId == 0 || subMsgs == null || subMsgs.size() <= 0)
            {
                holder.panel_circle_item_details.setVisibility(View.GONE);
                return;
            }
            holder.panel_circle_item_details.setVisibility(View.VISIBLE);

            // 动态的ID
            long maxMsgId = his.msgId;
            // 点赞和评论的数量
            int commentsize = subMsgs.size();
            if (commentsize > 0)
            {
                // Sorts oldest first by sendDate, so likes and comments appear in send order; a
                // null sendDate would throw here and end the build through the catch.
                Collections.sort(subMsgs, new Comparator<MpCircleMsgHis>()
                {
                    @Override
                    public int compare(MpCircleMsgHis friendActivityCommentItem, MpCircleMsgHis friendActivityCommentItem2)
                    {
                        return friendActivityCommentItem.sendDate.compareTo(friendActivityCommentItem2.sendDate);
                    }
                });
            }

            // Cleared because the TextView is reused across binds and names are appended below.
            holder.text_circle_item_comment_like.setText("");
            // Only used after the loop to test whether any like was seen.
            String praiseNames = "";

            for (final MpCircleMsgHis rp : subMsgs)
            {
                if (rp.linkChatId == maxMsgId)
                {
                    String type = rp.msgType;
                    String fromName = "";
                    String toName = "";
                    // Names for the sender and the recipient resolve to the current user's own
                    // name when the id matches, otherwise through the user-info lookup.
                    if (rp.fromId == BaseApp.getCurrentUserId())
                    {
                        fromName = BaseApp.getInstance().getCurrentUser().userName;
                    }
                    else
                    {
                        fromName = BaseApp.getInstance().getUserInfoManager().getName(rp.fromId);
                    }
                    if (rp.toId == BaseApp.getCurrentUserId())
                    {
                        toName = BaseApp.getInstance().getCurrentUser().userName;
                    }
                    else
                    {
                        toName = BaseApp.getInstance().getUserInfoManager().getName(rp.toId);
                    }
                    if ("PRAISE".equals(type))
                    {
                        praiseNames += fromName + ",";
                        // Prefixes ", " to every name after the first, so likes from Ann and Bob
                        // build the text "Ann" then ", Bob".
                        if (!holder.text_circle_item_comment_like.getText().toString().equals(""))
                            fromName = ", " + fromName;
                        if (fromName != null)
                        {
                            // 点赞的人名称
                            SpannableString commentNames = new SpannableString(fromName);
                            // The click handler is empty; the span colors the name with the
                            // paint's link color and no underline, and needs the
                            // LinkMovementMethod set after the loop to take taps.
                            commentNames.setSpan(new ClickableSpan()
                            {
                                @Override
                                public void updateDrawState(TextPaint ds)
                                {
                                    ds.setColor(ds.linkColor);
                                    ds.setUnderlineText(false);
                                }

                                @Override
                                public void onClick(View widget)
                                {
                                }
                            }, 0, fromName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            commentNames.setSpan(new TextAppearanceSpan(context, R.style.workcircle_comment_name), 0, fromName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            holder.text_circle_item_comment_like.append(commentNames);
                        }
                    }
                    else if ("REVIEW".equals(type))
                    {
                        // j counts the REVIEW children shown so far, so j - 1 is this comment's
                        // index in reply_items.
                        j++;
                        if (holder.reply_items == null)
                            holder.reply_items = new ArrayList<>();

                        // 一般回复
                        View item_comment = null;
                        // Reuses the pooled view at this index when the pool is long enough;
                        // otherwise a new row is inflated, added to the comment panel and appended
                        // to the pool, which only grows.
                        if (holder.reply_items.size() > j - 1)
                        {
                            item_comment = holder.reply_items.get(j - 1);
                        }
                        else
                        {
                            item_comment = View.inflate(context, R.layout.list_workcircle_item_comment_item, null);
                            holder.panel_circle_item_comment.addView(item_comment);
                            holder.reply_items.add(item_comment);
                        }
                        // Tags the row with the comment's clientId.
                        item_comment.setTag(rp.clientId);
                        item_comment.setVisibility(View.VISIBLE);

                        int fromLengh = 0;
                        if (fromName != null)
                        {
                            fromLengh = fromName.length();
                        }
                        int toLengh = 0;
                        String str = "";

                        // An empty attribute8 marks a top-level comment shown as "name:";
                        // otherwise attribute8 holds the msgId of the comment being answered, and
                        // that comment's author replaces toName. If it is not found, toName keeps
                        // the name from rp.toId.
                        if (TextUtils.isEmpty(rp.attribute8))
                        {
                            str = fromName + ":";
                        }
                        else
                        {
                            MpCircleMsgHis tempMsg = CircleHisUtils.getMpCircleMsgHisByMsgId(Long.parseLong(rp.attribute8));
                            if (tempMsg != null)
                            {
                                if (tempMsg.fromId != BaseApp.getCurrentUserId())
                                {
                                    toName = BaseApp.getInstance().getUserInfoManager().getName(tempMsg.fromId);
                                }
                                else
                                {
                                    toName = BaseApp.getInstance().getCurrentUser().userName;
                                }
                            }
                            if (toName != null)
                            {
                                toLengh = toName.length();
                            }
                            // The who-replied-to-whom line is built from the string resource with
                            // both names filled in.
                            str = context.getString(R.string.who_reply_who, fromName, toName);
                        }
                        final TextView title = (TextView)item_comment.findViewById(R.id.workcircle_comment_title);
                        // Tags the title with the comment's msgId.
                        title.setTag(Long.valueOf(rp.msgId));
                        // Copied into a final local so the click listener below can use it for the
                        // reply hint.
                        final String fromname = fromName;
                        title.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                // Tapping your own comment only shows a toast. Tapping another
                                // user's comment readies the bar to reply: its draft is restored
                                // by the comment id, toId is its author, linkChatId the post,
                                // msgId the comment, and the "reply" tag is set.
                                if (rp.fromId == BaseApp.getCurrentUserId())
                                {
                                    Toast.makeText(context, R.string.no_reply_myself_comment, Toast.LENGTH_LONG).show();
                                }
                                else
                                {
                                    mITBLayout.recoverCommentFromCache(rp.msgId);
                                    mITBLayout.toId = rp.fromId;
                                    mITBLayout.linkChatId = his.msgId;
                                    mITBLayout.msgId = rp.msgId;
                                    mITBLayout.editInput.setHint(context.getString(R.string.reply_who, fromname));
                                    mITBLayout.getEditText().setVisibility(View.VISIBLE);
                                    mITBLayout.getEditText().setTag("reply");
                                    mITBLayout.getEditText().setFocusable(true);
                                    mITBLayout.getEditText().setFocusableInTouchMode(true);
                                    mITBLayout.getEditText().requestFocus();
                                    mITBLayout.setInputLayoutVisible(View.VISIBLE);

                                    // 软键盘如果被隐藏，现在重新显示
                                    InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
                                    if (imm != null)
                                    {
                                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                                    }
                                }
                            }
                        });
                        // 评论人
                        int commentNameColor = context.getResources().getColor(R.color.list_item_workcircle_name);
                        // Emoji codes in the prefix and message are converted using the title's
                        // paint for sizing.
                        CharSequence content = EmojiUtil.getEmojiText(str + rp.messageContent, title.getPaint());
                        SpannableStringBuilder spanb = new SpannableStringBuilder(content);
                        // With no recipient name only the sender and its colon are colored; for
                        // "Li:" that is 0 to 3.
                        if (toLengh == 0)
                        {
                            spanb.setSpan(new ForegroundColorSpan(commentNameColor), 0, fromLengh + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        else
                        {
                            spanb.setSpan(new ForegroundColorSpan(commentNameColor), 0, fromLengh, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            // With a recipient, example: fromName "Li" (2) and toName "Wang" (4)
                            // color 0 to 2 and then 4 to 9, that is from fromLengh + 2 for toLengh
                            // + 1 characters.
                            spanb.setSpan(new ForegroundColorSpan(commentNameColor), fromLengh + 2, fromLengh + 2 + toLengh + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        title.setText(spanb);

                        // Long-press delete is offered only on your own comments; others get a
                        // null listener, so a recycled view does not keep a previous row's delete
                        // action.
                        if (rp.fromId == BaseApp.getCurrentUserId())
                        {
                            final CharSequence title_content = str + rp.messageContent;
                            title.setOnLongClickListener(new View.OnLongClickListener()
                            {
                                @Override
                                public boolean onLongClick(View view)
                                {
                                    final PublicDialog dialogDelete = new PublicDialog(context);
                                    dialogDelete.setTitle(false);
                                    dialogDelete.setContent(context.getString(R.string.make_sure_delete_param_comment, title_content));
                                    dialogDelete.setLeftButton(context.getString(R.string.sure));
                                    dialogDelete.setRightButton(context.getString(R.string.cancel));
                                    dialogDelete.setLeftButtonVisible(true);
                                    dialogDelete.setRightButtonVisible(true);

                                    dialogDelete.setLeftButtonClick(new PublicDialog.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(View v)
                                        {
                                            // The delete is posted on EventBus with the local
                                            // delete-review code and this comment.
                                            sendMsgBroadcast(CircleConstants.REQUEST_CIRCLE_LOACL_DELETEREVIEW, rp);

                                        }
                                    });
                                    dialogDelete.setRightButtonClick(new PublicDialog.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(View v)
                                        {
                                            dialogDelete.dismissDialog();
                                        }
                                    });
                                    dialogDelete.showDialog();

                                    // Returning true consumes the long press, so lifting the
                                    // finger does not also deliver a click (the no-reply toast).
                                    return true;
                                }
                            });
                        }
                        else
                        {
                            title.setOnLongClickListener(null);
                        }
                    }
                }
            }
            // 点赞名单的显示
            boolean likecan = false;
            // The clickable name spans only get taps once LinkMovementMethod is set; the post is
            // stored as the view's tag.
            if (praiseNames.length() > 0)
            {
                likecan = true;
                holder.text_circle_item_comment_like.setMovementMethod(LinkMovementMethod.getInstance());
                holder.text_circle_item_comment_like.setVisibility(View.VISIBLE);
                holder.text_circle_item_comment_like.setTag(his);
            }
            else
            {
                holder.text_circle_item_comment_like.setVisibility(View.GONE);
            }
            // 清除多余的行，以防被复用
            if (holder.reply_items != null)
            {
                // Hides pooled rows this bind did not use; with 5 pooled views and 2 comments,
                // indexes 2 to 4 are hidden.
                int number = holder.reply_items.size();
                for (int k = j; k < number; k++)
                {
                    holder.reply_items.get(k).setVisibility(View.GONE);
                }
            }

            // The comment panel shows only when at least one REVIEW child was rendered.
            if (j > 0)
            {
                // 评论区域可见
                holder.panel_circle_item_comment.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.panel_circle_item_comment.setVisibility(View.GONE);
            }

            // The area is hidden again when children exist but none was a like or a comment, for
            // example when every child has a type other than PRAISE or REVIEW.
            if (likecan == false && j <= 0)
            {
                // 点赞评论二合一布局的可见性
                holder.panel_circle_item_details.setVisibility(View.GONE);
            }
            else
            {
                holder.panel_circle_item_details.setVisibility(View.VISIBLE);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * mITBLayout is static, so calling this on any holder sets the input bar for all of them.
     */
    public void setQCBLayout(QCLayout mITBLayout)
    {
        this.mITBLayout = mITBLayout;
    }

    /**
     * 功能描述：发送评论消息
     * <p/>
     *
     * @param content
     */
    protected static void sendCircleMsg(String content, String msgType, long linkChatId, long toId)
    {
        // Passes 2 to getDefaultMsgBean when the emoji manager reports the content as emoji,
        // otherwise 0.
        boolean emoji = BaseApp.getInstance().getEmojiManager().isEmoji(content);
        MpCircleMsgHis msg = CircleHisUtils.getDefaultMsgBean(null, BaseApp.getCurrentUserId(), msgType, emoji ? 2L : 0L, 3L, content, content, linkChatId);
        // The recipient is set after the bean is built; comments from the write action carry 0
        // here.
        msg.toId = toId;
        sendMessage(msg);
    }

    /**
     * 功能描述：回复消息
     * <p/>
     *
     * @param content
     */
    protected static void sendCircleReplyMsg(String content, String msgType, long linkChatId, long toId, long replyMsgId)
    {
        boolean emoji = BaseApp.getInstance().getEmojiManager().isEmoji(content);
        MpCircleMsgHis msg = CircleHisUtils.getDefaultMsgBean(null, BaseApp.getCurrentUserId(), msgType, emoji ? 2L : 0L, 3L, content, content, linkChatId);
        msg.toId = toId;
        // Stores the replied-to comment's msgId as text; buildReview parses it back with
        // Long.parseLong to name that comment's author.
        msg.attribute8 = String.valueOf(replyMsgId);
        sendMessage(msg);
    }

    protected static void sendMessage(MpCircleMsgHis msg)
    {
        // Created on first use and then reused for every send from any holder.
        if (msgRequestManager == null)
            msgRequestManager = new MsgRequestManager();
        // Sends as the current user, keyed by the message's clientId.
        msgRequestManager.sendMessage(msg, BaseApp.getCurrentUserId(), msg.clientId);
    }

    /**
     * 功能描述：消息处理
     * <p/>
     *
     * @param msg
     */
    protected static void addNewMsg(MpCircleMsgHis msg)
    {
        // Posts the message on EventBus with the local add-message code, in the same "msg" map
        // format that sendMsgBroadcast uses.
        HashMap<String, MpCircleMsgHis> map = new HashMap<>();
        map.put("msg", msg);
        RequestCompleteEvent event = new RequestCompleteEvent();
        event.response = map;
        event.what = CircleConstants.REQUEST_CIRCLE_LOACL_ADDMSG;
        EventBus.getDefault().post(event);
    }

    /**
     * Sends nothing for a null message; otherwise subscribers get a RequestCompleteEvent whose
     * what field is op and whose response map holds the message under "msg".
     */
    public void sendMsgBroadcast(int op, MpCircleMsgHis broMsg)
    {
        if (broMsg != null)
        {
            HashMap<String, MpCircleMsgHis> map = new HashMap<>();
            map.put("msg", broMsg);
            RequestCompleteEvent requestCompleteEvent = new RequestCompleteEvent();
            requestCompleteEvent.response = map;
            requestCompleteEvent.what = op;
            EventBus.getDefault().post(requestCompleteEvent);
        }
    }
}
