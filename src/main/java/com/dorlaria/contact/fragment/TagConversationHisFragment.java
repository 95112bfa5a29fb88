/*
 * Shows the local conversation history as a pick list and returns one chosen contact to
 * SelectContactActivity. The list is read through an ORMLite Dao and written into the base class's
 * data and adapter. With an empty key it loads GROUP and USER rows. With a search key it also
 * includes PUBLICNO rows and filters them by CONTACT_NAME. Checking a row sends its contactId and
 * contactType back as a one-element SelectedModel list and closes the activity.
 */
package com.dorlaria.contact.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.j256.ormlite.dao.Dao;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpConversationHis;
import com.dorlaria.contact.activity.SelectContactActivity;
import com.dorlaria.contact.beans.SelectedModel;
import com.dorlaria.utils.StringUtils;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class TagConversationHisFragment extends TagAbstractFragment {
    /**
     * Created on the first load through BaseApp and reused by every later search.
     */
    private Dao<MpConversationHis,Integer> conversationHisDao = null;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View  v = super.onCreateView(inflater, container, savedInstanceState);
        scanTreeView.hidePanel();
        // Rows come from the local database, so a pull-to-refresh only ends the refresh indicator
        // and queries nothing.
        scanTreeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onRefreshOrLoadCompelte();
            }
        });
        // Fills the list with the unfiltered history as soon as the view is built.
        getConversationHis("");
        return v;
    }

    private void getConversationHis(String key) {
        try{
            if(conversationHisDao == null){
                conversationHisDao = BaseApp.getDao(MpConversationHis.class);
            }
            List<MpConversationHis> conversationHis = null;
            if(TextUtils.isEmpty(key)){
                // Rows with IS_TOP equal to 'Y' come first, then SEQ_NO ascending, then the newest
                // SEND_DATE.
                conversationHis = conversationHisDao.queryBuilder().orderByRaw("IS_TOP is 'Y' desc").orderByRaw("SEQ_NO asc")
                        .orderBy("SEND_DATE", false)
                        .where()
                        .in("CONTACT_TYPE", "GROUP", "USER").query();
            }else{
                // Doubles each single quote, so a key of O'Neil is matched as O''Neil inside the
                // LIKE pattern.
                String newKey = key.replaceAll("'", "''");
                conversationHis = conversationHisDao.queryBuilder().orderByRaw("IS_TOP is 'Y' desc").orderByRaw("SEQ_NO asc")
                        .orderBy("SEND_DATE", false)
                        .where()
                        .in("CONTACT_TYPE", "GROUP", "USER", "PUBLICNO").and().like("CONTACT_NAME", "%"+newKey+"%").query();
            }

            // The rows are replaced only when the query returned a list and the base class holds
            // one. On SQLException the rows shown before stay in place.
            if(conversationHis != null && data != null){
                data.clear();
                data.addAll(conversationHis);
                adapter.refreshData(data);
            }
        }catch (SQLException e){
            e.printStackTrace();
        }
    }

    @Override
    protected boolean needShowRightMenu() {
        return false;
    }

    @Override
    protected boolean isSelectAll() {
        return false;
    }

    @Override
    protected void cancleSelectAll() {

    }

    @Override
    protected void selectAll() {

    }

    @Override
    public List<Object> columnData() {
        return tabs;
    }

    @Override
    public String getColumnName(int columnIndex) {
        // Tabs hold only the current search text here, so a column name is that string.
        return tabs == null ? "" : String.valueOf(tabs.get(columnIndex));
    }

    @Override
    public void onColumnClick(int index, Object column) {

    }

    @Override
    public void deleteBtn() {
        tabs.clear();//清楚所有tab栏
        // After the tab is cleared, the panel is hidden, the search box is emptied and the
        // unfiltered history is reloaded.
        scanTreeView.hidePanel();
        clearEditSearch();
        getConversationHis("");
    }

    @Override
    protected void onCheckBoxClick(CheckBox checkBox) {
        Object tagObj = checkBox.getTag();
        // The checkbox tag carries the row object, and only a conversation row can be picked.
        if(tagObj != null && tagObj instanceof MpConversationHis){
            MpConversationHis conversationHis = (MpConversationHis)tagObj;
            if(getActivity() != null && getActivity() instanceof SelectContactActivity){
                SelectContactActivity activity = (SelectContactActivity)getActivity();
                List<SelectedModel> selectedModels = new ArrayList<>();
                SelectedModel selectedModel = new SelectedModel();
                selectedModel.setContactId(conversationHis.contactId);
                selectedModel.setType(conversationHis.contactType);
                selectedModels.add(selectedModel);
                Intent  intent = new Intent();
                // The key is the one the selection activity reads its result from. The list is
                // cast to Serializable, which a java.util.ArrayList satisfies.
                intent.putExtra("contact", (Serializable) selectedModels);
                activity.setResult(Activity.RESULT_OK,intent);
                activity.finish();
            }

        }
    }

    @Override
    public void search(String key) {
        // An empty or null key is ignored, so the current tab and rows stay unchanged.
        if(StringUtils.isNullOrEmpty(key)){
            return;
        }

        if(data == null){
            data = new ArrayList<>();
        }

        // Only one tab is kept: each new key replaces the previous one before the filtered query
        // runs.
        tabs.clear();
        tabs.add(key);
        scanTreeView.showPanel();
        scanTreeView.initTabColumn();
        getConversationHis(key);
    }

    @Override
    protected void registerRequestHandler() {

    }
}
