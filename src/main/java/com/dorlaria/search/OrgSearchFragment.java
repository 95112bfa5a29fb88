/*
 * Android fragment for browsing an organization's departments and employees and for searching them
 * by keyword, all shown in a ScanTreeView. tablist holds the column trail (orgs, departments or
 * search strings) that the view reads through columnData and getColumnName. data holds the rows
 * handed to the adapter. The org list and tree queries go through BaseApp.sendRequest, and
 * registerRequestHandler maps their replies to the *Success and *Fail methods by name; keyword
 * search uses a ContactRequestUtil callback instead. The clear flag decides whether a reply
 * replaces data or is merged into it, and page and deptPage carry the offsets that refresh resets
 * and load-more advances.
 */
package com.dorlaria.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.Page;
import com.dorlaria.beans.gen.MpDepartments;
import com.dorlaria.beans.gen.MpEmployeeUserV;
import com.dorlaria.beans.gen.MpOrgs;
import com.dorlaria.contact.adapter.ScanTreeAdapter;
import com.dorlaria.contact.event.ContactEvent;
import com.dorlaria.contact.fragment.TagAbstractFragment;
import com.dorlaria.contact.utils.Constant;
import com.dorlaria.contact.utils.ContactRequestUtil;
import com.dorlaria.contact.widget.RefreshLayout;
import com.dorlaria.contact.widget.ScanTreeView;
import com.dorlaria.db.DAOUtils;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.request.gen.RequestEntryPoint;
import com.dorlaria.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 组织搜索fragment
 */

public class OrgSearchFragment extends TagAbstractFragment implements ScanTreeView.ScanTreeListener<Object>,AdapterView.OnItemClickListener {
    /**
     * Org that tree queries and searches run against. It is taken from the intent, from the only
     * listed org, from the current user's org, from a spinner choice or from a tapped org row; it
     * defaults to 0 when the intent has no "orgId".
     */
    protected long orgId;
    //树形组
    protected ScanTreeView scanTreeView;
    //树形适配器
    protected ScanTreeAdapter adapter;
    //树形头部Spinner
    protected Spinner spinner;
    //树形数据
    protected List<Object> tablist=new ArrayList<>();
    //适配器适配的数据
    protected List<Object> data=new ArrayList<>();
    //企业或组织列表
    protected List<MpOrgs> orgs=new ArrayList<>();
    //部门和员工页面
    protected Page page=new Page();
    /**
     * Department paging, set to length 200 in initData against 10 for employees. Only the keyword
     * search sends it, and that search's callback replaces it when it returns a non-null page.
     */
    protected Page deptPage=new Page();
    //部门
    protected MpDepartments dep;
    //是否是清除数据
    protected boolean clear;
    //标题名字
    private String title="";
    //搜索的关键字
    protected String content;
    //是否是搜索
    protected boolean isSearch = false;
    public OrgSearchFragment(){
    }
    public OrgSearchFragment(String title){
        this.title=title;
    }

    @Override
    protected boolean isSelectAll() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run before initData, because initData calls scanTreeView.initTabColumn and
        // queries that fill the adapter made in initView.
        View layoutView = inflater.inflate(R.layout.activity_org_search, container, false);
        initView(layoutView);
        initData();
        return layoutView;
    }

    /**
     * 初始化界面
     * @param view
     */
    private void initView(View view) {
        scanTreeView = (ScanTreeView) view.findViewById(R.id.view_scan_tree);
        headerToolbar = view.findViewById(R.id.toolbar_actionbar);
        spinner = (Spinner) view.findViewById(R.id.spinner);
        scanTreeView.setScanTreeListener(this);
        scanTreeView.setOnItemClickListener(this);
        scanTreeView.setOnRefreshListener(refreshListener);
        scanTreeView.setOnLoadListener(loadListener);
        scanTreeView.hidePanel();
        // The adapter is built here, through an overridable method, so that it exists before
        // setAdapter binds it to the view.
        initScanTreeAdapter();
        scanTreeView.setAdapter(adapter);
    }

    /**
     * 初始化页码
     */
    protected void initPageBegin(){
        page.setBegin(0);
        deptPage.setBegin(0);
    }
    /**
     * 初始化数据
     */
    protected void initData(){
        // Employees page 10 at a time and departments 200 at a time, both without a total count.
        // Each load-more adds the length, so begin goes 0, 10, 20 for employees and 0, 200, 400
        // for departments.
        if(page==null){
            page=new Page();
        }
        if (deptPage==null){
            deptPage=new Page();
        }
        page.setBegin(0);
        page.setLength(10);
        page.setCount(false);
        //部门分页
        deptPage.setBegin(0);
        deptPage.setLength(200);
        deptPage.setCount(false);
        // Without a "dep" extra, the fragment starts from the user's org list. With one, it opens
        // straight into that department of "orgId", and it stops with no title or query if the
        // extra holds null.
        if(getActivity().getIntent()==null||!getActivity().getIntent().hasExtra("dep")){
            queryUserOrgs();
        }else{
            dep=(MpDepartments) getActivity().getIntent().getSerializableExtra("dep");
            orgId=getActivity().getIntent().getLongExtra("orgId",0);
            if(dep==null){
                return;
            }
            MpOrgs org=DAOUtils.getEntity(MpOrgs.class,orgId);
            // The title comes from the locally stored org and falls back to the generic structure
            // string when that org is not stored or has no name.
            if(org==null|| TextUtils.isEmpty(org.orgName)){
                createCenterTitle(getString(R.string.organizational_structure));
            }else{
                createCenterTitle(org.orgName);
            }
            // The starting department becomes the first column. initTabColumn is called after the
            // add so that the column bar includes it.
            tablist.add(dep);
            scanTreeView.initTabColumn();
            queryDeptAndEmployeeTree(orgId,dep.deptId,false);
        }
    }

    /**
     * 初始化树形适配器
     */
    protected void initScanTreeAdapter(){
        adapter=new ScanTreeAdapter(getActivity(),data);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows are departments, employees or orgs. Department and org rows add a column and query
        // with the loading mask shown, and clear=true makes that reply replace the list. Only the
        // employee page offset is rewound here.
        Object obj=parent.getItemAtPosition(position);
        if(obj==null){
            return;
        }
        clear=true;
        if(page==null){
            page=new Page();
        }
        if(deptPage==null){
            deptPage=new Page();
        }
        page.setBegin(0);
        if (obj instanceof MpDepartments){
            MpDepartments dep=(MpDepartments) obj;
            if(dep==null||dep.deptId<=0){
                return;
            }
            if(tablist!=null){
                tablist.add(dep);
                if(scanTreeView!=null){
                    scanTreeView.initTabColumn();
                }
            }
            queryDeptAndEmployeeTree(orgId, dep.deptId,true);
        }else if(obj instanceof MpEmployeeUserV){
            MpEmployeeUserV emp=(MpEmployeeUserV) obj;
            if(emp == null || emp.userId <= 0){
                return;
            }
            // The user detail screen gets its arguments as alternating key and value pairs.
            BaseApp.getInstance().toUserDetailActivity(getActivity(),"targetUserId",emp.userId, "name", emp.userName, "avatar", emp.avatar,"orgId",emp.orgId);
        }else if(obj instanceof MpOrgs){
            MpOrgs org=(MpOrgs) obj;
            // orgId switches to the tapped org so that later department drills and column clicks
            // query inside it.
            orgId=org.orgId;
            tablist.add(org);
            scanTreeView.initTabColumn();
            queryDeptAndEmployeeTree(org.orgId, 0,true);
        }
    }

    @Override
    protected void onCheckBoxClick(CheckBox cb) {

    }

    @Override
    public List<Object> columnData() {
        return tablist;
    }

    /**
     * 获取列名称
     * @param index
     * @return
     */
    @Override
    public String getColumnName(int index) {
        // Columns are org names, department names or raw search strings. A null entry or one of
        // any other type shows as an empty name, and an empty trail also gives "".
        if (tablist == null || tablist.size() <= 0) {
            return "";
        }
        Object tab = tablist.get(index);
        if (tab == null) {
            return "";
        }
        if (tab instanceof MpOrgs) {
            MpOrgs org = (MpOrgs) tab;
            if (org == null) {
                return "";
            }
            return TextUtils.isEmpty(org.orgName) ? "" : org.orgName;
        } else if (tab instanceof MpDepartments) {
            MpDepartments dep = (MpDepartments) tab;
            if (dep == null) {
                return "";
            }
            return TextUtils.isEmpty(dep.deptName) ? "" : dep.deptName;
        } else if (tab instanceof String) {
            return String.valueOf(tab);
        }
        return "";
    }

    /**
     * 部落Column点击
     * @param index
     * @param value
     */
    @Override
    public void onColumnClick(int index, Object value) {
        // Any pending keyword search is cancelled by its tag so that its reply does not mix into
        // the list rebuilt for the clicked column.
        cancleRequestByTag("seachDeptAndEmployeeByToken");
        clear=true;
        if (tablist == null || tablist.size() <= 0) {
            return;
        }
        Object tab = tablist.get(index);
        if (tab == null) {
            return;
        }
        if(page==null){
            page=new Page();
        }
        if(deptPage==null){
            deptPage=new Page();
        }
        page.setBegin(0);
        deptPage.setBegin(0);
        if (tab instanceof MpOrgs) {
            // An org column reloads the top level of the current orgId, not the id stored in the
            // clicked entry.
            queryDeptAndEmployeeTree(orgId, 0,true);
        } else if (tab instanceof MpDepartments) {
            MpDepartments dep = (MpDepartments) tab;
            if (dep != null&&dep.deptId>0) {
                queryDeptAndEmployeeTree(orgId, dep.deptId,true);
            }
        } else if (tab instanceof String) {
            // A search-string column re-runs that exact string with the mask shown.
            seachDeptAndEmployeeByToken(String.valueOf(tab),true);
        }
    }

    @Override
    protected void cancleSelectAll() {

    }

    @Override
    protected void selectAll() {

    }

    @Override
    protected boolean needShowRightMenu() {
        return false;
    }

    /**
     * view没有CheckBox时，点击删除空按钮
     */
    @Override
    public void deleteBtn() {
        tablist.clear();
        scanTreeView.hidePanel();
        clear=true;
        if(page==null){
            page=new Page();
        }
        if(deptPage==null){
            deptPage=new Page();
        }
        page.setBegin(0);
        deptPage.setBegin(0);
        if(dep!=null){
            tablist.add(dep);
            scanTreeView.initTabColumn();
            queryDeptAndEmployeeTree(orgId, dep.deptId,false);
        }else{
            data.clear();
            refreshData(data);
        }
    }

    @Override
    public void search(String keyStr) {

    }
    /**
     * Pull-to-refresh reloads the last column from offset 0. A department with deptId<=0 is
     * treated as a search for its name without the mask. A string column searches with the stored
     * content, and an empty trail reloads the org list.
     */
    protected SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            cancleRequestByTag("seachDeptAndEmployeeByToken");
            clear=true;
            initPageBegin();
            if (tablist != null && tablist.size() > 0) {
                Object obj = tablist.get(tablist.size() - 1);
                if (obj instanceof MpDepartments) {
                    MpDepartments dep = (MpDepartments) obj;
                    if (dep != null) {
                        if (dep.deptId > 0) {
                            queryDeptAndEmployeeTree(orgId, dep.deptId,false);
                        } else {
                            seachDeptAndEmployeeByToken(dep.deptName,false);
                        }
                    }
                } else if (obj instanceof MpOrgs) {
                    MpOrgs org = (MpOrgs) obj;
                    queryDeptAndEmployeeTree(org.orgId, 0,false);
                } else if (obj instanceof String) {
                    seachDeptAndEmployeeByToken(content,true);
                }
            } else {
                queryUserOrgs();
            }
        }
    };
    /**
     * Load-more sets clear=false so that replies are merged, then advances both offsets by their
     * lengths. For example, after one load, page begin goes 0 to 10 and deptPage begin goes 0 to
     * 200. With no columns it pages the stored keyword search; a null last column returns before
     * any offset moves.
     */
    protected RefreshLayout.OnLoadListener loadListener=new RefreshLayout.OnLoadListener() {
        @Override
        public void onLoad() {
            cancleRequestByTag("seachDeptAndEmployeeByToken");
            clear=false;
            if (tablist == null || tablist.size() <= 0) {
                page.setBegin(page.getBegin() + page.getLength());
                deptPage.setBegin(deptPage.getBegin() + deptPage.getLength());
                seachDeptAndEmployeeByToken(content,true);
                return;
            }
            Object obj=tablist.get(tablist.size()-1);
            if(obj==null){
                return;
            }
            page.setBegin(page.getBegin()+page.getLength());
            deptPage.setBegin(deptPage.getBegin()+deptPage.getLength());
            if(obj instanceof MpOrgs){
                queryDeptAndEmployeeTree(orgId, 0,false);
                return;
            }
            if (obj instanceof MpDepartments){
                MpDepartments dep=(MpDepartments)obj;
                if(dep!=null){
                    if (dep.deptId>0){//部门
                        queryDeptAndEmployeeTree(orgId, dep.deptId,false);
                    }else{//搜索
                        seachDeptAndEmployeeByToken(dep.deptName,false);
                    }
                }
                return;
            }
            if (obj instanceof String){
                seachDeptAndEmployeeByToken(content,true);
                return;
            }
        }
    };

    @Override
    protected void onRefreshOrLoadCompelte() {
        if(scanTreeView!=null){
            scanTreeView.onLoadComplete();
            scanTreeView.onRefreshComplete();
        }
    }

    /**
     * Each entry point maps to the name of its reply method, and the methods below carry exactly
     * these names with HashMap or RequestErrorEvent parameters.
     */
    @Override
    protected void registerRequestHandler() {
        //请求组织架构
        requestCompleteListener.put(RequestEntryPoint.REQ_CONTACTREQUEST_QUERYDEPTANDEMPLOYEETREE,"queryDeptAndEmployeeTreeSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_CONTACTREQUEST_QUERYDEPTANDEMPLOYEETREE,"queryDeptAndEmployeeTreeFail");
        //请求企业列表
        requestCompleteListener.put(RequestEntryPoint.REQ_CONTACTREQUEST_QUERYUSERORGS,"queryUserOrgsSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_CONTACTREQUEST_QUERYUSERORGS,"queryUserOrgsFail");
        //根据搜索规则搜索人员和部门
        requestCompleteListener.put(RequestEntryPoint.REQ_CONTACTREQUEST_SEACHDEPTANDEMPLOYEEBYTOKEN,"seachDeptAndEmployeeByTokenSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_CONTACTREQUEST_SEACHDEPTANDEMPLOYEEBYTOKEN,"seachDeptAndEmployeeByTokenFail");
    }

    /**
     * 根据搜索条件搜索人员和部门
     * @param key
     * @param isShow
     */
    protected void seachDeptAndEmployeeByToken(String key, Boolean isShow) {
        if(isShow){
            showMask();
        }
        ContactRequestUtil.seachDeptAndEmployeeByToken(getActivity(), BaseApp.getCurrentUserId(),orgId,key,page,deptPage,"seachDeptAndEmployeeByToken",new ContactRequestUtil.OnSeachDeptAndEmpListener(){
            @Override
            public void onSuccess(List<MpDepartments> depts, List<MpEmployeeUserV> emps,Page page,Page deptPage) {
                hideMask();
                // The department page from the callback, like the employee page below, is only
                // taken when it is not null.
                if(deptPage!=null){
                    OrgSearchFragment.this.deptPage=deptPage;
                }
                scanTreeViewComplete();
                if(clear){
                    data.clear();
                }
                if(depts!=null&&depts.size()>0){
                    // Departments are inserted at the front and employees appended. With clear
                    // false, data [d1,e1] plus a reply of [d2] and [e2] becomes [d2,d1,e1,e2].
                    data.addAll(0,depts);
                }
                if(emps!=null&&emps.size()>0){
                    data.addAll(emps);
                }
                // The employee page from the callback replaces the field only when it is not null,
                // so a missing page keeps the advanced offset.
                if(page!=null){
                    OrgSearchFragment.this.page=page;
                }
                refreshData(data);
                // The toast checks the merged list, so it shows only when nothing is displayed
                // after this reply.
                if(data.size() <= 0){
                    Toast.makeText(getActivity(),R.string.no_data,Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onFail(String errMsg) {
                // On failure the list is emptied whether or not clear is set, and the adapter is
                // refreshed with the empty list.
                hideMask();
                scanTreeViewComplete();
                if(data!=null){
                    data.clear();
                    refreshData(data);
                }
            }

        });
    }

    /**
     * Reply method for a failed search registered by entry point. It ends the mask and indicators
     * and empties the list, as the callback's onFail does.
     */
    public void seachDeptAndEmployeeByTokenFail(RequestErrorEvent event){
        hideMask();
        scanTreeViewComplete();
        if(data!=null){
            data.clear();
            refreshData(data);
        }
    }

    /**
     * Reply method for a search registered by entry point. Departments go to the front and
     * employees to the end, and page is set straight from "empPage" without a null check.
     */
    public void seachDeptAndEmployeeByTokenSuccess(HashMap<String,Object> response){
        hideMask();
        scanTreeViewComplete();
        if(clear){
            data.clear();
        }
        if(response!=null){
            List<MpDepartments> depts=(List<MpDepartments>)response.get("depts");
            if(depts!=null&&depts.size()>0){
                data.addAll(0,depts);
            }
            List<MpEmployeeUserV> employees=(List<MpEmployeeUserV>)response.get("employees");
            if(employees!=null&&employees.size()>0){
                data.addAll(employees);
            }
            page=(Page)response.get("empPage");
            // The adapter is handed the merged list only when the last search() call passed
            // isSearch true.
            if(isSearch)//判断是否是搜索的刷新
                refreshData(data);
        }
    }

    /**
     * Pushes the list to the adapter, if one exists, and then stops both pull indicators.
     */
    protected void refreshData(List<Object> data){
        if(adapter!=null){
            adapter.refreshData(data);
        }
        onRefreshOrLoadCompelte();
    }
    /**
     * 取消请求
     * @param requestTag
     */
    protected void cancleRequestByTag(String requestTag) {
        // An empty tag is ignored; any other tag cancels every request sent with it through the
        // app's HTTP manager.
        if (TextUtils.isEmpty(requestTag)) {
            return;
        }
        BaseApp.getInstance().getHttpManager().cancelAll(requestTag);
    }

    /**
     * 按关键字搜索部门和人员
     * @param content
     * @param isSearch
     */
    public void search(String content, boolean isSearch) {
        this.content=content;
        tablist.clear();
        scanTreeView.hidePanel();
        this.isSearch=isSearch;
        clear=true;
        if(tablist!=null&&tablist.size()>0){
            if(tablist.get(tablist.size()-1) instanceof String){
                tablist.remove(tablist.size()-1);
            }
            tablist.add(content);
        }else{
            tablist.add(content);
        }
        scanTreeView.initTabColumn();
        if(page==null){
            page=new Page();
        }
        if(deptPage==null){
            deptPage=new Page();
        }
        page.setBegin(0);
        deptPage.setBegin(0);
        seachDeptAndEmployeeByToken(content,true);
    }

    /**
     * A failed tree query leaves an empty list on screen rather than the previous rows.
     */
    public void queryDeptAndEmployeeTreeFail(RequestErrorEvent event){
        hideMask();
        scanTreeViewComplete();
        if(data!=null){
            data.clear();
            refreshData(data);
        }
    }

    /**
     * Tree replies append departments and then employees in server order, unlike the search, which
     * puts departments first. page is replaced from the "page" key, and the adapter is only
     * refreshed when isSearch is true.
     */
    public void queryDeptAndEmployeeTreeSuccess(HashMap<String,Object> response){
        hideMask();
        scanTreeViewComplete();
        if(data==null){
            data=new ArrayList<Object>();
        }else if(clear){
            data.clear();
        }
        if(response!=null){
            List<MpDepartments> deps=(List<MpDepartments>)response.get("depts");
            if(deps!=null&&deps.size()>0){
                data.addAll(deps);
            }
            List<MpEmployeeUserV> emps=(List<MpEmployeeUserV>)response.get("employees");
            if(emps!=null&&emps.size()>0){
                data.addAll(emps);
            }
            page=(Page)response.get("page");
            if(isSearch)
                refreshData(data);
        }
    }

    /**
     * 组织内所有部门和人员
     */
    protected void queryDeptAndEmployeeTree(long orgId, long deptId,boolean isShow) {
        if (!NetworkUtils.checkNetAndTip(getActivity(), "")) {
            scanTreeViewComplete();
            return;
        }
        if(isShow){
            showMask();
        }
        if (deptId > 0) {//请求组织内指定部门下的子部门和成员
            // Only deptId is set on this placeholder department; it tells the server which parent
            // to expand.
            MpDepartments parentDept = new MpDepartments();
            parentDept.deptId = deptId;
            BaseApp.sendRequest(this, RequestEntryPoint.REQ_CONTACTREQUEST_QUERYDEPTANDEMPLOYEETREE, new Object[]{"userId", BaseApp.getCurrentUserId(), "orgId", orgId, "parentDept", parentDept,"page",page});
        } else {//请求组织内一级部门和成员
            BaseApp.sendRequest(this, RequestEntryPoint.REQ_CONTACTREQUEST_QUERYDEPTANDEMPLOYEETREE, new Object[]{"userId", BaseApp.getCurrentUserId(), "orgId", orgId,"page",page});
        }

    }

    /**
     * Shows the server's error text when there is one and otherwise the generic org-loading
     * failure string.
     */
    public void queryUserOrgsFail(RequestErrorEvent event){
        scanTreeViewComplete();
        if(event!=null&&!TextUtils.isEmpty(event.errMsg)){
            Toast.makeText(getActivity(), event.errMsg, Toast.LENGTH_SHORT).show();
        }else{
            Toast.makeText(getActivity(), R.string.get_org_fail, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 请求企业列表
     */
    protected void queryUserOrgs() {
        // The reply arrives later in queryUserOrgsSuccess or queryUserOrgsFail through the names
        // registered above.
        if (NetworkUtils.checkNetAndTip(getActivity(), "")) {
            BaseApp.sendRequest(this, RequestEntryPoint.REQ_CONTACTREQUEST_QUERYUSERORGS, new Object[]{"userId", BaseApp.getCurrentUserId()});
        } else {
            scanTreeViewComplete();
        }
    }
    /**
     * 停止下拉加载并还原控件属性
     */
    protected void scanTreeViewComplete(){
        if(scanTreeView!=null){
            scanTreeView.onRefreshComplete();
            scanTreeView.onLoadComplete();
        }
    }
    //请求企业列表
    public void queryUserOrgsSuccess(HashMap<String,Object> response){
        scanTreeViewComplete();
        if(response!=null&&response.containsKey("orgs")){
            List<MpOrgs> orgs=(List<MpOrgs>) response.get("orgs");
            dealOrgs(orgs,false);
        }
    }

    /**
     * 处理企业列表
     */
    protected void dealOrgs(List<MpOrgs> orgData,boolean isShow){
        orgs.clear();
        if(orgData!=null&&orgData.size()>0){
            //只显示企业类型的orgs
            for(MpOrgs org: orgData){
                if("ORG".equalsIgnoreCase(org.orgType)){
                    orgs.add(org);
                }
            }
        }
        if(orgs!=null&&orgs.size()>0){
            if(orgs.size()==1){
                MpOrgs org=orgs.get(0);
                if(org!=null) {
                    orgId = org.orgId;
                    String  orgName = org.orgName;
                    if (!TextUtils.isEmpty(orgName)) {
                        createCenterTitle(orgName);
                    }
                }
            }else {
                // With several orgs, the starting org is the user's current org, which the loop
                // below looks for to preselect.
                orgId = BaseApp.getInstance().getCurrentUserOrgId();
                //用于产生Spinner展示数据
                String[] name = new String[orgs.size()];
                int selectPosition = -1;
                // Fills the spinner labels and finds the current org. For example, orgs [A id 5, B
                // id 9] with current org 9 give names [A, B] and selectPosition 1.
                for(int i=0;i<name.length;i++){
                    name[i]=orgs.get(i).orgName;
                    if (orgId == orgs.get(i).orgId) {
                        selectPosition = i;
                    }
                }
                ArrayAdapter<String> spinnerAdapter=new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item,name);
                spinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
                spinner.setAdapter(spinnerAdapter);
                spinner.setVisibility(View.VISIBLE);
                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                        // The selected view is styled white and centered, which depends on
                        // simple_spinner_item inflating a TextView.
                        TextView v = (TextView) view;
                        v.setTextColor(getResources().getColor(R.color.white));
                        v.setGravity(Gravity.CENTER);
                        // Choosing an org clears the columns and rewinds both offsets so that the
                        // next list starts from the new org's first page.
                        clear=true;
                        tablist.clear();
                        scanTreeView.hidePanel();
                        if(page==null){
                            page=new Page();
                        }
                        if(deptPage==null){
                            deptPage=new Page();
                        }
                        page.setBegin(0);
                        deptPage.setBegin(0);
                        //选择企业后切换数据
                        if (orgs != null&&orgs.size()>0) {
                            MpOrgs org=orgs.get(pos);
                            if(org!=null&&org.orgId>0){
                                orgId = org.orgId;
                                BaseApp.getInstance().setCurrentUserOrgId(orgId);
                                // The new org is saved as the user's current org and broadcast on
                                // EventBus. No tree query is sent from this listener.
                                EventBus.getDefault().post(new ContactEvent(Constant.EVENT_BUS_CODE_CHANGE_ORG,org));
                            }
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });
                // The current org is preselected only when it was found among the listed orgs;
                // animate is passed as true.
                if(orgId > 0 && selectPosition != -1){
                    spinner.setSelection(selectPosition, true);
                }
            }
        }else{
            Toast.makeText(getActivity(), R.string.get_org_no_data, Toast.LENGTH_SHORT).show();
        }
        // Stops the indicators on every path, including when no org qualified.
        scanTreeViewComplete();
    }

}
