package com.dorlaria.appshop;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chinasie.vchatplus.project016.R;
import com.dorlaria.beans.gen.MpAppConfig;
import com.dorlaria.beans.gen.MpAppHisV;
import com.dorlaria.chat.activity.ServiceNoChatActivity;
import com.dorlaria.db.DAOUtils;
import com.dorlaria.mine.ActionConstans;
import com.dorlaria.sie.activity.MainActivity;
import com.dorlaria.sie.activity.RFH5Activity;
import com.dorlaria.widget.h5.FinestWebViewActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.apache.cordova.ExposedJsApi;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The apps tab, the shop, the H5 container, public accounts, the in-app browser. */
public class AppshopJobsTest extends AppshopTestCase {

    @Test
    public void theAppsTabShowsTheInstalledAppsReordersAndDeletesOne() {
        MainActivity main = login("zhangsan", "Passw0rd");
        RecyclerView grid = appsGrid(main);
        waitFor("the installed apps", () -> appNames(grid).containsAll(Arrays.asList("工作圈", "我的会议", "钱包", "公司官网")));
        // the user edits once the tab's refresh is over (a sync answered after a delete would bring the app back)
        waitFor("the refresh over", () -> !((SwipeRefreshLayout) grid.getParent()).isRefreshing());
        List<String> order = new ArrayList<>(appNames(grid));
        int target = order.indexOf("钱包");

        cell(grid, "工作圈").performLongClick();
        idle();
        assertEquals(View.VISIBLE, cell(grid, "工作圈").findViewById(com.dorlaria.R.id.img_app_delete).getVisibility());
        SimpleItemTouchHelperCallback drag = new SimpleItemTouchHelperCallback();
        drag.setMoveAndSwipeListener((SetupAppAdapter) grid.getAdapter());
        drag.onMove(grid, grid.getChildViewHolder(cell(grid, "工作圈")), grid.getChildViewHolder(cell(grid, "钱包")));
        main.onBackPressed();
        idle();
        assertEquals(View.GONE, cell(grid, "工作圈").findViewById(com.dorlaria.R.id.img_app_delete).getVisibility());
        order.remove("工作圈");
        order.add(target, "工作圈");
        assertEquals(order, appNames(grid));

        cell(grid, "钱包").performLongClick();
        idle();
        cell(grid, "钱包").findViewById(com.dorlaria.R.id.img_app_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.dorlaria.R.id.public_dialog_left_bt).performClick();
        order.remove("钱包");
        waitFor("the app removed", () -> appNames(grid).equals(order));
        waitFor("the uninstall on the server", () -> !installed(101, 225));
    }

    @Test
    public void theShopIsSearchedByTagAndWordAndAnAppInstalled() {
        MainActivity main = login("zhangsan", "Passw0rd");
        RecyclerView grid = appsGrid(main);
        waitFor("the installed apps", () -> appNames(grid).contains("钱包"));
        ((View) grid.getParent().getParent()).findViewById(com.dorlaria.R.id.txt_more).performClick();
        BaseShopAppListActivity shop = waitForNextResolved(BaseShopAppListActivity.class);
        waitShown(shop, "移动审批");
        Shadows.shadowOf(shop).clickMenuItem(com.dorlaria.R.id.action_search);
        AppSearchActvitiy search = waitForNext(AppSearchActvitiy.class);

        waitShown(search, "办公");
        find(search, "办公").performClick();
        waitFor("the office apps", () -> find(search, "知识库") != null && find(search, "移动审批") != null);
        assertNull(find(search, "钱包"));

        EditText word = search.findViewById(com.dorlaria.R.id.edt_search_cond);
        // the user taps the box: it takes the focus (which Robolectric's activity keeps apart)
        assertTrue(word.requestFocus());
        Shadows.shadowOf(search).setCurrentFocus(word);
        word.setText("知识");
        word.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("the word's app", () -> find(search, "知识库") != null && find(search, "移动审批") == null);
        clickIn(row(find(search, "知识库")), "安装");
        waitFor("the install on the server", () -> installed(101, 221));
        waitFor("the app in the grid", () -> appNames(grid).contains("知识库"));
    }

    @Test
    public void theShopListTakesTheNextPageAtItsEndAndRefreshesOnAPull() {
        for (int i = 0; i < 60; i++) { // more apps than the list's page of 50
            JsonObject app = backend.find("apps", "appHisId", 221).deepCopy();
            app.addProperty("appId", 900 + i);
            app.addProperty("appHisId", 9000 + i);
            app.addProperty("appName", "工具" + i);
            app.addProperty("seqNo", 100 + i);
            backend.table("apps").add(app);
        }
        MainActivity main = login("zhangsan", "Passw0rd");
        RecyclerView grid = appsGrid(main);
        waitFor("the installed apps", () -> appNames(grid).contains("钱包"));
        ((View) grid.getParent().getParent()).findViewById(com.dorlaria.R.id.txt_more).performClick();
        BaseShopAppListActivity shop = waitForNextResolved(BaseShopAppListActivity.class);
        ListView[] all = new ListView[1];
        waitFor("the first page", () -> {
            for (Fragment f : shop.getSupportFragmentManager().getFragments())
                if (f instanceof AppShopListFragment && "全部".equals(f.getArguments().getString("tagName")) && f.getView() != null)
                    all[0] = f.getView().findViewById(com.dorlaria.R.id.lv_listview);
            return all[0] != null && all[0].getCount() == 50;
        });
        ListView list = all[0];

        list.setSelection(list.getCount() - 1);
        waitFor("the list at its end", () -> list.getLastVisiblePosition() == 49);
        Shadows.shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor("the next page", () -> "工具59".equals(((MpAppHisV) list.getItemAtPosition(list.getCount() - 1)).appName));

        JsonObject added = backend.find("apps", "appHisId", 9000).deepCopy();
        added.addProperty("appHisId", 9100);
        added.addProperty("appName", "新工具");
        added.addProperty("seqNo", 0);
        backend.table("apps").add(added);
        list.setSelection(0);
        waitFor("the list at its top", () -> list.getChildCount() > 0 && list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() == 0);
        SwipeRefreshLayout pulled = (SwipeRefreshLayout) list.getParent();
        for (int y = 10; y <= 1010; y += 100)
            pulled.dispatchTouchEvent(MotionEvent.obtain(0, 0, y == 10 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 100, y, 0));
        pulled.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 1010, 0));
        assertTrue(pulled.isRefreshing());
        // the spinner's animation (which Robolectric never draws) ends in the layout's listener
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(pulled, "mListener").onRefresh();
        waitFor("the list refreshed", () -> list.getCount() == 50 && !pulled.isRefreshing());
        assertEquals("新工具", ((MpAppHisV) list.getItemAtPosition(0)).appName);
    }

    @Test
    public void anAppsDetailTakesACommentAndAFeedback() {
        MainActivity main = login("zhangsan", "Passw0rd");
        RecyclerView grid = appsGrid(main);
        waitFor("the installed apps", () -> appNames(grid).contains("钱包"));
        ((View) grid.getParent().getParent()).findViewById(com.dorlaria.R.id.txt_more).performClick();
        BaseShopAppListActivity shop = waitForNextResolved(BaseShopAppListActivity.class);
        View item = row(waitShown(shop, "移动审批"));
        AdapterView<?> list = (AdapterView<?>) item.getParent();
        list.performItemClick(item, list.getPositionForView(item), 0);
        BaseAppDetailActivity detail = waitForNext(BaseAppDetailActivity.class);
        waitShown(detail, "审批很方便。");

        click(detail, com.dorlaria.R.id.lyt_feedback);
        AppCommentListActivity comments = waitForNext(AppCommentListActivity.class);
        type(comments, com.dorlaria.R.id.edt_comment_content, "流程清楚，提醒及时。");
        click(comments, com.dorlaria.R.id.txt_comment_submit);
        assertEquals(comments.getString(com.dorlaria.R.string.app_comment_error_star_null), lastToast());
        ((RatingBar) comments.findViewById(com.dorlaria.R.id.lyt_comment_input).findViewById(com.dorlaria.R.id.rating_score)).setRating(4);
        click(comments, com.dorlaria.R.id.txt_comment_submit);
        waitFor("the comment on the server", () -> backend.find("appComments", "commentContent", "流程清楚，提醒及时。") != null);
        assertEquals(4, backend.find("appComments", "commentContent", "流程清楚，提醒及时。").get("commentScore").getAsDouble(), 0);
        waitFor("the comment in the list", () -> find(comments.findViewById(com.dorlaria.R.id.lv_listview), "流程清楚，提醒及时。") != null);

        click(detail, com.dorlaria.R.id.txt_feedback);
        AppFeedbackActivity feedback = waitForNext(AppFeedbackActivity.class);
        TextView cause = waitShown(feedback, "无法打开");
        click(feedback, com.dorlaria.R.id.btn_submit);
        assertEquals(feedback.getString(com.dorlaria.R.string.shop_feedback_cause_required), lastToast());
        cause.performClick();
        type(feedback, com.dorlaria.R.id.edt_issue, "点开后白屏");
        click(feedback, com.dorlaria.R.id.btn_submit);
        waitFor("the feedback saved", () -> feedback.getString(com.dorlaria.R.string.shop_feedback_save_ok).equals(lastToast()));
        assertEquals("无法打开", backend.find("issues", "reportDesc", "点开后白屏").get("reportTypes").getAsString());
        // filed against the app shown (移动审批, app 22), not its version 222
        assertEquals(22, backend.find("issues", "reportDesc", "点开后白屏").get("appId").getAsLong());
    }

    @Test
    public void theSubscribedPublicAccountsAreListedAndOneIsUnsubscribedAndSubscribedAgain() {
        MainActivity main = login("zhangsan", "Passw0rd");
        ((ViewGroup) main.findViewById(R.id.main_tab_bar)).getChildAt(1).performClick();
        idle();
        main.findViewById(com.dorlaria.R.id.rl_contact_public_account).performClick();
        ServiceNoListActivity list = waitForNext(ServiceNoListActivity.class);
        RecyclerView grid = list.findViewById(com.dorlaria.R.id.recycler_view);
        waitFor("the public accounts", () -> appNames(grid).containsAll(Arrays.asList("会议助手", "公司新闻")));

        list.findViewById(com.dorlaria.R.id.txt_more).performClick();
        BaseShopAppListActivity shop = waitForNextResolved(BaseShopAppListActivity.class);
        waitShown(shop, "公司新闻");
        clickIn(row(find(shop, "公司新闻")), "取消订阅");
        waitFor("the unsubscribe", () -> !installed(101, 231));
        waitFor("the subscribe button", () -> find(row(find(shop, "公司新闻")), "订阅") != null);
        clickIn(row(find(shop, "公司新闻")), "订阅");
        waitFor("the subscribe", () -> installed(101, 231));
    }


    @Test
    public void aHybridAppDownloadsUnzipsAndOpensInTheContainerWithItsToolbarAndReachesItsPlugins() throws Exception {
        // the package keeps its script in a folder, with no entries for the folders (as many zip tools write them)
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("index.html"));
            out.write("<html><body><script src=\"js/lib/app.js\"></script></body></html>".getBytes(StandardCharsets.UTF_8));
            out.putNextEntry(new ZipEntry("js/lib/app.js"));
            out.write("document.title = '移动审批';".getBytes(StandardCharsets.UTF_8));
        }
        backend.files.put(backend.find("apps", "appHisId", 222).get("appUrl").getAsString().split("/files/")[1].split("/")[0], zip.toByteArray());
        MainActivity main = login("zhangsan", "Passw0rd");
        RecyclerView grid = appsGrid(main);
        waitFor("the installed apps", () -> appNames(grid).contains("钱包"));
        ((View) grid.getParent().getParent()).findViewById(com.dorlaria.R.id.txt_more).performClick();
        BaseShopAppListActivity shop = waitForNextResolved(BaseShopAppListActivity.class);
        waitShown(shop, "移动审批");
        clickIn(row(find(shop, "移动审批")), "安装");
        waitFor("the package installed", () -> appNames(grid).contains("移动审批") && !AppLauncher.getInstance().hasInstallTask(22));
        assertTrue(installed(101, 222));

        cell(grid, "移动审批").performClick();
        RFH5Activity h5 = waitForNextResolved(RFH5Activity.class);
        WebView web = find(h5.getWindow().getDecorView(), WebView.class);
        String page = Shadows.shadowOf(web).getLastLoadedUrl();
        assertTrue(page, page.startsWith("file://") && page.endsWith("/222/index.html"));
        assertTrue(new java.io.File(page.substring("file://".length())).exists());
        assertTrue(new File(new File(page.substring("file://".length())).getParentFile(), "js/lib/app.js").exists());
        // the unzip leaves none of the package's files open
        assertEquals(new ArrayList<String>(), openFilesUnder(new File(page.substring("file://".length())).getParentFile()));
        assertNotNull(find(h5.findViewById(com.dorlaria.R.id.toolbar_actionbar), "移动审批"));

        // The page's cordova.js: the gap_init: prompt gives the bridge secret, then a plugin call and its answers.
        JsPromptResult prompt = new JsPromptResult(result -> { });
        Shadows.shadowOf(web).getWebChromeClient().onJsPrompt(web, page, "", "gap_init:3", prompt);
        int secret = Integer.parseInt(prompt.getStringResult());
        ExposedJsApi bridge = (ExposedJsApi) Shadows.shadowOf(web).getJavascriptInterface("_cordovaNative");
        String answers = bridge.exec(secret, "UsersInfoPlugin", "getUsersInfo", "UsersInfoPlugin1", "[]") + bridge.retrieveJsMessages(secret, false);
        assertTrue(answers, answers.contains("S01 UsersInfoPlugin1 ") && answers.contains("\"userCode\":\"zhangsan\""));

        // a snackbar whose action runs the page's own callback
        bridge.exec(secret, "WidgetPlugin", "snakbar", "WidgetPlugin2", "[\"已删除草稿\", \"撤销\", -2, \"undoDelete()\"]");
        idle();
        assertTrue(find(h5.getWindow().getDecorView(), "撤销").performClick());
        idle();
        // the page's bridge (mode 3 at gap_init) runs the app's JavaScript at once
        String js = Shadows.shadowOf(web).getLastEvaluatedJavascript();
        assertTrue("the page ran " + js, js != null && js.contains("undoDelete()"));
        // the date and time picker, asked with a day alone, opens at now
        bridge.exec(secret, "WidgetPlugin", "selectDayAndTime", "WidgetPlugin3", "[{\"initDate\": \"2025-03-18\"}]");
        idle();
        PopupWindow picker = Shadows.shadowOf(h5.getApplication()).getLatestPopupWindow();
        assertTrue(picker != null && picker.isShowing());
        Calendar now = Calendar.getInstance();
        String today = now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月" + now.get(Calendar.DAY_OF_MONTH) + "日";
        assertTrue(((TextView) picker.getContentView().findViewById(com.dorlaria.R.id.text_tab_date)).getText().toString().startsWith(today));
    }

    @Test
    public void aWebAppOpenedOfflineStillShowsItsTopTabsAndATappedTabTellsThePage() throws Exception {
        backend.find("apps", "appHisId", 221).addProperty("appUrl", "https://portal.example/wiki/index.html");
        backend.find("appConfigs", "appId", 21).addProperty("appConfig", "{\"title\":\"知识库\",\"webEvnCfg\":\"wiki\",\"tabPosition\":1,"
                + "\"tabs\":[{\"id\":1,\"title\":\"文档\"},{\"id\":2,\"title\":\"制度\"}]}");
        MainActivity main = login("zhangsan", "Passw0rd");
        RecyclerView grid = appsGrid(main);
        waitFor("the installed apps", () -> appNames(grid).contains("钱包"));
        ((View) grid.getParent().getParent()).findViewById(com.dorlaria.R.id.txt_more).performClick();
        BaseShopAppListActivity shop = waitForNextResolved(BaseShopAppListActivity.class);
        clickIn(row(waitShown(shop, "知识库")), "安装");
        waitFor("the app installed with its config", () -> appNames(grid).contains("知识库") && !AppLauncher.getInstance().hasInstallTask(21)
                && DAOUtils.queryDataSimple4First(MpAppConfig.class, "APP_ID", 21L) != null);

        // opened offline: the request for the page's cookies and headers fails
        ConnectivityManager net = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo up = net.getActiveNetworkInfo();
        Shadows.shadowOf(net).setActiveNetworkInfo(null);
        cell(grid, "知识库").performClick();
        RFH5Activity h5 = waitForNextResolved(RFH5Activity.class);
        WebView web = find(h5.getWindow().getDecorView(), WebView.class);
        waitFor("the page", () -> "https://portal.example/wiki/index.html".equals(Shadows.shadowOf(web).getLastLoadedUrl()));
        Shadows.shadowOf(net).setActiveNetworkInfo(up);
        TextView rules = waitShown(h5, "制度");
        JsPromptResult prompt = new JsPromptResult(result -> { });
        Shadows.shadowOf(web).getWebChromeClient().onJsPrompt(web, web.getUrl(), "", "gap_init:0", prompt);
        int secret = Integer.parseInt(prompt.getStringResult());
        assertTrue(((View) rules.getParent()).performClick());
        idle();
        String js = ((ExposedJsApi) Shadows.shadowOf(web).getJavascriptInterface("_cordovaNative")).retrieveJsMessages(secret, false);
        assertTrue("the page got " + js, js != null && js.contains("onTabSelected(2)"));
    }

    /** The files under the folder that this process holds open (its descriptors, as Linux lists them). */
    private static List<String> openFilesUnder(File dir) throws IOException {
        List<String> open = new ArrayList<>();
        try (DirectoryStream<Path> fds = Files.newDirectoryStream(Paths.get("/proc/self/fd"))) {
            for (Path fd : fds) {
                try {
                    String target = Files.readSymbolicLink(fd).toString();
                    if (target.startsWith(dir.getCanonicalPath() + File.separator))
                        open.add(target);
                } catch (IOException e) {
                    // closed meanwhile (the stream's own descriptor, for one)
                }
            }
        }
        return open;
    }

    @Test
    public void theContainerWithoutAPageSaysSoAndCloses() {
        login("zhangsan", "Passw0rd");
        Intent open = new Intent(ActionConstans.ACTION_WEBVIEW).addCategory(Intent.CATEGORY_DEFAULT);
        open.setComponent(open.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()));
        RFH5Activity h5 = Robolectric.buildActivity(RFH5Activity.class, open).setup().get();
        assertTrue(h5.isFinishing());
        assertEquals(h5.getString(com.dorlaria.R.string.h5_config_error_no_main_page), lastToast());
    }

    @Test
    public void aPublicAccountArticleIsPraisedAndCommented() {
        for (JsonElement e : backend.table("messages")) // the seeded article, as the account sent it to 张三
            if (e.getAsJsonObject().getAsJsonObject("msg").get("msgId").getAsLong() == 861)
                e.getAsJsonObject().getAsJsonObject("msg").addProperty("toId", 101);
        MainActivity main = login("zhangsan", "Passw0rd");
        ((ViewGroup) main.findViewById(R.id.main_tab_bar)).getChildAt(1).performClick();
        idle();
        main.findViewById(com.dorlaria.R.id.rl_contact_public_account).performClick();
        ServiceNoListActivity list = waitForNext(ServiceNoListActivity.class);
        RecyclerView grid = list.findViewById(com.dorlaria.R.id.recycler_view);
        waitFor("the public accounts", () -> appNames(grid).contains("公司新闻"));
        cell(grid, "公司新闻").performClick();
        ServiceNoChatActivity chat = waitForNextResolved(ServiceNoChatActivity.class);
        RecyclerView messages = chat.findViewById(com.dorlaria.R.id.list_chat);
        View[] article = new View[1];
        waitFor("the article in the conversation", () -> {
            // the conversation's rows, laid out as the screen shows them
            messages.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            messages.layout(0, 0, 1080, 4000);
            return (article[0] = find(messages, "公司年会通知")) != null;
        });
        assertTrue(article[0].performClick());
        H5NewsActivity news = waitForNext(H5NewsActivity.class);
        waitFor("the praise row", () -> news.findViewById(com.dorlaria.R.id.img_praise) != null);
        news.findViewById(com.dorlaria.R.id.img_praise).performClick();
        waitFor("the praise on the server", () -> backend.table("materialPraises").size() == 1);

        type(news, com.dorlaria.R.id.edt_comment, "准时参加");
        click(news, com.dorlaria.R.id.txt_send);
        waitFor("the comment on the server", () -> backend.find("broadcastReplies", "replyContent", "准时参加") != null);
        waitShown(news, "准时参加");
    }

    @Test
    public void aCoverLinkOpensInTheInAppBrowser() {
        MainActivity main = login("zhangsan", "Passw0rd");
        RecyclerView grid = appsGrid(main);
        View[] cover = new View[1];
        waitFor("the cover", () -> (cover[0] = coverImage(grid)) != null);
        cover[0].performClick();
        FinestWebViewActivity browser = waitForNext(FinestWebViewActivity.class);
        assertNotNull(find(browser, "年会专题"));
        assertEquals("https://portal.example/annual.html", Shadows.shadowOf(find(browser.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
    }
}
