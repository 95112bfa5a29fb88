package com.dorlaria.chat.interfaces;

import android.widget.ListView;

import com.dorlaria.chat.bean.ChatConfigParams;

import java.util.List;

/**
 * 描述：SearchTypeDetail;
 */
public interface ISearchTypeDetail {

    /**description：初始化接口信息；  */
    public void init(List<ChatConfigParams> configParams);
    /** description：初始化当前searchType类型列表数据；  */
    public void initListView(ListView listView );
    /** description：设置搜索数据监听器；  */
    public void setSearchDataListener(ISearchDataListener iSearchDataListener);
    /** description：根据关键字查询数据  */
    public void onSearch(String searchKey);

}
