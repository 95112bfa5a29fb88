/*
 * Shows a Baidu map and lists nearby places so the user can pick one and send it back to the
 * caller with a map snapshot. The first location fix centres the map and starts a reverse geocode,
 * whose place list reaches the UI thread through a Handler message. The handler builds the
 * MyPoiInfo list and the adapter, and tapping a row marks it checked and moves the marker there.
 * The menu action takes a snapshot, saves it as a JPEG and returns address, latitude, longitude
 * and image path as the activity result.
 */
package com.dorlaria.widget.locationselection;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.file.FilePathConstants;
import com.dorlaria.file.FileUtils;
import com.dorlaria.widget.locationselection.bean.MyPoiInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Also registered with its own LocationClient as the listener, so each periodic fix arrives in
 * onReceiveLocation.
 */
public class LocationTestActivity extends BaseActivity implements
		BDLocationListener {
	public static final int FLAG_SELECTLOCATION = 0;
	public static final int FLAG_SHAKE = 1;

	private MapView mMapView;
	private BaiduMap mBaiduMap;

	private UiSettings mUiSettings;

	private ListView listLocation;
	private LinearLayout bottom_container;

	private Menu optionsMenu;

	// 定位相关
	private LocationClient mLocClient;
	/**
	 * Built from the first fix only; it is prepended to the geocoder's list so the device's own
	 * address becomes row 0, which is also the adapter's default selection.
	 */
	private PoiInfo firstPoiInfo;
	private GeoCoder mapSearch;

	// Poi信息
	private List<PoiInfo> poiList;

	/**
	 * Rows shown by the adapter; the adapter and the click listener read this field directly, so
	 * it must be filled before the adapter is created.
	 */
	private List<MyPoiInfo> myPoiList;

	/**
	 * Gates the one-time centring and reverse-geocode request; later fixes only refresh the
	 * location layer.
	 */
	private boolean isFirstLoc = true;
	private LocationItemAdapter itemAdapter = null;

	/**
	 * Message codes for the handler; POI_LIST and GET_LOC_FAILE share values with the FLAG
	 * constants but are read only in handleMessage.
	 */
	protected static final int POI_LIST = 0;
	protected static final int GET_LOC_FAILE = 1;

	/**
	 * Result code used when the reverse geocode fails, distinct from RESULT_OK used on a
	 * successful pick.
	 */
	protected static final int SHAKE_RESULT = 11;

	/** 地点列表点击事件响应 */
	private View.OnClickListener itemOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// 更新地图界面坐标
			mBaiduMap.clear();
			// The row view carries its Holder as tag, while the row index lives on the checkbox
			// tag, which getView rewrites on every bind so recycled rows report their current
			// position.
			LocationItemAdapter.Holder holder = (LocationItemAdapter.Holder) v
					.getTag();
			LatLng latLng = holder.locateionLatLng;

			int i = (Integer) holder.locateChecked.getTag();
			itemAdapter.setOneChecked(i);
			itemAdapter.notifyDataSetChanged();

			BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory
					.fromResource(R.drawable.icon_openmap_mark);
			// 构建MarkerOption
			MarkerOptions markerOpt = new MarkerOptions().position(latLng)
					.icon(bitmapDescriptor);
			// 在地图上加入标注
			mBaiduMap.addOverlay(markerOpt);

			// Shows the tapped point as the location, then turns the location layer off so later
			// fixes from onReceiveLocation stop driving it.
			MyLocationData locData = new MyLocationData.Builder()
					.latitude(latLng.latitude).longitude(latLng.longitude)
					.build();
			mBaiduMap.setMyLocationData(locData);
			MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(latLng);
			mBaiduMap.animateMapStatus(msu);
			mBaiduMap.setMyLocationEnabled(false);
		}
	};

	/**
	 * Runs after mBaiduMap.snapshot from the menu; it writes the image and returns the selection,
	 * or reports that nothing is selected.
	 */
	BaiduMap.SnapshotReadyCallback Snapshot = new BaiduMap.SnapshotReadyCallback() {

		@Override
		public void onSnapshotReady(Bitmap bitmap) {

			// With position defaulting to 0, this only fails when no list exists yet or it is
			// empty, e.g. zero rows gives size 0 <= 0 and getSelectedPoint returns null.
			if (itemAdapter == null || itemAdapter.getSelectedPoint() == null
					|| itemAdapter.getSelectedPoint().getPoiInfo() == null) {
				Toast.makeText(LocationTestActivity.this,
						getString(R.string.locationtest_error_no_recode),
						Toast.LENGTH_SHORT).show();
				return;
			}
			String pathString = null;
			FileOutputStream out = null;
			try {
				// 如果还没建立目录，则建立新目录
				File rootPathFile = new File(FilePathConstants.APP_IMAGE_ROOT_PATH);
				if (!rootPathFile.exists() && !rootPathFile.isDirectory()) {
					FileUtils.createSDDir(rootPathFile.getAbsolutePath());
				}
				// 文件存放路径
				Date date = new Date();
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
						"yyyyMMddHHmmss");
				// The name is a 14-digit timestamp plus ".jpg" appended by plain concatenation, so
				// the file lands inside that directory only if the constant ends with a separator;
				// two snapshots in the same second share a name.
				File file = new File(FilePathConstants.APP_IMAGE_ROOT_PATH
						+ simpleDateFormat.format(date) + ".jpg");
				pathString = file.getAbsolutePath();
				out = new FileOutputStream(file);
				// 写到本地
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
				out.close();
				// 返回地址，和图片路径
				Intent result = new Intent();
				PoiInfo poiInfo = itemAdapter.getSelectedPoint()
						.getPoiInfo();
				// Rows only enter myPoiList with a non-null address, so toString here does not
				// meet a null address.
				result.putExtra("address", poiInfo.address.toString());
				result.putExtra("latitude", poiInfo.location.latitude);
				result.putExtra("longitude", poiInfo.location.longitude);
				result.putExtra("photopath", pathString);
				setResult(RESULT_OK, result);
				// Setting the result and finishing happen only after the image is written. On
				// IOException the activity shows the error, stays open and returns nothing.
				finish();
			} catch (IOException e) {
				Toast.makeText(LocationTestActivity.this, e.toString(),
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void registerRequestHandler() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_locationtest);

		// The progress bar stays visible until the handler receives its first message, success or
		// failure.
		bar = (ProgressBar) headerToolbar.findViewById(R.id.public_top_progress);
		bar.setVisibility(View.VISIBLE);

		// 初始化控件
		listLocation = (ListView) findViewById(R.id.listview_location);
		bottom_container = (LinearLayout) findViewById(R.id.bottom_container);

		// 初始化百度地图
		initMap();
	}

	public void initMap() {
		// 地图初始化
		mMapView = (MapView) findViewById(R.id.mapview_location);
		mBaiduMap = mMapView.getMap();

		MapStatus.Builder builder = new MapStatus.Builder();
		// The same builder feeds both the unused options object and the animated status update
		// below; only the update is applied to the map.
		builder.overlook(-20).zoom(15f);

		BaiduMapOptions options = new BaiduMapOptions()
				.mapStatus(builder.build()).compassEnabled(false)
				.zoomControlsEnabled(false).zoomGesturesEnabled(true)
				.scrollGesturesEnabled(true);
		mUiSettings = mBaiduMap.getUiSettings();
		mUiSettings.setCompassEnabled(false);
		mUiSettings.setZoomGesturesEnabled(true);
		mUiSettings.setScrollGesturesEnabled(true);
		mMapView.showZoomControls(false);

		// 改变地图状态
		MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(builder
				.build());
		mBaiduMap.animateMapStatus(msu, 1000);

		mBaiduMap.setMyLocationEnabled(true);

		MyLocationConfiguration.LocationMode locationMode = MyLocationConfiguration.LocationMode.NORMAL;
		BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory
				.fromResource(R.drawable.icon_openmap_mark);
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
				locationMode, false, bitmapDescriptor));

		/** 开启定位 */
		// 定位初始化
		if (mLocClient == null)
			mLocClient = new LocationClient(this);
		// The fourth argument asks for a fix every 1000 ms, so onReceiveLocation keeps firing for
		// the life of the activity until onDestroy stops the client.
		mLocClient.registerLocationListener(this);
		LocationClientOption option = getLocationClientOption(false, "bd09ll",
				true, 1000);
		mLocClient.setLocOption(option);
		// 开启定位
		mLocClient.start();
	}

	/**
	 * GPS on or off, coordinate type and scan span come from the arguments, and address lookup is
	 * always requested so BDLocation.getAddrStr can fill firstPoiInfo.
	 */
	public LocationClientOption getLocationClientOption(boolean openGps,
			String enCoding, boolean isAutoMatch, int scanSpan) {
		LocationClientOption option = new LocationClientOption();
		// 获得GPS信息
		option.setOpenGps(openGps);
		// 坐标系范围
		option.setCoorType(enCoding);
		// 设置扫描间隔，不小于1000ms会发起定位请求
		option.setScanSpan(scanSpan);
		option.setIsNeedAddress(true);
		return option;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		this.optionsMenu = menu;
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.image_selected, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == R.id.action_image_selected) {
			// Before the place list arrives there is nothing to select, so the action is ignored
			// rather than snapshotting with no selection.
			if (itemAdapter == null) {
				return false;
			}
			mBaiduMap.snapshot(Snapshot);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	public void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// 退出时销毁定位
		mLocClient.stop();
		// mapSearch exists only after the first fix, so it may still be null here.
		if (mapSearch != null) {
			mapSearch.destroy();
		}
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		// 关闭地图
		mMapView.onDestroy();
		mMapView = null;
		super.onDestroy();
	}

	/**
	 * 定位SDK监听函数
	 * */
	@Override
	public void onReceiveLocation(BDLocation bdLocation) {
		// 位置或地图为空时不处理
		if (bdLocation == null || mBaiduMap == null)
			return;
		// 设置地图信息
		MyLocationData locData = new MyLocationData.Builder()
				.accuracy(bdLocation.getRadius()).direction(100)
				.latitude(bdLocation.getLatitude())
				.longitude(bdLocation.getLongitude()).build();
		mBaiduMap.setMyLocationData(locData);
		// Only the first fix reverse-geocodes and recentres; afterwards the user's panning and the
		// list are left alone.
		if (isFirstLoc) {
			isFirstLoc = false;

			LatLng currentLatLng = new LatLng(bdLocation.getLatitude(),
					bdLocation.getLongitude());
			firstPoiInfo = new PoiInfo();

			firstPoiInfo.address = bdLocation.getAddrStr();
			firstPoiInfo.location = currentLatLng;
			// 设置反地理经纬度坐标,请求位置时,需要一个经纬度
			mapSearch = GeoCoder.newInstance();
			mapSearch.setOnGetGeoCodeResultListener(mGeoCodeResultListener);
			mapSearch
					.reverseGeoCode(new ReverseGeoCodeOption().location(currentLatLng));

			MapStatusUpdate msu = MapStatusUpdateFactory
					.newLatLng(currentLatLng);
			mBaiduMap.animateMapStatus(msu);
		}
	}

	private OnGetGeoCoderResultListener mGeoCodeResultListener = new OnGetGeoCoderResultListener() {
		public void onGetGeoCodeResult(GeoCodeResult result) {
			// 地址转经纬度，未使用
		}

		// On success the returned list is kept in poiList with the device address at index 0;
		// either outcome is handed to the handler so the list and finish calls happen in
		// handleMessage.
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
			// 经纬度转地址
			Message msg = new Message();
			// 获得地址列表,请求成功,返回地址
			if (result == null || result.getPoiList() == null) {
				// 请求失败，结束界面
				msg.what = GET_LOC_FAILE;
				handler.sendMessage(msg);
			} else {
				poiList = result.getPoiList();

				if (firstPoiInfo != null) {
					poiList.add(0, firstPoiInfo);
				}
				msg.what = POI_LIST;
				handler.sendMessage(msg);
			}
		}
	};
	ProgressBar bar = null;

	/**
	 * Runs on the thread that created the activity; every message, success or failure, hides the
	 * progress bar and empties bottom_container first.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			bar.setVisibility(View.GONE);
			bottom_container.removeAllViews();
			switch (msg.what) {
			case POI_LIST:
				// 显示list
				if (myPoiList == null) {
					myPoiList = new ArrayList<MyPoiInfo>();
				}
				myPoiList.clear();

				// Entries without an address are removed in place; with [A, null, C], i=1 removes
				// the null, i-- makes it 0, the loop's i++ returns to 1, now C, so no entry is
				// skipped.
				for (int i = 0; i < poiList.size(); i++) {
					if (poiList.get(i).address != null) {
						MyPoiInfo myPoiInfo = new MyPoiInfo();
						myPoiInfo.setPoiInfo(poiList.get(i));
						myPoiList.add(myPoiInfo);
					} else {
						poiList.remove(i);
						// 删除后下一项移到当前下标
						i--;
					}
				}

				// A fresh adapter replaces any earlier one, with position reset to 0, so the first
				// row is the default pick until a row is tapped.
				itemAdapter = new LocationItemAdapter(LocationTestActivity.this,
						mBaiduMap, myPoiList);
				listLocation.setAdapter(itemAdapter);
				listLocation.invalidate();
				bottom_container.addView(listLocation);
				return;
			case GET_LOC_FAILE:
				// 结束本界面
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("resultSuccess", "N");
				intent.putExtras(bundle);
				// The caller receives SHAKE_RESULT with resultSuccess "N" instead of a location,
				// and the activity closes.
				setResult(SHAKE_RESULT, intent);
				finish();
				Toast.makeText(LocationTestActivity.this,
						getString(R.string.locationtest_error_no_network_gps),
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	class LocationItemAdapter extends BaseAdapter {

		private Context context;
		/**
		 * Index of the selected row; starts at 0 and changes only through setOneChecked.
		 */
		private int position = 0;

		private BaiduMap mBaiduMap;

		public LocationItemAdapter(Context context, BaiduMap mBaiduMap,
				List<MyPoiInfo> myPoiInfo) {
			this.context = context;
			this.mBaiduMap = mBaiduMap;
		}

		private void resetCheckBoxState() {
			for (MyPoiInfo info : myPoiList) {
				info.setChecked(false);
			}
		}

		/**
		 * Clears every row before checking one, so exactly one MyPoiInfo is checked after a tap;
		 * the caller must then notifyDataSetChanged to redraw the boxes.
		 */
		public void setOneChecked(int position) {
			resetCheckBoxState();
			myPoiList.get(position).setChecked(true);
			this.position = position;
		}

		@Override
		public int getCount() {
			return myPoiList.size();
		}

		@Override
		public MyPoiInfo getItem(int position) {
			return myPoiList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			MyPoiInfo myInfo = myPoiList.get(position);
			PoiInfo poiInfo = myInfo.getPoiInfo();
			Holder holder = null;
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.list_item_mylocation, parent, false);

				holder.position = position;
				holder.poiInfo = poiInfo;

				holder.locateSpecic = (TextView) convertView
						.findViewById(R.id.locate_specific);
				holder.locateChecked = (CheckBox) convertView
						.findViewById(R.id.locate_checked);
				// Set on both new and recycled views so the click listener always reads the row's
				// current index.
				holder.locateChecked.setTag(position);

				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
				holder.locateChecked.setTag(position);
			}
			// 获取地址信息
			holder.locateSpecic.setText(poiInfo.address);
			holder.locateionLatLng = poiInfo.location;
			holder.locateChecked.setChecked(myInfo.isChecked());
			convertView.setOnClickListener(itemOnClickListener);
			return convertView;
		}

		/**
		 * Returns the row at position, or null when the list is missing or shorter than that
		 * index.
		 */
		public MyPoiInfo getSelectedPoint() {

			if (myPoiList == null || myPoiList.size() <= position) {
				return null;
			}
			return myPoiList.get(position);
		}

		/**
		 * Caches the row's views and point; locateionLatLng is refreshed on every bind and read by
		 * the click listener to place the marker.
		 */
		public class Holder {
			public PoiInfo poiInfo;
			public int position;
			public LatLng locateionLatLng;

			public TextView locateSpecic;
			public CheckBox locateChecked;
		}
	}
}
