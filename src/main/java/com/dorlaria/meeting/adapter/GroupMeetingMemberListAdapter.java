/*
 * Displays group members in a RecyclerView and, when selection mode is on, lets the user tick
 * members with per-row checkboxes. The constructor seeds one id set from two caller lists: remote
 * member ids, which render checked and disabled and are left out of both result methods, and local
 * ids, which start checked but can be unticked. Checkbox changes update that set and report to two
 * optional listeners. getSelectedUsers or getSelectedDepts then read the set back against the
 * member list, split by sourceCode.
 */
package com.dorlaria.meeting.adapter;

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

public class GroupMeetingMemberListAdapter extends RecyclerView.Adapter<GroupMeetingMemberListAdapter.MemberViewHolder> {
    protected final int REQUEST_CODE_SELECT_REMOVE = 123;
    protected final int REQUEST_CODE_SELECT_RIGHT = 124;
    protected final int REQUEST_CODE_SELECT_ADD = 125;

    private List<MpGroupMembers> list = new ArrayList<>();
    /**
     * Ids currently ticked, including the remote and local ids passed to the constructor; as a
     * HashSet, an id in both lists counts once.
     */
    private HashSet<Long> selectedList = new HashSet<>();

    /**
     * The same list object the caller passed as remoteGroupMembers; ids in it stay ticked, are not
     * added or removed by checkbox changes, and are excluded from getSelectedUsers and
     * getSelectedDepts.
     */
    private List<Long> selectMembersList;

    private Context mContext;

    private boolean isSelect = false;

    private IRecycleItemClickListener listener;

    DeleteMemberNumChangeListener deleteMemberNumChangeListener;
    private AddMemberNumChangeListener addMemberNumChangeListener;

    /**
     * Both id collections must be non-null because addAll is called on them. Example: remote [1,
     * 2] and local {2, 5} give a selection set of {1, 2, 5}.
     */
    public GroupMeetingMemberListAdapter(Context context, List<MpGroupMembers> list, IRecycleItemClickListener listener, List<Long> remoteGroupMembers, HashSet<Long> localGroupMembers, boolean isSelect) {
        this.mContext = context;
        this.list = list;
        this.listener = listener;
        this.isSelect = isSelect;
        this.selectMembersList = remoteGroupMembers;
        selectedList.addAll(remoteGroupMembers);
        selectedList.addAll(localGroupMembers);
    }

    /**
     * Rebinds every row so the checkboxes appear or disappear together.
     */
    public void setIsSelected(boolean isSelected) {
        this.isSelect = isSelected;
        notifyDataSetChanged();
    }

    @Override
    public MemberViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_group_member_list, viewGroup, false);
        return new MemberViewHolder(view);
    }

    /**
     * Binds one row in order: click handlers, then checkbox state in selection mode, then name and
     * avatar.
     */
    @Override
    public void onBindViewHolder(final MemberViewHolder holder, final int position) {
        final MpGroupMembers bean = list.get(position);
        // The handlers capture the bind-time position and bean and pass both to the listener; long
        // clicks are reported as consumed by returning true.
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
                    listener.onItemLongClick(v, position, bean);
                    return true;
                }
            });
        }

        if (isSelect) {
            holder.cbSelect.setVisibility(View.VISIBLE);
            // The listener is cleared before setChecked so that a recycled holder's old listener,
            // tied to another bean, does not fire and change the selection while the stored state
            // is restored.
            holder.cbSelect.setOnCheckedChangeListener(null);
            if (selectedList != null && selectedList.contains(bean.memberId)) {
                holder.cbSelect.setChecked(true);
            } else {
                holder.cbSelect.setChecked(false);
            }

            // The enabled state is set only when there are remote members, and remote members are
            // disabled so they cannot be unticked.
            if (selectMembersList.size() > 0) {
                if (selectMembersList.contains(bean.memberId)) {
                    holder.cbSelect.setEnabled(false);
                } else {
                    holder.cbSelect.setEnabled(true);
                }
            }

            // Ticking adds the id and reports it to the add listener, except for remote ids, which
            // are already in the set. Unticking removes only non-remote ids. After either, the
            // delete listener gets the set size, which also counts remote and local ids. Example:
            // with set {1, 2, 5} and remote [1, 2], ticking 7 reports 7 and then size 4, and
            // unticking 5 reports size 3.
            holder.cbSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        if(!selectMembersList.contains(bean.memberId)){
                            selectedList.add(bean.memberId);

                            if(addMemberNumChangeListener != null){
                                addMemberNumChangeListener.onAddMemberListener(bean.memberId);
                            }
                        }

                    } else {
                        if(selectedList.contains(bean.memberId) && !selectMembersList.contains(bean.memberId))
                            selectedList.remove(bean.memberId);
                    }
                    if (deleteMemberNumChangeListener != null) {
                        deleteMemberNumChangeListener.onDeleteMemberNumChangeListener(selectedList.size());
                    }
                }
            });


        } else {
            holder.cbSelect.setVisibility(View.GONE);
        }

        // A memberId of -1 hides the info block and the divider, leaving the row empty; rlMoreData
        // is hidden in both branches.
        if (bean.memberId == -1) {
            holder.rlInfo.setVisibility(View.GONE);
            holder.divider.setVisibility(View.GONE);
            holder.rlMoreData.setVisibility(View.GONE);
        } else {
            holder.rlInfo.setVisibility(View.VISIBLE);
            holder.divider.setVisibility(View.VISIBLE);
            holder.rlMoreData.setVisibility(View.GONE);

            holder.tvName.setText(bean.memberName);


            // USER rows load through loadAvatar, and DEPT rows load with the group default
            // drawable; any other or null sourceCode loads no image.
            if (bean.sourceCode != null && bean.sourceCode.equals("USER")) {
                ImageLoaderUtils.loadAvatar(mContext, holder.imgHead, bean.memberAvatar);
            } else {
                if (bean.sourceCode != null && bean.sourceCode.equals("DEPT")) {
                    ImageLoaderUtils.loadImage(mContext, holder.imgHead, bean.memberAvatar, R.drawable.default_avatar_group);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null member list is shown as zero rows.
        return list != null ? list.size() : 0;
    }

    class MemberViewHolder extends RecyclerView.ViewHolder {
        View contectView;
        TextView tvName;
        ImageView imgHead;
        CheckBox cbSelect;
        View divider;
        RelativeLayout rlMoreData;
        RelativeLayout rlInfo;

        public MemberViewHolder(View itemView) {
            super(itemView);
            this.contectView = itemView;
            tvName = (TextView) itemView.findViewById(R.id.text_group_member_list_item_name);
            imgHead = (ImageView) itemView.findViewById(R.id.img_group_member_list_item_head);
            cbSelect = (CheckBox) itemView.findViewById(R.id.cb_group_member_list_item);
            divider = itemView.findViewById(R.id.divider_group_member_list_item);
            rlMoreData = (RelativeLayout) itemView.findViewById(R.id.view_group_member_list_item_more_data);
            rlInfo = (RelativeLayout) itemView.findViewById(R.id.reallayout_group_member_list_item_info);
        }
    }

    /**
     * Walks the member list in order and returns beans that are ticked, not remote, and have
     * sourceCode USER. Example: members 1 USER, 5 DEPT and 7 USER, with set {1, 5, 7} and remote
     * [1], give [7]. If the list or the set is null or empty, the result is an empty list.
     */
    public List<MpGroupMembers> getSelectedUsers() {
        List<MpGroupMembers> returnSelectedUserList = new ArrayList<>();
        if (list != null && list.size() > 0 && selectedList != null && selectedList.size() > 0) {
            for (int index = 0; index < list.size(); index++) {
                MpGroupMembers bean = list.get(index);

                if (selectedList.contains(bean.memberId) && !selectMembersList.contains(bean.memberId)) {
                    if (bean.sourceCode != null && bean.sourceCode.equals("USER")) {
                        returnSelectedUserList.add(bean);
                    }
                }
            }
        }
        return returnSelectedUserList;
    }

    /**
     * Uses the same filter as getSelectedUsers but keeps DEPT beans; in that example it returns
     * [5].
     */
    public List<MpGroupMembers> getSelectedDepts() {
        List<MpGroupMembers> returnSelectedDeptList = new ArrayList<>();
        if (list != null && list.size() > 0 && selectedList != null && selectedList.size() > 0) {
            for (int index = 0; index < list.size(); index++) {
                MpGroupMembers bean = list.get(index);

                if (selectedList.contains(bean.memberId) && !selectMembersList.contains(bean.memberId)) {
                    if (bean.sourceCode != null && bean.sourceCode.equals("DEPT")) {
                        returnSelectedDeptList.add(bean);
                    }
                }
            }
        }
        return returnSelectedDeptList;
    }


    /**
     * Called after every checkbox change with the number of ids in the selection set.
     */
    public interface DeleteMemberNumChangeListener {
        void onDeleteMemberNumChangeListener(int num);
    }

    /**
     * Receives the id of each newly ticked non-remote member rather than a count.
     */
    public interface AddMemberNumChangeListener {
        void onAddMemberListener(long num);
    }

    public void setDeleteMemberNumChangeListener(DeleteMemberNumChangeListener deleteMemberNumChangeListener) {
        this.deleteMemberNumChangeListener = deleteMemberNumChangeListener;
    }

    public void setAddMemberNumChangeListener(AddMemberNumChangeListener addMemberNumChangeListener) {
        this.addMemberNumChangeListener = addMemberNumChangeListener;
    }
}
