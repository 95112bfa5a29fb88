/*
 * Shows an organisation's departments and employees as a browsable tree, with a breadcrumb of tabs
 * and a keyword search. The tab list `tablist` is the navigation stack. Each entry is an `MpOrgs`,
 * an `MpDepartments` or a search String, and refresh, load-more, tab clicks and the back key all
 * reload whatever entry is on top. Tree queries go out through `BaseApp.sendRequest` and come back
 * to the result methods named in `registerRequestHandler`. Searches go through
 * `ContactRequestUtil` with a callback and a cancel tag. Every result lands in the shared `data`
 * list that backs the adapter, and the `clear` flag plus the two paging windows decide whether a
 * response replaces the list or extends it.
 */
package com.dorlaria.contact.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.Page;
import com.dorlaria.beans.gen.MpDepartments;
import com.dorlaria.beans.gen.MpEmployeeUserV;
import com.dorlaria.beans.gen.MpMsgHis;
import com.dorlaria.beans.gen.MpOrgs;
import com.dorlaria.contact.adapter.ScanTreeAdapter;
import com.dorlaria.contact.utils.CommUtil;
import com.dorlaria.contact.utils.ContactRequestUtil;
import com.dorlaria.contact.widget.PublicSearch;
import com.dorlaria.contact.widget.RefreshLayout;
import com.dorlaria.contact.widget.ScanTreeView;
import com.dorlaria.db.DAOUtils;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.request.gen.RequestEntryPoint;
import com.dorlaria.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 组织结构
 */
public class OrgActivity extends BaseActivity implements ScanTreeView.ScanTreeListener<Object>, AdapterView.OnItemClickListener {

    protected static final String TAG = "OrgActivity";

    /**
     * Drop-down of organisations, filled and shown only when the user belongs to more than one
     * organisation of type ORG.
     */
    protected Spinner spinner;

    /**
     * Search box whose `onSearch` callback starts a keyword search in the current organisation.
     */
    protected PublicSearch publicSearch;

    protected ImageView imgNoData;

    protected ScanTreeView scanTreeView;

    protected ScanTreeAdapter adapter;

    /**
     * Organisation that every tree query and search is sent for. It is set from the intent, the
     * single or selected organisation, the choose-org dialog or a clicked `MpOrgs` row. It stays 0
     * until one is known, and `onSearch` refuses to search while it is not positive.
     */
    protected long orgId;

    /**
     * Read by every success handler: true makes the response replace `data`, false makes it
     * append. Only load-more sets it to false; every reset path sets it back to true.
     */
    protected boolean clear;

    /**
     * Employee paging window (length 10). Each tree or search success overwrites it with the page
     * from the response, which may be null, so every entry point re-creates it before use.
     */
    protected Page page;
    /**
     * Department paging window (length 200). It is passed with searches and only moved locally,
     * never replaced from a response.
     */
    protected Page deptPage;

    /** 组织 **/
    protected List<MpOrgs> orgs = new ArrayList<MpOrgs>();

    /** 顶部列表 **/
    protected List<Object> tablist = new ArrayList<Object>();

    /**
     * Rows shown in the tree: departments and employees from the latest responses. The adapter
     * receives this same list at construction.
     */
    protected List<Object> data = new ArrayList<Object>();

    /**
     * Department passed in by the intent. When set it is the root tab, and `deleteBtn` restores it
     * instead of going to the organisation root.
     */
    protected MpDepartments dep;

    /**
     * Both windows exist before `initData` sets their begin, length and count flag.
     */
    public OrgActivity() {
        page = new Page();
        deptPage = new Page();
    }

    @Override
    protected void onCreate(Bundle sis) {
        super.onCreate(sis);
        // Order matters: the layout must be set before `initUI` looks up views, and `initData`
        // uses `scanTreeView`, which `initUI` assigns.
        setContentView();
        initUI();
        initData();
    }

    protected void setContentView() {
        setContentView(R.layout.activity_contact_org);
    }

    protected void initUI() {

        spinner = findViewById(R.id.spinner);

        publicSearch = findViewById(R.id.public_search);
        publicSearch.setOnPubicSearchListener(new PublicSearch.OnPubicSearchListener() {
            @Override
            public void onSearch(String value) {
                // Cancels any search still pending under this tag so its late result cannot land
                // in the list being rebuilt.
                cancleRequestByTag("seachDeptAndEmployeeByToken");
                clear = true;
                if (page == null) {
                    page = new Page();
                }
                if (deptPage == null) {
                    deptPage = new Page();
                }
                page.setBegin(0);
                deptPage.setBegin(0);
                CommUtil.hideSoftInputFromWindow(OrgActivity.this);
                // An empty value sends nothing; only the offsets and the clear flag have been
                // reset.
                if (!TextUtils.isEmpty(value)) {
                    if (orgId > 0) {
                        search(value);
                    } else {
                        toast(getString(R.string.get_org_no_data));
                    }
                }
            }

            @Override
            public void onClear() {

            }
        });

        imgNoData = findViewById(R.id.img_no_data);

        scanTreeView = findViewById(R.id.view_scan_tree);
        scanTreeView.setScanTreeListener(this);
        scanTreeView.setOnItemClickListener(this);
        scanTreeView.hidePanel();

        initScanTreeAdapter();
        scanTreeView.setAdapter(adapter);

        scanTreeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads the top tab from offset 0 and replaces the list. An
                // `MpOrgs` tab is queried with its own `orgId`.
                cancleRequestByTag("seachDeptAndEmployeeByToken");
                // When offline, the indicator is stopped and nothing else changes, so neither
                // `clear` nor the offsets move.
                if (!NetworkUtils.checkNetAndTip(OrgActivity.this, "")) {
                    scanTreeView.onRefreshComplete();
                    return;
                }
                clear = true;
                if (page == null) {
                    page = new Page();
                }
                if (deptPage == null) {
                    deptPage = new Page();
                }
                page.setBegin(0);
                deptPage.setBegin(0);
                if (tablist != null && tablist.size() > 0) {
                    Object object = tablist.get(tablist.size() - 1);
                    if (object != null) {
                        if (object instanceof MpOrgs) {
                            MpOrgs o = (MpOrgs) object;
                            queryDeptAndEmployeeTree(o.orgId, 0, false);
                        } else if (object instanceof MpDepartments) {
                            MpDepartments o = (MpDepartments) object;
                            if (o != null) {
                                if (o.deptId > 0) {
                                    queryDeptAndEmployeeTree(orgId, o.deptId, false);
                                } else {
                                    seachDeptAndEmployeeByToken(o.deptName, false);
                                }
                            }
                        } else if (object instanceof String) {
                            seachDeptAndEmployeeByToken(String.valueOf(object), false);
                        }
                    }
                } else {
                    // With no tabs yet, the root of the current organisation is reloaded.
                    queryDeptAndEmployeeTree(orgId, 0, false);
                }
            }
        });

        scanTreeView.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                cancleRequestByTag("seachDeptAndEmployeeByToken");
                if (!NetworkUtils.checkNetAndTip(OrgActivity.this, "")) {
                    scanTreeView.onLoadComplete();
                    return;
                }
                // Load-more appends: the next response is added to `data` instead of replacing it.
                clear = false;
                if (page == null) {
                    page = new Page();
                }
                if (deptPage == null) {
                    deptPage = new Page();
                }
                // Worked example: after `initData` both begins are 0. The first load-more sets
                // `page` to 10 and `deptPage` to 200, and a second sets them to 20 and 400, so
                // each step matches the window length.
                int begin = page.getBegin();
                page.setBegin(begin + 10);
                int dbegin = deptPage.getBegin();
                deptPage.setBegin(dbegin + 200);
                if (tablist != null && tablist.size() > 0) {
                    Object object = tablist.get(tablist.size() - 1);
                    if (object != null) {
                        if (object instanceof MpOrgs) {
                            // Here an `MpOrgs` tab is queried with the `orgId` field, not the
                            // tab's own `orgId`.
                            queryDeptAndEmployeeTree(orgId, 0, false);
                        } else if (object instanceof MpDepartments) {
                            MpDepartments o = (MpDepartments) object;
                            if (o != null) {
                                if (o.deptId > 0) {
                                    queryDeptAndEmployeeTree(orgId, o.deptId, false);
                                } else {
                                    seachDeptAndEmployeeByToken(o.deptName, false);
                                }
                            }
                        } else if (object instanceof String) {
                            seachDeptAndEmployeeByToken(String.valueOf(object), false);
                        }
                    }
                } else {
                    queryDeptAndEmployeeTree(orgId, 0, false);
                }
            }
        });
        // Starts the refresh indicator for the first load issued by `initData`.
        showLoading();
    }

    protected void initScanTreeAdapter() {
        // The adapter shares `data`, so edits to the list followed by `refreshData` reach the
        // screen.
        adapter = new ScanTreeAdapter(this, data);
    }

    protected void showLoading() {
        if (NetworkUtils.checkNet(this)) {
            // 如果当前有网络，在界面加载时显示正在刷新
            scanTreeView.getRefreshLayout().post(new Runnable() {
                @Override
                public void run() {
                    scanTreeView.getRefreshLayout().setRefreshing(true);
                }
            });
        }
    }

    protected void initData() {

        if (page == null) {
            page = new Page();
        }
        if (deptPage == null) {
            deptPage = new Page();
        }

        // Count is turned off for both windows. Employees come 10 at a time and departments 200 at
        // a time, matching the steps load-more adds.
        page.setBegin(0);
        page.setLength(10);
        page.setCount(false);

        deptPage.setBegin(0);
        deptPage.setLength(200);
        deptPage.setCount(false);

        // Opened for a given department: the org title comes from the local database record for
        // `orgId`, and the department becomes the first tab.
        if (getIntent() != null && getIntent().hasExtra("dep")) {
            dep = (MpDepartments) getIntent().getSerializableExtra("dep");
            orgId = getIntent().getLongExtra("orgId", 0);
            if (dep != null) {
                // If no local organisation record exists or its name is empty, the generic
                // structure title is used.
                MpOrgs mpOrgs = DAOUtils.getEntity(MpOrgs.class, orgId);
                findViewById(R.id.toolbae_center_container).setVisibility(View.VISIBLE);
                if (mpOrgs != null && !TextUtils.isEmpty(mpOrgs.orgName)) {
                    createCenterTitle(mpOrgs.orgName);
                } else {
                    createCenterTitle(getString(R.string.organizational_structure));
                }
                tablist.add(dep);
                scanTreeView.initTabColumn();
                queryDeptAndEmployeeTree(orgId, dep.deptId, false);
            }
        } else {
            // Without a department extra, the user's organisations are fetched;
            // `queryUserOrgsSuccess` then picks the organisation and loads it.
            queryUserOrgs();
        }

    }

    @Override protected void createCenterTitle() {
        // The default centre title is the organisation-structure string.
        super.createCenterTitle(getString(R.string.organizational_structure));
    }

    /**
     * 选择组织弹框
     */
    protected void showChooseOrgDialog(String[] o, String value) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(getString(R.string.choose_org));
        dialog.setItems(o, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Item index i is used directly on `orgs`, so the dialog items in `o` must be in
                // the same order as `orgs`.
                MpOrgs mpOrgs = orgs.get(i);
                if (mpOrgs != null) {
                    orgId = mpOrgs.orgId;
                    MpDepartments mpDepartments = new MpDepartments();
                    mpDepartments.deptName = value;
                    // The search text is pushed as a String tab, so refresh, back and tab clicks
                    // rerun this search.
                    tablist.add(value);
                    scanTreeView.initTabColumn();
                    seachDeptAndEmployeeByToken(value, true);
                }

            }
        });
        AlertDialog alertDialog = dialog.create();
        alertDialog.setCancelable(true);
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.show();
    }



    /**
     * 查询组织下的部门和用户
     */
    protected void queryDeptAndEmployeeTree(long orgId, long deptId, boolean mask) {
        // When offline nothing is sent: no mask is shown and neither result method is called.
        if (NetworkUtils.checkNetAndTip(this, "")) {
            if (mask) {
                showMask();
            }
            // A positive `deptId` asks for that department's children, sent as an `MpDepartments`
            // holding only the id. Otherwise the organisation's top level is requested.
            if (deptId > 0) {
                MpDepartments mpDepartments = new MpDepartments();
                mpDepartments.deptId = deptId;
                BaseApp.sendRequest(RequestEntryPoint.REQ_CONTACTREQUEST_QUERYDEPTANDEMPLOYEETREE, new Object[] {
                        "userId", BaseApp.getCurrentUserId(), "orgId", orgId,
                        "parentDept", mpDepartments, "page", page
                });
            } else {
                BaseApp.sendRequest(RequestEntryPoint.REQ_CONTACTREQUEST_QUERYDEPTANDEMPLOYEETREE, new Object[] {
                        "userId", BaseApp.getCurrentUserId(), "orgId", orgId, "page", page
                });
            }
        }
    }

    /**
     * Receives the tree result. Within one response, departments are added before employees, and
     * `clear` decides whether earlier rows stay.
     */
    public void queryDeptAndEmployeeTreeSuccess(HashMap<String, Object> map) {
        hideMask();
        scanTreeViewComplete();
        if (data == null) {
            data = new ArrayList<Object>();
        } else {
            if (clear) {
                data.clear();
            }
        }
        if (map != null) {
            List<MpDepartments> list = (List<MpDepartments>) map.get("depts");
            if (list != null && list.size() > 0) {
                data.addAll(list);
            }
            List<MpEmployeeUserV> employeeUserVS = (List<MpEmployeeUserV>) map.get("employees");
            if (employeeUserVS != null && employeeUserVS.size() > 0) {
                data.addAll(employeeUserVS);
            }
            // The response page replaces the window, so the next load-more advances from the
            // server's values.
            page = (Page) map.get("page");
            refreshData(data);
        }
    }

    protected void refreshData(List<Object> data) {
        if (adapter != null) {
            adapter.refreshData(data);
        }
    }

    /**
     * On failure the list is emptied and redrawn so rows from an earlier level are not left
     * showing.
     */
    public void queryDeptAndEmployeeTreeFail(RequestErrorEvent event) {
        hideMask();
        scanTreeViewComplete();
        if (data != null) {
            data.clear();
            refreshData(data);
        }
    }

    /**
     * 取消滚动条
     */
    protected void scanTreeViewComplete() {
        // Both the refresh and the load-more indicators are stopped, whichever one started the
        // request.
        if (scanTreeView != null) {
            scanTreeView.onRefreshComplete();
            scanTreeView.onLoadComplete();
        }
    }

    @Override
    protected void registerRequestHandler() {
        // Each entry point is paired with the name of the public method in this class that handles
        // its result or error, so renaming one of those methods means changing its string here.
        requestCompleteListener.put(RequestEntryPoint.REQ_CONTACTREQUEST_QUERYDEPTANDEMPLOYEETREE, "queryDeptAndEmployeeTreeSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_CONTACTREQUEST_QUERYDEPTANDEMPLOYEETREE, "queryDeptAndEmployeeTreeFail");

        requestCompleteListener.put(RequestEntryPoint.REQ_CONTACTREQUEST_QUERYUSERORGS, "queryUserOrgsSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_CONTACTREQUEST_QUERYUSERORGS, "queryUserOrgsFail");

        // These handlers apply search results the same way as the callback in
        // `seachDeptAndEmployeeByToken`, but take the employee page from the `empPage` key.
        requestCompleteListener.put(RequestEntryPoint.REQ_CONTACTREQUEST_SEACHDEPTANDEMPLOYEEBYTOKEN, "seachDeptAndEmployeeByTokenSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_CONTACTREQUEST_SEACHDEPTANDEMPLOYEEBYTOKEN, "seachDeptAndEmployeeByTokenFail");
    }

    @Override
    public List<Object> columnData() {
        // Returns the live tab list, which the tab bar reads again after each `initTabColumn`.
        return tablist;
    }

    @Override
    public String getColumnName(int position) {
        // The label comes from the organisation name, the department name or the search string. An
        // empty name or any other type gives an empty label; position must be a valid index.
        if (tablist != null && tablist.size() > 0) {
            Object object = tablist.get(position);
            if (object != null) {
                if (object instanceof MpOrgs) {
                    MpOrgs o = (MpOrgs) object;
                    if (o != null && !TextUtils.isEmpty(o.orgName)) {
                        return o.orgName;
                    }
                } else if (object instanceof MpDepartments) {
                    MpDepartments o = (MpDepartments) object;
                    if (o != null && !TextUtils.isEmpty(o.deptName)) {
                        return o.deptName;
                    }
                } else if (object instanceof String) {
                    return String.valueOf(object);
                }
            }
        }
        return "";
    }

    @Override
    public void onColumnClick(int position, Object data) {
        // Clicking a tab reloads that entry from offset 0 with the mask. Tabs after it are not
        // removed here.
        cancleRequestByTag("seachDeptAndEmployeeByToken");
        clear = true;
        if (tablist != null && tablist.size() > 0) {
            Object object = tablist.get(position);
            if (object != null) {
                if (page == null) {
                    page = new Page();
                }
                if (deptPage == null) {
                    deptPage = new Page();
                }
                page.setBegin(0);
                deptPage.setBegin(0);
                if (object instanceof MpOrgs) {
                    queryDeptAndEmployeeTree(orgId, 0, true);
                } else if (object instanceof MpDepartments) {
                    MpDepartments o = (MpDepartments) object;
                    if (o != null) {
                        // A department tab without a positive `deptId` sends nothing here, unlike
                        // refresh and back, which search its name.
                        if (o.deptId > 0) {
                            queryDeptAndEmployeeTree(orgId, o.deptId, true);
                        }
                    }
                } else if (object instanceof String) {
                    String query = String.valueOf(object);
                    seachDeptAndEmployeeByToken(query, true);
                }
            }
        }
    }

    @Override
    public void deleteBtn() {
        // Clearing the search resets to the start: tabs, search text and offsets.
        publicSearch.clearEditSearch();
        tablist.clear();
        scanTreeView.hidePanel();
        clear = true;
        if (page == null) {
            page = new Page();
        }
        if (deptPage == null) {
            deptPage = new Page();
        }
        page.setBegin(0);
        deptPage.setBegin(0);
        // Example: opened with a department extra, the tabs go back to just that department and it
        // reloads; otherwise the organisation root loads with the mask.
        if (dep != null) {
            tablist.add(dep);
            scanTreeView.initTabColumn();
            queryDeptAndEmployeeTree(orgId, dep.deptId, false);
        } else {
            queryDeptAndEmployeeTree(orgId, 0, true);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked row's type decides the action: drill into a department, open an employee's
        // detail, or switch organisation.
        Object o = parent.getItemAtPosition(position);
        if (o != null) {
            clear = true;
            if (page == null) {
                page = new Page();
            }
            if (deptPage == null) {
                deptPage = new Page();
            }
            // Only the employee window is reset here; `deptPage` keeps its current begin.
            page.setBegin(0);
            if (o instanceof MpDepartments) {
                MpDepartments parentDepartment = (MpDepartments) o;
                if (parentDepartment != null && parentDepartment.deptId > 0) {
                    if (tablist != null) {
                        // The department is pushed as a tab before querying, so the breadcrumb and
                        // the back key include the new level.
                        tablist.add(parentDepartment);
                        if (scanTreeView != null) {
                            scanTreeView.initTabColumn();
                        }
                    }
                    queryDeptAndEmployeeTree(orgId, parentDepartment.deptId, true);
                }
            } else if (o instanceof MpEmployeeUserV) {
                MpEmployeeUserV user = (MpEmployeeUserV) o;
                // Only an employee with a positive `userId` opens the detail screen, with name,
                // avatar and org passed as extras.
                if (user != null && user.userId > 0) {
                    BaseApp.getInstance().toUserDetailActivity(this, "targetUserId", user.userId, "name",
                            user.userName, "avatar", user.avatar, "orgId", user.orgId);
                }
            } else if (o instanceof MpOrgs) {
                MpOrgs org = (MpOrgs) o;
                // An organisation row switches `orgId` and adds the organisation as a new tab
                // level.
                orgId = org.orgId;
                // 每次切换组织添加一级目录。
                tablist.add(org);
                scanTreeView.initTabColumn();
                queryDeptAndEmployeeTree(org.orgId, 0, true);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The first tab is never popped: with one tab or none, back falls through to the
            // default handling.
            if (tablist != null && tablist.size() > 1) {
                tablist.remove(tablist.size() - 1);
                if (scanTreeView != null) {
                    scanTreeView.initTabColumn();
                }
                // After the pop, the new top tab is reloaded from offset 0 and replaces the list,
                // mirroring refresh.
                Object last = tablist.get(tablist.size() - 1);
                if (last != null) {
                    if (page == null) {
                        page = new Page();
                    }
                    if (deptPage == null) {
                        deptPage = new Page();
                    }
                    page.setBegin(0);
                    deptPage.setBegin(0);
                    clear = true;
                    if (last instanceof MpDepartments) {
                        MpDepartments o = (MpDepartments) last;
                        if (o != null) {
                            if (o.deptId > 0) {
                                queryDeptAndEmployeeTree(orgId, o.deptId, true);
                            } else {
                                seachDeptAndEmployeeByToken(o.deptName, true);
                            }
                        }
                    } else if (last instanceof MpOrgs) {
                        MpOrgs o = (MpOrgs) last;
                        if (o != null) {
                            if (o.orgId > 0) {
                                // This reloads the root of the `orgId` field, not of the popped-to
                                // tab's own id.
                                queryDeptAndEmployeeTree(orgId, 0, true);
                            }
                        }
                    } else if (last instanceof String) {
                        // A String tab here reruns that search.
                        seachDeptAndEmployeeByToken(String.valueOf(last), true);
                    }
                }
                // Returning true consumes the back press, so the activity stays open while there
                // are levels to pop.
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void queryUserOrgs() {
        // When offline, the indicator started by `showLoading` is stopped, since no result method
        // will run.
        if (NetworkUtils.checkNetAndTip(this,  "")) {
            BaseApp.sendRequest(RequestEntryPoint.REQ_CONTACTREQUEST_QUERYUSERORGS, new Object[] { "userId", BaseApp.getCurrentUserId() });
        } else {
            scanTreeViewComplete();
        }
    }

    public void queryUserOrgsSuccess(HashMap<String, Object> map) {
        scanTreeViewComplete();
        // A response without an `orgs` key changes nothing, and the previous `orgs` list is kept.
        if (map != null && map.containsKey("orgs")) {
            orgs.clear();
            List<MpOrgs> list = (List<MpOrgs>) map.get("orgs");
            if (list != null && list.size() > 0) {
                for (MpOrgs mpOrgs : list) {
                    // Only entries whose `orgType` equals "ORG", ignoring case, are kept; others
                    // are dropped before counting.
                    if ("ORG".equalsIgnoreCase(mpOrgs.orgType)) {
                        orgs.add(mpOrgs);
                    }
                }
            }
            if (orgs != null && orgs.size() > 0) {
                // With exactly one organisation, its name becomes the centre title and its root is
                // loaded directly.
                if (orgs.size() == 1) {
                    findViewById(R.id.toolbae_center_container).setVisibility(View.VISIBLE);
                    MpOrgs o = orgs.get(0);
                    if (o != null) {
                        orgId = o.orgId;
                        String orgName = o.orgName;
                        if (!TextUtils.isEmpty(orgName)) {
                            createCenterTitle(orgName);
                        }

                        queryDeptAndEmployeeTree(orgId, 0, true);
                    }
                } else {
                    // With several, the spinner lists the names in the same order as `orgs`, so
                    // spinner position i maps to `orgs.get(i)`.
                    findViewById(R.id.toolbar_customer_container).setVisibility(View.VISIBLE);
                    int size = orgs.size();
                    String[] str = new String[size];
                    for (int i = 0; i < size; i++) {
                        str[i] = orgs.get(i).orgName;
                    }
                    ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, str);
                    //设置下拉列表的风格
                    arrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
                    spinner.setAdapter(arrayAdapter);
                    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            // Choosing an organisation resets the search, tabs and tab panel, then
                            // loads that organisation's root with the mask.
                            publicSearch.clearEditSearch();
                            clear = true;
                            tablist.clear();
                            scanTreeView.hidePanel();
                            if (page == null) {
                                page = new Page();
                            }
                            if (deptPage == null) {
                                deptPage = new Page();
                            }
                            page.setBegin(0);
                            deptPage.setBegin(200);
                            if (orgs != null && orgs.size() > 0) {
                                MpOrgs mpOrgs = orgs.get(i);
                                if (mpOrgs != null && mpOrgs.orgId > 0) {
                                    orgId = mpOrgs.orgId;
                                    queryDeptAndEmployeeTree(orgId, 0, true);
                                }
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {
                        }
                    });
                    // The first organisation is loaded without the mask; the refresh indicator
                    // from `showLoading` already shows progress.
                    orgId = orgs.get(0).orgId;
                    queryDeptAndEmployeeTree(orgId, 0, false);
                }
            } else {
                // When no organisation of type ORG remains, a toast is shown and the centre
                // toolbar is made visible.
                Toast.makeText(this, R.string.get_org_no_data, Toast.LENGTH_SHORT).show();
                findViewById(R.id.toolbae_center_container).setVisibility(View.VISIBLE);
            }
        }
    }

    public void queryUserOrgsFail(RequestErrorEvent event) {
        scanTreeViewComplete();
        // The server's error message is shown when present; otherwise a generic failure string is
        // used.
        if (event != null && !TextUtils.isEmpty(event.errMsg)) {
            Toast.makeText(this, event.errMsg, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, R.string.get_org_fail, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 搜索
     */
    public void search(String value) {
        clear = true;
        if (tablist != null && tablist.size() > 0) {
            // A trailing search tab is replaced rather than stacked. For example, tabs [Org,
            // "ann"] plus a search for "bob" give [Org, "bob"].
            if (tablist.get(tablist.size() - 1) instanceof String) {
                tablist.remove(tablist.size() - 1);
            }
            tablist.add(value);
        } else {
            tablist.add(value);
        }
        scanTreeView.initTabColumn();
        if (page == null) {
            page = new Page();
        }
        if (deptPage == null) {
            deptPage = new Page();
        }
        page.setBegin(0);
        deptPage.setBegin(0);
        seachDeptAndEmployeeByToken(value, true);
    }

    protected void seachDeptAndEmployeeByToken(String query, Boolean mask) {
        if (mask) {
            showMask();
        }
        // The tag lets `cancleRequestByTag` drop this request. Both paging windows are passed in,
        // so their current begins decide which slice is returned.
        ContactRequestUtil.seachDeptAndEmployeeByToken(this, BaseApp.getCurrentUserId(), orgId, query, page, deptPage, "seachDeptAndEmployeeByToken",
                new ContactRequestUtil.OnSeachDeptAndEmpListener() {
                    @Override
                    public void onSuccess(List<MpDepartments> depts, List<MpEmployeeUserV> employees, Page p, Page dp) {
                        hideMask();
                        scanTreeViewComplete();
                        if (clear) {
                            data.clear();
                        }
                        if (depts != null && depts.size() > 0) {
                            // Departments are inserted at the front and employees appended. With
                            // `clear` false, data [d1, e1] plus d2 and e2 becomes [d2, d1, e1,
                            // e2].
                            data.addAll(0, depts);
                        }
                        if (employees != null && employees.size() > 0) {
                            data.addAll(employees);
                        }
                        // A null page in the result keeps the current window instead of replacing
                        // it.
                        if (p != null) {
                            page = p;
                        }
                        refreshData(data);
                        // The toast appears whenever the list is empty after this result is
                        // applied, whether it was replaced or extended.
                        if (data.size() <= 0) {
                            toast(getString(R.string.no_data));
                        }
                    }

                    @Override
                    public void onFail(String info) {
                        hideMask();
                        scanTreeViewComplete();
                        // On failure the list is emptied and redrawn rather than keeping the
                        // previous results.
                        if (data != null) {
                            data.clear();
                            refreshData(data);
                        }
                    }
                });
    }

    public void seachDeptAndEmployeeByTokenSuccess(HashMap<String, Object> map) {
        hideMask();
        scanTreeViewComplete();
        if (clear) {
            data.clear();
        }
        if (map != null) {
            List<MpDepartments> list = (List<MpDepartments>) map.get("depts");
            if (list != null && list.size() > 0) {
                data.addAll(0, list);
            }
            List<MpEmployeeUserV> employeeUserVS = (List<MpEmployeeUserV>) map.get("employees");
            if (employeeUserVS != null && employeeUserVS.size() > 0) {
                data.addAll(employeeUserVS);
            }
            // Search responses carry the employee window under `empPage`, unlike tree responses,
            // which use `page`.
            page = (Page) map.get("empPage");
            refreshData(data);
        }
    }

    public void seachDeptAndEmployeeByTokenFail(RequestErrorEvent event) {
        hideMask();
        scanTreeViewComplete();
        if (data != null) {
            data.clear();
            refreshData(data);
        }
    }

    protected void cancleRequestByTag(String tag) {
        // A null or empty tag cancels nothing.
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        BaseApp.getInstance().getHttpManager().cancelAll(tag);
    }

    @Override
    public boolean handlePushMsg(List<MpMsgHis> msgHiss) {
        // Returns false for every batch, so this screen claims no push messages.
        return false;
    }
}
