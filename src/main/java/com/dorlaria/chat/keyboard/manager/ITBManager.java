/*
 * Builds and holds the list of input-toolbar items, each pairing a view found under the root panel
 * with a newly created item-detail object that receives the manager's callback, activity info and
 * listeners. getViewList clears the list and refills it by the activity info's module type, going
 * through addItemView, which creates each detail by reflection and numbers it. Set listeners and
 * activity info before getViewList so new items get them when they are created; listeners set
 * later are pushed to items already cached. Items created later through the shared AddItemListener
 * are also placed into the root panel when it is an ITBPanelLayout.
 */
package com.dorlaria.chat.keyboard.manager;

import android.text.TextUtils;
import android.view.View;

import com.dorlaria.R;
import com.dorlaria.chat.interfaces.IITBActionClickListener;
import com.dorlaria.chat.interfaces.IITBAddMsgListener;
import com.dorlaria.chat.interfaces.ITBPanelActionCallback;
import com.dorlaria.chat.keyboard.bean.ITBActivityInfo;
import com.dorlaria.chat.keyboard.bean.ITBViewConfigItem;
import com.dorlaria.chat.keyboard.interfaces.IITBConfigItem;
import com.dorlaria.chat.keyboard.interfaces.IITBToolBarManager;
import com.dorlaria.chat.keyboard.interfaces.IITBViewItemDetail;
import com.dorlaria.chat.keyboard.weight.ITBPageAppPanel;
import com.dorlaria.chat.keyboard.weight.ITBPageEmojiPanel;
import com.dorlaria.chat.keyboard.weight.ITBPanelLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @Description: 输入框工具栏管理器
 */
public class ITBManager implements IITBToolBarManager {

    /**
     * Ordered toolbar items; addItemView appends here and uses the current size to number the next
     * key.
     */
    private List<IITBConfigItem> itemConfig = new ArrayList<IITBConfigItem>();

    protected View rootView;
    protected View editView;
    protected ITBActivityInfo iTBActivityInfo;

    /**
     * Handed to every detail object created in addItemView.
     */
    ITBPanelActionCallback panelActionCallback;

    /**
     * Kept so that items created after the setter call also receive it in addItemView.
     */
    IITBAddMsgListener mIITBAddMsgListener;
    IITBActionClickListener mIITBActionClickListener;

    public interface AddItemListener {
        void addExeraItemView(Class c, View view, Map config);
    }

    /**
     * Shared with every detail object: it builds an item from a view the detail supplies and, if
     * the root is an ITBPanelLayout, adds it to that panel together with the edit view. If
     * addItemView returns null for a null class or view, that null is passed on to addItem.
     */
    private AddItemListener addItemListener = new AddItemListener() {
        @Override
        public void addExeraItemView(Class c, View view, Map config) {
            IITBConfigItem iTBConfigItem = addItemView(c, view, config);
            if (rootView != null && rootView instanceof ITBPanelLayout) {
                ((ITBPanelLayout)rootView).addItem((ITBViewConfigItem) iTBConfigItem, editView);
            }
        }
    };

    /**
     * @param rootView          工具栏根view
     * @param editView          输入框view
     * @param panelActionCallback
     */
    public ITBManager(ITBPanelLayout rootView, View editView, ITBPanelActionCallback panelActionCallback) {
        this.editView = editView;

        this.panelActionCallback = panelActionCallback;

        // The root must be stored before any addItemView(id) call, because that overload looks
        // views up under it.
        init(rootView);
    }

    public List getViewList() {
        if (itemConfig == null) {
            itemConfig = new ArrayList<IITBConfigItem>();
        }
        // Clearing first means repeated calls rebuild the list rather than append to it, and keys
        // restart at 1.
        itemConfig.clear();
        // Missing activity info or an empty module type falls back to the single-chat set; a type
        // other than the three recognised ones leaves the list empty after the clear.
        if (iTBActivityInfo == null || TextUtils.isEmpty(iTBActivityInfo.getModuleType())) {
            getDefauleSingleList();
        } else {
            if (iTBActivityInfo.getModuleType().equals("SINGLE")) {
                getDefauleSingleList();
            } else if (iTBActivityInfo.getModuleType().equals("GROUP")) {
                getDefauleGroupList();
            } else if (iTBActivityInfo.getModuleType().equals("PUBLICNO")) {
                getDefauleSubscribeList();
            }
        }
        return itemConfig;
    }

    /**
     * Adds the emoji panel and then the app panel, so they get keys 1 and 2 when the list starts
     * empty; both use the activity info's config map, or null when there is no activity info.
     */
    public void getDefauleSingleList() {

        int emojiId = R.id.img_inputtoolbar_smile;
        Map emojiMap = iTBActivityInfo != null ? iTBActivityInfo.getConfig() : null;

        addItemView(ITBPageEmojiPanel.class, emojiId, emojiMap);

        int appId = R.id.img_inputtoolbar_add;
        Map appMap = iTBActivityInfo != null ? iTBActivityInfo.getConfig() : null;

        addItemView(ITBPageAppPanel.class, appId, appMap);
    }

    /**
     * Adds the same two items with the same configs as the single-chat set.
     */
    public void getDefauleSubscribeList(){
        int emojiId = R.id.img_inputtoolbar_smile;
        Map emojiMap = iTBActivityInfo != null ? iTBActivityInfo.getConfig() : null;

        addItemView(ITBPageEmojiPanel.class, emojiId, emojiMap);

        int appId = R.id.img_inputtoolbar_add;
        Map appMap = iTBActivityInfo != null ? iTBActivityInfo.getConfig() : null;

        addItemView(ITBPageAppPanel.class, appId, appMap);
    }

    /**
     * Adds the same two items with the same configs as the single-chat set.
     */
    public void getDefauleGroupList(){
        int emojiId = R.id.img_inputtoolbar_smile;
        Map emojiMap = iTBActivityInfo != null ? iTBActivityInfo.getConfig() : null;

        addItemView(ITBPageEmojiPanel.class, emojiId, emojiMap);

        int appId = R.id.img_inputtoolbar_add;
        Map appMap = iTBActivityInfo != null ? iTBActivityInfo.getConfig() : null;

        addItemView(ITBPageAppPanel.class, appId, appMap);
    }

    public void init(View view) {
        this.rootView = view;
    }

    public IITBConfigItem addItemView(Class c, int id, Map<String, Object> config) {
        // Throws instead of returning null, unlike the view overload, because the lookup needs the
        // root.
        if (rootView == null) {
            throw new NullPointerException("the rootview is null");
        }

        // An id not found under the root gives a null view, which the overload turns into a null
        // result.
        View view = rootView.findViewById(id);

        IITBConfigItem iTBConfigItem = addItemView(c, view, config);

        return iTBConfigItem;
    }

    @Override
    public IITBConfigItem addItemView(Class c, View layoutResId, Map config) {
        // A null class or view returns null and adds nothing.
        if (c == null || layoutResId == null) {
            return null;
        }
        if (itemConfig == null) {
            itemConfig = new ArrayList<IITBConfigItem>();
        }

        ITBViewConfigItem iTBViewConfigItem = new ITBViewConfigItem();
        try {
            // The class needs a public no-argument constructor and must implement
            // IITBViewItemDetail; otherwise the exception is caught below and nothing is added.
            IITBViewItemDetail iITBViewItemDetail = (IITBViewItemDetail) c.newInstance();

            iITBViewItemDetail.init(config);

            iITBViewItemDetail.setAddItemListener(addItemListener);

            iITBViewItemDetail.setITBPanelActionCallback(panelActionCallback);

            iITBViewItemDetail.setITBActivityInfo(iTBActivityInfo);

            iITBViewItemDetail.setIITBMsgSendListener(mIITBAddMsgListener);

            iITBViewItemDetail.setIITBActionClickListener(mIITBActionClickListener);

            iTBViewConfigItem.setCacheItem(iITBViewItemDetail);

            // Keys start at 1 and follow list position: with two items already present, the new
            // one gets 3.
            iTBViewConfigItem.setKey(itemConfig.size() + 1);
            iTBViewConfigItem.setLayout(layoutResId);

            itemConfig.add(iTBViewConfigItem);
        } catch (Exception ex) {
            // On failure the empty ITBViewConfigItem is still returned, but it is not in the list.
            ex.printStackTrace();
        }

        return iTBViewConfigItem;
    }

    /**
     * 设置消息发送监听
     * @param listener
     */
    public void setIITBMsgSendListener(IITBAddMsgListener listener) {
        mIITBAddMsgListener = listener;
        // Updates items already built; every entry is an ITBViewConfigItem with a cached detail,
        // because addItemView adds only such entries.
        if (itemConfig != null && itemConfig.size() > 0)
            for (int i = 0; i < itemConfig.size(); i ++) {
                ((ITBViewConfigItem)itemConfig.get(i)).getCacheItem().setIITBMsgSendListener(listener);
            }
    }

    /**
     * 设置点击事件监听
     * @param listener
     */
    public void setIITBActionClickListener(IITBActionClickListener listener) {
        mIITBActionClickListener = listener;
        if (itemConfig != null && itemConfig.size() > 0)
            for (int i = 0; i < itemConfig.size(); i ++) {
                ((ITBViewConfigItem)itemConfig.get(i)).getCacheItem().setIITBActionClickListener(listener);
            }
    }

    /**
     * Affects only items created afterwards and the module type read by the next getViewList;
     * existing details keep the info they were given.
     */
    public void setITBActivityInfo(ITBActivityInfo activityInfo) {
        iTBActivityInfo = activityInfo;
    }
}
