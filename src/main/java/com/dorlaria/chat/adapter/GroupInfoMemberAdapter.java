/*
 * Shows group members as a RecyclerView of avatar-and-name cells, where entries with memberId -1
 * and -2 are drawn as add and remove buttons with no name. Taps and long presses on any cell,
 * these two included, go to the one IRecycleItemClickListener with the position and bean, so the
 * caller tells the actions apart by memberId. A badge marks the USER member whose numeric sourceId
 * equals the masterId given at construction.
 */
package com.dorlaria.chat.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlaria.R;
import com.dorlaria.beans.gen.MpGroupMembers;
import com.dorlaria.chat.interfaces.IRecycleItemClickListener;
import com.dorlaria.utils.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;

public class GroupInfoMemberAdapter extends RecyclerView.Adapter<GroupInfoMemberAdapter.MemberViewHolder>{
	private Context mContext;
    private List<MpGroupMembers> list = new ArrayList<>();
    private long masterId;
    IRecycleItemClickListener listener;

    public GroupInfoMemberAdapter(Context mContext, List<MpGroupMembers> list,IRecycleItemClickListener listener,long masterId) {
        this.mContext = mContext;
        this.list = list;
        this.listener = listener;
        this.masterId = masterId;
    }

	@Override
	public MemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflated with no parent, so the layout_width and layout_height set on the item layout's
		// root are not applied.
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_chat_info_member,null);
        return new MemberViewHolder(view);
	}

	@Override
	public void onBindViewHolder(MemberViewHolder holder, final int position) {
		final MpGroupMembers bean = list.get(position);
		// Holders are recycled, so the badge is reset before each bind; a USER row with an empty
		// sourceId and every other row keeps it hidden because of this reset.
		holder.imageViewMaster.setVisibility(View.GONE);
        if (listener != null) {
			holder.contectView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onItemClick(v, position, bean);
				}
			});
			holder.contectView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					listener.onItemLongClick(v, position, bean);//长按
					return true;
				}
			});
		}
        // The -1 and -2 entries only set a background drawable and clear the name.
        if (bean.memberId == -1) {
			holder.textView.setText("");
			holder.imageView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.selector_member_add));
		} else if (bean.memberId == -2) {
			holder.textView.setText("");
			holder.imageView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.selector_member_remove));
		} else {
			holder.textView.setText(bean.memberName);
			// USER is matched ignoring case but DEPT only exactly; any other or null sourceCode
			// falls to the default avatar.
			if (bean.sourceCode != null && bean.sourceCode.equalsIgnoreCase("USER")){
            	ImageLoaderUtils.loadAvatar(mContext, holder.imageView, bean.memberAvatar, R.drawable.default_avatar);
				if (!TextUtils.isEmpty(bean.sourceId)) { 
					// Long.valueOf throws NumberFormatException on a non-numeric sourceId; the
					// Long is unboxed, so sourceId "42" with masterId 42 shows the badge.
					if (Long.valueOf(bean.sourceId) == masterId) {
						holder.imageViewMaster.setVisibility(View.VISIBLE);
					}else {
						holder.imageViewMaster.setVisibility(View.GONE);
					}
				}
            }else if(bean.sourceCode!=null && bean.sourceCode.equals("DEPT")){
                ImageLoaderUtils.loadAvatar(mContext, holder.imageView, bean.memberAvatar, R.drawable.contact_group);
            }else {
                ImageLoaderUtils.loadAvatar(mContext, holder.imageView, bean.memberAvatar, R.drawable.default_avatar);
            }
		}
	}

	@Override
	public int getItemCount() {
		return list!=null?list.size():0;
	}

	class MemberViewHolder extends RecyclerView.ViewHolder{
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
