/*
 * Keeps a registry of IMsgMouduleTypeDetail handlers, one per module type, filled at construction
 * from the "module_type" XML config. Each handler is created by reflection from a class name and
 * given its config params. Nearly every public method works the same way: it rejects null or empty
 * input and an empty registry, then scans itemConfig in order for the first handler whose
 * getMouduleTypeName() or getMouduleTypeClassName() matches, and forwards the call. When nothing
 * matches it returns null, 0, "" or nothing. The type string stored at registration is used only
 * by addMoudule to replace duplicates, not by any lookup.
 */
package com.dorlaria.msg;

import android.text.TextUtils;

import androidx.collection.LongSparseArray;

import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.AbstractMsgHis;
import com.dorlaria.chat.bean.ChatConfigParams;
import com.dorlaria.chat.bean.ModuleTypeBean;
import com.dorlaria.chat.interfaces.IMsgMouduleTypeDetail;
import com.dorlaria.chat.util.ModuleTypePullUtil;
import com.dorlaria.utils.LogUtils;
import com.dorlaria.utils.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ChatMouduleTypeManager {

    /**
     * Ordered registry where the first match wins; addMoudule keeps at most one entry per
     * registered type string.
     */
    private List<ModuleConfigItem> itemConfig = new ArrayList<>();

    /*
     * 初始化默认类型的模块（读取 module_type 配置）
     */
    public ChatMouduleTypeManager() {
        // Handlers load right away, so a new instance can dispatch immediately.
        initDefaultType();
    }

    /**
     * Replaces the whole registry with a fresh list, so calling it again discards handlers added
     * later through addMoudule. XML entries are passed through addMoudule in order, so a later
     * entry with the same type replaces an earlier one.
     */
    public void initDefaultType() {
        itemConfig = new ArrayList<ModuleConfigItem>();
        ModuleTypePullUtil moduleTypePullUtil = new ModuleTypePullUtil();
        // BaseApp.getInstance() supplies the Context for reading the config; a null or empty
        // result leaves the registry empty.
        List<ModuleTypeBean> list = moduleTypePullUtil.getModuleTypeDataFromXml(BaseApp.getInstance(), "module_type");
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                ModuleTypeBean moduleTypeBean = list.get(i);
                addMoudule(moduleTypeBean.getType(), moduleTypeBean.getClassName(), moduleTypeBean.getConfigParams());
            }
        }
    }

    /**
     * Registers one handler. A null type or empty class name is logged and ignored. Otherwise
     * every entry with an equal type is removed, and clzName is then instantiated through its
     * no-arg constructor, cast to IMsgMouduleTypeDetail and initialised with configParams before
     * it is stored.
     */
    public void addMoudule(String type, String clzName, List<ChatConfigParams> configParams) {
        if (TextUtils.isEmpty(clzName) || type == null) {
            LogUtils.e("ChatMouduleTypeManager.addMoudule params type(" + type + ") or clzName(" + clzName + ") is empty");
            return;
        }
        if (itemConfig == null) {
            itemConfig = new ArrayList<ModuleConfigItem>();
        }
        // remove shifts later entries left, so i-- re-checks the same index; e.g. matches at 0 and
        // 1 are both removed.
        for (int i = 0; i < itemConfig.size(); i++) {
            if (itemConfig.get(i).getMouduleType().equals(type)) {
                itemConfig.remove(i);
                i--;
            }
        }
        IMsgMouduleTypeDetail iMsgMouduleTypeDetail;
        ModuleConfigItem item = new ModuleConfigItem();
        // Any failure here, such as an unknown class, no accessible no-arg constructor, a class
        // not implementing the interface or an exception thrown by init, is only printed. The item
        // is then not added, and because older entries were already removed the type is left
        // unregistered.
        try {
            Class clz = Class.forName(clzName);
            Object obj = clz.newInstance();
            iMsgMouduleTypeDetail = (IMsgMouduleTypeDetail) obj;
            iMsgMouduleTypeDetail.init(configParams);
            // The item is stored only after init succeeds, so the registry holds no uninitialised
            // handler.
            item.setCacheItem(iMsgMouduleTypeDetail);
            item.setModuleType(type);
            itemConfig.add(item);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The argument is compared with each handler's getMouduleTypeName(), and that handler's
     * getMouduleTypeClass() is returned, or null.
     */
    public Class getMouduleClass(String mouduleClassName) {
        if (mouduleClassName == null || itemConfig == null || itemConfig.size() == 0)
            return null;
        Class clz = null;
        for (ModuleConfigItem cacheItem : itemConfig) {
            if (cacheItem.getCacheItem().getMouduleTypeName().equals(mouduleClassName)) {
                clz = (cacheItem.getCacheItem().getMouduleTypeClass());
                break;
            }
        }
        return clz;

    }

    /**
     * Builds one result per input list and keeps the indexes aligned. Each list is routed to the
     * handler whose getMouduleTypeClassName() equals the runtime class name of the list's first
     * element, so each list is expected to hold a single message class. Null, empty or unmatched
     * lists leave a null slot; e.g. three lists with the second empty give length 3 with index 1
     * null.
     */
    @SuppressWarnings("unchecked")
    public LongSparseArray[] getConversationLastestMsg(List... msgArray) {
        if (msgArray == null || msgArray.length == 0 || itemConfig == null || itemConfig.size() == 0)
            return null;
        LongSparseArray[] longSparseArray = new LongSparseArray[msgArray.length];
        for (int i = 0; i < msgArray.length; i++) {
            List list = msgArray[i];
            if (list == null || list.size() == 0)
                continue;
            String clzName = list.get(0).getClass().getName();
            for (ModuleConfigItem cacheItem : itemConfig) {
                if (cacheItem.getCacheItem().getMouduleTypeClassName().equals(clzName)) {
                    longSparseArray[i] = (cacheItem.getCacheItem().getConversationLastestMsg(list));
                    break;
                }
            }
        }
        return longSparseArray;
    }


    /**
     * Routes like getConversationLastestMsg, but it matches on the first value's moduleType field.
     * Before dispatching, it prunes each contentValuesArray[i] in place of every key absent from
     * array[i], so the caller's sparse arrays change. array needs a non-null entry at every index
     * where the input is non-empty.
     */
    @SuppressWarnings("unchecked")
    public LongSparseArray[] getNoticicationLastestMsg(LongSparseArray[] array, LongSparseArray<? extends AbstractMsgHis>... contentValuesArray) {
        if (contentValuesArray == null || contentValuesArray.length == 0 || array == null || array.length == 0 || itemConfig == null || itemConfig.size() == 0)
            return null;
        LongSparseArray[] longSparseArray = new LongSparseArray[contentValuesArray.length];
        for (int i = 0; i < contentValuesArray.length; i++) {
            LongSparseArray<? extends AbstractMsgHis> longSparseArray1 = contentValuesArray[i];
            if (longSparseArray1 == null || longSparseArray1.size() == 0)
                continue;
            // Read before pruning, so a handler is still chosen and called with an empty array if
            // pruning removes every entry.
            String clzName = longSparseArray1.valueAt(0).moduleType;
            // 去掉在 array[i] 中不存在的消息
            for (int j = 0; j < contentValuesArray[i].size(); j++) {
                // removeAt shifts later entries down, hence j-- to revisit the index; e.g. keys 3,
                // 5, 8 checked against an array holding only key 5 leave just key 5.
                if (array[i].get(contentValuesArray[i].keyAt(j)) == null) {
                    contentValuesArray[i].removeAt(j);
                    j--;
                }
            }
            for (ModuleConfigItem cacheItem : itemConfig) {
                if (cacheItem.getCacheItem().getMouduleTypeName().equals(clzName)) {
                    longSparseArray[i] = (cacheItem.getCacheItem().getNoticicationLastestMsg(longSparseArray1));
                    break;
                }
            }
        }
        return longSparseArray;
    }

    /**
     * Reverse lookup from a message class name to the name of the first handler reporting that
     * class; null if none does.
     */
    public String getMouduleName(String clzName) {
        String mouduleName = null;
        if (clzName == null || clzName.equals("") || itemConfig == null || itemConfig.size() == 0)
            return null;
        for (ModuleConfigItem cacheItem : itemConfig) {
            if (cacheItem.getCacheItem().getMouduleTypeClassName().equals(clzName)) {
                mouduleName = cacheItem.getCacheItem().getMouduleTypeName();
                break;
            }
        }
        return mouduleName;
    }

    /**
     * Maps a module name to the handler's table name; null on empty input or no match.
     */
    public String getMouduleTypeTableName(String mouduleName) {
        String tableName = null;
        if (mouduleName == null || mouduleName.equals("") || itemConfig == null || itemConfig.size() == 0)
            return null;
        for (ModuleConfigItem cacheItem : itemConfig) {
            if (cacheItem.getCacheItem().getMouduleTypeName().equals(mouduleName)) {
                tableName = cacheItem.getCacheItem().getMouduleTypeTableName();
                break;
            }
        }
        return tableName;
    }

    /**
     * Returns the AbstractMsgHis instance the handler supplies, not a Class; null when unmatched.
     */
    public AbstractMsgHis getMsgHisBeanClass(String mouduleName) {
        AbstractMsgHis msgHis = null;
        if (mouduleName == null || mouduleName.equals("") || itemConfig == null || itemConfig.size() == 0)
            return null;
        for (ModuleConfigItem cacheItem : itemConfig) {
            if (cacheItem.getCacheItem().getMouduleTypeName().equals(mouduleName)) {
                msgHis = cacheItem.getCacheItem().getMsgHisBeanClass();
                break;
            }
        }
        return msgHis;
    }

    /**
     * Routes by the message's moduleType field. A result of 0 may come from bad input, no match or
     * the handler itself.
     */
    public long getContactId(AbstractMsgHis contentValues) {
        long contactId = 0;
        if (contentValues == null || contentValues.moduleType == null || itemConfig == null || itemConfig.size() == 0)
            return contactId;
        for (ModuleConfigItem cacheItem : itemConfig) {
            if (cacheItem.getCacheItem().getMouduleTypeName().equals(contentValues.moduleType)) {
                contactId = (cacheItem.getCacheItem().getContactId(contentValues));
                break;
            }
        }
        return contactId;
    }

    /**
     * Unlike most lookups here, this method and the next two return "" rather than null on bad
     * input or no match.
     */
    public String getNotifyTitle(AbstractMsgHis abstractMsgHis) {
        String title = "";
        if (abstractMsgHis == null || abstractMsgHis.moduleType == null || itemConfig == null || itemConfig.size() == 0)
            return title;
        for (ModuleConfigItem cacheItem : itemConfig) {
            if (cacheItem.getCacheItem().getMouduleTypeName().equals(abstractMsgHis.moduleType)) {
                title = cacheItem.getCacheItem().getNotifyTitle(abstractMsgHis);
                break;
            }
        }
        return title;
    }

    /**
     * Routed by the message's moduleType, like getNotifyTitle.
     */
    public String getNotifyContent(AbstractMsgHis abstractMsgHis) {
        String content = "";
        if (abstractMsgHis == null || abstractMsgHis.moduleType == null || itemConfig == null || itemConfig.size() == 0)
            return content;
        for (ModuleConfigItem cacheItem : itemConfig) {
            if (cacheItem.getCacheItem().getMouduleTypeName().equals(abstractMsgHis.moduleType)) {
                content = cacheItem.getCacheItem().getNotifyContent(abstractMsgHis);
                break;
            }
        }
        return content;
    }


    /**
     * Routed by the message's moduleType; "" when unmatched.
     */
    public String getContactType(AbstractMsgHis abstractMsgHis) {
        String contactType = "";
        if (abstractMsgHis == null || abstractMsgHis.moduleType == null || itemConfig == null || itemConfig.size() == 0)
            return contactType;
        for (ModuleConfigItem cacheItem : itemConfig) {
            if (cacheItem.getCacheItem().getMouduleTypeName().equals(abstractMsgHis.moduleType)) {
                contactType = cacheItem.getCacheItem().getContactType(abstractMsgHis);
                break;
            }
        }
        return contactType;
    }


    /**
     * Returns the handler's getActivity() class for a module name, or null.
     */
    public Class getActivity(String moduleType) {
        Class cls = null;
        if (moduleType == null || moduleType == null || itemConfig == null || itemConfig.size() == 0)
            return cls;
        for (ModuleConfigItem cacheItem : itemConfig) {
            if (cacheItem.getCacheItem().getMouduleTypeName().equals(moduleType)) {
                cls = cacheItem.getCacheItem().getActivity();
                break;
            }
        }
        return cls;
    }

    /**
     * A contactId of 0 is treated as absent and yields 0 without asking any handler.
     */
    public long getUnReadCount(long contactId, String moduleType) {
        long count = 0;
        if (TextUtils.isEmpty(moduleType) || contactId == 0 || itemConfig == null || itemConfig.size() == 0)
            return count;
        for (ModuleConfigItem cacheItem : itemConfig) {
            if (cacheItem.getCacheItem().getMouduleTypeName().equals(moduleType)) {
                count = cacheItem.getCacheItem().getUnReadCount(contactId);
                break;
            }
        }
        return count;
    }

    /* 根据模块类型，返回会话id类型*/
    public String getToType(String moduleType) {
        // null, not "", when the module type is empty or has no handler.
        String contactType = null;
        if (TextUtils.isEmpty(moduleType) || itemConfig == null || itemConfig.size() == 0)
            return contactType;
        for (ModuleConfigItem cacheItem : itemConfig) {
            if (cacheItem.getCacheItem().getMouduleTypeName().equals(moduleType)) {
                contactType = cacheItem.getCacheItem().getToType();
                break;
            }
        }
        return contactType;
    }

    /*
     * 将群发消息交给对应模块广播
     * */
    public void broadcastMessage(String moduleType, AbstractMsgHis biz) {
        // Forwards to the first matching handler and ignores the message it returns; with no match
        // nothing happens.
        if (StringUtils.isNullOrEmpty(moduleType) || biz == null || itemConfig == null || itemConfig.size() == 0)
            return;
        for (ModuleConfigItem cacheItem : itemConfig) {
            if (cacheItem.getCacheItem().getMouduleTypeName().equals(moduleType)) {
                cacheItem.getCacheItem().broadcastMessage(biz);
                break;
            }
        }
    }

    /*
      *  将群发消息逐条交给对应模块广播
      *  返回广播后得到的消息，交给后续操作处理
      *  @param beanList : 群发消息
    * */
    @SuppressWarnings("unchecked")
    public List<? extends AbstractMsgHis> broadcastMessageList(String moduleType, List<? extends AbstractMsgHis> beanList) {
        // Returns null only for bad input; an unmatched module type yields an empty list. Messages
        // for which the handler returns null are dropped, so the result may be shorter than
        // beanList but keeps its order.
        if (StringUtils.isNullOrEmpty(moduleType) || beanList == null || beanList.size() == 0 || itemConfig == null || itemConfig.size() == 0)
            return null;

        List broadcastList = new ArrayList<>();
        for (ModuleConfigItem cacheItem : itemConfig) {
            if (!cacheItem.getCacheItem().getMouduleTypeName().equals(moduleType))
                continue;
            for (int i = 0; i < beanList.size(); i++) {
                AbstractMsgHis mpMsgHis = cacheItem.getCacheItem().broadcastMessage(beanList.get(i));
                if (mpMsgHis != null)
                    broadcastList.add(mpMsgHis);
            }
            // Leaves after the first matching handler, so each message is broadcast by at most one
            // handler.
            break;
        }

        return broadcastList;
    }
    /*
    *   重置未读状态
    * */
    public void resetUnReadState(String moduleType, List<? extends AbstractMsgHis> beanList) {
        // beanList is not checked and reaches the handler as given, even if it is null or empty.
        if (StringUtils.isNullOrEmpty(moduleType)  || itemConfig == null || itemConfig.size() == 0)
            return;
        for (ModuleConfigItem cacheItem : itemConfig) {
            if (cacheItem.getCacheItem().getMouduleTypeName().equals(moduleType)) {
                cacheItem.getCacheItem().resetUnReadState(beanList);
                break;
            }
        }
    }

    /*
     * 按消息类名找到对应模块，获取通知消息
     * */
    @SuppressWarnings("unchecked")
    public LongSparseArray[] getNoticeMsgArrays(List<? extends AbstractMsgHis>[] beanList) {
        // Uses the same per-index routing by the first element's class name as
        // getConversationLastestMsg and stores each handler's getNoticeMsgArrays result at its
        // input's index.
        if (beanList == null || beanList.length == 0 || itemConfig == null || itemConfig.size() == 0)
            return null;
        LongSparseArray[] longSparseArray = new LongSparseArray[beanList.length];
        for (int i = 0; i < beanList.length; i++) {
            List<? extends AbstractMsgHis> list = beanList[i];
            if (list == null || list.size() == 0)
                continue;
            String clzName = list.get(0).getClass().getName();
            for (ModuleConfigItem cacheItem : itemConfig) {
                if (cacheItem.getCacheItem().getMouduleTypeClassName().equals(clzName)) {
                    longSparseArray[i] = (cacheItem.getCacheItem().getNoticeMsgArrays(list));
                    break;
                }
            }
        }
        return longSparseArray;
    }

    /**
     * Registry entry pairing the type given at registration with its initialised handler. As a
     * non-static inner class, each entry also holds a reference to its manager.
     */
    class ModuleConfigItem {
        protected IMsgMouduleTypeDetail cacheItem;
        protected String moduleType;

        public IMsgMouduleTypeDetail getCacheItem() {
            return cacheItem;
        }

        public void setCacheItem(IMsgMouduleTypeDetail cacheItem) {
            this.cacheItem = cacheItem;
        }

        public String getMouduleType() {
            return moduleType;
        }

        public void setModuleType(String moduleType) {
            this.moduleType = moduleType;
        }
    }


}
