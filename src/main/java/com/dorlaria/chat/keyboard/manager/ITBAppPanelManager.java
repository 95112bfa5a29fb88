/*
 * Builds the app items of a chat keyboard panel for the current activity's module type and keeps
 * each item's detail object for later calls. getAppList fetches the app beans through
 * ITBAppTypePullUtil and passes each bean to getAppTypeDetail. That method creates the detail
 * class reflectively by name, initialises it and wires in the stored listeners. Created details
 * are cached in listAppDetail, and onActivityResult and the two listener setters forward their
 * calls to every cached detail.
 */
package com.dorlaria.chat.keyboard.manager;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.dorlaria.chat.bean.ChatConfigParams;
import com.dorlaria.chat.interfaces.IITBActionClickListener;
import com.dorlaria.chat.interfaces.IITBAddMsgListener;
import com.dorlaria.chat.keyboard.bean.ITBActivityInfo;
import com.dorlaria.chat.keyboard.bean.ITBAppBean;
import com.dorlaria.chat.keyboard.bean.ITBAppViewConfigItem;
import com.dorlaria.chat.keyboard.interfaces.IITBAppDetail;
import com.dorlaria.chat.util.ITBAppTypePullUtil;
import com.dorlaria.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class ITBAppPanelManager {
    protected Context mContext;
    protected ITBActivityInfo mITBActivityInfo;
    /**
     * Replaced by each getAppList call that has a module type.
     */
    protected List<ITBAppBean> listAppBean = new ArrayList<>();
    /**
     * Cache of created items; getAppList replaces it only after a non-empty bean list is fetched.
     */
    protected List<ITBAppViewConfigItem> listAppDetail = new ArrayList<>();

    protected IITBAddMsgListener iITBMsgSendListener;
    protected IITBActionClickListener iITBActionClickListener;
    public ITBAppPanelManager(Context context, ITBActivityInfo itbActivityInfo){
        mContext = context;
        mITBActivityInfo = itbActivityInfo;
    }

    /**
     *
     * @return listAppDetail list<ITBAppViewConfigItem>
     */
    public List<ITBAppViewConfigItem> getAppList(){
        // With no activity info or an empty module type, the method returns null and leaves the
        // previous cache as it is.
        if (mITBActivityInfo != null && !TextUtils.isEmpty(mITBActivityInfo.getModuleType())) {
            ITBAppTypePullUtil pullUtil = new ITBAppTypePullUtil();
            listAppBean = pullUtil.getMsgTypeDataFromXml(mContext, "itb_app_type", mITBActivityInfo.getModuleType());
        } else {
            return null;
        }

        // An empty or null fetch also returns null before the cache is reset, so old details still
        // receive results and listeners.
        if (listAppBean == null  || listAppBean.size() == 0) return null;

        // Because the cache restarts empty here, the type check in getAppTypeDetail only sees
        // items added earlier in this loop. For two beans of type "photo", the second call removes
        // the first item, so only the later one is kept.
        listAppDetail = new ArrayList<>();
        for (int i = 0; i < listAppBean.size(); i++) {
            ITBAppBean appBean = listAppBean.get(i);
            ITBAppViewConfigItem detailBean = new ITBAppViewConfigItem();
            IITBAppDetail appDetail = getAppTypeDetail(appBean.getType(), appBean.getClassName(),
                    appBean.getIcon(), appBean.getTitle(), appBean.getConfigParams(), iITBMsgSendListener, iITBActionClickListener);
            // Beans whose detail could not be created are left out of the result.
            if (appDetail != null) {
                detailBean.setAppBean(appBean);
                detailBean.setType(appBean.getType());
                detailBean.setCacheItem(appDetail);
                listAppDetail.add(detailBean);
            }
        }
        return listAppDetail;
    }

    public IITBAppDetail getAppTypeDetail(String appType, String clzName, Drawable icon, String title, List<ChatConfigParams> configParams, IITBAddMsgListener listener, IITBActionClickListener actionClickListener) {
        // Any missing name, type, icon or title skips the item, because null is returned.
        if (clzName == null || appType == null || icon == null || title == null) {
            LogUtils.e("ITBAppPanelManager.getAppTypeDetail is null");
            return null;
        }
        // drop cached entries of the same type so the detail is created again
        for (int i = 0; i < listAppDetail.size(); i++) {
            // Stepping i back after a removal keeps the next element from being skipped.
            if (listAppDetail.get(i).getType().equals(appType)) {
                listAppDetail.remove(i);
                i--;
            }
        }

        IITBAppDetail appDetail = null;
        Class clz = null;
        try {
            // The class must have a no-argument constructor and implement IITBAppDetail. Otherwise
            // the exception is caught and logged, and null is returned.
            clz = Class.forName(clzName);
            appDetail = (IITBAppDetail) clz.newInstance();
            // The configuration params are passed to init before any listener or activity info is
            // set.
            appDetail.init(mContext, configParams);

            appDetail.sendMsgListener(listener);
            appDetail.setIITBActionClickListener(actionClickListener);
            appDetail.setITBActivityInfo(mITBActivityInfo);
        } catch (Exception e) {
            LogUtils.e("ITBAppPanelManager.getAppTypeDetail.params clzName(" + clzName + ") is not found ");
            e.printStackTrace();
        }
        return appDetail;
    }

    /**
     * 将ActivityResult分发给各个已缓存的应用项
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        // Every cached detail gets every result whatever the request code, so each detail has to
        // check the code itself.
        if (listAppDetail != null && listAppDetail.size() > 0) {
            for (int i = 0; i < listAppDetail.size(); i++) {
                IITBAppDetail app = listAppDetail.get(i).getCacheItem();
                if (null != app) {
                    app.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    public void setIITBMsgSendListener(IITBAddMsgListener IITBMsgSendListener){
        // The listener is kept for details created later and is also pushed to those already
        // cached.
        this.iITBMsgSendListener = IITBMsgSendListener;
        if (listAppDetail != null && listAppDetail.size() > 0) {
            for (int i = 0; i < listAppDetail.size(); i++) {
                IITBAppDetail app = listAppDetail.get(i).getCacheItem();
                if (null != app) {
                    app.sendMsgListener(IITBMsgSendListener);
                }
            }
        }
    }

    public void setIITBActionClickListener(IITBActionClickListener iITBActionClickListener){
        // Like the message listener, this one reaches both future and cached details.
        this.iITBActionClickListener = iITBActionClickListener;
        if (listAppDetail != null && listAppDetail.size() > 0) {
            for (int i = 0; i < listAppDetail.size(); i++) {
                IITBAppDetail app = listAppDetail.get(i).getCacheItem();
                if (null != app) {
                    app.setIITBActionClickListener(iITBActionClickListener);
                }
            }
        }
    }
}
