package com.dorlaria.appshop;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.location.DeviceGeocoder;
import com.dorlaria.activity.DownloadActivity;
import com.dorlaria.activity.ImageSelectorActivity;
import com.dorlaria.activity.ScanQrCodeActivity;
import com.dorlaria.mine.ActionConstans;
import com.dorlaria.sie.activity.MainActivity;
import com.dorlaria.sie.activity.RFH5Activity;
import com.dorlaria.sie.utils.HyBirdFilePathManager;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.NativeToJsMessageQueue;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Each Cordova plugin's actions, run in an H5 app opened from the apps tab, as its page's JS bridge calls them. */
public class AppshopPluginsTest extends AppshopTestCase {

    private RFH5Activity h5;
    private final List<PluginResult> results = new ArrayList<>();

    @Test
    public void activityPluginStartsScreensAndNewWebWindows() throws Exception {
        openH5();
        exec("ActivityPlugin", "startActivity", "[\"com.dorlaria.appshop.AppFeedbackActivity\", false, {\"appId\": \"22\"}]");
        Intent screen = Shadows.shadowOf(h5).getNextStartedActivity();
        assertEquals(AppFeedbackActivity.class.getName(), screen.getComponent().getClassName());
        assertEquals("22", screen.getStringExtra("appId"));

        exec("ActivityPlugin", "openNewWeb", "[{\"url\": \"news/list.html?page=2\", \"params\": {\"type\": \"all\"}}]");
        Intent web = Shadows.shadowOf(h5).getNextStartedActivityForResult().intent;
        assertEquals(ActionConstans.ACTION_WEBVIEW, web.getAction());
        assertEquals("http://127.0.0.1/news/list.html?page=2", web.getStringExtra("url"));
        assertEquals("{\"type\":\"all\"}", web.getStringExtra("webParams"));

        assertFalse(exec("ActivityPlugin", "startActivity", "[]"));
        assertEquals(PluginResult.Status.JSON_EXCEPTION.ordinal(), last().getStatus());
    }

    @Test
    public void barcodePluginReturnsTheScannedCode() throws Exception {
        openH5();
        exec("BarcodePlugin", "scanCode", "[]");
        ShadowActivity.IntentForResult scan = Shadows.shadowOf(h5).getNextStartedActivityForResult();
        assertEquals(ScanQrCodeActivity.class.getName(), scan.intent.getComponent().getClassName());
        Shadows.shadowOf(h5).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result", "SN-2026-0042"));
        assertResult(PluginResult.Status.OK, "SN-2026-0042");

        exec("BarcodePlugin", "scanCode", "[]");
        Shadows.shadowOf(h5).receiveResult(Shadows.shadowOf(h5).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertResult(PluginResult.Status.ERROR, "没有识别二维码");
    }

    @Test
    public void cameraPluginReturnsTheSelectedPhotos() throws Exception {
        openH5();
        exec("CameraPlugin", "selectPhotoWidthConfig", "[{\"maxNum\": 3, \"showCamera\": true}]");
        ShadowActivity.IntentForResult pick = Shadows.shadowOf(h5).getNextStartedActivityForResult();
        assertEquals(ImageSelectorActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals(3, pick.intent.getIntExtra("MaxSelectNum", 0));
        assertEquals(1, pick.intent.getIntExtra("SelectMode", 0));
        ArrayList<String> photos = new ArrayList<>();
        photos.add("/sdcard/DCIM/a.jpg");
        photos.add("/sdcard/DCIM/b.jpg");
        Shadows.shadowOf(h5).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("images", photos));
        assertEquals(PluginResult.Status.OK.ordinal(), last().getStatus());
        assertEquals("[\"\\/sdcard\\/DCIM\\/a.jpg\",\"\\/sdcard\\/DCIM\\/b.jpg\"]", new JSONObject(last().getMessage()).getJSONArray("images").toString());

        // the user leaves the picker without a choice: the page hears so
        exec("CameraPlugin", "selectPhotoWidthConfig", "[{\"maxNum\": 3}]");
        Shadows.shadowOf(h5).receiveResult(Shadows.shadowOf(h5).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertResult(PluginResult.Status.ERROR, "cancelled");

        // photos marked with two rows of text, the colour left to the app, kept on the phone: the page gets the marked copies
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "site.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        results.clear();
        exec("CameraPlugin", "morePicturesUpload", "[{\"rowLord\": \"张三\", \"rowVice\": \"2026-12-18\", \"isServerPath\": 0}]");
        photos = new ArrayList<>();
        photos.add(photo.getPath());
        Shadows.shadowOf(h5).receiveResult(Shadows.shadowOf(h5).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("images", photos));
        waitFor("the marked photo", () -> !results.isEmpty());
        assertEquals(PluginResult.Status.OK.ordinal(), last().getStatus());
        assertTrue(new File(new JSONArray(last().getMessage()).getJSONObject(0).getString("filePath")).exists());

        // the page picks a photo to upload under its form, giving only the attributes it uses: the photo goes up
        results.clear();
        assertTrue(exec("CameraPlugin", "selectPhotoAndUploadWithCfg", "[{\"sourceCode\": \"LEAVE\", \"sourceId\": \"88\", \"attribute1\": \"病假\"}]"));
        pick = Shadows.shadowOf(h5).getNextStartedActivityForResult();
        assertTrue(pick.intent.getBooleanExtra("ShowCamera", false));
        photos = new ArrayList<>();
        photos.add(photo.getPath());
        Shadows.shadowOf(h5).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("images", photos));
        waitFor("the upload", () -> !results.isEmpty());
        assertEquals(PluginResult.Status.OK.ordinal(), last().getStatus());
        String stored = new JSONArray(last().getMessage()).getJSONObject(0).getString("serverPath");
        assertEquals(photo.length(), backend.files.get(stored.split("/files/")[1].split("/")[0]).length);
    }

    @Test
    public void devicePluginDialsAndCalls() throws Exception {
        openH5();
        exec("DevicePlugin", "takeTel", "[{\"telNo\": \"01088886666\", \"callType\": \"DIAL\"}]");
        Intent dial = Shadows.shadowOf(h5).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:01088886666"), dial.getData());
        exec("DevicePlugin", "takeTel", "[{\"telNo\": \"10086\"}]");
        assertEquals(Intent.ACTION_CALL, Shadows.shadowOf(h5).getNextStartedActivity().getAction());
    }

    @Test
    public void downloadPluginDownloadsAndOpensFiles() throws Exception {
        openH5();
        String url = backend.find("apps", "appHisId", 222).get("appUrl").getAsString();
        exec("DonwloadPlugin", "downFile", "[{\"filePath\": \"" + url + "\"}]");
        assertEquals(PluginResult.Status.OK.ordinal(), last().getStatus());
        File saved = new File(HyBirdFilePathManager.getInstance().getNewHybridrootpathTmp(), new JSONObject(last().getMessage()).getString("filePath"));
        waitFor("the file downloaded", () -> saved.length() == backend.find("apps", "appHisId", 222).get("fileSize").getAsLong());

        exec("DonwloadPlugin", "downFile", "[{\"filePath\": \"ftp://127.0.0.1/a.pdf\"}]");
        assertResult(PluginResult.Status.ERROR, h5.getString(com.dorlaria.R.string.download_url_error));

        exec("DonwloadPlugin", "openFile", "[{\"filePath\": \"" + url + "\", \"fileName\": \"手册.pdf\"}]");
        Intent open = Shadows.shadowOf(h5).getNextStartedActivity();
        assertEquals(DownloadActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(url, open.getStringExtra("path"));
        assertEquals("手册.pdf", open.getStringExtra("file_name"));
    }

    @Test
    public void h5ActionPluginSetsTheToolbarAndTheTabs() throws Exception {
        openH5();
        exec("H5ActionPlugin", "setTitle", "[{\"title\": \"审批中心\"}]");
        exec("H5ActionPlugin", "setMenuList", "[{\"menus\": [{\"id\": 7, \"title\": \"新建\", \"visible\": true, \"enabled\": true, \"callback\": \"onNew\"}]}]");
        exec("H5ActionPlugin", "registerActions", "[{\"menus\": [{\"id\": 8, \"title\": \"导出\", \"visible\": true, \"enabled\": true, \"callback\": \"onExport\"}]}]");
        exec("H5ActionPlugin", "registerTabar", "[{\"tabs\": [{\"id\": 1, \"title\": \"待办\", \"selected\": true}, {\"id\": 2, \"title\": \"已办\"}]}]");
        waitFor("the toolbar and tabs", () -> find(h5, "审批中心") != null && find(h5, "待办") != null && find(h5, "已办") != null);
        androidx.appcompat.widget.Toolbar bar = h5.findViewById(com.dorlaria.R.id.toolbar_actionbar);
        waitFor("the menu", () -> bar.getMenu().findItem(7) != null && bar.getMenu().findItem(8) != null);
        assertEquals("新建", bar.getMenu().findItem(7).getTitle().toString());
        assertEquals("导出", bar.getMenu().findItem(8).getTitle().toString());
        assertEquals(PluginResult.Status.OK.ordinal(), last().getStatus());

        pageListens();
        exec("H5ActionPlugin", "refreshAction", "[{\"menus\": [{\"id\": 7, \"title\": \"新建草稿\", \"visible\": true, \"enabled\": true, \"callback\": \"onNewDraft()\"}, "
                + "{\"id\": 8, \"title\": \"导出\", \"visible\": true, \"enabled\": false, \"callback\": \"onExport\"}]}]");
        assertEquals(PluginResult.Status.OK.ordinal(), last().getStatus());
        assertTrue(bar.getMenu().findItem(7).isVisible());
        assertEquals("新建草稿", bar.getMenu().findItem(7).getTitle().toString());
        assertFalse(bar.getMenu().findItem(8).isEnabled());
        bar.getMenu().performIdentifierAction(7, 0);
        assertTrue(pageRan(), pageRan().contains("onNewDraft()"));
    }

    @Test
    public void locationPluginsAnswerWithTheFix() throws Exception {
        openH5();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9087);
        fix.setLongitude(116.3975);
        fix.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
        Shadows.shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        for (String service : new String[]{"LocInfoPlugin", "LocalizePlugin"}) { // no fix yet: the page gets an error, no made-up place
            results.clear();
            exec(service, "queryLoc", "[{\"needGps\": true}]");
            waitFor("the answer of " + service, () -> !results.isEmpty());
            assertEquals(PluginResult.Status.ERROR.ordinal(), last().getStatus());
        }
        Shadows.shadowOf(lm).simulateLocation(fix);
        for (String service : new String[]{"LocInfoPlugin", "LocalizePlugin"}) {
            results.clear();
            exec(service, "queryLoc", "[{\"needGps\": true}]");
            waitFor("the fix of " + service, () -> !results.isEmpty());
            JSONObject loc = new JSONObject(last().getMessage());
            assertEquals(116.41, Double.parseDouble(loc.getString("longitude")), 0.01);
            assertEquals(39.91, Double.parseDouble(loc.getString("latitude")), 0.01);
        }
        // the page asks for the address too: it comes with the fix
        Address place = new Address(Locale.CHINA);
        place.setAddressLine(0, "北京市东城区东长安街");
        place.setAdminArea("北京市");
        place.setLocality("北京市");
        place.setSubLocality("东城区");
        place.setThoroughfare("东长安街");
        Shadows.shadowOf(DeviceGeocoder.get(RuntimeEnvironment.getApplication())).setFromLocation(Collections.singletonList(place));
        for (String service : new String[]{"LocInfoPlugin", "LocalizePlugin"}) {
            results.clear();
            exec(service, "queryLoc", "[{\"needGps\": true, \"needAddress\": true}]");
            waitFor("the address of " + service, () -> !results.isEmpty());
            JSONObject loc = new JSONObject(last().getMessage());
            assertEquals("北京市东城区东长安街", loc.getString("address"));
            assertEquals("东城区", loc.getString("district"));
            assertEquals("东长安街", loc.getString("street"));
        }
    }

    @Test
    public void locationPluginsAnswerTheLocationCallFromTheBridgeThread() throws Exception {
        openH5();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9087);
        fix.setLongitude(116.3975);
        fix.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
        Shadows.shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Shadows.shadowOf(lm).simulateLocation(fix);
        pageListens();
        for (String service : new String[]{"LocInfoPlugin", "LocalizePlugin"}) { // the page opens a map before the fix comes: the fix answers the location call
            results.clear();
            exec(service, "queryLoc", "[{}]");
            exec(service, "navigation", "[116.3975, 39.9087, \"天安门\", 15]");
            waitFor("the fix of " + service, () -> !results.isEmpty());
            assertTrue(pageRan(), pageRan().contains("callbackFromNative('" + service + "queryLoc'"));
        }
        // the page's calls come on the bridge's own thread: a required GPS that is off is asked for, the mask shows until the fix
        Shadows.shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        for (String service : new String[]{"LocInfoPlugin", "LocalizePlugin"}) {
            results.clear();
            onBridgeThread(() -> exec(service, "queryLoc", "[{\"needGps\": true}]"));
            waitFor("the answer of " + service, () -> !results.isEmpty());
            assertTrue(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), h5.getString(com.dorlaria.R.string.no_gps_tip)) != null);
        }
        results.clear();
        onBridgeThread(() -> exec("LocalizePlugin", "queryLoc", "[{\"showView\": \"YES\"}]"));
        waitFor("the fix under the mask", () -> !results.isEmpty());
        assertTrue(ShadowDialog.getLatestDialog().findViewById(com.dorlaria.R.id.txt_content) != null);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void uploadPluginUploadsExistingFilesOnly() throws Exception {
        openH5();
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "report.txt");
        Files.write(file.toPath(), "月报".getBytes("UTF-8"));
        exec("UploadPlugin", "uploadFile", "[{\"filePaths\": [\"" + file.getPath() + "\"], \"callProgress\": \"onProgress\"}]");
        waitFor("the upload", () -> !results.isEmpty());
        assertEquals(PluginResult.Status.OK.ordinal(), last().getStatus());
        String stored = new JSONArray(last().getMessage()).getJSONObject(0).getString("serverPath");
        assertEquals("月报", new String(backend.files.get(stored.split("/files/")[1].split("/")[0]), "UTF-8"));

        exec("UploadPlugin", "uploadFile", "[{\"filePaths\": [\"/sdcard/none.txt\"], \"callProgress\": \"onProgress\"}]");
        assertResult(PluginResult.Status.ERROR, "/sdcard/none.txt is not exists!");

        // the progress callback is optional: without it the container shows the progress itself
        results.clear();
        assertTrue(exec("UploadPlugin", "uploadFile", "[{\"filePaths\": [\"" + file.getPath() + "\"]}]"));
        waitFor("the upload without a progress callback", () -> !results.isEmpty());
        assertEquals(PluginResult.Status.OK.ordinal(), last().getStatus());
    }

    @Test
    public void usersInfoPluginGivesTheUserWithoutSecrets() throws Exception {
        openH5();
        exec("UsersInfoPlugin", "getUsersInfo", "[]");
        JSONObject user = new JSONObject(last().getMessage());
        assertEquals("zhangsan", user.getString("userCode"));
        assertFalse(user.has("password"));
        assertFalse(user.has("telNo"));
        assertTrue(user.has("orgs"));
    }

    @Test
    public void widgetPluginShowsToastsAndDialogs() throws Exception {
        openH5();
        exec("WidgetPlugin", "toast", "[\"已保存\"]");
        idle();
        assertEquals("已保存", lastToast());
        // the page's calls come on the bridge's own thread, which has no Looper
        onBridgeThread(() -> exec("WidgetPlugin", "toast", "[\"已提交\"]"));
        idle();
        assertEquals("已提交", lastToast());
        onBridgeThread(() -> exec("WidgetPlugin", "showInfo", "[{\"title\": \"提示\", \"detail\": \"已同步\", \"autoHideTime\": 2000}]"));
        idle();
        assertEquals("已同步", lastToast());
        exec("WidgetPlugin", "showDialog", "[{\"title\": \"提示\", \"content\": \"确定提交吗？\", \"leftButtonTitle\": \"提交\", \"rightButtonTitle\": \"取消\"}]");
        idle();
        assertTrue(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定提交吗？") != null);
        ShadowDialog.getLatestDialog().findViewById(com.dorlaria.R.id.public_dialog_left_bt).performClick();
        idle();
        assertEquals(PluginResult.Status.OK.ordinal(), last().getStatus());
        assertFalse(exec("WidgetPlugin", "showDialog", "[{\"title\": \"提示\"}]"));
    }

    @Test
    public void widgetPluginAnswersThePickedItem() throws Exception {
        openH5();
        exec("WidgetPlugin", "showSheet", "[{\"cancelButtonTitle\": \"取消\", \"items\": [\"拍照\", \"从相册选择\"]}]");
        idle();
        Dialog sheet = ((DialogFragment) h5.getSupportFragmentManager().findFragmentByTag("actionSheet")).getDialog();
        clickIn(sheet.getWindow().getDecorView(), "从相册选择");
        assertResult(PluginResult.Status.OK, "2");

        pageListens();
        exec("WidgetPlugin", "singleLov", "[{\"lovId\": 5, \"texts\": [\"事假\", \"病假\", \"年假\"]}]");
        idle();
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        View item = find(list, "病假");
        list.performItemClick(item, list.getPositionForView(item), 0);
        idle();
        assertTrue(pageRan(), pageRan().contains("onLovItemSelected(5,1)"));
    }

    @Test
    public void dataSavePluginSavesGetsAndCleans() throws Exception {
        openH5();
        exec("DataSavePlugin", "saveData", "[{\"dataId\": \"draft\", \"content\": \"请假三天\"}]");
        exec("DataSavePlugin", "getData", "[{\"dataId\": \"draft\"}]");
        assertEquals(PluginResult.Status.OK.ordinal(), last().getStatus());
        assertEquals("[请假三天]", new JSONObject(last().getMessage()).getString("params"));
        exec("DataSavePlugin", "cleanData", "[{\"dataId\": \"draft\"}]");
        exec("DataSavePlugin", "getData", "[{\"dataId\": \"draft\"}]");
        assertResult(PluginResult.Status.ERROR, "empty");

        exec("DataSavePlugin", "saveData", "[{\"dataId\": \"draft\", \"content\": \"\"}]");
        assertResult(PluginResult.Status.ERROR, "params empty");
        assertFalse(exec("DataSavePlugin", "saveData", "[{\"dataId\": \"draft\"}]"));
    }

    /** Opens the default WEB app from the apps tab: the container whose page calls the plugins. */
    private void openH5() {
        MainActivity main = login("zhangsan", "Passw0rd");
        RecyclerView grid = appsGrid(main);
        waitFor("the web app", () -> appNames(grid).contains("公司官网"));
        cell(grid, "公司官网").performClick();
        h5 = waitForNextResolved(RFH5Activity.class);
    }

    /** Runs the action as the JS bridge does: the container's PluginManager gives the plugin config.xml names for the service. */
    private boolean exec(String service, String action, String args) throws Exception {
        CordovaWebView view = webView();
        CordovaPlugin plugin = view.getPluginManager().getPlugin(service);
        return plugin.execute(action, args, new CallbackContext(service + action, view) {
            @Override
            public void sendPluginResult(PluginResult result) {
                if (!isFinished())
                    results.add(result);
                super.sendPluginResult(result);
            }
        });
    }

    /** Runs the call on a thread of its own, as the WebView's bridge thread runs the page's calls, and waits for it. */
    private void onBridgeThread(Callable<?> call) throws Exception {
        FutureTask<?> task = new FutureTask<>(call);
        Thread bridge = new Thread(task);
        bridge.start();
        bridge.join();
        task.get();
    }

    private CordovaWebView webView() throws Exception {
        Field field = CordovaActivity.class.getDeclaredField("appView");
        field.setAccessible(true);
        return (CordovaWebView) field.get(h5);
    }

    /** The page's cordova.js takes the app's JavaScript through the eval bridge (its mode 3), as it sets on start. */
    private void pageListens() throws Exception {
        Field queue = CordovaWebViewImpl.class.getDeclaredField("nativeToJsMessageQueue");
        queue.setAccessible(true);
        ((NativeToJsMessageQueue) queue.get(webView())).setBridgeMode(3);
    }

    /** The JavaScript the page ran last. */
    private String pageRan() throws Exception {
        return Shadows.shadowOf((WebView) webView().getView()).getLastEvaluatedJavascript();
    }

    private PluginResult last() {
        assertFalse("no reply", results.isEmpty());
        return results.get(results.size() - 1);
    }

    private void assertResult(PluginResult.Status status, String message) {
        assertEquals(status.ordinal(), last().getStatus());
        assertEquals(message, last().getStrMessage());
    }
}
