/*
 * Binds an image chat message into a left or right bubble. It parses the message JSON for a client
 * id and the original size, resizes the image view to fit, and picks the image source: a local
 * file for the current user's own messages when the file still exists, the web path otherwise. The
 * chosen path and the view's final size go both to the loader and to the tap that opens the
 * full-screen viewer. A second handler on the state icon hands the message and its file record
 * back for upload so a failed send can be retried.
 */
package com.dorlaria.chat.msgtype;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlaria.R;
import com.dorlaria.activity.ChatMultipleImageShowActivity;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.AbstractMsgHis;
import com.dorlaria.beans.gen.MpPhysicalFiles;
import com.dorlaria.chat.interfaces.IMsgTypeCallBack;
import com.dorlaria.chat.manager.UploadFileMsgManager;
import com.dorlaria.chat.manager.VPIMClient;
import com.dorlaria.chat.util.DbOperationUtils;
import com.dorlaria.file.UploadQueueMgr;
import com.dorlaria.utils.DimensionUtils;
import com.dorlaria.utils.ImageLoaderUtils;
import com.dorlaria.utils.StringUtils;

import java.io.File;

import org.json.JSONObject;

public class ChatImageView extends AbstractMsgChatItem {

    /**
     * Reset to null at the start of every bind and reread from the JSON, so it holds the client id
     * of the item bound most recently, not of any given row. The retry handler copies it into a
     * local variable at bind time for that reason.
     */
    protected String clientId = null;

    @Override
    public void onBindViewHolder(Context mContext ,final RecyclerView.ViewHolder holder, final int position, final AbstractMsgHis bean, final IMsgTypeCallBack msgTypeCallBack) {
        this.mContext = mContext;
        initBaseInfo(holder,bean,position,msgTypeCallBack);
        //点击事件
        initLongClickListener(this.mContext,"IMAGE",BaseApp.getCurrentUserId(), holder, holder.itemView.findViewById(R.id.img_chat_item_content), position, bean, msgTypeCallBack);
        ImageView imageContent = holder.itemView.findViewById(R.id.img_chat_item_content);
        String picPath = "";
        boolean isLocal = false;
        this.clientId = null;
        if (null != bean.messageContent) {
            try {
                JSONObject json = new JSONObject(bean.messageContent);
                this.clientId = (json.has("clientId")) ? json.getString("clientId") : null;
                MpPhysicalFiles mpPhysicalFiles = null;
                if (json.has("width")) {
                    int width = json.getInt("width");
                    // The width is clamped to between 80dp and half the screen width. For example,
                    // on a 1080px screen with density 3, an 800px image becomes 540px and a 100px
                    // image becomes 240px (80dp).
                    int contentWidth = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
                    int minWidth = DimensionUtils.dip2Pixel(mContext,80);
                    if (width > contentWidth/2) {
                        width = contentWidth / 2;
                    } else if (width < minWidth) {
                        width = minWidth;
                    }
                    // The height keeps the original aspect ratio, using the unclamped width from
                    // the JSON and integer division: 600 tall by 800 wide at a new width of 540
                    // gives 600*540/800 = 405. An original width of zero leaves the raw height
                    // unscaled, and a missing height key leaves 0.
                    int height = 0;
                    if (json.has("height")) {
                        height = json.getInt("height");
                        if (json.getInt("width") != 0) {
                            height = height * width / json.getInt("width");
                        }
                    }
                    // When there is no width key this block is skipped, and the layout params from
                    // the XML, or from an earlier bind of this recycled view, stay in place.
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageContent.getLayoutParams();
                    params.width = width;
                    params.height = height;
                    imageContent.setLayoutParams(params);
                }
                if (!TextUtils.isEmpty(this.clientId)) {
                    mpPhysicalFiles = DbOperationUtils.getMpPhysicalFilesByClientId(this.clientId);
                }
                // A local file is only considered for messages the current user sent that also
                // have a file record for the client id. Every other case, and a record whose local
                // file is gone, uses webPath. A missing webPath throws into the catch and leaves
                // picPath empty.
                if (mpPhysicalFiles != null && bean.fromType != null && bean.fromType.equalsIgnoreCase("USER") && bean.fromId == BaseApp.getCurrentUserId()) {
                    if (!TextUtils.isEmpty(mpPhysicalFiles.localPath) && new File(mpPhysicalFiles.localPath).exists()) {
                        picPath = mpPhysicalFiles.localPath;
                        isLocal = true;
                    } else {
                        picPath = json.getString("webPath");
                    }
                } else {
                    picPath = json.getString("webPath");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Landscape or square sizes, including a height of 0, get the horizontal placeholder, and
        // portrait sizes get the vertical one. Local files use the loader without a thumbnail.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) imageContent.getLayoutParams();
        if (lp.width >= lp.height) {
            if (isLocal) {
                ImageLoaderUtils.loadLocalImage(mContext, imageContent, picPath, R.drawable.public_no_pic_horizontal,lp.width,lp.height);
            }else{
                ImageLoaderUtils.loadImageWithThumbnail(mContext, imageContent, picPath, R.drawable.public_no_pic_horizontal,lp.width,lp.height);
            }
        } else {
            if (isLocal) {
                ImageLoaderUtils.loadLocalImage(mContext, imageContent, picPath, R.drawable.public_no_pic_vertical,lp.width,lp.height);
            }else{
                ImageLoaderUtils.loadImageWithThumbnail(mContext, imageContent, picPath, R.drawable.public_no_pic_vertical,lp.width,lp.height);
            }
        }
        // A final copy is needed for the click handler. The viewer receives the same path and size
        // that were used for loading.
        final String picPathLocal = picPath;
        imageContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,ChatMultipleImageShowActivity.class);
                intent.putExtra("his",bean);
                intent.putExtra("picPath",picPathLocal);
                intent.putExtra("picWidth",lp.width);
                intent.putExtra("picHeigh",lp.height);
                mContext.startActivity(intent);
            }
        });

        //发送失败后点击状态图标，重新上传文件并重发消息
        final String mpPhysicalClientId = this.clientId;
        // The retry runs only when the client id is non-empty, a file record still exists and a
        // callback was given. The callback is told first. Then the message is handed to the upload
        // manager under the file's client id, the message's own client id goes to the pending
        // list, and the file record goes to the upload queue.
        holder.itemView.findViewById(R.id.img_chat_item_state).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(mpPhysicalClientId)) {
                    MpPhysicalFiles physicalFiles = DbOperationUtils.getMpPhysicalFilesByClientId(mpPhysicalClientId);
                    if (physicalFiles != null && msgTypeCallBack != null) {
                        msgTypeCallBack.onReSendClickListener(bean);
                        UploadFileMsgManager uploadFileMsgManager = BaseApp.getInstance().getUploadFileReceiveManager();
                        uploadFileMsgManager.addFileMsgInfo(mpPhysicalClientId, bean, bean.moduleType);
                        VPIMClient.getInstance().addPendingMsg(bean.clientId);
                        UploadQueueMgr.getIntance().addPendingFile(physicalFiles);
                    }
                }
            }
        });
    }

    @Override
    public boolean isSupport(AbstractMsgHis bean) {
        if(bean!=null&&!StringUtils.isNullOrEmpty(bean.msgType)){
            return bean.msgType.equals("IMAGE");
        }
        return false;
    }

    @Override
    public boolean isSupport(int viewType) {
        // Both the left and the right picture layouts map back to this item.
        return viewType == R.layout.item_chat_pic_left || viewType == R.layout.item_chat_pic_right;
    }

    @Override
    public int getViewType(AbstractMsgHis bean) {
        // The right-hand layout is used only when fromType equals USER, ignoring case, and fromId
        // equals the current user id. A null fromType falls to the left layout.
        return ((bean.fromType != null && bean.fromType.equalsIgnoreCase("USER")&&bean.fromId == BaseApp.getCurrentUserId())? R.layout.item_chat_pic_right : R.layout.item_chat_pic_left);
    }
}
