/*
 * Runs UHF tag inventories through BaseApp.readerCtrlManager and lists each distinct EPC with its
 * read count. onCreate registers this activity as the state listener and initialises UHF, closing
 * the activity if that fails; onResume installs inventoryCallback and replays the current state.
 * Tag reports go from the callback to refreshInventoryHandler, which merges them into inventorys
 * and redraws the list on the main thread. The inventory button is disabled when a run starts and
 * enabled again by success or failed. States -3 to 2 disconnect and close the activity, while
 * state 3 enables the buttons.
 */
package com.dorlaria.reader.cm900;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.velderel.library.model.InventoryModel;
import com.velderel.library.util.ConvertUtil;
import com.velderel.library.view.FlexibleListView;
import com.velderel.reader.service.IInitCallback;
import com.velderel.reader.service.bt.IBluetoothCallback;
import com.velderel.reader.service.uhf.IInventoryCallback;
import com.velderel.util.CLog;
import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.reader.util.ErrorCodeInfo;

import java.util.ArrayList;
import java.util.List;

public class UHFActivity extends AppCompatActivity implements View.OnClickListener, IBluetoothCallback {
    static final String TAG = "UHFActivity";
    private BaseApp app;
    Button         btn_inventory;
    /**
     * Session, Target and Repeat follow a leading 0x00 in the inventory parameter array; with
     * these values it is {0x00, 0x02, 0x00, 0x01}.
     */
    private      byte             Session                   = 2;
    private      byte             Target                    = 0;
    private      byte             Repeat                    = 1;
    private      FlexibleListView fl_btDevices;
    /**
     * Set false after each tag report is merged, and true again by success and failed.
     */
    boolean                       DATA_RECEIVED_COMPLETED   = true;
    int                           TRIGGER_STATE             = 0x01;

    /**
     * Holds one entry per EPC hex string. clearDatas replaces this list object, so it also points
     * the adapter at the new list.
     */
    List<InventoryModel> inventorys = new ArrayList<>();
    InventoryListViewAdapter adapter = new InventoryListViewAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uhf);

        // MainActivity's onPause runs before this onCreate and clears its own registration, so
        // this activity receives state changes from here on.
        BaseApp.readerCtrlManager.setBluetoothStateListener(this);

        btn_inventory = (Button) findViewById(R.id.btn_inventory);
        findViewById(R.id.btn_inventory).setOnClickListener(this);
        findViewById(R.id.btn_clear).setOnClickListener(this);
        fl_btDevices = (FlexibleListView) findViewById(R.id.fl_btDevices);

        adapter.refresh(inventorys);
        fl_btDevices.setAdapter(adapter);

        BaseApp.readerCtrlManager.InitUHF(new IInitCallback.Stub() {
            @Override
            public void result(boolean b) {
                if (!b) {
                    UHFActivity.this.finish();
                }
            }
        }, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        BaseApp.readerCtrlManager.SetInventoryCallback(inventoryCallback);
        // Replaying the current state makes the buttons match the connection even if it changed
        // while this activity was paused.
        onServiceStateChanged(BaseApp.readerCtrlManager.getBluetoothState());
        CLog.d(TAG, "onServiceStateChanged");
    }

    @Override
    public void onServiceStateChanged(final int bluetoothState) {
        try {
            // The work is posted to the UI thread because the branches below touch views and may
            // finish the activity.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    switch (bluetoothState) {
                        case -3:
                        case -2:
                        case 0:
                        case 1:
                        case 2:
                            // States -3, -2, 0, 1 and 2 disable the buttons and close the
                            // activity, 3 enables them, and any other value is ignored.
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
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_inventory) {
            inventory();
        } else if (id == R.id.btn_clear) {
            clearDatas();
        }
    }

    @Override
    public void onBackPressed() {
        // The reader is disconnected before the default back handling finishes this activity;
        // MainActivity becomes the listener again in its onResume.
        BaseApp.readerCtrlManager.disconnect();
        super.onBackPressed();
    }

    private void inventory() {
        byte[] p = new byte[]{0x00, Session, Target, Repeat};
        btn_inventory.setText(R.string.uhf_read_btn_inventory);
        // The button stays disabled until inventoryCallback's success or failed re-enables it.
        btn_inventory.setEnabled(false);
        BaseApp.readerCtrlManager.Inventory(false, p);
    }

    /**
     * 存放盘点标签
     */
    private void refreshInventory(InventoryModel m) {
        try {
            // Looks for an existing entry by EPC hex. A match raises that entry's count by one and
            // the incoming model is dropped; otherwise the model is added with its own count
            // raised by one. For example, two reports of EPC "AB" leave one entry whose count has
            // risen by two.
            boolean found = false;
            for (int i = 0; i < inventorys.size(); i++) {
                String epchex = inventorys.get(i).getEPCHEX();
                int count = inventorys.get(i).getCount();
                if (m.getEPCHEX().equals(epchex)) {
                    found = true;
                    inventorys.get(i).setCount(count + 1);
                    break;
                }
            }
            if (!found) {
                m.setCount(m.getCount() + 1);
                inventorys.add(m);
            }
        } catch (Exception e) {
            CLog.e(TAG, "", e);
        }
    }

    IInventoryCallback inventoryCallback = new IInventoryCallback.Stub() {
        @Override
        public void tagResponse(byte[] PC, byte[] EPC, byte RSSI) {
            try {
                InventoryModel m = new InventoryModel();
                m.setPC(PC);
                // The hex strings are built here because refreshInventory matches entries by EPC
                // hex.
                m.setPCHEX(ConvertUtil.bytesToHexString(PC));
                m.setEPC(EPC);
                m.setEPCHEX(ConvertUtil.bytesToHexString(EPC));
                m.setRSSI(RSSI);
                m.setRSSIHEX(ConvertUtil.byteToHexString(RSSI));

                Message msg = new Message();
                msg.what = 0;
                msg.obj = m;
                // The model goes to the handler, so inventorys and the adapter are changed only on
                // the main thread.
                refreshInventoryHandler.sendMessage(msg);
            } catch (Exception e) {
                CLog.e(TAG, "", e);
            }
        }

        @Override
        public void tagResponseTID(byte[] PC, byte[] EPC, final byte[] TID_T) {

        }

        @Override
        public void success(byte[] ErrorCode, byte[] Total) {
            try {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DATA_RECEIVED_COMPLETED = true;
                        btn_inventory.setEnabled(true);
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
                        // ErrorCodeInfo turns the error byte into the message shown in the toast.
                        String info = ErrorCodeInfo.getErrorInfo(UHFActivity.this, ErrorCode);
                        Toast.makeText(UHFActivity.this, info, Toast.LENGTH_SHORT).show();
                        btn_inventory.setEnabled(true);
                        DATA_RECEIVED_COMPLETED = true;
                    }
                });
            } catch (Exception e) {
                CLog.e(TAG, "", e);
            }
        }
    };

    private void clearDatas() {
        try {
            // Assigning the new list to both the field and the adapter keeps them sharing one
            // list, and setting the adapter again redraws the empty view.
            ArrayList<InventoryModel> t=new ArrayList();
            inventorys = t;
            adapter.refresh(t);
            fl_btDevices.setAdapter(adapter);
        } catch (Exception e) {
            CLog.e(TAG, "", e);
        }
    }

    /**
     * Created on the main thread, so tags are merged there. Every message is treated as a tag
     * report, and tagResponse is the only sender shown.
     */
    private Handler refreshInventoryHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);

            try {
                InventoryModel m = (InventoryModel) msg.obj;
                refreshInventory(m);
                adapter.refresh(inventorys);
                adapter.notifyDataSetChanged();
                // Scrolls so the most recently added or counted position, the last row, is
                // visible.
                fl_btDevices.setSelection(inventorys.size() - 1);// 定位到指定位置
                DATA_RECEIVED_COMPLETED = false;
            } catch (Exception e) {
                CLog.e(TAG, "", e);
            }

        }
    };

    class InventoryListViewAdapter extends BaseAdapter {
        /**
         * This is the adapter's own reference. refresh swaps it to the caller's list without
         * notifying the view, so callers follow it with notifyDataSetChanged or setAdapter.
         */
        private List<InventoryModel> inventorys = new ArrayList<>();

        public void refresh(List<InventoryModel> inventorys) {
            this.inventorys = inventorys;
        }

        @Override
        public int getCount() {
            return inventorys.size();
        }

        @Override
        public Object getItem(int i) {
            return inventorys.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            try {
                ViewHolder holder = null;
                if (view == null) {
                    view = LayoutInflater.from(UHFActivity.this).inflate(R.layout.activity_uhf_item, null);
                    holder = new ViewHolder();
                    holder.tv_PC = (TextView) view.findViewById(R.id.tv_PC);
                    holder.tv_EPC = (TextView) view.findViewById(R.id.tv_EPC);
                    holder.tv_count = (TextView) view.findViewById(R.id.tv_count);
                    holder.tv_tid = (TextView) view.findViewById(R.id.tv_tid);
                    view.setTag(holder);
                } else {
                    holder = (ViewHolder) view.getTag();
                }
                InventoryModel m = inventorys.get(i);
                // The row number is the position plus one, so position 0 shows "1 . " followed by
                // the PC hex.
                holder.tv_PC.setText((i + 1) + " . " + m.getPCHEX());
                holder.tv_EPC.setText(m.getEPCHEX());
                holder.tv_count.setText(m.getCount() + "");
            } catch (Exception e) {
                CLog.e(TAG, "", e);
            }
            return view;
        }

        public final class ViewHolder {
            public TextView tv_PC;
            public TextView tv_EPC;
            public TextView tv_count;
            public TextView tv_tid;
        }
    }

    /**
     * true enables both buttons; false disables them, disconnects and finishes. The isFinishing
     * guard stops the state changes produced by this disconnect from calling disconnect and finish
     * again.
     */
    private void refreshUIBluetoothStateChange(boolean BT_CONNECTED) {
        if (BT_CONNECTED) {
            findViewById(R.id.btn_inventory).setEnabled(true);
            findViewById(R.id.btn_clear).setEnabled(true);
        } else if (!isFinishing()) { // the disconnect's own state changes come back here
            findViewById(R.id.btn_inventory).setEnabled(false);
            findViewById(R.id.btn_clear).setEnabled(false);
            BaseApp.readerCtrlManager.disconnect();
            finish();
        }
    }


}
