/*
 * Searches the server for users matching a typed token, pages through the results, and opens a
 * user's detail screen marked as friend or not. At start it loads the user's local USER contacts
 * once, so isFriend can check each opened user against them. A search clears the shared userList,
 * resets the page to the start and sends a request; scrolling to the end asks for the next page of
 * the same token. Replies return through the success and fail handlers registered in
 * registerRequestHandler, which use isLoadingMore and searchAfterLoadMore to tell a page reply
 * from a fresh search reply. The nested adapter reads userList directly, so the activity changes
 * the list in place and then notifies it.
 */
package com.dorlaria.contact.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.j256.ormlite.dao.Dao;
import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.adapter.BaseLoadMoreAdapter;
import com.dorlaria.adapter.ILoadMoreEven;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.Page;
import com.dorlaria.beans.gen.MpContactsV;
import com.dorlaria.beans.gen.MpMsgHis;
import com.dorlaria.beans.gen.MpUsers;
import com.dorlaria.contact.utils.CharacterParser;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.request.gen.RequestEntryPoint;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchNewFriendActivity extends BaseActivity implements View.OnClickListener{

    protected EditText editContent;
    protected ImageView imgBack;
    protected TextView textSearch;
    protected RecyclerView recyclerView;
    protected ImageView imgClean;
    protected ImageView imgNoData;
    protected SearchNewFriendAdapter adapter;
    /**
     * 后台返回的 列表
     */
    protected List<MpUsers> userList = new ArrayList<>();
    /**
     * 查询出  用户好友关系 结果数组,
     */
    protected List<MpContactsV> contacts ;
    protected Dao<MpContactsV, Integer> contactDao;
    /**
     * 本地登录Id号,
     */
    protected long userId;
    /**
     * 后台分页查询
     */
    protected Page page;
    /**
     * Page length: each request asks for at most 20 users, and a shorter reply marks the end of
     * the results.
     */
    protected final int PAGE_SIZE = 20;

    /**
     * True from the load-more callback until its reply or failure arrives, which blocks a second
     * load-more request meanwhile.
     */
    private boolean isLoadingMore = false;

    /**
     * Set when a new search starts while a load-more reply is pending. Replies may come in any
     * order, so that stale reply is dropped first and only then is the new search sent.
     */
    private boolean searchAfterLoadMore = false;

    private boolean isLast = false;

    /**
     * The token of the last submitted search; load-more pages reuse it even if the box text has
     * changed since.
     */
    private String searchData = "";
    /**
     * 拼音查询 过滤工具,
     */
    protected CharacterParser characterParser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_search_new_friend);
        userId = BaseApp.getCurrentUserId();
        characterParser = new CharacterParser();
        // initUI must run before initSearchData, which attaches the adapter to the recycler view
        // that initUI looks up.
        initUI();
        initSearchData();
        contacts = new ArrayList<>();
        try {
            contactDao = BaseApp.getDao(MpContactsV.class);
            // Contacts matching USER type and this owner; if the query throws, contacts stays the
            // empty list and every user counts as not a friend.
            contacts = contactDao.queryBuilder().where()
                    .eq("CONTACT_TYPE", "USER")
                    .and()
                    .eq("OWNER_ID", userId)
                    .query();
        }catch (SQLException e){
            e.printStackTrace();
        }

        // The page object is read only when a search or load-more runs, so creating it after the
        // adapter setup is enough.
        page = new Page();
        page.setLength(PAGE_SIZE);
        page.setBegin(0);
        page.setCount(false);
    }

    protected void initUI() {

        imgBack = (ImageView)findViewById(R.id.img_back);
        imgBack.setOnClickListener(this);

        imgClean = (ImageView)findViewById(R.id.img_search_clean);
        imgClean.setOnClickListener(this);
        imgClean.setVisibility(View.GONE);

        imgNoData = (ImageView)findViewById(R.id.img_no_data);

        editContent = (EditText) findViewById(R.id.edit_content);
        editContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())){
                    imgClean.setVisibility(View.GONE);
                } else {
                    imgClean.setVisibility(View.VISIBLE);
                }
            }
        });

        textSearch = (TextView) findViewById(R.id.text_search);
        textSearch.setOnClickListener(this);


        recyclerView = (RecyclerView) findViewById(R.id.recycle_contact_search_new_friend);

    }

    /**
     * Binds the adapter to userList and sets up load-more, the empty-state text view and the item
     * click that opens the detail screen.
     */
    private void initSearchData() {
        if (userList == null) {
            userList = new ArrayList<>();
        }
        adapter = new SearchNewFriendAdapter(this, userList, new ILoadMoreEven.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Object o) {

                MpUsers userBean = (MpUsers) o;

                if (userBean != null) {
                    toUserDetailActivity(userBean);
                }
            }

            @Override
            public boolean onItemLongClick(View view, int position, Object o) {
                // Long clicks are consumed and do nothing else.
                return true;
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setAdapter(adapter);

        adapter.attachRecyclerView(recyclerView);

        adapter.setEnableLoadMore(true);
        adapter.enableShowOtherState(true);
        TextView emptyView=new TextView(this);
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setText(getString(R.string.search_new_friend_no_date));
        adapter.setEmptyView(emptyView);
        adapter.setOnLoadMoreListener(new ILoadMoreEven.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (isLoadingMore) return;
                isLoadingMore = true;
                // Moves the window forward one page: begin goes 0, 20, 40 as pages of 20 are
                // requested.
                page.setBegin(page.getBegin() + page.getLength());
                searchUser(searchData);
            }
        });
    }

    /**
     * Linear scan of the locally loaded contacts comparing each contact's source id with the given
     * user id.
     */
    protected boolean isFriend(long userId){
        for (MpContactsV contact:contacts) {
            if(contact.contactSourceId == userId ){
                return true;
            }
        }
        return false;
    }

    protected void toUserDetailActivity(MpUsers userBean) {
        if (userBean != null && userBean.userId > 0) {
            BaseApp.getInstance().toUserDetailActivity(this, "targetUserId", userBean.userId,
                    "name", userBean.userName, "avatar",
                    userBean.avatar, "isFriend", isFriend(userBean.userId) ? "Y" : "N");
        }
    }

    /**
     * Sends the search for the token together with the current page window; the answer comes back
     * through the handlers registered below.
     */
    protected void searchUser(String token) {
        BaseApp.sendRequest(RequestEntryPoint.REQ_CONTACTREQUEST_SEARCHUSERBYTOKEN, new Object[] { "userId", userId, "token", token,
                "page", page });
    }

    @Override
    protected void registerRequestHandler() {
        // The handler names given here must match the public reply methods of this class.
        requestCompleteListener.put(RequestEntryPoint.REQ_CONTACTREQUEST_SEARCHUSERBYTOKEN, "searchUserByTokenSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_CONTACTREQUEST_SEARCHUSERBYTOKEN, "searchUserByTokenFail");
    }

    /**
     * The reply to a load-more that was pending when a new search started is dropped; the flags
     * are cleared and the new search is then sent, with begin already reset to 0 by onClick.
     */
    public void searchUserByTokenSuccess(HashMap<String, Object> result){
        if (searchAfterLoadMore) {
            searchAfterLoadMore = false;
            isLoadingMore = false;
            searchUser(searchData);
            return;
        }
        // A page reply closes the load-more footer; a reply to a fresh search hides the mask shown
        // in onClick instead.
        if (isLoadingMore) {
            isLoadingMore = false;
            adapter.closeLoadmoreView();
        } else {
            hideMask();
        }
        if (result != null && result.size() > 0) {
            List<MpUsers> dataList = null;
            if (result.containsKey("users")) {
                dataList = (List<MpUsers>) result.get("users");
                if (dataList != null && dataList.size() > 0) {
                    // New users are appended, so later pages extend the list rather than replace
                    // it.
                    userList.addAll(dataList);
                    adapter.notifyDataSetChanged();
                    // A short page ends paging: with a length of 20, a reply of 13 users turns off
                    // load-more.
                    if (dataList.size() < page.getLength())
                    {
                        isLast = true;
                        adapter.setHasMore(false);
                    }
                } else{
                    isLast = true;
                    adapter.setHasMore(false);
                    // The empty view shows only when no page so far has returned any user.
                    if (userList.size() == 0){
                        adapter.showEmpty();
                    }
                }
            }
        }
    }

    /**
     * On failure a pending stale reply is handled the same way as in success; otherwise paging is
     * turned off for this search.
     */
    public void searchUserByTokenFail(RequestErrorEvent event){
        if (searchAfterLoadMore) {
            searchAfterLoadMore = false;
            isLoadingMore = false;
            searchUser(searchData);
            return;
        }
        if (isLoadingMore) {
            isLoadingMore = false;
            adapter.closeLoadmoreView();
        } else {
            hideMask();
        }
        isLast = true;
        adapter.setHasMore(false);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_back) {
            finish();
        } else if (v.getId() == R.id.img_search_clean) {
            // Clearing the box also empties the results, but sends no request and leaves the page
            // window as it was.
            if (editContent != null) {
                editContent.setText("");
            }
            if (userList == null){
                userList = new ArrayList<>();
            }else{
                userList.clear();
            }
            adapter.notifyDataSetChanged();
        } else if (v.getId() == R.id.text_search) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null){
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
            if (editContent != null) {
                searchData = editContent.getText().toString().trim();
                if (!TextUtils.isEmpty(searchData)) {
                    // A new search always starts from the first page.
                    page.setBegin(0);
                    // If a page request is still out, the new search is deferred until that reply
                    // arrives so the stale reply cannot be added to the new results.
                    if (isLoadingMore) {
                        searchAfterLoadMore = true;
                        adapter.closeLoadmoreView();
                    }
                    isLast = false;
                    adapter.setHasMore(true);
                    if (userList == null){
                        userList = new ArrayList<>();
                    }else{
                        userList.clear();
                    }
                    // The list is emptied and the adapter notified before any reply, so results
                    // from the previous token vanish at once.
                    adapter.notifyDataSetChanged();
                    if (!searchAfterLoadMore) {
                        searchUser(searchData);
                    }
                    // The mask stays up until the new search's reply or failure reaches the branch
                    // that calls hideMask.
                    showMask();
                }else{
                    toast(getString(R.string.input_search_content));
                }
            }
        }
    }



    @Override
    public boolean handlePushMsg(List<MpMsgHis> msgs) {
        return false;
    }


    /**
     * Load-more adapter that shows each user's name and reports clicks to the listener with the
     * clicked user.
     */
    public class SearchNewFriendAdapter extends BaseLoadMoreAdapter {

        private Context mContext;
        private LayoutInflater inflater;
        private ILoadMoreEven.OnItemClickListener listener;
        private List<MpUsers> list = new ArrayList<MpUsers>();


        public SearchNewFriendAdapter(Context context, List<MpUsers> list, ILoadMoreEven.OnItemClickListener listener) {
            mContext = context;
            // The adapter keeps the caller's list rather than a copy, which is why the activity
            // clears and refills userList in place.
            this.list = list;
            this.listener = listener;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public void onViewHolderBind(RecyclerView.ViewHolder holder, int position) {
            final MpUsers bean = list.get(position);
            if (bean == null) return;
            final SearchNewFriendViewHolder vh = (SearchNewFriendViewHolder) holder;
            if (null != listener) {
                vh.relativeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The reported position does not count a header view when one is present.
                        listener.onItemClick(v, hasHeaderView() ? vh.getAdapterPosition() - 1 : vh.getAdapterPosition(), bean);
                    }
                });
                vh.relativeLayout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        return listener.onItemLongClick(v, hasHeaderView() ? vh.getAdapterPosition() - 1 : vh.getAdapterPosition(), bean);
                    }
                });
            }

            if (bean != null) {
                // A missing user name is shown as an empty string.
                vh.tvName.setText(TextUtils.isEmpty(bean.userName) ? "" : bean.userName);
            }
        }

        @Override
        public int getItemCounts() {
            // Counts only the data rows, giving 0 for a null list.
            return list == null ? 0 : list.size();
        }

        @Override
        public RecyclerView.ViewHolder onViewHolderCreate(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.contact_search_new_friend_item, parent, false);
            RecyclerView.ViewHolder holder = new SearchNewFriendViewHolder(view);
            return holder;
        }

        class SearchNewFriendViewHolder extends RecyclerView.ViewHolder {

            private RelativeLayout relativeLayout;
            private TextView tvName;

            public SearchNewFriendViewHolder(View itemView) {
                super(itemView);

                relativeLayout = (RelativeLayout) itemView.findViewById(R.id.realyout_contact_search_new_friend_item);
                tvName = (TextView) itemView.findViewById(R.id.text_contact_search_new_friend_item_name);
            }

        }
    }

}
