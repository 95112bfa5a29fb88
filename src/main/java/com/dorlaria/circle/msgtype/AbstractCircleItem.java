/*
 * Renders the shared parts of a circle message row and holds state common to its subclasses: the
 * Context that each createView sets and the row positions registered through addPosition. A
 * subclass's createView calls initBaseInfo to fill the time, avatar, sender name and send-state
 * views, then initLongClick to attach a long-press menu. The menu passes the chosen index back to
 * this object's onClick, together with the row position, the bean and the callback. After
 * onDestroy clears the Context, avatar taps stop navigating.
 */
package com.dorlaria.circle.msgtype;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.IWPTBean;
import com.dorlaria.beans.gen.AbstractMsgHis;
import com.dorlaria.chat.adapter.ViewHolder;
import com.dorlaria.chat.manager.VPIMClient;
import com.dorlaria.chat.util.TimeUtil;
import com.dorlaria.circle.interfaces.ICircleItemDetail;
import com.dorlaria.circle.interfaces.ICircleTypeCallBack;
import com.dorlaria.circle.interfaces.IItemClickListener;
import com.dorlaria.contact.activity.UserDetailActivity;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractCircleItem implements ICircleItemDetail, IItemClickListener {
    /**
     * Positions are stored in the order addPosition is called; both subclasses read index 0 for
     * messages from others and index 1 for the user's own messages.
     */
    protected List<Integer> listPostition = new ArrayList<>();
    /**
     * Reassigned at the start of every subclass createView and set to null by onDestroy, so click
     * handlers that run later check it for null first.
     */
    protected Context mContext;

    /**
     * Loads the avatar URL as a bitmap with Glide. The default avatar shows while loading and on
     * failure, and the disk cache keeps the transformed result rather than the source image.
     */
    protected void setAvatar(ImageView imageView, String avatar) {
        Glide.with(mContext).load(avatar).asBitmap().placeholder(R.drawable.default_avatar)
                .error(R.drawable.default_avatar).diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(imageView);
    }

    @Override
    public void onDestroy() {
        // Dropping the reference lets the Activity be released; afterwards the avatar click
        // listener skips navigation.
        mContext = null;
    }

    @Override
    public String getDisplayTextPrefixStr() {
        return "";
    }

    @Override
    public boolean isDefaultLayout() {
        return false;
    }

    @Override
    public void onStop() {

    }

    /**
     * The time is shown only when isShowDate is exactly "Y"; null or any other value hides it with
     * GONE, so the row takes no space for it.
     */
    public void showDate(AbstractMsgHis msgHis, TextView textviewTime) {
        if (msgHis.isShowDate != null && msgHis.isShowDate.equals("Y")) {
            textviewTime.setVisibility(View.VISIBLE);
            textviewTime.setText(TimeUtil.getChatItemDate(msgHis.sendDate));
        } else {
            textviewTime.setVisibility(View.GONE);
        }
    }

    /**
     * Only the current user's own messages show a state: the progress view while PENDING and the
     * error icon on ERROR. A null bean, another sender, a null state, NORMAL or any other value
     * hides both views.
     */
    protected void showState(AbstractMsgHis msgHis, View pb, View imageview) {
        if (msgHis == null || msgHis.fromId != BaseApp.getCurrentUserId()) {
            pb.setVisibility(View.GONE);
            imageview.setVisibility(View.GONE);
        } else {
            if (msgHis.sendState != null) {
                if (msgHis.sendState.equals("PENDING")) {
                    // A PENDING message that the IM client no longer tracks as pending is
                    // downgraded to ERROR on the bean itself, so this bind and every later one
                    // shows the error icon that allows a resend.
                    if (!VPIMClient.getInstance().isPendingMsg(msgHis.clientId)) {
                        msgHis.sendState = "ERROR";
                    }
                }
                // The state is read again on purpose, because the block above may just have
                // changed it.
                if (msgHis.sendState.equals("PENDING")) {
                    pb.setVisibility(View.VISIBLE);
                    imageview.setVisibility(View.GONE);
                } else if (msgHis.sendState.equals("ERROR")) {
                    pb.setVisibility(View.GONE);
                    imageview.setVisibility(View.VISIBLE);
                } else if (msgHis.sendState.equals("NORMAL")) {
                    pb.setVisibility(View.GONE);
                    imageview.setVisibility(View.GONE);
                } else {
                    pb.setVisibility(View.GONE);
                    imageview.setVisibility(View.GONE);
                }
            } else {
                pb.setVisibility(View.GONE);
                imageview.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void addPosition(int position) {
        // Recreates the list if the field was set to null, so registration never throws.
        if (listPostition == null) {
            listPostition = new ArrayList<>();
        }
        listPostition.add(position);
    }

    @Override
    public void clearPositions() {
        // Keeps the same list object when one exists, so positions can be registered again from an
        // empty list.
        if (listPostition == null) {
            listPostition = new ArrayList<>();
        } else {
            listPostition.clear();
        }
    }

    /**
     * Does nothing when items is null or empty. Otherwise it shows a cancelable list dialog,
     * dismissible by back or an outside touch, and forwards the tapped index as which, along with
     * the position, bean and callback. With a null listener a tap only closes the dialog.
     */
    protected void showLongClickDailog(Context context, String[] items, final IItemClickListener listener,
                                       final int posInHisList, final IWPTBean msgChatBean, final ICircleTypeCallBack msgTypeCallBack) {
        if (items == null || items.length == 0) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("");
        DialogInterface.OnClickListener listener1 = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onClick(which, posInHisList, msgChatBean, msgTypeCallBack);
                }
            }
        };
        builder.setItems(items, listener1);
        final AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(true);
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
    }

    protected void initBaseInfo(ViewHolder holder, final IWPTBean bean, final int position, final ICircleTypeCallBack msgTypeCallBack) {
        // Every bean passed here must be an AbstractMsgHis, or the cast throws.
        final AbstractMsgHis msgChatBean = (AbstractMsgHis) bean;
        TextView textviewTime = (TextView) holder.getView(R.id.text_circle_item_time);
        showDate(msgChatBean, textviewTime);
        ImageView view_pic = (ImageView) holder.getView(R.id.img_circle_item_avatar);
        // The user's own avatar comes from the current user object; other senders' avatars are
        // looked up by fromId.
        if (msgChatBean.fromId == BaseApp.getCurrentUserId()) {
            setAvatar(view_pic, BaseApp.getInstance().getCurrentUser().avatar);
        } else {
            setAvatar(view_pic, BaseApp.getInstance().getUserInfoManager().getAvatar(msgChatBean.fromId));
        }
        view_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Context must be a BaseActivity for this cast. The user detail screen
                // receives the sender's id, name and avatar as extras.
                if (mContext != null) {
                    ((BaseActivity) mContext).toActivity(UserDetailActivity.class, 0,
                            "targetUserId", msgChatBean.fromId, "name", BaseApp.getInstance().getUserInfoManager().getName(msgChatBean.fromId),
                            "avatar", BaseApp.getInstance().getUserInfoManager().getAvatar(msgChatBean.fromId));
                }
            }
        });
        // For own messages the state views are bound and a tap on the error icon reports a resend.
        // For others the sender name is shown unless moduleType is "SINGLE", so moduleType must be
        // non-null here.
        if (msgChatBean.fromId == BaseApp.getCurrentUserId()) {
            showState(msgChatBean, holder.getView(R.id.pb_chat_item_state), holder.getView(R.id.img_chat_item_state));
            holder.getView(R.id.img_chat_item_state).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (msgTypeCallBack != null) {
                        msgTypeCallBack.onReSendClickListener(position, bean);
                    }
                }
            });
        } else {
            TextView textView = (TextView) holder.getView(R.id.tv_msg_item_chat_name);
            if (!msgChatBean.moduleType.equals("SINGLE")) {
                textView.setVisibility(View.VISIBLE);
                textView.setText(BaseApp.getInstance().getUserInfoManager().getName(msgChatBean.fromId));
            } else {
                textView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The listener always returns true, consuming every long press. The menu opens only when
     * sendState is "NORMAL", so pending, failed or stateless messages get no menu. Choices go to
     * this object's onClick.
     */
    protected void initLongClick(final String[] str, final Context context, View v, final int position, final IWPTBean bean, final ICircleTypeCallBack msgTypeCallBack) {
        final AbstractMsgHis msgChatBean = (AbstractMsgHis) bean;
        v.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View arg0) {
                if (msgChatBean.sendState != null && msgChatBean.sendState.equals("NORMAL")) {
                    showLongClickDailog(context, str, AbstractCircleItem.this, position, msgChatBean, msgTypeCallBack);
                }
                return true;
            }
        });
    }

}
