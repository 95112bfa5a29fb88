package com.dorlaria.chat;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.chinasie.vchatplus.project016.R;
import com.dorlaria.activity.ShareActivity;
import com.dorlaria.beans.gen.AbstractMsgHis;
import com.dorlaria.beans.gen.MpGroups;
import com.dorlaria.chat.activity.GroupChatActivity;
import com.dorlaria.chat.activity.ShareSelectGroupChatActivity;
import com.dorlaria.chat.activity.SingleChatActivity;
import com.dorlaria.mine.ActionConstans;
import com.dorlaria.sie.activity.MainActivity;
import com.dorlaria.sie.activity.RFH5Activity;
import com.dorlaria.utils.ClipboardManagerUtil;
import com.dorlaria.widget.h5.FinestWebViewActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import backend.MpBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Message copy, delete and read flag, the conversation list's unread counts, a revoke's notice; the share of a page to a group through the chooser's group picker. */
public class MessageActionJobsTest extends ChatTestCase {

    @Test
    public void textIsCopiedAndAnOldOneCanNoLongerBeTakenBack() {
        SingleChatActivity chat = openChat(login("zhangsan", "Passw0rd"), 102, "李四");
        send(chat, "会议室A301");
        longPressMenu(chat, "会议室A301", R.string.msg_item_copy);
        assertEquals("会议室A301", ClipboardManagerUtil.getText().toString());
        assertEquals(chat.getString(R.string.msg_copy_finish), lastToast());
        assertTrue(lastMenu().contains(chat.getString(R.string.msg_item_longclick_withdrawal)));

        for (AbstractMsgHis m : messages(chat))
            m.sendDate = new Date(System.currentTimeMillis() - 2 * 24 * 3600 * 1000L);
        longPressMenu(chat, "会议室A301", R.string.msg_item_copy);
        assertFalse(lastMenu().contains(chat.getString(R.string.msg_item_longclick_withdrawal)));
        assertTrue(lastMenu().contains(chat.getString(R.string.msg_item_forwardmsg)));
    }

    @Test
    public void deletedMessageStaysGoneAfterReopeningButNotWhenCancelled() {
        MainActivity main = login("zhangsan", "Passw0rd");
        SingleChatActivity chat = openChat(main, 102, "李四");
        send(chat, "第一条");
        send(chat, "草稿有误");
        longPressMenu(chat, "草稿有误", R.string.msg_item_delete);
        publicDialog().findViewById(R.id.public_dialog_right_bt).performClick();
        assertTrue(contents(chat).contains("草稿有误"));
        longPressMenu(chat, "草稿有误", R.string.msg_item_delete);
        publicDialog().findViewById(R.id.public_dialog_left_bt).performClick();
        assertFalse(contents(chat).contains("草稿有误"));
        chat.finish();

        SingleChatActivity again = openChat(main, 102, "李四");
        waitFor("the conversation", () -> contents(again).contains("第一条"));
        assertFalse(contents(again).contains("草稿有误"));
    }

    @Test
    public void readingTheConversationClearsItsUnreadCountAndTellsTheServer() {
        MainActivity zhangsan = login("zhangsan", "Passw0rd");
        SingleChatActivity chat = openChat(zhangsan, 102, "李四");
        send(chat, "晚上聚餐");
        chat.finish();

        MainActivity main = switchUser(zhangsan, "lisi", "Passw0rd");
        ListView conversations = messageTab(main);
        View row = conversationRow(conversations, "张三", "1");
        assertEquals("晚上聚餐", ((TextView) row.findViewById(R.id.txt_message_contant)).getText().toString());
        assertTrue(row.isShown() && row.performClick());
        SingleChatActivity read = waitForNext(SingleChatActivity.class);
        waitFor("the read flag on the server", () -> stored("晚上聚餐").getAsJsonArray("readBy").toString().equals("[102]"));
        read.finish();
        conversationRow(conversations, "张三", "");
    }

    @Test
    public void textsSentBeforeARevokeAreNotifiedAndCountedUnread() {
        MainActivity zhangsan = login("zhangsan", "Passw0rd");
        SingleChatActivity chat = openChat(zhangsan, 103, "王五");
        send(chat, "下午三点开会");
        send(chat, "带上电脑");
        send(chat, "发错了");
        longPressMenu(chat, "发错了", R.string.msg_item_longclick_withdrawal);
        waitFor("the message taken back", () -> !contents(chat).contains("发错了"));
        chat.finish();

        MainActivity main = switchUser(zhangsan, "wangwu", "Passw0rd");
        Notification notice = waitForNotification("张三");
        assertEquals("带上电脑", String.valueOf(Shadows.shadowOf(notice).getContentText()));
        conversationRow(messageTab(main), "张三", "2");
    }

    @Test
    public void aPageIsSharedToAGroupPickedInTheChooser() throws Exception {
        MainActivity main = login("zhangsan", "Passw0rd");
        Intent open = new Intent(ActionConstans.ACTION_WEBVIEW).addCategory(Intent.CATEGORY_DEFAULT).putExtra("url", "https://portal.example/annual.html");
        open.setComponent(open.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()));
        RFH5Activity h5 = Robolectric.buildActivity(RFH5Activity.class, open).setup().get();
        h5.share();
        ShareActivity share = waitForNext(ShareActivity.class);
        Intent chooser = Shadows.shadowOf(share).peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // the user backs out of the system's chooser: nothing is sent
        Shadows.shadowOf(share).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        assertTrue(share.isFinishing());

        h5.share();
        ShareActivity again = waitForNext(ShareActivity.class);
        chooser = Shadows.shadowOf(again).peekNextStartedActivityForResult().intent;
        // the chooser starts the app's own first target, the group picker, and hands its result back
        Intent target = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        ShareSelectGroupChatActivity picker = Robolectric.buildActivity(ShareSelectGroupChatActivity.class, target).setup().get();
        List<String> kinds = ReflectionHelpers.getField(picker, "groupNames");
        int[] at = new int[2];
        waitFor("the group in the picker", () -> {
            Map<String, List<MpGroups>> shown = ReflectionHelpers.getField(picker, "childData");
            for (at[0] = 0; at[0] < kinds.size(); at[0]++)
                for (at[1] = 0; shown.get(kinds.get(at[0])) != null && at[1] < shown.get(kinds.get(at[0])).size(); at[1]++)
                    if ("项目群".equals(shown.get(kinds.get(at[0])).get(at[1]).groupName))
                        return true;
            return false;
        });
        picker.onChildItemClick(kinds, at[0], at[1]);
        returnResult(picker, again);
        assertTrue(again.isFinishing());
        waitFor("the share stored", () -> stored("SHARE") != null);

        switchUser(main, "lisi", "Passw0rd");
        Intent tap = Shadows.shadowOf(waitForNotification("项目群").contentIntent).getSavedIntent();
        GroupChatActivity group = Robolectric.buildActivity(GroupChatActivity.class, tap).setup().get();
        waitFor("the share in the group", () -> last(group, "SHARE") != null);
        assertEquals("https://portal.example/annual.html", new JSONObject(last(group, "SHARE").messageContent).getString("link"));
        assertEquals(1, types(group).stream().filter("SHARE"::equals).count());
        List<?> rows = ReflectionHelpers.getField(group, "msgHisList");
        View card = row(group.findViewById(R.id.list_chat), rows.indexOf(last(group, "SHARE")));
        // the page's card, not 当前版本暂不支持此消息
        assertEquals(share.getString(R.string.app_name), ((TextView) card.findViewById(R.id.text_msg_item_chat_single_web_title)).getText().toString());
        assertEquals("https://portal.example/annual.html", ((TextView) card.findViewById(R.id.text_msg_item_chat_single_web_summary)).getText().toString());
        assertTrue(card.isShown() && card.performClick());
        FinestWebViewActivity page = waitForNext(FinestWebViewActivity.class);
        assertEquals("https://portal.example/annual.html", Shadows.shadowOf(find(page.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
    }

    private void send(SingleChatActivity chat, String text) {
        type(chat, R.id.edit_inputtoolbar, text);
        click(chat, R.id.text_inputtoolbar_send);
        waitFor("the message is sent", () -> sent(chat, text));
    }

    /** The back-end's stored message whose content or type is the text. */
    private JsonObject stored(String text) {
        for (JsonElement e : serverTable("messages")) {
            JsonObject msg = e.getAsJsonObject().getAsJsonObject("msg");
            if (text.equals(MpBackend.str(msg, "messageContent")) || text.equals(MpBackend.str(msg, "msgType")))
                return e.getAsJsonObject();
        }
        return null;
    }

    /** The items of the long-press menu shown last. */
    private static List<String> lastMenu() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        int last = shown.size() - 1;
        while (!(shown.get(last) instanceof androidx.appcompat.app.AlertDialog))
            last--;
        ListView items = ((androidx.appcompat.app.AlertDialog) shown.get(last)).getListView();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < items.getAdapter().getCount(); i++)
            out.add(String.valueOf(items.getAdapter().getItem(i)));
        return out;
    }

}
