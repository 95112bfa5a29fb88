package com.dorlaria.contact;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dorlaria.R;
import com.dorlaria.adapter.BaseLoadMoreAdapter;
import com.dorlaria.adapter.ILoadMoreEven;
import com.dorlaria.activity.ScanQrCodeActivity;
import com.dorlaria.beans.gen.MpDepartments;
import com.dorlaria.beans.gen.MpEmployeeUserV;
import com.dorlaria.beans.gen.MpGroups;
import com.dorlaria.chat.manager.VPIMClient;
import com.dorlaria.contact.activity.AddNewFriendActivity;
import com.dorlaria.contact.activity.ContactGroupChatActivity;
import com.dorlaria.contact.activity.FriendValidationActivity;
import com.dorlaria.contact.activity.LocalGroupActivity;
import com.dorlaria.contact.activity.NewFriendActivity;
import com.dorlaria.contact.activity.OrgActivity;
import com.dorlaria.contact.activity.QRCodeCardActivity;
import com.dorlaria.contact.activity.ScanResultNoDealActivity;
import com.dorlaria.contact.activity.SearchNewFriendActivity;
import com.dorlaria.contact.activity.SelectContactActivity;
import com.dorlaria.contact.activity.SelectLocalGroupActivity;
import com.dorlaria.contact.activity.UserDetailActivity;
import com.dorlaria.contact.beans.MyContactTagItem;
import com.dorlaria.contact.beans.SortModel;
import com.dorlaria.contact.fragment.ContactFragment;
import com.dorlaria.search.SearchActivity;
import com.dorlaria.sie.AppTestCase;
import com.dorlaria.sie.activity.MainActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The contacts tab and the screens it opens, the QR results and global search. */
public class ContactJobsTest extends AppTestCase {

    @Test
    public void contactsTabSyncsFriendsSortedByLetter() {
        View tab = contactTab(login("zhangsan", "Passw0rd"));
        waitFor("synced friends", () -> names(tab).size() == 2);
        // 李四 (L) before 王五 (W), each under its letter
        assertEquals("[L 李四, W 王五]", names(tab).toString());
    }

    @Test
    public void firstSyncListsFriendsPastTheFirstPage() {
        // ten more friends, made a day after the seed's two: the first sync reads them in two pages
        synchronized (backend) {
            for (int i = 1; i <= 10; i++) {
                JsonObject row = new JsonObject();
                row.addProperty("contactId", backend.nextId());
                row.addProperty("ownerId", 101);
                row.addProperty("contactSourceId", backend.nextId());
                row.addProperty("contactName", "好友" + i);
                row.addProperty("contactType", "USER");
                row.addProperty("contatStatus", "A");
                row.addProperty("lastUpdateDate", String.format("2026-12-02 09:%02d:00", i));
                backend.table("contacts").add(row);
            }
        }
        View tab = contactTab(login("zhangsan", "Passw0rd"));
        waitFor("all twelve friends", () -> names(tab).size() == 12);
    }

    @Test
    public void friendRequestAcceptedByTheOtherUserMakesBothFriends() {
        MainActivity main = login("zhangsan", "Passw0rd");
        View tab = contactTab(main);
        click(tab, R.id.rl_contact_new_friend);
        NewFriendActivity newFriends = waitForNext(NewFriendActivity.class);
        newFriends.onOptionsItemSelected(new RoboMenuItem(R.id.add_friend));
        AddNewFriendActivity add = waitForNext(AddNewFriendActivity.class);
        click(add, R.id.ll_search);
        SearchNewFriendActivity search = waitForNext(SearchNewFriendActivity.class);
        type(search, R.id.edit_content, "赵六");
        click(search, R.id.text_search);
        RecyclerView found = search.findViewById(R.id.recycle_contact_search_new_friend);
        waitFor("found user", () -> found.findViewById(R.id.realyout_contact_search_new_friend_item) != null);
        click(found, R.id.realyout_contact_search_new_friend_item);
        UserDetailActivity detail = waitForNext(UserDetailActivity.class);
        TextView friend = detail.findViewById(R.id.tv_friend);
        waitFor("not a friend", () -> detail.getString(R.string.add_friend).equals(friend.getText().toString()));
        click(detail, R.id.rl_friend);
        FriendValidationActivity validation = waitForNext(FriendValidationActivity.class);
        click(validation, R.id.btn_send);
        waitFor("request sent", () -> validation.getString(R.string.add_friend_success).equals(lastToast()));

        // the target is told: 新的朋友 shows the badge until it is opened
        MainActivity zhaoliu = switchUser(main, "zhaoliu", "Passw0rd");
        View other = contactTab(zhaoliu);
        View badge = other.findViewById(R.id.img_contact_have_new_friend);
        waitFor("the new-friend badge", badge::isShown);
        click(other, R.id.rl_contact_new_friend);
        NewFriendActivity requests = waitForNext(NewFriendActivity.class);
        assertFalse(badge.isShown());
        ListView list = requests.findViewById(R.id.list_new_friend);
        waitFor("the request", () -> list.findViewById(R.id.text_status) != null);
        click(list, R.id.text_status);
        dialogSaying(requests.getString(R.string.request_add_friend, "张三")).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("accepted", () -> requests.getString(R.string.add_success).equals(lastToast()));

        waitFor("zhaoliu sees zhangsan", () -> names(other).contains("Z 张三"));
        requests.finish();
        View his = contactTab(switchUser(zhaoliu, "zhangsan", "Passw0rd"));
        waitFor("zhangsan sees zhaoliu", () -> names(his).contains("Z 赵六"));
    }

    @Test
    public void tappingTheFailedLoadMoreFooterLoadsTheNextPage() {
        synchronized (backend) {
            for (int i = 1; i <= 25; i++) {
                JsonObject user = new JsonObject();
                user.addProperty("userId", backend.nextId());
                user.addProperty("userName", String.format("客户%02d", i));
                backend.table("users").add(user);
            }
        }
        click(contactTab(login("zhangsan", "Passw0rd")), R.id.rl_contact_new_friend);
        waitForNext(NewFriendActivity.class).onOptionsItemSelected(new RoboMenuItem(R.id.add_friend));
        click(waitForNext(AddNewFriendActivity.class), R.id.ll_search);
        SearchNewFriendActivity search = waitForNext(SearchNewFriendActivity.class);
        type(search, R.id.edit_content, "客户");
        click(search, R.id.text_search);
        RecyclerView found = search.findViewById(R.id.recycle_contact_search_new_friend);
        BaseLoadMoreAdapter adapter = (BaseLoadMoreAdapter) found.getAdapter();
        waitFor("the first page", () -> adapter.getItemCounts() == 20);
        // loading the next page failed: the footer row, made and bound as the list does, says so and the user taps it
        adapter.loadMoreError();
        RecyclerView.ViewHolder footer = adapter.onCreateViewHolder(found, ILoadMoreEven.TYPE_BOTTOM);
        adapter.onBindViewHolder(footer, 20);
        TextView content = footer.itemView.findViewById(R.id.content);
        assertEquals(search.getString(R.string.text_load_error), content.getText().toString());
        assertTrue(footer.itemView.findViewById(R.id.footer_container).performClick());
        waitFor("the next page", () -> adapter.getItemCounts() == 25);
        found.scrollToPosition(24);
        waitFor("its last user shown", () -> shownText(found, "客户25") != null);
    }

    @Test
    public void avatarMenuDeletesAFriend() {
        MainActivity main = login("zhangsan", "Passw0rd");
        View tab = contactTab(main);
        waitFor("synced friends", () -> names(tab).size() == 2);
        ListView list = tab.findViewById(R.id.list_contact);
        list.getAdapter().getView(2, null, list).findViewById(R.id.img_contact_item_head).performClick();   // 王五, after the header and 李四
        PopupWindow menu = Shadows.shadowOf(main.getApplication()).getLatestPopupWindow();
        ((ViewGroup) ((ViewGroup) menu.getContentView()).getChildAt(0)).getChildAt(4).performClick();
        dialogSaying(main.getString(R.string.make_sure_delete)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("deleted", () -> main.getString(R.string.delete_contact_success).equals(lastToast()));
        assertEquals("[L 李四]", names(tab).toString());
        // the friendship ended on the server too: his profile offers to add him again
        UserDetailActivity detail = Robolectric.buildActivity(UserDetailActivity.class, new Intent()
                .putExtra("targetUserId", 103L).putExtra("isFriend", "Y")).setup().get();
        waitFor("not a friend any more", () -> detail.getString(R.string.add_friend).equals(
                ((TextView) detail.findViewById(R.id.tv_friend)).getText().toString()));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aRecycledRowShowsItsOwnContactsAvatar() throws Exception {
        // 李四's avatar (red) is held back until 王五's (blue) shows on 李四's row, reused for 王五; then it comes
        CountDownLatch held = new CountDownLatch(1);
        HttpServer pictures = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        pictures.createContext("/", exchange -> {
            boolean red = exchange.getRequestURI().getPath().contains("102");
            try {
                if (red) held.await();
            } catch (InterruptedException e) {
                return;
            }
            BufferedImage png = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
            for (int i = 0; i < 64; i++)
                png.setRGB(i % 8, i / 8, red ? 0xFF0000 : 0x0000FF);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ImageIO.write(png, "png", bytes);
            exchange.sendResponseHeaders(200, bytes.size());
            exchange.getResponseBody().write(bytes.toByteArray());
            exchange.close();
        });
        pictures.setExecutor(Executors.newCachedThreadPool());
        pictures.start();
        synchronized (backend) {
            for (JsonElement row : backend.select("contacts", "ownerId", 101))
                row.getAsJsonObject().addProperty("contactAvatar", "http://127.0.0.1:" + pictures.getAddress().getPort()
                        + "/" + row.getAsJsonObject().get("contactSourceId").getAsLong() + ".png");
        }
        try {
            View tab = contactTab(login("zhangsan", "Passw0rd"));
            waitFor("synced friends", () -> names(tab).size() == 2);
            ListView list = tab.findViewById(R.id.list_contact);
            View row = list.getAdapter().getView(1, null, list);   // 李四
            list.getAdapter().getView(2, row, list);                // the row scrolled out, reused for 王五
            ImageView head = row.findViewById(R.id.img_contact_item_head);
            waitFor("王五's avatar", () -> pixel(head) == 0xFF0000FF);
            ImageView other = list.getAdapter().getView(1, null, list).findViewById(R.id.img_contact_item_head);
            held.countDown();
            waitFor("李四's avatar on his new row", () -> pixel(other) == 0xFFFF0000);
            assertEquals(0xFF0000FF, pixel(head));
        } finally {
            held.countDown();
            pictures.stop(0);
        }
    }

    @Test
    public void deletionReachesTheOtherSideAtItsSync() {
        MainActivity main = login("zhangsan", "Passw0rd");
        View tab = contactTab(main);
        waitFor("synced friends", () -> names(tab).equals(Arrays.asList("L 李四", "W 王五")));
        MainActivity lisi = switchUser(main, "lisi", "Passw0rd");
        View his = contactTab(lisi);
        waitFor("his friend", () -> names(his).equals(Collections.singletonList("Z 张三")));
        ListView list = his.findViewById(R.id.list_contact);
        list.performItemClick(list.getChildAt(1), 1, 0);
        UserDetailActivity detail = waitForNext(UserDetailActivity.class);
        waitFor("friend", () -> detail.findViewById(R.id.ll_remark_name).getVisibility() == View.VISIBLE);
        click(detail.getWindow().getDecorView(), R.id.rl_friend);
        dialogSaying(detail.getString(R.string.make_sure_delete)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("deleted", () -> detail.getString(R.string.delete_contact_success).equals(lastToast()));
        detail.finish();
        View mine = contactTab(switchUser(lisi, "zhangsan", "Passw0rd"));
        waitFor("李四 gone after the sync", () -> names(mine).equals(Collections.singletonList("W 王五")));
    }

    @Test
    public void orgBrowserOpensDepartmentsAndAnEmployeeProfile() {
        click(contactTab(login("zhangsan", "Passw0rd")), R.id.rl_contact_org);
        OrgActivity org = waitForNext(OrgActivity.class);
        ListView tree = org.findViewById(R.id.listview);
        waitFor("top departments", () -> rows(tree).equals("[研发部, 市场部]"));
        tree.performItemClick(null, 0, 0);
        waitFor("研发部", () -> rows(tree).equals("[前端组, 张三, 李四]"));
        tree.performItemClick(null, 2, 0);
        UserDetailActivity detail = waitForNext(UserDetailActivity.class);
        assertEquals(102, detail.getIntent().getLongExtra("targetUserId", 0));
    }

    @Test
    public void backFromADepartmentFoundInTheOrgBrowserShowsTheSearchAgain() {
        click(contactTab(login("zhangsan", "Passw0rd")), R.id.rl_contact_org);
        OrgActivity org = waitForNext(OrgActivity.class);
        ListView tree = org.findViewById(R.id.listview);
        waitFor("top departments", () -> rows(tree).equals("[研发部, 市场部]"));
        View search = org.findViewById(R.id.public_search);
        click(search, R.id.rl_search);
        EditText edit = search.findViewById(R.id.edit_search_public);
        edit.setText("研发");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("研发 found", () -> rows(tree).equals("[前端组, 研发部]"));
        tree.performItemClick(null, 1, 0);
        waitFor("研发部 opened", () -> rows(tree).equals("[前端组, 张三, 李四]"));
        org.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        waitFor("the search again", () -> rows(tree).equals("[前端组, 研发部]"));
        assertFalse(org.isFinishing());
    }

    @Test
    public void profileOfAFriendSetsARemarkName() {
        View tab = contactTab(login("zhangsan", "Passw0rd"));
        waitFor("synced friends", () -> names(tab).size() == 2);
        ListView list = tab.findViewById(R.id.list_contact);
        list.performItemClick(list.getChildAt(1), 1, 0);
        UserDetailActivity detail = waitForNext(UserDetailActivity.class);
        waitFor("friend", () -> detail.findViewById(R.id.ll_remark_name).getVisibility() == View.VISIBLE);
        click(detail, R.id.rl_add_remark_name);
        Dialog dialog = null;
        for (Dialog shown : ShadowDialog.getShownDialogs())
            if (shown.isShowing() && shown.findViewById(R.id.comment_content) != null)
                dialog = shown;
        ((EditText) dialog.findViewById(R.id.comment_content)).setText("小李");
        dialog.findViewById(R.id.public_dialog_left_bt).performClick();
        waitFor("remark set", () -> detail.getString(R.string.set_remark_name_success).equals(lastToast()));
        assertEquals("小李", ((TextView) detail.findViewById(R.id.tv_remark_name)).getText().toString());
        waitFor("remark in the list", () -> ((SortModel) list.getAdapter().getItem(1)).getRemarkName() != null);
        assertEquals("小李", backend.find("contacts", "contactId", 301).get("remarkName").getAsString());
        click(detail, R.id.rl_send_msg);
        assertNotNull(waitForNext(VPIMClient.getInstance().getChatMouduleTypeManager().getActivity("SINGLE")));
    }

    @Test
    public void pickerMakesAGroupChatListedInMyGroupChats() {
        click(contactTab(login("zhangsan", "Passw0rd")), R.id.rl_contact_group_chat);
        ContactGroupChatActivity groups = waitForNext(ContactGroupChatActivity.class);
        ExpandableListView list = groups.findViewById(R.id.elv_group_chat);
        waitFor("my group", () -> groupNames(list).contains("项目群"));
        groups.onOptionsItemSelected(new RoboMenuItem(R.id.item_create_group_chat));
        Shadows.shadowOf(groups.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_personal_group_chat).performClick();
        SelectContactActivity picker = waitForNext(SelectContactActivity.class);
        ((ViewPager) picker.findViewById(R.id.viewpager)).setCurrentItem(1);   // the friends tab
        idle();
        ListView friends = (ListView) visibleFragmentView(picker).findViewById(R.id.listview);
        waitFor("friends to pick", () -> friends.getChildCount() == 2);
        friends.getChildAt(0).findViewById(R.id.checkbox_select).performClick();
        friends.getChildAt(1).findViewById(R.id.checkbox_select).performClick();
        click(picker, R.id.btn_sure);
        Shadows.shadowOf(groups).receiveResult(picker.getIntent(), Shadows.shadowOf(picker).getResultCode(),
                Shadows.shadowOf(picker).getResultIntent());
        Class<? extends Activity> chat = VPIMClient.getInstance().getChatMouduleTypeManager().getActivity("GROUP");
        assertNotNull(waitForNext(chat));
        waitFor("the new group listed", () -> groupNames(list).size() == 2);
    }

    @Test
    public void localGroupIsMadeAndFilled() {
        View tab = contactTab(login("zhangsan", "Passw0rd"));
        waitFor("synced friends", () -> names(tab).size() == 2);
        click(tab, R.id.rl_contact_local_group);
        LocalGroupActivity groups = waitForNext(LocalGroupActivity.class);
        ListView list = groups.findViewById(R.id.lv_local_group);
        assertEquals(3, list.getAdapter().getCount());   // the three default groups
        groups.onOptionsItemSelected(new RoboMenuItem(R.id.item_add_local_group));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        firstEditText(dialog.getWindow().getDecorView()).setText("项目组");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(4, list.getAdapter().getCount());
        int at = 0;
        while (!"项目组".equals(((MyContactTagItem) list.getAdapter().getItem(at)).tagName))
            at++;
        list.performItemClick(null, at, 0);
        SelectLocalGroupActivity select = waitForNext(SelectLocalGroupActivity.class);
        RecyclerView friends = select.findViewById(R.id.recycler_view);
        waitFor("friends", () -> friends.getChildCount() == 2);
        friends.getChildAt(0).findViewById(R.id.checkbox_select).performClick();
        select.onOptionsItemSelected(new RoboMenuItem(R.id.item_sure));
        idle();
        assertEquals(1, ((MyContactTagItem) list.getAdapter().getItem(at)).num);
    }

    @Test
    public void globalSearchFindsAFriendAndOpensTheProfile() {
        login("zhangsan", "Passw0rd");
        Intent intent = new Intent(SearchActivity.SEARCH_ACTION);
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        // the user's org, which the search looks in, shows as the title once loaded
        waitFor("the org", () -> shownText(search.getWindow().getDecorView(), "示例公司") != null);
        EditText edit = search.findViewById(R.id.edit_content);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入搜索内容！", lastToast());
        edit.setText("李");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView results = visibleFragmentView(search).findViewById(R.id.rv);
        View[] row = new View[1];
        waitFor("李四 found", () -> (row[0] = rowNamed(results, "李四")) != null);
        // also as a member of the org, under the name
        waitFor("李四 found in the org", () -> rowsNamed(results, "李四") == 2);
        row[0].findViewById(R.id.alll_search_rl).performClick();
        UserDetailActivity detail = waitForNext(UserDetailActivity.class);
        assertEquals(102, detail.getIntent().getLongExtra("targetUserId", 0));
        // a department by its name
        edit.setText("研发");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("the department found", () -> rowNamed(results, "研发部") != null);
    }

    @Test
    public void scannedUserCardOpensTheProfile() throws Exception {
        click(contactTab(login("zhangsan", "Passw0rd")), R.id.rl_contact_new_friend);
        waitForNext(NewFriendActivity.class).onOptionsItemSelected(new RoboMenuItem(R.id.add_friend));
        AddNewFriendActivity add = waitForNext(AddNewFriendActivity.class);
        click(add, R.id.tv_my_qr_code_card);
        QRCodeCardActivity card = waitForNext(QRCodeCardActivity.class);
        Bitmap qr = ((BitmapDrawable) ((ImageView) card.findViewById(R.id.img_qr_code_result)).getDrawable()).getBitmap();
        File file = new File(add.getCacheDir(), "card.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            qr.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        click(add, R.id.ll_scan);
        ScanQrCodeActivity scan = waitForNext(ScanQrCodeActivity.class);
        click(scan, R.id.btn_scan_qr_album);
        Intent album = Shadows.shadowOf(scan).getNextStartedActivityForResult().intent;
        ArrayList<String> images = new ArrayList<>();
        images.add(file.getPath());
        Shadows.shadowOf(scan).receiveResult(album, Activity.RESULT_OK, new Intent().putStringArrayListExtra("images", images));
        waitFor("decoded", scan::isFinishing);
        Shadows.shadowOf(add).receiveResult(scan.getIntent(), Shadows.shadowOf(scan).getResultCode(), Shadows.shadowOf(scan).getResultIntent());
        UserDetailActivity detail = waitForNext(UserDetailActivity.class);
        assertEquals(101, detail.getIntent().getLongExtra("targetUserId", 0));

        // a code that is no card is shown as it is
        Shadows.shadowOf(add).receiveResult(scan.getIntent(), Activity.RESULT_OK, new Intent().putExtra("result", "hello"));
        ScanResultNoDealActivity raw = waitForNext(ScanResultNoDealActivity.class);
        assertEquals("hello", raw.getIntent().getStringExtra("result"));

        // an org's code applies to join it, once
        Intent org = new Intent().putExtra("result", "BEGIN:VCARD\nX-APPLYJOINORG:{\"orgId\":2,\"fromId\":104}\nEND:VCARD");
        Shadows.shadowOf(add).receiveResult(scan.getIntent(), Activity.RESULT_OK, org);
        waitFor("joined", () -> add.getString(R.string.apply_join_org_success).equals(lastToast()));
        assertEquals(2, backend.select("emps", "userId", 101).size());
        Shadows.shadowOf(add).receiveResult(scan.getIntent(), Activity.RESULT_OK, org);
        waitFor("refused", () -> "你已经是该组织的成员".equals(lastToast()));
    }

    @Test
    public void friendRequestToAFriendIsRefused() {
        login("zhangsan", "Passw0rd");
        FriendValidationActivity validation = Robolectric.buildActivity(FriendValidationActivity.class,
                new Intent().putExtra("targetUserId", 102L)).setup().get();
        click(validation, R.id.btn_send);
        waitFor("refused", () -> "对方已经是你的好友".equals(lastToast()));
        assertTrue(backend.select("friendRequests", "requestUserId", 101).size() == 0);
    }

    // ---- helpers
    /** The activities the test started and Android has not destroyed yet. */
    private final List<Activity> live = new ArrayList<>();

    @Before
    public void trackActivities() {
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacksAdapter());
    }

    /** Logs in, then destroys the screens that logging out finished, as Android does (Robolectric leaves them live). */
    @Override
    protected MainActivity login(String account, String password) {
        MainActivity main = super.login(account, password);
        destroy(true);
        return main;
    }

    @Override
    protected MainActivity switchUser(MainActivity main, String account, String password) {
        MainActivity next = super.switchUser(main, account, password);
        destroy(true);
        return next;
    }

    @After
    public void destroyActivities() {
        destroy(false);
    }

    private void destroy(boolean finishedOnly) {
        for (Activity activity : new ArrayList<>(live))
            if (!finishedOnly || activity.isFinishing()) {
                live.remove(activity);
                try {
                    ReflectionHelpers.callInstanceMethod(activity, "performDestroy");
                } catch (RuntimeException ignored) {
                    // a screen that fails to close is left as it is
                }
            }
    }

    private class ActivityLifecycleCallbacksAdapter implements Application.ActivityLifecycleCallbacks {
        @Override public void onActivityCreated(Activity activity, Bundle state) { live.add(activity); }
        @Override public void onActivityDestroyed(Activity activity) { live.remove(activity); }
        @Override public void onActivityStarted(Activity activity) { }
        @Override public void onActivityResumed(Activity activity) { }
        @Override public void onActivityPaused(Activity activity) { }
        @Override public void onActivityStopped(Activity activity) { }
        @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
    }

    /** The names of the org tree's rows. */
    private static String rows(ListView tree) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < tree.getAdapter().getCount(); i++) {
            Object o = tree.getAdapter().getItem(i);
            out.add(o instanceof MpDepartments ? ((MpDepartments) o).deptName : ((MpEmployeeUserV) o).userName);
        }
        return out.toString();
    }

    private static List<String> groupNames(ExpandableListView list) {
        List<String> out = new ArrayList<>();
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++)
            for (int c = 0; c < adapter.getChildrenCount(g); c++)
                out.add(((MpGroups) adapter.getChild(g, c)).groupName);
        return out;
    }

    /** The view of the pager's page on screen. */
    private static View visibleFragmentView(androidx.fragment.app.FragmentActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (f.getUserVisibleHint() && f.getView() != null)
                return f.getView();
        throw new AssertionError("no page");
    }

    /** The row of the list that shows the name. */
    private static View rowNamed(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.text_name);
            if (text != null && name.contentEquals(text.getText()))
                return list.getChildAt(i);
        }
        return null;
    }

    private static int rowsNamed(RecyclerView list, String name) {
        int n = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.text_name);
            if (text != null && name.contentEquals(text.getText()))
                n++;
        }
        return n;
    }

    /** The alert dialog on screen that shows the message. */
    private static AlertDialog dialogSaying(String message) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView text = dialog.isShowing() ? dialog.findViewById(android.R.id.message) : null;
            if (dialog instanceof AlertDialog && text != null && message.contentEquals(text.getText()))
                return (AlertDialog) dialog;
        }
        throw new AssertionError("no dialog saying " + message);
    }

    private static EditText firstEditText(View view) {
        if (view instanceof EditText)
            return (EditText) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = firstEditText(((ViewGroup) view).getChildAt(i));
                if (found != null)
                    return found;
            }
        return null;
    }

    /** The contacts tab of the home, selected as the user does. */
    private View contactTab(MainActivity main) {
        ((android.view.ViewGroup) main.findViewById(R.id.main_tab_bar)).getChildAt(1).performClick();
        idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof ContactFragment)
                return f.getView();
        throw new AssertionError("no contacts tab");
    }

    /** The friends the contacts list shows, as "letter name". */
    private static List<String> names(View tab) {
        ListAdapter adapter = ((ListView) tab.findViewById(R.id.list_contact)).getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++)
            if (adapter.getItem(i) instanceof SortModel)
                out.add(((SortModel) adapter.getItem(i)).getSortLetters() + " " + ((SortModel) adapter.getItem(i)).getName());
        return out;
    }

    /** The top-left pixel of the picture the view shows (0 when none). */
    private static int pixel(ImageView view) {
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0) : 0;
    }

    private static void click(View root, int id) {
        View view = root.findViewById(id);
        assertNotNull("no view " + id, view);
        assertTrue("not shown: " + view, view.isShown());
        assertTrue("not clickable: " + view, view.performClick());
        idle();
    }
}
