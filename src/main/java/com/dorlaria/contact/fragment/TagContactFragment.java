/*
 * A selection tab listing the current user's contacts of type USER from the local ORMLite table,
 * optionally with the current user prepended. getContact runs the query, filters it by a search
 * keyword, refills the shared data list and updates the right menu. The search, deleteBtn and
 * checkbox handlers all end in getContact or the selection helpers of TagAbstractFragment.
 * Select-all state is worked out by comparing data with the activity's child map and its
 * already-selected contact ids.
 */
package com.dorlaria.contact.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.j256.ormlite.dao.Dao;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpContactsV;
import com.dorlaria.beans.gen.MpMsgHis;
import com.dorlaria.beans.gen.MpUsers;
import com.dorlaria.contact.utils.CharacterParser;
import com.dorlaria.db.DAOUtils;
import com.dorlaria.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class TagContactFragment extends TagAbstractFragment{
    protected Dao<MpContactsV, Integer> contactsDao;
    protected boolean addMySelf;
    protected CharacterParser characterParser;

    /**
     * The flag travels in the arguments Bundle rather than a field, so it is restored when the
     * system recreates the fragment through the no-argument constructor.
     */
    public static TagContactFragment getInstance(boolean addMySelf){
        return new TagContactFragment(addMySelf);
    }
    public TagContactFragment(){

    }
    public TagContactFragment(boolean addMySelf) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("addMySelf", addMySelf);
        setArguments(bundle);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A missing key falls back to false, so the current user is not prepended unless
            // requested.
            addMySelf = getArguments().getBoolean("addMySelf", false);
        }
        characterParser = new CharacterParser();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The base view must be created first because it sets up scanTreeView and adapter, which
        // the lines below and getContact use.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        scanTreeView.hidePanel();
        scanTreeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh only stops the indicators and does not reload the contacts.
                onRefreshOrLoadCompelte();
            }
        });
        getContact("");
        return view;
    }

    /**
     * An empty keyword loads all matching rows. Otherwise the same rows are loaded and kept when
     * the lower-cased keyword appears in the lower-cased name or in the string returned by
     * characterParser.getSelling. When that string is empty, only the name is tested. In the
     * search branch, rows with an empty name are dropped, the prepended self entry included. If
     * the query throws, the exception is printed and data stays unchanged, because data is only
     * cleared after the query succeeds.
     */
    protected void getContact(String keyWords){
        try{
            if (contactsDao == null) {
                contactsDao = (Dao<MpContactsV, Integer>) BaseApp.getDao(MpContactsV.class);
            }
            List<MpContactsV> contacts = new ArrayList<>();
            if (TextUtils.isEmpty(keyWords)){
                contacts = contactsDao.queryBuilder().where().eq("CONTACT_TYPE", "USER").and().eq("CONTAT_STATUS", "A").and().eq("OWNER_ID", BaseApp.getCurrentUserId()).query();
                addMySelf(contacts);
            }else{
                List<MpContactsV> list = contactsDao.queryBuilder().where().eq("CONTACT_TYPE", "USER").and().eq("CONTAT_STATUS", "A").and().eq("OWNER_ID", BaseApp.getCurrentUserId()).query();
                addMySelf(list);
                if (list != null && list.size() > 0) {
                    for (MpContactsV v : list) {
                        if (v != null && !TextUtils.isEmpty(v.contactName)) {
                            if (characterParser == null) {
                                characterParser = new CharacterParser();
                            }
                            String pinyin = characterParser.getSelling(v.contactName);
                            if (!TextUtils.isEmpty(pinyin)) {
                                if (v.contactName.toLowerCase().contains(keyWords.toLowerCase())
                                        || pinyin.toLowerCase().contains(keyWords.toLowerCase())) {
                                    contacts.add(v);
                                }
                            } else {
                                if (v.contactName.toLowerCase().contains(keyWords.toLowerCase())) {
                                    contacts.add(v);
                                }
                            }
                        }
                    }
                }
            }
            // The list is updated in place so the adapter, which holds this same instance, sees
            // the new rows.
            data.clear();
            data.addAll(contacts);
            adapter.notifyDataSetChanged();
            showRightMenu(true, isSelectAll());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds an entry from the user record with only the source id, avatar and name set and puts
     * it at index 0. Nothing is added when the flag is off, the list is null or no user record is
     * found.
     */
    protected void addMySelf(List<MpContactsV> list){
        if (addMySelf && list != null){
            MpUsers mpUsers = DAOUtils.getEntity(MpUsers.class, BaseApp.getCurrentUserId());
            if (mpUsers != null){
                MpContactsV mpContact = new MpContactsV();
                mpContact.contactSourceId = BaseApp.getCurrentUserId();
                mpContact.contactAvatar = mpUsers.avatar;
                mpContact.contactName = mpUsers.userName;
                list.add(0, mpContact);
            }
        }
    }

    /**
     * Only contacts already in the child map are removed. Each removal passes false for refreshUI
     * so the tabs are redrawn once at the end through notifyRefreshUI.
     */
    @Override
    protected void cancleSelectAll(){
        if (data != null && data.size() > 0){
            for (Object obj : data){
                if (obj != null && obj instanceof MpContactsV){
                    MpContactsV mpContact = (MpContactsV) obj;
                    if (getChildMap() != null && getChildMap().containsKey(mpContact.contactSourceId)){
                        removeSelectChildItem(mpContact.contactSourceId, mpContact, false);
                    }
                }
            }
            notifyRefreshUI();
        }
    }

    /**
     * Contacts already in the child map or in the activity's selected-contact ids are skipped. The
     * rest go through addSelectChildItem one by one, so the self and limit rules apply to each.
     * One refresh event is posted after the loop.
     */
    @Override
    protected void selectAll(){
        if (data != null && data.size() > 0){
            for (Object obj : data){
                if (obj != null && obj instanceof MpContactsV){
                    MpContactsV mpContact = (MpContactsV) obj;
                    if (getChildMap() != null && !getChildMap().containsKey(mpContact.contactSourceId) && !childIdExist(mpContact.contactSourceId, null, getSelectedContact(), getChildMap())){
                        addSelectChildItem(mpContact.contactSourceId, mpContact, false);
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

    /**
     * The tabs list holds at most the one search term set by search, so position 0 is that
     * keyword.
     */
    @Override
    public String getColumnName(int position) {
        return tabs != null ? String.valueOf(tabs.get(position)) : "";
    }

    /**
     * Clearing the panel also clears the activity's search field and reloads the full list with an
     * empty keyword.
     */
    @Override
    public void deleteBtn() {
        tabs.clear();
        scanTreeView.hidePanel();
        clearEditSearch();
        getContact("");
    }

    @Override
    public void search(String content) {
        // Empty input is ignored, so returning to the full list goes through deleteBtn instead.
        if (StringUtils.isNullOrEmpty(content)) return;
        if (data == null){
            data = new ArrayList<>();
        }
        tabs.clear();
        tabs.add(content);
        scanTreeView.showPanel();
        scanTreeView.initTabColumn();
        getContact(content);
    }

    /**
     * The adapter is expected to tag each checkbox with its MpContactsV row. Other tags are
     * ignored. After unchecking, select-all is reported as false directly, since the unchecked
     * contact is no longer selected.
     */
    @Override
    protected void onCheckBoxClick(CheckBox cb){
        Object tag = cb.getTag();
        if (tag != null && tag instanceof MpContactsV){
            MpContactsV mpContact = (MpContactsV) tag;
            if (cb.isChecked()) {
                addSelectChildItem(mpContact.contactSourceId, mpContact, true);
                showRightMenu(true, isSelectAll());
            } else {
                removeSelectChildItem(mpContact.contactSourceId, mpContact, true);
                showRightMenu(true, false);
            }
        }
    }

    /**
     * Returns false as soon as one contact is neither in the child map nor among the
     * selected-contact ids. Returns true when all pass, and false for an empty list.
     */
    @Override
    protected boolean isSelectAll(){
        if (data != null && data.size() > 0) {
            for (Object obj : data) {
                if (obj != null && obj instanceof MpContactsV) {
                    MpContactsV mpContact = (MpContactsV) obj;
                    if (getChildMap() != null && !getChildMap().containsKey(mpContact.contactSourceId) && !childIdExist(mpContact.contactSourceId, null, getSelectedContact(), getChildMap())) {
                        return false;
                    }
                }
            }
            return true;
        }
        return false;
    }

    /**
     * With no preselected contact ids the menu is shown for any non-empty list. Otherwise it is
     * shown only if some contact with a positive id is not yet selected. For ids {5} and contacts
     * 5 and 8, contact 8 makes it true.
     */
    @Override
    protected boolean needShowRightMenu(){
        if (data != null && data.size() > 0){
            long[] sourceId = getSelectedContact();
            if (sourceId == null || sourceId.length == 0){
                return true;
            }else{
                for (Object obj : data){
                    if (obj instanceof MpContactsV){
                        MpContactsV stru = (MpContactsV) obj;
                        if(stru != null && stru.contactSourceId > 0 && !childIdExist(stru.contactSourceId, null, sourceId, getChildMap())){
                            return true;
                        }
                    }
                }
                return false;
            }
        }
        return false;
    }

    @Override
    public void onColumnClick(int position, Object v) {

    }

    @Override
    public boolean handlePushMsg(List<MpMsgHis> mpMsgHisList) {
        return false;
    }

    @Override
    protected void registerRequestHandler() {
    }
}
