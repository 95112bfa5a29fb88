package com.dorlaria.circle.interfaces;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlaria.beans.IWPTBean;
import com.dorlaria.beans.gen.AbstractMsgHis;
import com.dorlaria.chat.bean.ChatConfigParams;

import java.util.List;

/**
 * Implementations are created by CircleMsgTypeManager through a public no-argument constructor.
 * init is called right after, and the same instance then serves every row of its type.
 */
public interface ICircleItemDetail {

    View createView(Context context, int viewType, View convertView, ViewGroup parent, IWPTBean bean, ICircleTypeCallBack callBack);


    /**
     * @Description: 是否支持该类型
     * @Param: [pMsgHis]
     * @return: boolean
     */
    boolean isSupport(IWPTBean pMsgHis);

    void onBindViewHolder(Context context, RecyclerView.ViewHolder holder, int position, AbstractMsgHis item, ICircleTypeCallBack callBack);

    /**
     * @Description: 返回当前类型下View的总数
     * @Param: []
     * @return: int
     */
    int getViewCount();

    /**
     * The returned value is passed straight to LayoutInflater.inflate in
     * CircleMsgTypeManager.onCreateViewHolder, so it must be a layout resource id.
     */
    int getViewType(AbstractMsgHis bean);

    /**
     * @Description: 增加Postion
     * @Param: [count]
     * @return: void
     */
    void addPosition(int count);

    /**
     * @Description: 获取最新Position
     * @Param: [bean]
     * @return: int
     */
    int getPosition(IWPTBean bean);

    /**
     * @Description: 清空Position
     * @Param: []
     * @return: void
     */
    void clearPositions();

    /**
     * @Description: 返回不同类型消息在识别时前缀
     * @Param: []
     * @return: java.lang.String
     */
    String getDisplayTextPrefixStr();

    /**
     * Called on every registered handler by the manager's onStop.
     */
    void onStop();

    void onDestroy();

    /**
     * @Description: 初始化配置模块参数
     * @Param: [configParams]
     * @return: void
     */
    void init(List<ChatConfigParams> configParams);

    int getLayouId(IWPTBean bean);

    /***
     * 是否为默认的类型
     *      true表示默认
     *      false非默认
     * @return
     */
    boolean isDefaultLayout();
}
