/*
 * Runs a navigation drawer for a reader app. It binds drawer item views to click handlers that
 * mostly report the chosen item to the host activity and act on the shared
 * BaseApp.readerCtrlManager: connect, disconnect, forget the saved device, read power, temperature
 * and buzzer. The host must implement NavigationDrawerCallbacks (checked in onAttach) and call
 * setUp before the drawer can be closed on selection. A broadcast receiver, registered in
 * onCreateView and unregistered in onDestroyView, refreshes the version, temperature and buzzer
 * switch. Reader replies come back on callback stubs and are posted to the UI thread before views
 * are touched.
 */
package com.dorlaria.reader.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;


import com.velderel.library.base.BaseFragment;
import com.velderel.reader.service.bt.IReaderBuzzerCallback;
import com.velderel.reader.service.bt.IReaderPowerCallback;
import com.velderel.reader.service.uhf.IReaderTemperatureCallback;
import com.velderel.util.BluetoothUtil;
import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.reader.ui.btconn.BluetoothDevicesActivity;
import com.dorlaria.reader.ui.uhfr2000.UHFR2000Activity;
import com.dorlaria.reader.ui.uhfr2000.rw.R200TagRWActivity;
import com.dorlaria.reader.util.AppUtil;

public class NavigationDrawerFragment extends BaseFragment
{
	static final String TAG = "NavigationDrawerFragment";
	
	
	/**
	 * Host activity, cast in onAttach and cleared in onDetach; selectItem skips the notification
	 * while it is null.
	 */
	private NavigationDrawerCallbacks mCallbacks;

	/**
	 * Set only by setUp; until then selectItem does not try to close the drawer.
	 */
	private DrawerLayout mDrawerLayout;
	private View mFragmentContainerView;


	private boolean mFromSavedInstanceState;
	

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		// Lets this fragment take part in the host's options menu.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
		
		// initView must run first: initListener sets listeners on the fields it fills, and would
		// throw NullPointerException on null fields.
		initView(view);
		initListener();
		
		IntentFilter drawerIntentFilter = new IntentFilter();
		drawerIntentFilter.addAction("DRAWER_REFRESH_ACTION");
		drawerIntentFilter.addAction("DRAWER_REFRESH_BTDISCON_ACTION");
		// Registered on the host activity until onDestroyView. DRAWER_REFRESH_BTDISCON_ACTION resets
		// the buzzer switch, and any other registered action refreshes the drawer.
		getActivity().registerReceiver(drawerBroadcastReceiver, drawerIntentFilter);

		
		sw_buzzer = (Switch) view.findViewById(R.id.sw_buzzer);
		// Any change fires a SetReaderBuzzer request, whether checked or unchecked, and the new
		// state is not passed to the reader. Calls to setChecked elsewhere in this class also land
		// here when they change the state.
		sw_buzzer.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				IReaderBuzzerCallback.Stub buzzerCallback = new IReaderBuzzerCallback.Stub() {

					@Override
					public void response(final byte ErrorCode) throws RemoteException {
						// The reply can come after the fragment is detached; there is no activity then.
						Activity activity = getActivity();
						if (activity == null) {
							return;
						}
						activity.runOnUiThread(new Runnable() {
							public void run() {
								// Only these two codes show a toast; any other reply code is
								// silent.
								if (ErrorCode == 0x10) {
									showShort(R.string.toast_buzzer_ok);
								} else if (ErrorCode == 0x36) {
									showShort(R.string.toast_buzzer_error);
								}
							}
						});
					}
				};
				// Asynchronous: the result arrives later on buzzerCallback, not as a return value.
				BaseApp.readerCtrlManager.SetReaderBuzzer(buzzerCallback);
				
			}
		});
		return view;
	}

	
	private void initListener(){
		this.drawer_home.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				startHome();
			}
		});
		
		this.drawer_bt_search_conn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				doSearchConnectionBT();
			}
		});
	
		this.drawer_bt_scan_conn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				doScanConnectionBT();
			}
		});
		
		this.drawer_disconn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				doDisconnection();
			}
		});
		
		this.drawer_del_deviceinfo.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				delDeviceinfo();
			}
		});
		
		this.drawer_power.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				readerPower();
			}
		});
		
		this.drawer_uhf_rw.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				uhfTagRW();
			}
		});

		this.drawer_advanced_settings.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doAdvancedSettings();
			}
		});
	}
	
	/**
	 * Each id must exist in fragment_navigation_drawer; findViewById returns null otherwise.
	 */
	private void initView(View view){
		this.drawer_home            = view.findViewById(R.id.drawer_home);
		this.drawer_bt_search_conn  = view.findViewById(R.id.drawer_bt_search_conn);
		this.drawer_bt_scan_conn    = view.findViewById(R.id.drawer_bt_scan_conn);
		this.drawer_disconn         = view.findViewById(R.id.drawer_disconn);
		this.drawer_del_deviceinfo  = view.findViewById(R.id.drawer_del_deviceinfo);
		this.drawer_power           = view.findViewById(R.id.drawer_power);
		
		this.tv_uhf_temperature     = (TextView)view.findViewById(R.id.tv_uhf_temperature);
		this.tv_uhf_version         = (TextView)view.findViewById(R.id.tv_uhf_version);
		this.tv_scan_version        = (TextView)view.findViewById(R.id.tv_scan_version);
		this.tv_version             = (TextView)view.findViewById(R.id.tv_version);
		
		this.iv_QRCode              = (ImageView)view.findViewById(R.id.iv_QRCode);
		this.drawer_uhf_rw			= view.findViewById(R.id.drawer_uhf_rw);
		this.drawer_advanced_settings = view.findViewById(R.id.drawer_advanced_settings);
	}
	

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * Looks the container up in the activity, so the activity's content view must already be set
	 * when the host calls this.
	 */
	public void setUp(int fragmentId, DrawerLayout drawerLayout)
	{
		mFragmentContainerView = getActivity().findViewById(fragmentId);
		mDrawerLayout = drawerLayout;
		
		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
	}

	/**
	 * Despite its name, position carries the R.id of the clicked drawer item, not a list index.
	 * The drawer is closed before the host is told.
	 */
	private void selectItem(int position)
	{
		if (mDrawerLayout != null)
		{
			mDrawerLayout.closeDrawer(mFragmentContainerView);
		}
		if (mCallbacks != null)
		{
			mCallbacks.onNavigationDrawerItemSelected(position);
		}
	}

	private ActionBar getActionBar()
	{
		return getActivity().getActionBar();
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		try
		{
			// A host that does not implement the interface fails here at attach time instead of on
			// the first click.
			mCallbacks = (NavigationDrawerCallbacks) activity;
		} catch (ClassCastException e)
		{
			throw new ClassCastException(
					"Activity must implement NavigationDrawerCallbacks.");
		}
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		mCallbacks = null;
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// Pairs with the registration in onCreateView, so the receiver lives only while the view
		// does.
		getActivity().unregisterReceiver(drawerBroadcastReceiver);
	}


	void startHome()
	{
		selectItem(R.id.drawer_home);
	}

	/**
	 * Notifies the host first, then connects only when the reader is not already connected.
	 */
	void doSearchConnectionBT() 
	{
		selectItem(R.id.drawer_bt_search_conn);
		// 3: connected
		if(BaseApp.readerCtrlManager.getBluetoothState()!=3)
		{
			// An empty saved device means nothing has been paired yet, so the device picker opens;
			// otherwise the saved address is reconnected directly.
			if("".equals(BluetoothUtil.getBluetoothDevice(getActivity())))
				startActivity(new Intent(getActivity(),BluetoothDevicesActivity.class));
			else
				BaseApp.readerCtrlManager.connect(BluetoothUtil.getBluetoothAddress(getActivity()));
		}
	}

	void doScanConnectionBT()
	{

	}


	void doDisconnection()
	{
		// Disconnects before notifying the host, so the host sees the new state.
		BaseApp.readerCtrlManager.disconnect();
		selectItem(R.id.drawer_disconn);	
	}
	
	/**
	 * Nothing changes until the user confirms; the negative button only dismisses the dialog.
	 */
	void delDeviceinfo()
	{
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.dialog_device_remove_title);  
		builder.setMessage(R.string.dialog_device_remove_msg);  
		builder.setPositiveButton(R.string.dialog_device_remove_ok, new DialogInterface.OnClickListener() {  
	         public void onClick(DialogInterface dialog, int which) {  
	        	 // The saved device is removed before disconnecting, so a later
	        	 // doSearchConnectionBT call opens the picker instead of reconnecting.
	        	 BluetoothUtil.removeDevice(getActivity());	 
	      	     // 关闭连接
	      	     BaseApp.readerCtrlManager.disconnect();
	      	     selectItem(R.id.drawer_del_deviceinfo);	        	  
	         }  
	       }); 
		builder.setNegativeButton(R.string.dialog_device_remove_no, new DialogInterface.OnClickListener() {  
	         public void onClick(DialogInterface dialog, int which) {  
	         }  
		});      
		builder.show();  
	}
	
	/**
	 * Unlike the other items it does not call selectItem, so the drawer stays open while the power
	 * dialog shows.
	 */
	void readerPower()
	{
		IReaderPowerCallback.Stub powerCallback = new IReaderPowerCallback.Stub() {
			
			@Override
			public void response(final int Power) throws RemoteException {
				// The dialog needs the UI thread and a live activity, so it is built inside the
				// posted runnable. A reply that comes after the fragment is detached is dropped.
				Activity activity = getActivity();
				if (activity == null) {
					return;
				}
				activity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
						View view = View.inflate(getActivity(), R.layout.activity_power, null);
						TextView tv_0 = (TextView) view.findViewById(R.id.tv_0);
						TextView tv_1 = (TextView) view.findViewById(R.id.tv_1);
						TextView tv_2 = (TextView) view.findViewById(R.id.tv_2);
						View  ll_charging = view.findViewById(R.id.ll_charging);
						View  ll_power = view.findViewById(R.id.ll_power);
						
						builder.setTitle(R.string.dialog_power_title);
						builder.setView(view);
						
						// Power 0 to 3 colour three bars: 0 all red, 1 one red, 2 two green, 3
						// three green. For example, 2 paints tv_0 and tv_1 green and tv_2 white.
						// Power 4 hides the bars and shows the charging panel. Any other value
						// leaves the layout's defaults.
						switch (Power)
						{
							case 0:
								tv_0.setBackgroundColor(Color.RED);
								tv_1.setBackgroundColor(Color.RED);
								tv_2.setBackgroundColor(Color.RED);
								ll_charging.setVisibility(View.GONE);
								ll_power.setVisibility(View.VISIBLE);
								break;
							case 1:
								tv_0.setBackgroundColor(Color.RED);
								tv_1.setBackgroundColor(Color.WHITE);
								tv_2.setBackgroundColor(Color.WHITE);
								ll_charging.setVisibility(View.GONE);
								ll_power.setVisibility(View.VISIBLE);
								break;
							case 2:
								tv_0.setBackgroundColor(Color.GREEN);
								tv_1.setBackgroundColor(Color.GREEN);
								tv_2.setBackgroundColor(Color.WHITE);
								ll_charging.setVisibility(View.GONE);
								ll_power.setVisibility(View.VISIBLE);
								break;
							case 3:
								tv_0.setBackgroundColor(Color.GREEN);
								tv_1.setBackgroundColor(Color.GREEN);
								tv_2.setBackgroundColor(Color.GREEN);
								ll_charging.setVisibility(View.GONE);
								ll_power.setVisibility(View.VISIBLE);
								break;
							case 4:								
								tv_0.setBackgroundColor(Color.GREEN);
								tv_1.setBackgroundColor(Color.GREEN);
								tv_2.setBackgroundColor(Color.GREEN);
								ll_charging.setVisibility(View.VISIBLE);
								ll_power.setVisibility(View.GONE);
								break;
						}				
						
						builder.show();
					}
				});
			}
		};
		BaseApp.readerCtrlManager.GetReaderPower(powerCallback);
	}
	
	
	void uhfTemperature() {
		doUHFTemperature();
	}
	
	/**
	 * The drawer closes and the host is notified even when no reader is connected.
	 */
	void doAdvancedSettings() {
		selectItem(R.id.drawer_advanced_settings);
		if(BaseApp.readerCtrlManager.getBluetoothState()!=3)
		{
			return;
		}
		// The R2000 screen holds the advanced (session, Q) inventory settings; the M100 has none
		if (BaseApp.readerCtrlManager.GetUHFIdentifierID() == 1)
			startActivity(UHFR2000Activity.class);
	}
	
	/**
	 * As in doAdvancedSettings, selection is reported before the connection check.
	 */
	void uhfTagRW() {
		selectItem(R.id.drawer_uhf_rw);
		if(BaseApp.readerCtrlManager.getBluetoothState()!=3)
		{
			return;
		}
		// Open the tag read/write screen after a short delay
		new Handler().postDelayed(new Runnable() {
			public void run() {
				startActivity(R200TagRWActivity.class);
			}
		}, 200);
	}

	
	/**
	 * Runs on the main thread, so it cannot interleave with onCreateView between registration and
	 * the sw_buzzer lookup.
	 */
	BroadcastReceiver drawerBroadcastReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals("DRAWER_REFRESH_BTDISCON_ACTION")) {
				// If the switch was unchecked, this change fires its listener and sends a buzzer
				// request.
				sw_buzzer.setChecked(true);
			} else
			{
				// Order matters little here: each step reads the connection state on its own.
				initVersion();
				doUHFTemperature();
				enableBuzzer();
			}
		}
	};
	
	public void doUHFTemperature() 
	{
		// When not connected the old reading is cleared rather than left stale.
		if (!(BaseApp.readerCtrlManager.getBluetoothState() == 3)) {
			tv_uhf_temperature.setText("");
			return;
		}
		// Only success updates the view; failed does nothing, so the text keeps its last value.
		IReaderTemperatureCallback.Stub temperatureCallback = new IReaderTemperatureCallback.Stub() {
			
			@Override
			public void success(final byte PlusMinus, final byte Temp) throws RemoteException {
				// The reply can come after the fragment is detached; there is no activity then.
				Activity activity = getActivity();
				if (activity == null) {
					return;
				}
				activity.runOnUiThread(new Runnable() {
					public void run() {
						// PlusMinus 0x00 is below zero, 0x01 above
						tv_uhf_temperature.setText(String.format(getResources().getString(R.string.action_uhf_temperature),
								(PlusMinus == 0x00 ? "-" : "") + (Temp & 0xFF)));
					}
				});
			}
			
			@Override
			public void failed(byte ErrorCode) throws RemoteException {
			
			}
		};
		BaseApp.readerCtrlManager.GetReaderTemperature(temperatureCallback);
	}
	
	public void initVersion()
	{
		// getResources needs an attached fragment; a broadcast can arrive when there is none.
		if (getActivity() == null) {
        	return;
        }
		
		tv_version.setText(String.format(getResources().getString( R.string.action_app_version), AppUtil.getVersion(getActivity())));		
	}
	
	
	/**
	 * Keeps the switch usable only while connected. Otherwise it is disabled and forced on, which
	 * fires the listener if it was off.
	 */
	private void enableBuzzer()
	{
		if(!(BaseApp.readerCtrlManager.getBluetoothState()==3)){
			sw_buzzer.setEnabled(false);
			sw_buzzer.setChecked(true);
		}
		else
		{
			sw_buzzer.setEnabled(true);
		}
	}
	
	// VIEWS
	Switch sw_buzzer;
	/**
	 * Written by doUHFTemperature; empty while disconnected.
	 */
	TextView tv_uhf_temperature;
	TextView tv_uhf_version;
	TextView tv_scan_version;
	/**
	 * Filled by initVersion with the app version, from the refresh broadcast only.
	 */
	TextView tv_version;
	ImageView iv_QRCode;

	// DRAWER LAYOUT
	// Common
	View drawer_home;
	// Bluetooth
	View drawer_bt_search_conn;
	View drawer_bt_scan_conn;
	View drawer_disconn;
	View drawer_del_deviceinfo;
	// Reader
	View drawer_power;
	// UHF
	View drawer_uhf_rw;
	View drawer_advanced_settings;

	
	
	/**
	 * The host receives the R.id of the chosen item and decides what to do with it.
	 */
	public interface NavigationDrawerCallbacks
	{
		void onNavigationDrawerItemSelected(int position);
	}

}
