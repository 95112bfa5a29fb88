/*
 * Binds a location chat message. It reads the coordinates, address, place name and an image client
 * id from the message JSON, shows the place name (or else the address) as a label, and loads a map
 * image. Tapping either the label or the image opens the location screen with the coordinates and
 * the address. For the current user's own messages, a local image file is preferred when its
 * record and the file still exist. The state icon hands the image back to the upload path so a
 * failed send can be retried.
 */
package com.dorlaria.chat.msgtype;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.activity.LocationInfoActivity;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.AbstractMsgHis;
import com.dorlaria.beans.gen.MpPhysicalFiles;
import com.dorlaria.chat.interfaces.IMsgTypeCallBack;
import com.dorlaria.chat.manager.UploadFileMsgManager;
import com.dorlaria.chat.manager.VPIMClient;
import com.dorlaria.chat.util.DbOperationUtils;
import com.dorlaria.file.UploadQueueMgr;
import com.dorlaria.utils.ImageLoaderUtils;
import com.dorlaria.utils.StringUtils;

import java.io.File;

import org.json.JSONObject;

public class ChatLocView extends AbstractMsgChatItem{

    @Override
    public int getViewType(AbstractMsgHis bean) {
        return ((bean.fromType != null && bean.fromType.equalsIgnoreCase("USER")&&bean.fromId == BaseApp.getCurrentUserId())? R.layout.item_chat_location_right : R.layout.item_chat_location_left);
    }

    @Override
    public void onBindViewHolder(Context mContext, RecyclerView.ViewHolder holder, final int position, final AbstractMsgHis bean, final IMsgTypeCallBack msgTypeCallBack) {
        this.mContext = mContext;
        initBaseInfo(holder, bean, position, msgTypeCallBack);
        //点击事件
        initLongClickListener(this.mContext, "LOCATION", BaseApp.getCurrentUserId(), holder, holder.itemView.findViewById(R.id.img_msg_item_chat_location), position, bean, msgTypeCallBack);
        ImageView locImg = holder.itemView.findViewById(R.id.img_msg_item_chat_location);
        String locAddress = "";
        String imagePath = "";
        // This is a local variable, unlike the image item's field, so the retry handler of each
        // bind captures its own id.
        String clientId = null;
        MpPhysicalFiles mpPhysicalFiles = null;
        boolean isLocal = false;
        // These stay 0 when the keys are absent, so the location screen then receives 0,0.
        double longitude = 0,latitude = 0;
        try {
            // Any exception skips the rest of this block, so imagePath stays empty and the label
            // is not set, while the coordinates and address read before it are kept. A missing
            // "imgClientId" reads as empty.
            JSONObject json = new JSONObject(bean.messageContent);
            longitude = json.has("longitude") ? json.getDouble("longitude") : 0;
            latitude = json.has("latitude") ? json.getDouble("latitude") : 0;
            locAddress = json.has("locAddress") ? json.getString("locAddress") : "";
            String locName = json.has("locName") ? json.getString("locName") : "";
            clientId = json.optString("imgClientId", "");
            if (!TextUtils.isEmpty(clientId)) {
                mpPhysicalFiles = DbOperationUtils.getMpPhysicalFilesByClientId(clientId);
            }
            // Own messages with a file record use the local file if it exists, and webPath if it
            // does not. All other messages read the imagePath key instead, so a received message
            // without that key gets an empty path.
            if (mpPhysicalFiles != null && bean.fromType != null && bean.fromType.equalsIgnoreCase("USER") && bean.fromId == BaseApp.getCurrentUserId()) {
                if (!TextUtils.isEmpty(mpPhysicalFiles.localPath) && new File(mpPhysicalFiles.localPath).exists()) {
                    imagePath = mpPhysicalFiles.localPath;
                    isLocal = true;
                } else {
                    imagePath = json.getString("webPath");
                }
            } else {
                imagePath = json.getString("imagePath");
            }
            // If both the name and the address are empty, setText is not called, and the label
            // keeps whatever text the recycled view last showed.
            TextView tv_loc_name = holder.itemView.findViewById(R.id.tv_msg_item_chat_location);
            if (!StringUtils.isNullOrEmpty(locName)) {
                tv_loc_name.setText(locName);
            } else if (!StringUtils.isNullOrEmpty(locAddress)) {
                tv_loc_name.setText(locAddress);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null layout params fall back to the loaders that take no target size. Otherwise the
        // view's current width and height are passed, and the remote path goes through the
        // thumbnail loader.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) locImg.getLayoutParams();
        if(params==null){
            if (isLocal) {
                ImageLoaderUtils.loadLocalImage(mContext, locImg, imagePath,R.drawable.public_no_pic_horizontal);
            }else{
                ImageLoaderUtils.loadImage(mContext,locImg,imagePath,R.drawable.public_no_pic_horizontal);
            }
        }else{
            if (isLocal) {
                ImageLoaderUtils.loadLocalImage(mContext, locImg, imagePath,R.drawable.public_no_pic_horizontal,params.width,params.height);
            }else{
                ImageLoaderUtils.loadImageWithThumbnail(mContext,locImg,imagePath,R.drawable.public_no_pic_horizontal,params.width,params.height);
            }
        }
        final double longitude1 = longitude;
        final double latitude1 = latitude;
        final String address1 = locAddress;
        // Both handlers cast the context to BaseActivity, so this item must be bound with an
        // activity of that type. They pass the address, not the place name.
        holder.itemView.findViewById(R.id.tv_msg_item_chat_location).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity) mContext).toActivity(LocationInfoActivity.class,0,"longitude",longitude1,"latitude", latitude1,"address",address1);
            }
        });
        holder.itemView.findViewById(R.id.img_msg_item_chat_location).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity) mContext).toActivity(LocationInfoActivity.class,0,"longitude",longitude1,"latitude", latitude1,"address",address1);
            }
        });
        //发送失败后点击状态图标，重新上传图片并重发消息
        final String mpPhysicalClientId = clientId;
        // A missing callback does not block the retry here. With a non-empty id and an existing
        // file record, the message and the file are still handed to the upload manager, the
        // pending list and the upload queue.
        holder.itemView.findViewById(R.id.img_chat_item_state).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(mpPhysicalClientId)) {
                    MpPhysicalFiles physicalFiles = DbOperationUtils.getMpPhysicalFilesByClientId(mpPhysicalClientId);
                    if (physicalFiles != null) {
                        if (msgTypeCallBack != null) {
                            msgTypeCallBack.onReSendClickListener(bean);
                        }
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
    public boolean isSupport(int viewType) {
        // Both the left and the right location layouts map back to this item.
        return viewType == R.layout.item_chat_location_left || viewType == R.layout.item_chat_location_right;
    }

    @Override
    public boolean isSupport(AbstractMsgHis bean) {
        if(bean!=null&&!StringUtils.isNullOrEmpty(bean.msgType)){
            return bean.msgType.equals("LOCATION");
        }
        return false;
    }
}
