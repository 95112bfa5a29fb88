/*
 * Lets the user pick a nearby place on a Baidu map and returns it to the calling activity.
 * onCreate sets up the map and gestures, then starts BaiduLocationService with mHandler. On
 * POI_LIST the handler fills the list with the places that have an address. On GET_LOC_FAILE it
 * finishes with resultSuccess set to N. Tapping a row checks it and moves a single marker and the
 * map there. The menu action takes a map snapshot, and the Snapshot callback saves it and returns
 * the chosen place.
 */
package com.dorlaria.widget.locationselection;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.file.FilePathConstants;
import com.dorlaria.file.FileUtils;
import com.dorlaria.widget.locationselection.adapter.LocationItemAdapter;
import com.dorlaria.widget.locationselection.bean.MyPoiInfo;
import com.dorlaria.widget.locationselection.service.BaiduLocationService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 选择地理位置
 */
public class LocationSelectionActivity extends BaseActivity implements Toolbar.OnMenuItemClickListener {
	private MapView mMapView = null;
	private BaiduMap mBaiduMap;
	private ListView listLocation;
	private LocationItemAdapter itemAdapter = null;
	private LocationClient mLocClient;
	private BaiduLocationService bdlLocationService;
	
	private Menu optionsMenu;
	ProgressBar bar = null;
	private LinearLayout bottom_container;
	private List<PoiInfo> poiList;
	private List<MyPoiInfo> myPoiList;
	/**
	 * Gesture switches that default to true and can be overridden by the isScrollEnable and
	 * isZoomEnable intent extras.
	 */
	boolean isScrollEnable = true;
	boolean isZoomEnable = true;
	/**
	 * Message codes handled by mHandler.
	 */
	protected static final int POI_LIST = 0;
	protected static final int GET_LOC_FAILE = 1;
	protected static final String POI_LIST_BUNDLE = "poi_list_bundle";
	
	/**
	 * Reads the row's Holder from the clicked view's tag and the row index from the check view's
	 * tag, so the adapter must set both tags.
	 */
	private View.OnClickListener itemOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			// Clearing first keeps at most one marker on the map.
			mBaiduMap.clear();
			LocationItemAdapter.Holder holder = (LocationItemAdapter.Holder) arg0.getTag();
			LatLng latLng = holder.locateionLatLng;
			int pos = (Integer) holder.locateChecked.getTag();
			
			itemAdapter.setOneChecked(pos);
			itemAdapter.notifyDataSetChanged();
			
			BitmapDescriptor bitmap = BitmapDescriptorFactory
					.fromResource(R.drawable.icon_openmap_mark);
			MarkerOptions option = new MarkerOptions().position(latLng).icon(
					bitmap);
			mBaiduMap.addOverlay(option);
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
	 * Created with the no-argument constructor while the activity is being built, so it runs on
	 * the main thread's looper, which the view updates below need.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Every message, even an unknown code, hides the progress bar and empties the bottom
			// area.
			bar.setVisibility(View.GONE);
			
			bottom_container.removeAllViews();
			switch (msg.what) {
			case POI_LIST:

				if (myPoiList == null) {
					myPoiList = new ArrayList<>();
				}
						
				myPoiList.clear();

				poiList = bdlLocationService.getPoiList();
				// Entries without an address are removed from poiList in place. Example: addresses
				// [a, null, c] at i=1 remove the null entry, i drops to 0 and then returns to 1,
				// so c is still checked and kept.
				for (int i = 0; i < poiList.size(); i++) {
					if (poiList.get(i).address == null) {
						poiList.remove(i);
						// the next entry has moved into slot i
						i--;
					}else{
						MyPoiInfo poiInfo = new MyPoiInfo();
						poiInfo.setPoiInfo(poiList.get(i));
						myPoiList.add(poiInfo);
					}
				}
				
				// A new adapter is built for each list message, so onOptionsItemSelected sees a
				// non-null itemAdapter only after the first list arrives.
				itemAdapter = new LocationItemAdapter(LocationSelectionActivity.this, mBaiduMap, myPoiList, itemOnClickListener);
				listLocation.setAdapter(itemAdapter);
				listLocation.invalidate();
				// removeAllViews above detached listLocation, so it can be added again without
				// already having a parent.
				bottom_container.addView(listLocation);
				
				break;
				
			case GET_LOC_FAILE:
				Intent intent = new Intent();
				Bundle bdl = new Bundle();
				bdl.putString("resultSuccess", "N");
				intent.putExtras(bdl);
				// Result code 11 with resultSuccess=N is how the caller learns that no location
				// was obtained.
				setResult(11, intent);

				finish();

				// finish() only schedules closing, so this toast still shows.
				Toast.makeText(LocationSelectionActivity.this, getString(R.string.locationtest_error_no_network_gps), Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
			
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_locationselection);
		// The toolbar must contain this progress bar, because handleMessage hides it without a
		// null check.
		bar = (ProgressBar) headerToolbar.findViewById(R.id.public_top_progress);
		bar.setVisibility(View.VISIBLE);
		listLocation = (ListView) findViewById(R.id.listview_location);
		mMapView = (MapView) findViewById(R.id.mapview_location);
		bottom_container = (LinearLayout) findViewById(R.id.bottom_container);

		Intent intent = getIntent();
		if (intent.hasExtra("isScrollEnable")) {
			isScrollEnable = intent.getBooleanExtra("isScrollEnable",
					isScrollEnable);
		}

		if (intent.hasExtra("isZoomEnable")) {
			isZoomEnable = intent.getBooleanExtra("isZoomEnable", isZoomEnable);
		}
		mBaiduMap = mMapView.getMap();
		
		MapStatus.Builder builder = new MapStatus.Builder();

		// Starts with a -20 overlook tilt at zoom level 15.
		builder.overlook(-20).zoom(15f);

		BaiduMapOptions op = new BaiduMapOptions();

		op.mapStatus(builder.build()).compassEnabled(false)
				.zoomControlsEnabled(false).zoomGesturesEnabled(isZoomEnable)
				.scrollGesturesEnabled(isScrollEnable);
		// The gesture flags take effect through the map's own UI settings.
		mBaiduMap.getUiSettings().setCompassEnabled(false);
		mBaiduMap.getUiSettings().setZoomGesturesEnabled(isZoomEnable);
		mBaiduMap.getUiSettings().setScrollGesturesEnabled(isScrollEnable);
		mMapView.showZoomControls(false);

		MapStatusUpdate msu = MapStatusUpdateFactory.newMapStatus(builder
				.build());
		// Animates the map over 1000 ms to the tilt and zoom built above.
		mBaiduMap.animateMapStatus(msu, 1000);

		mLocClient = new LocationClient(this);
		bdlLocationService = new BaiduLocationService(getApplicationContext(), mBaiduMap, mLocClient);
		bdlLocationService.setFLAG(0);
		bdlLocationService.setHandler(mHandler);
		bdlLocationService.defaultStart();
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		optionsMenu = menu;
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.image_selected, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int i = item.getItemId();
		if (i == R.id.action_image_selected) {
			// Before the first place list arrives there is nothing to return, so the action is
			// ignored.
			if (itemAdapter == null) {
				return false;
			}
			// The result is returned from the Snapshot callback, not here.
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
		// Stops location updates before the map view is torn down.
		mLocClient.stop();
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
		super.onDestroy();
	}



	/**
	 * Saves the map image and returns name, address, latitude, longitude and photopath with
	 * RESULT_OK. On IOException the activity shows the error and stays open without a result.
	 */
	BaiduMap.SnapshotReadyCallback Snapshot = new BaiduMap.SnapshotReadyCallback() {
		@Override
		public void onSnapshotReady(Bitmap arg0) {
			// Without a selected place there is nothing to return. The no-network message is shown
			// and the activity stays open.
			if (itemAdapter == null
					|| itemAdapter.getSelectedPoint() == null
					|| itemAdapter.getSelectedPoint().getPoiInfo() == null) {
				Toast.makeText(LocationSelectionActivity.this, getString(R.string.locationtest_error_no_network_gps), Toast.LENGTH_SHORT).show();
				return;
			}
			File img_tmp = null;
			try {
				File dir = new File(FilePathConstants.APP_IMAGE_ROOT_PATH);
				// createSDDir runs only when the path neither exists nor is a directory.
				if (!dir.exists() && !dir.isDirectory()) {
					FileUtils.createSDDir(dir.getAbsolutePath());
				}
				Date date = new Date();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
				// The file name is the current local time as yyyyMMddHHmmss plus .jpg, appended
				// directly to APP_IMAGE_ROOT_PATH, so that path has to end with a separator.
				img_tmp = new File(FilePathConstants.APP_IMAGE_ROOT_PATH + sdf.format(date) + ".jpg");
				FileOutputStream out = new FileOutputStream(img_tmp);
				arg0.compress(Bitmap.CompressFormat.JPEG, 100, out);
				out.close();
				
				Intent intent = new Intent();
				PoiInfo poiInfo = itemAdapter.getSelectedPoint().getPoiInfo();
				intent.putExtra("name", poiInfo.name);
				// Calling toString is possible here because the handler dropped every place whose
				// address was null.
				intent.putExtra("address", poiInfo.address.toString());
				intent.putExtra("latitude", poiInfo.location.latitude);
				intent.putExtra("longitude", poiInfo.location.longitude);
				intent.putExtra("photopath", img_tmp.getAbsolutePath());
				
				setResult(RESULT_OK, intent);
				
				finish();
			} catch (IOException e) {
				Toast.makeText(LocationSelectionActivity.this, e.toString(),
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void registerRequestHandler() {

	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		// Toolbar item clicks are left unhandled here; the snapshot action comes through
		// onOptionsItemSelected.
		return false;
	}
	
}
