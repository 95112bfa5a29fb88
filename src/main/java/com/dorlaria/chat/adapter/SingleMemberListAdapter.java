package com.dorlaria.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlaria.R;
import com.dorlaria.chat.bean.MemberBean;
import com.dorlaria.chat.interfaces.IRecycleItemClickListener;
import com.dorlaria.utils.ImageLoaderUtils;

import java.util.List;

/**
 * Shows the single-chat peer as an avatar tile. Id -1 is the sentinel entry drawn as the add tile.
 */
public class SingleMemberListAdapter extends RecyclerView.Adapter<SingleMemberListAdapter.MemberViewHolder> {
    private Context mContext;
    private List<MemberBean> list;
    IRecycleItemClickListener listener;

    public SingleMemberListAdapter(Context mContext, List<MemberBean> list, IRecycleItemClickListener listener) {
        this.mContext = mContext;
        this.list = list;
        this.listener = listener;
    }

    @Override
    public MemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_chat_info_member, null);
        return new MemberViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MemberViewHolder holder, final int position) {
        final MemberBean bean = list.get(position);
        if (listener != null) {
            holder.contectView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(v, position, bean);
                }
            });
        }
        holder.imageViewMaster.setVisibility(View.GONE);
        if (bean.getId() == -1) {
            holder.textView.setText("");
            holder.imageView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.selector_member_add));
        } else {
            holder.textView.setText(bean.getName());
            ImageLoaderUtils.loadAvatar(mContext, holder.imageView, bean.getAvatar(), R.drawable.default_avatar);
        }
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    class MemberViewHolder extends RecyclerView.ViewHolder {
        View contectView;
        TextView textView;
        ImageView imageView;
        ImageView imageViewMaster;

        public MemberViewHolder(View view) {
            super(view);
            contectView = view;
            textView = (TextView) view.findViewById(R.id.text_chat_info_member_name);
            imageView = (ImageView) view.findViewById(R.id.img_chat_info_member_avatar);
            imageViewMaster = (ImageView) view.findViewById(R.id.img_chat_info_member_avatar_master);
        }
    }
}
