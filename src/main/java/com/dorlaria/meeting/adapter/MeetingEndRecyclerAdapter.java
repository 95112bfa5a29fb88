/*
 * Shows ended meetings in a RecyclerView with one extra footer row at the end that reflects the
 * paging state. getItemCount and getItemViewType together make the last position the footer,
 * onCreateViewHolder inflates a layout per type, and onBindViewHolder fills either a meeting row
 * or the footer. Callers move the footer through PULLUP_LOAD_MORE, LOADING_MORE and NO_LOAD_MORE
 * with changeMoreStatus, and append pages with addFooterItem.
 */
package com.dorlaria.meeting.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlaria.R;
import com.dorlaria.chat.util.TimeUtil;
import com.dorlaria.meeting.activity.MeetingDetailActivity;
import com.dorlaria.plugin.beans.gen.MpMeetings;

import java.util.List;

public class MeetingEndRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;   //尾上拉状部
    private Context mContext;
    private LayoutInflater inflater;
    private List<MpMeetings> meetingList;

    /**
     * Footer states for changeMoreStatus; any other value matches no case when binding, so the
     * footer views keep their previous content.
     */
    public static final int PULLUP_LOAD_MORE = 0;
    public static final int LOADING_MORE = 1;
    public static final int NO_LOAD_MORE = 2;
    //上拉加载更多状态-默认为0
    private int mLoadMoreStatus = PULLUP_LOAD_MORE;
    private LinearLayout.LayoutParams params;


    public MeetingEndRecyclerAdapter(Context context, List<MpMeetings> meetings) {
        this.mContext = context;
        inflater = LayoutInflater.from(mContext);
        this.meetingList = meetings;
        params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
    }

    /**
     * The int argument is the view type returned by getItemViewType, not a position.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        if (i == TYPE_ITEM) {
            //普通布局
            View view = inflater.inflate(R.layout.meeting_end_item, viewGroup, false);
            MeetingNotEndHolder holder = new MeetingNotEndHolder(view);
            return holder;
        } else if (i == TYPE_FOOTER) {
            //脚布
            View view = inflater.inflate(R.layout.load_more, viewGroup, false);
            FooterViewHolder holder = new FooterViewHolder(view);
            return holder;
        }
        //其它布
        return null;
    }

    /**
     * Meeting rows show the end date through TimeUtil.parseTimeNormal, along with the subject. A
     * click opens MeetingDetailActivity with the meetingId converted to a string and the owner
     * name as extras, reading the list at the bind-time index.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
        if (viewHolder instanceof MeetingNotEndHolder) {
            MeetingNotEndHolder holder = (MeetingNotEndHolder) viewHolder;
            holder.end_send_time_tv.setText(TimeUtil.parseTimeNormal(meetingList.get(i).endDate));
            holder.end_meeting_title_tv.setText(meetingList.get(i).meetingSubject);

            holder.item_rl_end.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, MeetingDetailActivity.class);
                    intent.putExtra("meetingId", meetingList.get(i).meetingId + "");
                    intent.putExtra("ownerName", meetingList.get(i).ownerName);
                    mContext.startActivity(intent);
                }
            });
        } else if (viewHolder instanceof FooterViewHolder) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) viewHolder;
            // PULLUP_LOAD_MORE hides the progress layout and sets the pull-up prompt. LOADING_MORE
            // shows the layout with the loading text. NO_LOAD_MORE hides the layout and leaves the
            // text as it was.
            switch (mLoadMoreStatus) {
                case PULLUP_LOAD_MORE:
                    footerViewHolder.mLoadLayout.setVisibility(View.GONE);
                    footerViewHolder.mTvLoadText.setText("上拉加载更多...");
                    break;
                case LOADING_MORE:
                    footerViewHolder.mLoadLayout.setVisibility(View.VISIBLE);
                    footerViewHolder.mTvLoadText.setText("正加载更多...");
                    break;
                case NO_LOAD_MORE:
                    footerViewHolder.mLoadLayout.setVisibility(View.GONE);
                    break;
            }

        }
    }

    /**
     * Example: 3 meetings give 4 positions, 0 to 2 for meetings and 3 for the footer; an empty
     * list still gives 1, the footer alone.
     */
    @Override
    public int getItemCount() {
        /**
         * 由于新增了脚布，所以总布局加1
         */
        return meetingList.size() + 1;
    }

    /**
     * Compares against getItemCount so the footer rule lives in one place; position + 1 equals the
     * count only at the last position.
     */
    @Override
    public int getItemViewType(int position) {
        if (position + 1 == getItemCount()) {
            /**
             * 根据position判断是否是最后一个布局，如果是则holder成脚布
             */
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }


    public class MeetingNotEndHolder extends RecyclerView.ViewHolder {
        public TextView end_meeting_title_tv;
        public TextView end_send_time_tv;
        public RelativeLayout item_rl_end;

        public MeetingNotEndHolder(View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View itemView) {
            item_rl_end = (RelativeLayout) itemView.findViewById(R.id.item_rl_end);
            end_meeting_title_tv = (TextView) itemView.findViewById(R.id.end_meeting_title_tv);
            end_send_time_tv = (TextView) itemView.findViewById(R.id.end_send_time_tv);
        }
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {
        TextView mTvLoadText;
        LinearLayout mLoadLayout;
        ProgressBar mPbLoad;

        public FooterViewHolder(View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View itemView) {
            mTvLoadText = (TextView) itemView.findViewById(R.id.tvLoadText);
            mLoadLayout = (LinearLayout) itemView.findViewById(R.id.loadLayout);
            mPbLoad = (ProgressBar) itemView.findViewById(R.id.pbLoad);
        }
    }

    /**
     * Swaps the list without notifying, unlike setItem, so the view changes only on the next
     * notify call.
     */
    public void setMeetingList(List<MpMeetings> meetingList) {
        this.meetingList = meetingList;
    }

    public void changeMoreStatus(int status) {
        this.mLoadMoreStatus = status;
        notifyDataSetChanged();
    }

    public void setItem(List<MpMeetings> meetingList) {
        this.meetingList = meetingList;
        notifyDataSetChanged();
    }

    /**
     * Appends into the current list, which must be mutable; the footer moves down by itself
     * because its position is derived from the list size.
     */
    public void addFooterItem(List<MpMeetings> newEntries) {
        meetingList.addAll(newEntries);
        notifyDataSetChanged();
    }
}
