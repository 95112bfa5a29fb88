/*
 * Shows tags reported by a UHF reader and counts how often each EPC is read. Reader callbacks
 * arrive on the binder thread through inventoryCallback, are wrapped in InventoryModel objects and
 * sent to refreshInventoryHandler, which merges them into the shared inventorys list on the main
 * thread and refreshes InventoryListViewAdapter. success and failed update totals and timings, and
 * in continuous mode they re-post uhfRun after delayMillis. The inventory button's label doubles
 * as the continuous-mode state, and a SearchView filters the list by EPC hex substring on a
 * background copy.
 */
package com.dorlaria.reader.ui.uhfm100;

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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.SearchView;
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
import com.dorlaria.reader.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

public class UHFM100Activity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener,
		IBluetoothCallback {

	Button btn_inventory;
	CheckBox cb_continue;
	
	private CheckBox cb_tid;
	private TextView tv_readcount;
	
	private TextView tv_totalcount;
	private TextView tv_cmd_execute_time;
	private TextView tv_running_time;
	
	private FlexibleListView fl_btDevices;
	SearchView search;
	
	private BaseApp app;
	/**
	 * Created with no Looper argument, so it is bound to the thread that constructs the activity;
	 * uhfRun is posted, re-posted and removed only through this handler.
	 */
	Handler uhfHandler = new Handler();
	/**
	 * Pause in milliseconds before uhfRun is re-posted after each success or failed callback while
	 * continuous mode is running.
	 */
	long delayMillis = 20;
	int index = 0;
	int count = 0;
	/**
	 * True only between starting and stopping continuous mode; while set, list item clicks are
	 * ignored.
	 */
	boolean CONTINUE_INVENTORY = false;	
	boolean CONTINUE_CANCEL = false;
	/**
	 * Holds one entry per distinct EPC hex, each with its read count; it is changed on the main
	 * thread only, and clearDatas swaps in a new list, so the adapter must be pointed at it again.
	 */
	List<InventoryModel> inventorys = new ArrayList<InventoryModel>();
	InventoryModel epc = new InventoryModel();
	
	InventoryListViewAdapter adapter = new InventoryListViewAdapter();


	static final String TAG="UHFR2000Activity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_uhf_m100);
		
		AppUtil.addActivity(this);// add Activity 到Activity管理器里面
		tv_readcount=(TextView) findViewById(R.id.tv_readcount);
		
		tv_totalcount=(TextView) findViewById(R.id.tv_totalcount);
		tv_cmd_execute_time=(TextView) findViewById(R.id.tv_cmd_execute_time);
		tv_running_time=(TextView) findViewById(R.id.tv_running_time);
		
		fl_btDevices=(FlexibleListView)findViewById(R.id.fl_btDevices);
		
		findViewById(R.id.btn_inventory).setOnClickListener(this);
		findViewById(R.id.btn_clear).setOnClickListener(this);
		
		
		cb_tid = (CheckBox) findViewById(R.id.cb_tid);
		btn_inventory = (Button)findViewById(R.id.btn_inventory);
		
		cb_continue = (CheckBox)findViewById(R.id.cb_continue);
		// The button label set here is later compared against the stop and continue strings to
		// decide what a click does, so these texts act as mode state.
		cb_continue.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					btn_inventory.setText(R.string.uhf_continue_btn);
				}
				else{
					btn_inventory.setText(R.string.uhf_read_btn_inventory);
				}
			}
		});
		
		search = (SearchView) findViewById(R.id.search);
		// Each text change re-runs the filter; returning false leaves default SearchView handling
		// in place.
		search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			
			@Override
			public boolean onQueryTextSubmit(String query) {
				return false;
			}
			
			@Override
			public boolean onQueryTextChange(String newText) {
				doSearch(newText);
				return false;
			}
		});
		
		fl_btDevices.setOnItemClickListener(this);
		
		adapter.refresh(inventorys);
		fl_btDevices.setAdapter(adapter);
	}
	
	/**
	 * startCmdTime is stamped in failed when ErrorCode is 1, and endCmdTime in success; their
	 * difference is the displayed command time.
	 */
	long startCmdTime;
	long endCmdTime;

	@Override
	public void onResume() {
		super.onResume();
		setTitle(R.string.title_uhf);
		
		// Registers for state changes and tag callbacks, then pushes the current state at once so
		// the buttons match the hardware without waiting for a change.
		BaseApp.readerCtrlManager.setBluetoothStateListener(this);
		BaseApp.readerCtrlManager.SetInventoryCallback(inventoryCallback);
		onServiceStateChanged(BaseApp.readerCtrlManager.getBluetoothState());
		CLog.d(TAG, "onServiceStateChanged");
	}	
	
	@Override
	public void onPause() {
		super.onPause();
		// Registered again in onResume.
		BaseApp.readerCtrlManager.setBluetoothStateListener(null);
	}
	
	@Override
	protected void onDestroy() {
		AppUtil.removeActivity(this);
		super.onDestroy();
	}
	
	@Override
	public void onServiceStateChanged(final int state) {
		try {
			// State changes may arrive off the main thread, so the view updates are posted to it.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// State 3 enables both buttons; -3, -2, 0, 1 and 2 disable them and drop any
					// pending uhfRun; any other value leaves the UI as it is.
					switch (state) {
					//当前硬件可操作
					case 3:
						refreshUIBluetoothStateChange(true);
						break;
					
					//当前硬件不可操作
					case -3:
					case -2:
					case 0:
					case 1:
					case 2:
						refreshUIBluetoothStateChange(false);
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
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_inventory) {//开始执行盘存
			inventory();
		} else if (id == R.id.btn_clear) {//清空面板上的数据和EPC数据
			clearDatas();
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			if(CONTINUE_INVENTORY){//连续盘存时不能操作
				return;
			}
			InventoryModel e = inventorys.get(position);	
		} catch (Exception e) {
			CLog.e(TAG, "", e);
		}
	}
	
	/**
	 * Any radio selection change wipes counts and the tag list.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		clearDatas();
	}
	
	private void tidChecked(boolean check) {
		clearDatas();
	}

	private void inventory() {
		// Stops only when continuous mode is checked and the button already shows the stop label;
		// every other combination goes to doInventory, which starts or stops from the label.
		if(!cb_continue.isChecked()||
				!btn_inventory.getText().toString().equals(getResources().getString(R.string.uhf_stop_btn))){
			doInventory();
		}else {
			CONTINUE_INVENTORY = false;
			uhfHandler.removeCallbacks(uhfRun);//stop inventory
			btn_inventory.setText(R.string.uhf_continue_btn);
			
			updateUI(1);
		}
	}

	private void doInventory() {
		if (cb_continue.isChecked()) {//连续读取数据
			// Continue label means idle, so continuous mode starts and the label becomes stop; any
			// other label stops it, shows the search box again and sets CONTINUE_CANCEL.
			if(btn_inventory.getText().toString().equals(getResources().getString(R.string.uhf_continue_btn))){
				CONTINUE_INVENTORY = true;
				uhfHandler.post(uhfRun); // start inventory
				btn_inventory.setText(R.string.uhf_stop_btn);
			}else{
				findViewById(R.id.search).setVisibility(View.VISIBLE);
				CONTINUE_INVENTORY = false;
				uhfHandler.removeCallbacks(uhfRun);//stop inventory
				btn_inventory.setText(R.string.uhf_continue_btn);
				
				CONTINUE_CANCEL = true;
			}
		}else {  //单步读取数据
			// Single-read mode: uhfRun is posted once and nothing re-posts it, because success and
			// failed check the continuous checkbox first.
			CONTINUE_INVENTORY = false;
			uhfHandler.post(uhfRun); // start inventory
			
			btn_inventory.setText(R.string.uhf_read_btn_inventory);
		}
	}
	
	/**
	 * Type 0 gives the scanning look and hides the search box; type 1 restores the default title,
	 * bar colour and search box; other values do nothing.
	 */
	private void updateUI(final int type) {
		try {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (type == 0) {
						setTitle(R.string.title_scaning);
						setActionBarBackground(getActionBar(),						
						ACTIONBAR_BACKGROUND_SCANING);
						
						findViewById(R.id.search).setVisibility(View.GONE);
					} else if (type == 1) {
						setTitle(R.string.title_uhf);
						setActionBarBackground(getActionBar(),						
						ACTIONBAR_BACKGROUND_DEFAULT);
						
						findViewById(R.id.search).setVisibility(View.VISIBLE);
					}			
				}
			});
		} catch (Exception e) {
			CLog.e(TAG, "", e);
		}
	}

	//当前硬件可用与不可用状态做更新
	private void refreshUIBluetoothStateChange(boolean validate){		
		if(validate){
			findViewById(R.id.btn_inventory).setEnabled(true);
			findViewById(R.id.btn_clear).setEnabled(true);
		}else {
			findViewById(R.id.btn_inventory).setEnabled(false);
			findViewById(R.id.btn_clear).setEnabled(false);
			uhfHandler.removeCallbacks(uhfRun);
		}
	}
	
	//*******************************************
	// 函数作用：1. 如果缓存中有EPC:
	//             则该标签的读取次数加一；
	//           2. 如果缓存中没有EPC:
	//             则表示是新标签，读取次数加一后加入到缓存中
	// 输入参数: _epc  射频读返回的数据
	// 返回值  : 无
	//*******************************************
	private void refreshInventory(InventoryModel _epc) {
		// Linear scan matching on EPC hex. Example: list holds A with count 3; a new read of A
		// makes it 4 and nothing is added; a read of B appends B with its own count plus one.
		boolean isChanged = false;
		try {
			
			for (int i = 0; i < inventorys.size(); i++) {
				String tempHexEPC = inventorys.get(i).getEPCHEX();
				// This local count hides the field of the same name; only the list entry's count
				// is changed.
				int count = inventorys.get(i).getCount();
				if (_epc.getEPCHEX().equals(tempHexEPC)) {
					
					inventorys.get(i).setCount(count+1);	
					isChanged = true;
					break;
				}
			}
			
			if (!isChanged) {
				// 添加新记录
				_epc.setCount(_epc.getCount()+1);
				inventorys.add(_epc);
			}
		} catch (Exception e) {
			CLog.e(TAG, "", e);
		}
	}

	
	//*******************************************
	// 函数作用：清空界面显示数值，清空缓存值
	// 输入参数: 无
	// 返回值  : 无
	//*******************************************
	private void clearDatas() {
		try {
			// Resets counters and labels; the new empty list is handed to the adapter and
			// reattached so the view drops old rows.
			count = 0;
			tv_totalcount.setText(""
					);
			tv_readcount.setText("");
			tv_cmd_execute_time.setText("");
			tv_running_time.setText("");
			inventorys = new ArrayList<InventoryModel>();
			
			adapter.refresh(inventorys);	
			fl_btDevices.setAdapter(adapter);
			
			findViewById(R.id.search).setVisibility(View.GONE);
		} catch (Exception e) {
			CLog.e(TAG, "", e);
		}
	}

	//binder 射频返回的数据		
	IInventoryCallback inventoryCallback = new IInventoryCallback.Stub() {
		@Override
		public void tagResponse(byte[] pcBytes, byte[] epcBytes, byte rssi) {
			try {
				// Both the raw bytes and their hex forms are stored; the hex EPC is the key used
				// for merging and searching.
				InventoryModel e = new InventoryModel();
				e.setPC(pcBytes);
				e.setPCHEX(ConvertUtil.bytesToHexString(pcBytes));
				e.setEPC(epcBytes);
				e.setEPCHEX(ConvertUtil.bytesToHexString(epcBytes));
				e.setRSSI(rssi);
				e.setRSSIHEX(ConvertUtil.byteToHexString(rssi));
				
				Message message = new Message();
				message.what = 0;
				message.obj = e;
				refreshInventoryHandler.sendMessage(message);
				
			} catch (Exception e1) {
				CLog.e(TAG, "", e1);
			}
		}

		@Override
		public void tagResponseTID(byte[] pcBytes, byte[] epcBytes, byte[] tidBytes) {
			try {
				InventoryModel e = new InventoryModel();
				e.setPC(pcBytes);
				e.setPCHEX(ConvertUtil.bytesToHexString(pcBytes));
				e.setEPC(epcBytes);
				e.setEPCHEX(ConvertUtil.bytesToHexString(epcBytes));
				
				// When no TID came back, the TID text is set to the failure string so the row
				// still shows something.
				if (tidBytes != null) {			
					e.setTID(tidBytes);
					e.setTIDHEX(ConvertUtil.bytesToHexString(tidBytes));
				}else{
					e.setTIDHEX(getResources().getString(R.string.uhf_read_tid_failed));
				}
				
				Message message = new Message();
				message.what = 0;
				message.obj = e;
				refreshInventoryHandler.sendMessage(message);
				
			} catch (Exception e1) {
				CLog.e(TAG, "", e1);
			}
		}

		@Override
		public void success(byte[] param,byte[] data) { //盘存完成 
			try {
				runOnUiThread(new Runnable() {
					public void run() {			
						endCmdTime = System.currentTimeMillis();
						int readCount = 0;
						// Total reads is the sum of per-EPC counts; the tag total is the number of
						// distinct entries.
						for (InventoryModel e : inventorys) {
							readCount += e.getCount();
						}
						tv_readcount.setText(String.valueOf(readCount));
						tv_totalcount.setText(String.valueOf(inventorys.size()));
						
						tv_cmd_execute_time.setText(String.valueOf(endCmdTime - startCmdTime));
						// Running time accumulates through the label text, with empty treated as
						// 0. Example: label 120, start 1000, end 1250 gives 250 + 120 = 370.
						String preRunningString = tv_running_time.getText().toString();
						long preRunningTime = Long.parseLong("".equals(preRunningString)?"0":preRunningString);
						long currentRunningTime = endCmdTime - startCmdTime + preRunningTime;
						tv_running_time.setText(String.valueOf(currentRunningTime));
						
						
						
						// Continuous mode is still on only while the checkbox is checked and the
						// label reads stop; otherwise the default look returns.
						if (cb_continue.isChecked() && btn_inventory.getText().toString()
								.equals(getResources().getString(R.string.uhf_stop_btn))) {
							//repost the inventory message.
							uhfHandler.postDelayed(uhfRun, delayMillis);
						}else{
							updateUI(1);
						}
					}
				});
			} catch (Exception e1) {
				CLog.e(TAG, "", e1);
			}
		}

		@Override
		public void failed(final byte ErrorCode) {//盘存失败
			try {
				runOnUiThread(new Runnable() {
					public void run() {	
						// ErrorCode 1 only stamps the start time and switches to the scanning
						// look; any other code is handled like a finished round, re-posting or
						// restoring the UI.
						if(ErrorCode==1){
							startCmdTime=System.currentTimeMillis();
							updateUI(0);
						}
						else{

							if (cb_continue.isChecked() && btn_inventory.getText().toString()
									.equals(getResources().getString(R.string.uhf_stop_btn))) {
								//repost the inventory message.
								uhfHandler.postDelayed(uhfRun, delayMillis);
							}else{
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
	
	//重置盘存计数
	private Runnable uhfRun = new Runnable() {
		// Resets the counters to zero; it is posted when an inventory starts, re-posted after each
		// round in continuous mode and removed on stop or when the hardware becomes unusable.
		public void run() {
			
			count = 0;
			index = 0;
			
		}
	};
	
	/**
	 * Shows whichever list was last passed to refresh, either the full inventorys list or a search
	 * result.
	 */
	class InventoryListViewAdapter extends BaseAdapter{
		
		private List<InventoryModel> inventorys = new ArrayList<InventoryModel>();
		
		public void refresh(List<InventoryModel> inventorys){
			this.inventorys = inventorys;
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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			try {
				ViewHolder holder;
				// Rows are inflated once and reused through the ViewHolder stored in the view's
				// tag, so lookups by id happen only for new rows.
				if (convertView == null) {
					convertView = LayoutInflater.from(UHFM100Activity.this).inflate(R.layout.activity_uhf_item, null);
					holder = new ViewHolder();					
					holder.tv_PC = (TextView) convertView.findViewById(R.id.tv_PC);
					holder.tv_EPC = (TextView) convertView.findViewById(R.id.tv_EPC);
					holder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
					holder.tv_tid = (TextView) convertView.findViewById(R.id.tv_tid);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				
				InventoryModel model = inventorys.get(position);
				// Row numbers start at 1 from the list position.
				holder.tv_PC.setText((position+1) + " . " + model.getPCHEX());
				holder.tv_EPC.setText(model.getEPCHEX());
				holder.tv_count.setText(model.getCount() + "");
				holder.tv_tid.setText(model.getTIDHEX());
				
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
	
	private Handler refreshInventoryHandler = new Handler() {
		// Runs for every message whatever its what value, after the default dispatch; msg.obj must
		// be an InventoryModel or the cast fails and is logged.
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			try {
				InventoryModel e = (InventoryModel) msg.obj;
				refreshInventory(e);
				adapter.refresh(inventorys);
				adapter.notifyDataSetChanged();
				// Scrolls to the last row, where new EPCs are appended; with an empty list this
				// passes -1.
				fl_btDevices.setSelection(inventorys.size()-1);
				
			} catch (Exception e1) {
				CLog.e(TAG, "", e1);
			}
		}
	};

	private void setReaderTriggerStatus(byte b) {
		
	}
	
	private void doSearch(final String epcHex) {
		try {
			// An empty query points the adapter back at the full list.
			if (TextUtils.isEmpty(epcHex)) {
				adapter.refresh(inventorys);
				fl_btDevices.setAdapter(adapter);
				return;
			}
		
			// The copy is taken on the main thread so the background loop never sees inventorys
			// change underneath it.
			final List<InventoryModel> snapshot = new ArrayList<InventoryModel>(inventorys);
			new AsyncTask<Void, Void, List<InventoryModel>>() {

				@Override
				protected List<InventoryModel> doInBackground(Void... params) {
					List<InventoryModel> list = new ArrayList<InventoryModel>();
					// This is a substring match on EPC hex, run off the main thread on a copy
					// of the list taken on the main thread.
					for (InventoryModel inventoryModel : snapshot) {
						
						if (inventoryModel.getEPCHEX().contains(epcHex)) {
							list.add(inventoryModel);
						}
					}
					return list;
				}
				
				@Override
				protected void onPostExecute(List<InventoryModel> result) {
					super.onPostExecute(result);
					// A result is dropped if the query has changed since this task started, so an
					// older, slower search cannot overwrite a newer one.
					if (!epcHex.equals(search.getQuery().toString())) {
						return;
					}
					adapter.refresh(result);
					fl_btDevices.setAdapter(adapter);
				}
				
			}.execute();
		} catch (Exception e) {
			CLog.e(TAG, "", e);
		}
	}
}
