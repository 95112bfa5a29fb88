/*
 * Lets the signed-in user search their own saved contacts by text and open a contact's detail
 * screen. onCreate reads the user id, then builds the views, whose list adapter is given the same
 * contacts list that each search refills. A search starts from the keyboard's action key or the
 * search button, runs a raw SQL query through ORMLite in showFilterData, rebuilds contacts from
 * the result rows, and then either refreshes the adapter or swaps the list for the no-data image.
 */
package com.dorlaria.contact.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpContactsV;
import com.dorlaria.beans.gen.MpMsgHis;
import com.dorlaria.contact.adapter.SearchFriendAdapter;
import com.dorlaria.contact.utils.CharacterParser;
import com.dorlaria.contact.utils.CommUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchFriendActivity extends BaseActivity implements View.OnClickListener{

    protected EditText editContent;
    protected ImageView imgBack;
    protected TextView textSearch;
    protected ListView listview;
    protected ImageView imgClean;
    protected ImageView imgNoData;
    protected SearchFriendAdapter adapter;
    /**
     * Shared with the adapter: showFilterData clears and refills this same instance, so it must
     * not be replaced.
     */
    protected List<MpContactsV> contacts = new ArrayList<MpContactsV>();
    protected Dao<MpContactsV, Integer> contactDao;
    protected long userId;
    protected CharacterParser characterParser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_search_friend);
        initData();
        initUI();
    }

    /**
     * Runs before initUI so userId is set before any query can use it.
     */
    protected void initData(){
        userId = BaseApp.getCurrentUserId();
        characterParser = new CharacterParser();
    }

    protected void initUI() {

        imgBack = (ImageView)findViewById(R.id.img_back);
        imgBack.setOnClickListener(this);

        imgClean = (ImageView)findViewById(R.id.img_search_clean);
        imgClean.setOnClickListener(this);
        imgClean.setVisibility(View.GONE);

        imgNoData = (ImageView)findViewById(R.id.img_no_data);

        editContent = (EditText) findViewById(R.id.edit_content);
        editContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Enter counts only on ACTION_DOWN, so one key press does not start two searches.
                if ((actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEARCH
                    || actionId == EditorInfo.IME_ACTION_SEND) || (null != event && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && KeyEvent.ACTION_DOWN == event.getAction())) {
                    if (editContent != null) {
                        String searchContent = editContent.getText().toString().trim();
                        // Blank input is consumed here with a hint, so the editor does not go on
                        // to its default action.
                        if (TextUtils.isEmpty(searchContent)) {
                            toast(getString(R.string.input_search_content));
                            return true;
                        }
                        showFilterData(searchContent);
                    }
                }
                // After a search this still returns false, so the editor's default handling of the
                // action also runs.
                return false;
            }
        });

        editContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button shows only while the box holds text.
                if (TextUtils.isEmpty(s.toString())){
                    imgClean.setVisibility(View.GONE);
                } else {
                    imgClean.setVisibility(View.VISIBLE);
                }
            }
        });

        textSearch = (TextView) findViewById(R.id.text_search);
        textSearch.setOnClickListener(this);

        listview = (ListView)findViewById(R.id.list_search);
        adapter = new SearchFriendAdapter(this, contacts);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Items come from the adapter, so a row opens the contact object built from the
                // query row it shows.
                MpContactsV contact = (MpContactsV)parent.getItemAtPosition(position);
                if (contact != null) {
                    toUserDetailActivity(contact);
                }
            }
        });

        // Posted on the list view with a 200 ms delay, so the soft keyboard is toggled after setup
        // finishes.
        listview.postDelayed(new Runnable() {
            @Override
            public void run() {
                CommUtil.toggleSoftInput(SearchFriendActivity.this);
            }
        }, 200);
    }

    protected void toUserDetailActivity(MpContactsV contact) {
        // Only contacts with a positive source id open a detail screen; rows whose id column was
        // empty keep the default value and do nothing.
        if (contact != null && contact.contactSourceId > 0) {
            // Every result is a saved contact of this user, so the friend flag is always passed as
            // "Y".
            BaseApp.getInstance().toUserDetailActivity(this, "targetUserId", contact.contactSourceId,
                    "name", contact.contactName, "avatar",
                    contact.contactAvatar, "isFriend", "Y");
        }
    }

    @Override
    protected void registerRequestHandler() {

    }

    @Override
    public boolean handlePushMsg(List<MpMsgHis> msgs) {
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_back) {
            finish();
        } else if (v.getId() == R.id.img_search_clean) {
            if (editContent != null) {
                editContent.setText("");
            }
            refreshData(null);
        } else if (v.getId() == R.id.text_search) {
            // The keyboard is hidden before the search whatever its outcome.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null){
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
            if (editContent != null) {
                String searchContent = editContent.getText().toString().trim();
                if (!TextUtils.isEmpty(searchContent)) {
                    showFilterData(searchContent);
                }else{
                    toast(getString(R.string.input_search_content));
                }
            }
        }
    }

    /**
     * Always ends by showing the list and hiding the no-data image, even if the adapter is null.
     */
    protected void refreshData(List<MpContactsV> contacts) {
        if (adapter != null) {
            adapter.refreshData(contacts);
        }
        showData();
    }

    protected void showFilterData(String filterContent){
        showMask();
        try {
            // The DAO is looked up again on each search; if it is null nothing is cleared or
            // shown.
            contactDao = BaseApp.getDao(MpContactsV.class);
            if(contactDao != null){
                contacts.clear();
                StringBuffer sb = new StringBuffer();
                sb.append("select a.CONTACT_AVATAR,a.CONTACT_NAME,a.CONTACT_SOURCE_ID,a.CONTACT_ID,a.REMARK_NAME from ");
                // The inner select keeps only USER contacts owned by the current user whose
                // CONTAT_STATUS is 'A'; the outer select fixes the column order read below.
                sb.append("(select * from MP_CONTACTS_V where CONTACT_TYPE='USER' and OWNER_ID="+userId+" and CONTAT_STATUS = 'A')a ");
                sb.append("where a.CONTACT_PY_NAME like ? or a.CONTACT_NAME like ? or a.REMARK_NAME like ?");
                String sql = sb.toString();
                // search text is bound as a parameter, not concatenated into the SQL
                String likeContent = "%" + filterContent + "%";
                // The same pattern fills all three placeholders: for input "li" the bound value is
                // "%li%", matching rows whose pinyin name, name or remark name contains "li".
                GenericRawResults<String[]> rawRes = contactDao.queryRaw(sql, likeContent, likeContent, likeContent);
                List<String[]> strsList = rawRes.getResults();
                if (strsList != null && strsList.size() > 0) {
                    // Columns are read by position in the select list: 0 avatar, 1 name, 2 source
                    // id, 3 contact id, 4 remark name.
                    for (String[] strs : strsList) {
                        MpContactsV contact = new MpContactsV();
                        contact.contactAvatar = strs[0];
                        contact.contactName = strs[1];

                        // Empty id columns are skipped and leave the numeric field at its default;
                        // a non-numeric value throws and lands in the catch below.
                        if (!TextUtils.isEmpty(strs[2])) {
                            contact.contactSourceId = Integer.parseInt(strs[2]);
                        }
                        if (!TextUtils.isEmpty(strs[3])) {
                            contact.contactId = Integer.parseInt(strs[3]);
                        }
                        contact.remarkName = strs[4];
                        contacts.add(contact);
                    }
                }
                // A search with no matches hides the list, so the previous results are not left on
                // screen.
                if (contacts != null && contacts.size() > 0) {
                    refreshData(contacts);
                } else {
                    showNoData();
                }
            }

        } catch (Exception e) {
            hideMask();
            e.printStackTrace();
        }
        hideMask();
    }

    /**
     * showNoData and showData are opposites, each setting the list and the no-data image to the
     * reverse visibility.
     */
    protected void showNoData() {
        if (listview != null) {
            listview.setVisibility(View.GONE);
        }
        if (imgNoData != null) {
            imgNoData.setVisibility(View.VISIBLE);
        }
    }

    protected void showData() {
        if (listview != null) {
            listview.setVisibility(View.VISIBLE);
        }
        if (imgNoData != null) {
            imgNoData.setVisibility(View.GONE);
        }
    }

}
