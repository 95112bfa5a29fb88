/*
 * Lists incoming friend requests for a ListView, reusing row views through a holder stored as the
 * view's tag. Each row shows the requester's avatar, name and remark, and a status view whose
 * text, color, background and clickability follow the request's status code. Only pending requests
 * make the status view clickable, with the request itself as its tag, so one shared listener can
 * tell which request was tapped.
 */
package com.dorlaria.contact.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlaria.R;
import com.dorlaria.beans.gen.MpNewFriendRequest;
import com.dorlaria.utils.ImageLoaderUtils;

import java.util.List;

/**
 * 新朋友adapter
 */
public class NewFriendAdapter extends BaseAdapter {

    private Context context;
    /**
     * May be null; getCount then reports 0 and getItem returns null.
     */
    private List<MpNewFriendRequest> data;
    private View.OnClickListener onClickListener;

    public NewFriendAdapter(Context context, List<MpNewFriendRequest> data) {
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
        // The position is the id, so ids change when the list is refreshed.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Inflate and look up child views only when there is no recycled view; the holder is kept
        // as the tag so recycled rows skip findViewById.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.contact_new_friend_item, null);
            viewHolder.avatar = view.findViewById(R.id.img_avatar);
            viewHolder.name = view.findViewById(R.id.text_name);
            viewHolder.remark = view.findViewById(R.id.text_remark);
            viewHolder.status = view.findViewById(R.id.text_status);
            view.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // A null item leaves a recycled row showing what it last displayed.
        MpNewFriendRequest item = (MpNewFriendRequest) getItem(i);
        if (item != null) {
            // Without an avatar URL the default drawable is set, so a recycled row does not keep
            // another requester's picture.
            if (!TextUtils.isEmpty(item.requestUserAvatar)) {
                ImageLoaderUtils.loadAvatar(context, viewHolder.avatar, item.requestUserAvatar);
            } else {
                viewHolder.avatar.setImageResource(R.drawable.default_avatar);
            }
            viewHolder.name.setText(TextUtils.isEmpty(item.requestUserName) ? "" : item.requestUserName);
            viewHolder.remark.setText(!TextUtils.isEmpty(item.requestRemark) ? item.requestRemark : "");
            // Codes are matched ignoring case, so "p" also counts as pending; a code other than P,
            // A or R leaves the status view as it was.
            if ("P".equalsIgnoreCase(item.requestStatus)) {
                viewHolder.status.setText(context.getString(R.string.add));
                viewHolder.status.setTextColor(Color.WHITE);
                viewHolder.status.setOnClickListener(onClickListener);
                // The request rides on the status view so the listener can read it back with
                // getTag().
                viewHolder.status.setTag(item);
                viewHolder.status.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.mm_btn_blue));
            } else if ("A".equalsIgnoreCase(item.requestStatus)) {  //已接受
                viewHolder.status.setText(context.getString(R.string.accepted));
                viewHolder.status.setTextColor(context.getResources().getColor(R.color.gray));
                // Clearing the background and listener matters because a recycled row may have
                // been a pending one.
                viewHolder.status.setBackgroundDrawable(null);
                viewHolder.status.setOnClickListener(null);
            } else if ("R".equalsIgnoreCase(item.requestStatus)) { //已拒绝
                viewHolder.status.setText(context.getString(R.string.refused));
                viewHolder.status.setTextColor(context.getResources().getColor(R.color.gray));
                viewHolder.status.setBackgroundDrawable(null);
                viewHolder.status.setOnClickListener(null);
            }
        }
        return view;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.onClickListener = listener;
    }

    //刷新数据
    public void refreshData(List<MpNewFriendRequest> data) {
        // Null is ignored and the current list stays shown.
        if (data == null) return;
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Caches the row's child views to avoid repeated lookups.
     */
    class ViewHolder {
        public ImageView avatar;
        public TextView name;
        public TextView remark;
        public TextView status;
    }
}
