/*
 * Search page whose behaviour depends on a type string taken from the intent or saved state.
 * SearchTypeManager, built around the page's list, runs the searches and reports back through
 * onSearchDataListener whether to show the list or the no-data text. The search button and the
 * clear icon follow the input and are active only while the trimmed text is non-empty. The manager
 * is created after initUI because it needs the list view, and its listener is detached in
 * onDestroy.
 */
package com.dorlaria.chat.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.beans.gen.MpMsgHis;
import com.dorlaria.chat.interfaces.ISearchDataListener;
import com.dorlaria.chat.manager.SearchTypeManager;

import java.util.List;

public class SearchActivity extends BaseActivity implements View.OnClickListener, ISearchDataListener {
    protected ImageView imgBack;
    protected ImageView imgClean;
    protected EditText editContent;
    protected TextView textSearch;
    protected ListView listview;
    /** 搜索类型 */
    protected String type = "";

    protected TextView tvNoData;

    protected SearchTypeManager manager;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Nothing is saved for an empty type, so a recreated page reads null from the Bundle
        // rather than "".
        if (!TextUtils.isEmpty(type)) {
            outState.putString("type", type);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        type = savedInstanceState.getString("type");

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The type is read before setContentView and used once the manager is built.
            type = savedInstanceState.getString("type");
        } else {
            type = getIntent().getStringExtra("type");
        }
        setContentView(R.layout.activity_search);
        initUI();
        manager = new SearchTypeManager(this, listview, this);
        manager.initSearchListView(type);
    }

    @Override
    protected void registerRequestHandler() {
    }

    private void initUI() {
        imgBack = (ImageView) findViewById(R.id.img_search_back);
        imgBack.setOnClickListener(this);
        imgClean = (ImageView) findViewById(R.id.img_search_clean);
        imgClean.setOnClickListener(this);
        tvNoData = (TextView) findViewById(R.id.text_search_no_data);
        editContent = (EditText) findViewById(R.id.edit_search_content);
        textSearch = (TextView) findViewById(R.id.text_search_btn);
        textSearch.setOnClickListener(this);
        listview = (ListView) findViewById(R.id.lv_search);
        // The button starts disabled because the field starts empty.
        textSearch.setEnabled(false);
        editContent.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only input counts as empty, which matches the trim applied before
                // searching.
                if (!editContent.getText().toString().trim().equals("")) {
                    imgClean.setVisibility(View.VISIBLE);
                    textSearch.setEnabled(true);
                } else {
                    imgClean.setVisibility(View.GONE);
                    textSearch.setEnabled(false);
                }
            }

        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_search_back) {
            finish();
        } else if (v.getId() == R.id.img_search_clean) {
            if (editContent != null) {
                // This is the only path that hands the manager an empty query; the button path
                // skips blank text.
                editContent.setText("");
                manager.search("");
            }
        } else if (v.getId() == R.id.text_search_btn) {
            // The keyboard is hidden before searching. A query that is blank after trimming is
            // ignored, although the button is already disabled in that case.
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManager != null)
                inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
            if (editContent != null) {
                String search = editContent.getText().toString().trim();
                if (!TextUtils.isEmpty(search)) {
                    manager.search(search);
                }
            }

        }
    }

    @Override
    public boolean handlePushMsg(List<MpMsgHis> msgList) {
        return false;
    }

    private void showNoData(){
        if(listview != null){
            listview.setVisibility(View.GONE);
        }

        if(tvNoData != null){
            tvNoData.setVisibility(View.VISIBLE);
        }
    }

    private void showData(){
        if(listview != null){
            listview.setVisibility(View.VISIBLE);
        }

        if(tvNoData != null){
            tvNoData.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSearchDataListener(boolean isShowTips) {
        // true means the manager has nothing to show, so the list is hidden and the no-data text
        // appears.
        if(isShowTips) {
            showNoData();
        }else {
            showData();
        }
    }

    @Override
    protected void onDestroy() {
        // Detaching the listener stops the manager from calling back into the destroyed page.
        manager.setSearchDataListener(null);
        super.onDestroy();
    }
}
