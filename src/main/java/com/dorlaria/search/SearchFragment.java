/*
 * Searches the current user's friends through ContactRequestUtil and lists the matches in a
 * ListView through SearchFriendAdapter. onCreateView runs initData before initView: initData sets
 * the user id and a first page of 10 results with no count, and initView binds the adapter to the
 * shared contacts list. showFilterData clears that list and refreshes it right away, then appends
 * results when the request calls back. Tapping a row opens the user detail screen when the contact
 * has a positive contactSourceId.
 */
package com.dorlaria.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.j256.ormlite.dao.Dao;
import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.Page;
import com.dorlaria.beans.gen.MpContactsV;
import com.dorlaria.contact.adapter.SearchFriendAdapter;
import com.dorlaria.contact.fragment.BaseFragment;
import com.dorlaria.contact.utils.CharacterParser;
import com.dorlaria.contact.utils.CommUtil;
import com.dorlaria.contact.utils.ContactRequestUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索好友
 */
public class SearchFragment extends BaseFragment{

    protected ListView listview;
    protected SearchFriendAdapter adapter;
    /**
     * The same list instance is handed to the adapter and then cleared and refilled by each
     * search, so it is never reassigned.
     */
    protected List<MpContactsV> contacts = new ArrayList<MpContactsV>();
    protected long userId;
    protected CharacterParser characterParser;
    protected Dao<MpContactsV, Integer> contactDao;
    /**
     * Replaced by the Page that each successful search returns, and that object is passed to the
     * next request.
     */
    protected Page page = new Page();
    private String title = "";
    /**
     * The no-argument constructor leaves title at its initial value.
     */
    public SearchFragment() {
    }
    public SearchFragment(String title) {
        this.title = title;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_fragment_layout, container, false);
        initData();
        initView(view);
        return view;
    }
    @Override
    protected void registerRequestHandler() {

    }
    protected void initData() {
        userId = BaseApp.getCurrentUserId();
        characterParser = new CharacterParser();
        // page may have been replaced from a search callback, so it is recreated if null. In
        // either case, creating the view resets it to begin 0 and length 10.
        if(page == null) {
            page = new Page();
        }
        page.setBegin(0);
        page.setLength(10);//默认查出10条数据
        page.setCount(false);
    }

    protected void initView(View view) {
        listview = view.findViewById(R.id.recycler_view);
        adapter = new SearchFriendAdapter(getActivity(), contacts);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MpContactsV entity  = (MpContactsV) parent.getItemAtPosition(position);
                if (entity != null) {
                    toUserDetailActivity(entity);
                }
            }
        });
        // Calls CommUtil.toggleSoftInput 200 ms after the view is built, posted on the list's
        // message queue.
        listview.postDelayed(new Runnable() {
            public void run() {
                CommUtil.toggleSoftInput(getActivity());
            }
        }, 200L);
    }
    protected void toUserDetailActivity(final MpContactsV entity){
        // Contacts without a positive source id are ignored. The detail screen gets key/value
        // extras, with isFriend fixed to "Y".
        if (entity != null && entity.contactSourceId > 0L){
            BaseApp.getInstance().toUserDetailActivity(getActivity(), "targetUserId", entity.contactSourceId, "name", entity.contactName,"avatar", entity.contactAvatar,"isFriend","Y");
        }
    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     */
    public void showFilterData(String filterStr) {
        showMask();
        // Results from onSuccess are appended to this cleared list, and the adapter is refreshed
        // even for an empty result.
        contacts.clear();
        refreshData(contacts);
        ContactRequestUtil.searchFriends(getContext(), userId, filterStr, page, new ContactRequestUtil.OnSeachFriendListener() {
            @Override
            public void onSuccess(List<MpContactsV> contacts, Page page) {
                if (contacts != null) {
                    // The callback parameter hides the field, so the field is reached through
                    // SearchFragment.this. A null result leaves the list empty but still refreshes
                    // it.
                    SearchFragment.this.contacts.addAll(contacts);
                }
                SearchFragment.this.page = page;
                refreshData(SearchFragment.this.contacts);
            }

            @Override
            public void onFail(String msg) {
                // The fragment may already be detached when the response arrives, so the toast is
                // shown only while a context exists.
                if (getContext() != null) {
                    Toast.makeText(getContext(), R.string.request_error, Toast.LENGTH_SHORT).show();
                }
            }
        });
        hideMask();
    }

    protected void refreshData(List<MpContactsV> contacts) {
        // adapter is null until initView runs, so a search before the view exists only runs
        // showData.
        if (adapter != null) {
            adapter.refreshData(contacts);
        }
        showData();
    }


    protected void showData() {
        if (listview != null) {
            listview.setVisibility(View.VISIBLE);
        }
    }
}
