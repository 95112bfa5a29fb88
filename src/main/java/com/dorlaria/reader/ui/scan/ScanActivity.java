/*
 * Android screen that runs barcode scans through a shared reader controller, counts repeated
 * barcodes and shows them in a searchable list. A scan starts from the scan button or the reader's
 * hardware trigger. Each decoded string arrives on a binder callback and is posted to a
 * main-thread Handler, which merges it into the models list and refreshes the adapter. The screen
 * keeps its state in three places: the models list, the TRIGGER_STATE field and the scan button's
 * label, which doubles as the running or idle flag for continuous scanning. Only Bluetooth state 3
 * enables the buttons; each other listed state closes the screen.
 */
package com.dorlaria.reader.ui.scan;

import android.app.ActionBar;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SearchView;
import android.widget.TextView;

import com.velderel.library.base.BaseActivity;
import com.velderel.library.model.ScanModel;
import com.velderel.library.view.FlexibleListView;
import com.velderel.reader.service.IInitCallback;
import com.velderel.reader.service.bt.IBluetoothCallback;
import com.velderel.reader.service.bt.ITriggerStateChangeCallback;
import com.velderel.reader.service.scan.IContinueScanCallback;
import com.velderel.reader.service.scan.IScanCallback;
import com.velderel.util.CLog;
import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.reader.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

public class ScanActivity extends BaseActivity implements View.OnClickListener, IBluetoothCallback, ITriggerStateChangeCallback {
    static final String TAG = "ScanActivity";
    TextView title;
    SearchView search;
    FlexibleListView fl_scan;
    Button btn_scan;
    CheckBox cb_continue;
    /**
     * Last trigger state reported by the reader, starting at 1. The success and failure paths
     * restore the idle UI only while it is 1, so with the trigger held at 0 the key-up event
     * (updateUI(3)) restores it instead.
     */
    int TRIGGER_STATE = 1;
    /**
     * Master list of scanned barcodes, one entry per distinct barcode. The adapter holds this same
     * object, not a copy, so changes made by addModel appear after notifyDataSetChanged.
     */
    private List<ScanModel> models = new ArrayList<>();
    private ListViewAdapter scanAdapter = new ListViewAdapter();

    /**
     * Result of starting or stopping continuous scanning: the flag selects start (updateUI(0)) or
     * stop (updateUI(1)). A nonzero ErrorCode leaves the UI as it was.
     */
    IContinueScanCallback continueScanCallback = new IContinueScanCallback.Stub() {
        @Override
        public void response(final boolean continueScan, final byte ErrorCode) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (continueScan) {
                        if (ErrorCode == 0) {
                            updateUI(0);
                        }
                    } else {
                        if (ErrorCode == 0) {
                            updateUI(1);
                        }
                    }
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_scan);

            // Both listeners are registered before InitScan so state and trigger events during
            // startup reach this screen.
            BaseApp.readerCtrlManager.setBluetoothStateListener(this);
            BaseApp.readerCtrlManager.setTriggerStateListener(this);

            AppUtil.addActivity(this);
            ActionBar actionBar = getActionBar();
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setCustomView(R.layout.activity_actionbar_clean_btn);
            title = (TextView) findViewById(R.id.tv_title);
            title.setText(R.string.title_scan);

            fl_scan = (FlexibleListView) findViewById(R.id.fl_scan);
            findViewById(R.id.btn_scan).setOnClickListener(this);
            findViewById(R.id.btn_clear).setOnClickListener(this);

            // Buttons start disabled and are enabled only when onResume reads Bluetooth state 3
            // through onServiceStateChanged.
            findViewById(R.id.btn_scan).setEnabled(false);
            findViewById(R.id.btn_clear).setEnabled(false);

            btn_scan = (Button) findViewById(R.id.btn_scan);
            cb_continue = (CheckBox) findViewById(R.id.cb_continue);
            // The label set here is what doScan, onBackPressed and updateUI compare against to
            // tell idle from running, so label strings must stay distinct.
            cb_continue.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        btn_scan.setText(R.string.scan_continue_btn);
                    } else {
                        btn_scan.setText(R.string.scan_btn);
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
                    // Filtering runs on every keystroke; submit is not handled separately.
                    doSearch(newText);
                    return false;
                }
            });
            search.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {

                }
            });

            // The adapter is given the activity's list itself, so later additions show without
            // another refresh.
            scanAdapter.refresh(models);
            fl_scan.setAdapter(scanAdapter);

            BaseApp.readerCtrlManager.InitScan(new IInitCallback.Stub() {
                @Override
                public void result(boolean initSucceed) {
                    if (!initSucceed) {
                        // Any reported init failure closes the screen; a successful init changes
                        // nothing here.
                        ScanActivity.this.finish();
                    }
                }
            }, true);
        } catch (Exception e) {
            CLog.e(TAG, "", e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        CLog.d(TAG, "onResume");
        title.setText(R.string.title_scan);
        // The scan callback is set again on every resume, so results go to this instance after
        // returning from another screen.
        BaseApp.readerCtrlManager.setScanCallback(scanCallback);
        // Reads the current state rather than waiting for a change event, so the buttons are
        // correct right after resume.
        onServiceStateChanged(BaseApp.readerCtrlManager.getBluetoothState());
        CLog.d(TAG, "onServiceStateChanged");
    }

    @Override
    public void onPause() {
        super.onPause();
        CLog.d(TAG, "onPause");
        // Leaving the screen with continuous mode checked always asks the reader to stop (false),
        // whether or not it was running.
        if (cb_continue.isChecked()) {
            BaseApp.readerCtrlManager.doContinueScan(continueScanCallback, false);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The activity finishes whenever it is no longer visible, so it never stays in the back
        // stack.
        finish();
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
                    // State 3 enables the buttons; -3, -2, 0, 1 and 2 disable them and finish the
                    // activity. Any other value is ignored.
                    switch (state) {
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
                    }
                }
            });
        } catch (Exception e) {
            CLog.e(TAG, "", e);
        }
    }

    @Override
    public void triggerState(final int state) {
        // Stored before the UI post, because success and failure callbacks read it to decide
        // whether to re-enable controls.
        TRIGGER_STATE = state;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (state) {
                    case 0:
                        updateUI(2);
                        break;
                    case 1:
                        updateUI(3);
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_scan) {
            doScan();
        } else if (id == R.id.btn_clear) {
            clean();
        }
    }

    @Override
    public void onBackPressed() {
        if (cb_continue.isChecked()) {
            // Continuous scanning counts as running when the button shows the stop label; back is
            // then refused with a toast until the user stops it.
            boolean running = btn_scan.getText().toString().equals(getResources().getString(R.string.scan_stop_btn));
            if (running) {
                showShort(R.string.scan_continue_toast);
                return;
            }
        }
        // Turns the reader trigger off before leaving so trigger presses no longer scan for this
        // screen.
        BaseApp.readerCtrlManager.setReaderTriggerAvailable(false);
        super.onBackPressed();
    }

    private void doScan() {
        // Reset to 1 so the result of a button-started scan always restores the idle UI, even if
        // the last trigger event was 0.
        TRIGGER_STATE = 1;
        try {
            if (cb_continue.isChecked()) {
                // The continue label means idle, so the press starts continuous scanning (true);
                // any other label, such as the stop label, sends a stop (false).
                boolean idle = btn_scan.getText().toString().equals(getResources().getString(R.string.scan_continue_btn));
                if (idle) {
                    BaseApp.readerCtrlManager.doContinueScan(continueScanCallback, true);
                } else {
                    BaseApp.readerCtrlManager.doContinueScan(continueScanCallback, false);
                }
            } else {
                // Single mode disables the button first. It is re-enabled by updateUI(1) from the
                // success handler or from failed().
                updateUI(0);
                BaseApp.readerCtrlManager.doScan();
            }
        } catch (Exception e) {
            CLog.e(TAG, "", e);
        }
    }

    private void clean() {
        try {
            // A new empty list replaces the old one, and the adapter is pointed at it and rebound,
            // so an active search filter is also dropped.
            models = new ArrayList<>();
            scanAdapter.notifyDataSetChanged();
            scanAdapter.refresh(models);
            fl_scan.setAdapter(scanAdapter);
        } catch (Exception e) {
            CLog.e(TAG, "", e);
        }
    }

    /**
     * Merges by exact barcode text. For a list holding A (count 2) and B, receiving A raises A to
     * 3 and leaves the size at 2; receiving C appends it with whatever count the new ScanModel
     * carries. Only the first match is updated.
     */
    private void addModel(ScanModel model) {
        try {
            boolean isCycle = false;
            for (int i = 0; i < models.size(); i++) {
                String barCode = models.get(i).getBarcode();
                long count = models.get(i).getCount();
                if (barCode.equals(model.getBarcode())) {
                    count = count + 1;
                    models.get(i).setCount(count);
                    isCycle = true;
                    break;
                }
            }
            if (!isCycle) {
                models.add(model);
            }
        } catch (Exception e) {
            CLog.e(TAG, "", e);
        }
    }

    IScanCallback scanCallback = new IScanCallback.Stub() {
        @Override
        public void success(String Data) {
            try {
                // Runs on a binder thread, so the model is only built here and handed to the
                // main-thread Handler for any list or view change.
                ScanModel scanModel = new ScanModel();
                scanModel.setBarcode(Data);
                Message message = new Message();
                message.what = 0;
                message.obj = scanModel;
                refreshScanHandler.sendMessage(message);
            } catch (Exception e) {
                CLog.e(TAG, "", e);
            }
        }

        @Override
        public void failed(int ErrorCode) {
            try {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // In continuous mode a failure does not change the UI, so the stop button
                        // stays available.
                        if (!cb_continue.isChecked()) {
                            if (TRIGGER_STATE == 1) {
                                updateUI(1);
                            }
                        }
                    }
                });
            } catch (Exception e) {
                CLog.e(TAG, "", e);
            }
        }
    };

    /**
     * Created during field initialisation on the main thread, so messages are handled there. The
     * handling does not check msg.what; every message is treated as a scan result.
     */
    private Handler refreshScanHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            try {
                // Same rule as failed(): a single scan started by the button or at trigger state 1
                // returns to idle once a result arrives.
                if (!cb_continue.isChecked()) {
                    if (TRIGGER_STATE == 1) {
                        updateUI(1);
                    }
                }
                ScanModel model = (ScanModel) msg.obj;
                addModel(model);
                // Re-points the adapter at the full list, so a result arriving during a search
                // replaces the filtered view.
                scanAdapter.refresh(models);
                scanAdapter.notifyDataSetChanged();
                // Scrolls to the last row. On a repeat barcode this is still the last row, not the
                // row whose count changed.
                fl_scan.setSelection(models.size() - 1);
            } catch (Exception e) {
                CLog.e(TAG, "", e);
            }
        }
    };

    /**
     * Posts to the UI thread in every case because it is called both from the main thread and from
     * binder callbacks.
     */
    private void updateUI(int state) {

        try {
            switch (state) {
                case 0:// start scan
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            title.setText(R.string.title_scaning);
                            setActionBarBackground(getActionBar(),ACTIONBAR_BACKGROUND_SCANING);
                            cb_continue.setEnabled(false);
                            if (cb_continue.isChecked()) {
                                // In continuous mode the button stays enabled and shows the stop
                                // label so the same button can stop the scan; the checkbox is
                                // locked until then.
                                btn_scan.setText(R.string.scan_stop_btn);
                            } else {
                                btn_scan.setEnabled(false);
                            }
                        }
                    });
                    break;
                case 1://stop scan
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            title.setText(R.string.title_scan);
                            setActionBarBackground(getActionBar(),ACTIONBAR_BACKGROUND_DEFAULT);
                            if (cb_continue.isChecked()) {
                                // The label is switched back only if it currently shows stop, so
                                // an idle continue label is left as it is.
                                boolean running = getResources().getString(R.string.scan_stop_btn).equals(btn_scan.getText().toString());
                                if (running) {
                                    btn_scan.setText(R.string.scan_continue_btn);
                                }
                            }
                            cb_continue.setEnabled(true);
                            btn_scan.setEnabled(true);
                        }
                    });
                    break;
                case 2: //scan key down
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            title.setText(R.string.title_scaning);
                            setActionBarBackground(getActionBar(),ACTIONBAR_BACKGROUND_SCANING);
                            // While the hardware key is held, both the button and the mode
                            // checkbox are locked to prevent a second scan from starting.
                            btn_scan.setEnabled(false);
                            cb_continue.setEnabled(false);
                        }
                    });
                    break;
                case 3://scan key up
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            title.setText(R.string.title_scan);
                            setActionBarBackground(getActionBar(),ACTIONBAR_BACKGROUND_DEFAULT);
                            cb_continue.setEnabled(true);
                            btn_scan.setEnabled(true);
                        }
                    });
                    break;
            }
        } catch (Exception e) {
            CLog.e(TAG, "", e);
        }
    }

    private void doSearch(final String newText) {
        try {
            if (!TextUtils.isEmpty(newText)) {
                // The copy lets the background thread iterate safely while the main thread keeps
                // appending to models.
                final List<ScanModel> snapshot = new ArrayList<ScanModel>(models);
                new AsyncTask<Void, Void, List<ScanModel>>() {
                    @Override
                    protected List<ScanModel> doInBackground(Void... params) {
                        List<ScanModel> seek_list = new ArrayList<ScanModel>();
                        for (int i = 0; i < snapshot.size(); ++i) {
                            ScanModel model = snapshot.get(i);
                            // Case-sensitive substring match: query "23" keeps "12345" and drops
                            // "1324".
                            if (model.getBarcode().contains(newText)) {
                                seek_list.add(model);
                            }
                        }
                        return seek_list;
                    }

                    @Override
                    protected void onPostExecute(List<ScanModel> scanModels) {
                        super.onPostExecute(scanModels);
                        // Drops stale results. If "12" finishes after the query became "123", its
                        // list is discarded and only the "123" result is shown.
                        if (!newText.equals(search.getQuery().toString())) {
                            return;
                        }
                        scanAdapter.refresh(scanModels);
                        fl_scan.setAdapter(scanAdapter);
                    }
                }.execute();
            } else {
                // An empty query restores the full list without a background task.
                scanAdapter.refresh(models);
                fl_scan.setAdapter(scanAdapter);
            }
        } catch (Exception e) {
            CLog.e(TAG, "", e);
        }
    }

    private void refreshUIBluetoothStateChange(boolean isOK) {
        if (isOK) {
            findViewById(R.id.btn_scan).setEnabled(true);
            findViewById(R.id.btn_clear).setEnabled(true);
        } else {
            findViewById(R.id.btn_scan).setEnabled(false);
            findViewById(R.id.btn_clear).setEnabled(false);
            // Losing Bluetooth readiness closes the screen; disabling the buttons first stops
            // presses before the finish takes effect.
            ScanActivity.this.finish();
        }
    }

    /**
     * Adapter over whichever list refresh last supplied, either the master list or a search
     * result.
     */
    class ListViewAdapter extends BaseAdapter {
        private List<ScanModel> models = new ArrayList<>();

        public void refresh(List<ScanModel> models) {
            // Keeps the reference given, so it reflects later changes to that list but not a list
            // that replaces it.
            this.models = models;
        }

        @Override
        public int getCount() {
            return models.size();
        }

        @Override
        public Object getItem(int position) {
            return models.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions act as ids, so ids change when the shown list is filtered or cleared.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            try {
                ViewHolder holder = null;
                // Reuses recycled rows and their cached child views, inflating and tagging a new
                // row only when none is given.
                if (convertView == null) {
                    convertView = LayoutInflater.from(ScanActivity.this).inflate(R.layout.activity_scan_item, null);
                    holder = new ViewHolder();
                    holder.tv_scan = (TextView) convertView.findViewById(R.id.tv_scan);
                    holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                ScanModel listModel = models.get(position);
                // Row numbers are 1-based and follow the shown list, so position 0 reads "1 . "
                // plus the barcode, and filtering renumbers rows.
                holder.tv_scan.setText((position + 1) + " . " + listModel.getBarcode());
                holder.tv_count.setText(listModel.getCount() + "");
            } catch (Exception e) {
                CLog.e(TAG, "", e);
            }
            return convertView;
        }

        public final class ViewHolder {
            public TextView tv_scan;
            public TextView tv_count;
        }
    }
}
