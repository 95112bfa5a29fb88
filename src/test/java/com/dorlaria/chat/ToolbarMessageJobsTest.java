package com.dorlaria.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Vibrator;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.chinasie.vchatplus.project016.R;
import com.dorlaria.activity.ChatMultipleImageShowActivity;
import com.dorlaria.activity.LocationInfoActivity;
import com.dorlaria.activity.LocationSelectActivity;
import com.dorlaria.beans.gen.AbstractMsgHis;
import com.dorlaria.chat.activity.AbstractChatActivity;
import com.dorlaria.chat.activity.SingleChatActivity;
import com.dorlaria.contact.activity.SelectContactActivity;
import com.dorlaria.contact.activity.UserDetailActivity;
import com.dorlaria.meeting.activity.MeetingCallActivity;
import com.dorlaria.meeting.activity.MeetingGroupActivity;
import com.dorlaria.sie.activity.MainActivity;
import com.dorlaria.utils.MsgNoticeUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The location, card, SMS, vibration and meeting apps of the input toolbar's "+" panel: 张三 sends, 李四
 * receives and opens what arrived (a place, a card, an image in the viewer). (The location picker itself is
 * FileJobsTest's; here the place it returns travels on.)
 */
public class ToolbarMessageJobsTest extends ChatTestCase {

    @Test
    public void placeReachesTheOtherUserWithItsUploadedMapAndOpensThere() throws Exception {
        MainActivity main = login("zhangsan", "Passw0rd");
        SingleChatActivity chat = openChat(main, 102, "李四");
        File map = new File(chat.getFilesDir(), "map.png");
        ImageIO.write(new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB), "png", map);
        tapTile(chat, R.string.itb_app_location);
        Intent picker = Shadows.shadowOf(chat).peekNextStartedActivityForResult().intent;
        assertEquals(LocationSelectActivity.class.getName(), picker.getComponent().getClassName());
        Shadows.shadowOf(chat).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("latitude", 31.2355).putExtra("longitude", 121.5055)
                .putExtra("locAddress", "上海市浦东新区世纪大道100号").putExtra("locName", "环球金融中心").putExtra("locImage", map.getPath()));
        waitFor("the place sent", () -> last(chat, "LOCATION") != null && "NORMAL".equals(last(chat, "LOCATION").sendState));
        chat.finish();

        SingleChatActivity got = openChat(switchUser(main, "lisi", "Passw0rd"), 101, "张三");
        waitFor("the place in the conversation", () -> last(got, "LOCATION") != null);
        JSONObject place = new JSONObject(last(got, "LOCATION").messageContent);
        assertTrue(backend.files.containsKey(place.getString("imagePath").replaceAll(".*/files/(\\d+)/.*", "$1")));
        View row = rowOf(got, "LOCATION");
        assertEquals("环球金融中心", ((TextView) row.findViewById(R.id.tv_msg_item_chat_location)).getText().toString());
        assertTrue(row.findViewById(R.id.img_msg_item_chat_location).performClick());
        LocationInfoActivity info = waitForNext(LocationInfoActivity.class);
        assertEquals("上海市浦东新区世纪大道100号", ((TextView) info.findViewById(R.id.txt_location_info_address)).getText().toString());
    }

    @Test
    public void cardOfAContactOpensThatProfileForTheOtherUser() throws Exception {
        MainActivity main = login("zhangsan", "Passw0rd");
        SingleChatActivity chat = openChat(main, 102, "李四");
        tapTile(chat, R.string.itb_app_card);
        assertEquals(SelectContactActivity.class.getName(), Shadows.shadowOf(chat).peekNextStartedActivityForResult().intent.getComponent().getClassName());
        pick(chat, 103, "王五");
        waitFor("the card sent", () -> last(chat, "CARD") != null && last(chat, "CARD").msgId > 0);
        chat.finish();

        SingleChatActivity got = openChat(switchUser(main, "lisi", "Passw0rd"), 101, "张三");
        waitFor("the card in the conversation", () -> last(got, "CARD") != null);
        assertEquals(103, new JSONObject(last(got, "CARD").messageContent).getLong("contactId"));
        View row = rowOf(got, "CARD");
        assertEquals("王五", ((TextView) row.findViewById(R.id.tv_msg_item_chat_card_name)).getText().toString());
        assertTrue(row.findViewById(R.id.img_msg_item_chat_card_avatar).performClick());
        UserDetailActivity profile = waitForNext(UserDetailActivity.class);
        waitFor("the profile of 王五", () -> "王五".equals(((TextView) profile.findViewById(R.id.tv_name)).getText().toString()));
    }

    @Test
    public void smsIsTypedInItsOwnBarAndArrivesAsAnSms() {
        MainActivity main = login("zhangsan", "Passw0rd");
        SingleChatActivity chat = openChat(main, 102, "李四");
        tapTile(chat, R.string.itb_app_sms);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.edit_inputtoolbar_sms).getVisibility());
        type(chat, R.id.edit_inputtoolbar_sms, "请回电话");
        click(chat, R.id.text_inputtoolbar_sms_send);
        waitFor("the SMS sent", () -> last(chat, "SMS") != null && last(chat, "SMS").msgId > 0);
        assertEquals(7, last(chat, "SMS").sendType);
        chat.finish();

        SingleChatActivity got = openChat(switchUser(main, "lisi", "Passw0rd"), 101, "张三");
        waitFor("the SMS in the conversation", () -> last(got, "SMS") != null);
        assertEquals("请回电话", ((TextView) rowOf(got, "SMS").findViewById(R.id.text_chat_item_content_sms)).getText().toString());
    }

    @Test
    public void vibrationReachesTheOtherUserAndBuzzesTheirPhone() {
        MainActivity main = login("zhangsan", "Passw0rd");
        SingleChatActivity chat = openChat(main, 102, "李四");
        tapTile(chat, R.string.itb_app_vibration);
        waitFor("the vibration sent", () -> last(chat, "VIBRATION") != null && last(chat, "VIBRATION").msgId > 0);
        assertEquals(0, Shadows.shadowOf((Vibrator) chat.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        chat.finish();

        // 李四's phone: none of 张三's notices inside its 5 s between two buzzes
        ReflectionHelpers.setStaticField(MsgNoticeUtil.class, "instance", null);
        switchUser(main, "lisi", "Passw0rd");
        Intent tap = Shadows.shadowOf(waitForNotification("张三").contentIntent).getSavedIntent();
        assertEquals(300, Shadows.shadowOf((Vibrator) chat.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        // the conversation shows the vibration's row as [震动], not 当前版本暂不支持此消息
        SingleChatActivity got = Robolectric.buildActivity(SingleChatActivity.class, tap).setup().get();
        waitFor("the vibration in the conversation", () -> last(got, "VIBRATION") != null);
        assertEquals("[震动]", ((TextView) rowOf(got, "VIBRATION").findViewById(R.id.text_chat_item_content)).getText().toString());
    }

    @Test
    public void cancelledPickersAndABlankSmsSendNothing() {
        SingleChatActivity chat = openChat(login("zhangsan", "Passw0rd"), 102, "李四");
        tapTile(chat, R.string.itb_app_location);
        Shadows.shadowOf(chat).receiveResult(Shadows.shadowOf(chat).peekNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        tile(chat, R.string.itb_app_card).performClick();
        Shadows.shadowOf(chat).receiveResult(Shadows.shadowOf(chat).peekNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        tile(chat, R.string.itb_app_sms).performClick();
        type(chat, R.id.edit_inputtoolbar_sms, "   ");
        click(chat, R.id.text_inputtoolbar_sms_send);
        assertEquals(Arrays.asList(), types(chat));

        click(chat, R.id.text_inputtoolbar_sms_exit);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.edit_inputtoolbar).getVisibility());
    }

    @Test
    public void meetingTileCallsTheOtherUserOfTheConversation() {
        SingleChatActivity chat = openChat(login("zhangsan", "Passw0rd"), 102, "李四");
        tapTile(chat, R.string.itb_app_meeting);
        MeetingGroupActivity meeting = waitForNext(MeetingGroupActivity.class);
        assertEquals("选择会议人员（1）", ((TextView) meeting.findViewById(R.id.meeting_group_choice_person)).getText().toString());
        click(meeting, R.id.call_group_meeting_tv);
        MeetingCallActivity ringing = waitForNext(MeetingCallActivity.class);
        assertEquals("李四", ((TextView) ringing.findViewById(R.id.user_name_tv)).getText().toString());
        assertEquals(102, backend.table("meetingMembers").get(0).getAsJsonObject().get("memberSourceId").getAsLong());
    }

    @Test
    public void receivedImageOpensInTheViewerFromTheFileStore() throws Exception {
        MainActivity main = login("zhangsan", "Passw0rd");
        SingleChatActivity chat = openChat(main, 102, "李四");
        File image = new File(chat.getFilesDir(), "白板.png");
        ImageIO.write(new BufferedImage(40, 10, BufferedImage.TYPE_INT_RGB), "png", image);
        tapTile(chat, R.string.itb_app_image);
        Shadows.shadowOf(chat).receiveResult(Shadows.shadowOf(chat).peekNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("images", new ArrayList<>(Arrays.asList(image.getPath()))));
        waitFor("the image sent", () -> last(chat, "IMAGE") != null && "NORMAL".equals(last(chat, "IMAGE").sendState));
        chat.finish();

        SingleChatActivity got = openChat(switchUser(main, "lisi", "Passw0rd"), 101, "张三");
        waitFor("the image in the conversation", () -> last(got, "IMAGE") != null);
        assertTrue(rowOf(got, "IMAGE").findViewById(R.id.img_chat_item_content).performClick());
        ViewPager pager = waitForNext(ChatMultipleImageShowActivity.class).findViewById(R.id.viewpager_chat_multipleimage_show);
        waitFor("the viewer's pages", () -> pager.getAdapter() != null);
        View page = ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
        ImageView picture = page.findViewById(R.id.picture);
        waitFor("the picture from the file store", () -> picture.getDrawable() instanceof BitmapDrawable);
        Bitmap shown = ((BitmapDrawable) picture.getDrawable()).getBitmap();
        assertEquals(4 * shown.getHeight(), shown.getWidth()); // the 40 x 10 picture, fitted to the screen
        assertEquals(View.GONE, page.findViewById(R.id.loading).getVisibility());
    }

    /** Opens the "+" panel, swipes to the page that holds the app and taps its tile. */
    private static void tapTile(AbstractChatActivity chat, int title) {
        click(chat, R.id.img_inputtoolbar_add);
        assertTrue(tile(chat, title).performClick());
        idle();
    }

    private static View tile(AbstractChatActivity chat, int title) {
        ViewPager pager = (ViewPager) find(chat.getWindow().getDecorView(), GridView.class).getParent();
        for (int page = 0; page < pager.getAdapter().getCount(); page++) {
            pager.setCurrentItem(page, false);
            for (int i = 0; i < pager.getChildCount(); i++) {
                GridView grid = (GridView) pager.getChildAt(i);
                for (int j = 0; j < grid.getAdapter().getCount(); j++) {
                    View tile = grid.getAdapter().getView(j, null, grid);
                    if (chat.getString(title).equals(((TextView) tile.findViewById(R.id.tv_inputtoolbar_name)).getText().toString()))
                        return tile.findViewById(R.id.img_inputtoolbar_icon);
                }
            }
        }
        throw new AssertionError("no tile " + chat.getString(title));
    }

    /** The row of the conversation's last message of the type. */
    private static View rowOf(AbstractChatActivity chat, String type) {
        List<?> rows = ReflectionHelpers.getField(chat, "msgHisList");
        AbstractMsgHis msg = last(chat, type);
        return row(chat.findViewById(R.id.list_chat), rows.indexOf(msg));
    }
}
