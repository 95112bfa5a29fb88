/*
 * Runs a contact-picking screen. It reads its options from the launching Intent and builds one or
 * more tab pages (fragments) inside a ViewPager. It keeps the current selection in two maps keyed
 * by id, people in childMap and departments in parentMap, and mirrors both in a list shown in a
 * horizontal strip. Fragments change the selection through the public add and remove methods, and
 * the activity talks back to them by posting ContactEvent messages on the default EventBus for
 * search, select all, cancel all and UI refresh. Clicking the confirm button turns both maps into
 * SelectedModel objects and returns them as the activity result.
 */
package com.dorlaria.contact.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.beans.gen.MpContactsV;
import com.dorlaria.beans.gen.MpDepartments;
import com.dorlaria.beans.gen.MpEmployeeUserV;
import com.dorlaria.beans.gen.MpMsgHis;
import com.dorlaria.contact.adapter.HorizontalAdapter;
import com.dorlaria.contact.adapter.TitleFragmentPagerAdapter;
import com.dorlaria.contact.beans.SelectedModel;
import com.dorlaria.contact.event.ContactEvent;
import com.dorlaria.contact.fragment.TagContactFragment;
import com.dorlaria.contact.fragment.TagOrgFragment;
import com.dorlaria.contact.utils.CommUtil;
import com.dorlaria.contact.utils.Constant;
import com.dorlaria.contact.widget.HorizontalListView;
import com.dorlaria.contact.widget.PagerSlidingTabStrip;
import com.dorlaria.contact.widget.PublicSearch;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * 选择联系人
 * <p>
 * 父类请选用该类
 * <p>
 * 1.如果需要自定义TitleFragment
 * <p>
 * 1)需要自定义title,pagerTitles传入，先构建参数
 * <p>
 * 2)再在子类重写getFragments方法，返回构建完成的fragment集合
 * <p>
 * <p>
 * 2.如果不需要自定义TitleFragment
 * <p>
 * 可以直接将页面标题和fragment名称通过Intent传递进来
 * <p>
 * 调用该类即可实现需求
 */
public class SelectContactActivity extends BaseActivity implements View.OnClickListener {
    protected final String TAG = SelectContactActivity.class.getSimpleName();

    //上传的数据，在横列listview中展示
    protected List<Object> horizontalData = new ArrayList<>();
    /**
     * Wraps horizontalData itself, so every change to that list is followed by refreshData to
     * redraw the strip.
     */
    protected HorizontalAdapter horizontalAdapter;

    //已选将用户列表数据
    protected Map<Long, Object> childMap = new HashMap<>();
    //已选部门数据
    protected Map<Long, Object> parentMap = new HashMap<>();
    /**
     * True while the select-all menu item reads as cancel; flipped in onOptionsItemSelected and
     * overwritten by showRightMenu.
     */
    protected boolean selectAll;
    /**
     * Read in onPrepareOptionsMenu to show or hide the select-all item.
     */
    protected boolean menuVisible = true;

    //需要选择父类
    protected boolean selectParent = false;
    //控制选择数量，0没有限制
    protected int selectNumsLimit = 0;


    //选择的来源，一般标注为哪个fragment选择了数据
    protected String groupType;
    //标题
    protected String title;
    //页面标题
    protected String[] pagerTitles;
    //自定义页面名称
    protected String[] fragments;

    /**
     * Search box whose non-empty keywords are broadcast to the fragments rather than handled here.
     */
    protected PublicSearch publicSearch;

    //USER:联系人;DEPT:部门;EMP:员工;
    protected long[] contact, dept, emp;
    //选择myself
    protected boolean selectMyself;

    protected PagerSlidingTabStrip pagerSlidingTabStrip;
    protected ViewPager viewpager;
    protected TitleFragmentPagerAdapter adapter;

    /**
     * Defaults to 0 when the extra is absent; passed to TagOrgFragment constructors, returned in
     * the result and changeable through setOrgId.
     */
    protected long orgId;
    //是否可以选择多个组织
    protected boolean selectMutilOrgs;
    //是否添加自己，标签的发布允许用户
    protected boolean addMySelf;

    //底部布局用于控制bottom，btnSure
    protected LinearLayout llBottom;
    //横列listview
    protected HorizontalListView horizontalListView;
    //确认按钮
    protected Button btnSure;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initUI, because initUI looks up every view by id.
        setContentView(R.layout.activity_contact_select_contact);

        // Must run before initUI, because getFragments and getTitles read the fragment class
        // names, titles, orgId and addMySelf that initIntent fills.
        this.initIntent();

        this.initUI();
    }

    @Override
    protected void registerRequestHandler() {

    }

    @Override
    public boolean handlePushMsg(List<MpMsgHis> messages) {
        // Returns false for every batch of messages and does nothing else with them.
        return false;
    }


    protected void initIntent() {
        Intent intent = getIntent();
        // Without an Intent every field keeps its declared default, for example selectNumsLimit 0
        // (no limit) and pagerTitles null.
        if (intent != null) {
            selectParent = intent.getBooleanExtra("selectParent", false);
            selectNumsLimit = intent.getIntExtra("selectNumsLimit", 0);
            groupType = intent.getStringExtra("groupType");
            pagerTitles = intent.getStringArrayExtra("pageTitle");
            fragments = intent.getStringArrayExtra("fragmentFullName");
            contact = intent.getLongArrayExtra("USER");
            dept = intent.getLongArrayExtra("DEPT");
            emp = intent.getLongArrayExtra("EMP");
            selectMyself = intent.getBooleanExtra("selectMyself", false);
            title = intent.getStringExtra("title");
            // The key names here match those written in onSaveInstanceState and read in
            // onRestoreInstanceState, so all three must change together.
            orgId = intent.getLongExtra("orgId", 0);
            selectMutilOrgs = intent.getBooleanExtra("multiOrgs", false);
            addMySelf = intent.getBooleanExtra("addMySelf", false);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves every option under the same keys the Intent used, so the options survive the
        // activity being recreated.
        outState.putBoolean("selectParent", selectParent);
        outState.putInt("selectNumsLimit", selectNumsLimit);
        outState.putString("groupType", groupType);
        outState.putStringArray("pageTitle", pagerTitles);
        outState.putStringArray("fragmentFullName", fragments);
        outState.putLongArray("USER", contact);
        outState.putLongArray("DEPT", dept);
        outState.putLongArray("EMP", emp);
        outState.putBoolean("selectMyself", selectMyself);
        outState.putString("title", title);
        outState.putLong("orgId", orgId);
        outState.putBoolean("multiOrgs", selectMutilOrgs);
        outState.putBoolean("addMySelf",addMySelf);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Android calls this after onCreate, so initUI has already built the pages from the Intent
        // values; the restored fields only affect later calls such as onClick and the getters.
        super.onRestoreInstanceState(savedInstanceState);
        selectParent = savedInstanceState.getBoolean("selectParent", false);
        selectNumsLimit = savedInstanceState.getInt("selectNumsLimit", 0);
        groupType = savedInstanceState.getString("groupType");
        pagerTitles = savedInstanceState.getStringArray("pageTitle");
        fragments = savedInstanceState.getStringArray("fragmentFullName");
        contact = savedInstanceState.getLongArray("USER");
        dept = savedInstanceState.getLongArray("DEPT");
        emp = savedInstanceState.getLongArray("EMP");
        selectMyself = savedInstanceState.getBoolean("selectMyself", false);
        title = savedInstanceState.getString("title");
        orgId = savedInstanceState.getLong("orgId", 0);
        selectMutilOrgs = savedInstanceState.getBoolean("multiOrgs", false);
        addMySelf = savedInstanceState.getBoolean("addMySelf",false);
    }


    protected void initUI() {
        publicSearch = (PublicSearch) findViewById(R.id.public_search);
        publicSearch.setOnPubicSearchListener(new PublicSearch.OnPubicSearchListener() {
            @Override
            public void onSearch(String keyword) {
                // Empty keywords are ignored. A non-empty keyword hides the soft keyboard first
                // and is then broadcast so the fragments can filter their own lists.
                if (!TextUtils.isEmpty(keyword)) {
                    CommUtil.hideSoftInputFromWindow(SelectContactActivity.this);
                    EventBus.getDefault().post(new ContactEvent(Constant.EVENT_BUS_CODE_SELECT_CONTACT_SEARCH, keyword));
                }
            }

            @Override
            public void onClear() {
            }
        });
        llBottom = (LinearLayout) findViewById(R.id.ll_bottom);
        horizontalListView = (HorizontalListView) findViewById(R.id.horizontalListView);
        btnSure = (Button) findViewById(R.id.btn_sure);
        btnSure.setOnClickListener(this);
        // The adapter and this activity share the same horizontalData list.
        horizontalAdapter = new HorizontalAdapter(this, horizontalData);
        horizontalListView.setAdapter(horizontalAdapter);
        horizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping an item in the strip deselects it. Contacts are removed from childMap by
                // contactSourceId, employees by userId and departments from parentMap by deptId.
                Object json = parent.getItemAtPosition(position);
                if (json instanceof MpContactsV) {
                    MpContactsV contact = (MpContactsV) json;
                    removeSelectChildItem(contact.contactSourceId, contact, true);
                } else if (json instanceof MpDepartments) {
                    MpDepartments department = (MpDepartments) json;
                    removeSelectParentItem(department.deptId, department, true);
                } else if (json instanceof MpEmployeeUserV) {
                    MpEmployeeUserV employee = (MpEmployeeUserV) json;
                    removeSelectChildItem(employee.userId, employee, true);
                }
                // Any removal means not everything is selected, so the menu is shown and reset to
                // read as select all.
                showRightMenu(true, false);
                //通知刷新UI
                EventBus.getDefault().post(new ContactEvent(Constant.EVENT_BUS_CODE_SELECT_CONTACT_UI_REFRESH));
            }
        });
        pagerSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.pager_sliding_tab_strip);
        pagerSlidingTabStrip.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, getResources().getDimension(R.dimen.psts_textsize), getResources().getDisplayMetrics()));
        viewpager = (ViewPager) findViewById(R.id.viewpager);

        // This local list of instances shadows the field of the same name, which holds only class
        // names.
        List<Fragment> fragments = getFragments();
        adapter = new TitleFragmentPagerAdapter(getSupportFragmentManager(), fragments, getTitles());
        // Only exactly one page hides the tab strip; an empty list leaves it visible.
        if (fragments.size() == 1) {
            pagerSlidingTabStrip.setVisibility(View.GONE);
        } else {
            pagerSlidingTabStrip.setVisibility(View.VISIBLE);
        }
        viewpager.setAdapter(adapter);
        // Keeping length minus one pages offscreen retains every page. For example, three titles
        // give a limit of 2, so no tab's fragment is destroyed while the user switches tabs. No
        // limit is set when getTitles returns null.
        if (getTitles() != null && getTitles().length > 0) {
            viewpager.setOffscreenPageLimit(getTitles().length - 1);
        }
        pagerSlidingTabStrip.setViewPager(viewpager);
        if (!TextUtils.isEmpty(title)) {
            createCenterTitle(title);
        }
    }

    //子类使用通过fragments动态添加标题名称
    protected String[] getTitles() {
        return pagerTitles;
    }

    /**
     * 通过反射调用返回Fragment集合
     * A.1.子类使用此方法返回List<Fragment>，所有数据基础都在intent的mode中处理
     */
    protected List<Fragment> getFragments() {
        // Each entry in the fragmentFullName extra is loaded as a class. If it declares a
        // one-argument constructor, a throwaway instance made with the no-argument constructor is
        // used only to test its type: a TagOrgFragment then gets orgId and a TagContactFragment
        // gets addMySelf. Any other class is built with its no-argument constructor. Because one
        // try wraps the whole loop, the first exception (unknown class, no no-argument
        // constructor, failed cast) stops the loop, and only the fragments built so far are
        // returned.
        List<Fragment> fragList = new ArrayList<>();
        if (fragments != null && fragments.length > 0) {
            try {
                for (int i = 0; i < fragments.length; i++) {
                    //获取fragment的class
                    Class<?> title = Class.forName(fragments[i]);
                    //获取构造器的列表
                    Constructor<?>[] cons = title.getDeclaredConstructors();
                    boolean hasCreate = false;
                    for (Constructor con : cons) {
                        //构造器中参数的个数
                        if (con.getParameterTypes().length == 1) {
                            Object object = title.newInstance();
                            if (object instanceof TagOrgFragment) {
                                //反射调用构造方法
                                fragList.add((Fragment) con.newInstance(orgId));
                            } else if (object instanceof TagContactFragment) {
                                fragList.add((Fragment) con.newInstance(addMySelf));
                            }
                            // A class with a one-argument constructor that is neither of the two
                            // tag fragment types leaves hasCreate false, so it falls through to
                            // no-argument creation below.
                            hasCreate = object instanceof TagOrgFragment || object instanceof TagContactFragment;
                            continue;
                        }
                    }
                    if (!hasCreate) {
                        fragList.add((Fragment) title.newInstance());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return fragList;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_select_all, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The title follows selectAll: true shows the cancel string and false shows select_all. It
        // is only updated while the item is visible.
        MenuItem selectAllItem = menu.findItem(R.id.select_all);
        if (selectAllItem != null) {
            selectAllItem.setVisible(menuVisible);
            if (menuVisible) {
                if (selectAll) {
                    selectAllItem.setTitle(getString(R.string.cancle));
                } else {
                    selectAllItem.setTitle(getString(R.string.select_all));
                }
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * invalidateOptionsMenu makes Android call onPrepareOptionsMenu again, so fragments can call
     * this to keep the menu in step with their own check state.
     */
    public void showRightMenu(boolean show, boolean selectAll) {
        this.selectAll = selectAll;
        this.menuVisible = show;
        invalidateOptionsMenu();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Rapid repeat taps only show a toast and leave selectAll and the fragments untouched.
        if (!CommUtil.isFastClick()) {
            if (item.getItemId() == R.id.select_all) {
                // The event posted depends on the state before the flip. For example, with
                // selectAll false the title becomes cancel, SELECT_ALL is posted, and selectAll
                // ends as true.
                if (selectAll) {
                    item.setTitle(getString(R.string.select_all));
                    //全部反选请求数据
                    EventBus.getDefault().post(new ContactEvent(Constant.EVENT_BUS_CODE_SELECT_CONTACT_CANCLE_ALL, null));
                } else {
                    item.setTitle(getString(R.string.cancle));
                    //全选请求数据
                    EventBus.getDefault().post(new ContactEvent(Constant.EVENT_BUS_CODE_SELECT_CONTACT_SELECT_ALL, null));
                }
                selectAll = !selectAll;
            }
        } else {
            toast(getString(R.string.offten_click));
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void createCenterTitle() {
        // Falls back to the select_contact string when no title was passed in.
        super.createCenterTitle(TextUtils.isEmpty(title) ? getString(R.string.select_contact) : title);
    }

    /**
     * Returns the map itself, so callers read and change the live selection.
     */
    public Map<Long, Object> getChildMap() {
        return this.childMap;
    }

    public Map<Long, Object> getParentMap() {
        return this.parentMap;
    }

    /**
     * 添加数据横向listview数据
     */
    public void addSelectChildItem(long userId, Object data, boolean updateUI) {

        // Non-positive ids and null data are ignored. Putting an id that is already present
        // replaces its map value, and the data is still appended to the strip.
        if (userId <= 0 || data == null) {
            return;
        }
        if (childMap != null) {
            childMap.put(userId, data);
        }
        // With a limit of exactly 1, the first pick clicks the confirm button programmatically, so
        // onClick returns the result and finishes at once without touching the strip.
        if (getSelectNumsLimit() == 1) {
            //人数限制为1时,直接选择并返回数据
            btnSure.performClick();
        } else {
            horizontalListViewAddData(data, updateUI);
        }
    }

    /**
     * 删除数据横向listview数据
     */
    public void removeSelectChildItem(long userId, Object data, boolean updateUI) {
        // Ignores the same invalid input as the add method; the strip entry is found by matching
        // fields, not by the map key.
        if (userId <= 0 || data == null) {
            return;
        }
        if (childMap != null) {
            childMap.remove(userId);
        }
        horizontalListViewRemoveData(data, updateUI);
    }

    /**
     * 部门添加数据横向listview数据
     */
    public void addSelectParentItem(long deptId, Object data, boolean updateUi) {

        // Departments bypass the selectNumsLimit check that child items go through.
        if (deptId <= 0 || data == null) {
            return;
        }
        if (parentMap != null) {
            parentMap.put(deptId, data);
        }
        horizontalListViewAddData(data, updateUi);
    }

    /**
     * 部门删除数据横向listview数据
     */
    public void removeSelectParentItem(long deptId, Object data, boolean updateUi) {
        if (deptId <= 0 || data == null) {
            return;
        }
        if (parentMap != null) {
            parentMap.remove(deptId);
        }
        horizontalListViewRemoveData(data, updateUi);
    }

    /**
     * 操作横列listview数据
     */
    protected void horizontalListViewAddData(Object data, boolean updateUi) {

        // Appends to the strip, redraws it and updates the bottom bar only when both the list and
        // its adapter exist.
        if (data == null) {
            return;
        }
        if (horizontalData != null && horizontalAdapter != null) {
            horizontalData.add(data);
            horizontalAdapter.refreshData(horizontalData);
            showBottomAndRefreshUI(updateUi);
        }
    }

    /**
     * 操作横列listview数据
     */
    protected void horizontalListViewRemoveData(Object removeData, boolean updateUI) {
        // Removes at most the first matching strip entry; the break after each remove also avoids
        // reading a shifted index. Contacts and employees match across types. For example,
        // removing a contact whose contactSourceId is 42 also removes an employee entry whose
        // userId is 42, so a person picked on one tab can be deselected from another.
        if (removeData == null) {
            return;
        }
        if (horizontalData != null && horizontalAdapter != null) {
            for (int i = 0; i < horizontalData.size(); i++) {
                if (removeData instanceof MpContactsV) {
                    Object temp = horizontalData.get(i);
                    if (temp == null) {
                        continue;
                    }
                    MpContactsV removeItem = (MpContactsV) removeData;
                    if (temp instanceof MpContactsV) {
                        if (((MpContactsV) temp).contactId == removeItem.contactId) {
                            horizontalData.remove(i);
                            break;
                        }
                    } else if (temp instanceof MpEmployeeUserV) {
                        if (((MpEmployeeUserV) temp).userId == removeItem.contactSourceId) {
                            horizontalData.remove(i);
                            break;
                        }
                    }

                } else if (removeData instanceof MpDepartments) {
                    Object temp = horizontalData.get(i);
                    if (temp == null) {
                        continue;
                    }
                    if (temp instanceof MpDepartments) {
                        if (((MpDepartments) temp).deptId == ((MpDepartments) removeData).deptId) {
                            horizontalData.remove(i);
                            break;
                        }
                    }
                } else if (removeData instanceof MpEmployeeUserV) {
                    Object temp = horizontalData.get(i);
                    if (temp == null) {
                        continue;
                    }
                    MpEmployeeUserV removeItem = (MpEmployeeUserV) removeData;
                    if (temp instanceof MpEmployeeUserV) {
                        if (((MpEmployeeUserV) temp).userId == removeItem.userId) {
                            horizontalData.remove(i);
                            break;
                        }
                    } else if (temp instanceof MpContactsV) {
                        if (((MpContactsV) temp).contactSourceId == removeItem.userId) {
                            horizontalData.remove(i);
                            break;
                        }
                    }
                }
            }
            // The strip and bottom bar are refreshed even when no entry matched.
            horizontalAdapter.refreshData(horizontalData);
            showBottomAndRefreshUI(updateUI);
        }
    }

    /**
     * 显示底部& 刷新UI
     */
    protected void showBottomAndRefreshUI(boolean updateUi) {
        // The bottom bar is shown only while the strip holds items, with the button text built
        // from btn_sure_num and the item count and rendered as HTML. For example, three items
        // format the string with 3. An empty strip hides the bar.
        if (llBottom != null) {
            if (horizontalData != null && horizontalData.size() > 0) {
                llBottom.setVisibility(View.VISIBLE);
                if (btnSure != null) {
                    btnSure.setText(Html.fromHtml(getString(R.string.btn_sure_num, horizontalData.size())));
                }
            } else {
                llBottom.setVisibility(View.GONE);
            }
        }
        // Passing true posts a refresh event so the fragments can redraw their check marks.
        if (updateUi) {
            EventBus.getDefault().post(new ContactEvent(Constant.EVENT_BUS_CODE_SELECT_CONTACT_UI_REFRESH));
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_sure) {
            // The result contains every entry in both maps, not the strip list. Its order follows
            // HashMap iteration, which is not defined.
            List<SelectedModel> selectedModels = new ArrayList<>();
            SelectedModel model;
            Set<Map.Entry<Long, Object>> set = this.getChildMap().entrySet();
            for (Map.Entry<Long, Object> entry : set) {
                Object value = entry.getValue();
                if (value instanceof MpContactsV) {
                    MpContactsV contact = (MpContactsV) value;
                    model = new SelectedModel();
                    model.setAvatar(contact.contactAvatar);
                    model.setContactId(contact.contactSourceId);
                    model.setType(contact.contactType);
                    model.setName(contact.contactName);
                    model.setModelId(contact.contactId);
                    selectedModels.add(model);
                } else if (value instanceof MpEmployeeUserV) {
                    MpEmployeeUserV employee = (MpEmployeeUserV) value;
                    model = new SelectedModel();
                    model.setAvatar(employee.avatar);
                    model.setContactId(employee.userId);
                    // Employees are always typed EMP, while contacts keep their own contactType.
                    model.setType("EMP");
                    model.setModelId(employee.employeeId);
                    model.setName(employee.userName);
                    selectedModels.add(model);
                }
            }
            Set<Map.Entry<Long, Object>> set1 = this.getParentMap().entrySet();
            for (Map.Entry<Long, Object> entry : set1) {
                Object value = entry.getValue();
                if (value instanceof MpDepartments) {
                    MpDepartments department = (MpDepartments) value;
                    model = new SelectedModel();
                    model.setModelId(department.deptId);
                    // Department models get only an id, the DEPT type and a name, with no avatar
                    // or contact id.
                    model.setType("DEPT");
                    model.setName(department.deptName);
                    selectedModels.add(model);
                }
            }

            Intent intent = new Intent();
            // The ArrayList is Serializable, which is what lets the list be cast and stored as a
            // single extra.
            intent.putExtra("contact", (Serializable) selectedModels);
            if (!TextUtils.isEmpty(groupType)) {
                intent.putExtra("groupType", groupType);
            }
            // orgId is always included, 0 when it was never set, while groupType is added only
            // when it is non-empty.
            intent.putExtra("orgId", orgId);
            this.setResult(RESULT_OK, intent);
            finish();
        }

    }

    public void clearEditSearch() {
        if (this.publicSearch != null) {
            publicSearch.clearEditSearch();
        }
    }

    public boolean isSelectParent() {
        return selectParent;
    }

    public int getSelectNumsLimit() {
        return selectNumsLimit;
    }


    /**
     * Counts map entries rather than strip items, so child and department selections both count.
     */
    public int getHasSelectedNums() {
        int num = 0;
        if (childMap != null) {
            num += childMap.size();
        }
        if (parentMap != null) {
            num += parentMap.size();
        }
        return num;
    }

    /**
     * 判断是否是从外面传递过来的参数
     */
    public boolean childHasExistFromOutsideParams(long userId) {
        if (this.contact != null && this.contact.length > 0) {
            for (long id : this.contact) {
                if (id == userId) {
                    return true;
                }
            }
        }
        if (this.emp != null && this.emp.length > 0) {
            for (long id : this.emp) {
                if (id == userId) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * Only the DEPT ids are checked; a null or empty array returns false.
     */
    public boolean parentHasExistFromOutsideParams(long deptId) {
        if (this.dept != null && this.dept.length > 0) {
            for (long id : this.dept) {
                if (id == deptId) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isSelectMyself() {
        return selectMyself;
    }


    public boolean isSelectMutilOrgs() {
        return selectMutilOrgs;
    }

    /**
     * Empties both maps and the strip and hides the bottom bar. It posts no refresh event, so
     * fragments must redraw themselves.
     */
    public void clearSelectedData() {
        if (this.childMap != null) {
            this.childMap.clear();
        }
        if (this.parentMap != null) {
            this.parentMap.clear();
        }
        if (this.horizontalData != null) {
            horizontalData.clear();
            horizontalAdapter.refreshData(horizontalData);
            llBottom.setVisibility(View.GONE);
        }
    }

    /**
     * Changes only the orgId returned in the result; pages already built keep the value they were
     * constructed with.
     */
    public void setOrgId(long orgId) {
        this.orgId = orgId;
    }

    /**
     * Returns the array passed in under the USER key, or null when none was given.
     */
    public long[] getContact() {
        return contact;
    }

    public long[] getDept() {
        return dept;
    }

    public long[] getEmp() {
        return emp;
    }
}
