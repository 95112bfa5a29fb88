/*
 * Home screen for a Bluetooth reader: it shows a connect panel or a function panel depending on
 * the reader's Bluetooth state. The state arrives two ways, through the service listener
 * registered in onResume and through a one-second poll on the handler. Both paths go through
 * onServiceStateChanged, which switches to the UI thread and calls refreshUIBluetoothStateChange.
 * A connected refresh asks for the firmware version and enables or disables the scan and UHF
 * cards. On the first connection it also opens the UHF screen, and bluetoothState records that.
 */
package com.dorlaria.reader.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velderel.library.base.BaseFragment;
import com.velderel.library.loopswitch.AutoSwitchAdapter;
import com.velderel.library.model.LoopModel;
import com.velderel.library.spinkit.SpinKitView;
import com.velderel.library.spinkit.SpriteFactory;
import com.velderel.library.spinkit.Style;
import com.velderel.library.spinkit.sprite.Sprite;
import com.velderel.library.view.AutoSwitchView;
import com.velderel.reader.service.bt.IBluetoothCallback;
import com.velderel.reader.service.bt.IGetReaderFirmwareVersionExtCallback;
import com.velderel.util.BluetoothUtil;
import com.velderel.util.CLog;
import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.reader.ui.btconn.BluetoothDevicesActivity;
import com.dorlaria.reader.ui.scan.ScanActivity;
import com.dorlaria.reader.ui.uhfm100.UHFM100Activity;
import com.dorlaria.reader.ui.uhfr2000.UHFR2000Activity;
import com.dorlaria.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class MainFragment extends BaseFragment implements IBluetoothCallback {
	static final String TAG = "MainFragment";
	int mDevHitCountdown = 5;
	ImageView iv_btState;
	TextView tv_state;
	Button btn_btconn;
	Button btn_btdisconn;
	View ll_conn;
	View ll_fun;
	View scan;
	View uhf;
	Context mContext;
	SpinKitView spinKitView;
	/**
	 * Created in onCreateView, so showSprint(false) has no effect before the view exists.
	 */
	Sprite sprite;
	AutoSwitchView mAutoSwitchView;
	private AutoSwitchAdapter mAdapter;
	TextView tv_reader_firmware_version;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_main, container, false);
		initView(view);
		initListener();
		mContext = getActivity();
		sprite = SpriteFactory.create(Style.CIRCLE);
		sprite.setColor(Sprite.DEFAULT_COLOR);
		iv_btState.setVisibility(View.VISIBLE);
		spinKitView.setVisibility(View.GONE);
		// The two banner models are built on a background thread, and the adapter is attached in
		// onPostExecute on the UI thread.
		new AsyncTask<Integer, Integer, List<LoopModel>>() {
			@Override
			protected List<LoopModel> doInBackground(Integer... params) {
				List<LoopModel> models = new ArrayList<>();
				models.add(new LoopModel("1", R.drawable.loopswitch_a));
				models.add(new LoopModel("2", R.drawable.loopswitch_b));

				return models;
			}

			@Override
			protected void onPostExecute(List<LoopModel> models) {
				super.onPostExecute(models);
				mAdapter = new AutoSwitchAdapter(getContext(), models);
				mAutoSwitchView.setAdapter(mAdapter);
				mAdapter.notifyDataSetChanged();
			}
		}.execute();
		// onAttach has already posted the runnable, so removing it first leaves one polling chain
		// instead of two.
		handler.removeCallbacks(runnable);
		handler.postDelayed(runnable, 1000);
		return view;
	}

	private void initListener() {
		btn_btconn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickConn();
			}
		});
		btn_btdisconn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickDisconn();
			}
		});
		scan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startScanActivity();
			}
		});
		uhf.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startUHFActivity();
			}
		});
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Starts the one-second Bluetooth state poll; onDestroyView removes it, and onCreateView
		// starts it again for a recreated view.
		handler.postDelayed(runnable, 1000);
	}

	@Override
	public void onDestroyView() {
		handler.removeCallbacks(runnable);
		super.onDestroyView();
	}

	/**
	 * Last state the poll has seen, starting at 0. A first reading of 0 triggers no refresh;
	 * onResume refreshes directly instead. A connected refresh also sets it to 3, which is what
	 * keeps the UHF screen from opening a second time.
	 */
	int bluetoothState = 0;
	/**
	 * Built with the thread that constructs the fragment, so the poll runs on that thread's
	 * looper.
	 */
	Handler handler = new Handler();
	// Polls the Bluetooth state every second and refreshes the UI when it changes
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// An exception skips the repost, so polling stops until onCreateView posts the
			// runnable again.
			try {
				LogUtils.d("timeStateChanged", BaseApp.readerCtrlManager.getBluetoothState() + "");
				int state = BaseApp.readerCtrlManager.getBluetoothState();
				if (bluetoothState != state) {
					// On the UI thread runOnUiThread runs this at once, so a connected refresh can
					// set bluetoothState to 3 before the next line stores the polled value.
					onServiceStateChanged(state);
					bluetoothState = state;
				}
				handler.postDelayed(this, 1000);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private void initView(View baseView) {
		iv_btState = baseView.findViewById(R.id.iv_btState);
		tv_state = baseView.findViewById(R.id.tv_state);
		btn_btconn = baseView.findViewById(R.id.btn_btconn);
		btn_btdisconn = baseView.findViewById(R.id.btn_btdisconn);
		ll_conn = baseView.findViewById(R.id.ll_conn);
		ll_fun = baseView.findViewById(R.id.ll_fun);
		scan = baseView.findViewById(R.id.scan);
		uhf = baseView.findViewById(R.id.uhf);
		mAutoSwitchView = (AutoSwitchView) baseView.findViewById(R.id.loopswitch);
		spinKitView = baseView.findViewById(R.id.spin_kit);
		tv_reader_firmware_version = baseView.findViewById(R.id.tv_reader_firmware_version);
	}

	@Override
	public void onResume() {
		super.onResume();
		BaseApp.readerCtrlManager.setBluetoothStateListener(this); // Listening for Bluetooth connection status
		// Calling this directly catches a change made while paused. With state 3 and
		// bluetoothState not yet 3, it also opens the UHF screen.
		onServiceStateChanged(BaseApp.readerCtrlManager.getBluetoothState()); // Refresh UI
		CLog.d(TAG, "onResume onServiceStateChanged");
	}

	@Override
	public void onPause() {
		super.onPause();
		// Registered again in onResume.
		BaseApp.readerCtrlManager.setBluetoothStateListener(null);
	}

	@Override
	public void onServiceStateChanged(int state) {
		if (getActivity() == null) {
			CLog.e(TAG, "getActivity() == null");
			return;
		}
		try {
			// Listener callbacks can arrive off the UI thread, and the views may only be touched
			// on it.
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Only 3 counts as connected. 0 and 1 stop the spinner and then fall through
					// into the disconnected refresh. -3, -2 and 2 refresh without stopping it, so
					// a spinner started by clickConn keeps turning. Any other value changes
					// nothing.
					switch (state) {
						case 0:
						case 1:
							showSprint(false);
						case -3:
						case -2:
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
			CLog.e("MainFragment", "", e);

		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		showSprint(false);
	}

	void clickConn() {
		// When no device is stored and the state is already 3, nothing happens. Otherwise the
		// spinner runs until state 0 or 1, or a connected refresh, stops it.
		if ("".equals(BluetoothUtil.getBluetoothDevice(getActivity()))) { // No Bluetooth device bound yet: open the device list
			if (BaseApp.readerCtrlManager.getBluetoothState() != 3) {
				startActivity(new Intent(getActivity(), BluetoothDevicesActivity.class));
			}
		} else { // A device is bound: connect to it directly
			showSprint(true);
			BaseApp.readerCtrlManager.connect(BluetoothUtil.getBluetoothAddress(getActivity())); // connect
		}
	}

	void clickDisconn() {
		showSprint(false);
		BaseApp.readerCtrlManager.disconnect(); // disconnect
	}

	void startScanActivity() {
		// Only IDs 0 and 1 are handled; any other value does nothing.
		switch (BaseApp.readerCtrlManager.GetSCANIdentifierID()) {
			case 0: {
				showShort(R.string.scan_identifier_none);
			}
			break;
			case 1: {
				Intent intent = new Intent(getActivity(), ScanActivity.class);
				startActivity(intent);
			}
			break;
		}
	}

	void startUHFActivity() {
		// ID 0 also hides the UHF card. IDs 1 and 2 choose between the two UHF screens, and other
		// values are ignored.
		switch (BaseApp.readerCtrlManager.GetUHFIdentifierID()) {
			case 0: {
				uhf.setVisibility(View.INVISIBLE);
				showShort(R.string.uhf_identifier_none);
			}
			break;
			case 1: {
				Intent intent = new Intent(getActivity(), UHFR2000Activity.class);
				startActivity(intent);
				}
				break;
			case 2: {
				Intent intent2 = new Intent(getActivity(), UHFM100Activity.class);
				startActivity(intent2);
			}
			break;
		}
	}

	void startFactoryTest() {

	}

	void showSprint(boolean spritStart) {
		if (spritStart) {
			spinKitView.setIndeterminateDrawable(sprite);
			iv_btState.setVisibility(View.GONE);
			spinKitView.setVisibility(View.VISIBLE);
		} else {
			// Until onCreateView sets sprite, this branch also skips swapping the icon back in.
			if (sprite != null) {
				sprite.stop();
				sprite.setVisible(false, false);
				iv_btState.setVisibility(View.VISIBLE);
				spinKitView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Refreshes the UI after a Bluetooth connection state change.
	 */
	private void refreshUIBluetoothStateChange(boolean connected) {
		if (connected) {
			// The reader trigger is turned off while connected and turned back on in the
			// disconnected branch.
			BaseApp.readerCtrlManager.setReaderTriggerAvailable(false);
			ll_conn.setVisibility(View.GONE);
			ll_fun.setVisibility(View.VISIBLE);
			// The service calls response on a thread it chooses, so the text update is posted to
			// the UI thread.
			final IGetReaderFirmwareVersionExtCallback.Stub callback = new IGetReaderFirmwareVersionExtCallback.Stub() {
				@Override
				public void response(final byte fVersion, final byte mVersion, final byte eVersion, final String ExtVersion) {
					// The reply can come after the fragment is detached; there is no activity then.
					Activity activity = getActivity();
					if (activity == null) {
						return;
					}
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Bytes concatenate as signed decimals: versions 1, 2, 3 with
							// extension "b" give "V1.2.3b".
							String version = "V" + fVersion + "." + mVersion + "." +
									eVersion + ExtVersion;
							tv_reader_firmware_version.setText(version);
							// The scan and UHF cards are refreshed only after the version reply,
							// so before it they keep their previous look.
							judgeModelExist();
						}
					});
				}
			};
			BaseApp.readerCtrlManager.GetReaderFirmwareVersionExt(callback);
			showSprint(false);
			// Bluetooth connection is successful: the UHF screen opens once a connection, and the home
			// stays for its scan card and the drawer
			if (bluetoothState != 3) {
				bluetoothState = 3;
				startUHFActivity();
			}
		} else {
			BaseApp.readerCtrlManager.setReaderTriggerAvailable(true);
			ll_conn.setVisibility(View.VISIBLE);
			ll_fun.setVisibility(View.GONE);

			Activity activity = getActivity();
			if (activity != null) {
				// The intent goes out only while the fragment has an activity, because sending it
				// needs a Context.
				activity.sendBroadcast(new Intent("DRAWER_REFRESH_BTDISCON_ACTION"));
			}
		}
	}

	private void judgeModelExist() {
		// ID 0 shows the pressed image and disables the card. Any other ID shows the normal image
		// and enables it, and the UHF check below follows the same rule.
		switch (BaseApp.readerCtrlManager.GetSCANIdentifierID()) {
			case 0: {
				((ImageView) scan.findViewById(R.id.card_image)).
						setImageResource(R.drawable.olc_scan_press);
				scan.setEnabled(false);
			}
			break;
			default: {
				((ImageView) scan.findViewById(R.id.card_image)).
						setImageResource(R.drawable.olc_scan);
				scan.setEnabled(true);
			}
			break;
		}

		switch (BaseApp.readerCtrlManager.GetUHFIdentifierID()) {
			case 0: {
				((ImageView) uhf.findViewById(R.id.card_image)).
						setImageResource(R.drawable.olc_uhf_press);
				uhf.setEnabled(false);
			}
			break;
			default: {
				((ImageView) uhf.findViewById(R.id.card_image)).
						setImageResource(R.drawable.olc_uhf);
				uhf.setEnabled(true);
			}
			break;
		}
	}
}
