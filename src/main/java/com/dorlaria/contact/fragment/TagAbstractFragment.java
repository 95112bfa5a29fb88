/*
 * Base class for the tabs of the contact-selection screen, which show tagged contacts in a
 * ScanTreeView through a TagScanTreeAdapter backed by the shared data list. Subclasses fill data
 * and implement the search and select-all hooks. This class routes EventBus ContactEvents to those
 * hooks and sends checkbox clicks from the adapter to onCheckBoxClick. Selection state lives in
 * the host activity: every add, remove or query goes to SelectContactActivity when that is the
 * host and does nothing or returns a default otherwise. Adding is gated by the self-selection rule
 * and by the activity's selection limit.
 */
package com.dorlaria.contact.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Toast;

import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.contact.activity.SelectContactActivity;
import com.dorlaria.contact.adapter.TagScanTreeAdapter;
import com.dorlaria.contact.event.ContactEvent;
import com.dorlaria.contact.utils.Constant;
import com.dorlaria.contact.widget.ScanTreeView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public abstract class TagAbstractFragment extends BaseFragment implements ScanTreeView.ScanTreeListener<Object>, View.OnClickListener {

    protected ScanTreeView scanTreeView;
    protected ImageView imgNoData;
    protected TagScanTreeAdapter adapter;
    /**
     * The same list instance is handed to the adapter in initUI, so subclasses should change it in
     * place rather than reassign it.
     */
    protected List<Object> data = new ArrayList<Object>();

    /**
     * Labels for the panel columns of the scan tree, returned to the ScanTreeView through the
     * listener methods of subclasses.
     */
    protected List<Object> tabs = new ArrayList<Object>();
    /**
     * Captured once at creation and compared with candidate ids in addSelectChildItem to detect
     * the current user.
     */
    protected long userId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        userId = BaseApp.getCurrentUserId();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_tag_abstract, container, false);
        initUI(view);
        return view;
    }

    protected void initUI(View view) {
        scanTreeView = (ScanTreeView) view.findViewById(R.id.view_scan_tree);
        scanTreeView.setScanTreeListener(this);

        imgNoData = (ImageView) view.findViewById(R.id.img_no_data);
        // initUI must run before any subclass code that calls adapter, since the adapter is
        // created only here.
        adapter = new TagScanTreeAdapter(getActivity(), data);
        scanTreeView.setAdapter(adapter);

        adapter.setOnClickListener(this);
    }

    abstract public void search(String content);

    abstract protected void onCheckBoxClick(CheckBox cb);

    abstract protected void selectAll();

    abstract protected void cancleSelectAll();

    abstract protected boolean isSelectAll();

    abstract protected boolean needShowRightMenu();

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Runs as an EventBus subscriber while this fragment is registered. Select-all, cancel-all and
     * search are acted on only by the tab the user can see, so hidden tabs ignore them. A UI
     * refresh is applied by every tab whose adapter exists.
     */
    @Subscribe
    public void SelectContact(ContactEvent event) {
        if (event.getCode() == Constant.EVENT_BUS_CODE_SELECT_CONTACT_SELECT_ALL) {
            if (getUserVisibleHint()) {
                selectAll();
            }
        } else if (event.getCode() == Constant.EVENT_BUS_CODE_SELECT_CONTACT_CANCLE_ALL) {
            if (getUserVisibleHint()) {
                cancleSelectAll();
            }
        } else if (event.getCode() == Constant.EVENT_BUS_CODE_SELECT_CONTACT_UI_REFRESH) {
            if (adapter != null) {
                adapter.refreshData(data);
            }
        } else if (event.getCode() == Constant.EVENT_BUS_CODE_SELECT_CONTACT_SEARCH) {
            if (getUserVisibleHint()) {
                search(String.valueOf(event.getObject()));
            }
        }
    }

    /**
     * Ends both the load-more and the pull-to-refresh indicators. The null check allows calls
     * before the view exists.
     */
    protected void onRefreshOrLoadCompelte() {
        if (scanTreeView != null) {
            scanTreeView.onLoadComplete();
            scanTreeView.onRefreshComplete();
        }
    }

    /**
     * The self check comes before the limit check. When self-selection is off, picking the current
     * user only shows a message and refreshes the adapter from data, even if the limit would allow
     * it. A limit of zero or less means no limit. With a limit of 5 and 5 already chosen, the item
     * is rejected with a message instead of being forwarded. When the host is not
     * SelectContactActivity nothing happens.
     */
    protected void addSelectChildItem(long userId, Object obj, boolean refreshUI) {
        if (!isSelectMyself() && this.userId == userId){
            Toast.makeText(getActivity(), R.string.no_allow_select_myself, Toast.LENGTH_SHORT).show();
            adapter.refreshData(data);
        }else if (getActivity() != null && getActivity() instanceof SelectContactActivity) {
            SelectContactActivity selectContactActivity = (SelectContactActivity) getActivity();
            if (selectContactActivity.getSelectNumsLimit() > 0
                    && selectContactActivity.getHasSelectedNums() >= selectContactActivity.getSelectNumsLimit()){
                adapter.refreshData(data);
                Toast.makeText(getActivity(), getString(R.string.select_num_limit_tip, selectContactActivity.getSelectNumsLimit()), Toast.LENGTH_SHORT).show();
            }else{
                selectContactActivity.addSelectChildItem(userId, obj, refreshUI);
            }
        }
    }

    /**
     * Same limit rule as addSelectChildItem but without the self-selection check, since a parent
     * item is not a user.
     */
    protected void addSelectParentItem(long sourceId, Object source, boolean refreshUI) {
        if (getActivity() != null && getActivity() instanceof SelectContactActivity) {
            SelectContactActivity selectContactActivity = (SelectContactActivity) getActivity();
            if (selectContactActivity.getSelectNumsLimit() > 0
                    && selectContactActivity.getHasSelectedNums() >= selectContactActivity.getSelectNumsLimit()){
                adapter.refreshData(data);
                Toast.makeText(getActivity(), getString(R.string.select_num_limit_tip, selectContactActivity.getSelectNumsLimit()), Toast.LENGTH_SHORT).show();
            }else{
                selectContactActivity.addSelectParentItem(sourceId, source, refreshUI);
            }
        }
    }

    /**
     * Removal has no limit or self check and is forwarded whenever the host is
     * SelectContactActivity.
     */
    protected void removeSelectChildItem(long userId, Object obj, boolean refreshUI) {
        if (getActivity() != null && getActivity() instanceof SelectContactActivity) {
            ((SelectContactActivity) getActivity()).removeSelectChildItem(userId, obj, refreshUI);
        }
    }

    protected void removeSelectParentItem(long id, Object obj, boolean refreshUI) {
        if (getActivity() != null && getActivity() instanceof SelectContactActivity) {
            ((SelectContactActivity) getActivity()).removeSelectParentItem(id, obj, refreshUI);
        }
    }

    protected void clearEditSearch() {
        if (getActivity() != null && getActivity() instanceof SelectContactActivity) {
            ((SelectContactActivity) getActivity()).clearEditSearch();
        }
    }

    /**
     * Returns null when the host is not SelectContactActivity, so callers null-check the result
     * before lookups.
     */
    protected Map<Long, Object> getChildMap() {
        if (getActivity() != null && getActivity() instanceof SelectContactActivity) {
            return ((SelectContactActivity) getActivity()).getChildMap();
        }
        return null;
    }

    protected Map<Long, Object> getParentMap() {
        if (getActivity() != null && getActivity() instanceof SelectContactActivity) {
            return ((SelectContactActivity) getActivity()).getParentMap();
        }
        return null;
    }

    /**
     * Whenever the activity has a selection limit above zero, the select-all menu is forced to not
     * selectable, whatever canSelect says.
     */
    protected void showRightMenu(boolean canSelect, boolean isChecked) {
        if (getActivity() != null && getActivity() instanceof SelectContactActivity) {
            SelectContactActivity selectContactActivity = (SelectContactActivity) getActivity();
            if (selectContactActivity.getSelectNumsLimit() > 0){
                selectContactActivity.showRightMenu(false, isChecked);
            }else{
                selectContactActivity.showRightMenu(canSelect, isChecked);
            }

        }
    }

    /**
     * Checkbox clicks come from the adapter, which registers this fragment in initUI. Other views
     * are ignored.
     */
    @Override
    public void onClick(View v) {
        if (v == null) return;
        if (v instanceof CheckBox) {
            CheckBox checkBox = (CheckBox) v;
            onCheckBoxClick(checkBox);
        }
    }

    /**
     * Broadcasts a UI-refresh event that SelectContact receives, so every registered tab redraws
     * from its own data, this one included.
     */
    protected void notifyRefreshUI() {
        EventBus.getDefault().post(new ContactEvent(Constant.EVENT_BUS_CODE_SELECT_CONTACT_UI_REFRESH));
    }

    /**
     * Each time a tab becomes visible the shared right menu is recomputed from that tab's
     * contents, because the other handlers only act for the visible tab.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            showRightMenu(needShowRightMenu(), isSelectAll());
        }
    }

    public boolean isSelectMyself() {
        if (getActivity() != null && getActivity() instanceof SelectContactActivity) {
            return ((SelectContactActivity) getActivity()).isSelectMyself();
        }
        return false;
    }

    public boolean isSelectMutilOrgs() {
        if (getActivity() != null && getActivity() instanceof SelectContactActivity) {
            return ((SelectContactActivity) getActivity()).isSelectMutilOrgs();
        }
        return false;
    }

    public void clearSelectedData() {
        if (getActivity() != null && getActivity() instanceof SelectContactActivity) {
            ((SelectContactActivity) getActivity()).clearSelectedData();
        }
    }

    public int getHasSelectedNums(){
        if (getActivity() != null && getActivity() instanceof SelectContactActivity) {
            return ((SelectContactActivity) getActivity()).getHasSelectedNums();
        }
        return 0;
    }

    public void setOrgId(long orgId) {
        if (getActivity() != null && getActivity() instanceof SelectContactActivity) {
            ((SelectContactActivity) getActivity()).setOrgId(orgId);
        }
    }

    public long[] getSelectedContact() {
        if (getActivity() != null && getActivity() instanceof SelectContactActivity) {
            return ((SelectContactActivity) getActivity()).getContact();
        }
        return null;
    }

    public long[] getSelectedDept() {
        if (getActivity() != null && getActivity() instanceof SelectContactActivity) {
            return ((SelectContactActivity) getActivity()).getDept();
        }
        return null;
    }

    public long[] getSelectedEmp() {
        if (getActivity() != null && getActivity() instanceof SelectContactActivity) {
            return ((SelectContactActivity) getActivity()).getEmp();
        }
        return null;
    }

    /**
     * Ids of zero or below never match, even if present. For example ids {3, 7} with sourceId 7
     * gives true from the array, before the map is checked.
     */
    public boolean parentIdExist(long sourceId, long[] ids, Map<Long, Object> map) {
        if (sourceId <= 0){
            return false;
        }
        if (ids != null && ids.length > 0) {
            for (long id : ids) {
                if (id == sourceId) {
                    return true;
                }
            }
        }
        if (map != null && map.size() > 0) {
            if (map.containsKey(sourceId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Like parentIdExist but checks two id arrays before the map. Either array or the map may be
     * null.
     */
    public boolean childIdExist(long sourceId, long[] firstSourceIds, long[] secondSourceIds, Map<Long, Object> map) {
        if (sourceId <= 0){
            return false;
        }
        if (firstSourceIds != null && firstSourceIds.length > 0) {
            for (long id : firstSourceIds) {
                if (id == sourceId) {
                    return true;
                }
            }
        }
        if (secondSourceIds != null && secondSourceIds.length > 0) {
            for (long id : secondSourceIds) {
                if (id == sourceId) {
                    return true;
                }
            }
        }
        if (map != null && map.size() > 0) {
            if (map.containsKey(sourceId)) {
                return true;
            }
        }
        return false;
    }

    public boolean isSelectParent(){
        if (getActivity() != null && getActivity() instanceof SelectContactActivity) {
            return ((SelectContactActivity) getActivity()).isSelectParent();
        }
        return false;
    }
}
