package com.dorlaria.circle.interfaces;

import com.dorlaria.beans.IWPTBean;

/**
 *
 * @Description: 模块List每个Item点击监听
 */

public interface IItemClickListener {
    /**
     * @param position      当前位置
     * @param viewType      点击的View id
     * @param pMsgHis       对应列表中数据实体
     * @param itemTypeClass 对应实体模块
     */
    void onClick(int position, int viewType, IWPTBean pMsgHis, ICircleTypeCallBack itemTypeClass);
}
