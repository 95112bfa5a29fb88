package com.dorlaria.chat;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.chinasie.vchatplus.project016.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.AbstractMsgHis;
import com.dorlaria.beans.gen.MpGroupMembers;
import com.dorlaria.chat.activity.AbstractChatActivity;
import com.dorlaria.chat.activity.SingleChatActivity;
import com.dorlaria.contact.activity.UserDetailActivity;
import com.dorlaria.contact.beans.SelectedModel;
import com.dorlaria.sie.activity.MainActivity;
import com.dorlaria.sie.AppTestCase;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertTrue;

/** What the chat jobs' tests share: opening a conversation, reading its rows, the pickers and menus they tap. */
public abstract class ChatTestCase extends AppTestCase {

    /** Waits for the app's notification with the title. */
    protected Notification waitForNotification(String title) {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification[] found = new Notification[1];
        waitFor("the notification of " + title, () -> {
            for (Notification n : Shadows.shadowOf(manager).getAllNotifications())
                if (title.equals(String.valueOf(Shadows.shadowOf(n).getContentTitle())))
                    found[0] = n;
            return found[0] != null;
        });
        return found[0];
    }

    /** The user leaves the screen: Android pauses and destroys a finished one (a screen built by the tests is left resumed). */
    protected static void leave(Activity screen) {
        screen.finish();
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen);
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(screen);
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(screen);
    }

    /** Opens the user's profile as the contact list does, then its "send message". */
    protected SingleChatActivity openChat(Activity from, long userId, String name) {
        BaseApp.getInstance().toUserDetailActivity(from, "targetUserId", userId, "name", name, "isFriend", "Y");
        UserDetailActivity profile = waitForNext(UserDetailActivity.class);
        click(profile, R.id.rl_send_msg);
        return waitForNext(SingleChatActivity.class);
    }

    /** The user taps the home's 消息 tab: the conversation list. */
    protected static ListView messageTab(MainActivity main) {
        ((ViewGroup) main.findViewById(R.id.main_tab_bar)).getChildAt(3).performClick();
        idle();
        return main.findViewById(R.id.list_message);
    }

    /** The row the conversation list shows for the name, once it shows one whose unread badge reads the count ("" for none). */
    protected View conversationRow(ListView list, String name, String unread) {
        View[] found = new View[1];
        waitFor(name + " in the conversations with " + unread + " unread", () -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                TextView shown = row.findViewById(R.id.txt_message_name);
                TextView badge = row.findViewById(R.id.txt_message_unread);
                if (shown != null && name.contentEquals(shown.getText())
                        && (badge.isShown() ? badge.getText().toString() : "").equals(unread))
                    return (found[0] = row) != null;
            }
            return false;
        });
        return found[0];
    }

    /** The app's own dialog (PublicDialog) shown last; a screen behind may have shown a mask since. */
    protected static Dialog publicDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--)
            if (shown.get(i).findViewById(R.id.public_dialog_left_bt) != null)
                return shown.get(i);
        throw new AssertionError("no dialog");
    }

    /** The user picks a contact in the picker the screen opened. */
    protected static void pick(Activity activity, long userId, String name) {
        SelectedModel model = new SelectedModel();
        model.setType("USER");
        model.setContactId(userId);
        model.setName(name);
        Intent picked = new Intent().putExtra("contact", new ArrayList<>(Collections.singletonList(model)));
        Intent request = Shadows.shadowOf(activity).peekNextStartedActivityForResult().intent;
        Shadows.shadowOf(activity).receiveResult(request, Activity.RESULT_OK, picked);
        idle();
    }

    /** Hands the result the finished screen set to the screen that opened it. */
    protected static void returnResult(Activity from, Activity to) {
        Intent request = Shadows.shadowOf(to).peekNextStartedActivityForResult().intent;
        Shadows.shadowOf(to).receiveResult(request, Shadows.shadowOf(from).getResultCode(), Shadows.shadowOf(from).getResultIntent());
        idle();
    }

    protected static View row(View view, int position) {
        RecyclerView list = (RecyclerView) view;
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static void clickRow(View list, int position) {
        assertTrue(row(list, position).performClick());
        idle();
    }

    /** The names of the members a screen shows (its list of MpGroupMembers). */
    protected static List<String> members(Activity activity) {
        return members(activity, "memberList");
    }

    protected static List<String> members(Activity activity, String field) {
        List<String> out = new ArrayList<>();
        List<?> list = ReflectionHelpers.getField(activity, field);
        for (Object o : list == null ? Collections.emptyList() : list)
            if (((MpGroupMembers) o).memberId > 0)
                out.add(((MpGroupMembers) o).memberName);
        return out;
    }

    protected static List<AbstractMsgHis> messages(AbstractChatActivity chat) {
        List<AbstractMsgHis> out = new ArrayList<>();
        for (Object o : (List<?>) ReflectionHelpers.getField(chat, "msgHisList"))
            if (o instanceof AbstractMsgHis)
                out.add((AbstractMsgHis) o);
        return out;
    }

    protected static List<String> contents(AbstractChatActivity chat) {
        List<String> out = new ArrayList<>();
        for (AbstractMsgHis m : messages(chat))
            out.add(m.messageContent);
        return out;
    }

    /** Whether the conversation shows the text as sent (the back-end gave it its id). */
    protected static boolean sent(AbstractChatActivity chat, String text) {
        for (AbstractMsgHis m : messages(chat))
            if (text.equals(m.messageContent) && m.msgId > 0 && "NORMAL".equals(m.sendState))
                return true;
        return false;
    }

    /** The last message of the type the conversation shows. */
    protected static AbstractMsgHis last(AbstractChatActivity chat, String type) {
        AbstractMsgHis found = null;
        for (AbstractMsgHis m : messages(chat))
            if (type.equals(m.msgType))
                found = m;
        return found;
    }

    protected static List<String> types(AbstractChatActivity chat) {
        List<String> out = new ArrayList<>();
        for (AbstractMsgHis m : messages(chat))
            out.add(m.msgType);
        return out;
    }

    /** Long-presses the message row and taps the item of its menu. */
    protected static void longPressMenu(AbstractChatActivity chat, String text, int item) {
        List<?> rows = ReflectionHelpers.getField(chat, "msgHisList");
        int position = 0;
        while (!(rows.get(position) instanceof AbstractMsgHis) || !text.equals(((AbstractMsgHis) rows.get(position)).messageContent))
            position++;
        assertTrue(row(chat.findViewById(R.id.list_chat), position).findViewById(R.id.text_chat_item_content).performLongClick());
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        int last = shown.size() - 1;
        while (!(shown.get(last) instanceof androidx.appcompat.app.AlertDialog))
            last--;
        ListView items = ((androidx.appcompat.app.AlertDialog) shown.get(last)).getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++)
            if (chat.getString(item).equals(items.getAdapter().getItem(i)))
                items.performItemClick(items.getAdapter().getView(i, null, items), i, i);
        idle();
    }

    protected static String text(AbstractChatActivity chat) {
        return chat.getEditText().getText().toString();
    }

    /** The user taps the file tile of the "+" panel and picks the file. */
    protected static void pickFile(AbstractChatActivity chat, File file) {
        appTile(chat, R.string.itb_app_file).performClick();
        Intent picker = Shadows.shadowOf(chat).peekNextStartedActivityForResult().intent;
        Shadows.shadowOf(chat).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("filePath", file.getPath()));
        idle();
    }

    /** The tile of the "+" panel with the title. */
    protected static View appTile(Activity activity, int title) {
        GridView grid = find(activity.getWindow().getDecorView(), GridView.class);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View tile = grid.getAdapter().getView(i, null, grid);
            if (activity.getString(title).equals(((TextView) tile.findViewById(R.id.tv_inputtoolbar_name)).getText().toString()))
                return tile.findViewById(R.id.img_inputtoolbar_icon);
        }
        throw new AssertionError("no tile " + activity.getString(title));
    }

    /** The first tile of the emoji panel. */
    protected static View emojiTile(Activity activity) {
        GridView grid = find(activity.getWindow().getDecorView(), GridView.class);
        return grid.getAdapter().getView(0, null, grid);
    }
}
