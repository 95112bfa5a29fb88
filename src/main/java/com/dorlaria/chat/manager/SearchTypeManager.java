/*
 * Builds the search view for one message type by creating, through reflection, the
 * ISearchTypeDetail class that the "search_type" XML maps to that type, then forwards list view,
 * listener and search calls to it. setListView, setSearchDataListener and search do nothing until
 * initSearchListView or getSearchTypeView has created that instance.
 */
package com.dorlaria.chat.manager;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ListView;

import com.dorlaria.app.BaseApp;
import com.dorlaria.chat.bean.ChatConfigParams;
import com.dorlaria.chat.bean.SearchTypeBean;
import com.dorlaria.chat.interfaces.ISearchDataListener;
import com.dorlaria.chat.interfaces.ISearchTypeDetail;
import com.dorlaria.chat.util.SearchTypePullUtil;
import com.dorlaria.utils.LogUtils;

import java.lang.reflect.Constructor;
import java.util.List;

/**
 * 搜索界面的管理类，创建对应的搜索界面，设置搜索数据的监听者等等
 */

public class SearchTypeManager {
    /**
     * Active search implementation; null until the first successful creation and replaced by each
     * later one.
     */
    protected ISearchTypeDetail detail;
    protected Context mContext;
    protected ListView listView;
    protected ISearchDataListener searchDataListener;

    public SearchTypeManager(Context context) {
        this(context, null, null);
    }

    public SearchTypeManager(Context context, ListView listView, ISearchDataListener searchDataListener) {
        this.mContext = context;
        this.listView = listView;
        this.searchDataListener = searchDataListener;
    }

    /**
     * Parses the type list from XML on every call and uses the first entry whose type equals
     * msgType. When none matches, nothing is created and any previous detail stays.
     */
    public void initSearchListView(String msgType) {
        if (msgType != null && !msgType.equals("")) {
            SearchTypePullUtil pullUtil = new SearchTypePullUtil();
            List<SearchTypeBean> listData = pullUtil.getSearchTypeDataFromXml(BaseApp.getInstance(),
                    "search_type");
            if (listData != null && listData.size() > 0) {
                for (int i = 0; i < listData.size(); i++) {
                    if (listData.get(i).getType().equals(msgType)) {
                        getSearchTypeView(listData.get(i).getType(), listData.get(i).getClassName(), listData.get(i).getConfigParams());
                        return;
                    }
                }
            }
        } else {
            LogUtils.e("SearchTypeManager.initListView params is empty");
        }
    }

    public void getSearchTypeView(String msgType, Class clz, List<ChatConfigParams> params) {
        if (clz != null && msgType != null) {
            try {
                // The class must declare a (Context, ListView) constructor; setAccessible lets it
                // be non-public. The list view and listener passed on are the ones given to this
                // manager's constructor.
                Class[] strineTypeClz = new Class[]{Context.class, ListView.class};
                Object[] inputParams = new Object[]{mContext, listView};
                Constructor contructor = clz.getDeclaredConstructor(strineTypeClz);
                contructor.setAccessible(true);
                // detail is assigned before init, so if init throws, the new, partly set-up
                // instance is still kept.
                detail = (ISearchTypeDetail) contructor.newInstance(inputParams);
                detail.init(params);
                detail.setSearchDataListener(searchDataListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void getSearchTypeView(String msgType, String clzName, List<ChatConfigParams> params) {
        if (!TextUtils.isEmpty(clzName) && msgType != null) {
            try {
                // Resolves the class by its fully qualified name. A missing class is logged and
                // leaves detail unchanged.
                Class clazz = Class.forName(clzName);
                getSearchTypeView(msgType, clazz, params);
            } catch (ClassNotFoundException e) {
                LogUtils.e("SearchTypeManager.getSearchTypeView.params clzName(" + clzName + ") is not found");
                e.printStackTrace();
            }
        } else {
            LogUtils.e("SearchTypeManager.getSearchTypeView.params msgType(" + msgType
                    + ") is empty or clzName(" + clzName + ") is empty");
        }
    }

    /**
     * Forwards only to the current detail. The listView field keeps the constructor's value, so a
     * later creation still receives that one.
     */
    public void setListView(ListView listView) {
        if (detail != null) {
            detail.initListView(listView);
        }
    }

    public void setSearchDataListener(ISearchDataListener dataListener) {
        if (detail != null) {
            detail.setSearchDataListener(dataListener);
        }
    }

    public void search(String searchKey) {
        if (detail != null) {
            detail.onSearch(searchKey);
        }
    }
}
