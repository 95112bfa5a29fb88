/*
 * Runs a UHF tag inventory screen on top of a shared reader manager from BaseApp. onCreate wires
 * the views, registers Bluetooth and trigger listeners and initializes UHF, and onResume installs
 * inventoryCallback. inventory() turns the repeat-count field and the two spinners into a 4-byte
 * argument array, then either starts or stops continuous inventory or runs a one-shot inventory.
 * Tag reports arrive on a binder callback and are posted to refreshInventoryHandler, which merges
 * them by EPC hex into inventorys and updates the counters. The success, failed and continue
 * callbacks switch the UI between scanning and idle through updateUI, sharing
 * DATA_RECEIVED_COMPLETED, TRIGGER_STATE and the command timestamps.
 */
package com.dorlaria.reader.ui.uhfr2000;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.velderel.library.base.BaseActivity;
import com.velderel.library.model.InventoryModel;
import com.velderel.library.util.ConvertUtil;
import com.velderel.library.view.FlexibleListView;
import com.velderel.reader.service.IInitCallback;
import com.velderel.reader.service.bt.IBluetoothCallback;
import com.velderel.reader.service.bt.ITriggerStateChangeCallback;
import com.velderel.reader.service.uhf.IContinueInventoryR2000Callback;
import com.velderel.reader.service.uhf.IInventoryCallback;
import com.velderel.util.CLog;
import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.reader.bean.ComfimBeanEvent;
import com.dorlaria.reader.util.AppUtil;
import com.dorlaria.reader.util.ErrorCodeInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as its own click, Bluetooth-state and trigger-state listener; the last two are registered
 * with the reader manager in onCreate.
 */
public class UHFR2000Activity extends BaseActivity implements View.OnClickListener, IBluetoothCallback, ITriggerStateChangeCallback {

    // region views
    private TextView title;
    private TextView tv_identity_speed;
    private TextView tv_readcount;

    private TextView tv_totalcount;
    private TextView tv_cmd_execute_time;
    private TextView tv_running_time;
    private FlexibleListView fl_btDevices;
    private CheckBox cb_tid;
    private EditText et_inventory_count;
    Button btn_inventory;
    CheckBox cb_continue;
    Button btn_confirm;
    private CheckBox cb_advanced;
    private Spinner spinner_session_id;
    private Spinner spinner_inventoried_flag;
    SearchView search;
    // endregion

    // region fields
    static final String TAG = "UHFR2000Activity";
    private BaseApp app;
    /**
     * Default 0x02 matches spinner index 2 selected in onCreate, so the field and the spinner
     * agree before any selection event fires.
     */
    private byte Session = 0x02;
    private byte Target = 0x00;  //盘存标识
    /**
     * Overwritten by inventoryArgs() on each call with the validated count from
     * et_inventory_count.
     */
    private byte Repeat = 0x01;  //盘存次数
    int count = 0;
    /**
     * Set to false each time the handler processes a tag, and back to true by success or failed;
     * while false, inventory() refuses to start continuous mode and onPause sends the stop flag.
     */
    boolean DATA_RECEIVED_COMPLETED = true;
    /**
     * 0 means trigger pressed and 1 means released, per triggerState(); inventory() forces it to 1
     * so button-started runs end the scanning UI in success and failed.
     */
    int TRIGGER_STATE = 1;
    /**
     * One entry per distinct EPC hex string; clearDatas replaces the list object rather than
     * emptying it.
     */
    List<InventoryModel> inventorys = new ArrayList<InventoryModel>();
    InventoryListViewAdapter adapter = new InventoryListViewAdapter();
    // endregion

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uhf);
        // Keeps the display on so a long inventory is not cut off by the screen timing out.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Only the trigger listener is cleared again, in onDestroy.
        BaseApp.readerCtrlManager.setBluetoothStateListener(this);
        BaseApp.readerCtrlManager.setTriggerStateListener(this);

        // Paired with AppUtil.removeActivity in onDestroy.
        AppUtil.addActivity(this);
        title = (TextView) findViewById(R.id.tv_title);
        tv_identity_speed = (TextView) findViewById(R.id.tv_identity_speed);
        tv_readcount = (TextView) findViewById(R.id.tv_readcount);
        tv_totalcount = (TextView) findViewById(R.id.tv_totalcount);
        tv_cmd_execute_time = (TextView) findViewById(R.id.tv_cmd_execute_time);
        tv_running_time = (TextView) findViewById(R.id.tv_running_time);
        fl_btDevices = (FlexibleListView) findViewById(R.id.fl_btDevices);
        findViewById(R.id.btn_inventory).setOnClickListener(this);
        findViewById(R.id.btn_clear).setOnClickListener(this);

        cb_tid = (CheckBox) findViewById(R.id.cb_tid);

        btn_inventory = (Button) findViewById(R.id.btn_inventory);
        cb_continue = (CheckBox) findViewById(R.id.cb_continue);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(this);
        // The inventory button's label is also state: inventory(), onBackPressed and updateUI
        // compare it with string resources to decide between start and stop.
        cb_continue.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    btn_inventory.setText(com.dorlaria.R.string.uhf_continue_btn);
                } else {
                    btn_inventory.setText(com.dorlaria.R.string.uhf_read_btn_inventory);
                }
            }
        });
        cb_advanced = (CheckBox) findViewById(R.id.cb_advanced);
        et_inventory_count = (EditText) findViewById(R.id.et_inventory_count);

        spinner_session_id = (Spinner) findViewById(R.id.spinner_session_id);
        // Index 2 keeps the spinner in step with the Session default of 0x02.
        spinner_session_id.setSelection(2, true);
        spinner_session_id.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int selectedId, long arg3) {
                // The list position becomes the session byte directly, so position 3 sends 0x03.
                Session = (byte) selectedId;
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        spinner_inventoried_flag = (Spinner) findViewById(R.id.spinner_inventoried_flag);
        spinner_inventoried_flag.setSelection(0, true);
        spinner_inventoried_flag.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long arg3) {
                // Same mapping as the session spinner: position 1 sends target 0x01.
                Target = (byte) position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        cb_advanced.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    findViewById(R.id.ll_advanced).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.ll_advanced).setVisibility(View.GONE);
                }
            }
        });
        search = (SearchView) findViewById(R.id.search);
        search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Filters on every keystroke; an empty query restores the full list inside
                // doSearch.
                doSearch(newText);
                return false;
            }
        });
        search.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });
        // The adapter starts out bound to the live list, so the handler's additions show after
        // notifyDataSetChanged.
        adapter.refresh(inventorys);
        fl_btDevices.setAdapter(adapter);
        // If UHF initialization reports false, the screen closes.
        BaseApp.readerCtrlManager.InitUHF(new IInitCallback.Stub() {

            @Override
            public void result(boolean result) throws RemoteException {
                if (result == false) {
                    finish();
                }
            }
        }, true);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-registered on every resume so tag reports reach this instance's callback.
        BaseApp.readerCtrlManager.SetInventoryCallback(inventoryCallback);

        // Applies the current Bluetooth state immediately; any state other than 3 finishes the
        // activity through refreshUIBluetoothStateChange.
        onServiceStateChanged(BaseApp.readerCtrlManager.getBluetoothState());
        CLog.d(TAG, "onServiceStateChanged");
    }

    @Override
    public void onPause() {
        super.onPause();

        // Returns early, after a toast, when the repeat field is invalid, so no stop is sent in
        // that case.
        byte[] inventoryArgs = inventoryArgs();
        if (inventoryArgs == null) {
            return;
        }
        // 采用连续梓模式, 将当前按钮设置为继续
        if (cb_continue.isChecked()) {
            // While continuous mode has received tags without a completion, sends the same false
            // flag that inventory() sends from its stop branch.
            if (!DATA_RECEIVED_COMPLETED) {
                // 设为继续
                BaseApp.readerCtrlManager.ContinueInventoryR2000(continueInventoryR2000Callback, inventoryArgs, false);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The activity never survives being hidden, so onPause is the last point at which the stop
        // request is sent.
        this.finish();
    }

    @Override
    protected void onDestroy() {
        BaseApp.readerCtrlManager.setTriggerStateListener(null);
        AppUtil.removeActivity(this);
        super.onDestroy();
    }

    @Override
    public void onServiceStateChanged(final int state) {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    switch (state) {
                        // States -3, -2, 0, 1 and 2 disable the buttons and finish the activity, 3
                        // enables them, and any other value is ignored.
                        case -3:
                        case -2:
                        case 0:
                        case 1:
                        case 2:
                            refreshUIBluetoothStateChange(false);
                            break;
                        case 3:
                            refreshUIBluetoothStateChange(true);
                            break;
                        default:
                            break;
                    }
                }
            });
        } catch (Exception e) {
            CLog.e(TAG, "", e);
        }
    }

    @Override
    public void triggerState(final int state) {
        // Stored before posting so the success and failed callbacks see the new trigger state even
        // before the UI Runnable runs.
        TRIGGER_STATE = state;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (state) {
                    // Only the UI is switched here; no inventory command is sent from this method.
                    case 0://按下
                        updateUI(UPDATE_UI_TRIGGER_DOWN);
                        break;

                    case 1://抬起
                        updateUI(UPDATE_UI_TRIGGER_UP);
                        break;

                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_inventory) {
            inventory();
        } else if (id == R.id.btn_clear) {
            clearDatas();
        } else if (id == R.id.btn_confirm) {
            // The event carries the live list reference, not a copy.
            ComfimBeanEvent event = new ComfimBeanEvent();
            event.setInventorys(inventorys);
            EventBus.getDefault().post(event);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back is refused while a continuous scan runs (the label shows stop) or while the title
        // shows the scanning text.
        if (cb_continue.isChecked() && btn_inventory.getText().toString().equals(getResources().getString(com.dorlaria.R.string.uhf_stop_btn))) {
            showShort(R.string.scan_continue_toast);
        } else if (title.getText().toString().equals(getResources().getString(R.string.title_scaning))) {
            showShort(R.string.scan_continue_toast);
        } else {
            // Exit needs two presses within 2000 ms: the first shows a toast and records the time,
            // the second posts an "exit" event and disables the reader trigger. preTime starts at
            // 0, so the first press after launch always takes the toast branch.
            long _currentTime = new Date().getTime();
            if (_currentTime - preTime > 2000) {
                showShort(R.string.back);
                preTime = _currentTime;
                return;
            }
            ComfimBeanEvent event = new ComfimBeanEvent();
            event.setType("exit");
            EventBus.getDefault().post(event);
            BaseApp.readerCtrlManager.setReaderTriggerAvailable(false);
            super.onBackPressed();
        }

    }


    private void inventory() {
        // Marks the trigger as released so a button-started run is treated as finished when
        // success or failed arrives.
        TRIGGER_STATE = 1;
        byte[] inventoryArgs = inventoryArgs();
        if (inventoryArgs == null) {
            return;
        }

        if (cb_continue.isChecked()) {
            // A label showing "continue" means the next press starts; the start is skipped while
            // data from an earlier run is still marked incomplete. The label and UI then change
            // only in continueInventoryR2000Callback.
            if (btn_inventory.getText().toString().equals(getResources().getString(com.dorlaria.R.string.uhf_continue_btn))) {
                //设为开始
                if (!DATA_RECEIVED_COMPLETED) {
                    return;
                }
                BaseApp.readerCtrlManager.ContinueInventoryR2000(continueInventoryR2000Callback, inventoryArgs, true);
            } else {
                //设为继续
                BaseApp.readerCtrlManager.ContinueInventoryR2000(continueInventoryR2000Callback, inventoryArgs, false);
            }
        } else {
            // One-shot mode: the button stays disabled until success or failed re-enables it
            // through updateUI or directly.
            updateUI(UPDATE_UI_SCANING);
            startCmdTime = System.currentTimeMillis();
            btn_inventory.setText(R.string.uhf_read_btn_inventory);
            btn_inventory.setEnabled(false);

            // The advanced flag is passed separately even though it is also the first byte of the
            // arguments.
            BaseApp.readerCtrlManager.Inventory(cb_advanced.isChecked(), inventoryArgs);
        }
    }

    /**
     * Returns null after a toast when the field is empty, longer than three characters, or outside
     * 1..255. The layout is {mode, Session, Target, Repeat}; for count "10", session 2, target 0
     * and advanced off it yields {0x00, 0x02, 0x00, 0x0A}.
     */
    private byte[] inventoryArgs() {
        String repeat = et_inventory_count.getText().toString().trim();
        if (repeat == null || "".equals(repeat)) {
            showShort(R.string.toast_repeat);
            return null;
        }
        // The length check rejects long inputs such as "99999" before parsing; "256" passes it but
        // fails the range check.
        if (et_inventory_count.getText().toString().trim().length() > 3) {
            showShort(R.string.toast_repeat_range);
            return null;
        }
        int repeatInt = Integer.parseInt(et_inventory_count.getText().toString().trim());
        if (repeatInt <= 0 || repeatInt > 255) {
            showShort(R.string.toast_repeat_range);
            return null;
        }
        // The cast keeps the low 8 bits, so 255 becomes 0xFF, which reads as -1 as a signed byte.
        Repeat = (byte) repeatInt;
        byte[] args;
        if (cb_advanced.isChecked()) {
            args = new byte[]{0x01, Session, Target, Repeat};
        } else {
            args = new byte[]{0x00, Session, Target, Repeat};
        }
        return args;
    }

    /**
     * Only error code 0x10 changes the UI; other codes leave the screen as it is, for both the
     * start and the stop result.
     */
    IContinueInventoryR2000Callback continueInventoryR2000Callback = new IContinueInventoryR2000Callback.Stub() {
        @Override
        public void response(final boolean result, final byte errorcode) throws RemoteException {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (result) {
                        if (errorcode == (byte) 0x10) { // 开始命令无错误
                            updateUI(UPDATE_UI_SCANING);
                        }
                    } else {
                        if (errorcode == (byte) 0x10) { // 停止命令无错误
                            updateUI(UPDATE_UI_SCANING_COMPLETED);
                        }
                    }
                }
            });
        }
    };

    IInventoryCallback inventoryCallback = new IInventoryCallback.Stub() {

        // TID reports are received but not recorded.
        @Override
        public void tagResponseTID(final byte[] PC, final byte[] EPC, final byte[] TID) {
        }

        @Override
        public void tagResponse(byte[] PC, byte[] EPC, byte RSSI) {
            // Builds the model on the binder thread and hands it to the handler, so the list
            // itself changes only on the main thread where the activity and handler were created.
            try {
                InventoryModel obj = new InventoryModel();
                obj.setPC(PC);
                obj.setPCHEX(ConvertUtil.bytesToHexString(PC));
                obj.setEPC(EPC);
                obj.setEPCHEX(ConvertUtil.bytesToHexString(EPC));
                obj.setRSSI(RSSI);
                obj.setRSSIHEX(ConvertUtil.byteToHexString(RSSI));

                Message msg = new Message();
                // The handler does not inspect what; every message is treated as a tag.
                msg.what = 0;
                msg.obj = obj;
                refreshInventoryHandler.sendMessage(msg);

            } catch (Exception e) {
                CLog.e(TAG, "", e);
            }
        }

        @Override
        public void success(final byte[] totalRead, final byte[] readRate) {
            try {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Command time is end minus start; running time is added to the number
                        // already shown, so "1500" plus a 300 ms command shows 1800. An empty
                        // field counts as 0.
                        endCmdTime = System.currentTimeMillis();
                        tv_cmd_execute_time.setText(String.valueOf(endCmdTime - startCmdTime));
                        String runTime = tv_running_time.getText().toString();
                        long rtime = "".equals(runTime) ? 0 : Long.parseLong(runTime);
                        rtime = rtime + (endCmdTime - startCmdTime);
                        tv_running_time.setText(String.valueOf(rtime));
                        int speed = ConvertUtil.bytesToInt(readRate);
                        // A reported rate of 0 or less leaves the previous speed on screen.
                        if (speed > 0) {
                            tv_identity_speed.setText(String.valueOf(speed));
                        }
                        // In continuous mode the idle UI is left to the continue callback; in
                        // one-shot mode it is restored only if the trigger is up.
                        if (!cb_continue.isChecked() && TRIGGER_STATE == 1) {
                            updateUI(UPDATE_UI_SCANING_COMPLETED);
                        }
                        DATA_RECEIVED_COMPLETED = true;
                        // Restarting the clock here means that, in continuous mode, each later
                        // success measures the time since the previous one.
                        startCmdTime = System.currentTimeMillis();
                    }
                });
            } catch (Exception e) {
                CLog.e(TAG, "", e);
            }
        }

        @Override
        public void failed(final byte errorcode) {
            try {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // Unlike success, failure re-enables the inventory button in every mode
                        // and shows the text ErrorCodeInfo gives for the code.
                        if (!cb_continue.isChecked()) {
                            if (TRIGGER_STATE == 1) {
                                updateUI(UPDATE_UI_SCANING_COMPLETED);
                            }
                        }
                        String errorStr = ErrorCodeInfo.getErrorInfo(UHFR2000Activity.this, errorcode);
                        Toast toast = Toast.makeText(UHFR2000Activity.this, errorStr, Toast.LENGTH_SHORT);
                        toast.show();
                        btn_inventory.setEnabled(true);
                        DATA_RECEIVED_COMPLETED = true;
                    }
                });
            } catch (Exception e) {
                CLog.e(TAG, "", e);
            }
        }
    };

    /**
     * Request codes for updateUI; the scanning and completed pairs mirror the trigger down and up
     * pairs, but the trigger pair does not touch the button label.
     */
    private static final int UPDATE_UI_SCANING = 0;
    private static final int UPDATE_UI_SCANING_COMPLETED = 1;
    private static final int UPDATE_UI_TRIGGER_DOWN = 2;
    private static final int UPDATE_UI_TRIGGER_UP = 3;

    /**
     * Callable from binder callbacks; runOnUiThread runs the Runnable immediately when already on
     * the UI thread.
     */
    private void updateUI(final int state) {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    switch (state) {
                        case UPDATE_UI_SCANING:
                            // inventory() sets startCmdTime again right after this call, so either
                            // timestamp counts as the start.
                            startCmdTime = System.currentTimeMillis();
                            title.setText(R.string.title_scaning);
                            setActionBarBackground(getActionBar(), BaseActivity.ACTIONBAR_BACKGROUND_SCANING);
                            cb_continue.setEnabled(false);
                            cb_advanced.setEnabled(false);
                            // In continuous mode the button stays enabled and becomes the stop
                            // control; in one-shot mode it is disabled.
                            if (cb_continue.isChecked()) {
                                btn_inventory.setText(com.dorlaria.R.string.uhf_stop_btn);
                            } else {
                                btn_inventory.setEnabled(false);
                            }
                            break;
                        case UPDATE_UI_SCANING_COMPLETED:
                            endCmdTime = System.currentTimeMillis();
                            title.setText(R.string.title_uhf);
                            setActionBarBackground(getActionBar(), BaseActivity.ACTIONBAR_BACKGROUND_DEFAULT);
                            // Switches stop back to continue only when the label currently shows
                            // stop, so a completion that arrives before scanning started leaves
                            // the label unchanged.
                            if (cb_continue.isChecked() && getResources().getString(com.dorlaria.R.string.uhf_stop_btn).equals(btn_inventory.getText().toString())) {
                                btn_inventory.setText(com.dorlaria.R.string.uhf_continue_btn);
                            }
                            btn_inventory.setEnabled(true);
                            cb_continue.setEnabled(true);
                            cb_advanced.setEnabled(true);

                            break;
                        // A trigger press disables the inventory button in both modes so it cannot
                        // race the trigger-driven scan.
                        case UPDATE_UI_TRIGGER_DOWN:
                            startCmdTime = System.currentTimeMillis();
                            title.setText(R.string.title_scaning);
                            setActionBarBackground(getActionBar(), BaseActivity.ACTIONBAR_BACKGROUND_SCANING);
                            cb_continue.setEnabled(false);
                            cb_advanced.setEnabled(false);
                            btn_inventory.setEnabled(false);
                            break;
                        case UPDATE_UI_TRIGGER_UP:
                            endCmdTime = System.currentTimeMillis();
                            title.setText(R.string.title_uhf);
                            setActionBarBackground(getActionBar(), BaseActivity.ACTIONBAR_BACKGROUND_DEFAULT);
                            btn_inventory.setEnabled(true);
                            cb_continue.setEnabled(true);
                            cb_advanced.setEnabled(true);
                            break;
                        default:
                            break;
                    }
                }
            });
        } catch (Exception e) {
            CLog.e(TAG, "", e);
        }
    }

    /**
     * Millisecond timestamps from System.currentTimeMillis, shared by inventory(), updateUI and
     * the success callback.
     */
    long startCmdTime;
    long endCmdTime;

    /**
     * After super.dispatchMessage, merges the tag, re-binds the adapter to the full list (dropping
     * any active search filter), scrolls to the last row and recomputes totals. Two entries with
     * counts 3 and 1 show 4 reads and 2 tags.
     */
    private Handler refreshInventoryHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            try {
                InventoryModel obj = (InventoryModel) msg.obj;
                refreshInventory(obj);
                adapter.refresh(inventorys);
                adapter.notifyDataSetChanged();
                fl_btDevices.setSelection(inventorys.size() - 1);
                int count = 0;
                for (InventoryModel im : inventorys) {
                    count += im.getCount();
                }
                tv_readcount.setText(String.valueOf(count));
                tv_totalcount.setText(String.valueOf(inventorys.size()));
                // Marks a run as having unfinished data until success or failed resets the flag.
                DATA_RECEIVED_COMPLETED = false;
            } catch (Exception e) {
                CLog.e(TAG, "", e);
            }
        }
    };

    /**
     * Linear search by EPC hex: a repeat read increments the stored entry's count and discards
     * obj, while a new EPC is added with one more than its initial count.
     */
    private void refreshInventory(InventoryModel obj) {
        try {
            boolean isExists = false;
            for (int i = 0; i < inventorys.size(); i++) {
                String strEPCHEX = inventorys.get(i).getEPCHEX();
                int intCount = inventorys.get(i).getCount();
                if (obj.getEPCHEX().equals(strEPCHEX)) {
                    inventorys.get(i).setCount(intCount + 1);
                    isExists = true;
                    break;
                }
            }
            if (!isExists) {
                obj.setCount(obj.getCount() + 1);
                inventorys.add(obj);
            }
        } catch (Exception e) {
            CLog.e(TAG, "", e);
        }
    }

    private void clearDatas() {
        try {
            count = 0;
            tv_identity_speed.setText("");
            tv_totalcount.setText("");
            tv_readcount.setText("");
            tv_cmd_execute_time.setText("");
            tv_running_time.setText("");
            // A new list object is created, so any earlier holder of the old list, such as a
            // posted confirm event, keeps its entries; setAdapter then redraws the empty list.
            inventorys = new ArrayList<InventoryModel>();
            adapter.refresh(inventorys);
            fl_btDevices.setAdapter(adapter);
        } catch (Exception e) {
            CLog.e(TAG, "", e);
        }
    }

    /**
     * Holds a reference to whichever list it was last given, not a copy; callers follow refresh
     * with notifyDataSetChanged or setAdapter.
     */
    class InventoryListViewAdapter extends BaseAdapter {
        private List<InventoryModel> inventorys = new ArrayList<InventoryModel>();

        public void refresh(List<InventoryModel> inventoryModels) {
            this.inventorys = inventoryModels;
        }

        @Override
        public int getCount() {
            return this.inventorys.size();
        }

        @Override
        public Object getItem(int position) {
            return this.inventorys.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row's position doubles as its id, so ids shift when a search filter changes the
            // rows.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            try {
                ViewHolder holder;
                // Inflates a row only when no recycled view is offered, and caches its text views
                // in the tag to avoid repeated lookups.
                if (convertView == null) {
                    convertView = LayoutInflater.from(UHFR2000Activity.this).inflate(R.layout.activity_uhf_item, null);
                    holder = new ViewHolder();
                    holder.tv_PC = (TextView) convertView.findViewById(R.id.tv_PC);
                    holder.tv_EPC = (TextView) convertView.findViewById(R.id.tv_EPC);
                    holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
                    holder.tv_tid = (TextView) convertView.findViewById(R.id.tv_tid);

                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                InventoryModel inventoryModel = inventorys.get(position);

                // Rows are numbered from one: position 0 shows "1 . " followed by the PC hex.
                holder.tv_PC.setText((position + 1) + " . " + inventoryModel.getPCHEX());
                holder.tv_EPC.setText(inventoryModel.getEPCHEX());
                holder.tv_count.setText(inventoryModel.getCount() + "");
            } catch (Exception e) {
                CLog.e(TAG, "", e);
            }
            return convertView;
        }

        public final class ViewHolder {
            public TextView tv_PC;
            public TextView tv_EPC;
            public TextView tv_count;
            public TextView tv_tid;
        }
    }

    /**
     * A non-empty query filters a copy of the list on an AsyncTask by case-sensitive substring of
     * the EPC hex; the copy is taken on the UI thread so tags added meanwhile do not disturb the
     * loop.
     */
    private void doSearch(final String data) {
        try {
            if (!TextUtils.isEmpty(data)) {
                final List<InventoryModel> snapshot = new ArrayList<InventoryModel>(inventorys);
                AsyncTask<Void, Void, List<InventoryModel>> task = new AsyncTask<Void, Void, List<InventoryModel>>() {
                    @Override
                    protected List<InventoryModel> doInBackground(Void... params) {
                        List<InventoryModel> inventoryModels = new ArrayList<>();
                        for (InventoryModel inventoryModel : snapshot) {
                            if (inventoryModel.getEPCHEX().contains(data)) {
                                inventoryModels.add(inventoryModel);
                            }
                        }
                        return inventoryModels;
                    }

                    @Override
                    protected void onPostExecute(List<InventoryModel> inventoryModels) {
                        super.onPostExecute(inventoryModels);
                        // Drops results for stale queries: if "AB" finishes after the user typed
                        // "ABC", its result is ignored.
                        if (!data.equals(search.getQuery().toString())) {
                            return;
                        }
                        adapter.refresh(inventoryModels);
                        fl_btDevices.setAdapter(adapter);
                    }
                };
                task.execute();
            } else {
                adapter.refresh(inventorys);
                fl_btDevices.setAdapter(adapter);
            }
        } catch (Exception e) {
            CLog.e(TAG, "", e);
        }
    }

    /**
     * true enables the inventory and clear buttons; false disables them and closes the screen.
     */
    private void refreshUIBluetoothStateChange(boolean flag) {
        if (flag) {
            findViewById(R.id.btn_inventory).setEnabled(true);
            findViewById(R.id.btn_clear).setEnabled(true);
        } else {
            findViewById(R.id.btn_inventory).setEnabled(false);
            findViewById(R.id.btn_clear).setEnabled(false);
            finish();
        }
    }

    /**
     * Same value as the 2000 ms literal used in onBackPressed.
     */
    public static final long TWO_SECOND = 2000;
    /**
     * Time of the last back press that showed the exit toast; 0 until the first press.
     */
    long preTime;
}
