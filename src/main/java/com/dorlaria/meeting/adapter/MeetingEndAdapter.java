/*
 * Feeds a ListView with one row per meeting, showing its subject and a time text built from
 * beginDate. Rows are recycled through the convertView tag, which stores a MeetingNotEndHolder, so
 * views are looked up by id only when a row is first inflated.
 */
package com.dorlaria.meeting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorlaria.R;
import com.dorlaria.meeting.util.MessageHandlerUtil;
import com.dorlaria.plugin.beans.gen.MpMeetings;
import com.dorlaria.utils.TimeUtils;

import java.util.Date;
import java.util.List;

public class MeetingEndAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    private List<MpMeetings> meetingList;

    public MeetingEndAdapter(Context mContext, List<MpMeetings> meetings) {
        this.mContext = mContext;
        inflater = LayoutInflater.from(mContext);
        this.meetingList = meetings;
    }

    @Override
    public int getCount() {
        return meetingList.size();
    }

    @Override
    public Object getItem(int i) {
        return meetingList.get(i);
    }

    /**
     * Row ids are plain positions, so they shift whenever the list changes.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * When convertView is null, a new row is inflated and its holder is attached as the tag;
     * otherwise the holder is read back from the tag. The begin date goes through
     * TimeUtils.getDisplayDate, and its millisecond value is turned into text by
     * MessageHandlerUtil.turnToTime.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MeetingNotEndHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.meeting_end_item, parent, false);
            holder = new MeetingNotEndHolder();
            holder.end_meeting_title_tv = (TextView) convertView.findViewById(R.id.end_meeting_title_tv);
            holder.end_send_time_tv = (TextView) convertView.findViewById(R.id.end_send_time_tv);
            convertView.setTag(holder);
        } else {
            holder = (MeetingNotEndHolder) convertView.getTag();
        }
        Date duration = TimeUtils.getDisplayDate(meetingList.get(position).beginDate);
        holder.end_send_time_tv.setText(MessageHandlerUtil.turnToTime(duration.getTime()));

        holder.end_meeting_title_tv.setText(meetingList.get(position).meetingSubject);
        return convertView;
    }

    /**
     * Only swaps the reference; the caller must call notifyDataSetChanged for the ListView to show
     * the new list.
     */
    public void setMeetingList(List<MpMeetings> meetingList) {
        this.meetingList = meetingList;
    }

    public class MeetingNotEndHolder {
        public TextView end_meeting_title_tv;
        public TextView end_send_time_tv;
    }
}
