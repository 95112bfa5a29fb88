/*
 * Lists meetings followed by a single load-more footer row. getItemCount reports one more than the
 * meeting count, and getItemViewType marks the last position as the footer, so onCreateViewHolder
 * inflates either a meeting row or the footer layout. Tapping a meeting row opens
 * MeetingDetailActivity. Its enter button is hidden when the list was opened for PENDING meetings,
 * and otherwise forwards the meeting's ids and password to the registered callback. The footer
 * follows mLoadMoreStatus, which the caller moves between the three load-more constants through
 * changeMoreStatus.
 */
package com.dorlaria.meeting.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlaria.R;
import com.dorlaria.chat.util.TimeUtil;
import com.dorlaria.meeting.activity.MeetingDetailActivity;
import com.dorlaria.plugin.beans.gen.MpMeetings;

import java.util.Date;
import java.util.List;

public class MeetingNotEndAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View types returned by getItemViewType; every position except the last is TYPE_ITEM.
     */
    private static final int TYPE_ITEM = 0;  //普通Item View
    private static final int TYPE_FOOTER = 1;  //底部FootView
    private List<MpMeetings> meetingList;
    private Context mContext;
    private LinearLayout.LayoutParams params;
    private LayoutInflater inflater;
    private OnClickEnterMeetingInterface enterMeetingInterface;
    /**
     * The constructor's from argument; onBindViewHolder compares it to PENDING to decide whether
     * rows show the enter button.
     */
    private String status;
    //==================================load more====================================================
    // 上拉加载更多
    public static final int PULLUP_LOAD_MORE = 0;
    // 正在加载中
    public static final int LOADING_MORE = 1;
    // 加载完成已经没有更多数据了
    public static final int NO_LOAD_MORE = 2;

    // 底部View的状态，默认为0
    private int mLoadMoreStatus = 0;
    //==================================load more====================================================

    public MeetingNotEndAdapter(Context mContext, List<MpMeetings> meetingList, String from) {
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
        this.meetingList = meetingList;
        this.status = from;
        params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 进行判断显示类型，来创建返回不同的View
        if (viewType == TYPE_ITEM) {
            // Meeting rows and the footer use different holder classes, which onBindViewHolder
            // tells apart with instanceof.
            View view = inflater.inflate(R.layout.meeting_not_end_item, parent, false);
            return new MeetingNotEndHolder(view);
        } else if (viewType == TYPE_FOOTER) {
            View view = inflater.inflate(R.layout.load_more, parent, false);
            return new FooterViewHolder(view);
        }
        return null;
    }

    /**
     * 将数据绑定到每个Item上
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only meeting rows reach meetingList.get(position), and their positions are all below
        // meetingList.size(), because the footer takes the last slot.
        if (holder instanceof MeetingNotEndHolder) {
            ((MeetingNotEndHolder) holder).meeting_dur_time_tv.setText(TimeUtil.turnToHour(meetingList.get(position).duration));
            ((MeetingNotEndHolder) holder).meeting_number_tv.setText(meetingList.get(position).meetingCount + "人");
            // creationDate may be null, in which case the posting time is cleared rather than left
            // from a recycled row.
            Date sendTime = meetingList.get(position).creationDate;
            if (sendTime != null) {
                ((MeetingNotEndHolder) holder).send_time_tv.setText(TimeUtil.parseTimeNormal(sendTime.getTime()) + "发布");
            } else {
                ((MeetingNotEndHolder) holder).send_time_tv.setText("");
            }
            ((MeetingNotEndHolder) holder).meeting_title_tv.setText(meetingList.get(position).meetingSubject);
            ((MeetingNotEndHolder) holder).send_meeting_tv.setText("召集人:" + meetingList.get(position).ownerName);
            ((MeetingNotEndHolder) holder).meeting_begin_time_tv.setText(TimeUtil.parseTimeNormal(meetingList.get(position).beginDate) + "开始");
            // When status is null or empty, neither branch runs, and the button's visibility and
            // listener are left unchanged.
            if (!TextUtils.isEmpty(status)) {
                if (status.equals("PENDING")) {  //待开
                    ((MeetingNotEndHolder) holder).into_meeting_btn.setVisibility(View.GONE);
                } else {
                    ((MeetingNotEndHolder) holder).into_meeting_btn.setVisibility(View.VISIBLE);
                    ((MeetingNotEndHolder) holder).into_meeting_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The callback is optional; with none registered, tapping the button
                            // does nothing.
                            if (enterMeetingInterface != null) {
                                enterMeetingInterface.enterMeeting(meetingList.get(position).meetingId, meetingList.get(position).sourceMeetingId, meetingList.get(position).sourceMeetingPwd);
                            }
                        }
                    });
                }
            }
            ((MeetingNotEndHolder) holder).item_click_meeting_rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent meetingIntent = new Intent(mContext, MeetingDetailActivity.class);
                    // The meeting id is turned into a string by concatenating it with an empty
                    // string, so the detail screen receives it as a String extra.
                    meetingIntent.putExtra("meetingId", meetingList.get(position).meetingId + "");
                    meetingIntent.putExtra("ownerName", meetingList.get(position).ownerName);
                    mContext.startActivity(meetingIntent);
                }
            });
        }else if(holder instanceof FooterViewHolder){
            FooterViewHolder footViewHolder = (FooterViewHolder) holder;
            // Statuses 0 and 1 show the footer with a hint text, and 2 hides its layout; any other
            // value leaves the footer as it was.
            switch (mLoadMoreStatus) {
                case PULLUP_LOAD_MORE:
                    footViewHolder.mLoadLayout.setVisibility(View.VISIBLE);
                    footViewHolder.mTvLoadText.setText("上拉加载更多...");
                    break;
                case LOADING_MORE:
                    footViewHolder.mLoadLayout.setVisibility(View.VISIBLE);
                    footViewHolder.mTvLoadText.setText("正加载更多...");
                    break;
                case NO_LOAD_MORE:
                    // 隐藏加载更多
                    footViewHolder.mLoadLayout.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    public int getItemCount() {
        // One extra slot for the footer: with 3 meetings the count is 4 and position 3 is the
        // footer, and an empty list still shows the footer alone.
        return meetingList.size() + 1;
    }

    /**
     * 提供方法，完成加载的变化
     */
    public void changeMoreStatus(int status) {
        // notifyDataSetChanged rebinds every row, including the footer, so the new status shows at
        // once.
        mLoadMoreStatus = status;
        notifyDataSetChanged();
    }


    public void setItem(List<MpMeetings> items) {
        // Replaces the list reference and refreshes; later addFooterItem calls append to this new
        // list.
        meetingList = items;
        notifyDataSetChanged();
    }

    public void addFooterItem(List<MpMeetings> items) {
        // Appends into the held list object itself, so that list must be modifiable, and the
        // caller's own list grows as well.
        meetingList.addAll(items);
        notifyDataSetChanged();
    }

    public void setMeetingList(List<MpMeetings> meetings) {
        // Unlike setItem, this does not notify, so the shown rows change only after the next
        // refresh.
        meetingList = meetings;
    }

    /**
     * 内部类，定义Item布局文件中的视图
     */
    public class MeetingNotEndHolder extends RecyclerView.ViewHolder {
        public TextView meeting_title_tv;
        public TextView send_time_tv;
        public Button into_meeting_btn;
        public TextView send_meeting_tv;
        public TextView meeting_number_tv;

        public TextView meeting_dur_time_tv;

        public TextView meeting_begin_time_tv;
        public RelativeLayout item_click_meeting_rl;


        public MeetingNotEndHolder(View view) {
            super(view);
            initView(view);
        }

        private void initView(View view) {
            meeting_title_tv = view.findViewById(R.id.meeting_title_tv);
            send_time_tv = view.findViewById(R.id.send_time_tv);
            send_meeting_tv = view.findViewById(R.id.send_meeting_tv);
            meeting_number_tv = view.findViewById(R.id.meeting_number_tv);
            meeting_dur_time_tv = view.findViewById(R.id.meeting_dur_time_tv);
            into_meeting_btn = view.findViewById(R.id.into_meeting_btn);
            item_click_meeting_rl = view.findViewById(R.id.item_click_meeting_rl);
            meeting_begin_time_tv = view.findViewById(R.id.meeting_begin_time_tv);
        }

    }

    /**
     * Item的类型，主要用于区分布局
     */
    @Override
    public int getItemViewType(int position) {
        // 最后一个item设置为FooterView
        if (position + 1 == getItemCount()) {
            // Reached only for the last position, which equals meetingList.size().
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }


    /**
     * Implemented by the hosting screen to enter a meeting; it receives meetingId, then
     * sourceMeetingId as the meeting number and sourceMeetingPwd as the password.
     */
    public interface OnClickEnterMeetingInterface {
        void enterMeeting(long meetingId, String meetingNumber, String passWord);
    }

    public void setEnterMeetingInterface(OnClickEnterMeetingInterface enterMeetingInterface) {
        this.enterMeetingInterface = enterMeetingInterface;
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {
        /**
         * mLoadLayout is the view hidden for NO_LOAD_MORE and shown for the other two states.
         */
        LinearLayout mLoadLayout;
        TextView mTvLoadText;
        ProgressBar mPbLoad;

        public FooterViewHolder(View view) {
            super(view);
            initView(view);
        }

        private void initView(View view) {
            mTvLoadText = view.findViewById(R.id.tvLoadText);
            mLoadLayout = view.findViewById(R.id.loadLayout);
            mPbLoad = view.findViewById(R.id.pbLoad);
        }
    }

    /**
     * 获取Item的Id
     */
    @Override
    public long getItemId(int position) {
        // Returns the position itself, so an id names a slot in the list rather than a particular
        // meeting.
        return position;
    }
}
