package com.dorlaria.chat.interfaces;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlaria.beans.gen.AbstractMsgHis;
import com.dorlaria.chat.bean.ChatConfigParams;

import java.util.List;
import java.util.Map;

/**
 * 描述：ChatItemDetail;
 */
public interface IChatItemDetail {
    /**
     * 描述：result 是否默认返回布局viewType；  true：默认布局；false：返回自定义布局
     */
    public boolean isDefaultLayout();

    /**
     * 描述：result 是否支持当前viewType布局；
     */
    public boolean isSupport(int viewType);

    /**
     * 描述：result 是否支持该类型消息；
     */
    public boolean isSupport(AbstractMsgHis bean);

    /**
     * 描述：根据MsgHis对象返回对应类型；
     */
    public int getViewType(AbstractMsgHis msgHis);

    /**
     * 描述：根据配置文件初始化chatItem自定义数据；
     */
    public void init(List<ChatConfigParams> chatConfigParams);

    /**
     * 描述：创建RecycleView对象；
     */
    public void onCreate(Context context, Map<String, Object> chatItemConfigParams);

    /**
     * 描述：暂停RecycleView对象；
     */
    public void onStop();

    /**
     * 描述：继续RecycleView对象；
     */
    public void onResume();

    /**
     * 描述：销毁RecycleView对象；
     */
    public void onDestroy();

    /**
     * 描述：onBindViewHolder方法，用于绑定ViewHolder数据；
     */
    public void onBindViewHolder(Context context, RecyclerView.ViewHolder holder, int position, AbstractMsgHis item, IMsgTypeCallBack msgcallback);

}
