/*
 * Lists the meeting rooms available to the current user and returns the one tapped to the caller
 * as an activity result. onCreate sets up a vertical list, sends the room query keyed by
 * REQ_MEETINGREQUEST_QUERYMEETINGROOMS, and attaches the adapter to an initially empty roomsList.
 * registerRequestHandler ties that request key to the success and failure methods by name. Success
 * swaps in the returned rooms; failure shows a toast.
 */
package com.dorlaria.meeting.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.NoConnectionError;
import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.app.BaseApp;
import com.dorlaria.meeting.adapter.MeetingAddressAdapter;
import com.dorlaria.plugin.beans.gen.MpMeetingroom;
import com.dorlaria.plugins.request.gen.RequestEntryPoint;
import com.dorlaria.request.RequestErrorEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AddressActivity extends BaseActivity {

    private RecyclerView recycler_view;

    private List<MpMeetingroom> roomsList = new ArrayList<>();

    private MeetingAddressAdapter mMeetingAddressAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_meeting_address_layout);
        initView();
        createCenterTitle("会议地址");
        getAddressRoom();
        setMeetingAdatper();
    }

    private void initView() {
        recycler_view = findViewById(R.id.recycler_view);
        recycler_view.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this);
        recycler_view.setLayoutManager(linearLayoutManager);
        linearLayoutManager .setOrientation(LinearLayoutManager.VERTICAL);
    }

    private void setMeetingAdatper(){
        mMeetingAddressAdapter = new MeetingAddressAdapter(this,roomsList);
        recycler_view.setAdapter(mMeetingAddressAdapter);
        mMeetingAddressAdapter.setmChoiceAddressInterface(new MeetingAddressAdapter.ChoiceAddressInterface() {
            @Override
            public void choiceInterface(MpMeetingroom meetingroom) {  //返回对象 roomId  roomName
                Intent intentToMeeting = new Intent();
                intentToMeeting.putExtra("roomId",meetingroom.roomId);
                intentToMeeting.putExtra("roomName",meetingroom.roomName);
                // The caller receives RESULT_OK with the extras "roomId" and "roomName", and this
                // screen then closes.
                setResult(RESULT_OK,intentToMeeting);
                finish();
            }
        });
    }

    private void getAddressRoom() {
        BaseApp.sendRequest(RequestEntryPoint.REQ_MEETINGREQUEST_QUERYMEETINGROOMS, new Object[]{"userId", BaseApp.getCurrentUserId()});
    }

    @Override
    protected void registerRequestHandler() {
        // These strings are the names of the two public callbacks below; renaming either method
        // needs the matching string changed here.
        requestCompleteListener.put(RequestEntryPoint.REQ_MEETINGREQUEST_QUERYMEETINGROOMS, "queryMeetingListCompleteSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_MEETINGREQUEST_QUERYMEETINGROOMS, "queryMeetingListCompleteFail");
    }

    //查询记录
    public void queryMeetingListCompleteSuccess(HashMap<String, Object> result) {
        hideMask();
        // A null or empty result map leaves the list as it was; otherwise the "rooms" entry
        // replaces roomsList and is passed to the adapter.
        if (result != null && result.size() > 0) {
            roomsList = (List<MpMeetingroom>) result.get("rooms");
            mMeetingAddressAdapter.setRoomList(roomsList);
        }
    }

    //查询记录失败回调
    public void queryMeetingListCompleteFail(RequestErrorEvent event) {
        hideMask();
        // A NoConnectionError gets the no-network text. Any other error keeps its own message
        // unless that message is empty, in which case the generic request error text is used.
        if (event != null && event.exception != null && event.exception instanceof NoConnectionError) {
            event.errMsg = BaseApp.getInstance().getApplicationInstance().getString(R.string.request_nonetwork);
        }

        if (event != null && TextUtils.isEmpty(event.errMsg)) {
            event.errMsg = getString(R.string.request_error);
        }
        // A null event still produces a toast, using the generic request error text.
        Toast.makeText(this, event != null ? event.errMsg : getString(R.string.request_error), Toast.LENGTH_SHORT).show();
    }
}
