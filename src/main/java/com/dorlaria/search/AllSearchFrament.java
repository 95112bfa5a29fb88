/*
 * Runs one keyword search over personal contacts and organisation departments and employees, and
 * shows the merged results in a single RecyclerView of AllSearchData rows told apart by tag (0 and
 * 2 are bare rows with only a tag, 1 is a contact, 4 a department, 3 an employee). A search starts
 * from showFilterDataKeyBoard or pull-to-refresh and first queries contacts through
 * ContactRequestUtil.searchFriends. The callback of that query starts the department/employee
 * token search, and that search's success callback sends a tree request whose reply returns by
 * name through registerRequestHandler. Scrolling to the last row moves the begin offsets of the
 * three Page objects forward and runs the same chain again with isUpPlush set, so rows are
 * appended instead of replaced. All callbacks share searchDatas, the pages and the
 * isUpPlush/isDownPlush flags.
 */
package com.dorlaria.search;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.j256.ormlite.dao.Dao;
import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.Page;
import com.dorlaria.beans.gen.MpContactsV;
import com.dorlaria.beans.gen.MpDepartments;
import com.dorlaria.beans.gen.MpEmployeeUserV;
import com.dorlaria.beans.gen.MpOrgs;
import com.dorlaria.contact.fragment.BaseFragment;
import com.dorlaria.contact.utils.CharacterParser;
import com.dorlaria.contact.utils.ContactRequestUtil;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.request.gen.RequestEntryPoint;
import com.dorlaria.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * refreshData and refreshOrgData are empty here and called only as hooks, so subclasses can react
 * to new results through them.
 */
public class AllSearchFrament extends BaseFragment {
    /**
     * Read once from BaseApp in initValues and sent with every contacts search.
     */
    protected long userId;

    protected RecyclerView mRecyclerView;
    protected Dao<MpContactsV, Integer> contactDao;
    protected List<MpContactsV> contacts = new ArrayList<>();

    /**
     * Paging for the contacts search; it is replaced by the Page returned from each callback,
     * including the employee page and the tree response, so the next scroll advance starts from
     * whichever of those arrived last.
     */
    protected Page page = new Page();
    protected Page deptPage = new Page();
    protected Page employPage = new Page();
    /**
     * Raw department and employee objects gathered beside the rows; it is emptied only while clear
     * is true, otherwise it keeps growing across searches.
     */
    protected List<Object> data = new ArrayList<>();

    /**
     * Stays 0 unless queryUserOrgs finds exactly one ORG-type organisation for the user.
     */
    protected long orgId = 0l;
    protected List<MpOrgs> orgs = new ArrayList<>();
    protected boolean clear;
    protected CharacterParser characterParser;
    protected AllSearchAdapter searchAdapter;
    /**
     * The one list behind the adapter; every adapter built here wraps this same instance, so
     * clearing or adding to it changes what the list shows.
     */
    private List<AllSearchData> searchDatas;
    protected String content;
    protected SwipeRefreshLayout swipeRefreshLayout;

    protected Handler refreshHandler = null;
    /**
     * Milliseconds before refreshRunnable stops a pull-to-refresh indicator, here 5000 ms, which
     * is 5 seconds.
     */
    protected long autoRefreshFinish = 5000L;
    private boolean isDownPlush = false;
    /**
     * True while a scroll-to-end load runs: showFilterData then keeps the existing rows and goes
     * to searchPull instead of search, and no new tag 2 row is added; a successful tree response
     * sets it back to false.
     */
    private boolean isUpPlush = false;

    // Stops the refresh indicator if it is still spinning after the timeout
    protected Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_all_search, container, false);
        initView(view);
        return view;
    }


    /**
     * Order matters: the layout manager is set before initValues attaches the adapter, and the
     * scroll listener set up last reads searchAdapter, which must already exist.
     */
    protected void initView(View view) {
        mRecyclerView = view.findViewById(R.id.rv);
        swipeRefreshLayout = view.findViewById(R.id.refresh_layout);
        headerToolbar = view.findViewById(R.id.toolbar_actionbar);
        mRecyclerView.setHasFixedSize(true);

        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(manager);
        manager.setOrientation(LinearLayoutManager.VERTICAL);

        initValues();
        setSwipeRefreshLayout();
    }

    private void setSwipeRefreshLayout() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Pull-to-refresh runs the current term again; no shown callback stops the
                    // indicator, so the delayed runnable below is what ends it.
                    showFilterData(content);
                    if (refreshHandler == null) {
                        refreshHandler = new Handler();
                    }
                    refreshHandler.postDelayed(refreshRunnable, autoRefreshFinish);
                }
            });
        }

        // Handler() binds to the looper of the calling thread, here the main thread during
        // onCreateView, so refreshRunnable runs on the UI thread.
        refreshHandler = new Handler();
        loadMore();
    }

    private void loadMore() {
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            // Updated on every scroll so that the idle check below compares against the latest
            // last visible position.
            int lastVisibleItem;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads more only when scrolling stops with the final item visible; for example
                // with 20 items and lastVisibleItem 19, 19 + 1 == 20 triggers it.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == searchAdapter.getItemCount()) {
                    if (page != null) {
                        searchAdapter.changeMoreStatus(AllSearchAdapter.LOADING_MORE);
                        isDownPlush = false;
                        isUpPlush = true;
                        // Each page moves forward by its own length, for example begin 0 and
                        // length 20 become begin 20; page may be null after a tree response that
                        // had no "page" entry, and the check above then turns off loading more.
                        page.setBegin(page.getBegin() + page.getLength());

                        deptPage.setBegin(deptPage.getBegin() + deptPage.getLength());
                        employPage.setBegin(employPage.getBegin() + employPage.getLength());
                        showFilterData(content);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
            }
        });
    }


    /**
     * queryUserOrgs is asynchronous, so orgId can still be the value from BaseApp when the first
     * search runs.
     */
    private void initValues() {
        userId = BaseApp.getCurrentUserId();
        orgId = BaseApp.getInstance().getCurrentUserOrgId();
        characterParser = new CharacterParser();

        searchDatas = new ArrayList<>();
        searchAdapter = new AllSearchAdapter(getContext(), searchDatas);
        mRecyclerView.setAdapter(searchAdapter);

        queryUserOrgs();
    }

    /**
     * Starts a new search for a typed term: the pages go back to fresh objects, the rows are
     * cleared, down mode is set, and a new adapter is attached over the same list so its load
     * status starts over.
     */
    public void showFilterDataKeyBoard(String content) {
        this.content = content;
        initPage();
        searchDatas.clear();
        contacts.clear();
        isUpPlush = false;
        isDownPlush = true;
        searchAdapter = null;
        searchAdapter = new AllSearchAdapter(getContext(), searchDatas);
        mRecyclerView.setAdapter(searchAdapter);
        showFilterData(content);
    }

    private void initPage() {
        page = new Page();
        deptPage = new Page();
        employPage = new Page();
    }

    public void showFilterData(String content) {
        this.content = content;
        showMask();
        try {
            // A fresh search empties the rows and gives the empty list to the adapter before the
            // request; an appending search keeps what is shown.
            if (!isUpPlush) {
                searchDatas.clear();
                contacts.clear();
                if (searchAdapter != null) {
                    searchAdapter.setAllSearchData(searchDatas);
                }
            }
            ContactRequestUtil.searchFriends(getContext(), userId, content, page, new ContactRequestUtil.OnSeachFriendListener() {
                @Override
                public void onSuccess(List<MpContactsV> datas, Page pages) {
                    // The server's Page replaces the local one, so the next scroll advance uses
                    // the begin and length the server returned.
                    page = pages;

                    // The tag 0 row goes in only when contacts came back; for example two contacts
                    // give the rows tag 0, 1, 1.
                    if (datas != null && datas.size() > 0) {
                        AllSearchData searchData0 = new AllSearchData();
                        searchData0.tag = 0;
                        searchDatas.add(searchData0);
                        for (MpContactsV v : datas) {
                            AllSearchData searchData = new AllSearchData();
                            searchData.contactAvatar = v.contactAvatar;
                            searchData.contactName = v.contactName;
                            searchData.tag = 1;
                            searchData.contactSourceId = v.contactSourceId;
                            searchDatas.add(searchData);
                        }
                    }
                    // The department/employee search starts only after the contacts search
                    // returns, which keeps contacts first in the list. If the contacts search
                    // fails, that search is started from onFail.
                    if (!isUpPlush) {
                        search(content);
                    } else {
                        searchPull(content);
                    }
                    // Set once the next search has been started, not when it finishes.
                    searchAdapter.changeMoreStatus(AllSearchAdapter.NO_LOAD_MORE);

                }

                @Override
                public void onFail(String error) {
                    // The organisation search still runs when the contacts search fails, so
                    // department and employee results can appear without contacts.
                    if (!isUpPlush) {
                        search(content);
                    } else {
                        searchPull(content);
                    }
                }
            });
        } catch (Exception e) {
            hideMask();
            e.printStackTrace();
        }
        hideMask();
    }

    @Override
    protected void registerRequestHandler() {
        requestCompleteListener.put(RequestEntryPoint.REQ_CONTACTREQUEST_QUERYDEPTANDEMPLOYEETREE, "queryDeptAndEmployeeTreeSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_CONTACTREQUEST_QUERYDEPTANDEMPLOYEETREE, "queryDeptAndEmployeeTreeFail");
        requestCompleteListener.put(RequestEntryPoint.REQ_CONTACTREQUEST_QUERYUSERORGS, "queryUserOrgsSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_CONTACTREQUEST_QUERYUSERORGS, "queryUserOrgsFail");
        requestCompleteListener.put(RequestEntryPoint.REQ_CONTACTREQUEST_SEACHDEPTANDEMPLOYEEBYTOKEN, "seachDeptAndEmployeeByTokenSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_CONTACTREQUEST_SEACHDEPTANDEMPLOYEEBYTOKEN, "seachDeptAndEmployeeByTokenFail");
    }


    /**
     * Uses the offsets as they stand, which the scroll listener has already moved forward before
     * this is reached.
     */
    public void searchPull(String content) {
        seachDeptAndEmployeeByToken(content, true);
    }

    /**
     * A fresh organisation search always starts from offset 0 for both departments and employees;
     * pages that are null are replaced first.
     */
    public void search(String content) {
        if (employPage == null) {
            employPage = new Page();
        }
        if (deptPage == null) {
            deptPage = new Page();
        }
        employPage.setBegin(0);
        deptPage.setBegin(0);
        seachDeptAndEmployeeByToken(content, true);
    }

    protected void seachDeptAndEmployeeByToken(String content, Boolean flag) {
        // Both callers pass true, so the mask is always shown here.
        if (flag) {
            showMask();
        }
        // The tag 2 row goes in before any results arrive, so it appears even when the
        // organisation search comes back empty.
        if (!isUpPlush) {
            AllSearchData searchData2 = new AllSearchData();
            searchData2.tag = 2;
            searchDatas.add(searchData2);
        }
        ContactRequestUtil.seachDeptAndEmployeeByToken(getActivity(), BaseApp.getCurrentUserId(), orgId, content,
                employPage, deptPage, "seachDeptAndEmployeeByToken", new ContactRequestUtil.OnSeachDeptAndEmpListener() {
                    @Override
                    public void onSuccess(List<MpDepartments> depts, List<MpEmployeeUserV> employeelist, Page epage, Page dpage) {
                        // A null page from the server keeps the current one instead of losing the
                        // offset.
                        if (epage != null) {
                            employPage = epage;
                        }
                        if (dpage != null) {
                            deptPage = dpage;
                        }
                        hideMask();
                        if (clear) {
                            data.clear();
                        }
                        if (depts != null && depts.size() > 0) {
                            // Departments go to the front of data but are appended to searchDatas,
                            // so in the list departments (tag 4) come before employees (tag 3)
                            // within each response.
                            data.addAll(0, depts);
                            for (MpDepartments departments : depts) {
                                AllSearchData searchData = new AllSearchData();
                                searchData.contactAvatar = "";
                                searchData.contactName = departments.deptName;
                                // sourceId is a string; a value that is not numeric throws
                                // NumberFormatException inside this callback and stops the rows
                                // that follow it.
                                searchData.contactSourceId = Long.parseLong(departments.sourceId);
                                searchData.tag = 4;
                                searchDatas.add(searchData);
                            }
                        }
                        if (employeelist != null && employeelist.size() > 0) {
                            data.addAll(employeelist);
                            for (MpEmployeeUserV v : employeelist) {
                                AllSearchData searchData = new AllSearchData();
                                searchData.contactAvatar = v.avatar;
                                searchData.contactName = v.nickName;
                                searchData.userId = v.userId;
                                searchData.orgId = v.orgId;
                                searchData.tag = 3;
                                searchData.contactSourceId = v.employeeId;
                                searchDatas.add(searchData);
                            }
                        }
                        if (epage != null) {
                            page = epage;
                        }
                        // The parameters shadow the fields: orgId 0 and deptId 0 pick the
                        // root-level request without parentDept, sent with the current page, and
                        // its reply comes to queryDeptAndEmployeeTreeSuccess.
                        queryDeptAndEmployeeTree(0, 0, true);
                        refreshData();
                        searchAdapter.changeMoreStatus(AllSearchAdapter.NO_LOAD_MORE);
                    }

                    @Override
                    public void onFail(String error) {
                        hideMask();
                    }
                });
    }


    protected void queryDeptAndEmployeeTree(long orgId, long deptId, boolean flag) {
        if (NetworkUtils.checkNetAndTip(getActivity(), "")) {
            if (flag) {
                showMask();
            }
            // A positive deptId asks for that department's children; the parent object carries
            // only deptId.
            if (deptId > 0) {
                MpDepartments parentDept = new MpDepartments();
                parentDept.deptId = deptId;
                BaseApp.sendRequest(this, RequestEntryPoint.REQ_CONTACTREQUEST_QUERYDEPTANDEMPLOYEETREE, new Object[]{"userId", BaseApp.getCurrentUserId(), "orgId", orgId,
                        "parentDept", parentDept, "page", page});
            } else
                BaseApp.sendRequest(this, RequestEntryPoint.REQ_CONTACTREQUEST_QUERYDEPTANDEMPLOYEETREE, new Object[]{"userId", BaseApp.getCurrentUserId(), "orgId", orgId, "page", page});
        }
    }

    /**
     * Appends tree departments and employees as rows; unlike the token search, department rows
     * here get no contactSourceId.
     */
    public void queryDeptAndEmployeeTreeSuccess(HashMap<String, Object> response) {
        hideMask();
        if (data == null) {
            data = new ArrayList<>();
        } else if (clear) {
            data.clear();
        }

        if (response != null) {
            // The casts are unchecked; an entry of another type fails only when the loop reads its
            // elements.
            List<MpDepartments> depts = (List<MpDepartments>) response.get("depts");
            if (depts != null && depts.size() > 0) {
                data.addAll(depts);
                for (MpDepartments departments : depts) {
                    AllSearchData searchData = new AllSearchData();
                    searchData.contactAvatar = "";
                    searchData.contactName = departments.deptName;
                    // Tree results are appended as org rows (4 department, 3 member), as the token search's.
                    searchData.tag = 4;
                    searchDatas.add(searchData);
                }
            }
            List<MpEmployeeUserV> employeelist = (List<MpEmployeeUserV>) response.get("employees");
            if (employeelist != null && employeelist.size() > 0) {
                data.addAll(employeelist);
                for (MpEmployeeUserV v : employeelist) {
                    AllSearchData searchData = new AllSearchData();
                    searchData.contactAvatar = v.avatar;
                    searchData.contactName = v.nickName;
                    searchData.userId = v.userId;
                    searchData.orgId = v.orgId;
                    searchData.tag = 3;
                    searchDatas.add(searchData);

                }
            }
            // Replaced even when the response has no "page" entry, which leaves page null and
            // turns off the load-more path until a new search.
            page = (Page) response.get("page");
            if (isUpPlush) {
                // The toast appears only when this reply ends a scroll-to-end load.
                Toast.makeText(getContext(), "加载完毕！", Toast.LENGTH_SHORT).show();
            }
            if (searchAdapter != null) {
                searchAdapter.changeMoreStatus(AllSearchAdapter.NO_LOAD_MORE);
            }
            // Goes back to down mode, so the next showFilterData clears the rows instead of
            // appending.
            isUpPlush = false;
            isDownPlush = true;
        }

    }

    public void queryDeptAndEmployeeTreeFail(RequestErrorEvent event) {
        hideMask();
    }

    protected void queryUserOrgs() {
        if (NetworkUtils.checkNetAndTip(getActivity(), "")) {
            BaseApp.sendRequest(this, RequestEntryPoint.REQ_CONTACTREQUEST_QUERYUSERORGS, new Object[]{"userId", BaseApp.getCurrentUserId()});
        }
    }

    public void queryUserOrgsSuccess(HashMap<String, Object> response) {
        // A response without an "orgs" key leaves orgs and orgId unchanged.
        if (response != null && response.containsKey("orgs"))
            dealOrgs((List<MpOrgs>) response.get("orgs"), false);
    }

    /**
     * Keeps only organisations whose orgType equals "ORG", ignoring case; with exactly one, its id
     * and title are used; with several, orgId stays as it was; with none, a toast is shown.
     */
    protected void dealOrgs(List<MpOrgs> list, boolean isFromCache) {
        orgs.clear();
        if (list != null && list.size() > 0) {
            for (MpOrgs mpOrgs : list) {
                if ("ORG".equalsIgnoreCase(mpOrgs.orgType)) {
                    orgs.add(mpOrgs);
                }
            }
        }
        if (orgs != null && orgs.size() > 0) {
            if (orgs.size() == 1) {
                MpOrgs org = orgs.get(0);
                if (org != null) {
                    orgId = org.orgId;
                    String orgName = org.orgName;
                    if (!TextUtils.isEmpty(orgName)) {
                        createCenterTitle(orgName);
                    }
                }
            }
        } else {
            Toast.makeText(getActivity(), R.string.get_org_no_data, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Empty here; called after each successful token search has added its rows.
     */
    protected void refreshData() {

    }

    /**
     * Empty here and not called in this class; it is for subclasses.
     */
    protected void refreshOrgData(List<Object> data) {

    }
}
