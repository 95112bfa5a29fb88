/*
 * Runs a UHF tag inventory through the shared reader controller and lists each distinct EPC with
 * how many times it was read. onResume registers this activity as Bluetooth state listener and
 * inventoryCallback as inventory callback on BaseApp.readerCtrlManager, and onPause removes both.
 * Pressing the inventory button puts the screen in scanning state and starts the inventory. Each
 * tag response becomes an InventoryModel that is posted to refreshInventoryHandler, merged by EPC
 * hex into inventorys on the main thread and shown through the adapter. success or failed switch
 * the screen back, and any non-connected Bluetooth state closes it; tapping a row opens
 * R2000FunActivity with that tag's EPC bytes.
 */
package com.dorlaria.reader.ui.uhfr2000.rw;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velderel.library.base.BaseActivity;
import com.velderel.library.model.InventoryModel;
import com.velderel.library.util.ConvertUtil;
import com.velderel.library.view.FlexibleListView;
import com.velderel.reader.service.bt.IBluetoothCallback;
import com.velderel.reader.service.uhf.IInventoryCallback;
import com.velderel.util.CLog;
import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.reader.util.ErrorCodeInfo;

import java.util.ArrayList;
import java.util.List;

public class R200TagRWActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, IBluetoothCallback{
    static final String TAG = "R200TagRWActivity";
    TextView title;
    private FlexibleListView fl_btDevices;
    /**
     * Master list of read tags; the adapter keeps a reference to this same object, so additions
     * appear after notifyDataSetChanged, but clearDatas replaces the object and must re-point the
     * adapter.
     */
    List<InventoryModel> inventorys = new ArrayList<InventoryModel>();

    InventoryListViewAdapter adapter = new InventoryListViewAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_r200_tagrw);

        title = (TextView) findViewById(R.id.tv_title);
        fl_btDevices = (FlexibleListView) findViewById(R.id.fl_btDevices);

        findViewById(R.id.btn_inventory).setOnClickListener(this);
        findViewById(R.id.btn_clear).setOnClickListener(this);
        fl_btDevices.setOnItemClickListener(this);

        adapter.refresh(inventorys);
        fl_btDevices.setAdapter(adapter);

        // Both buttons stay disabled until a connected state (3) arrives; onResume feeds the
        // current state in right away.
        findViewById(R.id.btn_inventory).setEnabled(false);
        findViewById(R.id.btn_clear).setEnabled(false);
        BaseApp.readerCtrlManager.setReaderTriggerAvailable(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume starts from an empty list, so tags read before the pause are dropped.
        clearDatas();
        BaseApp.readerCtrlManager.setBluetoothStateListener(this);
        BaseApp.readerCtrlManager.SetInventoryCallback(inventoryCallback);

        // Pushes the current state through the same path a callback would take: buttons are
        // enabled at once when already connected, or the activity finishes when it is not.
        onServiceStateChanged(BaseApp.readerCtrlManager.getBluetoothState());
        CLog.d(TAG, "onServiceStateChanged");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Registered again in onResume.
        BaseApp.readerCtrlManager.setBluetoothStateListener(null);
        BaseApp.readerCtrlManager.SetInventoryCallback(null);
    }

    @Override
    public void onServiceStateChanged(final int state) {
        try {
            // Posted to the UI thread because the handler touches views and may call finish();
            // state values outside the listed ones leave the screen unchanged.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // 3 means connected; -3, -2, 0, 1 and 2 are the unavailable / disconnected states
                    if (state == -3
                            || state == -2 || state == 0
                            || state == 1 || state == 2) {
                        refreshUIBluetoothStateChange(false);
                    } else if (state == 3) {
                        refreshUIBluetoothStateChange(true);
                    }

                }
            });
        } catch (Exception ex) {
            CLog.e(TAG, "", ex);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        clearDatas();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_inventory) {
            inventory();
        } else if (id == R.id.btn_clear) {
            clearDatas();
        }
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            // The position is looked up in inventorys; an out-of-range position throws and is only
            // logged.
            InventoryModel im = inventorys.get(position);

            Bundle bundle = new Bundle();
            bundle.putByteArray("EPC", im.getEPC());
            startActivity(R2000FunActivity.class, bundle);
        } catch (Exception ex) {
            CLog.e(TAG, "", ex);
        }
    }

    private void inventory() {
        // Switches to scanning state first so neither button can start a second inventory or clear
        // the list mid-scan.
        updateUI(0);
        byte[] filterOptions = new byte[1];
        filterOptions[0] = 0x00;
        BaseApp.readerCtrlManager.Inventory(false, filterOptions);
    }

    IInventoryCallback inventoryCallback = new IInventoryCallback.Stub() {

        @Override
        public void tagResponse(byte[] pc, byte[] epc, byte rssi) {
            try {
                InventoryModel im = new InventoryModel();
                im.setPC(pc);
                im.setPCHEX(ConvertUtil.bytesToHexString(pc));
                im.setEPC(epc);
                im.setEPCHEX(ConvertUtil.bytesToHexString(epc));
                im.setRSSI(rssi);
                im.setRSSIHEX(ConvertUtil.byteToHexString(rssi));

                // The handler ignores what and processes every message it receives.
                Message message = new Message();
                message.what = 0;
                message.obj = im;
                refreshInventoryHandler.sendMessage(message);
            } catch (Exception ex) {
                CLog.e(TAG, "", ex);
            }
        }

        @Override
        public void tagResponseTID(byte[] pc, byte[] epc, byte[] tid) {
        }

        @Override
        public void success(byte[] pc, byte[] epc) {
            try {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateUI(1);
                    }
                });
            } catch (Exception e) {
                CLog.e(TAG, "", e);
            }
        }

        @Override
        public void failed(final byte ErrorCode) {
            try {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Error code 0x01 keeps the scanning state with buttons disabled and shows
                        // nothing; any other code restores the idle state and shows the text from
                        // ErrorCodeInfo.
                        if (ErrorCode == (byte) 0x01) {
                            updateUI(0);
                        } else {
                            updateUI(1);
                            String errorInfo = ErrorCodeInfo.getErrorInfo(R200TagRWActivity.this, ErrorCode);
                            showShort(errorInfo);
                        }
                    }
                });
            } catch (Exception e) {
                CLog.e(TAG, "", e);
            }
        }
    };

    /**
     * type 0 is scanning (scanning title and action bar, buttons off) and type 1 is idle (buttons
     * on); any other value does nothing.
     */
    private void updateUI(final int type) {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (type == 0) {
                        title.setText(R.string.title_scaning);
                        setActionBarBackground(getActionBar(), ACTIONBAR_BACKGROUND_SCANING);
                        findViewById(R.id.btn_inventory).setEnabled(false);
                        findViewById(R.id.btn_clear).setEnabled(false);
                    } else if (type == 1) {
                        title.setText(R.string.title_uhf);
                        setActionBarBackground(getActionBar(), ACTIONBAR_BACKGROUND_DEFAULT);
                        findViewById(R.id.btn_inventory).setEnabled(true);
                        findViewById(R.id.btn_clear).setEnabled(true);
                    }
                }
            });
        } catch (Exception e) {
            CLog.e(TAG, "", e);
        }
    }

    /**
     * Created in a field initializer, so it is bound to the looper of the thread that builds the
     * activity, normally the main thread.
     */
    private Handler refreshInventoryHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            // dispatchMessage is overridden, so the default handleMessage runs first and then
            // every message is treated as a tag model.
            super.dispatchMessage(msg);
            try {
                InventoryModel im = (InventoryModel) msg.obj;
                refreshInventory(im);

                adapter.refresh(inventorys);
                adapter.notifyDataSetChanged();
                // Scrolls to the last row, where a newly added tag lands.
                fl_btDevices.setSelection(inventorys.size() - 1);
            } catch (Exception e) {
                CLog.e(TAG, "", e);
            }
        }
    };

    /**
     * Linear search by EPC hex string; a repeat read increments the stored entry and the new model
     * is discarded. Reads of EPCs A, B, A give two rows, with A counted 2 if a fresh model starts
     * at 0.
     */
    private void refreshInventory(InventoryModel ia) {
        try {
            boolean isHas = false;
            for (int i = 0; i < inventorys.size(); i++) {
                String EPCHEX = inventorys.get(i).getEPCHEX();
                int count = inventorys.get(i).getCount();

                if (ia.getEPCHEX().equals(EPCHEX)) {
                    inventorys.get(i).setCount(count + 1);
                    isHas = true;
                    break;
                }
            }

            if (!isHas) {
                // A new entry's count is its own value plus one, so it counts its first read.
                ia.setCount(ia.getCount() + 1);
                inventorys.add(ia);
            }
        } catch (Exception ex) {
            CLog.e(TAG, "", ex);
        }
    }

    class InventoryListViewAdapter extends BaseAdapter {
        private List<InventoryModel> inventorys = new ArrayList<InventoryModel>();

        /**
         * Stores the given list reference without copying, so the adapter sees later changes to
         * that list.
         */
        public void refresh(List<InventoryModel> inventorys) {
            this.inventorys = inventorys;
        }

        @Override
        public int getCount() {
            return inventorys.size();
        }

        @Override
        public Object getItem(int position) {
            return inventorys.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are just positions, so they shift when the list is cleared or filtered.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parentView) {
            ViewHolder viewHolder;
            try {
                // Reuses recycled rows through the ViewHolder tag and inflates only when none is
                // offered.
                if (convertView == null) {
                    convertView = LayoutInflater.from(R200TagRWActivity.this).inflate(R.layout.activity_uhf_item, null);
                    viewHolder = new ViewHolder();
                    viewHolder.tv_PC = (TextView) convertView.findViewById(R.id.tv_PC);
                    viewHolder.tv_EPC = (TextView) convertView.findViewById(R.id.tv_EPC);
                    viewHolder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
                    viewHolder.tv_tid = (TextView) convertView.findViewById(R.id.tv_tid);
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }

                InventoryModel im = inventorys.get(position);
                // Rows are numbered from 1: position 0 shows "1 . " followed by the PC hex.
                viewHolder.tv_PC.setText((position + 1) + " . " + im.getPCHEX());
                viewHolder.tv_EPC.setText(im.getEPCHEX());
                viewHolder.tv_count.setText("" + im.getCount());
            } catch (Exception ex) {
                CLog.e(TAG, "", ex);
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

    private void clearDatas() {
        try {
            // Replaces the list object rather than emptying it, then sets the adapter again so the
            // list view rebuilds from the new list.
            inventorys = new ArrayList<InventoryModel>();
            adapter.refresh(inventorys);
            fl_btDevices.setAdapter(adapter);
        } catch (Exception ex) {
            CLog.e(TAG, "", ex);
        }
    }

    /**
     * Filters tags whose EPC hex contains data on a background thread and shows only the matches;
     * null or empty data shows the full list again.
     */
    private void doSearch(final String data) {
        try {

            if (!TextUtils.isEmpty(data)) {
                new AsyncTask<Void, Void, List<InventoryModel>>() {
                    @Override
                    protected List<InventoryModel> doInBackground(Void... params) {
                        List<InventoryModel> inventoryTmps = new ArrayList<InventoryModel>();
                        // Iterates inventorys off the main thread while the handler may add to it
                        // on the main thread.
                        for (InventoryModel tag : inventorys) {
                            if (tag.getEPCHEX().contains(data)) {
                                inventoryTmps.add(tag);
                            }
                        }
                        return inventoryTmps;
                    }

                    @Override
                    protected void onPostExecute(List<InventoryModel> result) {
                        super.onPostExecute(result);
                        // The adapter now points at the filtered copy until it is re-pointed at
                        // inventorys, which the handler does on the next tag read.
                        adapter.refresh(result);
                        fl_btDevices.setAdapter(adapter);
                    }
                }.execute();
            } else {
                adapter.refresh(inventorys);
                fl_btDevices.setAdapter(adapter);
            }
        } catch (Exception ex) {
            CLog.e(TAG, "", ex);
        }
    }

    /**
     * Connected enables both buttons; any disconnected state disables them and closes the
     * activity.
     */
    private void refreshUIBluetoothStateChange(boolean isBtConnected) {
        if (isBtConnected) {
            findViewById(R.id.btn_inventory).setEnabled(true);
            findViewById(R.id.btn_clear).setEnabled(true);
        } else {
            findViewById(R.id.btn_inventory).setEnabled(false);
            findViewById(R.id.btn_clear).setEnabled(false);

            finish();
        }
    }
}
