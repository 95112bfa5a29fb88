/*
 * Keeps an ordered registry of circle item handlers, each created by reflection and keyed by
 * message type. initDefaultItem fills it from the circle_type entries that MsgTypePullUtil reads.
 * List adapters then ask it for a message's view type, inflate that value as a layout, and pass
 * binding to a handler chosen the same way. Each lookup runs two passes, first over non-default
 * handlers that support the message, then over default handlers, so registration order decides
 * between handlers that both match. Lifecycle calls go to every handler.
 */
package com.dorlaria.circle.manager;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.AbstractMsgHis;
import com.dorlaria.chat.bean.ChatConfigParams;
import com.dorlaria.chat.bean.MsgTypeBean;
import com.dorlaria.chat.msgtype.ChatDefaultView;
import com.dorlaria.chat.util.MsgTypePullUtil;
import com.dorlaria.circle.interfaces.ICircleItemDetail;
import com.dorlaria.circle.interfaces.ICircleTypeCallBack;
import com.dorlaria.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * @Description: 话题模块 Msg类型管理
 */

public class CircleMsgTypeManager {

    protected int viewSize = 0;

    // 类型 位置  合集
    private List<ViewConfigItem> itemConfig = new ArrayList<>();

    /**
     * @Description: 初始化默认Type项的显示Class
     */
    public void initDefaultItem() {
        // Registers entries in XML order, so a later entry with the same type replaces an earlier
        // one.
        viewSize = 0;
        int index = 0;
        List<MsgTypeBean> sourceBeans = new MsgTypePullUtil().getMsgTypeDataFromXml(BaseApp.getInstance(), "circle_type");
        if (sourceBeans != null && sourceBeans.size() > 0) {
            for (index = 0; index < sourceBeans.size(); index++) {

                addMsgItemType(sourceBeans.get(index).getType(), sourceBeans.get(index).getClassName(), sourceBeans.get(index).getConfigParams());
            }
        }
    }

    /**
     * @param msgType Msg类型
     * @param clazz   Msg类型处理类，需实现ICircleItemDetail
     * @Description: 增加对应type处理类
     */
    public void addMsgItemType(String msgType, Class clazz, List<ChatConfigParams> configParams) {
        if (clazz == null || msgType == null) {
            return;
        }
        if (itemConfig == null) {
            itemConfig = new ArrayList<>();
        }
        // Drops every existing entry for this type; i-- stops the scan from skipping the element
        // that shifts into the removed slot.
        for (int i = 0; i < itemConfig.size(); i++) {
            if (itemConfig.get(i).getMsgType().equals(msgType)) {
                itemConfig.remove(i);
                i--;
                viewSize--;
            }
        }
        ViewConfigItem item = new ViewConfigItem();
        try {
            // The handler class needs a public no-argument constructor; if creating it or init
            // throws, the error is printed and no entry is added, while any earlier handler for
            // this type stays removed.
            ICircleItemDetail ICircleItemDetail = (ICircleItemDetail) clazz.newInstance();
            ICircleItemDetail.init(configParams);
            item.setCacheItem(ICircleItemDetail);
            item.setMsgType(msgType);
            itemConfig.add(item);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * @Description: 增加对应type处理类
     * @Param: [msgType, clzName, configParams]
     * @return: void
     */
    public void addMsgItemType(String msgType, String clzName, List<ChatConfigParams> configParams) {
        if (TextUtils.isEmpty(clzName) || msgType == null) {
            LogUtils.e("ChatMsgTypeManager.addMsgItemType.params msgType(" + msgType + ") is empty or clzName(" + clzName + ") is empty");
            return;
        }
        Class clz = null;
        try {
            // A class that cannot be found is logged and skipped, and the registry is left
            // unchanged.
            clz = (Class) Class.forName(clzName);
            addMsgItemType(msgType, clz, configParams);
        } catch (ClassNotFoundException e) {
            LogUtils.e("ChatMsgTypeManager.addMsgItemType.params clzName(" + clzName + ") is not found");
            e.printStackTrace();
        }
    }

    /**
     * @Description: 返回该msg对应的类型值
     * @param： [abstractMsgHis]
     * @return: int
     */
    public int getItemViewType(AbstractMsgHis abstractMsgHis) {
        // 先匹配非默认的类型
        for (int index = 0; index < itemConfig.size(); index++) {
            ICircleItemDetail itemTypeClass = itemConfig.get(index).getCacheItem();
            if (itemTypeClass.isSupport(abstractMsgHis) && !itemTypeClass.isDefaultLayout()) {
                return itemTypeClass.getViewType(abstractMsgHis);
            }
        }
        // 在匹配默认的类型
        for (int index = 0; index < itemConfig.size(); index++) {
            ICircleItemDetail itemTypeClass = itemConfig.get(index).getCacheItem();
            // Fallback pass: takes the first default-layout handler whose isSupport returns false
            // for this message.
            if (!itemTypeClass.isSupport(abstractMsgHis) && itemTypeClass.isDefaultLayout()) {
                return itemConfig.get(index).getCacheItem().getViewType(abstractMsgHis);
            }
        }
        // Reached only when neither pass finds a handler.
        return new ChatDefaultView().getViewType(abstractMsgHis);
    }

    /**
     * @Description: onStop
     * @Param: []
     * @return: void
     */
    public void onStop() {
        if (itemConfig == null || itemConfig.size() == 0) {
            return;
        }
        // Handlers are notified in registration order.
        for (int i = 0; i < itemConfig.size(); i++) {
            itemConfig.get(i).getCacheItem().onStop();
        }
    }

    /**
     * @Description: onDestroy
     * @Param: []
     * @return: void
     */
    public void onDestroy() {
        if (itemConfig == null || itemConfig.size() == 0) {
            return;
        }
        for (int i = 0; i < itemConfig.size(); i++) {
            itemConfig.get(i).getCacheItem().onDestroy();
        }
    }

    /**
     * @param clzMsgType
     * @return
     * @备注: 根据类型返回对应的显示文本前缀
     */
    public String getDisplayTextPrefixStr(String clzMsgType) {
        String displayStr = "";

        if (TextUtils.isEmpty(clzMsgType)) {
            return displayStr;
        }

        for (int i = 0; i < itemConfig.size(); i++) {
            ViewConfigItem vci = itemConfig.get(i);
            // Type keys match ignoring case and the first match wins; an empty or unmatched type
            // gives an empty string.
            if (vci.getMsgType().equalsIgnoreCase(clzMsgType)) {
                displayStr = vci.getCacheItem().getDisplayTextPrefixStr();
                break;
            }
        }

        return displayStr;
    }

    /**
     * @param context
     * @param parent
     * @param viewType
     * @param callBack
     * @return
     * @Description: 创建RecyclerView ViewHolder
     */
    public RecyclerView.ViewHolder onCreateViewHolder(Context context, ViewGroup parent, int viewType, ICircleTypeCallBack callBack) {
        // viewType is inflated as a layout resource, so every view type a handler returns must be
        // a layout id; the anonymous subclass is needed because RecyclerView.ViewHolder is
        // abstract.
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);

        return new RecyclerView.ViewHolder(view) {

        };
    }

    /**
     * @param context
     * @param holder
     * @param position 位置
     * @param ibaseMsg 消息实体
     * @param callBack
     * @Description: 绑定View
     */
    public void onBindViewHolder(Context context, RecyclerView.ViewHolder holder, int position, AbstractMsgHis ibaseMsg, ICircleTypeCallBack callBack) {
        // Uses the same two passes as getItemViewType; when neither matches nothing is bound,
        // whereas getItemViewType falls back to ChatDefaultView.
        for (int index = 0; index < itemConfig.size(); index++) {
            ICircleItemDetail itemTypeClass = itemConfig.get(index).getCacheItem();
            if (itemTypeClass.isSupport(ibaseMsg) && !itemTypeClass.isDefaultLayout()) {
                itemTypeClass.onBindViewHolder(context, holder, position, ibaseMsg, callBack);
                return;
            }
        }

        for (int index = 0; index < itemConfig.size(); index++) {
            ICircleItemDetail itemTypeClass = itemConfig.get(index).getCacheItem();
            if (!itemTypeClass.isSupport(ibaseMsg) && itemTypeClass.isDefaultLayout()) {
                itemTypeClass.onBindViewHolder(context, holder, position, ibaseMsg, callBack);
                return;
            }
        }
    }

}
