package com.brarania;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brarania.app.activity.BleConnectActivity;
import com.brarania.app.activity.ConnectActivity;
import com.brarania.app.activity.HistoryActivity;
import com.brarania.app.activity.NewSettingActivity;
import com.brarania.app.activity.PlusActivity;
import com.brarania.app.activity.ResultActivity;
import com.brarania.app.activity.SecondTestingActivity;
import com.brarania.app.activity.ThirdTestingActivity;
import com.brarania.app.bean.TestRecord;
import com.brarania.app.sie.DataManager;
import com.brarania.app.util.PrefUtils;
import com.android.internal.telephony.ISms;
import com.chinasie.vchatplus.project016.R;
import com.dorlaria.appshop.AppshopTestCase;
import com.dorlaria.db.DAOUtils;
import com.dorlaria.file.FilePathConstants;
import com.dorlaria.sie.activity.RFH5Activity;
import com.dorlaria.sie.bean.MpPluginV;
import com.dorlaria.sie.app.VPApp;
import com.dorlaria.sie.bean.RFBleDataBean;
import com.smart.pressure.ContextProvider;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import cn.drarelin.blelib.RFStarBLEService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The BLE pressure tester, opened by an H5 page through BlePlugin, run against the virtual WPG tester on a phone's screen. */
@Config(qualifiers = "w360dp-h740dp")
public class BleJobsTest extends AppshopTestCase {

    private static final String CARD = "000011997683";
    private static final String V3_PARAMS = "{\"cardId\": \"" + CARD + "\", \"phone\": \"13800000000\", \"agencyId\": \"A01\", \"isSetting\": true,"
            + " \"pressureSetting\": [" + round(1, "燃气管道", 10) + ", " + round(2, "给水管道", 12) + ", " + round(3, "采暖管道", 14) + "]}";

    private RFH5Activity h5;
    private Intent pageRequest;
    private final List<PluginResult> results = new ArrayList<>();

    /**
     * The tester's process state (VPApp's holder of the BLE manager, DataManager, the old EventBus) starts fresh, and the
     * manifest's ContextProvider is created at the start, as Android does (Robolectric creates providers only on use).
     */
    @Before
    public void freshTesterWithBluetoothLe() {
        ReflectionHelpers.setStaticField(VPApp.class, "myApp", null);
        ReflectionHelpers.setStaticField(DataManager.class, "ourInstance", null);
        ReflectionHelpers.setStaticField(de.greenrobot.event.EventBus.class, "defaultInstance", null);
        Robolectric.setupContentProvider(ContextProvider.class, "com.chinasie.vchatplus.project016.pressure.contextprovider");
        Shadows.shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
    }

    @Test
    public void braraniaRunsAPassedSecondGenerationTestAndReturnsItsResult() throws Exception {
        ActivityController<BleConnectActivity> ble = plugin("Brarania", "{\"cardId\": \"" + CARD + "\", \"phone\": \"13800000000\", \"agencyId\": \"A01\", \"isSetting\": true}", BleConnectActivity.class);
        connect(ble.get(), RFStarBLEService.ADDRESS_V2);
        SecondTestingActivity test = testScreen(ble, SecondTestingActivity.class).get();
        waitFor("the tester idle", () -> find(test, "10KG") != null && find(test, "10KG").isEnabled());
        assertTrue(test.findViewById(R.id.ib_setting).isShown());
        click(test, R.id.ib_setting);
        NewSettingActivity settings = waitForNext(NewSettingActivity.class);
        click(settings, R.id.btn_add_e4);
        click(settings, R.id.btn_save);
        assertEquals("保存成功", lastToast());
        clickGroup(test, "10KG");
        waitFor("the test", () -> "10.0".equals(text(test, R.id.tv_value_start)) && "测试".equals(text(test, R.id.tv_result)));
        waitFor("the passed test", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        confirmAndReturn(ble, test);

        JSONObject result = new JSONObject(last().getStrMessage());
        assertEquals(2, result.getInt("versionId"));
        assertEquals("2kg", result.getString("groupName"));
        assertEquals(1.1, result.getDouble("pressureDec"), 0.001);
        assertTrue(result.getString("result"), result.getString("result").startsWith(CARD + ",13800000000,2,10.0,0,9.85,"));
        assertEquals(last().getStrMessage(), ((MpPluginV) DAOUtils.queryForAll(MpPluginV.class).stream()
                .filter(v -> ("SER_TEST_" + CARD).equals(((MpPluginV) v).dataId)).findFirst().get()).content);
        File card = new File(FilePathConstants.APP_ROOT_PATH, CARD);
        if (!card.exists())
            card = new File(RuntimeEnvironment.getApplication().getFilesDir(), CARD);
        assertTrue(Files.readString(card.toPath()).startsWith(CARD + ",13800000000,2,10.0,"));
        assertTrue(DAOUtils.queryForAll(RFBleDataBean.class).stream().anyMatch(b -> ((RFBleDataBean) b).times == 3 && CARD.equals(((RFBleDataBean) b).card)));
    }

    @Test
    @Config(qualifiers = "de-w360dp-h740dp")
    public void theTesterSettingsAndTheThirdRoundSummaryOnAPhoneThatWritesADecimalComma() throws Exception {
        ActivityController<BleConnectActivity> ble = plugin("Brarania", "{\"cardId\": \"" + CARD + "\", \"phone\": \"13800000000\", \"agencyId\": \"A01\", \"isSetting\": true}", BleConnectActivity.class);
        connect(ble.get(), RFStarBLEService.ADDRESS_V2);
        SecondTestingActivity test = testScreen(ble, SecondTestingActivity.class).get();
        waitFor("the tester idle", () -> find(test, "10KG") != null && find(test, "10KG").isEnabled());
        click(test, R.id.ib_setting);
        NewSettingActivity settings = waitForNext(NewSettingActivity.class);
        click(settings, R.id.btn_add_e4);
        click(settings, R.id.btn_add_e4);
        assertEquals("1.2", text(settings, R.id.field_e4));
        click(settings, R.id.btn_save);
        assertEquals("保存成功", lastToast());
        // in the third round the user steps out of the tester and the page opens it again: the screen speaks the
        // round's summary (its clips aren't in this build, so each is logged as skipped, in order)
        clickGroup(test, "10KG");
        waitFor("the third round", () -> "第3次测试时间".equals(text(test, R.id.tv_count_text)));
        click(test, R.id.btn_title_left);
        Shadows.shadowOf(ble.get()).receiveResult(test.getIntent(), Shadows.shadowOf(test).getResultCode(), null);
        Shadows.shadowOf(h5).receiveResult(pageRequest, Shadows.shadowOf(ble.get()).getResultCode(), null);
        int logged = ShadowLog.getLogsForTag("VoiceUtils").size();
        testScreen(plugin("Brarania", "{\"cardId\": \"" + CARD + "\", \"phone\": \"13800000000\", \"agencyId\": \"A01\", \"isSetting\": true}", BleConnectActivity.class), SecondTestingActivity.class);
        List<String> spoken = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("VoiceUtils").subList(logged, ShadowLog.getLogsForTag("VoiceUtils").size()))
            spoken.add(item.msg.substring("skip voice ".length(), item.msg.indexOf(": ")));
        assertEquals(spoken.toString(), "第三次保压起始压力.mp3", spoken.get(0));
        assertEquals(spoken.toString(), List.of("压降.mp3", "10.mp3", "公斤.mp3"), spoken.subList(spoken.size() - 3, spoken.size()));
    }

    @Test
    public void aFinishedSecondGenerationTestIsListedInTheHistoryAndUploadedFromThere() throws Exception {
        // the phone's SMS service, which Robolectric lacks (ShadowSmsManager takes the messages)
        Binder binder = new Binder();
        ShadowServiceManager.addBinderService("isms", ISms.class, (ISms) Proxy.newProxyInstance(ISms.class.getClassLoader(), new Class<?>[]{ISms.class},
                (proxy, method, args) -> "asBinder".equals(method.getName()) ? binder : ReflectionHelpers.defaultValueForType(method.getReturnType().getName())));
        String params = "{\"cardId\": \"" + CARD + "\", \"phone\": \"13800000000\", \"agencyId\": \"A01\", \"isSetting\": true}";
        ActivityController<BleConnectActivity> ble = plugin("Brarania", params, BleConnectActivity.class);
        connect(ble.get(), RFStarBLEService.ADDRESS_V2);
        ActivityController<SecondTestingActivity> first = testScreen(ble, SecondTestingActivity.class);
        clickGroup(first.get(), "10KG");
        ResultActivity result = waitForNext(ResultActivity.class);
        assertEquals("合格", text(result, R.id.tv_result));
        assertEquals("0.15kg", text(result, R.id.tv_down));
        // the phone texts the result to the service number and reports it sent
        ShadowSmsManager.TextSmsParams sms = Shadows.shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("10690000000000", sms.getDestinationAddress());
        sms.getSentIntent().send(result, Activity.RESULT_OK, null);
        idle();
        assertEquals("发送短信成功", lastToast());
        click(result, R.id.btn_title_left);
        confirmAndReturn(ble, first.get());
        first.pause().stop().destroy();

        // the tester opened again: the finished test is in its history and goes to the page from there
        ActivityController<BleConnectActivity> again = plugin("Brarania", params, BleConnectActivity.class);
        SecondTestingActivity test = testScreen(again, SecondTestingActivity.class).get();
        click(test, R.id.btn_title_right);
        HistoryActivity history = waitForNext(HistoryActivity.class);
        ListView list = history.findViewById(R.id.lv);
        waitFor("the history", () -> list.getChildCount() == 1);
        View row = list.getChildAt(0);
        assertEquals(CARD, ((TextView) row.findViewById(R.id.item_tv_card)).getText().toString());
        assertEquals("10.00kg", ((TextView) row.findViewById(R.id.item_tv_standard)).getText().toString());
        assertEquals("合格", ((TextView) row.findViewById(R.id.item_tv_judge)).getText().toString());
        assertEquals("上传成功", ((TextView) row.findViewById(R.id.item_tv_status)).getText().toString());
        View tick = row.findViewById(R.id.item_cb);
        assertTrue(tick.isShown());
        tick.setPressed(true);
        tick.performClick();
        click(history, R.id.btn_upload);
        waitFor("the end-of-test prompt", () -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        confirmAndReturn(again, test);
        assertTrue(last().getStrMessage(), last().getStrMessage().startsWith("00000" + CARD + ",13800000000,1,10.0,0,9.85,"));
        assertTrue(last().getStrMessage().endsWith(",Y"));
    }

    @Test
    public void braraniaSyncsTheThirdGenerationParametersResetsAndReturnsTheGroupResult() throws Exception {
        ActivityController<BleConnectActivity> ble = plugin("Brarania", V3_PARAMS, BleConnectActivity.class);
        connect(ble.get(), RFStarBLEService.ADDRESS_V3);
        ThirdTestingActivity test = testScreen(ble, ThirdTestingActivity.class).get();
        click(test, R.id.btn_title_right);
        click(waitForNext(HistoryActivity.class), R.id.btn_upload);
        assertEquals("请选择需要上传的数据", lastToast());
        clickGroup(test, "燃气管道");
        waitFor("the first test", () -> "10.0".equals(text(test, R.id.tv_value_start)) && "测试".equals(text(test, R.id.tv_result)));
        click(test, R.id.ib_reset);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the tester reset", () -> "等待".equals(text(test, R.id.tv_result)));
        clickGroup(test, "给水管道");
        waitFor("the test at the synced start pressure", () -> "12.0".equals(text(test, R.id.tv_value_start)) && "测试".equals(text(test, R.id.tv_result)));
        waitFor("the passed test", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        confirmAndReturn(ble, test);

        JSONObject result = new JSONObject(last().getStrMessage());
        assertEquals(3, result.getInt("versionId"));
        assertEquals(3, result.getInt("round"));
        assertEquals("给水管道", result.getString("groupName"));
        assertEquals(0.5, result.getDouble("pressureDec"), 0.001);
        assertTrue(result.getJSONArray("bean").length() > 0);
    }

    @Test
    public void aSecondThirdGenerationTestAfterAResultIsRecordedToo() throws Exception {
        ActivityController<BleConnectActivity> ble = plugin("Brarania", V3_PARAMS, BleConnectActivity.class);
        connect(ble.get(), RFStarBLEService.ADDRESS_V3);
        ThirdTestingActivity first = testScreen(ble, ThirdTestingActivity.class).get();
        clickGroup(first, "燃气管道");
        waitFor("the passed test", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        confirmAndReturn(ble, first);

        // the page opens the tester again, still connected, for the next group
        ActivityController<BleConnectActivity> again = plugin("Brarania", V3_PARAMS, BleConnectActivity.class);
        ThirdTestingActivity test = testScreen(again, ThirdTestingActivity.class).get();
        clickGroup(test, "给水管道");
        waitFor("the second test", () -> "12.0".equals(text(test, R.id.tv_value_start)) && "测试".equals(text(test, R.id.tv_result)));
        waitFor("the second test's live record", () -> DAOUtils.queryForAll(RFBleDataBean.class).stream()
                .anyMatch(b -> ((RFBleDataBean) b).type == 2 && ((RFBleDataBean) b).createDate != null));
    }

    @Test
    public void aThirdGenerationRecordInThreeNotificationsReachesThePageWhole() throws Exception {
        ActivityController<BleConnectActivity> ble = plugin("Brarania", V3_PARAMS, BleConnectActivity.class);
        connect(ble.get(), RFStarBLEService.ADDRESS_V3);
        ThirdTestingActivity test = testScreen(ble, ThirdTestingActivity.class).get();
        clickGroup(test, "燃气管道");
        waitFor("the test", () -> "测试".equals(text(test, R.id.tv_result)));
        // the tester's record of 15 minutes (minute, pressure x 100), 50 bytes sent in notifications of 20
        byte[] frame = new byte[50];
        System.arraycopy(new byte[]{'W', 'P', 'G', 0x05, 45}, 0, frame, 0, 5);
        for (int i = 0; i < 15; i++) {
            frame[5 + i * 3] = (byte) i;
            frame[7 + i * 3] = (byte) (100 - i);
        }
        for (int i = 0; i < frame.length; i += 20)
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.rfstar.kevin.service.ACTION_DATA_AVAILABLE")
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                    .putExtra("com.rfstar.kevin.service.EXTRA_DATA", java.util.Arrays.copyOfRange(frame, i, Math.min(frame.length, i + 20))));
        waitFor("the end of the test", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        confirmAndReturn(ble, test);
        org.json.JSONArray bean = new JSONObject(last().getStrMessage()).getJSONArray("bean");
        assertEquals(15, bean.length());
        assertEquals(0.86, bean.getJSONObject(14).getDouble("pressure"), 0.001);
    }

    @Test
    public void braraniaStartsTheTestAfterASystemPromptPausedItsScreen() throws Exception {
        ActivityController<BleConnectActivity> ble = plugin("Brarania", V3_PARAMS, BleConnectActivity.class);
        // a system prompt over the screen, answered before the tester is picked
        ble.pause().resume();
        connect(ble.get(), RFStarBLEService.ADDRESS_V3);
        ThirdTestingActivity test = testScreen(ble, ThirdTestingActivity.class).get();
        assertTrue(find(test, "燃气管道") != null);
    }

    @Test
    public void braraniaPlusRunsTheChosenGroupWithLiveValues() throws Exception {
        ActivityController<PlusActivity> plus = plugin("BraraniaPlus", V3_PARAMS, PlusActivity.class);
        connect(plus.get(), RFStarBLEService.ADDRESS_V3);
        PlusActivity screen = plus.get();
        assertTrue(find(screen, "燃气管道") != null && find(screen, "给水管道") != null);
        clickGroup(screen, "采暖管道");
        waitFor("the live test", () -> "14.0".equals(text(screen, R.id.tv_value_start)) && "测试".equals(text(screen, R.id.tv_result)));
        String value = text(screen, R.id.tv_value), count = text(screen, R.id.tv_count);
        waitFor("the pressure falling", () -> Float.parseFloat(text(screen, R.id.tv_value)) < Float.parseFloat(value) && !count.equals(text(screen, R.id.tv_count)));
    }

    @Test
    public void noBluetoothLeClosesTheTesterAndAnotherTesterForTheSameCardAsksFirst() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
        ActivityController<BleConnectActivity> first = plugin("Brarania", V3_PARAMS, BleConnectActivity.class);
        ShadowActivity.IntentForResult request = startedForResult(first.get(), ConnectActivity.class);
        ConnectActivity connect = Robolectric.buildActivity(ConnectActivity.class, request.intent).setup().get();
        assertEquals("本机不支持蓝牙4.0", lastToast());
        assertTrue(connect.isFinishing());
        Shadows.shadowOf(first.get()).receiveResult(request.intent, Shadows.shadowOf(connect).getResultCode(), null);
        assertTrue(first.get().isFinishing());

        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        PrefUtils.remarkCardRecord(RuntimeEnvironment.getApplication(), new TestRecord(CARD, "A01", -1, RFStarBLEService.ADDRESS_V2));
        ActivityController<BleConnectActivity> ble = plugin("Brarania", V3_PARAMS, BleConnectActivity.class);
        connect(ble.get(), RFStarBLEService.ADDRESS_V3);
        waitFor("the device change prompt", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(ble.get().isFinishing());
        assertNull(startedForResult(ble.get(), ThirdTestingActivity.class));
        assertTrue(results.isEmpty());
    }

    private static String round(int group, String name, int start) {
        return "{\"groupId\": " + group + ", \"roundId\": 3, \"groupName\": \"" + name + "\", \"startPressure\": " + start
                + ", \"pressureDec\": 0.5, \"resultStandard\": 1, \"testingTime\": 15}";
    }

    /** Logs in, opens an H5 app from the apps tab and calls the plugin as its page does; returns the screen it opens. */
    private <T extends Activity> ActivityController<T> plugin(String action, String params, Class<T> clazz) throws Exception {
        if (h5 == null) {
            RecyclerView grid = appsGrid(login("zhangsan", "Passw0rd"));
            waitFor("the web app", () -> appNames(grid).contains("公司官网"));
            cell(grid, "公司官网").performClick();
            h5 = waitForNextResolved(RFH5Activity.class);
        }
        Field field = CordovaActivity.class.getDeclaredField("appView");
        field.setAccessible(true);
        CordovaWebView view = (CordovaWebView) field.get(h5);
        assertTrue(view.getPluginManager().getPlugin("BlePlugin").execute(action, "[" + params + "]", new CallbackContext("BlePlugin" + action, view) {
            @Override
            public void sendPluginResult(PluginResult result) {
                if (!isFinished())
                    results.add(result);
                super.sendPluginResult(result);
            }
        }));
        pageRequest = startedForResult(h5, clazz).intent;
        return Robolectric.buildActivity(clazz, pageRequest).setup();
    }

    /** The screen asks for a tester; the user picks one from the scan and it connects. */
    private void connect(Activity screen, String address) {
        ShadowActivity.IntentForResult request = startedForResult(screen, ConnectActivity.class);
        ConnectActivity connect = Robolectric.buildActivity(ConnectActivity.class, request.intent).setup().get();
        ListView list = connect.findViewById(R.id.lv);
        waitFor("the scan", () -> list.getCount() == 2);
        for (int i = 0; i < list.getCount(); i++)
            if (list.getItemAtPosition(i).toString().endsWith(address))
                list.setItemChecked(i, true);
        click(connect, R.id.btn_connect);
        waitFor("the connection", connect::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(connect).getResultCode());
        Shadows.shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, null);
    }

    /** Waits for the test screen the connect screen opens once the tester told its version; the connect screen pauses. */
    private <T extends Activity> ActivityController<T> testScreen(ActivityController<BleConnectActivity> ble, Class<T> clazz) {
        ShadowActivity.IntentForResult[] found = new ShadowActivity.IntentForResult[1];
        waitFor(clazz.getSimpleName(), () -> (found[0] = startedForResult(ble.get(), clazz)) != null);
        Intent intent = found[0].intent;
        ble.pause();
        return Robolectric.buildActivity(clazz, intent).setup();
    }

    /** The user confirms the end-of-test prompt; the result goes back through the connect screen to the page. */
    private void confirmAndReturn(ActivityController<BleConnectActivity> ble, Activity test) {
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(test.isFinishing());
        Shadows.shadowOf(ble.get()).receiveResult(test.getIntent(), Shadows.shadowOf(test).getResultCode(), Shadows.shadowOf(test).getResultIntent());
        assertTrue(ble.get().isFinishing());
        Shadows.shadowOf(h5).receiveResult(pageRequest, Shadows.shadowOf(ble.get()).getResultCode(), Shadows.shadowOf(ble.get()).getResultIntent());
        assertEquals(PluginResult.Status.OK.ordinal(), last().getStatus());
    }

    /** The last screen asked for the activity for a result (the host keeps one list for all screens). */
    private static ShadowActivity.IntentForResult startedForResult(Activity screen, Class<?> clazz) {
        ShadowActivity.IntentForResult request;
        while ((request = Shadows.shadowOf(screen).getNextStartedActivityForResult()) != null)
            if (request.intent.getComponent() != null && clazz.getName().equals(request.intent.getComponent().getClassName()))
                return request;
        return null;
    }

    /** Waits until the tester is idle and the screen lets the user pick the group, then picks it. */
    private void clickGroup(Activity screen, String name) {
        waitFor("group " + name, () -> find(screen, name) != null && find(screen, name).isEnabled());
        find(screen, name).performClick();
        idle();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private PluginResult last() {
        assertTrue("no reply", !results.isEmpty());
        return results.get(results.size() - 1);
    }
}
