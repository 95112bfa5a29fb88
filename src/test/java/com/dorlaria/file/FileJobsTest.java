package com.dorlaria.file;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chinasie.vchatplus.project016.R;
import com.baidu.location.DeviceGeocoder;
import com.dorlaria.LogToFileUtils;
import com.dorlaria.activity.ChatMultipleImageShowActivity;
import com.dorlaria.activity.ImageSelectorActivity;
import com.dorlaria.activity.LocationInfoActivity;
import com.dorlaria.activity.LocationSelectActivity;
import com.dorlaria.activity.UploadHistoryActivity;
import com.dorlaria.appshop.AppLauncher;
import com.dorlaria.beans.gen.MpAppHisV;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.AbstractMsgHis;
import com.dorlaria.beans.gen.MpPhysicalFiles;
import com.dorlaria.beans.gen.MpUserBehavior;
import com.dorlaria.camera.opencamera.CameraActivity;
import com.dorlaria.camera.preview.CameraPicPreviewActivity;
import com.dorlaria.chat.activity.AbstractChatActivity;
import com.dorlaria.chat.activity.ChatFileDetailActivity;
import com.dorlaria.chat.activity.SingleChatActivity;
import com.dorlaria.contact.activity.UserDetailActivity;
import com.dorlaria.filepicker.FilePickerActivity;
import com.dorlaria.msg.PushMessageDispatcher;
import com.dorlaria.mutildownload.DownloadManager;
import com.dorlaria.sie.AppTestCase;
import com.dorlaria.sie.activity.MainActivity;
import com.dorlaria.sie.activity.WelcomeActivity;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Uploads, downloads, file picker, location, camera and image selector, behaviour report and log file. */
public class FileJobsTest extends AppTestCase {

    /** The push dispatcher is a process-wide singleton: a sync left in flight by the last test's app ended with it. */
    @Before
    public void freeTheDispatcher() {
        ReflectionHelpers.setField(PushMessageDispatcher.getInstance(), "isRequestingUnMessage", false);
    }

    @Test
    public void aPhotoTakenInTheImageSelectorOfAChatIsUploadedAndItsWebPathStored() throws Exception {
        SingleChatActivity chat = openChat(login("zhangsan", "Passw0rd"), 102, "李四");
        tile(chat, "图片");
        ImageSelectorActivity selector = waitForNext(ImageSelectorActivity.class);
        GridView grid = selector.findViewById(R.id.grid_image_selector);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        CameraActivity camera = takePhoto(waitForNext(CameraActivity.class));
        returnResult(camera, selector);
        Shadows.shadowOf(selector).clickMenuItem(R.id.action_image_selected);
        returnResult(selector, chat);

        MpPhysicalFiles[] file = new MpPhysicalFiles[1];
        String photo = ((File) ReflectionHelpers.getField(camera, "outFile")).getAbsolutePath();
        waitFor("the upload", () -> (file[0] = uploaded(photo)) != null);
        assertTrue(file[0].webPath.startsWith(backend.host().replace("/vapp/", "/files/")));
        assertEquals("Y", file[0].isComplete);
        assertTrue(serverTable("files").toString().contains(file[0].webPath));
        waitFor("the image message", () -> serverTable("messages").toString().contains(file[0].fileName));

        assertTrue(lastRow(chat).findViewById(R.id.img_chat_item_content).performClick());
        ViewPager pager = waitForNext(ChatMultipleImageShowActivity.class).findViewById(R.id.viewpager_chat_multipleimage_show);
        waitFor("the picture in the viewer", () -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
    }

    @Test
    public void aPhotoTakenWithNineImagesTickedKeepsTheNineAndTheChatGetsThem() throws Exception {
        // the FileProvider roots that an earlier test cached are not this test's storage
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        SingleChatActivity chat = openChat(login("zhangsan", "Passw0rd"), 102, "李四");
        // nine pictures in the phone's gallery
        MatrixCursor shown = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
        for (int i = 0; i < 9; i++)
            shown.addRow(new Object[]{photo(new File(android.os.Environment.getExternalStorageDirectory(), "DCIM/p" + i + ".jpg")).getPath()});
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            @Override public boolean onCreate() { return true; }
            @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return shown; }
            @Override public String getType(Uri uri) { return null; }
            @Override public Uri insert(Uri uri, ContentValues values) { return null; }
            @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
            @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
        });
        tile(chat, "图片");
        ImageSelectorActivity selector = waitForNext(ImageSelectorActivity.class);
        GridView grid = selector.findViewById(R.id.grid_image_selector);
        for (int i = 1; i <= 9; i++)
            grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        returnResult(takePhoto(waitForNext(CameraActivity.class)), selector);

        assertEquals(selector.getString(R.string.image_selector_max_num, 9), lastToast());
        assertEquals(selector.getString(R.string.sure) + "(9/9)", ((Toolbar) selector.findViewById(R.id.toolbar_actionbar)).getMenu().findItem(R.id.action_image_selected).getTitle().toString());
        Shadows.shadowOf(selector).clickMenuItem(R.id.action_image_selected);
        returnResult(selector, chat);
        waitFor("the nine images sent", () -> messages(chat).stream().filter(m -> "IMAGE".equals(m.msgType) && "NORMAL".equals(m.sendState)).count() == 9);
    }

    @Test
    public void ownImagesShowInTheViewerWithoutTheSpinnerAndASwipeReachesTheOldestOfThree() throws Exception {
        SingleChatActivity chat = openChat(login("zhangsan", "Passw0rd"), 102, "李四");
        ArrayList<String> images = new ArrayList<>();
        for (int ratio = 2; ratio <= 4; ratio++) {
            File image = new File(chat.getFilesDir(), "board" + ratio + ".png");
            ImageIO.write(new BufferedImage(10 * ratio, 10, BufferedImage.TYPE_INT_RGB), "png", image);
            images.add(image.getPath());
        }
        tile(chat, "图片");
        Shadows.shadowOf(chat).receiveResult(Shadows.shadowOf(chat).peekNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("images", images));
        waitFor("the three images sent", () -> messages(chat).stream().filter(m -> "IMAGE".equals(m.msgType) && "NORMAL".equals(m.sendState)).count() == 3);

        assertTrue(lastRow(chat).findViewById(R.id.img_chat_item_content).performClick());
        ViewPager pager = waitForNext(ChatMultipleImageShowActivity.class).findViewById(R.id.viewpager_chat_multipleimage_show);
        waitFor("the viewer's pages", () -> pager.getAdapter() != null);
        for (int ratio = 4; ratio >= 2; ratio--) {
            if (ratio < 4)
                pager.setCurrentItem(pager.getCurrentItem() - 1); // the user swipes to the older image
            int expected = ratio;
            waitFor("the picture " + ratio + " : 1", () -> shownRatio(pager) == expected);
            assertEquals(View.GONE, page(pager).findViewById(R.id.loading).getVisibility());
        }
    }

    @Test
    public void anUploadFailsWithoutNetworkAndWhenTheServerRefusesItAndTheHistoryListsBoth() throws Exception {
        MainActivity main = login("zhangsan", "Passw0rd");
        File photo = photo(new File(RuntimeEnvironment.getApplication().getFilesDir(), "a.jpg"));
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo up = cm.getActiveNetworkInfo();
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        MpPhysicalFiles offline = UploadQueueMgr.getIntance().addPendingFile(photo.getAbsolutePath(), "CHAT", "1", null, "N", "Y");
        waitFor("the upload error without network", () -> "ERROR".equals(status(offline)));

        Shadows.shadowOf(cm).setActiveNetworkInfo(up);
        com.dorlaria.request.UrlConstants.MP_UPLOAD_URL = backend.host() + "nowhere";
        MpPhysicalFiles refused = UploadQueueMgr.getIntance().addPendingFile(photo.getAbsolutePath(), "CHAT", "1", null, "N", "Y");
        waitFor("the upload error from the server", () -> "ERROR".equals(status(refused)));
        assertEquals(0, backend.table("files").size());

        MpAppHisV app = new com.google.gson.Gson().fromJson(backend.find("apps", "appCode", "uploads"), MpAppHisV.class);
        AppLauncher.getInstance().callApp(main, app);
        ListView history = waitForNext(UploadHistoryActivity.class).findViewById(R.id.list_upload_task);
        List<Object> rows = new ArrayList<>();
        for (int i = 0; i < history.getAdapter().getCount(); i++)
            rows.add(history.getAdapter().getItem(i) instanceof MpPhysicalFiles ? ((MpPhysicalFiles) history.getAdapter().getItem(i)).uploadStatus + ":" + ((MpPhysicalFiles) history.getAdapter().getItem(i)).clientId : history.getAdapter().getItem(i));
        assertTrue(rows.toString(), rows.containsAll(Arrays.asList("ERROR:" + offline.clientId, "ERROR:" + refused.clientId)));
    }

    @Test
    public void ofTwoFailedUploadsOnlyTheTickedOneIsUploadedAgain() throws Exception {
        MainActivity main = login("zhangsan", "Passw0rd");
        File photo = photo(new File(RuntimeEnvironment.getApplication().getFilesDir(), "b.jpg"));
        String uploadUrl = com.dorlaria.request.UrlConstants.MP_UPLOAD_URL;
        com.dorlaria.request.UrlConstants.MP_UPLOAD_URL = backend.host() + "nowhere";
        for (int i = 0; i < 2; i++) {
            MpPhysicalFiles file = UploadQueueMgr.getIntance().addPendingFile(photo.getAbsolutePath(), "CHAT", "1", null, "N", "Y");
            waitFor("the upload error", () -> "ERROR".equals(status(file)));
        }
        com.dorlaria.request.UrlConstants.MP_UPLOAD_URL = uploadUrl;

        MpAppHisV app = new com.google.gson.Gson().fromJson(backend.find("apps", "appCode", "uploads"), MpAppHisV.class);
        AppLauncher.getInstance().callApp(main, app);
        UploadHistoryActivity history = waitForNext(UploadHistoryActivity.class);
        MpPhysicalFiles other = listed(history, 1), failed = listed(history, 2);
        assertEquals("上传出错", ((TextView) row(history, failed).findViewById(R.id.task_status)).getText().toString());
        tick(history, failed);
        tick(history, other);
        // the user thinks better of the other one: the button counts one file again
        assertTrue(row(history, other).findViewById(R.id.checkbox).performClick());
        idle();
        assertEquals(history.getString(R.string.uploadhistory_upload_again_length, 1), ((TextView) history.findViewById(R.id.btn_reupload)).getText().toString());
        clickShown(history, R.id.btn_reupload);

        waitFor("the upload again", () -> "COMPLETE".equals(status(failed)));
        assertEquals(1, backend.table("files").size());
        MpPhysicalFiles saved = (MpPhysicalFiles) BaseApp.getDao(MpPhysicalFiles.class).queryForId(failed.clientId);
        assertTrue(serverTable("files").toString().contains(saved.webPath));
        waitFor("the row among the uploaded", () -> Arrays.asList("错误(1)", "ERROR:" + other.clientId, "已上传(1)", "COMPLETE:" + failed.clientId).equals(rows(history)));
        assertEquals("ERROR", status(other));
    }

    @Test
    public void selectAllInTheHistoryUploadsEveryFailedFileAgain() throws Exception {
        MainActivity main = login("zhangsan", "Passw0rd");
        File photo = photo(new File(RuntimeEnvironment.getApplication().getFilesDir(), "e.jpg"));
        String uploadUrl = com.dorlaria.request.UrlConstants.MP_UPLOAD_URL;
        com.dorlaria.request.UrlConstants.MP_UPLOAD_URL = backend.host() + "nowhere";
        List<MpPhysicalFiles> failed = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            MpPhysicalFiles file = UploadQueueMgr.getIntance().addPendingFile(photo.getAbsolutePath(), "CHAT", "1", null, "N", "Y");
            waitFor("the upload error", () -> "ERROR".equals(status(file)));
            failed.add(file);
        }
        com.dorlaria.request.UrlConstants.MP_UPLOAD_URL = uploadUrl;

        MpAppHisV app = new com.google.gson.Gson().fromJson(backend.find("apps", "appCode", "uploads"), MpAppHisV.class);
        AppLauncher.getInstance().callApp(main, app);
        UploadHistoryActivity history = waitForNext(UploadHistoryActivity.class);
        UploadTaskListView list = layOut(history);
        View row = row(history, failed.get(0));
        int position = list.getPositionForView(row);
        list.getOnItemLongClickListener().onItemLongClick(list, row, position, position);
        clickShown(history, R.id.btn_select_all);
        clickShown(history, R.id.btn_reupload);

        waitFor("both uploaded again", () -> "COMPLETE".equals(status(failed.get(0))) && "COMPLETE".equals(status(failed.get(1))));
        assertEquals(2, backend.table("files").size());
    }

    @Test
    public void deleteInTheHistoryRemovesOnlyTheTickedRowFromTheListAndTheDatabase() throws Exception {
        login("zhangsan", "Passw0rd");
        File photo = photo(new File(RuntimeEnvironment.getApplication().getFilesDir(), "c.jpg"));
        com.dorlaria.request.UrlConstants.MP_UPLOAD_URL = backend.host() + "nowhere";
        for (int i = 0; i < 2; i++) {
            MpPhysicalFiles file = UploadQueueMgr.getIntance().addPendingFile(photo.getAbsolutePath(), "CHAT", "1", null, "N", "Y");
            waitFor("the upload error", () -> "ERROR".equals(status(file)));
        }

        // the caller that opens the history allows deleting (the app shop's entry does not)
        UploadHistoryActivity history = Robolectric.buildActivity(UploadHistoryActivity.class,
                new Intent().putExtra("allowRemove", 1)).setup().get();
        MpPhysicalFiles other = listed(history, 1), failed = listed(history, 2);
        tick(history, failed);
        clickShown(history, R.id.btn_delete_tasks);

        assertEquals(Arrays.asList("错误(1)", "ERROR:" + other.clientId), rows(history));
        assertEquals(null, status(failed));
        assertEquals("ERROR", status(other));
    }

    @Test
    public void anEmptyFileWaitingToUploadShowsInTheHistory() throws Exception {
        MainActivity main = login("zhangsan", "Passw0rd");
        File empty = new File(RuntimeEnvironment.getApplication().getFilesDir(), "empty.txt");
        assertTrue(empty.createNewFile());
        // saved, but the queue has not taken it yet
        MpPhysicalFiles waiting = UploadQueueMgr.getIntance().addPendingFile(empty.getAbsolutePath(), "CHAT", "1", null,
                null, null, null, null, null, "N", "Y", true, false);

        MpAppHisV app = new com.google.gson.Gson().fromJson(backend.find("apps", "appCode", "uploads"), MpAppHisV.class);
        AppLauncher.getInstance().callApp(main, app);
        UploadHistoryActivity history = waitForNext(UploadHistoryActivity.class);
        assertEquals("等待上传", ((TextView) row(history, waiting).findViewById(R.id.task_status)).getText().toString());
    }

    @Test
    public void anUploadLeftPendingGoesOnAfterANewStart() throws Exception {
        login("zhangsan", "Passw0rd");
        File photo = photo(new File(RuntimeEnvironment.getApplication().getFilesDir(), "d.jpg"));
        // saved, but the app ended before the queue took it
        MpPhysicalFiles pending = UploadQueueMgr.getIntance().addPendingFile(photo.getAbsolutePath(), "CHAT", "1", null,
                null, null, null, null, null, "N", "Y", true, false);

        acceptPermissions(Robolectric.setupActivity(WelcomeActivity.class));
        waitForNext(MainActivity.class);
        waitFor("the upload", () -> "COMPLETE".equals(status(pending)));
        assertEquals(1, backend.table("files").size());
    }

    @Test
    public void aChatFileBrokenOffMidwayResumesToTheSameBytes() throws Exception {
        login("zhangsan", "Passw0rd");
        byte[] bytes = new byte[600 * 1024];
        new Random(7).nextBytes(bytes);
        backend.files.put("77", bytes);
        String url = backend.host().replace("/vapp/", "/files/") + "77/plan.pdf";
        ChatFileDetailActivity detail = Robolectric.buildActivity(ChatFileDetailActivity.class, new Intent()
                .putExtra("fileSize", (long) bytes.length).putExtra("webPath", url).putExtra("fileName", "plan.pdf")
                .putExtra("fileClientId", "f1").putExtra("msgClientId", "m1")).setup().get();
        assertTrue(detail.findViewById(R.id.tv_chat_file_name).isShown());
        assertTrue(detail.findViewById(R.id.img_chat_file_size).isShown());
        assertTrue(detail.findViewById(R.id.btn_chat_file_download).isShown());
        backend.breakNextPartAt = 50 * 1024;
        click(detail, R.id.btn_chat_file_download);
        waitFor("the broken download", () -> detail.findViewById(R.id.btn_chat_file_download).isShown());
        assertEquals(detail.getString(R.string.msg_chat_item_file_download_fail), lastToast());
        File saved = new File(FilePathConstants.APP_FILE_CHAT_PATH, "plan_f1_m1.pdf");
        assertTrue(DownloadManager.getInstance().isExistDownloadInfo("plan.pdf_f1_m1"));

        click(detail, R.id.btn_chat_file_download);
        waitFor("the resumed download", () -> detail.findViewById(R.id.btn_chat_file_open).isShown());
        assertArrayEquals(bytes, Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void theUpdateCheckAtTheHomeOffersAndDownloadsTheNewApk() throws Exception {
        // as Android 7 and later do for an app built for them: a file:// uri handed to another app is fatal
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectFileUriExposure().penaltyDeathOnFileUriExposure().build());
        // each test has storage of its own, which the FileProvider roots that an earlier test cached don't hold
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        JsonObject release = backend.find("releases", "appId", 100);
        release.addProperty("versionCode", "2");
        release.addProperty("versionName", "1.1");
        login("zhangsan", "Passw0rd");
        waitFor("the update offer", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent[] install = new Intent[1];
        waitFor("the install", () -> (install[0] = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && Intent.ACTION_VIEW.equals(install[0].getAction()));
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // the installer reads the apk through the uri it was given and allowed to read
        assertTrue((install[0].getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        String url = backend.find("releases", "packageName", RuntimeEnvironment.getApplication().getPackageName()).get("appUrl").getAsString();
        try (InputStream apk = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(install[0].getData())) {
            assertArrayEquals(backend.files.get(url.split("/")[4]), apk.readAllBytes());
        }
    }

    @After
    public void laxStrictMode() {
        StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
    }

    @Test
    public void aFilePickedInAChatIsSentAsAFileMessage() throws Exception {
        File doc = new File(android.os.Environment.getExternalStorageDirectory(), "notes.txt");
        Files.write(doc.toPath(), "会议纪要".getBytes("UTF-8"));
        SingleChatActivity chat = openChat(login("zhangsan", "Passw0rd"), 102, "李四");
        tile(chat, "文件");
        FilePickerActivity picker = waitForNext(FilePickerActivity.class);
        acceptPermissions(picker);
        idle();
        ListView list = find(picker.getWindow().getDecorView(), ListView.class);
        clickRow(list, 0);
        clickRow(list, rowOf(list, "notes.txt"));
        returnResult(picker, chat);
        waitFor("the file message", () -> serverTable("messages").toString().contains("notes.txt"));
        assertEquals("FILE", messages(chat).get(messages(chat).size() - 1).msgType);
    }

    @Test
    public void aPlacePickedInAChatIsSentAndShownOnTheMap() {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
        Address address = new Address(Locale.CHINA);
        address.setAddressLine(0, "上海市浦东新区世纪大道100号");
        address.setLocality("上海市");
        address.setFeatureName("环球金融中心");
        address.setLatitude(31.2355);
        address.setLongitude(121.5055);
        Shadows.shadowOf(DeviceGeocoder.get(RuntimeEnvironment.getApplication())).setFromLocation(Collections.singletonList(address));
        SingleChatActivity chat = openChat(login("zhangsan", "Passw0rd"), 102, "李四");
        tile(chat, "位置");
        LocationSelectActivity select = waitForNext(LocationSelectActivity.class);
        acceptPermissions(select);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.2355);
        here.setLongitude(121.5055);
        here.setTime(System.currentTimeMillis());
        Shadows.shadowOf(lm).simulateLocation(here);
        ListView places = select.findViewById(R.id.lv_select_location);
        waitFor("the places around", () -> places.getAdapter() != null && places.getAdapter().getCount() > 0);
        Shadows.shadowOf(select).clickMenuItem(R.id.send);
        waitFor("the snapshot", select::isFinishing);
        returnResult(select, chat);
        waitFor("the location message", () -> serverTable("messages").toString().contains("世纪大道100号"));

        assertTrue(lastRow(chat).findViewById(R.id.img_msg_item_chat_location).performClick());
        LocationInfoActivity info = waitForNext(LocationInfoActivity.class);
        assertEquals("上海市浦东新区世纪大道100号", ((TextView) info.findViewById(R.id.txt_location_info_address)).getText().toString());
    }

    @Test
    public void behaviourRecordsReachTheBackEndInBatchesOfFive() {
        login("zhangsan", "Passw0rd");
        for (int i = 0; i < 5; i++) {
            MpUserBehavior behavior = new MpUserBehavior();
            behavior.behaviorType = "OPEN";
            behavior.behaviorUrl = "screen" + i;
            behavior.userId = BaseApp.getCurrentUserId();
            BaseApp.getInstance().getBehaviorMgr().saveUserBehavior(behavior);
            if (i < 4)
                assertEquals(0, backend.table("behaviors").size());
        }
        waitFor("the report", () -> backend.table("behaviors").size() == 5);
        assertTrue(serverTable("behaviors").toString().contains("screen4"));
    }

    @Test
    public void theLogIsWrittenToItsFile() throws Exception {
        LogToFileUtils.write("上传完成");
        File log = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "log/log.txt");
        assertTrue(new String(Files.readAllBytes(log.toPath()), "UTF-8").endsWith(" 上传完成\n"));
    }

    // ---- helpers

    /** The device's camera app (the test) takes the photo; the user keeps it in the preview. */
    private CameraActivity takePhoto(CameraActivity camera) throws Exception {
        acceptPermissions(camera);
        Intent capture = Shadows.shadowOf(camera).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        photo((File) ReflectionHelpers.getField(camera, "outFile"));
        Shadows.shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);
        idle();
        CameraPicPreviewActivity preview = waitForNext(CameraPicPreviewActivity.class);
        click(preview, R.id.img_preview_camera_ok);
        returnResult(preview, camera);
        return camera;
    }

    private static File photo(File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    @Before
    public void aCameraApp() {
        ComponentName camera = new ComponentName("com.android.camera", "com.android.camera.Camera");
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(camera, filter);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static MpPhysicalFiles uploaded(String localPath) {
        try {
            for (Object o : BaseApp.getDao(MpPhysicalFiles.class).queryForAll()) {
                MpPhysicalFiles f = (MpPhysicalFiles) o;
                if (localPath.equals(f.localPath) && "COMPLETE".equals(f.uploadStatus) && f.webPath != null)
                    return f;
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return null;
    }

    private static String status(MpPhysicalFiles file) {
        try {
            MpPhysicalFiles saved = (MpPhysicalFiles) BaseApp.getDao(MpPhysicalFiles.class).queryForId(file.clientId);
            return saved == null ? null : saved.uploadStatus;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The view of the viewer's current page. */
    private static View page(ViewPager pager) {
        return ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
    }

    /** Width to height of the picture the viewer's current page shows; 0 while it shows none. */
    private static int shownRatio(ViewPager pager) {
        View page = page(pager);
        Drawable shown = page == null ? null : ((ImageView) page.findViewById(R.id.picture)).getDrawable();
        if (!(shown instanceof BitmapDrawable))
            return 0;
        Bitmap bitmap = ((BitmapDrawable) shown).getBitmap();
        return Math.round((float) bitmap.getWidth() / bitmap.getHeight());
    }

    /** The history's list laid out as on a phone screen. */
    private static UploadTaskListView layOut(UploadHistoryActivity history) {
        idle();
        View decor = history.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        return history.findViewById(R.id.list_upload_task);
    }

    /** The row of the file in the history's list. */
    private static View row(UploadHistoryActivity history, MpPhysicalFiles file) {
        UploadTaskListView list = layOut(history);
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (list.getAdapter().getItem(i) instanceof MpPhysicalFiles && file.clientId.equals(((MpPhysicalFiles) list.getAdapter().getItem(i)).clientId))
                return list.getChildAt(i - list.getFirstVisiblePosition());
        throw new AssertionError("no row " + file.fileName);
    }

    /** The file in the history's row at the position (row 0 is the section title). */
    private static MpPhysicalFiles listed(UploadHistoryActivity history, int position) {
        return (MpPhysicalFiles) layOut(history).getAdapter().getItem(position);
    }

    /** Long-presses the file's row, as the user does to select, then ticks its box. */
    private static void tick(UploadHistoryActivity history, MpPhysicalFiles file) {
        UploadTaskListView list = layOut(history);
        View row = row(history, file);
        int position = list.getPositionForView(row);
        list.getOnItemLongClickListener().onItemLongClick(list, row, position, position);
        CheckBox box = row(history, file).findViewById(R.id.checkbox);
        assertTrue(box.isShown());
        assertTrue(box.performClick());
        idle();
    }

    private static void clickShown(Activity activity, int id) {
        assertTrue(activity.findViewById(id).isShown());
        assertTrue(activity.findViewById(id).isEnabled());
        click(activity, id);
    }

    /** The history's rows as the user reads them: section titles, and each file's status and id. */
    private static List<Object> rows(UploadHistoryActivity history) {
        UploadTaskListView list = layOut(history);
        List<Object> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            rows.add(list.getAdapter().getItem(i) instanceof MpPhysicalFiles ? ((MpPhysicalFiles) list.getAdapter().getItem(i)).uploadStatus + ":" + ((MpPhysicalFiles) list.getAdapter().getItem(i)).clientId : list.getAdapter().getItem(i));
        return rows;
    }

    /** Opens the user's profile as the contact list does, then its "send message". */
    private SingleChatActivity openChat(Activity from, long userId, String name) {
        BaseApp.getInstance().toUserDetailActivity(from, "targetUserId", userId, "name", name, "isFriend", "Y");
        UserDetailActivity profile = waitForNext(UserDetailActivity.class);
        click(profile, R.id.rl_send_msg);
        return waitForNext(SingleChatActivity.class);
    }

    /** The row of the conversation's last message. */
    private static View lastRow(AbstractChatActivity chat) {
        RecyclerView list = chat.findViewById(R.id.list_chat);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        int last = ((List<?>) ReflectionHelpers.getField(chat, "msgHisList")).size() - 1;
        return list.findViewHolderForAdapterPosition(last).itemView;
    }

    /** Opens the "+" panel of the input toolbar and taps the app with the title. */
    private static void tile(AbstractChatActivity chat, String title) {
        click(chat, R.id.img_inputtoolbar_add);
        View decor = chat.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        GridView apps = chat.findViewById(R.id.gv_inputtoolbar_action);
        for (int i = 0; i < apps.getAdapter().getCount(); i++) {
            View item = apps.getAdapter().getView(i, null, apps);
            if (title.equals(((TextView) item.findViewById(R.id.tv_inputtoolbar_name)).getText().toString())) {
                assertTrue(item.findViewById(R.id.img_inputtoolbar_icon).performClick());
                idle();
                return;
            }
        }
        throw new AssertionError("no app " + title);
    }

    /** Hands the result the finished screen set to the screen that opened it. */
    private static void returnResult(Activity from, Activity to) {
        Intent request;
        do {
            request = Shadows.shadowOf(to).getNextStartedActivityForResult().intent;
        } while (request.getComponent() == null || !request.getComponent().getClassName().equals(from.getClass().getName()));
        Shadows.shadowOf(to).receiveResult(request, Shadows.shadowOf(from).getResultCode(), Shadows.shadowOf(from).getResultIntent());
        idle();
    }

    private static void clickRow(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    private static int rowOf(AdapterView<?> list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (find(list.getAdapter().getView(i, null, list), text) != null)
                return i;
        throw new AssertionError("no row " + text);
    }

    private static List<AbstractMsgHis> messages(AbstractChatActivity chat) {
        List<AbstractMsgHis> out = new ArrayList<>();
        for (Object o : (List<?>) ReflectionHelpers.getField(chat, "msgHisList"))
            if (o instanceof AbstractMsgHis)
                out.add((AbstractMsgHis) o);
        return out;
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }
}
