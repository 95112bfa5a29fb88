/*
 * Lists group members, both users and departments, in a RecyclerView with an optional selection
 * mode. In that mode each row shows a checkbox whose state is kept in a set of memberIds rather
 * than positions, so choices survive recycling and refresh, and every change reports the new count
 * to DeleteMemberNumChangeListener. getSelectedUsers and getSelectedDepts read that set against
 * the current list and split it by sourceCode. Rows with memberId -1 are placeholders whose
 * content is hidden.
 */
package com.dorlaria.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlaria.R;
import com.dorlaria.beans.gen.MpGroupMembers;
import com.dorlaria.chat.interfaces.IRecycleItemClickListener;
import com.dorlaria.utils.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class GroupMemberListAdapter extends RecyclerView.Adapter<GroupMemberListAdapter.MemberViewHolder>{
	private Context mContext;
	private List<MpGroupMembers> list = new ArrayList<>();
	/**
	 * Keyed by memberId, so duplicate ids collapse to one entry, and ids of members dropped by
	 * refresh stay in the set and still count in its size.
	 */
	private HashSet<Long> selectedList = new HashSet<Long>();
	private boolean isSelect = false;
	private IRecycleItemClickListener listener;
	protected final int REQUEST_CODE_SELECT_REMOVE = 123;
	protected final int REQUEST_CODE_SELECT_RIGHT = 124;
	protected final int REQUEST_CODE_SELECT_ADD = 125;
	public GroupMemberListAdapter(Context mContext, List<MpGroupMembers> list, IRecycleItemClickListener listener,boolean isSelect) {
		this.mContext = mContext;
		this.list = list;
		this.listener = listener;
		this.isSelect = isSelect;
	}
	/**
	 * Switching mode rebinds every row but keeps selectedList, so earlier choices reappear when
	 * selection is turned back on.
	 */
	public void setIsSelected(boolean isSelect) {
		this.isSelect = isSelect;
		notifyDataSetChanged();
	}
	@Override
	public MemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_group_member_list, parent, false);
		return new MemberViewHolder(view);
	}
	@Override
	public void onBindViewHolder(MemberViewHolder holder, final int position) {
		final MpGroupMembers bean = list.get(position);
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
		if (isSelect) {
			holder.cbSelect.setVisibility(View.VISIBLE);
			// The old listener is cleared first, or setChecked on a recycled holder would fire the
			// previous row's listener and add or remove the wrong memberId.
			holder.cbSelect.setOnCheckedChangeListener(null);
			if (selectedList != null && selectedList.contains(bean.memberId)) {
				holder.cbSelect.setChecked(true);
			}else {
				holder.cbSelect.setChecked(false);
			}
			holder.cbSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Checking members 7 and 9 reports 1 then 2; unchecking 9 removes it and
					// reports 1.
					if (isChecked) {
						selectedList.add(bean.memberId);
					}else {
						if (selectedList.contains(bean.memberId)) {
							selectedList.remove(bean.memberId);
						}
					}
					if (deleteMemberNumChangeListener != null) {
						deleteMemberNumChangeListener.onDeleteMemberNumChangeListener(selectedList.size());
					}
				}
			});
		}else {
			holder.cbSelect.setVisibility(View.GONE);
		}
		// The checkbox was already set from isSelect above, so a placeholder still shows it in
		// selection mode.
		if (bean.memberId == -1) {
			//占位项，全部隐藏
			holder.rlInfo.setVisibility(View.GONE);
			holder.divider.setVisibility(View.GONE);
			holder.rlMoreData.setVisibility(View.GONE);
			holder.imgArrow.setVisibility(View.GONE);
		}else {
			holder.rlInfo.setVisibility(View.VISIBLE);
			holder.divider.setVisibility(View.VISIBLE);
			holder.rlMoreData.setVisibility(View.GONE);
			holder.tvName.setText(bean.memberName);
			// USER and DEPT are matched exactly; department rows show the arrow only outside
			// selection mode and fall back to the group image.
			if (bean.sourceCode != null && bean.sourceCode.equals("USER")) {
				holder.imgArrow.setVisibility(View.GONE);
				ImageLoaderUtils.loadAvatar(mContext,holder.imgHead,bean.memberAvatar);
			}else if (bean.sourceCode != null && bean.sourceCode.equals("DEPT")) {
				if (isSelect) {
					holder.imgArrow.setVisibility(View.GONE);
				}else{
					holder.imgArrow.setVisibility(View.VISIBLE);
				}
				ImageLoaderUtils.loadImage(mContext, holder.imgHead, bean.memberAvatar, R.drawable.contact_group);
			}
		}
	}

	@Override
	public int getItemCount() {
		return list!=null?list.size():0;
	}
	/*
	 * 获取选择的用户
	 */
	public List<MpGroupMembers> getSelectedUsers() {
		// Results follow list order, not the order of selection, and an empty list is returned
		// when nothing matches.
		List<MpGroupMembers> membersList=new ArrayList<>();
		if (list!=null&&list.size()>0&&selectedList!=null&&selectedList.size()>0) {
			for (int i = 0; i < list.size(); i++) {
				MpGroupMembers member=list.get(i);
				if (selectedList.contains(member.memberId)) {
					if (member.sourceCode != null && member.sourceCode.equals("USER")) {
						membersList.add(member);
					}
				}
			}
		}
		return membersList;
	}
	/*
	 * 获取选择的部门
	 */
	public List<MpGroupMembers> getSelectedDepts() {
		List<MpGroupMembers> membersList=new ArrayList<>();
		if (list!=null&&list.size()>0&&selectedList!=null&&selectedList.size()>0) {
			for (int i = 0; i < list.size(); i++) {
				MpGroupMembers member=list.get(i);
				if (selectedList.contains(member.memberId)) {
					if (member.sourceCode != null && member.sourceCode.equals("DEPT")) {
						membersList.add(member);
					}
				}
			}
		}
		return membersList;
	}
	public interface DeleteMemberNumChangeListener {
    	public void onDeleteMemberNumChangeListener(int size);
    }
    DeleteMemberNumChangeListener deleteMemberNumChangeListener;

	public void setDeleteMemberNumChangeListener(DeleteMemberNumChangeListener listener) {
		this.deleteMemberNumChangeListener = listener;
	}

	/**
	 * Replaces the list but keeps selectedList, so members whose ids are still selected show as
	 * checked after the rebind.
	 */
	public void refresh(List<MpGroupMembers> mList) {
		list = mList;
		notifyDataSetChanged();
	}

	class MemberViewHolder extends RecyclerView.ViewHolder {
		View contectView;
		TextView tvName;
		ImageView imgHead,imgArrow;
		CheckBox cbSelect;
		View divider;
		RelativeLayout rlMoreData,rlInfo;
		public MemberViewHolder(View view) {
			super(view);
			contectView = view;
			tvName = (TextView) view.findViewById(R.id.text_group_member_list_item_name);
			imgHead = (ImageView) view.findViewById(R.id.img_group_member_list_item_head);
			cbSelect = (CheckBox) view.findViewById(R.id.cb_group_member_list_item);
			divider = view.findViewById(R.id.divider_group_member_list_item);
			rlMoreData = (RelativeLayout) view.findViewById(R.id.view_group_member_list_item_more_data);
			rlInfo = (RelativeLayout) view.findViewById(R.id.reallayout_group_member_list_item_info);
			imgArrow = (ImageView) view.findViewById(R.id.img_arrow);
		}
	}
}
