/*
 * Lists a mixed set of departments, employees and organisations from one list of Objects, choosing
 * each row's look by the item's runtime type in getView. Department and organisation rows get the
 * group icon, their name and a visible arrow, while employee rows get their avatar, no arrow and
 * an optional line with department and position. Row views are reused through a holder stored as
 * the view's tag, and refreshData swaps the list and redraws.
 */
package com.dorlaria.contact.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlaria.R;
import com.dorlaria.beans.gen.MpDepartments;
import com.dorlaria.beans.gen.MpEmployeeUserV;
import com.dorlaria.beans.gen.MpOrgs;
import com.dorlaria.utils.ImageLoaderUtils;
import com.dorlaria.utils.VAppConfigManager;

import java.util.List;

/**
 * 选人adapter
 */

public class ScanTreeAdapter extends BaseAdapter {

    protected Context context;
    /**
     * May hold any of the three entity types; an item of another type leaves its recycled row as
     * it was.
     */
    protected List<Object> data;  //全部数据


    public ScanTreeAdapter(Context context, List<Object> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int i) {
        return data == null ? null : data.get(i);
    }


    @Override
    public long getItemId(int i) {
        // The position serves as the id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Views are inflated and looked up once per row and cached in the tag.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.scan_tree_item, null);
            viewHolder.avatar = (ImageView) view.findViewById(R.id.img_avatar);
            viewHolder.name = (TextView) view.findViewById(R.id.text_name);
            viewHolder.arrow = (ImageView) view.findViewById(R.id.img_arrow);
            viewHolder.checkBox = (CheckBox) view.findViewById(R.id.checkbox_select);
            viewHolder.tvContent = (TextView) view.findViewById(R.id.text_content);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // Null items are skipped, leaving a recycled row's earlier content.
        Object item = getItem(i);
        if (item != null) {
            if (item instanceof MpDepartments) {
                MpDepartments dept = (MpDepartments) item;
                // The content line is hidden here because a recycled employee row may have shown
                // it.
                viewHolder.tvContent.setVisibility(View.GONE);
                viewHolder.avatar.setImageResource(R.drawable.contact_group);
                viewHolder.name.setText(!TextUtils.isEmpty(dept.deptName) ? dept.deptName : "");
                viewHolder.arrow.setVisibility(View.VISIBLE);
            } else if (item instanceof MpEmployeeUserV) {
                MpEmployeeUserV employeeUserV = (MpEmployeeUserV) item;
                // An empty avatar URL falls back to the default image.
                if (!TextUtils.isEmpty(employeeUserV.avatar)) {
                    ImageLoaderUtils.loadAvatar(context, viewHolder.avatar, employeeUserV.avatar);
                } else {
                    viewHolder.avatar.setImageResource(R.drawable.default_avatar);
                }
                viewHolder.name.setText(!TextUtils.isEmpty(employeeUserV.userName) ? employeeUserV.userName : "");
                viewHolder.arrow.setVisibility(View.GONE);
                // The content line appears only with a department name; if the config flag is on
                // and a position exists, the position is appended after a comma, e.g.
                // "Sales,Manager", otherwise just "Sales".
                if (!TextUtils.isEmpty(employeeUserV.deptName)) {
                    viewHolder.tvContent.setVisibility(View.VISIBLE);
                    if (VAppConfigManager.getInstance().isShowPositionOrg() && !TextUtils.isEmpty(employeeUserV.positionName)){
                        viewHolder.tvContent.setText(employeeUserV.deptName+","+employeeUserV.positionName);
                    }else{
                        viewHolder.tvContent.setText(employeeUserV.deptName);
                    }
                } else {
                    viewHolder.tvContent.setVisibility(View.GONE);
                }
            } else if(item instanceof MpOrgs) {
                MpOrgs mpOrgs = (MpOrgs) item;
                viewHolder.tvContent.setVisibility(View.GONE);
                // Organisations share the department look: group icon, hidden content line,
                // visible arrow.
                viewHolder.avatar.setImageResource(R.drawable.contact_group);
                viewHolder.name.setText(!TextUtils.isEmpty(mpOrgs.orgName) ? mpOrgs.orgName : "");
                viewHolder.arrow.setVisibility(View.VISIBLE);
            }
        }
        return view;
    }

    //刷新数据
    public void refreshData(List<Object> t) {
        // The list is replaced by reference; null shows no rows.
        this.data = t;
        notifyDataSetChanged();
    }


    /**
     * Holds the cached child views of one row, including the checkbox.
     */
    public class ViewHolder {
        public TextView name, tvContent;
        public ImageView arrow;
        public ImageView avatar;
        public CheckBox checkBox;
    }

}
