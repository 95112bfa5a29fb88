/*
 * Shows a gift message: the gift's thumbnail and the message's display text, looked up by the gift
 * id in attribute1, with a tap that opens GiftShowActivity with the gift's gif url.
 * onBindViewHolder fills the base info, then calls initViewsAndBindData, then wires the resend
 * icon. initViewsAndBindData needs the app's gift cache manager and resets the row before filling
 * it. A row whose gift cannot be found therefore stays blank and cannot be tapped.
 */
package com.dorlaria.chat.msgtype;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.AbstractMsgHis;
import com.dorlaria.beans.gen.MpGifts;
import com.dorlaria.chat.interfaces.IMsgTypeCallBack;
import com.dorlaria.chat.manager.VPIMClient;
import com.dorlaria.lmgift.gift.GiftShowActivity;
import com.dorlaria.lmgift.utils.DataUtils;
import com.dorlaria.utils.CheckUtils;
import com.dorlaria.utils.ImageLoaderUtils;
import com.dorlaria.utils.NetworkUtils;
import com.dorlaria.utils.StringUtils;

import java.util.ArrayList;

public class ChatGiftView extends AbstractMsgChatItem {

    public static final String TAG = "ChatGiftView";

    @Override
    public boolean isSupport(int layoutId) {
        if (layoutId == R.layout.item_chat_gift_left || layoutId == R.layout.item_chat_gift_right) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isSupport(AbstractMsgHis his) {
        if (his == null || StringUtils.isNullOrEmpty(his.msgType)) {
            return false;
        }
        return his.msgType.equals("GIFT");
    }

    @Override
    public int getViewType(AbstractMsgHis his) {
        if (his.fromType != null && his.fromType.equalsIgnoreCase("USER") && his.fromId == BaseApp.getCurrentUserId()) {
            return R.layout.item_chat_gift_right;
        } else {
            return R.layout.item_chat_gift_left;
        }
    }

    @Override
    public void onBindViewHolder(Context mContext, RecyclerView.ViewHolder holder, int position, AbstractMsgHis his, IMsgTypeCallBack msgTypeCallBack) {
        // The context is stored for the offline toast in the click listener and for getGift.
        this.mContext = mContext;
        initBaseInfo(holder, his, position, msgTypeCallBack);
        initViewsAndBindData(holder.itemView, his);
        //初始化SendStatus
        holder.itemView.findViewById(R.id.img_chat_item_state).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (msgTypeCallBack != null) {
                    msgTypeCallBack.onReSendClickListener(his);
                }
                VPIMClient.getInstance().getMsgRequestManager().sendMessage(his, BaseApp.getCurrentUserId(), his.clientId);
            }
        });
    }

    public void initViewsAndBindData(View itemView, final AbstractMsgHis his) {
        // Without a gift cache manager this returns before the reset below, so a recycled row
        // keeps its previous content.
        if (BaseApp.getInstance().getGiftCacheManager() == null) {
            return;
        }
        RelativeLayout relativeGiftContent = (RelativeLayout) itemView.findViewById(R.id.relative_gift_content);
        ImageView imgGift = (ImageView) itemView.findViewById(R.id.img_gift);
        TextView txtGiftName = (TextView) itemView.findViewById(R.id.txt_gift_name);
        TextView txtGiftTarget = (TextView) itemView.findViewById(R.id.txt_gift_target);
        // Cleared on every bind so a reused row shows no target text, gift image, name or clicks.
        txtGiftTarget.setText("");
        imgGift.setImageDrawable(null);
        txtGiftName.setText("");
        relativeGiftContent.setOnClickListener(null);
        imgGift.setOnClickListener(null);
        txtGiftName.setOnClickListener(null);
        try {

            String targetName = "";
            // The target name is looked up only when tagId passes the long check; otherwise it
            // stays empty.
            if (CheckUtils.isLong(his.tagId)) {
                targetName = DataUtils.getNameById(Long.parseLong(his.tagId));
            }
            // attribute1 must hold a numeric gift id. A null or non-numeric value makes parseLong
            // throw, and the catch below absorbs it, leaving the cleared views. A null result from
            // the cache also leaves them cleared.
            final MpGifts mpGifts = BaseApp.getInstance().getGiftCacheManager().queryGiftById(Long.parseLong(his.attribute1));
            if (mpGifts != null) {
                ImageLoaderUtils.loadImageWithThumbnail(itemView.getContext(), imgGift, mpGifts.giftThumbnail, R.drawable.icon_gift_default, 0, 0);
                // The name view shows the message's displayText, not a field of the gift record.
                txtGiftName.setText(his.displayText);

                // One listener is shared by the content area, the image and the name. It checks
                // the network when clicked and shows a toast instead of opening the player when
                // offline.
                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())) {
                            Toast.makeText(mContext, BaseApp.getInstance().getApplicationInstance().getString(R.string.request_nonetwork), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // 先到播放那个页面
                        Intent intent = new Intent(itemView.getContext(), GiftShowActivity.class);
                        // Both extras are single-entry lists whose matching positions pair the gif
                        // url with the message's clientId.
                        ArrayList<String> urls = new ArrayList<String>();
                        ArrayList<String> clientIds = new ArrayList<String>();
                        urls.add(mpGifts.gifUrl);
                        clientIds.add(his.clientId);
                        intent.putExtra("extra_url", urls);
                        intent.putExtra("client_ids", clientIds);
                        itemView.getContext().startActivity(intent);
                    }
                };
                relativeGiftContent.setOnClickListener(onClickListener);
                imgGift.setOnClickListener(onClickListener);
                txtGiftName.setOnClickListener(onClickListener);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens GiftShowActivity with no extras, using the context saved by the latest bind.
     */
    public void getGift() {
        Intent intent = new Intent(this.mContext, GiftShowActivity.class);
        mContext.startActivity(intent);
    }
}
