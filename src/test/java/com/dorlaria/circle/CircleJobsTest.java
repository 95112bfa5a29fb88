package com.dorlaria.circle;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dorlaria.R;
import com.dorlaria.appshop.AppLauncher;
import com.dorlaria.beans.gen.MpAppHisV;
import com.dorlaria.beans.gen.MpCircleMsgHis;
import com.dorlaria.camera.opencamera.CameraActivity;
import com.dorlaria.circle.activity.MultiPicShowActivity;
import com.dorlaria.circle.activity.PhotoAlbumDetailActivity;
import com.dorlaria.circle.activity.PhotoGalleryActivity;
import com.dorlaria.circle.activity.QuickCommentActivity;
import com.dorlaria.circle.activity.WorkCircleActivity;
import com.dorlaria.circle.activity.WorkCircleNewMsgListActivity;
import com.dorlaria.circle.activity.WorkCirclePublishImageActivity;
import com.dorlaria.circle.activity.WorkCirclePublishTextActivity;
import com.dorlaria.circle.activity.WorkCirclePublishVideoActivity;
import com.dorlaria.circle.adapter.CircleAlbumAdapter;
import com.dorlaria.circle.util.CircleHisUtils;
import com.dorlaria.circle.widget.QCLayout;
import com.dorlaria.db.DAOUtils;
import com.dorlaria.msg.PushMessageDispatcher;
import com.dorlaria.sie.AppTestCase;
import com.dorlaria.sie.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The work circle, opened as the apps tab opens its "工作圈" app (a tall screen shows whole feeds). */
@Config(qualifiers = "w360dp-h1600dp")
public class CircleJobsTest extends AppTestCase {

    @Test
    public void textAndImagePostsReachAFriendsFeed() throws Exception {
        WorkCircleActivity circle = openCircle(login("zhangsan", "Passw0rd"));
        publishText(circle, "今天发布了新版本");
        publishImage(circle, "现场照片", 1);
        WorkCircleActivity friend = openCircle(switchTo("lisi"));
        waitFor("both posts in the friend's feed", () -> find(friend, "今天发布了新版本") != null && find(friend, "现场照片") != null);
        waitFor("the picture", () -> ((ViewGroup) row(friend, "现场照片").findViewById(R.id.panel_photo)).getChildCount() == 1);
    }

    @Test
    public void aFriendLikesAndCommentsAndTheAuthorReadsThem() throws Exception {
        publishImage(openCircle(login("zhangsan", "Passw0rd")), "团建合影", 1);
        WorkCircleActivity friend = openCircle(switchTo("lisi"));
        waitFor("the post", () -> find(friend, "团建合影") != null);
        operate(friend, "团建合影", R.id.tv_like);
        waitFor("the like", () -> text(row(friend, "团建合影"), R.id.text_circle_item_comment_like).contains("李四"));
        operate(friend, "团建合影", R.id.tv_write);
        QCLayout input = (QCLayout) friend.findViewById(R.id.keyboardlayout);
        input.editInput.setText("拍得真好");
        long commented = System.currentTimeMillis();
        assertTrue(input.getSendBtn().performClick());
        waitFor("the comment", () -> find(row(friend, "团建合影"), "拍得真好") != null && serverTable("messages").toString().contains("拍得真好"));

        WorkCircleActivity author = openCircle(switchTo("zhangsan"));
        waitFor("the like and comment on the post", () -> find(author, "拍得真好") != null
                && text(row(author, "团建合影"), R.id.text_circle_item_comment_like).contains("李四"));
        View news = author.findViewById(R.id.panel_circle_header_news);
        waitFor("the new-messages banner", () -> news.getVisibility() == View.VISIBLE
                && text(news, R.id.text_circle_header_newsnum).contains("2"));
        assertTrue(news.performClick());
        WorkCircleNewMsgListActivity list = open(WorkCircleNewMsgListActivity.class);
        waitFor("the comment in the list", () -> find(list, "拍得真好") != null);
        // the server's times show in the device's zone: the post seconds old, the comment at today's time
        assertTrue(text(row(author, "团建合影"), R.id.text_circle_item_time).matches("刚刚|\\d+秒前|\\d+分钟前"));
        assertTrue(minutesSince(commented).contains(text(row(list, "拍得真好"), R.id.tv_time)));
        click(row(list, "拍得真好"));
        PhotoAlbumDetailActivity detail = open(PhotoAlbumDetailActivity.class);
        waitFor("the post's detail", () -> find(detail, "团建合影") != null && find(detail, "拍得真好") != null);
        ViewGroup photos = (ViewGroup) detail.findViewById(R.id.panel_photo);
        waitFor("its picture", () -> photos.getChildCount() == 1);
        click(photos.getChildAt(0));
        MultiPicShowActivity pictures = open(MultiPicShowActivity.class);
        assertEquals(1, pictures.getIntent().getStringArrayListExtra("urls").size());
    }

    @Test
    public void aCommentStartedOnOnePostGoesThereThoughAnotherIsLikedMeanwhile() throws Exception {
        WorkCircleActivity circle = openCircle(login("zhangsan", "Passw0rd"));
        publishText(circle, "周一例会");
        publishText(circle, "周五聚餐");
        WorkCircleActivity friend = openCircle(switchTo("lisi"));
        waitFor("both posts", () -> find(friend, "周一例会") != null && find(friend, "周五聚餐") != null);
        operate(friend, "周五聚餐", R.id.tv_write);
        operate(friend, "周一例会", R.id.tv_like);
        waitFor("the like", () -> text(row(friend, "周一例会"), R.id.text_circle_item_comment_like).contains("李四"));
        QCLayout input = (QCLayout) friend.findViewById(R.id.keyboardlayout);
        input.editInput.setText("我报名");
        assertTrue(input.getSendBtn().performClick());
        waitFor("the comment", () -> find(friend, "我报名") != null);
        assertTrue(find(row(friend, "周五聚餐"), "我报名") != null);
        assertNull(find(row(friend, "周一例会"), "我报名"));
    }

    @Test
    public void aVideoPostIsTakenFromThePublishSheet() throws Exception {
        WorkCircleActivity circle = openCircle(login("zhangsan", "Passw0rd"));
        actionView(circle).performClick();
        clickSheet(circle, circle.ACTION_SHEET_TAG_PUBLISH_WORK_CIRCLE_MSG, circle.getString(R.string.sheet_circle_takevideo));
        ShadowActivity.IntentForResult camera = Shadows.shadowOf(circle).getNextStartedActivityForResult();
        assertEquals(CameraActivity.class.getName(), camera.intent.getComponent().getClassName());
        assertTrue(camera.intent.getBooleanExtra("takeVideo", false));
        File video = new File(circle.getFilesDir(), "VID_1.mp4");
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        Shadows.shadowOf(circle).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("videoPath", video.getPath()));
        WorkCirclePublishVideoActivity publish = open(WorkCirclePublishVideoActivity.class);
        ((EditText) publish.findViewById(R.id.edit_content)).setText("发布会现场视频");
        assertTrue(Shadows.shadowOf(publish).clickMenuItem(R.id.item_publish));
        waitFor("the video post sent", () -> find(circle, "发布会现场视频") != null && CircleHisUtils.getNoUploadCircleMsg().isEmpty());
        assertTrue(row(circle, "发布会现场视频").findViewById(R.id.panel_video).isShown());
    }

    @Test
    public void aPostsSecondPictureOpensItsGalleryAtItWithTheLikesAndComments() throws Exception {
        publishImage(openCircle(login("zhangsan", "Passw0rd")), "年会舞台", 2);
        WorkCircleActivity friend = openCircle(switchTo("lisi"));
        waitFor("the post", () -> find(friend, "年会舞台") != null);
        operate(friend, "年会舞台", R.id.tv_like);
        operate(friend, "年会舞台", R.id.tv_write);
        QCLayout input = (QCLayout) friend.findViewById(R.id.keyboardlayout);
        input.editInput.setText("灯光不错");
        assertTrue(input.getSendBtn().performClick());
        waitFor("the like and comment sent", () -> find(row(friend, "年会舞台"), "灯光不错") != null
                && serverTable("messages").toString().contains("灯光不错"));

        ViewGroup photos = (ViewGroup) row(friend, "年会舞台").findViewById(R.id.panel_photo);
        click(photos.getChildAt(1));
        PhotoGalleryActivity gallery = open(PhotoGalleryActivity.class);
        waitFor("the post's likes and comments", () -> " 1".equals(text(gallery.getWindow().getDecorView(), R.id.tv_goodCount))
                && " 1".equals(text(gallery.getWindow().getDecorView(), R.id.tv_replyCount)));
        assertEquals("年会舞台", text(gallery.getWindow().getDecorView(), R.id.tv_title));
        assertEquals(" 取消", text(gallery.getWindow().getDecorView(), R.id.tv_good));
        ViewPager pager = (ViewPager) gallery.findViewById(R.id.vp_pager);
        // the 2nd posted picture (60×60, square), fitted to the screen, on the page in view
        waitFor("the 2nd picture", () -> {
            ImageView picture = shownPage(pager);
            return pager.getCurrentItem() == 1 && picture != null && picture.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == ((BitmapDrawable) picture.getDrawable()).getBitmap().getHeight();
        });

        click(gallery.findViewById(R.id.panel_comments));
        PhotoAlbumDetailActivity detail = open(PhotoAlbumDetailActivity.class);
        waitFor("the post's detail", () -> find(detail, "年会舞台") != null && find(detail, "灯光不错") != null);
    }

    @Test
    public void aFriendDeletesTheOnlyCommentInThePostsDetail() throws Exception {
        publishImage(openCircle(login("zhangsan", "Passw0rd")), "新办公室", 1);
        WorkCircleActivity friend = openCircle(switchTo("lisi"));
        waitFor("the post", () -> find(friend, "新办公室") != null);
        operate(friend, "新办公室", R.id.tv_write);
        QCLayout input = (QCLayout) friend.findViewById(R.id.keyboardlayout);
        input.editInput.setText("宽敞明亮");
        assertTrue(input.getSendBtn().performClick());
        waitFor("the comment sent", () -> find(row(friend, "新办公室"), "宽敞明亮") != null
                && serverTable("messages").toString().contains("宽敞明亮"));

        click(((ViewGroup) row(friend, "新办公室").findViewById(R.id.panel_photo)).getChildAt(0));
        click(open(PhotoGalleryActivity.class).findViewById(R.id.panel_comments));
        PhotoAlbumDetailActivity detail = open(PhotoAlbumDetailActivity.class);
        waitFor("the comment in the detail", () -> find(detail, "宽敞明亮") != null);
        row(detail, "宽敞明亮").findViewById(R.id.lyt_content).performLongClick();
        confirm(detail.getString(R.string.make_sure_delete_param_comment, ""));
        waitFor("the comment gone", () -> find(detail, "宽敞明亮") == null);
    }

    @Test
    public void theAuthorDeletesAPost() {
        WorkCircleActivity circle = openCircle(login("zhangsan", "Passw0rd"));
        publishText(circle, "发错了");
        WorkCircleActivity friend = openCircle(switchTo("lisi"));
        waitFor("the post", () -> find(friend, "发错了") != null);

        WorkCircleActivity author = openCircle(switchTo("zhangsan"));
        waitFor("the post", () -> find(author, "发错了") != null);
        click(row(author, "发错了").findViewById(R.id.text_circle_item_delete));
        confirm();
        waitFor("the post gone", () -> find(author, "发错了") == null);

        WorkCircleActivity again = openCircle(switchTo("lisi"));
        waitFor("the post gone from the friend's feed", () -> find(again, "发错了") == null);
    }

    @Test
    public void theCoverChanges() throws Exception {
        WorkCircleActivity circle = openCircle(login("zhangsan", "Passw0rd"));
        click(circle.findViewById(R.id.img_circle_header_cover));
        clickSheet(circle, circle.ACTION_SHEET_TAG_CHANGE_COVER, circle.getString(R.string.work_circle_change_cover));
        pickImages(circle, 1);
        waitFor("the new cover", () -> circle.getString(R.string.change_cover_success).equals(lastToast()));
    }

    @Test
    public void emptyPostsAndCommentsAndUnsentPostsAreRefused() throws Exception {
        WorkCircleActivity circle = openCircle(login("zhangsan", "Passw0rd"));
        actionView(circle).performLongClick();
        WorkCirclePublishTextActivity text = open(WorkCirclePublishTextActivity.class);
        assertTrue(Shadows.shadowOf(text).clickMenuItem(R.id.item_publish));
        assertEquals(text.getString(R.string.no_send_empty_content), lastToast());
        assertFalse(text.isFinishing());

        actionView(circle).performClick();
        clickSheet(circle, circle.ACTION_SHEET_TAG_PUBLISH_WORK_CIRCLE_MSG, circle.getString(R.string.sheet_circle_selectpic));
        ShadowActivity.IntentForResult pick = Shadows.shadowOf(circle).getNextStartedActivityForResult();
        Shadows.shadowOf(circle).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("images", new ArrayList<>()));
        assertEquals(circle.getString(R.string.please_select_photo), lastToast());
        assertNull(next(WorkCirclePublishImageActivity.class));

        publishText(circle, "评论空内容");
        operate(circle, "评论空内容", R.id.tv_write);
        QCLayout input = (QCLayout) circle.findViewById(R.id.keyboardlayout);
        input.editInput.setText("  ");
        input.getSendBtn().performClick();
        assertEquals(circle.getString(R.string.no_send_empty_content), lastToast());

        // a post the server never took can be neither liked nor deleted
        backend.stop();
        publishTextUnsent(circle, "断网动态");
        click(row(circle, "断网动态").findViewById(R.id.ib_circle_item_comment));
        assertEquals(circle.getString(R.string.circle_msg_no_send_sucess_no_operate), lastToast());
        click(row(circle, "断网动态").findViewById(R.id.text_circle_item_delete));
        confirm();
        assertEquals(circle.getString(R.string.circle_msg_no_send_sucess_no_operate), lastToast());
    }

    /** The quick-comment screen (nothing opens it yet) counts down the characters left as the user types. */
    @Test
    public void theQuickCommentScreenCountsTheCharactersLeft() {
        ActivityController<QuickCommentActivity> controller = Robolectric.buildActivity(QuickCommentActivity.class,
                new Intent().putExtra("chatId", 1L)).setup();
        screens.add(controller);
        ((EditText) controller.get().findViewById(R.id.comment_content)).setText("拍得真好");
        assertEquals("还可输入96个字", text(controller.get().getWindow().getDecorView(), R.id.tv_num));
    }

    /** The album (nothing opens it yet) shows a day's date on its first post when scrolling up binds rows bottom to top. */
    @Test
    public void theAlbumDatesEachDaysFirstPostWhenRowsBindBottomUp() throws Exception {
        List<MpCircleMsgHis> posts = new ArrayList<>();
        for (String time : new String[]{"2020-05-10 09:00", "2020-05-10 08:00", "2020-05-09 09:00"}) {
            MpCircleMsgHis post = new MpCircleMsgHis();
            post.msgType = "TEXT";
            post.messageContent = time;
            post.sendDate = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time);
            posts.add(post);
        }
        CircleAlbumAdapter album = new CircleAlbumAdapter(RuntimeEnvironment.getApplication(), posts, null);
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        String[] days = new String[posts.size()];
        for (int i = posts.size() - 1; i >= 0; i--) {
            RecyclerView.ViewHolder row = album.onCreateViewHolder(parent, album.getItemViewType(i));
            album.onBindViewHolder(row, i);
            days[i] = text(row.itemView, R.id.text_time);
        }
        assertEquals("[10, , 09]", Arrays.toString(days));
    }

    private final List<ActivityController<?>> screens = new ArrayList<>();
    /** The home of the user logged in now. */
    private MainActivity home;

    /**
     * The app ends with the test: the screens it opened are destroyed, as Android does, and the push dispatcher
     * (a static singleton that outlives the test) forgets the screens that the logins left registered.
     */
    @After
    public void closeScreens() {
        syncDone();
        destroyScreens();
        ((List<?>) ReflectionHelpers.getField(PushMessageDispatcher.getInstance(), "receivers")).clear();
    }

    private void destroyScreens() {
        for (int i = screens.size() - 1; i >= 0; i--)
            screens.get(i).pause().stop().destroy();
        screens.clear();
    }

    /** Lets the message sync in flight end, so that its reply reaches the user who asked for it. */
    private void syncDone() {
        waitFor("the sync", () -> !(Boolean) ReflectionHelpers.getField(PushMessageDispatcher.getInstance(), "isRequestingUnMessage"));
    }

    /** The other user takes the device (logging out closes the circle's screens). */
    private MainActivity switchTo(String account) {
        destroyScreens();
        return switchUser(home, account, "Passw0rd");
    }

    /** Waits until a screen asked for the activity, then starts it (and keeps it to close it at the end). */
    private <T extends Activity> T open(Class<T> clazz) {
        Intent[] found = new Intent[1];
        waitFor(clazz.getSimpleName(), () -> {
            Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            while (intent != null && (intent.getComponent() == null || !intent.getComponent().getClassName().equals(clazz.getName())))
                intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return (found[0] = intent) != null;
        });
        ActivityController<T> controller = Robolectric.buildActivity(clazz, found[0]).setup();
        screens.add(controller);
        return controller.get();
    }

    /**
     * Opens the "工作圈" app of the back-end's app list as the apps tab's tap does: AppLauncher with the app's row
     * (a NATIVE app whose appUrl is WorkCircleActivity), once the home has synced the user's messages.
     */
    private WorkCircleActivity openCircle(MainActivity main) {
        home = main;
        syncDone();
        Object[] app = new Object[1];
        waitFor("the circle app", () -> (app[0] = DAOUtils.queryDataSimple4First(MpAppHisV.class, "APP_CODE", "circle")) != null);
        AppLauncher.getInstance().callApp(main, (MpAppHisV) app[0]);
        WorkCircleActivity circle = open(WorkCircleActivity.class);
        idle();
        return circle;
    }

    private void publishText(WorkCircleActivity circle, String content) {
        publishTextUnsent(circle, content);
        waitFor("the post sent", () -> CircleHisUtils.getNoUploadCircleMsg().isEmpty() && find(circle, content) != null
                && serverTable("messages").toString().contains(content));
    }

    private void publishTextUnsent(WorkCircleActivity circle, String content) {
        actionView(circle).performLongClick();
        WorkCirclePublishTextActivity publish = open(WorkCirclePublishTextActivity.class);
        ((EditText) publish.findViewById(R.id.edit_content)).setText(content);
        assertTrue(Shadows.shadowOf(publish).clickMenuItem(R.id.item_publish));
        waitFor("the post in the feed", () -> find(circle, content) != null);
    }

    private void publishImage(WorkCircleActivity circle, String comment, int pictures) throws Exception {
        actionView(circle).performClick();
        clickSheet(circle, circle.ACTION_SHEET_TAG_PUBLISH_WORK_CIRCLE_MSG, circle.getString(R.string.sheet_circle_selectpic));
        pickImages(circle, pictures);
        WorkCirclePublishImageActivity publish = open(WorkCirclePublishImageActivity.class);
        ((EditText) publish.findViewById(R.id.edit_content)).setText(comment);
        assertTrue(Shadows.shadowOf(publish).clickMenuItem(R.id.item_publish));
        waitFor("the picture post sent", () -> find(circle, comment) != null && CircleHisUtils.getNoUploadCircleMsg().isEmpty()
                && serverTable("messages").toString().contains(comment));
    }

    /** The image selector the screen opened answers with pictures 60×40, 60×60, 60×80, … */
    private static void pickImages(Activity activity, int pictures) throws Exception {
        ArrayList<String> images = new ArrayList<>();
        for (int i = 0; i < pictures; i++) {
            File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick" + System.nanoTime() + ".png");
            ImageIO.write(new BufferedImage(60, 40 + 20 * i, BufferedImage.TYPE_INT_RGB), "png", png);
            images.add(png.getAbsolutePath());
        }
        ShadowActivity.IntentForResult pick = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        Shadows.shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("images", images));
        idle();
    }

    /** The pager's page that lies in view. */
    private static ImageView shownPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++)
            if (pager.getChildAt(i).getLeft() == pager.getScrollX())
                return (ImageView) pager.getChildAt(i);
        return null;
    }

    /** The toolbar's publish button (its action view). */
    private static View actionView(WorkCircleActivity circle) {
        MenuItem item = ((Toolbar) circle.findViewById(R.id.toolbar_actionbar)).getMenu().findItem(R.id.item_work_circle_publish);
        return item.getActionView();
    }

    /** Opens a post's like/comment popup and taps one of its two buttons. */
    private static void operate(Activity activity, String post, int button) {
        click(row(activity, post).findViewById(R.id.ib_circle_item_comment));
        View popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        click(popup.findViewById(button));
    }

    /** Taps a button of the action sheet the circle shows. */
    private static void clickSheet(WorkCircleActivity circle, String tag, String title) {
        idle();
        Dialog sheet = ((DialogFragment) circle.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
        click(find(sheet.getWindow().getDecorView(), title));
    }

    /** Taps the confirming button of the delete dialog. */
    private static void confirm() {
        confirm(RuntimeEnvironment.getApplication().getString(R.string.make_sure_delete_record));
    }

    /** Taps the confirming button of the dialog that asks the question. */
    private static void confirm(String question) {
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog.isShowing() && find(dialog.getWindow().getDecorView(), question) != null) {
                click(dialog.findViewById(R.id.public_dialog_left_bt));
                return;
            }
        throw new AssertionError("no delete dialog");
    }

    private static void click(View view) {
        assertTrue("not clickable: " + view, view.performClick());
        idle();
    }

    /** The clock's "HH:mm" from the given time until now. */
    private static List<String> minutesSince(long since) {
        List<String> minutes = new ArrayList<>();
        for (long t = since - since % 60000; t <= System.currentTimeMillis(); t += 60000)
            minutes.add(new SimpleDateFormat("HH:mm").format(new Date(t)));
        return minutes;
    }

    private static String text(View root, int id) {
        return String.valueOf(((TextView) root.findViewById(id)).getText());
    }

    private static TextView find(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    /** The first shown TextView whose text holds the given text. */
    private static TextView find(View view, String text) {
        if (view == null || view.getVisibility() != View.VISIBLE)
            return null;
        if (view instanceof TextView && String.valueOf(((TextView) view).getText()).contains(text))
            return (TextView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** The list row that shows the text. */
    private static View row(Activity activity, String text) {
        View view = find(activity, text);
        while (view != null && !(view.getParent() instanceof RecyclerView))
            view = (View) view.getParent();
        assertTrue("no row shows " + text, view != null);
        return view;
    }
}
