package com.dorlaria.reader;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.appshop.AppshopTestCase;
import com.dorlaria.reader.ui.ReaderHomeActivity;
import com.dorlaria.reader.ui.btconn.BluetoothDevicesActivity;
import com.dorlaria.reader.ui.scan.ScanActivity;
import com.dorlaria.reader.ui.uhfr2000.UHFR2000Activity;
import com.dorlaria.reader.ui.uhfr2000.rw.R2000FunActivity;
import com.dorlaria.reader.ui.uhfr2000.rw.R2000KillActivity;
import com.dorlaria.reader.ui.uhfr2000.rw.R2000LockActivity;
import com.dorlaria.reader.ui.uhfr2000.rw.R2000ReadActivity;
import com.dorlaria.reader.ui.uhfr2000.rw.R2000WriteActivity;
import com.dorlaria.reader.ui.uhfr2000.rw.R200TagRWActivity;
import com.dorlaria.sie.activity.MainActivity;
import com.google.gson.JsonObject;
import com.velderel.reader.ReaderCtrlManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The CM900 reader (stand-in: a virtual CM900 with 3 tags and 3 barcodes), opened from the apps tab. */
public class ReaderJobsTest extends AppshopTestCase {

    private static final String TAG1 = "E20000172211014418904D2B";   // kill password 12345678, access password 0
    private static final String TAG3 = "300833B2DDD9014000000001";   // access password 11112222

    /** The reader home of the test, with its drawer. */
    private ReaderHomeActivity home;

    /**
     * The phone has Bluetooth on and the CM900 paired; the reader manager is a singleton of the app's process, so
     * each test (a new start) gets its own, bound to this start's service.
     */
    @Before
    public void pairedReader() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        Shadows.shadowOf(adapter).setEnabled(true);
        BluetoothDevice cm900 = adapter.getRemoteDevice("00:15:83:0C:90:01");
        Shadows.shadowOf(cm900).setName("CM900-0001");
        Shadows.shadowOf(adapter).setBondedDevices(Collections.singleton(cm900));
        ReflectionHelpers.setStaticField(ReaderCtrlManager.class, "Instance", null);
        BaseApp.readerCtrlManager = ReaderCtrlManager.getInstance(RuntimeEnvironment.getApplication());
        for (int appHisId : new int[]{226, 227}) {
            JsonObject install = new JsonObject();
            install.addProperty("userId", 101);
            install.addProperty("appHisId", appHisId);
            backend.table("installs").add(install);
        }
    }

    @Test
    public void connectFromTheReaderHomeOpensTheInventoryWhichCountsTheTags() {
        UHFR2000Activity uhf = connect();
        click(uhf, R.id.btn_inventory);
        waitFor("the tags", () -> rows(uhf, R.id.fl_btDevices).size() == 3);
        click(uhf, R.id.btn_inventory);
        waitFor("the second round", () -> rows(uhf, R.id.fl_btDevices).contains(TAG1 + " 2"));
        assertTrue(rows(uhf, R.id.fl_btDevices).contains(TAG3 + " 2"));
    }

    @Test
    public void theCm900AppConnectsAndInventories() {
        com.dorlaria.reader.cm900.MainActivity list = open("CM900读写器", com.dorlaria.reader.cm900.MainActivity.class);
        tapFirst(list, R.id.fl_btDevices);
        com.dorlaria.reader.cm900.UHFActivity uhf = waitForNext(com.dorlaria.reader.cm900.UHFActivity.class);
        waitFor("the inventory button", () -> uhf.findViewById(R.id.btn_inventory).isEnabled());
        click(uhf, R.id.btn_inventory);
        waitFor("the tags", () -> rows(uhf, R.id.fl_btDevices).contains(TAG1 + " 1") && rows(uhf, R.id.fl_btDevices).size() == 3);
        uhf.onBackPressed();
        waitFor("the disconnect", () -> BaseApp.readerCtrlManager.getBluetoothState() != 3);
    }

    @Test
    public void theCm900AppConnectsAgainAfterGoingBack() {
        com.dorlaria.reader.cm900.MainActivity list = open("CM900读写器", com.dorlaria.reader.cm900.MainActivity.class);
        tapFirst(list, R.id.fl_btDevices);
        com.dorlaria.reader.cm900.UHFActivity uhf = waitForNext(com.dorlaria.reader.cm900.UHFActivity.class);
        waitFor("the inventory button", () -> uhf.findViewById(R.id.btn_inventory).isEnabled());
        // back to the device list, which comes to the front again
        uhf.onBackPressed();
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(list);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(list);
        waitFor("the disconnect", () -> BaseApp.readerCtrlManager.getBluetoothState() != 3);
        tapFirst(list, R.id.fl_btDevices);
        com.dorlaria.reader.cm900.UHFActivity again = waitForNext(com.dorlaria.reader.cm900.UHFActivity.class);
        waitFor("the inventory button", () -> again.findViewById(R.id.btn_inventory).isEnabled());
    }

    @Test
    public void theCm900AppAsksForLocationWhenStorageIsAlreadyGranted() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        com.dorlaria.reader.cm900.MainActivity list = open("CM900读写器", com.dorlaria.reader.cm900.MainActivity.class);
        ShadowActivity.PermissionsRequest request = Shadows.shadowOf(list).getLastRequestedPermission();
        assertTrue("the location prompt", request != null
                && Arrays.asList(request.requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));
    }

    @Test
    public void leavingTheReaderHomeBeforeTheReaderAnswersDropsTheAnswersAndItsReceiver() {
        UHFR2000Activity uhf = connect();
        uhf.finish();
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        ((DrawerLayout) home.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        TextView temperature = home.findViewById(R.id.tv_uhf_temperature);
        waitFor("the temperature", () -> temperature.isShown() && "温度 36℃".equals(temperature.getText().toString()));
        // the user asks for the power and the buzzer, comes back to the home (version and temperature asked again),
        // then leaves before the reader answers
        assertTrue(home.findViewById(R.id.drawer_power).performClick());
        View buzzer = home.findViewById(R.id.sw_buzzer);
        assertTrue(buzzer.isShown() && buzzer.isEnabled());
        buzzer.performClick();
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        home.finish();
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(home);
        int logged = ShadowLog.getLogsForTag("ReaderCtrlServiceImp").size();
        idle();
        // the reader's answers find no screen and are dropped, not failed on
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ReaderCtrlServiceImp").subList(logged, ShadowLog.getLogsForTag("ReaderCtrlServiceImp").size()))
            assertTrue(item.msg + " " + item.throwable, item.throwable == null);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).assertNoBroadcastListenersOfActionRegistered(home, "DRAWER_REFRESH_ACTION");
    }

    @Test
    public void theHomeScanTileScansBarcodes() {
        connect();
        waitFor("the firmware version", () -> ((TextView) home.findViewById(R.id.tv_reader_firmware_version)).getText().toString().startsWith("V1.0.3"));
        click(home, R.id.scan);
        ScanActivity scan = waitForNext(ScanActivity.class);
        waitFor("the scan button", () -> scan.findViewById(R.id.btn_scan).isEnabled());
        click(scan, R.id.btn_scan);
        waitFor("the barcode", () -> rows(scan, R.id.fl_scan).contains("1 . 6901234567892 1"));
    }

    @Test
    public void theDrawerShowsTheReaderTemperatureAndOpensTheAdvancedSettings() {
        UHFR2000Activity uhf = connect();
        // back to the reader home, which refreshes its drawer
        uhf.finish();
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        // the user opens the drawer
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        TextView temperature = home.findViewById(R.id.tv_uhf_temperature);
        waitFor("the temperature", () -> temperature.isShown() && "温度 36℃".equals(temperature.getText().toString()));

        assertTrue(home.findViewById(R.id.drawer_advanced_settings).isShown());
        click(home, R.id.drawer_advanced_settings);
        UHFR2000Activity settings = waitForNext(UHFR2000Activity.class);
        assertTrue(settings.findViewById(R.id.cb_advanced).isShown());
        settings.findViewById(R.id.cb_advanced).performClick();
        assertTrue(settings.findViewById(R.id.ll_advanced).isShown());
    }

    @Test
    public void aTagIsReadWrittenLockedAndKilledFromTheDrawer() {
        connect();
        R2000FunActivity fun = pickTag(TAG1);

        click(fun, R.id.btn_write);
        R2000WriteActivity write = waitForNext(R2000WriteActivity.class);
        selectTag(write);
        type(write, R.id.et_PassWord, "00000000");
        ((android.widget.Spinner) write.findViewById(R.id.sp_bank)).setSelection(3);
        type(write, R.id.et_address, "0");
        type(write, R.id.et_data, "CAFE0001");
        click(write, R.id.btn_write);
        waitFor("the write", () -> log(write).contains("写入：" + write.getString(R.string.reader_error_success)));

        click(fun, R.id.btn_read);
        R2000ReadActivity read = waitForNext(R2000ReadActivity.class);
        selectTag(read);
        type(read, R.id.et_PassWord, "00000000");
        ((android.widget.Spinner) read.findViewById(R.id.sp_bank)).setSelection(3);
        type(read, R.id.et_address, "0");
        type(read, R.id.et_count, "2");
        click(read, R.id.btn_read);
        waitFor("the data", () -> log(read).contains("CAFE0001"));

        click(fun, R.id.btn_lock);
        R2000LockActivity lock = waitForNext(R2000LockActivity.class);
        selectTag(lock);
        type(lock, R.id.et_PassWord, "00000000");
        ((android.widget.Spinner) lock.findViewById(R.id.sp_lock_type)).setSelection(1);
        click(lock, R.id.btn_lock);
        waitFor("the lock", () -> log(lock).contains("锁定：" + lock.getString(R.string.reader_error_success)));

        click(fun, R.id.btn_kill);
        R2000KillActivity kill = waitForNext(R2000KillActivity.class);
        selectTag(kill);
        click(kill, R.id.btn_readTest);
        waitFor("the kill password", () -> kill.findViewById(R.id.btn_kill).isEnabled());
        assertEquals("12345678", ((TextView) kill.findViewById(R.id.et_PassWord)).getText().toString());
        click(kill, R.id.btn_kill);
        waitFor("the kill", () -> log(kill).contains("销毁：" + kill.getString(R.string.reader_error_success)));

        // the killed tag answers no more
        R200TagRWActivity rw = openTagRW();
        click(rw, R.id.btn_inventory);
        waitFor("the live tags", () -> rows(rw, R.id.fl_btDevices).size() == 2);
        assertTrue(String.join(",", rows(rw, R.id.fl_btDevices)), !String.join(",", rows(rw, R.id.fl_btDevices)).contains(TAG1));
    }

    @Test
    public void aReadWithNoStartAddressIsRefusedWithAMessage() {
        connect();
        R2000FunActivity fun = pickTag(TAG1);
        click(fun, R.id.btn_read);
        R2000ReadActivity read = waitForNext(R2000ReadActivity.class);
        selectTag(read);
        type(read, R.id.et_address, "");
        click(read, R.id.btn_read);
        assertEquals(read.getString(R.string.uhf_read_toast_address), lastToast());
    }

    @Test
    public void aWrongAccessPasswordIsRefused() {
        connect();
        R2000FunActivity fun = pickTag(TAG3);
        click(fun, R.id.btn_lock);
        R2000LockActivity lock = waitForNext(R2000LockActivity.class);
        selectTag(lock);
        type(lock, R.id.et_PassWord, "1234");
        click(lock, R.id.btn_lock);
        assertEquals(lock.getString(R.string.uhf_kill_toast_pwd), lastToast());
        type(lock, R.id.et_PassWord, "00000000");
        ((android.widget.Spinner) lock.findViewById(R.id.sp_lock_type)).setSelection(1);
        click(lock, R.id.btn_lock);
        waitFor("the refusal", () -> log(lock).contains("锁定：" + lock.getString(R.string.reader_error_password)));
        type(lock, R.id.et_PassWord, "11112222");
        click(lock, R.id.btn_lock);
        waitFor("the lock", () -> log(lock).contains("锁定：" + lock.getString(R.string.reader_error_success)));
    }

    /** Opens the reader home from the apps tab, connects the paired CM900 through the device list. */
    private UHFR2000Activity connect() {
        home = open("RFID读写器", ReaderHomeActivity.class);
        click(home, R.id.btn_btconn);
        BluetoothDevicesActivity devices = waitForNext(BluetoothDevicesActivity.class);
        tapFirst(devices, R.id.fl_btDevices);
        waitFor("the connection", devices::isFinishing);
        UHFR2000Activity uhf = waitForNext(UHFR2000Activity.class);
        waitFor("the inventory button", () -> uhf.findViewById(R.id.btn_inventory).isEnabled());
        assertTrue("the home stays for its scan card and drawer", !home.isFinishing());
        return uhf;
    }

    private <T extends Activity> T open(String app, Class<T> clazz) {
        MainActivity main = login("zhangsan", "Passw0rd");
        RecyclerView grid = appsGrid(main);
        waitFor("the reader apps", () -> appNames(grid).contains(app));
        cell(grid, app).performClick();
        return waitForNext(clazz);
    }

    /** The drawer's tag read/write, an inventory there, and the tag picked. */
    private R2000FunActivity pickTag(String epc) {
        R200TagRWActivity rw = openTagRW();
        click(rw, R.id.btn_inventory);
        waitFor("the tags", () -> rows(rw, R.id.fl_btDevices).size() == 3);
        AdapterView<?> list = rw.findViewById(R.id.fl_btDevices);
        for (int i = 0; i < list.getCount(); i++)
            if (rows(rw, R.id.fl_btDevices).get(i).startsWith(epc))
                list.performItemClick(null, i, i);
        return waitForNext(R2000FunActivity.class);
    }

    private R200TagRWActivity openTagRW() {
        ((DrawerLayout) home.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        idle();
        assertTrue(home.findViewById(R.id.drawer_uhf_rw).isShown());
        click(home, R.id.drawer_uhf_rw);
        return waitForNext(R200TagRWActivity.class);
    }

    private void selectTag(Activity screen) {
        click(screen, R.id.btn_tag_select);
        waitFor("the tag selected", () -> log(screen).contains("选择标签：" + screen.getString(R.string.reader_error_success)));
    }

    private static String log(Activity screen) {
        return ((TextView) screen.findViewById(R.id.tv_info)).getText().toString();
    }

    private static void tapFirst(Activity screen, int listId) {
        AdapterView<?> list = screen.findViewById(listId);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        idle();
    }

    /** The rows of a list: "EPC count" (tags) or the texts of the row (barcodes). */
    private static List<String> rows(Activity screen, int listId) {
        ListAdapter adapter = (ListAdapter) ((AdapterView<?>) screen.findViewById(listId)).getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, null);
            TextView epc = row.findViewById(R.id.tv_EPC);
            TextView count = row.findViewById(R.id.tv_count);
            rows.add(epc != null ? epc.getText() + " " + count.getText()
                    : ((TextView) row.findViewById(R.id.tv_scan)).getText() + " " + count.getText());
        }
        return rows;
    }
}
