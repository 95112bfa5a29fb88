package com.dorlaria.chat;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chinasie.vchatplus.project016.R;
import com.dorlaria.appshop.ServiceNoListActivity;
import com.dorlaria.beans.gen.MpCollectionBean;
import com.dorlaria.beans.gen.MpGroups;
import com.dorlaria.chat.activity.ChatFileDetailActivity;
import com.dorlaria.chat.activity.GroupChatActivity;
import com.dorlaria.chat.activity.GroupChatInfoActivity;
import com.dorlaria.chat.activity.GroupInvitationActivity;
import com.dorlaria.chat.activity.GroupMemberListActivity;
import com.dorlaria.chat.activity.GroupNoticeActivity;
import com.dorlaria.chat.activity.JoinGroupConfirmActivity;
import com.dorlaria.chat.activity.SearchActivity;
import com.dorlaria.chat.activity.ServiceNoChatActivity;
import com.dorlaria.chat.activity.ServiceNoChatInfoActivity;
import com.dorlaria.chat.activity.SingleChatActivity;
import com.dorlaria.chat.activity.SingleChatInfoActivity;
import com.dorlaria.chat.keyboard.weight.ITBMultipleMenuLayout;
import com.dorlaria.contact.activity.ContactGroupChatActivity;
import com.dorlaria.mine.CollectionActivity;
import com.dorlaria.sie.activity.MainActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import backend.MpBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Conversations, groups, public numbers, message sync (the push stand-in and 406) and notifications,
 * files from the input toolbar, message actions, history search. Two users take turns on the one device.
 */
public class ChatJobsTest extends ChatTestCase {

    @Test
    public void textAndEmojiReachTheOtherUserBySyncAndNotification() {
        MainActivity main = login("zhangsan", "Passw0rd");
        SingleChatActivity chat = openChat(main, 102, "李四");
        type(chat, R.id.edit_inputtoolbar, "你好");
        chat.getEditText().setSelection(2);
        click(chat, R.id.img_inputtoolbar_smile);
        emojiTile(chat).performClick();
        assertEquals("你好[微笑]", text(chat));
        click(chat, R.id.text_inputtoolbar_send);
        waitFor("the message is sent", () -> sent(chat, "你好[微笑]"));
        chat.finish();

        switchUser(main, "lisi", "Passw0rd");
        Notification notice = waitForNotification("张三");
        Intent tap = Shadows.shadowOf(notice.contentIntent).getSavedIntent();
        SingleChatActivity got = Robolectric.buildActivity(SingleChatActivity.class, tap).setup().get();
        waitFor("the conversation", () -> contents(got).contains("你好[微笑]"));
    }

    @Test
    public void messagesSentWhileTheUserWasLoggedOutArriveAtHisNextLogin() {
        // 王五 has used the device before 李四, then 张三, take it over
        MainActivity lisi = switchUser(login("wangwu", "Passw0rd"), "lisi", "Passw0rd");
        SingleChatActivity fromLisi = openChat(lisi, 103, "王五");
        type(fromLisi, R.id.edit_inputtoolbar, "报销单已签");
        click(fromLisi, R.id.text_inputtoolbar_send);
        waitFor("李四's message is sent", () -> sent(fromLisi, "报销单已签"));
        leave(fromLisi);
        MainActivity main = switchUser(lisi, "zhangsan", "Passw0rd");
        SingleChatActivity chat = openChat(main, 103, "王五");
        type(chat, R.id.edit_inputtoolbar, "明早九点开会");
        click(chat, R.id.text_inputtoolbar_send);
        waitFor("the message is sent", () -> sent(chat, "明早九点开会"));
        leave(chat);
        GroupChatActivity group = openGroup("项目群");
        type(group, R.id.edit_inputtoolbar, "周报今天交");
        click(group, R.id.text_inputtoolbar_send);
        waitFor("the group message is sent", () -> sent(group, "周报今天交"));
        leave(group);
        // the device has heard of both while 张三 held it
        waitFor("the push of both", () -> pushed(101, "明早九点开会") && pushed(101, "周报今天交"));

        MainActivity wangwu = switchUser(main, "wangwu", "Passw0rd");
        // each conversation counts its message unread and is notified
        ListView conversations = messageTab(wangwu);
        conversationRow(conversations, "张三", "1");
        conversationRow(conversations, "李四", "1");
        conversationRow(conversations, "项目群", "1");
        waitForNotification("项目群");
        // each sender's notification opens his own conversation
        Intent tapLisi = Shadows.shadowOf(waitForNotification("李四").contentIntent).getSavedIntent();
        Intent tap = Shadows.shadowOf(waitForNotification("张三").contentIntent).getSavedIntent();
        SingleChatActivity got = Robolectric.buildActivity(SingleChatActivity.class, tap).setup().get();
        waitFor("the message in the conversation", () -> contents(got).contains("明早九点开会"));
        SingleChatActivity gotLisi = Robolectric.buildActivity(SingleChatActivity.class, tapLisi).setup().get();
        waitFor("李四's message in his conversation", () -> contents(gotLisi).contains("报销单已签"));
        GroupChatActivity gotGroup = openGroup("项目群");
        waitFor("the group message in the conversation", () -> contents(gotGroup).contains("周报今天交"));
    }

    @Test
    public void groupIsCreatedRenamedChangedAndGivenANotice() {
        MainActivity main = login("zhangsan", "Passw0rd");
        SingleChatActivity chat = openChat(main, 102, "李四");
        Shadows.shadowOf(chat).clickMenuItem(R.id.action_chat_info);
        SingleChatInfoActivity single = waitForNext(SingleChatInfoActivity.class);
        clickRow(single.findViewById(R.id.recyviewchat_info_single_memeber), 1);
        pick(single, 103, "王五");
        GroupChatActivity group = waitForNext(GroupChatActivity.class);
        Shadows.shadowOf(group).clickMenuItem(R.id.action_chat_info);
        GroupChatInfoActivity info = waitForNext(GroupChatInfoActivity.class);
        waitFor("the members", () -> members(info).contains("王五"));
        assertEquals(Arrays.asList("张三", "李四", "王五"), members(info));

        waitFor("the group", () -> ReflectionHelpers.getField(info, "mpGroups") != null
                && "A".equals(((MpGroups) ReflectionHelpers.getField(info, "mpGroups")).groupStatus));
        click(info, R.id.reallayout_chat_info_group_name);
        Dialog rename = publicDialog();
        find(rename.getWindow().getDecorView(), EditText.class).setText("发布小组");
        rename.findViewById(R.id.public_dialog_left_bt).performClick();
        waitFor("the new name", () -> "发布小组".equals(((TextView) info.findViewById(R.id.text_chat_info_group_name)).getText().toString()));

        clickRow(info.findViewById(R.id.recyviewchat_info_group_memeber), members(info).size());
        pick(info, 104, "赵六");
        waitFor("the added member", () -> members(info).contains("赵六"));

        clickRow(info.findViewById(R.id.recyviewchat_info_group_memeber), members(info).size() + 1);
        GroupMemberListActivity list = waitForNext(GroupMemberListActivity.class);
        RecyclerView rows = list.findViewById(R.id.recyviewchat_group_memeber_list);
        waitFor("the member list", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() >= 3);
        int wangwu = members(list, "membersList").indexOf("王五");
        ((CompoundButton) row(rows, wangwu).findViewById(R.id.cb_group_member_list_item)).setChecked(true);
        Shadows.shadowOf(list).clickMenuItem(R.id.action_image_selected);
        publicDialog().findViewById(R.id.public_dialog_left_bt).performClick();
        returnResult(list, info);
        waitFor("the removed member", () -> !members(info).contains("王五"));

        click(info, R.id.reallayout_chat_info_group_notice);
        GroupNoticeActivity notice = waitForNext(GroupNoticeActivity.class);
        Shadows.shadowOf(notice).clickMenuItem(R.id.action_image_selected);
        type(notice, R.id.edit_group_notice, "周五发版");
        Shadows.shadowOf(notice).clickMenuItem(R.id.action_image_selected);
        publicDialog().findViewById(R.id.public_dialog_left_bt).performClick();
        waitFor("the notice sent", notice::isFinishing);
        returnResult(notice, info);
        assertEquals("周五发版", ((TextView) info.findViewById(R.id.text_chat_info_group_notice_content)).getText().toString());

        switchUser(main, "lisi", "Passw0rd");
        GroupChatActivity got = openGroup("发布小组");
        assertEquals("发布小组", ReflectionHelpers.getField(got, "title"));
        waitFor("the notice in the conversation", () -> messages(got).stream().anyMatch(m -> "群公告：周五发版".equals(m.messageContent)));
    }

    @Test
    public void publicNumberAnswersItsMenuAndWhatTheUserSends() {
        ServiceNoChatActivity chat = openPublicNumber(publicNumbers(login("zhangsan", "Passw0rd")), "通知助手");
        ViewGroup menus = ((ITBMultipleMenuLayout) chat.findViewById(R.id.keyboardlayout)).getMenuLayout();
        waitFor("the menus", () -> menus.getChildCount() == 2);
        assertTrue(menus.getChildAt(0).performClick());
        waitFor("the menu's answer", () -> contents(chat).contains("本周五18:00发布新版本，请提前提交代码。"));

        type(chat, R.id.edit_inputtoolbar, "帮助");
        click(chat, R.id.text_inputtoolbar_send);
        waitFor("the auto-reply", () -> contents(chat).contains("发送“通知”查看最新通知，或使用下方菜单。"));
        assertTrue(contents(chat).contains("帮助"));
    }

    @Test
    public void publicNumberIsUnfollowedFromItsInfoButNotWithoutNetwork() {
        ServiceNoListActivity list = publicNumbers(login("zhangsan", "Passw0rd"));
        ServiceNoChatActivity chat = openPublicNumber(list, "通知助手");
        Shadows.shadowOf(chat).clickMenuItem(R.id.action_chat_info);
        ServiceNoChatInfoActivity info = waitForNext(ServiceNoChatInfoActivity.class);
        assertEquals("通知助手", ((TextView) info.findViewById(R.id.text_service_chat_info_name)).getText().toString());

        ConnectivityManager net = (ConnectivityManager) info.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo up = net.getActiveNetworkInfo();
        Shadows.shadowOf(net).setActiveNetworkInfo(null);
        click(info, R.id.text_service_chat_info_follow);
        // the list's own refresh, offline by now, may toast its network tip after the failure
        waitFor("the failure", () -> ShadowToast.showedToast("取消关注失败！"));
        assertFalse(info.isFinishing() || ((Dialog) ReflectionHelpers.getField(info, "dlgLoadingMask")).isShowing());
        assertTrue(followed(101, 501));

        Shadows.shadowOf(net).setActiveNetworkInfo(up);
        click(info, R.id.text_service_chat_info_follow);
        waitFor("the unfollow", info::isFinishing);
        returnResult(info, chat);
        assertTrue(chat.isFinishing());
        assertFalse(followed(101, 501));
        waitFor("the public number gone from the list", () -> tile(list.findViewById(R.id.recycler_view), "通知助手") == null);
    }

    /** Whether the push cloud has told the device of the message for the user. */
    private boolean pushed(long userId, String text) {
        synchronized (backend) {
            for (JsonElement e : serverTable("messages")) {
                JsonObject row = e.getAsJsonObject();
                if (text.equals(MpBackend.str(row.getAsJsonObject("msg"), "messageContent")))
                    return row.has("pushed") && row.getAsJsonArray("pushed").contains(new JsonPrimitive(userId));
            }
        }
        return false;
    }

    /** The group's conversation, as my group chats list opens it. */
    private GroupChatActivity openGroup(String name) {
        ContactGroupChatActivity groups = Robolectric.setupActivity(ContactGroupChatActivity.class);
        List<String> kinds = ReflectionHelpers.getField(groups, "groupNames");
        int[] at = new int[2];
        waitFor(name + " in the list", () -> {
            Map<String, List<MpGroups>> shown = ReflectionHelpers.getField(groups, "childData");
            for (at[0] = 0; at[0] < kinds.size(); at[0]++)
                for (at[1] = 0; shown.get(kinds.get(at[0])) != null && at[1] < shown.get(kinds.get(at[0])).size(); at[1]++)
                    if (name.equals(shown.get(kinds.get(at[0])).get(at[1]).groupName))
                        return true;
            return false;
        });
        groups.onChildItemClick(kinds, at[0], at[1]);
        return waitForNext(GroupChatActivity.class);
    }

    /** The public-account list, as the contacts tab opens it. */
    private ServiceNoListActivity publicNumbers(MainActivity main) {
        ((ViewGroup) main.findViewById(R.id.main_tab_bar)).getChildAt(1).performClick();
        idle();
        main.findViewById(R.id.rl_contact_public_account).performClick();
        return waitForNext(ServiceNoListActivity.class);
    }

    /** Taps the public number's tile: the launcher asks for its conversation by action, which the manifest resolves. */
    private ServiceNoChatActivity openPublicNumber(ServiceNoListActivity list, String name) {
        waitFor(name + " in the list", () -> tile(list.findViewById(R.id.recycler_view), name) != null);
        assertTrue(tile(list.findViewById(R.id.recycler_view), name).performClick());
        Intent open = Shadows.shadowOf(list).getNextStartedActivityForResult().intent;
        open.setComponent(open.resolveActivity(list.getPackageManager()));
        return Robolectric.buildActivity(ServiceNoChatActivity.class, open).setup().get();
    }

    private static View tile(RecyclerView grid, String name) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView shown = grid.getChildAt(i).findViewById(R.id.txt_app_name);
            if (shown != null && name.contentEquals(shown.getText()))
                return grid.getChildAt(i);
        }
        return null;
    }

    private boolean followed(long userId, long appHisId) {
        for (com.google.gson.JsonElement e : backend.select("installs", "userId", userId))
            if (e.getAsJsonObject().get("appHisId").getAsLong() == appHisId)
                return true;
        return false;
    }

    @Test
    public void messageIsForwardedCollectedThenRevoked() {
        MainActivity main = login("zhangsan", "Passw0rd");
        SingleChatActivity chat = openChat(main, 102, "李四");
        type(chat, R.id.edit_inputtoolbar, "周会改到三点");
        click(chat, R.id.text_inputtoolbar_send);
        waitFor("the message is sent", () -> sent(chat, "周会改到三点"));

        longPressMenu(chat, "周会改到三点", R.string.msg_item_forwardmsg);
        pick(chat, 103, "王五");
        waitFor("the copy for 王五", () -> serverTable("messages").toString().contains("\"toId\":103,"));

        longPressMenu(chat, "周会改到三点", R.string.msg_item_collect);
        List<MpCollectionBean> kept = ReflectionHelpers.getField(Robolectric.setupActivity(CollectionActivity.class), "mListData");
        assertEquals("周会改到三点", kept.get(0).messageContent);

        longPressMenu(chat, "周会改到三点", R.string.msg_item_longclick_withdrawal);
        waitFor("the message taken back", () -> !contents(chat).contains("周会改到三点"));
        chat.finish();

        SingleChatActivity got = openChat(switchUser(main, "lisi", "Passw0rd"), 101, "张三");
        waitFor("the revoke in the conversation", () -> types(got).contains("WITHDRAWAL") && !contents(got).contains("周会改到三点"));
    }

    @Test
    public void fileAndImageFromTheToolbarAreUploadedAndArrive() throws Exception {
        MainActivity main = login("zhangsan", "Passw0rd");
        SingleChatActivity chat = openChat(main, 102, "李四");
        click(chat, R.id.img_inputtoolbar_add);
        File large = new File(chat.getFilesDir(), "录像.mp4");
        Files.write(large.toPath(), new byte[6 * 1024 * 1024]);
        pickFile(chat, large);
        Dialog ask = publicDialog();
        assertEquals(chat.getString(R.string.dialog_itb_file_limit_size, 6L), ((TextView) ask.findViewById(R.id.public_dialog_content)).getText().toString());
        ask.findViewById(R.id.public_dialog_right_bt).performClick();
        assertFalse(types(chat).contains("FILE"));

        File file = new File(chat.getFilesDir(), "周报.txt");
        Files.write(file.toPath(), "本周完成登录与聊天".getBytes(StandardCharsets.UTF_8));
        pickFile(chat, file);
        waitFor("the file sent", () -> last(chat, "FILE") != null && "NORMAL".equals(last(chat, "FILE").sendState));
        File image = new File(chat.getFilesDir(), "白板.png");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", image);
        appTile(chat, R.string.itb_app_image).performClick();
        Intent gallery = Shadows.shadowOf(chat).peekNextStartedActivityForResult().intent;
        Shadows.shadowOf(chat).receiveResult(gallery, Activity.RESULT_OK, new Intent().putStringArrayListExtra("images", new ArrayList<>(Collections.singletonList(image.getPath()))));
        waitFor("the image sent", () -> last(chat, "IMAGE") != null && "NORMAL".equals(last(chat, "IMAGE").sendState));
        chat.finish();

        SingleChatActivity got = openChat(switchUser(main, "lisi", "Passw0rd"), 101, "张三");
        waitFor("the file and the image in the conversation", () -> last(got, "FILE") != null && last(got, "IMAGE") != null);
        JSONObject content = new JSONObject(last(got, "FILE").messageContent);
        assertEquals("周报.txt", content.getString("fileName"));
        assertEquals(40, new JSONObject(last(got, "IMAGE").messageContent).getInt("width"));

        List<?> rows = ReflectionHelpers.getField(got, "msgHisList");
        assertTrue(row(got.findViewById(R.id.list_chat), rows.indexOf(last(got, "FILE"))).findViewById(R.id.realayout_chat_item_file).performClick());
        ChatFileDetailActivity detail = waitForNext(ChatFileDetailActivity.class);
        click(detail, R.id.btn_chat_file_download);
        waitFor("the download", () -> detail.findViewById(R.id.btn_chat_file_open).getVisibility() == View.VISIBLE);
        assertEquals("本周完成登录与聊天", new String(backend.files.get(content.getString("webPath").replaceAll(".*/files/(\\d+)/.*", "$1")), StandardCharsets.UTF_8));
    }

    @Test
    public void sentFileStillOpensWhenTheNetworkGoes() throws Exception {
        SingleChatActivity chat = openChat(login("zhangsan", "Passw0rd"), 102, "李四");
        click(chat, R.id.img_inputtoolbar_add);
        File file = new File(chat.getFilesDir(), "纪要.txt");
        Files.write(file.toPath(), "周五发版".getBytes(StandardCharsets.UTF_8));
        pickFile(chat, file);
        waitFor("the file sent", () -> last(chat, "FILE") != null && "NORMAL".equals(last(chat, "FILE").sendState));
        List<?> rows = ReflectionHelpers.getField(chat, "msgHisList");
        assertTrue(row(chat.findViewById(R.id.list_chat), rows.indexOf(last(chat, "FILE"))).findViewById(R.id.realayout_chat_item_file).performClick());
        ChatFileDetailActivity detail = waitForNext(ChatFileDetailActivity.class);
        assertTrue(detail.findViewById(R.id.btn_chat_file_open).isShown());

        ConnectivityManager net = (ConnectivityManager) detail.getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(net).setActiveNetworkInfo(null);
        detail.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertTrue(detail.findViewById(R.id.btn_chat_file_open).isShown());
        assertFalse(detail.findViewById(R.id.btn_chat_file_download).isShown());
        click(detail, R.id.btn_chat_file_open);
        Intent view = Shadows.shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("周五发版", new String(Files.readAllBytes(new File(view.getData().getPath()).toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void historySearchFindsTheConversationButNotABlankKey() {
        MainActivity main = login("zhangsan", "Passw0rd");
        SingleChatActivity chat = openChat(main, 102, "李四");
        type(chat, R.id.edit_inputtoolbar, "明天见");
        click(chat, R.id.text_inputtoolbar_send);
        waitFor("the message is sent", () -> sent(chat, "明天见"));
        chat.finish();

        View header = messageTab(main).findViewById(R.id.rl_search);
        assertTrue(header.isShown() && header.performClick());
        SearchActivity search = waitForNext(SearchActivity.class);
        type(search, R.id.edit_search_content, "  ");
        assertFalse(search.findViewById(R.id.text_search_btn).isEnabled());
        type(search, R.id.edit_search_content, "李");
        click(search, R.id.text_search_btn);
        ListView found = search.findViewById(R.id.lv_search);
        waitFor("the result", () -> found.getAdapter() != null && found.getAdapter().getCount() == 1);
        assertTrue(found.getAdapter().getView(0, null, found).performClick());
        SingleChatActivity again = waitForNext(SingleChatActivity.class);
        waitFor("the conversation", () -> contents(again).contains("明天见"));
    }

    @Test
    public void joinRequestFromAGroupCodeWaitsForTheOwner() {
        MainActivity main = login("zhaoliu", "Passw0rd");
        // what the scan of the group code 李四 shared opens (项目群 needs the owner's confirmation)
        JoinGroupConfirmActivity apply = Robolectric.buildActivity(JoinGroupConfirmActivity.class, new Intent()
                .putExtra("groupId", 401L).putExtra("invitationFrom", 102L).putExtra("masterId", 101L)).setup().get();
        type(apply, R.id.edit_join_group, "我是赵六");
        Shadows.shadowOf(apply).clickMenuItem(R.id.send);
        waitFor("the request sent", apply::isFinishing);
        assertEquals(apply.getString(R.string.toast_join_group_submit_success), lastToast());
        assertEquals(3, backend.select("groupMembers", "groupId", 401).size());

        switchUser(main, "zhangsan", "Passw0rd");
        Intent tap = Shadows.shadowOf(waitForNotification("群助手").contentIntent).getSavedIntent();
        ServiceNoChatActivity helper = Robolectric.buildActivity(ServiceNoChatActivity.class, tap).setup().get();
        waitFor("the request in the conversation", () -> last(helper, "SERVFORWARD") != null);
        List<?> rows = ReflectionHelpers.getField(helper, "msgHisList");
        assertTrue(row(helper.findViewById(R.id.list_chat), rows.indexOf(last(helper, "SERVFORWARD"))).findViewById(R.id.text_chat_item_content).performClick());
        GroupInvitationActivity requests = waitForNext(GroupInvitationActivity.class);
        ListView list = requests.findViewById(R.id.lv_group_invitation);
        waitFor("the request listed", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        View request = list.getAdapter().getView(0, null, list);
        assertEquals("我是赵六", ((TextView) request.findViewById(R.id.txt_group_invitation_remark)).getText().toString());
        assertTrue(request.findViewById(R.id.text_group_invitation_aaccept).performClick());
        waitFor("赵六 in the group", () -> backend.select("groupMembers", "groupId", 401).size() == 4);
    }
}
