package com.dorlaria.contact.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlaria.R;
import com.dorlaria.beans.gen.MpContactsV;
import com.dorlaria.beans.gen.MpDepartments;
import com.dorlaria.beans.gen.MpEmployeeUserV;
import com.dorlaria.utils.ImageLoaderUtils;

import java.util.List;

/**
 * 选择联系人页面底部横向列表：已选的联系人、员工和部门
 */
public class HorizontalAdapter extends BaseAdapter {

    private Context context;
    private List<Object> data;

    public HorizontalAdapter(Context context, List<Object> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int i) {
        return data == null ? null : data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_horizontal_selected, viewGroup, false);
            viewHolder.avatar = view.findViewById(R.id.img_avatar);
            viewHolder.name = view.findViewById(R.id.text_name);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        Object item = getItem(i);
        if (item instanceof MpContactsV) {
            MpContactsV contact = (MpContactsV) item;
            viewHolder.name.setText(contact.contactName);
            ImageLoaderUtils.loadAvatar(context, viewHolder.avatar, contact.contactAvatar);
        } else if (item instanceof MpEmployeeUserV) {
            MpEmployeeUserV employee = (MpEmployeeUserV) item;
            viewHolder.name.setText(employee.userName);
            ImageLoaderUtils.loadAvatar(context, viewHolder.avatar, employee.avatar);
        } else if (item instanceof MpDepartments) {
            viewHolder.name.setText(((MpDepartments) item).deptName);
            viewHolder.avatar.setImageResource(R.drawable.icon_department);
        }
        return view;
    }

    public void refreshData(List<Object> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    class ViewHolder {
        ImageView avatar;
        TextView name;
    }
}
