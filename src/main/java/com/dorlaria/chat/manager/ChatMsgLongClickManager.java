/*
 * Builds and handles the long-press menu for chat message rows. init stores the row's context,
 * message, view holder and callback in inherited fields, then initLongClick attaches a long-click
 * listener to the pressed view. On a long press, getClickMenu picks the menu labels from the
 * message type, send state, sender and age, and showLongClickDailog shows them in an AlertDialog.
 * The chosen label goes to onClick, which picks a handler by message type. Each handler matches
 * the label text against the same string resources to choose copy, withdraw, forward, save image,
 * collect or delete. Delete first asks for confirmation before IMsgTypeCallBack is told to remove
 * the message.
 */
package com.dorlaria.chat.manager;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlaria.R;
import com.dorlaria.beans.IWPTBean;
import com.dorlaria.beans.gen.AbstractMsgHis;
import com.dorlaria.chat.interfaces.IMsgTypeCallBack;
import com.dorlaria.chat.msgtype.AbstractChatMsgLongClickManger;
import com.dorlaria.contact.utils.CommUtil;
import com.dorlaria.utils.StringUtils;
import com.dorlaria.utils.TimeUtils;
import com.dorlaria.widget.PublicDialog;

/**
 * 类的用途：聊天界面item长按
 */
public class ChatMsgLongClickManager  extends AbstractChatMsgLongClickManger {

    /**
     * Age limit in milliseconds for withdrawing one's own message: 1000 * 60 * 10 = 600000, i.e.
     * ten minutes. getClickMenu offers the withdrawal item only while the message is younger than
     * this, so changing the value changes how long withdrawal stays in the menu for every type
     * that has it.
     */
    protected final long diffTime = 1000 * 60 * 10L;// 十分钟

    /**
     * Entry point for one row. It copies every argument into the inherited fields and only then
     * wires the long-click listener, because initLongClick() and getClickMenu read those fields
     * rather than parameters. Calling it again on the same instance overwrites them, so a listener
     * registered earlier sees the newest msgType and userId when it fires.
     */
    @Override
    public void init(Context mContext, String msgType, long userId, RecyclerView.ViewHolder holder, View clickView, int position, AbstractMsgHis msgChatBean, IMsgTypeCallBack msgTypeCallBack) {
        this.mContext = mContext;
        this.msgType = msgType;
        this.holder = holder;
        this.clickView = clickView;
        this.position = position;
        this.msgChatBean = msgChatBean;
        this.msgTypeCallBack = msgTypeCallBack;
        this.userId = userId;
        // Must stay after the assignments. Called earlier, it would register the listener with the
        // previous or unset field values.
        initLongClick();
    }

    /**
     * Passes the fields set in init to the overload that takes parameters, so a subclass can
     * override either the wiring step or the listener itself.
     */
    protected void initLongClick() {
        initLongClick(mContext, holder, clickView, position, msgChatBean, msgTypeCallBack);
    }

    /**
     * 长按时显示的菜单项
     */
    protected String[] getClickMenu(String type, AbstractMsgHis msgHis) {
        // Null means no menu, and showLongClickDailog then shows nothing.
        String[] str = null;
        // Rejects a blank type, a missing message, a user id of 0 and a bean from init with no
        // send state. In each case the long press opens no dialog. The own-message test below
        // compares against userId, so 0 is treated as not set.
        if (StringUtils.isNullOrEmpty(type) || msgHis == null || userId == 0 || msgChatBean.sendState == null) {
            return str;
        }
        final boolean isOverTime;// 消息是否超过十分钟

        // Elapsed time minus the ten-minute limit; the message counts as over time once the
        // difference reaches zero. Example: a message sent 9 minutes ago gives 540000 - 600000 =
        // -60000, so withdrawal is still offered. One sent exactly 10 minutes ago gives 0, so
        // withdrawal is gone. The send date is parsed as GMT while the current time comes from
        // TimeUtils.newDate().
        isOverTime = TimeUtils.newDate().getTime() - TimeUtils.getGMTDate(msgHis.sendDate).getTime() - diffTime >= 0L;

        // Most type branches share one pattern. A NORMAL message gets a menu that depends on
        // whether the current user sent it, and an ERROR message gets a shorter fixed menu. Any
        // other send state leaves the result null. The type is matched case-insensitively, but
        // sendState uses equals, so its case must match exactly.
        if (type.equalsIgnoreCase("TEXT")) {
            if (msgHis.sendState.equals("NORMAL")) {
                // Own message: the sender id equals the user id captured in init.
                if (msgHis.fromId == userId) {
                    // If either the sender or the receiver type is PUBLICNO, forward, collect and
                    // withdraw are left out, whatever the message's age. Only copy and delete
                    // remain for text.
                    if ("PUBLICNO".equalsIgnoreCase(msgHis.fromType) || "PUBLICNO".equalsIgnoreCase(msgHis.toType)) {
                        str = new String[]{
                                mContext.getString(R.string.msg_item_copy),
                                mContext.getString(R.string.msg_item_delete)};
                    } else if (isOverTime) {
                        // Own text older than ten minutes: everything except withdraw.
                        str = new String[]{
                                mContext.getString(R.string.msg_item_copy),
                                mContext.getString(R.string.msg_item_forwardmsg),
                                mContext.getString(R.string.msg_item_collect),
                                mContext.getString(R.string.msg_item_delete)};
                    } else {
                        // Own text still within ten minutes: withdraw is placed second, right
                        // after copy. The dialog lists items in array order.
                        str = new String[]{
                                mContext.getString(R.string.msg_item_copy),
                                mContext.getString(R.string.msg_item_longclick_withdrawal),
                                mContext.getString(R.string.msg_item_forwardmsg),
                                mContext.getString(R.string.msg_item_collect),
                                mContext.getString(R.string.msg_item_delete)};
                    }
                } else {
                    // Received message: withdrawal never appears, so only the PUBLICNO check
                    // narrows the list.
                    if ("PUBLICNO".equalsIgnoreCase(msgHis.fromType) || "PUBLICNO".equalsIgnoreCase(msgHis.toType)) {
                        str = new String[]{
                                mContext.getString(R.string.msg_item_copy),
                                mContext.getString(R.string.msg_item_delete)};
                    } else {
                        str = new String[]{
                                mContext.getString(R.string.msg_item_copy),
                                mContext.getString(R.string.msg_item_forwardmsg),
                                mContext.getString(R.string.msg_item_collect),
                                mContext.getString(R.string.msg_item_delete)};
                    }
                }
            } else if (msgHis.sendState.equals("ERROR")) {
                // A text that failed to send can only be copied or deleted, whoever the sender.
                str = new String[]{
                        mContext.getString(R.string.msg_item_copy),
                        mContext.getString(R.string.msg_item_delete)};
            }
        } else if (type.equalsIgnoreCase("LOCATION")) {
            // Location messages never get copy or collect. Otherwise the own/received, PUBLICNO
            // and ten-minute rules match the text branch.
            if (msgHis.sendState.equals("NORMAL")) {
                if (msgHis.fromId == userId) {
                    if ("PUBLICNO".equalsIgnoreCase(msgHis.fromType) || "PUBLICNO".equalsIgnoreCase(msgHis.toType)) {
                        str = new String[]{
                                mContext.getString(R.string.msg_item_delete)};
                    } else if (!isOverTime) {
                        // The test here is written as !isOverTime, so the within-ten-minutes menu
                        // comes first. The items still follow the same rule: withdraw, forward,
                        // delete while young; forward and delete once old.
                        str = new String[]{
                                mContext.getString(R.string.msg_item_longclick_withdrawal),
                                mContext.getString(R.string.msg_item_forwardmsg),
                                mContext.getString(R.string.msg_item_delete)};
                    } else {
                        str = new String[]{
                                mContext.getString(R.string.msg_item_forwardmsg),
                                mContext.getString(R.string.msg_item_delete)};
                    }
                } else {
                    if ("PUBLICNO".equalsIgnoreCase(msgHis.fromType) || "PUBLICNO".equalsIgnoreCase(msgHis.toType)) {
                        str = new String[]{
                                mContext.getString(R.string.msg_item_delete)};
                    } else {
                        str = new String[]{
                                mContext.getString(R.string.msg_item_forwardmsg),
                                mContext.getString(R.string.msg_item_delete)};
                    }
                }
            } else if (msgHis.sendState.equals("ERROR")) {
                // A failed location can only be deleted.
                str = new String[]{
                        mContext.getString(R.string.msg_item_delete)};
            }
        } else if (type.equalsIgnoreCase("IMAGE")) {// 图片
            // Image menus add the save item. Save stays even for PUBLICNO and failed sends, while
            // collect appears only for normal messages with no PUBLICNO side.
            if (msgHis.sendState.equals("NORMAL")) {
                if (msgHis.fromId == userId) {
                    if ("PUBLICNO".equalsIgnoreCase(msgHis.fromType) || "PUBLICNO".equalsIgnoreCase(msgHis.toType)) {
                        str = new String[]{
                                mContext.getString(R.string.msg_chat_img_save),
                                mContext.getString(R.string.msg_item_delete)};
                    } else if (isOverTime) {
                        str = new String[]{
                                mContext.getString(R.string.msg_item_forwardmsg),
                                mContext.getString(R.string.msg_chat_img_save),
                                mContext.getString(R.string.msg_item_collect),
                                mContext.getString(R.string.msg_item_delete)};
                    } else {
                        // Own image within ten minutes gets all five items, with withdraw first.
                        str = new String[]{
                                mContext.getString(R.string.msg_item_longclick_withdrawal),
                                mContext.getString(R.string.msg_item_forwardmsg),
                                mContext.getString(R.string.msg_chat_img_save),
                                mContext.getString(R.string.msg_item_collect),
                                mContext.getString(R.string.msg_item_delete)};
                    }
                } else {
                    if ("PUBLICNO".equalsIgnoreCase(msgHis.fromType) || "PUBLICNO".equalsIgnoreCase(msgHis.toType)) {
                        str = new String[]{
                                mContext.getString(R.string.msg_chat_img_save),
                                mContext.getString(R.string.msg_item_delete)};
                    } else {
                        str = new String[]{
                                mContext.getString(R.string.msg_item_forwardmsg),
                                mContext.getString(R.string.msg_chat_img_save),
                                mContext.getString(R.string.msg_item_collect),
                                mContext.getString(R.string.msg_item_delete)};
                    }
                }
            } else if (msgHis.sendState.equals("ERROR")) {
                // A failed image still keeps the save item next to delete.
                str = new String[]{
                        mContext.getString(R.string.msg_chat_img_save),
                        mContext.getString(R.string.msg_item_delete)};
            }
        } else if (type.equalsIgnoreCase("CARD")) {// 名片
            // Cards follow the location rules. An own message gets withdraw while under ten
            // minutes old, forward is offered unless PUBLICNO, and delete is always there.
            if (msgHis.sendState.equals("NORMAL")) {
                if (msgHis.fromId == userId) {
                    if ("PUBLICNO".equalsIgnoreCase(msgHis.fromType) || "PUBLICNO".equalsIgnoreCase(msgHis.toType)) {
                        str = new String[]{
                                mContext.getString(R.string.msg_item_delete)};
                    } else if (isOverTime) {
                        str = new String[]{
                                mContext.getString(R.string.msg_item_forwardmsg),
                                mContext.getString(R.string.msg_item_delete)};
                    } else {
                        str = new String[]{
                                mContext.getString(R.string.msg_item_longclick_withdrawal),
                                mContext.getString(R.string.msg_item_forwardmsg),
                                mContext.getString(R.string.msg_item_delete)};
                    }
                } else {
                    if ("PUBLICNO".equalsIgnoreCase(msgHis.fromType) || "PUBLICNO".equalsIgnoreCase(msgHis.toType)) {
                        str = new String[]{
                                mContext.getString(R.string.msg_item_delete)};
                    } else {
                        str = new String[]{
                                mContext.getString(R.string.msg_item_forwardmsg),
                                mContext.getString(R.string.msg_item_delete)};
                    }
                }
            } else if (msgHis.sendState.equals("ERROR")) {
                str = new String[]{
                        mContext.getString(R.string.msg_item_delete)};
            }
        } else if (type.equalsIgnoreCase("VOICE")) {// 声音
            // Voice messages are never forwarded, collected or copied. Apart from withdrawal of an
            // own message under ten minutes old, every path gives delete alone.
            if (msgHis.sendState.equals("NORMAL")) {
                if (msgHis.fromId == userId) {
                    if ("PUBLICNO".equalsIgnoreCase(msgHis.fromType) || "PUBLICNO".equalsIgnoreCase(msgHis.toType)) {
                        str = new String[]{
                                mContext.getString(R.string.msg_item_delete)};
                    } else if (isOverTime) {
                        str = new String[]{
                                mContext.getString(R.string.msg_item_delete)};
                    } else {
                        str = new String[]{
                                mContext.getString(R.string.msg_item_longclick_withdrawal),
                                mContext.getString(R.string.msg_item_delete)};
                    }
                } else {
                    if ("PUBLICNO".equalsIgnoreCase(msgHis.fromType) || "PUBLICNO".equalsIgnoreCase(msgHis.toType)) {
                        str = new String[]{
                                mContext.getString(R.string.msg_item_delete)};
                    } else {
                        str = new String[]{
                                mContext.getString(R.string.msg_item_delete)};
                    }
                }
            } else if (msgHis.sendState.equals("ERROR")) {
                str = new String[]{
                        mContext.getString(R.string.msg_item_delete)};
            }
        } else if (type.equalsIgnoreCase("SMS")) {// 短信
            // SMS offers delete only, and only when NORMAL. An ERROR SMS falls through with null
            // and shows no menu.
            if (msgHis.sendState.equals("NORMAL")) {
                str = new String[]{
                        mContext.getString(R.string.msg_item_delete)};
            }
        } else if (type.equalsIgnoreCase("DEFAULT")) {// 系统
            // System (DEFAULT) messages skip the send-state and sender checks. The early guard
            // still requires a send state before this point is reached.
            str = new String[]{
                    mContext.getString(R.string.msg_item_copy),
                    mContext.getString(R.string.msg_item_delete)};
        } else if (type.equalsIgnoreCase("WEB")) {// 网页
            // WEB, SINGLEWEB, SERVFORWARD and APPFORWARD always get just delete, regardless of
            // send state or sender.
            str = new String[]{
                    mContext.getString(R.string.msg_item_delete)};
        } else if (type.equalsIgnoreCase("SINGLEWEB")) {// 网页
            str = new String[]{
                    mContext.getString(R.string.msg_item_delete)};
        } else if (type.equalsIgnoreCase("FILE")) {// 文件
            // File messages follow the card pattern: withdraw for young own messages, forward
            // unless PUBLICNO, delete always.
            if (msgHis.sendState.equals("NORMAL")) {
                if (msgHis.fromId == userId) {
                    if ("PUBLICNO".equalsIgnoreCase(msgHis.fromType) || "PUBLICNO".equalsIgnoreCase(msgHis.toType)) {
                        str = new String[]{
                                mContext.getString(R.string.msg_item_delete)};
                    } else if (isOverTime) {
                        str = new String[]{
                                mContext.getString(R.string.msg_item_forwardmsg),
                                mContext.getString(R.string.msg_item_delete)};
                    } else {
                        str = new String[]{
                                mContext.getString(R.string.msg_item_longclick_withdrawal),
                                mContext.getString(R.string.msg_item_forwardmsg),
                                mContext.getString(R.string.msg_item_delete)};
                    }
                } else {
                    if ("PUBLICNO".equalsIgnoreCase(msgHis.fromType) || "PUBLICNO".equalsIgnoreCase(msgHis.toType)) {
                        str = new String[]{
                                mContext.getString(R.string.msg_item_delete)};
                    } else {
                        str = new String[]{
                                mContext.getString(R.string.msg_item_forwardmsg),
                                mContext.getString(R.string.msg_item_delete)};
                    }
                }
            } else if (msgHis.sendState.equals("ERROR")) {
                str = new String[]{
                        mContext.getString(R.string.msg_item_delete)};
            }
        } else if (type.equalsIgnoreCase("VIDEO")) {// 小视频
            // Video messages have the same shape as FILE, item for item.
            if (msgHis.sendState.equals("NORMAL")) {
                if (msgHis.fromId == userId) {
                    if ("PUBLICNO".equalsIgnoreCase(msgHis.fromType) || "PUBLICNO".equalsIgnoreCase(msgHis.toType)) {
                        str = new String[]{
                                mContext.getString(R.string.msg_item_delete)};
                    } else if (isOverTime) {
                        str = new String[]{
                                mContext.getString(R.string.msg_item_forwardmsg),
                                mContext.getString(R.string.msg_item_delete)};
                    } else {
                        str = new String[]{
                                mContext.getString(R.string.msg_item_longclick_withdrawal),
                                mContext.getString(R.string.msg_item_forwardmsg),
                                mContext.getString(R.string.msg_item_delete)};
                    }
                } else {
                    if ("PUBLICNO".equalsIgnoreCase(msgHis.fromType) || "PUBLICNO".equalsIgnoreCase(msgHis.toType)) {
                        str = new String[]{
                                mContext.getString(R.string.msg_item_delete)};
                    } else {
                        str = new String[]{
                                mContext.getString(R.string.msg_item_forwardmsg),
                                mContext.getString(R.string.msg_item_delete)};
                    }
                }
            } else if (msgHis.sendState.equals("ERROR")) {
                str = new String[]{
                        mContext.getString(R.string.msg_item_delete)};
            }
        } else if (type.equalsIgnoreCase("SERVFORWARD")) {// 服务投递消息
            str = new String[]{
                    mContext.getString(R.string.msg_item_delete)};
        } else if (type.equalsIgnoreCase("APPFORWARD")) {// App投递消息
            str = new String[]{
                    mContext.getString(R.string.msg_item_delete)};
        }
        // A type that matches none of the thirteen branches falls through and returns null.
        return str;
    }

    /**
     * Attaches the long-click listener to the given view. The context, holder, bean and callback
     * are captured from the arguments. Inside the listener, msgType refers to the field, which is
     * read when the press happens.
     */
    protected void initLongClick(final Context context, final RecyclerView.ViewHolder viewHolder, View ll, int position, IWPTBean bean, final IMsgTypeCallBack callBack) {
        // The cast requires the bean to be an AbstractMsgHis. Any other IWPTBean throws
        // ClassCastException here, when the listener is registered.
        final AbstractMsgHis msgChatBean = (AbstractMsgHis) bean;
        ll.setOnLongClickListener(new View.OnLongClickListener() {// 长按事件

            @Override
            public boolean onLongClick(final View v) {

                showLongClickDailog(context, viewHolder, msgType, msgChatBean, callBack);
                // Returning true consumes the long press, so the view does not also treat it as an
                // ordinary click.
                return true;
            }
        });
    }

    /**
     * Shows the menu from getClickMenu as a plain list dialog. onClick receives the selected label
     * string, not its position, so later code depends on the label text.
     */
    protected void showLongClickDailog(final Context con, final RecyclerView.ViewHolder viewHolder, final String msgType, final AbstractMsgHis msgChatBean, final IMsgTypeCallBack callBack) {
        final String[] str = getClickMenu(msgType, msgChatBean);
        // A null or empty menu means the long press does nothing visible and no dialog is created.
        if (str == null || str.length == 0) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(con);
        // The empty title leaves the dialog showing only the item list.
        builder.setTitle("");
        builder.setItems(str, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                // i indexes into str, so the label passed on is exactly one that getClickMenu
                // built. The handlers then match it against the same string resources.
                ChatMsgLongClickManager.this.onClick(con, msgType, viewHolder, str[i], msgChatBean, callBack);
            }
        });
        AlertDialog dialog = builder.create();
        // Back and outside taps both close the dialog without calling any handler.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

    }

    /**
     * Routes a chosen menu label to the handler for the message type. msgType must be non-null
     * here; it arrives only after getClickMenu accepted it. Both chains list the same thirteen
     * types, so every type that produced a menu has a handler. A type with no branch does nothing.
     */
    public void onClick(final Context context, String msgType, RecyclerView.ViewHolder viewHolder, String type, AbstractMsgHis msgChatBean, IMsgTypeCallBack callBack) {
        if (msgType.equalsIgnoreCase("TEXT")) {// 文本
            onTextLongClickLisetener(context, viewHolder, type, msgChatBean, callBack);
        } else if (msgType.equalsIgnoreCase("LOCATION")) {// 位置
            onLoctionLongClickLisetener(context, viewHolder, type, msgChatBean, callBack);
        } else if (msgType.equalsIgnoreCase("IMAGE")) {// 图片
            onImageLongClickLisetener(context, viewHolder, type, msgChatBean, callBack);
        } else if (msgType.equalsIgnoreCase("CARD")) {// 名片
            onCardLongClickLisetener(context, viewHolder, type, msgChatBean, callBack);
        } else if (msgType.equalsIgnoreCase("VOICE")) {// 声音
            onVoiceLongClickLisetener(context, viewHolder, type, msgChatBean, callBack);
        } else if (msgType.equalsIgnoreCase("SMS")) {// 短信
            onSmsLongClickLisetener(context, viewHolder, type, msgChatBean, callBack);
        } else if (msgType.equalsIgnoreCase("DEFAULT")) {// 系统
            onDefaultLongClickLisetener(context, viewHolder, type, msgChatBean, callBack);
        } else if (msgType.equalsIgnoreCase("WEB")) {// 网页
            onWebLongClickLisetener(context, viewHolder, type, msgChatBean, callBack);
        } else if (msgType.equalsIgnoreCase("FILE")) {// 文件
            onFileLongClickLisetener(context, viewHolder, type, msgChatBean, callBack);
        } else if (msgType.equalsIgnoreCase("SINGLEWEB")) {// 单图文链接
            onSingleWebLongClickLisetener(context, viewHolder, type, msgChatBean, callBack);
        } else if (msgType.equalsIgnoreCase("VIDEO")) {// 视频
            onVideoLongClickLisetener(context, viewHolder, type, msgChatBean, callBack);
        }  else if (msgType.equalsIgnoreCase("SERVFORWARD")) {// 服务投递消息
            onServForwardLongClickLisetener(context, viewHolder, type, msgChatBean, callBack);
        }  else if (msgType.equalsIgnoreCase("APPFORWARD")) {
            onAppForwardLongClickLisetener(context, viewHolder, type, msgChatBean, callBack);
        }
    }

    /**
     * 长按点击文字的回调
     */
    @SuppressWarnings("deprecation")
    protected void onTextLongClickLisetener(Context context, RecyclerView.ViewHolder viewHolder, String type, final AbstractMsgHis msgChatBean, final IMsgTypeCallBack callBack) {
        // Labels are compared case-insensitively against the localised resource strings. If two
        // labels had the same text, the branch that comes first would take both.
        if (type.equalsIgnoreCase(context.getResources().getString(R.string.msg_item_copy))) {
            // Copies the text shown in the row's content TextView, not a field of the message. The
            // row layout must hold a TextView with id text_chat_item_content, or the lookup or the
            // cast fails.
            CommUtil.copy(mContext, ((TextView) viewHolder.itemView.findViewById(R.id.text_chat_item_content)).getText().toString());
            Toast.makeText(mContext, mContext.getString(R.string.msg_copy_finish), Toast.LENGTH_SHORT).show();
        } else if (type.equalsIgnoreCase(context.getResources().getString(R.string.msg_item_longclick_withdrawal))) {
            if (callBack != null) {
                // Withdrawal is left entirely to the callback, which receives the message object
                // the menu was opened for.
                callBack.onRevokeMessageClickListener(msgChatBean);
            }
        } else if (type.equalsIgnoreCase(context.getResources().getString(R.string.msg_item_delete))) {
            if (callBack != null) {
                // Delete is not applied directly. showDeleteDialog asks for confirmation and
                // receives the msgTypeCallBack field stored by init.
                showDeleteDialog(context, msgChatBean, msgTypeCallBack);
            }
        } else if (type.equalsIgnoreCase(context.getResources().getString(R.string.msg_item_forwardmsg))) {
            if (callBack != null) {
                callBack.onForwardMsgClickListener(msgChatBean);
            }
        } else if (type.equalsIgnoreCase(context.getResources().getString(R.string.msg_item_collect))) {
            // Collect calls the callback directly, so this item needs a non-null callBack.
            callBack.onCollectClickListener(msgChatBean);
        }
    }

    /**
     * 长按点击位置的回调
     */
    protected void onLoctionLongClickLisetener(Context context, RecyclerView.ViewHolder viewHolder, String type, final AbstractMsgHis msgChatBean, final IMsgTypeCallBack callBack) {
        // Location handler: withdraw goes to the revoke callback, delete to the confirmation
        // dialog, and forward to the forward callback.
        if (type.equalsIgnoreCase(context.getResources().getString(R.string.msg_item_longclick_withdrawal))) {
            if (callBack != null) {
                callBack.onRevokeMessageClickListener(msgChatBean);
            }
        } else if (type.equalsIgnoreCase(context.getResources().getString(R.string.msg_item_delete))) {
            if (callBack != null) {
                showDeleteDialog(context, msgChatBean, msgTypeCallBack);
            }
        } else if (type.equalsIgnoreCase(context.getResources().getString(R.string.msg_item_forwardmsg))) {
            if (callBack != null) {
                callBack.onForwardMsgClickListener(msgChatBean);
            }
        }
    }

    /**
     * 长按点击图片的回调
     */
    protected void onImageLongClickLisetener(Context context, RecyclerView.ViewHolder viewHolder, String type, final AbstractMsgHis msgChatBean, final IMsgTypeCallBack callBack) {
        // Image handler. It has the same withdraw, delete and forward routing as the other media
        // types, plus save and collect.
        if (type.equalsIgnoreCase(context.getResources().getString(R.string.msg_item_longclick_withdrawal))) {
            if (callBack != null) {
                callBack.onRevokeMessageClickListener(msgChatBean);
            }
        } else if (type.equalsIgnoreCase(context.getResources().getString(R.string.msg_item_delete))) {
            if (callBack != null) {
                showDeleteDialog(context, msgChatBean, msgTypeCallBack);
            }
        } else if (type.equalsIgnoreCase(context.getResources().getString(R.string.msg_item_forwardmsg))) {
            if (callBack != null) {
                callBack.onForwardMsgClickListener(msgChatBean);
            }
        } else if (type.equalsIgnoreCase(context.getResources().getString(R.string.msg_chat_img_save))) {
            // Saving is delegated to the callback with the whole message. This class does no file
            // or image work itself.
            if (callBack != null) {
                callBack.onSaveImageClickListener(msgChatBean);
            }
        } else if (type.equalsIgnoreCase(context.getResources().getString(R.string.msg_item_collect))) {
            // Same rule as for text: collect needs a non-null callBack.
            callBack.onCollectClickListener(msgChatBean);
        }
    }

    /**
     * 长按点击名片的回调
     */
    protected void onCardLongClickLisetener(Context context, RecyclerView.ViewHolder viewHolder, String type, final AbstractMsgHis msgChatBean, final IMsgTypeCallBack callBack) {
        // Card handler: withdraw, delete and forward are routed exactly as for locations.
        if (type.equalsIgnoreCase(context.getResources().getString(R.string.msg_item_longclick_withdrawal))) {
            if (callBack != null) {
                callBack.onRevokeMessageClickListener(msgChatBean);
            }
        } else if (type.equalsIgnoreCase(context.getResources().getString(R.string.msg_item_delete))) {
            if (callBack != null) {
                showDeleteDialog(context, msgChatBean, msgTypeCallBack);
            }
        } else if (type.equalsIgnoreCase(context.getResources().getString(R.string.msg_item_forwardmsg))) {
            if (callBack != null) {
                callBack.onForwardMsgClickListener(msgChatBean);
            }
        }
    }

    /**
     * 长按点击语音的回调
     */
    protected void onVoiceLongClickLisetener(Context context, RecyclerView.ViewHolder viewHolder, String type, final AbstractMsgHis msgChatBean, final IMsgTypeCallBack callBack) {
        // Voice handler: withdraw goes to the revoke callback and delete opens the confirmation
        // dialog.
        if (type.equalsIgnoreCase(context.getResources().getString(R.string.msg_item_longclick_withdrawal))) {
            if (callBack != null) {
                callBack.onRevokeMessageClickListener(msgChatBean);
            }
        } else if (type.equalsIgnoreCase(context.getResources().getString(R.string.msg_item_delete))) {
            if (callBack != null) {
                showDeleteDialog(context, msgChatBean, msgTypeCallBack);
            }
        } else if (type.equalsIgnoreCase(context.getResources().getString(R.string.msg_item_forwardmsg))) {
            if (callBack != null) {
                callBack.onForwardMsgClickListener(msgChatBean);
            }
        }
    }

    /**
     * 长按点击短信的回调
     */
    protected void onSmsLongClickLisetener(Context context, RecyclerView.ViewHolder viewHolder, String type, final AbstractMsgHis msgChatBean, final IMsgTypeCallBack callBack) {
        // SMS copy reads the displayed text from the same TextView id as the text handler and
        // confirms with a short toast.
        if (type.equalsIgnoreCase(context.getResources().getString(R.string.msg_item_copy))) {
            CommUtil.copy(mContext, ((TextView) viewHolder.itemView.findViewById(R.id.text_chat_item_content)).getText().toString());
            Toast.makeText(mContext, mContext.getString(R.string.msg_copy_finish), Toast.LENGTH_SHORT).show();
        } else if (type.equalsIgnoreCase(context.getResources().getString(R.string.msg_item_longclick_withdrawal))) {
            if (callBack != null) {
                callBack.onRevokeMessageClickListener(msgChatBean);
            }
        } else if (type.equalsIgnoreCase(context.getResources().getString(R.string.msg_item_delete))) {
            if (callBack != null) {
                showDeleteDialog(context, msgChatBean, msgTypeCallBack);
            }
        } else if (type.equalsIgnoreCase(context.getResources().getString(R.string.msg_item_forwardmsg))) {
            if (callBack != null) {
                callBack.onForwardMsgClickListener(msgChatBean);
            }
        }
    }

    /**
     * 长按点击默认（系统）消息的回调
     */
    protected void onDefaultLongClickLisetener(final Context context, RecyclerView.ViewHolder viewHolder, String type, final AbstractMsgHis msgChatBean, final IMsgTypeCallBack callBack) {
        // System messages: copy takes the displayed text of text_chat_item_content, and delete
        // asks for confirmation before anything is removed.
        if (type.equalsIgnoreCase(context.getResources().getString(R.string.msg_item_copy))) {
            CommUtil.copy(mContext, ((TextView) viewHolder.itemView.findViewById(R.id.text_chat_item_content)).getText().toString());
            Toast.makeText(mContext, mContext.getString(R.string.msg_copy_finish), Toast.LENGTH_SHORT).show();
        } else if (type.equalsIgnoreCase(context.getResources().getString(R.string.msg_item_longclick_withdrawal))) {
            if (callBack != null) {
                callBack.onRevokeMessageClickListener(msgChatBean);
            }
        } else if (type.equalsIgnoreCase(context.getResources().getString(R.string.msg_item_delete))) {
            if (callBack != null) {
                showDeleteDialog(context, msgChatBean, msgTypeCallBack);
            }
        }
    }

    /**
     * 长按点击网页的回调
     */
    protected void onWebLongClickLisetener(Context context, RecyclerView.ViewHolder viewHolder, String type, final AbstractMsgHis msgChatBean, final IMsgTypeCallBack callBack) {
        // Web handler: delete reaches the callback only through the confirmation dialog's confirm
        // button.
        if (type.equalsIgnoreCase(context.getResources().getString(R.string.msg_item_longclick_withdrawal))) {
            if (callBack != null) {
                callBack.onRevokeMessageClickListener(msgChatBean);
            }
        } else if (type.equalsIgnoreCase(context.getResources().getString(R.string.msg_item_delete))) {
            if (callBack != null) {
                showDeleteDialog(context, msgChatBean, msgTypeCallBack);
            }
        }
    }

    /**
     * 长按点击单图文链接的回调
     */
    protected void onSingleWebLongClickLisetener(Context context, RecyclerView.ViewHolder viewHolder, String type, final AbstractMsgHis msgChatBean, final IMsgTypeCallBack callBack) {
        // Single image-text link handler: routed like the web handler, label by label.
        if (type.equalsIgnoreCase(context.getResources().getString(R.string.msg_item_longclick_withdrawal))) {
            if (callBack != null) {
                callBack.onRevokeMessageClickListener(msgChatBean);
            }
        } else if (type.equalsIgnoreCase(context.getResources().getString(R.string.msg_item_delete))) {
            if (callBack != null) {
                showDeleteDialog(context, msgChatBean, msgTypeCallBack);
            }
        }
    }

    /**
     * 长按点击文件的回调
     */
    protected void onFileLongClickLisetener(Context context, RecyclerView.ViewHolder viewHolder, String type, final AbstractMsgHis msgChatBean, final IMsgTypeCallBack callBack) {
        // File handler: withdraw and forward go straight to the callback, and delete is confirmed
        // first.
        if (type.equalsIgnoreCase(context.getResources().getString(R.string.msg_item_longclick_withdrawal))) {
            if (callBack != null) {
                callBack.onRevokeMessageClickListener(msgChatBean);
            }
        } else if (type.equalsIgnoreCase(context.getResources().getString(R.string.msg_item_delete))) {
            if (callBack != null) {
                showDeleteDialog(context, msgChatBean, msgTypeCallBack);
            }
        } else if (type.equalsIgnoreCase(context.getResources().getString(R.string.msg_item_forwardmsg))) {
            if (callBack != null) {
                callBack.onForwardMsgClickListener(msgChatBean);
            }
        }
    }

    /**
     * 长按点击视频的回调
     */
    protected void onVideoLongClickLisetener(Context context, RecyclerView.ViewHolder viewHolder, String type, final AbstractMsgHis msgChatBean, final IMsgTypeCallBack callBack) {
        // Video handler: same routing as the file handler.
        if (type.equalsIgnoreCase(context.getResources().getString(R.string.msg_item_longclick_withdrawal))) {
            if (callBack != null) {
                callBack.onRevokeMessageClickListener(msgChatBean);
            }
        } else if (type.equalsIgnoreCase(context.getResources().getString(R.string.msg_item_delete))) {
            if (callBack != null) {
                showDeleteDialog(context, msgChatBean, msgTypeCallBack);
            }
        } else if (type.equalsIgnoreCase(context.getResources().getString(R.string.msg_item_forwardmsg))) {
            if (callBack != null) {
                callBack.onForwardMsgClickListener(msgChatBean);
            }
        }
    }

    /**
     * 长按点击服务投递消息的回调 只能删除
     */
    protected void onServForwardLongClickLisetener(Context context, RecyclerView.ViewHolder viewHolder, String type, final AbstractMsgHis msgChatBean, final IMsgTypeCallBack callBack) {
       // Only the delete label is acted on; any other label is ignored silently.
       if (type.equalsIgnoreCase(context.getResources().getString(R.string.msg_item_delete))) {
            if (callBack != null) {
                showDeleteDialog(context, msgChatBean, msgTypeCallBack);
            }
        }
    }
    /**
     * 长按点击App投递消息的回调 只能删除
     */
    protected void onAppForwardLongClickLisetener(Context context, RecyclerView.ViewHolder viewHolder, String type, final AbstractMsgHis msgChatBean, final IMsgTypeCallBack callBack) {
        // As with service-delivered messages, delete is the only label handled here.
        if (type.equalsIgnoreCase(context.getResources().getString(R.string.msg_item_delete))) {
            if (callBack != null) {
                showDeleteDialog(context, msgChatBean, msgTypeCallBack);
            }
        }
    }

    /**
     * 删除聊天记录的Dialog
     */
    protected void showDeleteDialog(final Context context, final AbstractMsgHis msgChatBean, final IMsgTypeCallBack callBack) {
        // Any missing argument makes delete a silent no-op, with no dialog shown.
        if (context == null || msgChatBean == null || callBack == null) {
            return;
        }
        // The title and question come from string resources; PublicDialog's own layout decides how
        // they are shown.
        PublicDialog dialog = new PublicDialog(context, context.getString(R.string.dialog_title), context.getString(R.string.dialog_chat_item_delete));
        dialog.setLeftButton(context.getString(R.string.dialog_sure));
        // The left button confirms. Only this path calls onDeleteMsgHis, and it passes the same
        // message object the menu was opened for.
        dialog.setLeftButtonClick(new PublicDialog.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callBack != null) {
                    callBack.onDeleteMsgHis(msgChatBean);
                }
            }
        });
        dialog.setRightButton(context.getString(R.string.dialog_cancel));
        // Cancel has an empty listener, so choosing it deletes nothing.
        dialog.setRightButtonClick(new PublicDialog.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        // The dialog is shown last, after both buttons are set up, so neither button can be
        // pressed before its listener exists.
        dialog.showDialog();
    }
}
