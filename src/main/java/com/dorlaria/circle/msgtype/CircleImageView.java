/*
 * Renders IMAGE messages in a circle list. createView binds the shared row info and a
 * forward/delete long-press menu. It then reads clientId, width, height and webPath from the JSON
 * in messageContent to size the image view and choose an image URL, which is loaded and also
 * opened full-screen on tap. A tap on the error icon re-queues the upload of the stored file. Any
 * parsing failure is printed, and loading continues with whatever URL was set by then, possibly
 * the empty string.
 */
package com.dorlaria.circle.msgtype;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.IWPTBean;
import com.dorlaria.beans.gen.AbstractMsgHis;
import com.dorlaria.beans.gen.MpPhysicalFiles;
import com.dorlaria.chat.activity.ChatImageShowActivty;
import com.dorlaria.chat.adapter.ViewHolder;
import com.dorlaria.chat.bean.ChatConfigParams;
import com.dorlaria.chat.manager.VPIMClient;
import com.dorlaria.chat.util.DbOperationUtils;
import com.dorlaria.circle.interfaces.ICircleTypeCallBack;
import com.dorlaria.file.UploadQueueMgr;
import com.dorlaria.utils.ImageLoaderUtils;

import java.util.List;

import org.json.JSONObject;

public class CircleImageView extends AbstractCircleItem {
    private List<ChatConfigParams> configParams;
    /**
     * Reset to null and refilled from the JSON on each createView call.
     */
    String clientId = null;

    @Override
    public boolean isSupport(IWPTBean bean) {

        // msgType must be non-null, since equals is called on it.
        if (((AbstractMsgHis) bean).msgType.equals("IMAGE")) {
            return true;
        }
        return false;
    }

    @Override
    public int getLayouId(IWPTBean bean) {
        if (((AbstractMsgHis) bean).fromId != BaseApp.getCurrentUserId()) {
            return R.layout.item_chat_pic_left;
        } else {
            return R.layout.item_chat_pic_right;
        }
    }

    @Override
    public int getPosition(IWPTBean bean) {
        // Assumes addPosition has been called at least twice, first for the incoming layout and
        // then for the outgoing one; otherwise get throws IndexOutOfBoundsException.
        if (((AbstractMsgHis) bean).fromId != BaseApp.getCurrentUserId()) {
            return listPostition.get(0);
        } else {
            return listPostition.get(1);
        }
    }

    @Override
    public void init(List<ChatConfigParams> configParams) {
        this.configParams = configParams;
    }

    @Override
    public View createView(final Context con, final int position, View convertView, ViewGroup parent, IWPTBean bean, final ICircleTypeCallBack msgTypeCallBack) {
        mContext = con;
        final AbstractMsgHis msgChatBean = (AbstractMsgHis) bean;
        ViewHolder holder = ViewHolder.get(con, convertView, parent, getLayouId(bean), position);
        initBaseInfo(holder, bean, position, msgTypeCallBack);
        // The order of these labels sets which in onClick: 0 is forward and 1 is delete.
        initLongClick(new String[]{mContext.getString(R.string.msg_item_forwardmsg), mContext.getString(R.string.msg_item_delete)}, con, holder.getView(R.id.img_chat_item_content), position, msgChatBean, msgTypeCallBack);
        ImageView iamgeView = (ImageView) holder.getView(R.id.img_chat_item_content);
        String url = "";
        clientId = null;
        try {
            JSONObject json = new JSONObject(msgChatBean.messageContent);
            // getString throws when clientId is absent, which jumps straight to the catch block
            // and skips both sizing and URL selection.
            clientId = json.getString("clientId");
            if (json.has("width")) {
                int width = json.getInt("width");
                int windowWidth = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
                // The display width is capped at half the window. For example, with a JSON width
                // of 1600 on a 1080-pixel window, the width becomes 540.
                if (width > windowWidth / 2) {
                    width = windowWidth / 2;
                }
                int height = 0;
                if (json.has("height")) {
                    height = json.getInt("height");
                    // Height is scaled by the same ratio as the width, multiplying before dividing
                    // so integer division keeps precision. For example, 1200 * 540 / 1600 = 405.
                    // When the width is 0 the raw height is kept, and with no height key the
                    // height stays 0.
                    height = width != 0 ? height * width / json.getInt("width") : height;
                }
                // The image view's parent must be a RelativeLayout in both layouts, or this cast
                // throws.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iamgeView.getLayoutParams();
                layoutParams.width = width;
                layoutParams.height = height;
                iamgeView.setLayoutParams(layoutParams);
            }
            MpPhysicalFiles mpPhysicalFiles = null;
            if (!TextUtils.isEmpty(clientId)) {
                mpPhysicalFiles = DbOperationUtils.getMpPhysicalFilesByClientId(clientId);
            }
            if (mpPhysicalFiles == null || msgChatBean.fromId != BaseApp.getCurrentUserId()) {
                url = json.getString("webPath");
            } else if (!TextUtils.isEmpty(mpPhysicalFiles.localPath)) {
                url = "file://" + mpPhysicalFiles.localPath;
            } else if (!TextUtils.isEmpty(mpPhysicalFiles.webPath)) {
                url = mpPhysicalFiles.webPath;
            } else {
                url = json.getString("webPath");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        ImageLoaderUtils.loadImage(mContext, iamgeView, url);
        // A final copy so the click listener opens the URL of this row.
        final String p = url;
        // the field is shared by all rows, so keep this row's client id for the resend click
        final String itemClientId = clientId;
        iamgeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // con must be an Activity for startActivity through this cast.
                Intent i = new Intent(con, ChatImageShowActivty.class);
                i.putExtra("url", p);
                ((Activity) con).startActivity(i);
            }
        });
        // A resend happens only when the row has a client id and a stored file record. It notifies
        // the callback, registers the file message, marks the bean's own clientId as pending and
        // queues the file for upload.
        holder.getView(R.id.img_chat_item_state).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(itemClientId)) {
                    MpPhysicalFiles mpPhysicalFiles = DbOperationUtils.getMpPhysicalFilesByClientId(itemClientId);
                    if (mpPhysicalFiles != null) {
                        if (msgTypeCallBack != null) {
                            msgTypeCallBack.onReSendClickListener(position, bean);
                        }
                        BaseApp.getInstance().getUploadFileReceiveManager().addFileMsgInfo(itemClientId, msgChatBean, msgChatBean.moduleType);
                        // Marking the message pending keeps showState showing progress instead of
                        // downgrading it to ERROR on the next bind.
                        VPIMClient.getInstance().addPendingMsg(msgChatBean.clientId);
                        UploadQueueMgr.getIntance().addPendingFile(mpPhysicalFiles);
                    }
                }
            }
        });
        return holder.getConvertView();
    }

    @Override
    public void onBindViewHolder(Context context, RecyclerView.ViewHolder holder, int position, AbstractMsgHis msg, ICircleTypeCallBack msgTypeCallBack) {

    }

    @Override
    public void onClick(int which, int position, IWPTBean bean, ICircleTypeCallBack msgTypeCallBack) {
        // Forward (0) has no action here; delete (1) goes through the callback when one is given.
        switch (which) {
            case 0:
                break;
            case 1:
                if (msgTypeCallBack != null) {
                    msgTypeCallBack.onDeleteMsgHis(position, bean);
                }
                break;
        }
    }

    @Override
    public int getViewCount() {
        // Two layouts are used: left for incoming messages and right for the user's own.
        return 2;
    }

    @Override
    public int getViewType(AbstractMsgHis msg) {
        return 0;
    }
}
