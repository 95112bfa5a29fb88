/*
 * Lists group invitations and join requests in a ListView, one recycled row per item. Each row
 * shows a name picked by invitationType, a date that drops the year when it falls in the current
 * year, and a remark split at its first newline into two lines. Pending rows show accept and
 * reject buttons whose taps go to IGroupInvitationBtnClickListener; accepted or rejected rows show
 * a status label instead. After the caller changes an invitation's status, the two-argument
 * notifyDataSetChanged redraws only that row's buttons and label, with the same rules getView
 * uses.
 */
package com.dorlaria.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlaria.R;
import com.dorlaria.beans.gen.MpGroupInvitation;
import com.dorlaria.utils.StringUtils;
import com.dorlaria.utils.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class GroupInvitationAdapter extends BaseAdapter {
    private Context mContext;
    private List<MpGroupInvitation> list = new ArrayList<>();
    IGroupInvitationBtnClickListener btnClickListner;
    /**
     * The formatters use the default locale and time zone, and currentYear is captured once, so a
     * list kept open into a new year still compares against the year the adapter was built in.
     */
    private SimpleDateFormat sdfYear;
    private String currentYear;
    private SimpleDateFormat sfMonthDate;
    private SimpleDateFormat sfDate;

    public GroupInvitationAdapter(Context mContext, List<MpGroupInvitation> list, IGroupInvitationBtnClickListener btnClickListner) {
        this.mContext = mContext;
        this.list = list;
        this.btnClickListner=btnClickListner;
        sdfYear = new SimpleDateFormat("yyyy");
        currentYear = sdfYear.format(TimeUtils.newDate());
        sfMonthDate = new SimpleDateFormat("MM-dd HH:mm");
        sfDate = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    }

    @Override
    public int getCount() {
        return list!=null?list.size():0;
    }

    @Override
    public Object getItem(int position) {
        return list!=null?list.get(position):null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever items are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View v, ViewGroup parent) {
        MemberViewHolder holder = null;
        // A new row caches its child views in a holder stored as the view's tag; a recycled row
        // reads the holder back instead of calling findViewById again.
        if (v==null){
            holder = new MemberViewHolder();
            v = LayoutInflater.from(mContext).inflate(R.layout.item_group_invitation,null,false);

            holder.tvName = (TextView) v.findViewById(R.id.txt_group_invitation_name);
            holder.tvRemark = (TextView) v.findViewById(R.id.txt_group_invitation_remark);
            holder.tvContent = (TextView) v.findViewById(R.id.txt_group_invitation_content);
            holder.tvDate = (TextView) v.findViewById(R.id.txt_group_invitation_date);
            holder.imageAvatar = (ImageView) v.findViewById(R.id.img_group_invitation_avatar);
            holder.tvAccept = (TextView) v.findViewById(R.id.text_group_invitation_aaccept);
            holder.tvReject = (TextView) v.findViewById(R.id.text_group_invitation_reject);
            holder.tvStatus = (TextView) v.findViewById(R.id.text_group_invitation_status);

            v.setTag(holder);
        }else{
            holder = (MemberViewHolder) v.getTag();
        }
        // No null check is needed here: a null list gives a count of zero, so getView is not
        // called.
        final MpGroupInvitation invitation = list.get(position);
        // APPLY rows show invitationToName and INVITATION rows show invitationFromName, both
        // matched ignoring case; any other or empty type, or an empty name, hides the name view.
        if (!StringUtils.isNullOrEmpty(invitation.invitationType)){
            if (invitation.invitationType.equalsIgnoreCase("APPLY")) {
                if (!StringUtils.isNullOrEmpty(invitation.invitationToName)) {
                    holder.tvName.setVisibility(View.VISIBLE);
                    holder.tvName.setText(invitation.invitationToName);
                } else {
                    holder.tvName.setVisibility(View.GONE);
                }
            } else if (invitation.invitationType.equalsIgnoreCase("INVITATION")) {
                if (!StringUtils.isNullOrEmpty(invitation.invitationFromName)) {
                    holder.tvName.setVisibility(View.VISIBLE);
                    holder.tvName.setText(invitation.invitationFromName);
                } else {
                    holder.tvName.setVisibility(View.GONE);
                }
            }else{
                holder.tvName.setVisibility(View.GONE);
            }
        }else{
            holder.tvName.setVisibility(View.GONE);
        }
        // The converted date is written back into the list item rather than kept in a local, so
        // each later bind of this row passes the already-converted value through getDisplayDate
        // again.
        invitation.invitationDate = TimeUtils.getDisplayDate(invitation.invitationDate);
        // If the year matches currentYear the date is shown as "MM-dd HH:mm", otherwise as
        // "yyyy-MM-dd HH:mm", so only past or future years show a year prefix.
        final String year = sdfYear.format(invitation.invitationDate);
        if(currentYear.equalsIgnoreCase(year)){
            holder.tvDate.setText(sfMonthDate.format(invitation.invitationDate));
        }else{
            holder.tvDate.setText(sfDate.format(invitation.invitationDate));
        }
        //拼接字符串特殊判断
        if (!StringUtils.isNullOrEmpty(invitation.invitationRemark)) {
            // Only the first newline splits: "a\nb\nc" gives "a" on the first line and "b\nc" on
            // the second.
            if (invitation.invitationRemark.contains("\n")) {
                String first = invitation.invitationRemark.substring(0, invitation.invitationRemark.indexOf("\n"));
                String second = invitation.invitationRemark.substring(invitation.invitationRemark.indexOf("\n") + 1, invitation.invitationRemark.length());
                // If either side of the newline is empty, the whole remark, newline included, goes
                // in tvRemark and tvContent is hidden; for example "Hi\n" is shown unchanged.
                if (StringUtils.isNullOrEmpty(first) || StringUtils.isNullOrEmpty(second)) {
                    holder.tvRemark.setVisibility(View.VISIBLE);
                    holder.tvContent.setVisibility(View.GONE);
                    holder.tvRemark.setText(invitation.invitationRemark);
                } else if (StringUtils.isNullOrEmpty(first) && !StringUtils.isNullOrEmpty(second)) {
                    holder.tvRemark.setVisibility(View.VISIBLE);
                    holder.tvContent.setVisibility(View.GONE);
                    holder.tvRemark.setText(second);
                } else if (!StringUtils.isNullOrEmpty(first) && StringUtils.isNullOrEmpty(second)) {
                    holder.tvRemark.setVisibility(View.VISIBLE);
                    holder.tvContent.setVisibility(View.GONE);
                    holder.tvRemark.setText(first);
                } else {
                    // With text on both sides, "Hi\nJoin us" shows "Hi" in tvRemark and "Join us"
                    // in tvContent.
                    holder.tvRemark.setVisibility(View.VISIBLE);
                    holder.tvContent.setVisibility(View.VISIBLE);

                    holder.tvContent.setText(second);
                    holder.tvRemark.setText(first);
                }
            } else {
                // A remark with no newline fills tvRemark alone.
                holder.tvRemark.setVisibility(View.VISIBLE);
                holder.tvContent.setVisibility(View.GONE);
                holder.tvRemark.setText(invitation.invitationRemark);
            }
        } else {
            // An empty or null remark hides both text views.
            holder.tvContent.setVisibility(View.GONE);
            holder.tvRemark.setVisibility(View.GONE);
        }

        // Status is matched ignoring case: PENDING shows both buttons, ACCEPT and REJECT show
        // their status string, and any other or empty status hides all three views.
        if (!StringUtils.isNullOrEmpty(invitation.invitationStatus)&&invitation.invitationStatus.equalsIgnoreCase("PENDING")){
            holder.tvReject.setVisibility(View.VISIBLE);
            holder.tvAccept.setVisibility(View.VISIBLE);
            holder.tvStatus.setVisibility(View.GONE);

        }else if (!StringUtils.isNullOrEmpty(invitation.invitationStatus)&&invitation.invitationStatus.equalsIgnoreCase("ACCEPT")){
            holder.tvReject.setVisibility(View.GONE);
            holder.tvAccept.setVisibility(View.GONE);
            holder.tvStatus.setVisibility(View.VISIBLE);
            holder.tvStatus.setText(mContext.getString(R.string.group_invitation_status_accept));
        }else if (!StringUtils.isNullOrEmpty(invitation.invitationStatus)&&invitation.invitationStatus.equalsIgnoreCase("REJECT")) {
            holder.tvReject.setVisibility(View.GONE);
            holder.tvAccept.setVisibility(View.GONE);
            holder.tvStatus.setVisibility(View.VISIBLE);
            holder.tvStatus.setText(mContext.getString(R.string.group_invitation_status_reject));
        }else{
            holder.tvReject.setVisibility(View.GONE);
            holder.tvAccept.setVisibility(View.GONE);
            holder.tvStatus.setVisibility(View.GONE);
        }
        // Listeners are set on every call so the handlers capture this row's current invitation
        // and position rather than those of the row the view was last used for.
        if (btnClickListner!=null){
            holder.tvAccept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    btnClickListner.onAcceptBtnClick(v,invitation,position);
                }
            });
            holder.tvReject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    btnClickListner.onRejectBtnClick(v,invitation,position);
                }
            });
        }
        return v;
    }

    /**
     * Despite its name, this overload does not notify data set observers; it only restyles the
     * given row. The view must hold the three status and button ids from item_group_invitation, or
     * findViewById returns null and setVisibility throws. A null view or invitation returns
     * without change.
     */
    public void notifyDataSetChanged(View v, MpGroupInvitation invitation){
        if(v==null || invitation==null){
            return;
        }
        TextView tvAccept = (TextView) v.findViewById(R.id.text_group_invitation_aaccept);
        TextView tvReject = (TextView) v.findViewById(R.id.text_group_invitation_reject);
        TextView tvStatus = (TextView) v.findViewById(R.id.text_group_invitation_status);
        if (!StringUtils.isNullOrEmpty(invitation.invitationStatus)&&invitation.invitationStatus.equalsIgnoreCase("PENDING")){
            tvReject.setVisibility(View.VISIBLE);
            tvAccept.setVisibility(View.VISIBLE);
            tvStatus.setVisibility(View.GONE);

        }else if (!StringUtils.isNullOrEmpty(invitation.invitationStatus)&&invitation.invitationStatus.equalsIgnoreCase("ACCEPT")){
            tvReject.setVisibility(View.GONE);
            tvAccept.setVisibility(View.GONE);
            tvStatus.setVisibility(View.VISIBLE);
            tvStatus.setText(mContext.getString(R.string.group_invitation_status_accept));
        }else if (!StringUtils.isNullOrEmpty(invitation.invitationStatus)&&invitation.invitationStatus.equalsIgnoreCase("REJECT")) {
            tvReject.setVisibility(View.GONE);
            tvAccept.setVisibility(View.GONE);
            tvStatus.setVisibility(View.VISIBLE);
            tvStatus.setText(mContext.getString(R.string.group_invitation_status_reject));
        }else{
            tvReject.setVisibility(View.GONE);
            tvAccept.setVisibility(View.GONE);
            tvStatus.setVisibility(View.GONE);
        }
    }
    class MemberViewHolder {
        ImageView imageAvatar;
        TextView tvName;
        TextView tvRemark;
        TextView tvContent;
        TextView tvDate;
        TextView tvAccept;
        TextView tvReject;
        TextView tvStatus;
    }
    /**
     * Both callbacks receive the clicked button, the row's invitation and its list position.
     */
    public interface IGroupInvitationBtnClickListener{
        void onRejectBtnClick(View v,MpGroupInvitation mpGroupInvitation,int position);
        void onAcceptBtnClick(View v,MpGroupInvitation mpGroupInvitation,int position);
    }
}
