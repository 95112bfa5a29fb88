/*
 * Shows the current user's incoming friend requests from a local ORMLite table, syncs them with
 * the server, and lets the user accept or reject each one. On start it loads all local rows. It
 * then asks the server for requests newer than the latest stored REQUEST_DATE, or for all requests
 * when no local rows exist. Replies are queued to DBSyncHandler and the list is reloaded from the
 * table. Server replies reach public methods whose names are registered in registerRequestHandler.
 * Tapping a row's status view stores that row in the request field and opens an agree/refuse
 * dialog; the matching success callback later sets its status to A or R.
 */
package com.dorlaria.contact.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpMsgHis;
import com.dorlaria.beans.gen.MpNewFriendRequest;
import com.dorlaria.beans.gen.MpUserBaseIinfo;
import com.dorlaria.beans.gen.MpUsers;
import com.dorlaria.contact.adapter.NewFriendAdapter;
import com.dorlaria.contact.event.ContactEvent;
import com.dorlaria.contact.utils.CommUtil;
import com.dorlaria.contact.utils.Constant;
import com.dorlaria.contact.widget.PublicSearch;
import com.dorlaria.db.DBHandlerQueue;
import com.dorlaria.db.DBSyncHandler;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.request.gen.RequestEntryPoint;
import com.dorlaria.utils.NetworkUtils;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 新朋友界面
 */
public class NewFriendActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = "NewFriendActivity";
    private ListView listview;
    private NewFriendAdapter adapter;
    /**
     * Rows currently shown. initData and queryNewFriedRequestSuccess replace this reference with a
     * fresh list from getNewFriendRequestByToken, while search results go to the adapter without
     * changing it.
     */
    private List<MpNewFriendRequest> data = new ArrayList<>();
    private ImageView imgNoData;
    private SwipeRefreshLayout swipeRefreshLayout;
    //当前用户
    private long userId;
    /**
     * Epoch milliseconds of the newest stored request, set only by getLastSyncTime. While it is 0,
     * the query omits lastSyncTime and asks for every request.
     */
    private long lastSyncTime;
    private PublicSearch publicSearch;
    /**
     * Reassigned from BaseApp.getDao each time the table is read.
     */
    private Dao<MpNewFriendRequest, Integer> dao;
    /**
     * Request whose status view was tapped last. changRequestStatus relies on it when the accept
     * or reject reply arrives.
     */
    private MpNewFriendRequest request;

    /**
     * Any message closes the refresh spinner. queryNewFriedRequest posts one delayed by ten
     * seconds so the spinner stops even when no reply comes.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            closeRefreshing();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_new_friend);
        initUI();
        // initUI runs first because initData hands rows to the adapter that initUI creates.
        initData();
        
        // Opening this screen counts as seeing the new requests: the event tells listeners to
        // clear the new-friend marker, and the saved flag is reset.
        EventBus.getDefault().post(new ContactEvent(Constant.EVENT_BUS_CODE_CLEAR_NEW_FRIEND));
        CommUtil.saveNewFriendState(false);
    }

    /*初始化数据*/
    private void initData() {
        userId = BaseApp.getCurrentUserId();
        try {
            dao = BaseApp.getDao(MpNewFriendRequest.class);
            if (dao != null) {
                data.clear();
                // An empty token loads every local row, newest REQUEST_DATE first.
                data = getNewFriendRequestByToken("");
                // With local rows, only requests after the newest stored date are fetched; with
                // none, passing 0 makes queryNewFriedRequest send userId alone.
                if (data != null && data.size() > 0 && adapter != null) {
                    adapter.refreshData(data);
                    getLastSyncTime();
                    queryNewFriedRequest(lastSyncTime);
                } else {
                    queryNewFriedRequest(0);
                }
            }
        } catch (Exception e) {
            // Any failure while loading leaves the screen on the no-data image with the mask
            // removed.
            e.printStackTrace();
            showNoData();
            hideMask();
        }
    }

    /**
     * 获取最后一条新的朋友请求时间
     */
    private void getLastSyncTime() {
        try {
            dao = BaseApp.getDao(MpNewFriendRequest.class);
            if (dao != null) {
                // Only the newest REQUEST_DATE of requests aimed at the current user is read;
                // limit 0,1 returns at most one row.
                String sql = "select REQUEST_DATE from MP_NEW_FRIEND_REQUEST where TARGET_USER_ID = " + userId + " order by REQUEST_DATE desc limit 0,1";
                GenericRawResults<String[]> rawres = dao.queryRaw(sql);
                List<String[]> res = rawres.getResults();
                if (res != null && res.size() == 1) {
                    String[] re = res.get(0);
                    if (re != null && re.length > 0) {
                        String requestDate = re[0];
                        if (!TextUtils.isEmpty(requestDate)) {
                            // The stored text is parsed with this pattern in the device time zone;
                            // text that does not match throws, and lastSyncTime keeps its old
                            // value.
                            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            Date date = dateFormat.parse(requestDate);
                            lastSyncTime = date.getTime();
                        }
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询新朋友请求
     */
    private void queryNewFriedRequest(long lastSyncTime) {
        // Ten-second fallback for the spinner. The message is not cancelled when a reply arrives,
        // so closeRefreshing may run twice, which only sets the spinner off again.
        handler.sendEmptyMessageDelayed(0, 10 * 1000);
        // A positive time asks for an incremental sync; 0 or less sends only userId.
        if (lastSyncTime > 0) {
            BaseApp.sendRequest(RequestEntryPoint.REQ_CONTACTREQUEST_QUERYNEWFRIEDREQUEST, new Object[]{
                    "userId", userId,
                    "lastSyncTime", lastSyncTime
            });
        } else {
            BaseApp.sendRequest(RequestEntryPoint.REQ_CONTACTREQUEST_QUERYNEWFRIEDREQUEST, new Object[]{
                    "userId", userId
            });
        }

    }

    /**
     * Called by name for REQ_CONTACTREQUEST_QUERYNEWFRIEDREQUEST; reqs holds the server's request
     * objects.
     */
    public void queryNewFriedRequestSuccess(HashMap<String, Object> param) {
        try {
            if (param != null) {
                if (param.containsKey("reqs")) {
                    List<MpNewFriendRequest> requests = (List<MpNewFriendRequest>) param.get("reqs");
                    if (requests != null && requests.size() > 0) {
                        for (MpNewFriendRequest r : requests) {
                            if (r == null) {
                                continue;
                            }
                            // Each non-null request is queued for create-or-update instead of
                            // being written here; null entries are skipped.
                            DBSyncHandler.push(DBHandlerQueue.OP_CREATE_OR_UPDATE, r);
                        }
                    }
                }
            }
            // The list is rebuilt from the local table rather than from reqs, so it holds every
            // stored request in REQUEST_DATE order.
            data = getNewFriendRequestByToken("");
            closeRefreshing();
            if (data != null && data.size() > 0) {
                hideNoData();
                adapter.refreshData(data);
            } else {
                showNoData();
            }
        } catch (Exception e) {
            closeRefreshing();
            e.printStackTrace();
        }
    }

    //判断请求是否已在列表中
    private boolean isExist(MpNewFriendRequest request) {
        if (null != data && data.size() > 0) {
            for (MpNewFriendRequest item : data) {
                if (item.requestId == request.requestId) {
                    return true;
                }
            }
        }
        return false;
    }

    private void showNoData() {
        // Also removes the mask, so paths that end here need no separate hideMask.
        hideMask();
        if (listview != null) {
            listview.setVisibility(View.GONE);
        }
        if (imgNoData != null) {
            imgNoData.setVisibility(View.VISIBLE);
        }
    }

    protected void hideNoData() {
        if (listview != null) {
            listview.setVisibility(View.VISIBLE);
        }
        if (imgNoData != null) {
            imgNoData.setVisibility(View.GONE);
        }
    }

    public void queryNewFriedRequestFail(RequestErrorEvent event) {
        // On error the spinner stops and the current list stays as it is.
        closeRefreshing();
    }

    private void initUI() {
        imgNoData = (ImageView) findViewById(R.id.img_no_data);
        listview = (ListView) findViewById(R.id.list_new_friend);
        // The adapter gets the list as it is before initData runs. setOnClickListener routes
        // status-view taps to onClick.
        adapter = new NewFriendAdapter(this, data);
        adapter.setOnClickListener(this);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(this);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.swipe_color_1, R.color.swipe_color_2, R.color.swipe_color_3,
                R.color.swipe_color_4);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Without a network the pull is cancelled at once. Otherwise the sync uses
                // lastSyncTime, which is still 0 if no stored date was found, giving a full fetch.
                if (!NetworkUtils.checkNet(NewFriendActivity.this)) {
                    swipeRefreshLayout.setRefreshing(false);
                    return;
                }
                queryNewFriedRequest(lastSyncTime);
            }
        });

        // The spinner is started through post, so it runs from the view's message queue after
        // setup, and only when the network is up.
        if (NetworkUtils.checkNet(this)) {
            swipeRefreshLayout.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            swipeRefreshLayout.setRefreshing(true);
                                        }
                                    }
            );
        }


        publicSearch = (PublicSearch) findViewById(R.id.public_search);
        publicSearch.setSearchTip(getString(R.string.name));
        publicSearch.setOnPubicSearchListener(new PublicSearch.OnPubicSearchListener() {

            @Override
            public void onSearch(String inputText) {
                // The keyboard is hidden before the filtered list is shown.
                CommUtil.hideSoftInputFromWindow(NewFriendActivity.this);
                showUIAfterSearch(inputText);
            }

            @Override
            public void onClear() {
                // Clearing the box restores the full local list.
                showUIAfterSearch("");
            }
        });
    }

    protected void showUIAfterSearch(String inputText) {
        // The search text goes straight into a LIKE string literal, so each single quote is
        // doubled first; for example it's becomes it''s and matches names containing it's.
        List<MpNewFriendRequest> dataList = getNewFriendRequestByToken(inputText.replaceAll("'", "''"));
        // An empty match shows the no-data image and leaves the adapter's previous rows behind it.
        if (dataList != null && dataList.size() > 0) {
            hideNoData();
            adapter.refreshData(dataList);
        } else {
            showNoData();
        }
    }

    private void closeRefreshing() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    protected void createCenterTitle() {
        super.createCenterTitle(getString(R.string.new_friend));
    }

    @Override
    protected void registerRequestHandler() {
        // Each entry maps a request id to the name of a public method in this class; the strings
        // must stay equal to those method names.
        requestCompleteListener.put(RequestEntryPoint.REQ_CONTACTREQUEST_QUERYNEWFRIEDREQUEST, "queryNewFriedRequestSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_CONTACTREQUEST_QUERYNEWFRIEDREQUEST, "queryNewFriedRequestFail");
        requestCompleteListener.put(RequestEntryPoint.REQ_CONTACTREQUEST_ACCEPTNEWFRIENDREQUEST, "acceptNewFriendRequestSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_CONTACTREQUEST_ACCEPTNEWFRIENDREQUEST, "acceptNewFriendRequestFail");
        requestCompleteListener.put(RequestEntryPoint.REQ_CONTACTREQUEST_REJECTNEWFRIENDREQUEST, "rejectNewFriendRequestSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_CONTACTREQUEST_REJECTNEWFRIENDREQUEST, "rejectNewFriendRequestFail");
    }

    public void acceptNewFriendRequestSuccess(HashMap<String, Object> param) {
        hideMask();
        // A null or empty reply shows nothing, and the mask is already hidden.
        if (param != null && param.size() > 0) {
            // String.valueOf turns a missing errCode into the text null, so only a code equal to
            // S, ignoring case, counts as success.
            String errCode = String.valueOf(param.get("errCode"));
            if (!TextUtils.isEmpty(errCode) && "S".equalsIgnoreCase(errCode)) {
                Toast.makeText(this, getString(R.string.add_success), Toast.LENGTH_SHORT).show();
                changRequestStatus("A");
                EventBus.getDefault().post(new ContactEvent(Constant.EVENT_BUS_CODE_CONTACT_UPDATE));
                // friendInfo, when present, is copied field by field into the user base-info cache
                // so the new friend's avatar and names are stored there.
                MpUsers mpUsers = (MpUsers) param.get("friendInfo");
                if (mpUsers != null) {
                    MpUserBaseIinfo mpUserBaseIinfo = new MpUserBaseIinfo();
                    mpUserBaseIinfo.avatar = mpUsers.avatar;
                    mpUserBaseIinfo.nickName = mpUsers.nickName;
                    mpUserBaseIinfo.userId = mpUsers.userId;
                    mpUserBaseIinfo.userName = mpUsers.userName;
                    BaseApp.getInstance().getUserInfoManager().updateUserBaseInfo(mpUserBaseIinfo);
                }
            } else {
                // A server message is shown when present; otherwise the generic add-failure text
                // is shown.
                String errMsg = param.get("errMsg") == null ? "" : String.valueOf(param.get("errMsg"));
                if (!TextUtils.isEmpty(errMsg)) {
                    Toast.makeText(this, errMsg, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, getString(R.string.add_fail), Toast.LENGTH_SHORT).show();

                }
            }
        }
    }

    /**
     * Callers pass A after a successful accept or R after a successful reject. The adapter is
     * refreshed with data even when no id matches.
     */
    private void changRequestStatus(String status) {

        // The tagged row saved by onClick decides which request changes. With no click since the
        // activity started, nothing is updated. The in-memory row and the tag object are both set,
        // and only the status column of that request is written to the database.
        if (null != data && data.size() > 0 && null != request) {

            for (MpNewFriendRequest item : data) {
                if (item.requestId == request.requestId) {
                    item.requestStatus = status;
                    break;
                }
            }

            if (null != adapter) {
                adapter.refreshData(data);
            }
            if (null != dao) {
                try {
                    request.requestStatus = status;
                    // The id is passed as a string bind argument for the placeholder, so no
                    // quoting is spliced into the statement.
                    dao.updateRaw("update MP_NEW_FRIEND_REQUEST set REQUEST_STATUS = ? where REQUEST_ID = ?",
                            status, String.valueOf(request.requestId));
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    public void acceptNewFriendRequestFail(RequestErrorEvent event) {
        hideMask();
    }

    private void acceptNewFriendRequest(long requestId, long userId) {
        // The mask stays up until the accept reply or error callback hides it.
        showMask();
        BaseApp.sendRequest(RequestEntryPoint.REQ_CONTACTREQUEST_ACCEPTNEWFRIENDREQUEST, new Object[]{
                "requestId", requestId,
                "userId", userId
        });
    }

    private void rejectNewFriendRequest(long requestId, long userId) {
        // Unlike accept, no mask is shown here, though both reject callbacks still call hideMask.
        BaseApp.sendRequest(RequestEntryPoint.REQ_CONTACTREQUEST_REJECTNEWFRIENDREQUEST, new Object[]{
                "requestId", requestId,
                "userId", userId
        });
    }

    public void rejectNewFriendRequestSuccess(HashMap<String, Object> param) {
        hideMask();
        if (param != null && param.size() > 0) {
            String errCode = String.valueOf(param.get("errCode"));
            if (!TextUtils.isEmpty(errCode) && "S".equalsIgnoreCase(errCode)) {
                Toast.makeText(this, getString(R.string.reject_success), Toast.LENGTH_SHORT).show();
                // R marks the tapped request as rejected.
                changRequestStatus("R");
            } else {
                String errMsg = param.get("errMsg") == null ? "" : String.valueOf(param.get("errMsg"));
                if (!TextUtils.isEmpty(errMsg)) {
                    Toast.makeText(this, errMsg, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, getString(R.string.reject_fail), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    public void rejectNewFriendRequestFail(RequestErrorEvent event) {
        hideMask();
    }

    @Override
    public void onClick(View v) {
        // Only taps on the status view act, and the row object is read from that view's tag.
        if (v.getId() == R.id.text_status) {
            // Storing it in the field lets changRequestStatus find it after the reply. A missing
            // tag or an id of 0 or less opens no dialog.
            request = (MpNewFriendRequest) v.getTag();
            if (request != null && request.requestId > 0) {
                // The current user's id is passed on and sent as the userId parameter of accept or
                // reject.
                showNewFriendRequestDialog(request.requestUserName, request.requestId, userId);
            }
        }
    }

    /**
     * Agree sends accept and refuse sends reject; dismissing by back or an outside tap sends
     * neither and leaves the status unchanged.
     */
    private void showNewFriendRequestDialog(String name, final long requestId, final long friendId) {
        AlertDialog.Builder build = new AlertDialog.Builder(this);
        build.setMessage(
                getString(R.string.request_add_friend, TextUtils.isEmpty(name) ? "" : name));
        build.setPositiveButton(R.string.agree, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                acceptNewFriendRequest(requestId, friendId);
            }
        });
        build.setNegativeButton(R.string.refuse, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                rejectNewFriendRequest(requestId, friendId);
            }
        });
        AlertDialog dialog = build.create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MpNewFriendRequest request = (MpNewFriendRequest) parent.getItemAtPosition(position);
        // Rows whose requester id column was empty keep id 0 and open nothing.
        if (request != null && request.requestUserId > 0) {
            BaseApp.getInstance().toUserDetailActivity(this, "targetUserId", request.requestUserId, "name",
                    request.requestUserName, "avatar", request.requestUserAvatar);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_friend, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.add_friend) {
            toActivity(AddNewFriendActivity.class, 0);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 按名称查询本地的新朋友请求，名称为空时查询全部
     */
    private List<MpNewFriendRequest> getNewFriendRequestByToken(String token) {

        List<MpNewFriendRequest> list = new ArrayList<>();
        try {

            dao = BaseApp.getDao(MpNewFriendRequest.class);
            String sql = "";
            if (!TextUtils.isEmpty(token)) {
                // token must already have its single quotes doubled, since it is spliced into the
                // quoted pattern.
                sql = "select a.REQUEST_ID,a.REQUEST_STATUS,a.REQUEST_USER_AVATAR,a." +
                        "REQUEST_USER_NAME,a.REQUEST_REMARK,a.REQUEST_USER_ID from MP_NEW_FRIEND_REQUEST a where a.REQUEST_USER_NAME like '%" + token + "%' order by REQUEST_DATE desc";
            } else {
                sql = "select a.REQUEST_ID,a.REQUEST_STATUS,a.REQUEST_USER_AVATAR,a." +
                        "REQUEST_USER_NAME,a.REQUEST_REMARK,a.REQUEST_USER_ID from MP_NEW_FRIEND_REQUEST a order by REQUEST_DATE desc";
            }
            GenericRawResults<String[]> genericRawResults = dao.queryRaw(sql);
            List<String[]> userList = genericRawResults.getResults();

            if (userList != null && userList.size() > 0) {
                // Columns arrive in select order: id, status, avatar, name, remark, requester id.
                // Empty id texts leave those fields at 0.
                for (String[] requests : userList) {
                    MpNewFriendRequest request = new MpNewFriendRequest();
                    if (!TextUtils.isEmpty(requests[0])) {
                        request.requestId = Long.parseLong(requests[0]);
                    }
                    request.requestStatus = requests[1];
                    request.requestUserAvatar = requests[2];
                    request.requestUserName = requests[3];
                    request.requestRemark = requests[4];
                    if (!TextUtils.isEmpty(requests[5])) {
                        request.requestUserId = Long.parseLong(requests[5]);
                    }
                    list.add(request);
                }
            }

        } catch (SQLException e) {
            // Results are read in one call before the loop, so a query failure returns an empty
            // list.
            e.printStackTrace();
            return list;
        }

        return list;
    }

    @Override
    public boolean handlePushMsg(List<MpMsgHis> msgList) {
        // Returns false for every push message list without reading it.
        return false;
    }
}
