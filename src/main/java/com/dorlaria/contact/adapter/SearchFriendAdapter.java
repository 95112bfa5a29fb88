/*
 * Shows contacts found by a friend search in a ListView, reusing row views through a holder stored
 * as the view's tag. Each row shows the contact's avatar or a default image, the contact name, and
 * a remark line built from a string resource that appears only when the contact has a remark name.
 */
package com.dorlaria.contact.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlaria.R;
import com.dorlaria.beans.gen.MpContactsV;
import com.dorlaria.utils.ImageLoaderUtils;

import java.util.List;

/**
 * 查找朋友adapter
 */
public class SearchFriendAdapter extends BaseAdapter {

    private Context context;
    /**
     * May be null, in which case getCount reports 0.
     */
    private List<MpContactsV> data;

    public SearchFriendAdapter(Context context, List<MpContactsV> data) {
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
        // The position is the id, so it is not stable across refreshes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Inflate and look up children only for a fresh row; recycled rows reuse the tagged
        // holder.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.contact_search_friend_item, null);
            viewHolder.avatar = view.findViewById(R.id.img_avatar);
            viewHolder.name = view.findViewById(R.id.text_name);
            viewHolder.tvRemarkName = view.findViewById(R.id.tv_remark_name);
            view.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // A null item leaves the recycled row unchanged.
        MpContactsV item = (MpContactsV) getItem(i);
        if (item != null) {
            if (!TextUtils.isEmpty(item.contactAvatar)) {
                ImageLoaderUtils.loadAvatar(context, viewHolder.avatar, item.contactAvatar);
            } else {
                viewHolder.avatar.setImageResource(R.drawable.default_avatar);
            }
            viewHolder.name.setText(TextUtils.isEmpty(item.contactName) ? "" : item.contactName);
            // The remark name goes into the remark_name_params format string; without one the line
            // is hidden so a recycled row drops an earlier contact's remark.
            if (!TextUtils.isEmpty(item.remarkName)){
                viewHolder.tvRemarkName.setVisibility(ViewGroup.VISIBLE);
                viewHolder.tvRemarkName.setText(context.getString(R.string.remark_name_params, item.remarkName));
            } else {
                viewHolder.tvRemarkName.setVisibility(ViewGroup.GONE);
            }
        }



        return view;
    }


    //刷新数据
    public void refreshData(List<MpContactsV> data) {
        // The list is replaced by reference; null shows no rows.
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Caches the avatar, name and remark views of one row.
     */
    class ViewHolder {
        public ImageView avatar;
        public TextView name;
        public TextView tvRemarkName;
    }
}
