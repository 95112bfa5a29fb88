/*
 * Lets the user browse organizations, their department and employee tree, and token search
 * results, and pick departments and employees from them. Startup either shows one organization
 * loaded from the local database or asks the server for the user's organizations. Tapping an
 * organization or department pushes it onto tabs, the breadcrumb, and loads its children into
 * data, the adapter's row list. A search pushes a query entry instead. Tree results come back
 * through handler methods named by string in registerRequestHandler, and search results through a
 * listener. Every navigation sets clear and rewinds the pages first, so the reply replaces the
 * list. Load-more sets clear false and advances the pages, so the reply is appended.
 */
package com.dorlaria.contact.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.Page;
import com.dorlaria.beans.gen.MpDepartments;
import com.dorlaria.beans.gen.MpEmployeeUserV;
import com.dorlaria.beans.gen.MpMsgHis;
import com.dorlaria.beans.gen.MpOrgs;
import com.dorlaria.contact.activity.SelectContactActivity;
import com.dorlaria.contact.utils.ContactRequestUtil;
import com.dorlaria.contact.widget.RefreshLayout;
import com.dorlaria.db.DAOUtils;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.request.gen.RequestEntryPoint;
import com.dorlaria.utils.CheckUtils;
import com.dorlaria.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 标签Org
 *
 */
public class TagOrgFragment extends TagAbstractFragment implements AdapterView.OnItemClickListener {

    /**
     * Organization currently being browsed. Queries prefer its id over a department's own orgId.
     * It is set by an organization click, by the choose-organization dialog, or automatically when
     * the server returns exactly one organization.
     */
    protected MpOrgs org;

    /**
     * Organization id taken from the arguments. When above 0, only that organization is shown,
     * read from the local database. When no organization is chosen, search also falls back to this
     * id.
     */
    protected long orgId;

    /**
     * Paging for employees. init sets its length to 10, load-more moves begin forward by 10, and a
     * successful reply replaces it with the server's page.
     */
    protected Page page = new Page();
    /**
     * Paging for departments, used by search. Its length is 500, and load-more moves begin forward
     * by 500.
     */
    protected Page deptPage = new Page();

    /**
     * True when the next successful reply should replace data, false when it should append. Only
     * load-more sets it false; refresh, search, tab clicks and row clicks set it true.
     */
    protected boolean clear;

    /**
     * Organizations whose orgType is "ORG" from the last user-organization reply. search uses them
     * to ask which organization to search when there is more than one.
     */
    protected List<MpOrgs> orgs = new ArrayList<>();

    /**
     * Name of the organization last opened through initTabAndQueryDeptAndEmployeeTree. Clicking an
     * organization with the same name skips the cross-organization warning, and the warning
     * message quotes this name.
     */
    protected String preOrgName = "";

    /**
     * Cross-organization warning dialog. It is built on first use and reused afterwards, with only
     * its message refreshed.
     */
    protected AlertDialog dialog;
    /**
     * Tip bar for department clicks, created lazily and anchored to the first clicked row's view.
     */
    protected Snackbar snackbar;

    /**
     * With no arguments, orgId stays 0, so init lists the user's organizations from the server.
     */
    public TagOrgFragment() {

    }

    /**
     * Stores orgId in the arguments bundle rather than a field, so it is read back in onCreate and
     * survives recreation of the fragment.
     */
    public TagOrgFragment(long orgId) {
        Bundle bundle = new Bundle();
        bundle.putLong("orgId", orgId);
        setArguments(bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments orgId keeps 0. A missing key also reads as 0.
        Bundle bundle = getArguments();
        if (bundle != null) {
            orgId = bundle.getLong("orgId", 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Runs only after the base view is created, because init wires listeners onto scanTreeView
        // and reads its refresh layout.
        init();
        return view;
    }

    protected void init() {
        // Both pages start at begin 0. The employee page loads 10 rows per request and the
        // department page 500, and onLoad's increments depend on these lengths.
        initPageBegin();
        page.setLength(10);
        page.setCount(false);

        deptPage.setBegin(0);
        deptPage.setLength(500);
        deptPage.setCount(false);

        // 刷新树,加载树
        scanTreeView.hidePanel();
        scanTreeView.setOnItemClickListener(this);
        scanTreeView.setOnRefreshListener(refreshListener);
        scanTreeView.setOnLoadListener(loadListener);

        // A fixed organization is shown from local storage with no network call. Otherwise the
        // spinner is turned on and the organization list is requested, but only when the network
        // check passes.
        if (orgId > 0) {
            showMporgsById(orgId);
        } else {
            if (NetworkUtils.checkNetAndTip(getActivity(), "")) {
                // setRefreshing is posted to the view's message queue, so it runs after init
                // returns rather than during view creation.
                scanTreeView.getRefreshLayout().post(new Runnable() {
                    @Override
                    public void run() {
                        scanTreeView.getRefreshLayout().setRefreshing(true);
                    }
                });
                queryUserOrgs();
            }
        }
    }

    @Override
    protected void cancleSelectAll() {
        if (data != null && data.size() > 0) {
            for (Object object : data) {
                if (object == null) {
                    continue;
                }
                if (object instanceof MpDepartments) {
                    MpDepartments dept = (MpDepartments) object;
                    if (getParentMap() != null && getParentMap().containsKey(dept.deptId)) {
                        removeSelectParentItem(dept.deptId, dept, false);
                    }
                } else if (object instanceof MpEmployeeUserV) {
                    MpEmployeeUserV employee = (MpEmployeeUserV) object;
                    if (getChildMap() != null && getChildMap().containsKey(employee.userId)) {
                        removeSelectChildItem(employee.userId, employee, false);
                    }
                }
                notifyRefreshUI();
            }
        }
    }

    @Override
    protected void selectAll() {
        if (data != null && data.size() > 0) {
            for (Object object : data) {
                if (object == null) {
                    continue;
                }
                if (object instanceof MpDepartments) {
                    if (isSelectParent()) {
                        MpDepartments dept = (MpDepartments) object;
                        if (getParentMap() != null && !getParentMap().containsKey(dept.deptId) && !parentIdExist(dept.deptId, getSelectedDept(), getParentMap())) {
                            addSelectParentItem(dept.deptId, dept, false);
                        }
                    }
                } else if (object instanceof MpEmployeeUserV) {
                    MpEmployeeUserV employee = (MpEmployeeUserV) object;
                    if (getChildMap() != null && !getChildMap().containsKey(employee.userId) && !childIdExist(employee.userId, getSelectedEmp(), getSelectedContact(), getChildMap())) {
                        addSelectChildItem(employee.userId, employee, false);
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
    public String getColumnName(int position) {
        if (tabs != null && tabs.size() > 0) {
            Object object = tabs.get(position);
            if (object instanceof MpDepartments) {
                MpDepartments dept = (MpDepartments) object;
                return dept.deptName;
            } else if (object instanceof MpOrgs) {
                MpOrgs org = (MpOrgs) object;
                return org.orgName;
            } else if (object instanceof String) {
                return String.valueOf(object);
            }
        }
        return "";
    }

    @Override
    public void onColumnClick(int position, Object item) {
        clear = true;
        if (tabs != null && tabs.size() > 0) {
            Object object = tabs.get(position);
            initPageBegin();
            if (object instanceof MpOrgs) {
                queryDeptAndEmployeeTree(this.org.orgId, 0, true);
            } else if (object instanceof MpDepartments) {
                MpDepartments dept = (MpDepartments) object;
                if (dept.deptId > 0) {
                    queryDeptAndEmployeeTree(org == null ? dept.orgId : org.orgId, dept.deptId, true);
                } else {
                    seachDeptAndEmployeeByToken(dept.deptName, true);
                }
            } else if (object instanceof String) {
                queryUserOrgs();
            }
        }
    }

    /**
     * Rewinds both pages to the first row and keeps their lengths.
     */
    protected void initPageBegin() {
        page.setBegin(0);
        deptPage.setBegin(0);
    }

    @Override
    public void deleteBtn() {
        cancleRequestByTag("seachDeptAndEmployeeByToken");
        if (tabs != null) {
            tabs.clear();
        }
        clearEditSearch();
        showRightMenu(false, false);
        if (orgId > 0) {
            showMporgsById(orgId);
        } else {
            showMask();
            queryUserOrgs();
        }
    }

    @Override
    public void search(String token) {
        cancleRequestByTag("seachDeptAndEmployeeByToken");
        clear = true;
        if (tabs == null) {
            return;
        }
        // At the root with several organizations there is no organization to search in yet. The
        // choice is handed to a dialog, which continues the search itself.
        if (tabs.size() == 0 && orgs != null && orgs.size() > 1) {
            // 多个组织时先选择组织
            String[] orgNames = new String[orgs.size()];
            for (int i = 0, len = orgNames.length; i < len; i++) {
                orgNames[i] = orgs.get(i).orgName;
            }
            showChooseOrgDialog(orgNames, token);
            return;
        }

        if (tabs != null && tabs.size() > 0) {
            Object object = tabs.get(tabs.size() - 1);
            // Under a real department a new query entry is pushed. A query entry already on top
            // has its token overwritten, so repeated searches do not stack. For example, tabs
            // [Org, Sales(7)] plus "li" become [Org, Sales(7), "li"], and then "wang" turns that
            // last entry into "wang". When the top entry is an organization or a String, nothing
            // is pushed.
            if (object instanceof MpDepartments) {
                MpDepartments dept = (MpDepartments) object;
                if (dept != null && dept.deptId > 0) {
                    MpDepartments deptQuery = new MpDepartments();
                    deptQuery.deptName = token;
                    tabs.add(deptQuery);
                } else {
                    dept.deptName = token;
                }
            }
        } else {
            MpDepartments deptQuery = new MpDepartments();
            deptQuery.deptName = token;
            tabs.add(deptQuery);
        }

        if (scanTreeView != null) {
            scanTreeView.showPanel();
            scanTreeView.initTabColumn();
        }
        page.setBegin(0);
        deptPage.setBegin(0);
        seachDeptAndEmployeeByToken(token, true);
    }

    protected void showChooseOrgDialog(String[] orgNames, final String token) {
        // Names and orgs share an index because the caller built the names in the same order. A
        // pick therefore selects orgs.get(which), replaces the breadcrumb with the bare token
        // String, and runs the search; clear was already set by search.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.choose_org));
        builder.setItems(orgNames, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                MpOrgs org = orgs.get(which);
                if (org != null) {
                    TagOrgFragment.this.org = org;
                    tabs.clear();
                    tabs.add(token);
                    scanTreeView.initTabColumn();
                    scanTreeView.showPanel();
                    seachDeptAndEmployeeByToken(token, true);
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    @Override
    protected void onCheckBoxClick(CheckBox checkBox) {
        Object object = checkBox.getTag();
        if (object != null) {
            if (object instanceof MpEmployeeUserV) {
                MpEmployeeUserV employee = (MpEmployeeUserV) object;
                if (checkBox.isChecked()) {
                    addSelectChildItem(employee.userId, employee, true);
                    showRightMenu(true, isSelectAll());
                } else {
                    removeSelectChildItem(employee.userId, employee, true);
                    showRightMenu(true, false);
                }
            } else if (object instanceof MpDepartments) {
                MpDepartments dept = (MpDepartments) object;
                if (checkBox.isChecked()) {
                    addSelectParentItem(dept.deptId, dept, true);
                    showRightMenu(true, isSelectAll());
                } else {
                    removeSelectParentItem(dept.deptId, dept, true);
                    showRightMenu(true, false);
                }
            }
        }
    }

    @Override
    protected boolean isSelectAll() {
        if (data != null && data.size() > 0) {
            for (Object object : data) {
                if (object == null) {
                    continue;
                }
                if (object instanceof MpDepartments) {
                    MpDepartments dept = (MpDepartments) object;
                    if (getParentMap() != null && !getParentMap().containsKey(dept.deptId) && !parentIdExist(dept.deptId, getSelectedDept(), getParentMap())) {
                        return false;
                    }
                } else if (object instanceof MpEmployeeUserV) {
                    MpEmployeeUserV employee = (MpEmployeeUserV) object;
                    if (getChildMap() != null && !getChildMap().containsKey(employee.userId) && !childIdExist(employee.userId, getSelectedEmp(), getSelectedContact(), getChildMap())) {
                        return false;
                    }
                }
            }
            return true;
        }
        return false;
    }

    @Override
    protected boolean needShowRightMenu() {
        if (data != null && data.size() > 0) {
            for (Object object : data) {
                if (object instanceof MpDepartments) {
                    if (isSelectParent()) {
                        MpDepartments dept = (MpDepartments) object;
                        if (dept != null && dept.deptId > 0 && !parentIdExist(dept.deptId, getSelectedDept(), null)) {
                            return true;
                        }
                    }
                } else if (object instanceof MpEmployeeUserV) {
                    MpEmployeeUserV employee = (MpEmployeeUserV) object;
                    if (employee != null && employee.userId > 0) {
                        if (!childIdExist(employee.userId, getSelectedEmp(), getSelectedContact(), null)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * 根据orgId showOrg
     */
    protected void showMporgsById(long orgId) {
        // A missing local entity leaves the current list unchanged.
        MpOrgs mpOrgs = DAOUtils.getEntity(MpOrgs.class, orgId);
        if (mpOrgs != null) {
            data.clear();
            data.add(mpOrgs);
            adapter.refreshData(data);
        }
    }

    protected void queryUserOrgs() {
        // Asynchronous request. Its reply arrives in queryUserOrgsSuccess or queryUserOrgsFail
        // through the names registered in registerRequestHandler.
        BaseApp.sendRequest(RequestEntryPoint.REQ_CONTACTREQUEST_QUERYUSERORGS, new Object[]{"userId", BaseApp.getCurrentUserId()});
    }

    public void queryUserOrgsSuccess(HashMap<String, Object> data) {
        // The visible list is cleared even when the reply has no "orgs" key. orgs itself is reset
        // only when the key is present.
        hideMask();
        onRefreshOrLoadCompelte();
        this.data.clear();
        if (data != null && data.containsKey("orgs")) {
            orgs.clear();
            List<MpOrgs> list = (List<MpOrgs>) data.get("orgs");
            if (list != null && list.size() > 0) {
                for (MpOrgs org : list) {
                    // Only entries whose orgType equals "ORG", ignoring case, are listed.
                    if ("ORG".equalsIgnoreCase(org.orgType)) {
                        orgs.add(org);
                    }
                }
            }
            if (orgs != null && orgs.size() > 0) {
                this.data.addAll(orgs);
                adapter.refreshData(this.data);
                // With exactly one organization it becomes org, so a later search at the root
                // skips the choose dialog.
                if (orgs.size() == 1) {
                    org = orgs.get(0);
                }
            } else {
                toast(getString(R.string.get_org_no_data));
            }
        }
    }

    public void queryUserOrgsFail(RequestErrorEvent event) {
        hideMask();
        onRefreshOrLoadCompelte();
        // Uses the server's message when present, otherwise a generic failure text.
        if (event != null && !TextUtils.isEmpty(event.errMsg)) {
            toast(event.errMsg);
        } else {
            toast(getString(R.string.get_org_fail));
        }
    }

    protected void toast(String msg) {
        // Messages are shown only when the host is SelectContactActivity. Any other host drops
        // them silently, and the same holds for showMask and hideMask.
        if (getActivity() != null && getActivity() instanceof SelectContactActivity) {
            ((SelectContactActivity) getActivity()).toast(msg);
        }
    }

    protected void queryDeptAndEmployeeTree(long orgId, long deptId, boolean showLoading) {
        // Sends the current employee page with the request. With deptId above 0, a bare department
        // holding only that id asks for its children. Otherwise the organization's top level is
        // requested.
        if (showLoading) {
            showMask();
        }
        if (deptId > 0) {
            MpDepartments parentDept = new MpDepartments();
            parentDept.deptId = deptId;
            BaseApp.sendRequest(RequestEntryPoint.REQ_CONTACTREQUEST_QUERYDEPTANDEMPLOYEETREE, new Object[]{"userId", BaseApp.getCurrentUserId(), "orgId", orgId, "parentDept", parentDept, "page", page});
        } else {
            BaseApp.sendRequest(RequestEntryPoint.REQ_CONTACTREQUEST_QUERYDEPTANDEMPLOYEETREE, new Object[]{"userId", BaseApp.getCurrentUserId(), "orgId", orgId, "page", page});
        }
    }

    @Override
    public void showMask() {
        if (getActivity() != null && getActivity() instanceof SelectContactActivity) {
            ((SelectContactActivity) getActivity()).showMask();
        }
    }

    @Override
    public void hideMask() {
        if (getActivity() != null && getActivity() instanceof SelectContactActivity) {
            ((SelectContactActivity) getActivity()).hideMask();
        }
    }

    public void queryDeptAndEmployeeTreeSuccess(HashMap<String, Object> data) {
        // Handler for the tree request, called by the name registered in registerRequestHandler.
        hideMask();
        onRefreshOrLoadCompelte();
        // A null list is recreated. An existing list is cleared only when clear is true, so
        // load-more replies are appended, departments first and then employees.
        if (this.data == null) {
            this.data = new ArrayList<Object>();
        } else if (clear) {
            this.data.clear();
        }


        if (data != null) {
            // The casts rely on the reply map holding lists of these entity types under "depts"
            // and "employees".
            List<MpDepartments> depts = (List<MpDepartments>) data.get("depts");
            if (depts != null && depts.size() > 0) {
                this.data.addAll(depts);
            }

            List<MpEmployeeUserV> employees = (List<MpEmployeeUserV>) data.get("employees");
            if (employees != null && employees.size() > 0) {
                // Removes the current user's own entry, only the first match, so users cannot pick
                // themselves.
                Iterator<MpEmployeeUserV> iterator = employees.iterator();
                long userId = BaseApp.getCurrentUserId();
                while (iterator.hasNext()) {
                    MpEmployeeUserV emp = iterator.next();
                    if (emp != null && emp.userId == userId) {
                        iterator.remove();
                        break;
                    }
                }

                this.data.addAll(employees);
            }

            // Adopts the server's paging state, so the next load-more continues from where this
            // reply ended.
            page = (Page) data.get("page");
            refreshData(this.data);
        }
    }

    /**
     * Updates the adapter when one exists, then recomputes whether the right menu shows and
     * whether select-all is checked.
     */
    protected void refreshData(List<Object> data) {
        if (adapter != null) {
            adapter.refreshData(data);
        }
        showRightMenu(needShowRightMenu(), isSelectAll());
    }

    public void queryDeptAndEmployeeTreeFail(RequestErrorEvent event) {
        // Unlike a failed search, existing rows are kept here; only the spinner, the mask and the
        // menu state are reset.
        hideMask();
        onRefreshOrLoadCompelte();
        showRightMenu(needShowRightMenu(), isSelectAll());
    }

    @Override
    protected void registerRequestHandler() {
        requestCompleteListener.put(RequestEntryPoint.REQ_CONTACTREQUEST_QUERYDEPTANDEMPLOYEETREE, "queryDeptAndEmployeeTreeSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_CONTACTREQUEST_QUERYDEPTANDEMPLOYEETREE, "queryDeptAndEmployeeTreeFail");

        requestCompleteListener.put(RequestEntryPoint.REQ_CONTACTREQUEST_QUERYUSERORGS, "queryUserOrgsSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_CONTACTREQUEST_QUERYUSERORGS, "queryUserOrgsFail");
    }

    protected void initTabAndQueryDeptAndEmployeeTree() {
        // Requires org to be set. It records the organization id and name, pushes the organization
        // tab, shows the panel and loads the top level with the mask shown.
        setOrgId(org.orgId);
        preOrgName = org.orgName;
        tabs.add(org);
        scanTreeView.initTabColumn();
        scanTreeView.showPanel();
        queryDeptAndEmployeeTree(org.orgId, 0, true);
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, View view, final int pos, long id) {
        // Every click starts a fresh load from the first page, replacing the list.
        Object object = parent.getItemAtPosition(pos);
        if (object != null) {
            clear = true;
            initPageBegin();
            if (object instanceof MpOrgs) {
                org = (MpOrgs) object;
                // The organization opens directly when several organizations may be mixed or when
                // it is the one opened last. It also opens when nothing is selected, or when every
                // selected item belongs to it.
                if (isSelectMutilOrgs()) {
                    initTabAndQueryDeptAndEmployeeTree();
                } else if (preOrgName.equals(org.orgName)) {
                    initTabAndQueryDeptAndEmployeeTree();
                } else if (getHasSelectedNums() > 0 && !isChoosedDataSameOrg(object)) {
                    if (this.dialog == null) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage(getString(R.string.select_multi_orgs_tip, preOrgName));
                        builder.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // 清空已选数据
                                clearSelectedData();
                                initTabAndQueryDeptAndEmployeeTree();

                            }
                        });

                        builder.setNegativeButton(getString(R.string.cancle), new DialogInterface
                                .OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        this.dialog = builder.create();
                        this.dialog.setCancelable(true);
                        this.dialog.setCanceledOnTouchOutside(true);
                    } else {
                        // The reused dialog gets a new message because preOrgName may have changed
                        // since it was built.
                        this.dialog.setMessage(getString(R.string.select_multi_orgs_tip, preOrgName));
                    }

                    this.dialog.show();
                } else {
                    initTabAndQueryDeptAndEmployeeTree();
                }
            } else if (object instanceof MpDepartments) {
                if (snackbar == null) {
                    snackbar = Snackbar.make(view, "", Snackbar.LENGTH_LONG);
                    snackbar.setAction(getString(R.string.i_know), new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (snackbar != null && snackbar.isShown()) {
                                snackbar.dismiss();
                            }
                        }
                    });
                }
                MpDepartments dept = (MpDepartments) object;
                // A department preselected from outside cannot be opened; only a tip is shown.
                if (adapter.parentHasExistFromOutsideParams(dept.deptId)) {
                    if (snackbar != null) {
                        snackbar.setText(getString(R.string.emp_has_selected_click_tip));
                        snackbar.show();
                    }
                    return;
                }
                // In parent-selection mode an already selected department is not opened and a tip
                // is shown instead. Otherwise its tab is pushed and its children are loaded.
                if (adapter.isSelectParent()) {
                    if (!isParentSelected(dept.deptId)) {
                        tabs.add(dept);
                        scanTreeView.initTabColumn();
                        queryDeptAndEmployeeTree(org == null ? dept.orgId : org.orgId, dept.deptId, true);
                    } else {
                        if (snackbar != null) {
                            snackbar.setText(getString(R.string.emp_selected_click_tip));
                            snackbar.show();
                        }
                    }
                } else {
                    tabs.add(dept);
                    scanTreeView.initTabColumn();
                    queryDeptAndEmployeeTree(org == null ? dept.orgId : org.orgId, dept.deptId, true);
                }
            }
        }
    }

    public boolean isChoosedDataSameOrg(Object object) {
        // Returns false for anything but an organization. It walks the activity's child and parent
        // selection maps, and any value from another organization, or of an unknown type, makes it
        // false. For example, a selected employee with orgId 3 against a clicked organization with
        // orgId 5 gives false and triggers the warning. It gives true when the host is not
        // SelectContactActivity or both maps fail CheckUtils.checkIfMapValid.
        boolean isSame = true;
        if (!(object instanceof MpOrgs)) {
            return false;
        }
        MpOrgs org = (MpOrgs) object;
        if (getActivity() != null && getActivity() instanceof SelectContactActivity) {
            SelectContactActivity activity = (SelectContactActivity) getActivity();
            Map<Long, Object> childMap = activity.getChildMap();
            Map<Long, Object> parentMap = activity.getParentMap();
            if (CheckUtils.checkIfMapValid(childMap)) {
                Iterator iterator = childMap.keySet().iterator();
                while (iterator.hasNext()) {
                    Object key = iterator.next();
                    Object value = childMap.get(key);
                    if (!checkOrgId(org.orgId, value)) {
                        return false;
                    }
                }
            }
            if (CheckUtils.checkIfMapValid(parentMap)) {
                Iterator iterator = parentMap.keySet().iterator();
                while (iterator.hasNext()) {
                    Object key = iterator.next();
                    Object value = parentMap.get(key);
                    if (!checkOrgId(org.orgId, value)) {
                        return false;
                    }
                }
            }
        }
        return isSame;
    }

    public boolean checkOrgId(long orgId, Object object) {
        // Compares the orgId carried by an organization, department or employee. Any other type,
        // null included, counts as a mismatch.
        if (object instanceof MpOrgs) {
            MpOrgs orgs = (MpOrgs) object;
            if (orgs.orgId != orgId) {
                return false;
            }
        } else if (object instanceof MpDepartments) {
            MpDepartments depts = (MpDepartments) object;
            if (depts.orgId != orgId) {
                return false;
            }
        } else if (object instanceof MpEmployeeUserV) {
            MpEmployeeUserV employee = (MpEmployeeUserV) object;
            if (employee.orgId != orgId) {
                return false;
            }
        } else {
            return false;
        }
        return true;
    }


    protected boolean isParentSelected(long deptId) {
        // Returns false when the host is not SelectContactActivity or its getChildMap returns
        // null. Otherwise it reports whether the parent map holds the department id.
        if (getActivity() != null && getActivity() instanceof SelectContactActivity) {
            SelectContactActivity activity = (SelectContactActivity) getActivity();
            if (activity.getChildMap() != null) {
                return activity.getParentMap().containsKey(deptId);
            }
        }
        return false;
    }

    protected void seachDeptAndEmployeeByToken(String token, Boolean showLoading) {
        // Uses the chosen organization's id, or the fragment's orgId when none is chosen. The
        // request is tagged so search, refresh, load-more and deleteBtn can cancel it.
        if (showLoading) {
            showMask();
        }

        ContactRequestUtil.seachDeptAndEmployeeByToken(
                getActivity(),
                BaseApp.getCurrentUserId(),
                org == null ? orgId : org.orgId, token, page, deptPage,
                "seachDeptAndEmployeeByToken",
                new ContactRequestUtil.OnSeachDeptAndEmpListener() {
                    @Override
                    public void onSuccess(List<MpDepartments> depts, List<MpEmployeeUserV> employees, Page page, Page deptPage) {
                        hideMask();
                        onRefreshOrLoadCompelte();
                        if (clear) {
                            data.clear();
                        }
                        if (depts != null && depts.size() > 0) {
                            // Departments are inserted at the front, employees appended at the
                            // end. On load-more this puts new departments ahead of earlier rows:
                            // [dA, e1] plus dB and e2 becomes [dB, dA, e1, e2].
                            data.addAll(0, depts);
                        }
                        if (employees != null && employees.size() > 0) {
                            long userId = BaseApp.getCurrentUserId();
                            Iterator<MpEmployeeUserV> iterator = employees.iterator();
                            while (iterator.hasNext()) {
                                MpEmployeeUserV emp = iterator.next();
                                if (emp != null && emp.userId == userId) {
                                    iterator.remove();
                                    break;
                                }
                            }
                            data.addAll(employees);
                        }
                        // Each page is replaced only when the reply carries one. Otherwise the
                        // advanced begin values stay.
                        if (page != null) {
                            TagOrgFragment.this.page = page;
                        }
                        if (deptPage != null) {
                            TagOrgFragment.this.deptPage = deptPage;
                        }
                        refreshData(data);
                    }

                    @Override
                    public void onFail(String msg) {
                        hideMask();
                        onRefreshOrLoadCompelte();
                        // A failed search empties the list, unlike a failed tree load, which keeps
                        // its rows.
                        if (data != null) {
                            data.clear();
                            refreshData(data);
                        }
                    }
                });
    }

    protected void cancleRequestByTag(String tag) {
        // A null or empty tag is ignored, so nothing is cancelled.
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        BaseApp.getInstance().getHttpManager().cancelAll(tag);
    }

    /**
     * Pull-to-refresh reloads the level of the top breadcrumb entry from the first page, without
     * the mask because the pull spinner is already showing. An empty breadcrumb reloads the
     * organization list.
     */
    protected SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            cancleRequestByTag("seachDeptAndEmployeeByToken");
            clear = true;
            initPageBegin();
            if (tabs != null && tabs.size() > 0) {
                Object object = tabs.get(tabs.size() - 1);
                if (object instanceof MpDepartments) {
                    MpDepartments dept = (MpDepartments) object;
                    if (dept != null) {
                        if (dept.deptId > 0) {
                            queryDeptAndEmployeeTree(org == null ? dept.orgId : org.orgId, dept.deptId, false);
                        } else {
                            seachDeptAndEmployeeByToken(dept.deptName, false);
                        }
                    }
                } else if (object instanceof MpOrgs) {
                    MpOrgs org = (MpOrgs) object;
                    queryDeptAndEmployeeTree(org.orgId, 0, false);
                } else if (object instanceof String) {
                    seachDeptAndEmployeeByToken((String) object, false);
                }
            } else {
                queryUserOrgs();
            }
        }
    };

    /**
     * Load-more appends the next page of the top breadcrumb entry. Begin values move by 10 and
     * 500, matching the lengths set in init, so changing a length there requires changing its step
     * here. For example, an employee begin of 0 becomes 10. A String entry advances the pages but
     * sends no request, and an empty breadcrumb does nothing.
     */
    protected RefreshLayout.OnLoadListener loadListener = new RefreshLayout.OnLoadListener() {
        @Override
        public void onLoad() {
            cancleRequestByTag("seachDeptAndEmployeeByToken");
            clear = false;
            if (tabs != null && tabs.size() > 0) {
                Object object = tabs.get(tabs.size() - 1);
                if (object != null) {
                    page.setBegin(page.getBegin() + 10);
                    deptPage.setBegin(deptPage.getBegin() + 500);
                    if (object instanceof MpOrgs) {
                        queryDeptAndEmployeeTree(org.orgId, 0, false);
                    } else if (object instanceof MpDepartments) {
                        MpDepartments dept = (MpDepartments) object;
                        if (dept != null) {
                            if (dept.deptId > 0) {
                                queryDeptAndEmployeeTree(org == null ? dept.orgId : org.orgId, dept.deptId, false);
                            } else {
                                seachDeptAndEmployeeByToken(dept.deptName, false);
                            }
                        }
                    }
                }
            }
        }
    };

    @Override
    public boolean handlePushMsg(List<MpMsgHis> msgs) {
        return false;
    }
}
