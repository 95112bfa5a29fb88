/*
 * Lists group members as rows with an optional checkbox selection mode. Checked rows are tracked
 * by memberId in a set that outlives rebinding, and every toggle reports the new selected count to
 * an optional listener. A member with memberId -1 is drawn as a "more" row instead of a person.
 * getSelectedUsers and getSelectedDepts filter the list against that set by sourceCode.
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
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpGroupMembers;
import com.dorlaria.chat.interfaces.IRecycleItemClickListener;
import com.dorlaria.utils.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class ContactMenuListAdapter extends RecyclerView.Adapter<ContactMenuListAdapter.MemberViewHolder> {
    private Context mContext;
    /**
     * The constructor replaces this default with the caller's list, which may be null;
     * getItemCount treats null as empty.
     */
    private List<MpGroupMembers> list = new ArrayList<MpGroupMembers>();
    private IRecycleItemClickListener listener;
    /**
     * memberIds of checked rows; setIsSelected does not clear it, so selections survive switching
     * the mode off and on.
     */
    private HashSet<Long> selectedList = new HashSet<Long>();
    private boolean isSelect = false;

    protected final int REQUEST_CODE_SELECT_REMOVE = 123;
    protected final int REQUEST_CODE_SELECT_RIGHT = 124;
    protected final int REQUEST_CODE_SELECT_ADD = 125;
    /**
     * Optional; told the selected count after each checkbox change.
     */
    DeleteMemberNumChangeListener deleteMemberNumChangeListener;

    public ContactMenuListAdapter(Context context, List<MpGroupMembers> list, IRecycleItemClickListener listener, boolean isSelect) {
        this.mContext = context;
        this.list = list;
        this.listener = listener;
        this.isSelect = isSelect;
    }

    /**
     * Rebinds every row so the checkboxes appear or disappear at once.
     */
    public void setIsSelected(boolean isSelect) {
        this.isSelect = isSelect;
        notifyDataSetChanged();
    }


    @Override
    public MemberViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_group_member_list, viewGroup, false);
        MemberViewHolder holder = new MemberViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MemberViewHolder myViewHolder, final int position) {

        final MpGroupMembers bean = list.get(position);
        // The click handlers capture this bind's position and member.
        if(listener != null){
            myViewHolder.contectView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(v, position, bean);
                }
            });
            myViewHolder.contectView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    listener.onItemLongClick(v, position, bean);
                    return true;
                }
            });
        }

        if(isSelect){
            // The checkbox is shown only when sourceCode is present, is not "DEPT", and sourceId
            // differs from the current user's id. For example, a "USER" row whose sourceId equals
            // the current user is hidden, so nobody can select themselves.
            if(isSelect && bean.sourceCode != null && !bean.sourceCode.equals("DEPT") &&
                    Long.valueOf(bean.sourceId) != BaseApp.getCurrentUserId()){//不是自己
                myViewHolder.cbSelect.setVisibility(View.VISIBLE);
            } else {
                myViewHolder.cbSelect.setVisibility(View.GONE);
            }
            // The old listener is detached before setChecked, so restoring a recycled row's state
            // does not fire a listener bound to another member and corrupt selectedList.
            myViewHolder.cbSelect.setOnCheckedChangeListener(null);
            myViewHolder.cbSelect.setChecked(selectedList.contains(bean.memberId));
            myViewHolder.cbSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    //加入选中集合
                    if(isChecked){
                        // Adding and removing in the set keeps duplicates out. Checking two rows
                        // and then unchecking one reports 1, 2, 1.
                        selectedList.add(bean.memberId);
                    } else {//取消选中集合
                        if(selectedList.contains(bean.memberId)){
                            selectedList.remove(bean.memberId);
                        }
                    }
                    if(deleteMemberNumChangeListener != null){
                        deleteMemberNumChangeListener.onDeleteMemberNumChangeListener(selectedList.size());
                    }
                }
            });
        } else {//隐藏checkBox
            myViewHolder.cbSelect.setVisibility(View.GONE);
        }

        // The -1 placeholder hides the info block and divider and shows the more view; name and
        // avatar are not set for it.
        if(bean.memberId == -1){
            myViewHolder.rlInfo.setVisibility(View.GONE);
            myViewHolder.divider.setVisibility(View.GONE);
            myViewHolder.rlMoreData.setVisibility(View.VISIBLE);
        } else {
            myViewHolder.rlInfo.setVisibility(View.VISIBLE);
            myViewHolder.divider.setVisibility(View.VISIBLE);
            myViewHolder.rlMoreData.setVisibility(View.GONE);
            myViewHolder.tvName.setText(bean.memberName);
            //显示头像
            if(bean.sourceCode != null && bean.sourceCode.equals("USER")){
                ImageLoaderUtils.loadAvatar(mContext, myViewHolder.imgHead, bean.memberAvatar);
            } else if(bean.sourceCode != null && bean.sourceCode.equals("DEPT")){
                ImageLoaderUtils.loadImage(mContext, myViewHolder.imgHead, bean.memberAvatar, R.drawable.default_avatar_group);
            }
        }
    }

    @Override
    public int getItemCount() {
        return list!=null ? list.size() : 0;
    }

    class MemberViewHolder extends RecyclerView.ViewHolder{
        View contectView;
        TextView tvName;
        ImageView imgHead;
        CheckBox cbSelect;
        View divider;
        RelativeLayout rlMoreData;
        RelativeLayout rlInfo;
        public MemberViewHolder(View contectView) {
            super(contectView);
            this.contectView = contectView;
            tvName = (TextView) contectView.findViewById(R.id.text_group_member_list_item_name);
            imgHead = (ImageView) contectView.findViewById(R.id.img_group_member_list_item_head);
            cbSelect = (CheckBox) contectView.findViewById(R.id.cb_group_member_list_item);
            divider = contectView.findViewById(R.id.divider_group_member_list_item);
            rlMoreData = (RelativeLayout) contectView.findViewById(R.id.view_group_member_list_item_more_data);
            rlInfo = (RelativeLayout) contectView.findViewById(R.id.reallayout_group_member_list_item_info);
        }
    }

    /**
     * Walks the list in order and returns checked rows whose sourceCode is "USER"; selected ids
     * not present in the list are ignored, and it returns an empty list when nothing is selected.
     */
    public List<MpGroupMembers> getSelectedUsers(){
        List<MpGroupMembers> members = new ArrayList<MpGroupMembers>();
        if(list != null && list.size() > 0 && selectedList != null && selectedList.size()>0){
            for(int i=0; i<list.size(); i++){
                MpGroupMembers bean = list.get(i);
                if(selectedList.contains(bean.memberId) && bean.sourceCode != null
                        && bean.sourceCode.equals("USER")){
                    members.add(bean);
                }
            }
        }
        return members;
    }

    /**
     * Same walk as getSelectedUsers, keeping only checked rows whose sourceCode is "DEPT".
     */
    public List<MpGroupMembers> getSelectedDepts(){
        List<MpGroupMembers> members = new ArrayList<MpGroupMembers>();
        if(list != null && list.size() > 0 && selectedList != null && selectedList.size()>0){
            for(int i=0; i<list.size(); i++){
                MpGroupMembers bean = list.get(i);
                if(selectedList.contains(bean.memberId) && bean.sourceCode != null
                        && bean.sourceCode.equals("DEPT")){
                    members.add(bean);
                }
            }
        }
        return members;
    }

    /*
     *  删除成员数变化监听
     */
    public interface DeleteMemberNumChangeListener {
        /**
         * number is the size of the selected set after the change.
         */
        public void onDeleteMemberNumChangeListener(int number);
    }

    public void setDeleteMemberNumChangeListener(DeleteMemberNumChangeListener deleteMemberNumChangeListener){
        this.deleteMemberNumChangeListener = deleteMemberNumChangeListener;
    }
}
