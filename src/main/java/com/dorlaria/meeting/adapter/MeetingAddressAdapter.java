/*
 * Lists meeting rooms by name and hands the tapped room to an optional ChoiceAddressInterface. The
 * list passed to the constructor is kept by reference, and setRoomList appends to that same list
 * before redrawing.
 */
package com.dorlaria.meeting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlaria.R;
import com.dorlaria.plugin.beans.gen.MpMeetingroom;

import java.util.List;

public class MeetingAddressAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private LayoutInflater inflater;
    private List<MpMeetingroom> rooms;
    private ChoiceAddressInterface mChoiceAddressInterface;

    public MeetingAddressAdapter(Context context, List<MpMeetingroom> meetingRooms) {
        this.mContext = context;
        this.rooms = meetingRooms;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.meeting_address_room_item, viewGroup, false);
        MeetingAddressHolder holder = new MeetingAddressHolder(view);
        return holder;
    }

    /**
     * Each row's click handler captures its bind-time index and looks the room up at click time;
     * if no interface is registered, the click does nothing.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
        MeetingAddressHolder holder = (MeetingAddressHolder) viewHolder;
        holder.end_meeting_address_tv.setText(rooms.get(i).roomName);
        holder.item_rl_end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mChoiceAddressInterface != null) {
                    mChoiceAddressInterface.choiceInterface(rooms.get(i));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return rooms.size();
    }


    public class MeetingAddressHolder extends RecyclerView.ViewHolder {
        TextView end_meeting_address_tv;
        RelativeLayout item_rl_end;

        public MeetingAddressHolder(View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View itemView) {
            end_meeting_address_tv = (TextView) itemView.findViewById(R.id.end_meeting_address_tv);
            item_rl_end = (RelativeLayout) itemView.findViewById(R.id.item_rl_end);
        }
    }

    /**
     * Appends rather than replaces, so the constructor's list must be non-null and mutable;
     * passing the same rooms twice lists them twice.
     */
    public void setRoomList(List<MpMeetingroom> meetingRooms) {
        rooms.addAll(meetingRooms);
        notifyDataSetChanged();
    }

    public void setmChoiceAddressInterface(ChoiceAddressInterface mChoiceAddressInterface) {
        this.mChoiceAddressInterface = mChoiceAddressInterface;
    }

    /**
     * Implemented by the caller to receive the chosen MpMeetingroom.
     */
    public interface ChoiceAddressInterface {
        void choiceInterface(MpMeetingroom room);
    }
}
