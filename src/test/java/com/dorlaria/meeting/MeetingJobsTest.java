package com.dorlaria.meeting;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlaria.R;
import com.dorlaria.contact.beans.SelectedModel;
import com.dorlaria.meeting.activity.AddressActivity;
import com.dorlaria.meeting.activity.MeetingCallActivity;
import com.dorlaria.meeting.activity.MeetingDetailActivity;
import com.dorlaria.meeting.activity.MeetingGroupActivity;
import com.dorlaria.meeting.activity.MeetingRespondActivity;
import com.dorlaria.meeting.activity.MineMeetingActivity;
import com.dorlaria.meeting.activity.MineMeetingListActivity;
import com.dorlaria.meeting.activity.RemoveMeetingGroupMemberListActivity;
import com.dorlaria.meeting.util.MeetingStatus;
import com.dorlaria.meeting.util.MessageHandlerUtil;
import com.dorlaria.sie.AppTestCase;
import com.dorlaria.sie.activity.MainActivity;
import com.dorlaria.utils.TimeUtils;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valvirex.cloud.VideoCloud;
import com.valvirex.sdk.activity.call.CallActivity;
import com.valvirex.sdk.activity.call.view.content.ContentCell;
import com.valvirex.sdk.model.Result;

import net.http.response.HttpResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Start a meeting and ring, the invitation, the meeting list, the call screen. */
public class MeetingJobsTest extends AppTestCase {

    private MainActivity main;
    private MeetingGroupActivity group;
    private ActivityController<MeetingCallActivity> ringing;

    /** A meeting's status watcher of the last test hears none of this test's events (the event bus is static). */
    @Before
    @After
    @SuppressWarnings("unchecked")
    public void closeScreens() throws ReflectiveOperationException {
        Field subscribers = EventBus.class.getDeclaredField("typesBySubscriber");
        subscribers.setAccessible(true);
        for (Object s : new ArrayList<>(((Map<Object, ?>) subscribers.get(EventBus.getDefault())).keySet()))
            if (s instanceof MeetingStatus)
                EventBus.getDefault().unregister(s);
    }

    @Test
    public void aMeetingStartedFromTheListRingsTheMemberWhoAcceptsAndTheCallerGoesOnToTheCall() {
        startMeetingWith(lisi());
        assertEquals("李四", text(ringing.get(), R.id.user_name_tv));

        MeetingRespondActivity invited = switchTo("lisi");
        assertEquals("张三", text(invited, R.id.user_name_tv));
        click(invited, R.id.meeting_agree_tv);
        assertNotNull(waitForNext(CallActivity.class));

        switchTo("zhangsan");
        assertNotNull(waitForNext(CallActivity.class));
        View going = tab(openMeetingList(), "MEETING");
        waitFor("the meeting in progress", () -> find(going, subject()) != null);
    }

    @Test
    public void aRejectedInvitationStopsTheCallersRinging() {
        startMeetingWith(lisi());
        click(switchTo("lisi"), R.id.meeting_rejust_tv);
        waitFor("the refusal is sent", () -> "REJECT".equals(member(102).get("acceptStatus").getAsString()));

        switchTo("zhangsan");
        waitFor("the caller is told", () -> ShadowToast.showedToast("对方已拒绝，请稍后再拨！"));
        assertTrue(ringing.get().isFinishing());
        MineMeetingListActivity list = openMeetingList();
        click(list, R.id.end_meeting_tv);
        View over = tab(list, "COMPLETE");
        waitFor("the meeting everyone declined is over", () -> find(over, subject()) != null);
    }

    @Test
    public void theListShowsAMeetingUnderItsStatusAndOpensItsDetails() {
        startMeetingWith(lisi());
        MineMeetingListActivity list = openMeetingList();
        assertEquals("未开始", text(list, R.id.not_begin_tv));
        click(list, R.id.not_begin_tv);
        ViewPager pager = list.findViewById(R.id.vPager);
        View pending = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
        waitFor("the pending meeting", () -> find(pending, subject()) != null);
        assertNull(find(tab(list, "MEETING"), subject()));

        assertTrue(clickCell(find(pending, subject())));
        MeetingDetailActivity detail = waitForNext(MeetingDetailActivity.class);
        waitFor("the details", () -> subject().equals(text(detail, R.id.meeting_detail_title_first)));
        assertEquals("张三", text(detail, R.id.meeting_detail_create_person));
    }

    @Test
    public void theTabbedMyMeetingsScreenShowsThePendingMeetingUnderItsFirstTab() {
        startMeetingWith(lisi());
        MineMeetingActivity mine = Robolectric.buildActivity(MineMeetingActivity.class).setup().get();
        assertEquals("未开始", ((TabLayout) mine.findViewById(R.id.tabs)).getTabAt(0).getText().toString());
        ViewPager pager = mine.findViewById(R.id.app_pager);
        View first = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(0).getView();
        waitFor("the pending meeting", () -> find(first, subject()) != null);
    }

    @Test
    public void aPickedRoomIsTheMeetingsAddress() {
        openMeetingGroup(lisi());
        click(group, R.id.meeting_group_address);
        AddressActivity address = waitForNext(AddressActivity.class);
        View[] room = new View[1];
        waitFor("the rooms", () -> (room[0] = find(address.getWindow().getDecorView(), "二号会议室")) != null);
        assertTrue(clickCell(room[0]));
        assertTrue(address.isFinishing());
        Shadows.shadowOf(group).receiveResult(new Intent(group, AddressActivity.class), Shadows.shadowOf(address).getResultCode(),
                Shadows.shadowOf(address).getResultIntent());
        assertEquals("二号会议室", text(group, R.id.meeting_group_address));

        click(group, R.id.call_group_meeting_tv);
        waitForNext(MeetingCallActivity.class);
        assertEquals("二号会议室", meeting().get("meetingAddress").getAsString());
    }

    @Test
    public void membersAreAddedAndRemovedBeforeTheMeetingStarts() {
        ArrayList<SelectedModel> two = lisi();
        two.add(user(103, "王五"));
        openMeetingGroup(two);
        assertEquals("选择会议人员（2）", text(group, R.id.meeting_group_choice_person));

        RecyclerView grid = group.findViewById(R.id.recyviewchat_info_group_memeber);
        waitFor("the member grid", () -> grid.getChildCount() == 4);
        assertTrue(grid.getChildAt(3).performClick()); // the remove tile, after the two members and the add tile
        RemoveMeetingGroupMemberListActivity remove = waitForNext(RemoveMeetingGroupMemberListActivity.class);
        View wangwu = find(remove.getWindow().getDecorView(), "王五");
        ((CheckBox) cellOf(wangwu).findViewById(R.id.cb_group_member_list_item)).setChecked(true);
        Shadows.shadowOf(remove).clickMenuItem(R.id.action_image_selected);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.findViewById(R.id.public_dialog_left_bt).performClick());
        Shadows.shadowOf(group).receiveResult(new Intent(group, RemoveMeetingGroupMemberListActivity.class),
                Shadows.shadowOf(remove).getResultCode(), Shadows.shadowOf(remove).getResultIntent());
        assertEquals("选择会议人员（1）", text(group, R.id.meeting_group_choice_person));

        click(group, R.id.call_group_meeting_tv);
        waitForNext(MeetingCallActivity.class);
        assertNotNull(member(102));
        assertNull(member(103));
    }

    @Test
    public void inTheCallTheMicIsMutedAndUnmutedAndHangingUpUploadsThePresence() {
        startMeetingWith(lisi());
        click(switchTo("lisi"), R.id.meeting_agree_tv);
        CallActivity call = waitForNext(CallActivity.class);
        ImageButton mic = call.findViewById(call.getResources().getIdentifier("mute_btn", "id", call.getPackageName()));
        waitFor("the call connects", () -> mic != null && mic.isShown());
        int unmuted = Shadows.shadowOf(mic.getDrawable()).getCreatedFromResId();
        assertTrue(mic.performClick());
        assertFalse(unmuted == Shadows.shadowOf(mic.getDrawable()).getCreatedFromResId());
        assertTrue(mic.performClick());
        assertEquals(unmuted, Shadows.shadowOf(mic.getDrawable()).getCreatedFromResId());

        ShadowAlarmManager alarms = Shadows.shadowOf(call.getSystemService(AlarmManager.class));
        alarms.getScheduledAlarms().forEach(alarms::fireAlarm); // the screens' 10 s presence timer goes off
        idle();
        assertTrue(call.findViewById(call.getResources().getIdentifier("endcall_btn", "id", call.getPackageName())).performClick());
        waitFor("the presence is uploaded", () -> presence(102) != null && presence(102).has("exitDate"));
        waitFor("the member has left", () -> member(102).has("exitDate"));
    }

    @Test
    public void inTheCallTheCameraGoesOffAndOnAndTheRosterListsWhoJoined() {
        startMeetingWith(lisi());
        click(switchTo("lisi"), R.id.meeting_agree_tv);
        CallActivity call = waitForNext(CallActivity.class);
        ImageButton camera = call.findViewById(callId(call, "mute_video_btn"));
        waitFor("the call connects", () -> camera.isShown());
        View roster = call.findViewById(callId(call, "conversation_roster"));
        assertTrue(call.findViewById(callId(call, "roster_btn")).performClick());
        waitFor("the roster", () -> texts(roster).contains("participants: 李四\n"));
        joinFromOwnPhone("张三");
        waitFor("the caller in the roster", () -> texts(roster).contains("participants: 李四, 张三\n"));

        View stats = call.findViewById(callId(call, "conversation_statics"));
        assertTrue(call.findViewById(callId(call, "stats_btn")).performClick());
        waitFor("the statistics", () -> texts(stats).contains("videoMuted: false"));
        int on = Shadows.shadowOf(camera.getBackground()).getCreatedFromResId();
        assertTrue(camera.performClick());
        waitFor("the engine turns the camera off", () -> texts(stats).contains("videoMuted: true"));
        assertFalse(on == Shadows.shadowOf(camera.getBackground()).getCreatedFromResId());
        assertTrue(camera.performClick());
        waitFor("the engine turns the camera on", () -> texts(stats).contains("videoMuted: false"));
        assertEquals(on, Shadows.shadowOf(camera.getBackground()).getCreatedFromResId());
    }

    @Test
    public void theCallScreenMadeAnewShowsTheSharedContentsLoadingStateOverTheCell() {
        startMeetingWith(lisi());
        click(switchTo("lisi"), R.id.meeting_agree_tv);
        ActivityController<CallActivity> call = Robolectric.buildActivity(CallActivity.class, waitForStart("CallActivity")).setup();
        View mic = call.get().findViewById(callId(call.get(), "mute_btn"));
        waitFor("the call connects", () -> mic != null && mic.isShown());
        call.recreate(); // the user switches the phone to the dark theme: the screen is made anew on the call going on
        ContentCell cell = find(call.get().getWindow().getDecorView(), ContentCell.class);
        waitFor("the shared content's cell", () -> cell.isShown() && cell.getWidth() > 0);
        View background = null, spinner = null;
        for (int i = 0; i < cell.getChildCount(); i++) {
            View v = cell.getChildAt(i);
            if (v instanceof ImageView && ((ImageView) v).getDrawable() != null) {
                String name = cell.getResources().getResourceEntryName(Shadows.shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId());
                if (name.equals("bg_cell_state_big"))
                    background = v;
                if (name.equals("ic_cell_state_loading_small"))
                    spinner = v;
            }
        }
        assertTrue(background.isShown() && spinner.isShown());
        assertEquals(cell.getWidth(), background.getWidth());
        assertEquals(cell.getHeight(), background.getHeight());
        assertTrue(spinner.getWidth() > 0 && spinner.getHeight() > 0);
        assertEquals(cell.getWidth() / 2, (spinner.getLeft() + spinner.getRight()) / 2, 1);
    }

    @Test
    public void aMeetingNeedsASubjectAndSomeoneToInvite() {
        openMeetingGroup(new ArrayList<>());
        click(group, R.id.call_group_meeting_tv);
        assertEquals("请添加参加会议人员", lastToast());
        type(group, R.id.meeting_group_title, " ");
        click(group, R.id.call_group_meeting_tv);
        assertTrue(ShadowToast.showedToast("请输入会议主题"));
        idle();
        assertEquals(0, backend.table("meetings").size());
    }

    @Test
    public void aWrongMeetingPasswordDoesNotJoin() {
        login("lisi", "Passw0rd");
        String number = VideoCloud.getInstance().createConference("密码会议", "4321");
        Result[] done = new Result[1];
        MessageHandlerUtil.makeCallMeeting(number, "1234", (meeting, result) -> done[0] = result);
        waitFor("the answer", () -> done[0] != null);
        assertFalse(done[0].toString().contains("code=200"));
        idle();
        assertNull(next(CallActivity.class));

        MessageHandlerUtil.makeCallMeeting(number, "4321", null);
        assertNotNull(waitForNext(CallActivity.class));
    }

    @Test
    public void theRingingGoesOnWhenTheCallerOrTheInvitedComesBackToTheScreen() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        startMeetingWith(lisi());
        assertTrue(tone(ringing.get()).isPlaying());
        ringing.pause().resume(); // the caller looks at another app and comes back
        assertTrue(tone(ringing.get()).isPlaying());

        ringing.pause().stop();
        main = switchUser(main, "lisi", "Passw0rd");
        ActivityController<MeetingRespondActivity> invited =
                Robolectric.buildActivity(MeetingRespondActivity.class, waitForStart("MeetingRespondActivity")).setup();
        assertTrue(tone(invited.get()).isPlaying());
        invited.pause().resume();
        assertTrue(tone(invited.get()).isPlaying());
    }

    @Test
    public void detailsThatFailedToLoadWithoutNetworkSaySoAndEnteringThenDoesNotCrash() {
        startMeetingWith(lisi());
        MineMeetingListActivity list = openMeetingList();
        click(list, R.id.not_begin_tv);
        View pending = tab(list, "PENDING");
        waitFor("the pending meeting", () -> find(pending, subject()) != null);
        ConnectivityManager net = list.getSystemService(ConnectivityManager.class);
        NetworkInfo up = net.getActiveNetworkInfo();
        Shadows.shadowOf(net).setActiveNetworkInfo(null);
        int before = ShadowToast.shownToastCount();
        assertTrue(clickCell(find(pending, subject())));
        MeetingDetailActivity detail = waitForNext(MeetingDetailActivity.class);
        // the details' request fails, and so does the status request that the list's tabs hear too
        waitFor("the three failures told", () -> ShadowToast.shownToastCount() >= before + 3);
        assertTrue(ShadowToast.showedToast(detail.getString(R.string.request_nonetwork)));
        assertFalse(ShadowToast.showedToast(detail.getString(R.string.request_error)));

        Shadows.shadowOf(net).setActiveNetworkInfo(up);
        View enter = shownText(detail.findViewById(R.id.toolbar_actionbar), "进入会议");
        assertNotNull(enter);
        assertTrue(enter.performClick());
        idle();
        assertFalse(detail.isFinishing());
        assertNull(next(CallActivity.class));
    }

    @Test
    public void aMeetingLastsTheLongerDurationPicked() {
        openMeetingGroup(lisi());
        click(group, R.id.meeting_gropu_dur_time);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        assertEquals("90分钟", text(group, R.id.meeting_gropu_dur_time));

        long now = TimeUtils.newDate().getTime(); // the app's clock, which the meeting's times are in
        click(group, R.id.call_group_meeting_tv);
        waitForNext(MeetingCallActivity.class);
        assertEquals(90, meeting().get("duration").getAsLong());
        assertEquals(now + 90 * 60000L, meeting().get("endDate").getAsLong(), 60000);
    }

    @Test
    public void aDepartmentRemovedBeforeTheMeetingStartsLeavesTheMeeting() {
        ArrayList<SelectedModel> picked = lisi();
        SelectedModel market = new SelectedModel(); // as the contact picker returns a department
        market.setModelId(12);
        market.setType("DEPT");
        market.setName("市场部");
        picked.add(market);
        openMeetingGroup(picked);
        assertEquals("选择会议人员（2）", text(group, R.id.meeting_group_choice_person));

        RecyclerView grid = group.findViewById(R.id.recyviewchat_info_group_memeber);
        waitFor("the member grid", () -> grid.getChildCount() == 4);
        assertTrue(grid.getChildAt(3).performClick()); // the remove tile
        RemoveMeetingGroupMemberListActivity remove = waitForNext(RemoveMeetingGroupMemberListActivity.class);
        View dept = find(remove.getWindow().getDecorView(), "市场部");
        ((CheckBox) cellOf(dept).findViewById(R.id.cb_group_member_list_item)).setChecked(true);
        Shadows.shadowOf(remove).clickMenuItem(R.id.action_image_selected);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.public_dialog_left_bt).performClick());
        Shadows.shadowOf(group).receiveResult(new Intent(group, RemoveMeetingGroupMemberListActivity.class),
                Shadows.shadowOf(remove).getResultCode(), Shadows.shadowOf(remove).getResultIntent());
        assertEquals("选择会议人员（1）", text(group, R.id.meeting_group_choice_person));
        idle();
        assertNull(find(grid, "市场部"));
        assertNotNull(find(grid, "李四"));
    }

    // ------------------------------------------------------------------ the user's steps

    /** zhangsan logs in, opens "my meetings" from the apps tab and its "start a meeting" screen, and picks the people. */
    private void openMeetingGroup(ArrayList<SelectedModel> picked) {
        main = login("zhangsan", "Passw0rd");
        Shadows.shadowOf(openMeetingList()).clickMenuItem(R.id.item_send_meeting);
        group = waitForNext(MeetingGroupActivity.class);
        Intent picker = waitForStart("SelectContactActivity");
        Shadows.shadowOf(group).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("contact", picked));
    }

    /** ... and calls them: the ringing screen opens. */
    private void startMeetingWith(ArrayList<SelectedModel> picked) {
        openMeetingGroup(picked);
        click(group, R.id.call_group_meeting_tv);
        ringing = Robolectric.buildActivity(MeetingCallActivity.class, waitForStart("MeetingCallActivity")).setup();
    }

    /** Another user takes the phone: the screen in front goes to the background, the last user logs out and he logs in. */
    private MeetingRespondActivity switchTo(String account) {
        ringing.pause().stop();
        main = switchUser(main, account, "Passw0rd");
        return "lisi".equals(account) ? waitForNext(MeetingRespondActivity.class) : null;
    }

    /** Someone on a phone of their own joins the meeting's room: the video SDK there makes a guest, logs in and dials. */
    private void joinFromOwnPhone(String name) {
        VideoCloud cloud = VideoCloud.getInstance();
        String api = "https://www.meetingcloud.example/api/rest/v3/";
        JsonObject guest = body(cloud.handle("GET", URI.create(api + "external/user/create?extId=phone&displayName="
                + URLEncoder.encode(name, StandardCharsets.UTF_8)), Map.of("AppID", "phone"), null));
        guest.add("account", guest.get("userName"));
        JsonObject session = body(cloud.handle("PUT", URI.create(api + "login"), Map.of(), guest.toString().getBytes(StandardCharsets.UTF_8)));
        assertNotNull(cloud.joinConference(meeting().get("sourceMeetingId").getAsString() + "**" + meeting().get("sourceMeetingPwd").getAsString(),
                session.get("securityKey").getAsString()));
    }

    private static JsonObject body(HttpResponse response) {
        return JsonParser.parseString(StandardCharsets.UTF_8.decode(response.getData()).toString()).getAsJsonObject();
    }

    private MineMeetingListActivity openMeetingList() {
        View[] app = new View[1];
        waitFor("the meeting app in the apps tab", () -> (app[0] = find(main.getWindow().getDecorView(), "我的会议")) != null);
        assertTrue(clickCell(app[0]));
        return waitForNext(MineMeetingListActivity.class);
    }

    private static ArrayList<SelectedModel> lisi() {
        ArrayList<SelectedModel> list = new ArrayList<>();
        list.add(user(102, "李四"));
        return list;
    }

    private static SelectedModel user(long id, String name) {
        SelectedModel m = new SelectedModel();
        m.setType("USER");
        m.setContactId(id);
        m.setModelId(id);
        m.setName(name);
        return m;
    }

    // ------------------------------------------------------------------ looking at screens and the back-end

    private String subject() {
        return meeting().get("meetingSubject").getAsString();
    }

    private JsonObject meeting() {
        return backend.table("meetings").get(backend.table("meetings").size() - 1).getAsJsonObject();
    }

    private JsonObject member(long userId) {
        for (JsonElement e : backend.select("meetingMembers", "meetingId", meeting().get("meetingId").getAsLong()))
            if (e.getAsJsonObject().get("memberSourceId").getAsLong() == userId)
                return e.getAsJsonObject();
        return null;
    }

    private JsonObject presence(long userId) {
        return backend.find("meetingPresents", "userId", userId);
    }

    private static View tab(MineMeetingListActivity list, String status) {
        for (Fragment f : list.getSupportFragmentManager().getFragments())
            if (status.equals(f.getArguments().getString("states")))
                return f.getView();
        throw new AssertionError("no tab " + status);
    }

    /** The view that shows the text. */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()))
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** The list cell (a child of a RecyclerView) that holds the view. */
    private static View cellOf(View view) {
        while (view.getParent() instanceof View && !(view.getParent() instanceof RecyclerView))
            view = (View) view.getParent();
        return view;
    }

    /** Taps the list cell that holds the view, or the clickable part of it the view is in. */
    private static boolean clickCell(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.hasOnClickListeners())
                return v.performClick();
            if (v.getParent() instanceof RecyclerView)
                return false;
        }
        return false;
    }

    /** Waits until a screen started the activity of that simple name, and answers its intent. */
    private Intent waitForStart(String simpleName) {
        Intent[] found = new Intent[1];
        waitFor(simpleName, () -> {
            Intent i;
            while ((i = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null)
                if (i.getComponent() != null && i.getComponent().getClassName().endsWith("." + simpleName))
                    return (found[0] = i) != null;
            return false;
        });
        return found[0];
    }

    /** The ringing tone the screen plays. */
    private static MediaPlayer tone(Activity screen) {
        MediaPlayer player = ReflectionHelpers.getField(screen, "mediaPlayer");
        assertNotNull(player);
        return player;
    }

    private static int callId(Activity call, String name) {
        return call.getResources().getIdentifier(name, "id", call.getPackageName());
    }

    /** The texts shown in the view, one a line. */
    private static String texts(View view) {
        if (view instanceof TextView)
            return ((TextView) view).getText() + "\n";
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
        return sb.toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
