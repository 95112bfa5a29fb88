/*
 * Browses the user's contact tags and the contacts filed under each tag, with multi-select handled
 * by the base class. The first level lists one MyContactTagItem per tag, with a count of matching
 * contacts, read through ORMLite. Clicking a tag pushes it onto tabs and loads that tag's
 * MpContactsV rows. The tabs act as a breadcrumb: MyContactTagItem entries mark an opened tag, and
 * a trailing String marks search text. search, onColumnClick and deleteBtn read that breadcrumb to
 * decide which level to reload. The check state is kept in the base class's child map and
 * selected-contact ids, and the right menu is updated from needShowRightMenu and isSelectAll after
 * each change.
 */
package com.dorlaria.contact.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.j256.ormlite.dao.Dao;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpContactTags;
import com.dorlaria.beans.gen.MpContactsV;
import com.dorlaria.beans.gen.MpMsgHis;
import com.dorlaria.contact.beans.MyContactTagItem;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 标签分组
 */
public class TagLocalGroupFragment extends TagAbstractFragment  implements AdapterView.OnItemClickListener{
    /**
     * Both Daos are created lazily on first use through BaseApp.
     */
    private Dao<MpContactTags,Integer> mpContactTagDao;
    private Dao<MpContactsV,Integer> mpContactsDao;
    /**
     * Name of the tag most recently opened by onItemClick. search uses it when the breadcrumb ends
     * in that tag.
     */
    private String tagName;

    public static TagLocalGroupFragment getInstance(){
        TagLocalGroupFragment tagLocalGroupFragment = new TagLocalGroupFragment();
        return tagLocalGroupFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View  v = super.onCreateView(inflater, container, savedInstanceState);
        scanTreeView.hidePanel();
        scanTreeView.setOnItemClickListener(this);
        scanTreeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onRefreshOrLoadCompelte();
            }
        });
        getContactTags("");
        // Starts with the right menu hidden, because the first level lists tags and nothing can be
        // selected there.
        showRightMenu(false,false);
        return v;
    }


    private void getContactTags(String key){
        try{
            // The rows are cleared first, so a failed query leaves an empty list rather than stale
            // rows.
            if(data != null){
                data.clear();
            }
            if(mpContactsDao == null)
                mpContactsDao = BaseApp.getDao(MpContactsV.class);
            if(mpContactTagDao == null)
                mpContactTagDao = BaseApp.getDao(MpContactTags.class);
            if(mpContactTagDao != null){
                List<MpContactTags> mpContactTagsList = null;
                if(TextUtils.isEmpty(key)){
                    // Without a key, every tag owned by the current user is listed. With a key,
                    // tag names are matched by LIKE after single quotes are doubled.
                    mpContactTagsList = mpContactTagDao.queryForEq("OWNER_USER_ID", BaseApp.getCurrentUserId());
                }else{
                    String newKey = key.replaceAll("'", "''");
                    mpContactTagsList = mpContactTagDao.queryBuilder().where().eq("OWNER_USER_ID", BaseApp.getCurrentUserId()).and().like("TAG_NAME", "%"+newKey+"%").query();
                }
                if(mpContactTagsList != null && mpContactTagsList.size() > 0 && mpContactsDao != null){
                    for (MpContactTags mpContactsTags : mpContactTagsList) {
                        // Tags with an empty name are skipped, so they never appear and are never
                        // counted.
                        if(TextUtils.isEmpty(mpContactsTags.tagName)) {
                            continue;
                        }

                        Map<String,Object> map = new HashMap<String,Object>();
                        map.put("OWNER_ID", BaseApp.getCurrentUserId());
                        // The tag name's quotes are doubled here as well. A tag A'B is looked up
                        // as A''B in TAGS_NAME.
                        map.put("TAGS_NAME", mpContactsTags.tagName.replaceAll("'", "''"));

                        // Each tag costs one extra query. Its count is the number of contact rows
                        // with the same owner and tag name, and 0 when the query returns null.
                        List<MpContactsV> queryForFieldValues = mpContactsDao.queryForFieldValues(map);
                        MyContactTagItem item = new MyContactTagItem();
                        item.tagName = mpContactsTags.tagName;
                        if(queryForFieldValues == null){
                            item.num = 0;
                        }else{
                            item.num = queryForFieldValues.size();
                        }
                        item.clientId = mpContactsTags.clientId;
                        item.ownerUserId = mpContactsTags.ownerUserId;
                        data.add(item);
                    }
                }
                if(adapter != null)
                    adapter.refreshData(data);
            }
        }catch(SQLException e){
            e.printStackTrace();
        }
    }

    @Override
    protected void cancleSelectAll() {
        if(data  != null && data.size() > 0){
            for (Object object : data) {
                // Only contact rows can be selected. At the tag level the loop finds nothing to
                // remove, but the UI is still refreshed.
                if(object != null && object instanceof MpContactsV){
                    MpContactsV contact = (MpContactsV)object;
                    // Only contacts added through this fragment's child map are removed. Ids
                    // selected before are not touched.
                    if(getChildMap() != null && getChildMap().containsKey(contact.contactSourceId)){
                        removeSelectChildItem(contact.contactSourceId, contact, false);
                    }
                }
            }
            notifyRefreshUI();
        }
    }

    @Override
    protected void selectAll() {
        if(data  != null && data.size() > 0){
            for (Object object : data) {
                if(object != null && object instanceof MpContactsV){
                    MpContactsV contact = (MpContactsV)object;
                    // A contact is added only if it is in neither the child map nor the already
                    // selected ids, so nothing is added twice. notifyRefreshUI runs once after the
                    // loop.
                    if(getChildMap() != null && !getChildMap().containsKey(contact.contactSourceId) && !childIdExist(contact.contactSourceId, null, getSelectedContact(), getChildMap())){
                        addSelectChildItem(contact.contactSourceId, contact, false);
                    }
                }
            }
            notifyRefreshUI();
        }
    }


    @Override
    public List<Object> columnData() {
        return tabs;
    }

    @Override
    public String getColumnName(int columnIndex) {
        if(tabs != null && tabs.size() > 0){
            Object t = tabs.get(columnIndex);
            if(t != null){
                // A tag entry shows its tag name, a search entry shows its text, and anything else
                // shows an empty title.
                if(t instanceof MyContactTagItem){
                    MyContactTagItem tag = (MyContactTagItem)t;
                    if(tag != null && !TextUtils.isEmpty(tag.tagName)){
                        return tag.tagName;
                    }
                }else if(t instanceof String){
                    return String.valueOf(t);
                }
            }
        }
        return "";
    }

    @Override
    public void onColumnClick(int index, Object column) {
        if(tabs != null && tabs.size() > 0){
            Object tg = tabs.get(index);
            if(tg instanceof String){
                // A search at index 0 filters the tag list. A search right after a tag filters
                // that tag's contacts. A tag entry reloads its contacts without a filter.
                if(index == 0){
                    getContactTags(String.valueOf(tg));
                }else if(tabs.get(index - 1) instanceof MyContactTagItem){
                    getContactByTag(((MyContactTagItem) tabs.get(index - 1)).tagName, String.valueOf(tg));
                }
            }else if(tg instanceof MyContactTagItem){
                getContactByTag(((MyContactTagItem) tg).tagName, "");
            }
        }
    }

    @Override
    public void deleteBtn() {
        if(tabs != null){
            tabs.clear();//清楚所有tab栏
        }
        clearEditSearch();//清楚搜索内容
        scanTreeView.hidePanel();//隐藏搜索框
        // Resetting returns to the full tag list with the right menu hidden.
        showRightMenu(false, false);
        getContactTags("");//加载所有群组
    }

    @Override
    public void search(String key) {
        if(tabs == null){
            return;
        }

        scanTreeView.showPanel();
        // A trailing search string is replaced rather than stacked. For example, tabs of [tag,
        // "ab"] followed by a search for "abc" become [tag, "abc"], and that tag's contacts are
        // filtered by "abc".
        if(tabs.size() > 0){
            Object lastObj = tabs.get(tabs.size() - 1);
            if(lastObj instanceof  String){
                tabs.remove(tabs.size() - 1);//在最后一个条件中,对查询内容进行搜索
            }
            tabs.add(key);
        }else{
            tabs.add(key);
        }


        scanTreeView.initTabColumn();
        Object tagObj = tabs.get(tabs.size() - 1);
        // A single tab means the search was made at the tag level, for example [] plus "x" gives
        // ["x"], so the tag names are filtered.
        if(tabs.size() == 1){
            getContactTags(key);
        }else if(tabs.size() > 1){
            Object tabObj1 = tabs.get(tabs.size() - 2);//倒数第二列源数据
            if(tagObj instanceof String){
                if(tabObj1 instanceof MyContactTagItem){
                    // tagName comes from the last onItemClick, not from the tab entry before it.
                    getContactByTag(tagName, key);
                }
            }else if(tagObj instanceof MpContactTags){
                getContactTags(key);
            }
        }
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Object item = adapterView.getItemAtPosition(i);
        if(item != null && item instanceof MyContactTagItem){
            MyContactTagItem tag = (MyContactTagItem)item;
            if(tag != null){
                // Opening a tag pushes it onto the breadcrumb and shows the panel before its
                // contacts load.
                tabs.add(tag);
                if(scanTreeView != null){
                    scanTreeView.showPanel();
                    scanTreeView.initTabColumn();
                }
                // Kept so that a later search inside this tag knows which tag to filter.
                tagName = tag.tagName;
                getContactByTag(tag.tagName, "");
            }

        }
    }

    private void getContactByTag(String tagName, String qtxt){
        try{
            data.clear();
            if(mpContactsDao == null){
                mpContactsDao = BaseApp.getDao(MpContactsV.class);
            }
            List<MpContactsV> queryForEq = null;
            if(TextUtils.isEmpty(qtxt)){
               // Contacts are matched on the owner and on the tag name with its quotes doubled. A
               // non-empty qtxt adds a CONTACT_NAME LIKE filter, with its quotes doubled too.
               queryForEq = mpContactsDao.queryBuilder().where().eq("OWNER_ID", BaseApp.getCurrentUserId()).and()
                        .eq("TAGS_NAME", tagName.replaceAll("'", "''")).query();
            }else{
                 queryForEq = mpContactsDao.queryBuilder().where().eq("OWNER_ID", BaseApp.getCurrentUserId()).and()
                        .eq("TAGS_NAME", tagName.replaceAll("'", "''")).and().like("CONTACT_NAME", "%"+qtxt.replaceAll("'", "''")+"%").query();

            }

            if(queryForEq != null && queryForEq.size() > 0){
                data.addAll(queryForEq);
            }
            adapter.refreshData(data);
            // The right menu is recomputed after each load, because the new rows decide whether
            // anything is left to select.
            showRightMenu(needShowRightMenu(), isSelectAll());
        }catch(SQLException e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onCheckBoxClick(CheckBox checkBox) {
        Object tagObj = checkBox.getTag();
        if(tagObj != null && tagObj instanceof MpContactsV){
            MpContactsV item = (MpContactsV)tagObj;
            if(checkBox.isChecked()){
                // After checking a box, select-all is recomputed. After unchecking, it is false,
                // since at least one contact is now unselected.
                addSelectChildItem(item.contactSourceId, item, true);
                showRightMenu(true, isSelectAll());
            }else{
                removeSelectChildItem(item.contactSourceId, item, true);
                showRightMenu(true, false);
            }
        }
    }

    @Override
    protected boolean needShowRightMenu() {
        if(data != null && data.size() > 0){
            Object object = data.get(0);
            if(object instanceof MpContactTags){
                return false;
            }else if(object instanceof MpContactsV){
                // With no ids selected before, any contact list shows the menu. Otherwise it is
                // shown only while some contact with a positive contactSourceId is not yet
                // selected.
                long[] selectedContact = getSelectedContact();
                if(selectedContact == null || selectedContact.length == 0){
                    return true;
                }

                for (Object o : data) {
                    if(object instanceof MpContactsV){
                        MpContactsV contact = (MpContactsV)o;
                        if((contact != null && contact.contactSourceId > 0 && !childIdExist(contact.contactSourceId, null, selectedContact, getChildMap()))){
                            return true;
                        }
                   }
                }
            }
        }
        return false;

    }

    @Override
    protected boolean isSelectAll() {
        if(data == null || data.size() <= 0){
            return false;
        }

        for (Object o : data) {
            // Non-contact rows are skipped. The list counts as all selected unless some contact is
            // in neither the child map nor the selected ids.
            if(o != null && o instanceof MpContactsV){
                MpContactsV contact = (MpContactsV)o;
                if(getChildMap() != null && !getChildMap().containsKey(contact.contactSourceId) && !childIdExist(contact.contactSourceId, null, getSelectedContact(), getChildMap())){
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public boolean handlePushMsg(List<MpMsgHis> mpMsgHisArrayList) {
        // Push messages are never consumed here, and false is returned for every list.
        return false;
    }

    @Override
    protected void registerRequestHandler() {

    }
}
