/*
 * Lets the user pick a place on a map and hands it back to the calling screen as an activity
 * result. onCreate creates the geocoder and location manager, then checks permissions. Once they
 * are granted, initLocView builds the map and starts one location fix. The fix becomes the
 * device-position row, and reverse geocoding its point fills the list with nearby places. Dragging
 * the map clears the list and geocodes the new centre, while tapping a row only moves the camera.
 * Send either returns the coordinates at once (isUseForH5) or snapshots the map, saves it in the
 * background and returns the place with the image path.
 */
package com.dorlaria.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.chat.adapter.CommonAdapter;
import com.dorlaria.chat.adapter.ViewHolder;
import com.dorlaria.db.ClientIdGen;
import com.dorlaria.file.FilePathConstants;
import com.dorlaria.utils.LoctionManager;
import com.dorlaria.utils.LogUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 选择地址界面
 */
@SuppressWarnings("WeakerAccess")
public class LocationSelectActivity extends BaseActivity {

    /**
     * Stays null until initView runs after permissions, which is why the lifecycle methods check
     * it before forwarding.
     */
    MapView mMapView = null;
    protected BaiduMap mBaiduMap;
    protected MapStatusUpdate myselfU;

    /**
     * Created in onCreate before any location fix can arrive, since both the fix handler and the
     * map-move handler call it; its results go to geoCoderResultListener.
     */
    protected GeoCoder mSearch;
    /**
     * The same list object is handed to the adapter, so it is cleared and refilled in place rather
     * than replaced; once the adapter exists it is never null, so it is never reassigned.
     */
    protected List<POIInfo> poiList;
    protected LocationSelectAdatper adatper;

    /**
     * The device-position row, kept at index 0 of the list; nulled on refresh and on user drags so
     * the next location fix is accepted again.
     */
    protected POIInfo currentPoi = null;
    /**
     * Assigned by the adapter while it binds the selected row, so it reflects what was last drawn;
     * read by the send menu and by sendLocation.
     */
    protected POIInfo selectedPoi = null;

    protected ProgressDialog progressDialog;

    /**
     * Set on touch-down so that onMapStatusChangeFinish geocodes the new centre even if a
     * programmatic move was also in progress.
     */
    protected boolean isMoving = false;
    /**
     * Read from the launching intent; chooses the direct coordinate result over the snapshot flow
     * and locks the map controls.
     */
    protected boolean isUseForH5;

    /**
     * Keys shared by both result intents; the snapshot path also adds its own locAddress, locName
     * and locImage keys.
     */
    public static final String LATITUDE = "latitude";
    public static final String LONGITUDE = "longitude";
    public static final String NAME = "name";
    public static final String ADDRESS = "address";

    protected ListView listView;
    protected TextView tvRefresh;

    protected ImageView imgLocation;
    /**
     * Records a send request made before the map finished rendering, so the render callback can
     * complete it.
     */
    protected boolean isSend = false;

    /**
     * A snapshot is only taken after this turns true; it is reset whenever a user-driven move
     * starts.
     */
    protected boolean isMapRenderFinished = false;
    /**
     * True while the camera animates to a tapped list row or a new location fix, so the list is not
     * wiped and re-queried for that move.
     */
    protected boolean isChangeSelectPoi = false;

    /**
     * Its listener is registered in onCreate; it is started by showMapWithLocationClient, stopped
     * after the first fix and released in onDestroy.
     */
    protected LoctionManager mLoctionManager;

    private static final int REQUEST_CODE_SOME_FEATURES_PERMISSIONS = 100;

    /**
     * Binds one row per POIInfo and shows a check mark on the selected row; tapping a row selects
     * it and moves the camera there.
     */
    public class LocationSelectAdatper extends CommonAdapter<POIInfo> {
        /**
         * Defaults to 0, so the first row is selected; after a geocode result that is the device
         * position when one exists.
         */
        protected int selectPosition;

        public LocationSelectAdatper(Context context, int layoutid, List<POIInfo> datas) {
            super(context, layoutid, datas);
        }

        @Override
        public void convert(ViewHolder holder, final POIInfo poiInfo, final int position) {
            TextView txName = (TextView) holder.getView(R.id.item_location_select_name);
            TextView txAddress = (TextView) holder.getView(R.id.item_location_select_address);
            ImageView imgSelect = (ImageView) holder.getView(R.id.img_location_select_selected);

            // Binding the selected row is what updates selectedPoi, so the choice is only known
            // once that row has been drawn.
            if (position == selectPosition) {
                selectedPoi = poiInfo;
                imgSelect.setVisibility(View.VISIBLE);
            } else {
                imgSelect.setVisibility(View.GONE);
            }
            // The device-position row has a null name, so only its address line is shown.
            if (TextUtils.isEmpty(poiInfo.getPoiName())) {
                txName.setVisibility(View.GONE);
            } else {
                txName.setVisibility(View.VISIBLE);
                txName.setText(poiInfo.getPoiName());
            }
            txAddress.setText(poiInfo.getAddress());
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Set before animating so the resulting camera move neither clears the list
                    // nor triggers a new reverse geocode.
                    isChangeSelectPoi = true;
                    selectPosition = position;
                    LatLng item = new LatLng(poiInfo.getLatitude(), poiInfo.getLongitude());
                    loadMapToLatLng(item, mBaiduMap);
                    // Redraws the rows so the check mark moves and convert assigns the tapped row
                    // to selectedPoi.
                    notifyDataSetChanged();
                }
            });
        }

        public void setSelection(int selectPosition) {
            this.selectPosition = selectPosition;
        }
    }

    class LocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null)
                return;

            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (currentPoi != null) {
                return;
            }
            // Marked with isLoc and given no name, so it shows as an address-only row.
            currentPoi = new POIInfo();
            currentPoi.setLatitude(location.getLatitude());
            currentPoi.setLongitude(location.getLongitude());
            currentPoi.setAddress(location.getAddrStr());
            currentPoi.setPoiName(null);
            currentPoi.setLoc(true);
            // Removes the marker from any earlier fix before adding the new one.
            mBaiduMap.clear();

            LatLng item = new LatLng(location.getLatitude(), location.getLongitude());
            BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.icon_yourself_lication);
            MarkerOptions option = new MarkerOptions()
                    .position(item)
                    .icon(icon)
                    .zIndex(4)
                    .draggable(true);
            mBaiduMap.addOverlay(option);
            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(item, 17.0f);
            // Keeps the list intact during this animation; onMapStatusChangeFinish clears the flag
            // afterwards.
            isChangeSelectPoi = true;
            mBaiduMap.animateMapStatus(mapStatusUpdate);
            //地址反解析
            LatLng ptCenter = new LatLng(location.getLatitude(), location.getLongitude());
            mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));
            // One fix per refresh; the location button calls showMapWithLocationClient again to
            // get another.
            mLoctionManager.stopLocationClient();
        }

    }

    /**
     * Tells programmatic camera moves, marked by isChangeSelectPoi, from user moves, which are
     * reloaded around the new centre.
     */
    BaiduMap.OnMapStatusChangeListener mapStatusChangeListener = new BaiduMap.OnMapStatusChangeListener() {
        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus) {
            // For a user move, the list and both selections are dropped and the refresh text
            // stands in for the list until the geocode result arrives.
            if (!isChangeSelectPoi) {
                isMapRenderFinished = false;
                if (poiList == null)
                    poiList = new ArrayList<>();
                poiList.clear();
                currentPoi = null;
                selectedPoi = null;
                tvRefresh.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus, int i) {
        }

        @Override
        public void onMapStatusChangeFinish(MapStatus mapStatus) {

            LogUtils.e("onMapStatusChangeFinish");
            // Example: tapping a row gives isChangeSelectPoi true and isMoving false, so no
            // geocode runs; a drag sets isMoving, so the new centre is geocoded. A touch during an
            // animation geocodes as well.
            if (isMoving || !isChangeSelectPoi) {
                LatLng ptCenter = new LatLng(mapStatus.target.latitude, mapStatus.target.longitude);
                mSearch.reverseGeoCode(new ReverseGeoCodeOption()
                        .location(ptCenter));
                isMoving = false;
            }
            // The flag covers one camera move only, so the next user move is handled normally.
            if (isChangeSelectPoi)
                isChangeSelectPoi = false;
        }

        @Override
        public void onMapStatusChange(MapStatus mapStatus) {

        }
    };


    OnGetGeoCoderResultListener geoCoderResultListener = new OnGetGeoCoderResultListener() {
        @Override
        public void onGetGeoCodeResult(GeoCodeResult result) {
            tvRefresh.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                Toast.makeText(LocationSelectActivity.this, getString(R.string.toast_baidumap_error_location_send), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            // On error a toast is shown, but the list is still rebuilt, so it can end up holding
            // only the device-position row or nothing.
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                Toast.makeText(LocationSelectActivity.this, getString(R.string.toast_baidumap_error_location_send), Toast.LENGTH_SHORT)
                        .show();
            }
            tvRefresh.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);

            if (poiList == null)
                poiList = new ArrayList<>();
            poiList.clear();
            // Each SDK POI is copied into a POIInfo, and the raw PoiInfo is kept for fields such
            // as city.
            List<PoiInfo> poiInfos = result == null ? null : result.getPoiList();
            if (poiInfos != null && poiInfos.size() > 0) {
                for (int i = 0; i < poiInfos.size(); i++) {
                    POIInfo info = new POIInfo();
                    PoiInfo poiInfo = poiInfos.get(i);
                    info.setLatitude(poiInfo.location.latitude);
                    info.setLongitude(poiInfo.location.longitude);
                    info.setAddress(poiInfo.address);
                    info.setPoiName(poiInfo.name);
                    info.setPoiInfo(poiInfo);
                    poiList.add(info);
                }
            }
            // Pins the device position first: ten nearby POIs plus a current fix give eleven rows,
            // with the fix at index 0.
            if (currentPoi != null) {
                poiList.add(0, currentPoi);
            }
            // The first result creates the adapter over poiList; later results reset the selection
            // to row 0 before redrawing.
            if (adatper == null) {
                adatper = new LocationSelectAdatper(LocationSelectActivity.this, R.layout.adapter_baidumap_item, poiList);
                listView.setAdapter(adatper);
            } else {
                adatper.setSelection(0);
                adatper.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_location);
        // Must run before initLocView, because a location fix and any map move both call the
        // geocoder.
        initGeoCoder();
        mLoctionManager = new LoctionManager();
        mLoctionManager.registerLocationListener(new LocationListener());
        checkPermission();
    }

    protected void checkPermission() {
        // Below Android 6.0 permissions are granted at install, so the map is set up straight
        // away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int REQUEST_PHONE_STATE = checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
            int ACCESS_COARSE_LOCATION = checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
            int ACCESS_FINE_LOCATION = checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
            int READ_EXTERNAL_STORAGE = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            int WRITE_EXTERNAL_STORAGE = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            List<String> permissions = new ArrayList<>();
            if (REQUEST_PHONE_STATE != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_PHONE_STATE);
            }
            if (ACCESS_COARSE_LOCATION != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }
            if (ACCESS_FINE_LOCATION != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            if (READ_EXTERNAL_STORAGE != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            if (WRITE_EXTERNAL_STORAGE != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

            if (!permissions.isEmpty()) {
                // Only denied permissions are requested; setup continues in
                // onRequestPermissionsResult.
                requestPermissions(permissions.toArray(new String[permissions.size()]), REQUEST_CODE_SOME_FEATURES_PERMISSIONS);
            } else {
                initLocView();
            }
        } else {
            initLocView();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        int successCount = 0;
        switch (requestCode) {
            case REQUEST_CODE_SOME_FEATURES_PERMISSIONS: {
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        successCount++;
                    }
                }
            }
            break;
            default:
                break;
        }
        // Setup runs only if every requested permission was granted; an empty result means the
        // request was interrupted. Otherwise the screen stays without a map.
        if (permissions.length == 0 || successCount != permissions.length) {
            Toast.makeText(LocationSelectActivity.this, getString(R.string.location_permission_fail), Toast.LENGTH_SHORT).show();
        } else {
            initLocView();
        }
    }

    protected void initLocView() {
        // initView must come first, because initMapForH5 uses the views that initView looks up.
        initView();
        initIntent();
    }

    protected void initIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        isUseForH5 = intent.getBooleanExtra("isUseForH5", false);
        if (isUseForH5) {
            initMapForH5();
        }
    }

    protected void initMapForH5() {
        // Hides the location button and zoom controls and turns off gestures, so the map stays
        // where the location fix places it.
        imgLocation.setVisibility(View.GONE);
        mMapView.showScaleControl(false);
        mMapView.showZoomControls(false);
        mMapView.getMap().getUiSettings().setAllGesturesEnabled(false);
    }

    @Override
    protected void registerRequestHandler() {

    }

    protected void initGeoCoder() {
        mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(geoCoderResultListener);
    }

    //地图初始化
    protected void initView() {
        createCenterTitle(getString(R.string.baidumap_location));
        imgLocation = (ImageView) findViewById(R.id.img_select_location_location);
        listView = (ListView) findViewById(R.id.lv_select_location);
        mMapView = (MapView) findViewById(R.id.map_select_location);
        tvRefresh = (TextView) findViewById(R.id.text_select_location_refresh);
        mBaiduMap = mMapView.getMap();
        // Starting zoom until a location fix or tapped row zooms to 17.
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(15.0f);
        mBaiduMap.setMapStatus(msu);
        mMapView.setLongClickable(true);
        mBaiduMap.setMyLocationEnabled(true);
        mBaiduMap.setOnMapStatusChangeListener(mapStatusChangeListener);
        // Starts the first location fix as soon as the map exists.
        loadMyLocationMap();
        imgLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMyLocationMap();
            }
        });
        mBaiduMap.setOnMapRenderCallbadk(new BaiduMap.OnMapRenderCallback() {
            @Override
            public void onMapRenderFinished() {
                // Completes a send that was requested before rendering had finished.
                isMapRenderFinished = true;
                if (isSend)
                    sendLocation();
            }
        });
        mBaiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent motionEvent) {
                // Only touch-down is needed to mark the next camera change as user-driven.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    isMoving = true;
                }
            }
        });
    }

    protected void showMapWithLocationClient() {
        // Cleared so the coming fix is accepted by LocationListener.
        currentPoi = null;
        String startLocation = getString(R.string.baidumap_refreshing);
        progressDialog = new ProgressDialog(this);
        // Only the back key can cancel the dialog, and cancelling closes the screen; a fix
        // dismisses it without cancelling.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(startLocation);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                finish();
            }

        });
        progressDialog.show();
        mLoctionManager.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mMapView != null)
            mMapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mMapView != null) {
            mMapView.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        if (mSearch != null)
            mSearch.destroy();
        // mLoctionManager is created in onCreate, so it is set even when permissions were refused.
        mLoctionManager.stopLocationClient();
        mLoctionManager.onDestroy();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_send, menu);
        // In coordinate-only mode the send item is relabelled with the confirm string.
        if (isUseForH5) {
            MenuItem item = menu.findItem(R.id.send);
            item.setTitle(R.string.sure);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.send) {
            // Coordinate-only mode returns at once; with nothing selected it returns 0 for both
            // coordinates and no address.
            if (isUseForH5) {
                Intent intent = new Intent();
                if (selectedPoi != null) {
                    intent.putExtra(LATITUDE, selectedPoi.getLatitude());
                    intent.putExtra(LONGITUDE, selectedPoi.getLongitude());
                    intent.putExtra(ADDRESS, selectedPoi.getAddress());
                    // city comes from the SDK result attached to the row; the device-position row has none.
                    intent.putExtra("city", selectedPoi.getPoiInfo() == null ? null : selectedPoi.getPoiInfo().city);
                } else {
                    intent.putExtra(LATITUDE, 0);
                    intent.putExtra(LONGITUDE, 0);
                }
                setResult(RESULT_OK, intent);
                finish();
            } else {
                // With nothing selected the press does nothing. Otherwise a mask is shown, and the
                // snapshot starts now or from the render callback.
                if (selectedPoi != null) {
                    isSend = true;
                    showMask(null, getString(R.string.baidumap_getsnapshoting));
                    if (isMapRenderFinished)
                        sendLocation();
                }
            }

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The snapshot callback hands the bitmap to a background task that writes it to a file; the
     * main thread then builds the result from selectedPoi and closes the screen.
     */
    public void sendLocation() {
        if (selectedPoi != null && mBaiduMap != null) {
            mBaiduMap.snapshot(new BaiduMap.SnapshotReadyCallback() {
                @Override
                public void onSnapshotReady(final Bitmap bitmap) {
                    AsyncTask<String, Objects, String> task = new AsyncTask<String, Objects, String>() {
                        @Override
                        protected String doInBackground(String... params) {
                            // The file write runs off the main thread.
                            return saveSnapsImage(bitmap);
                        }

                        @Override
                        protected void onPostExecute(String result) {
                            Intent intent = new Intent();
                            intent.putExtra(LATITUDE, selectedPoi.getLatitude());
                            intent.putExtra(LONGITUDE, selectedPoi.getLongitude());
                            intent.putExtra("locAddress", selectedPoi.getAddress());
                            intent.putExtra("locName", selectedPoi.getPoiName());
                            intent.putExtra("locImage", result);
                            setResult(RESULT_OK, intent);
                            hideMask();
                            super.onPostExecute(result);
                            finish();
                        }
                    };
                    task.execute();
                }
            });

        }
    }

    /**
     * Writes the bitmap as PNG to the image cache folder under an id made from the current user,
     * and returns that path. Errors are only printed, and the path is returned either way.
     */
    protected String saveSnapsImage(Bitmap bitmap) {
        String fileName = ClientIdGen.genIdByUserAndPrefix(BaseApp.getCurrentUserId()) + ".png";

        File file = new File(FilePathConstants.APP_IMAGE_CACHE_PATH, fileName);
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            try {
                // PNG is lossless, so the quality argument has no effect; the stream is flushed
                // only when compress reports success and is always closed.
                if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream)) {
                    fileOutputStream.flush();
                }
            } finally {
                fileOutputStream.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file.toString();
    }

    /**
     * Animates the given map to the point at zoom 17, the same zoom a location fix uses.
     */
    protected void loadMapToLatLng(LatLng cameraUpdate, BaiduMap baiduMap) {
        if (cameraUpdate == null && baiduMap != null) {
            return;
        }
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(cameraUpdate, 17.0f));
    }

    /**
     * Used both for the first fix at startup and by the location button.
     */
    protected void loadMyLocationMap() {
        showMapWithLocationClient();
    }

    /**
     * A list row: either the device position (isLoc set, no name, no SDK record) or a nearby place
     * copied from a reverse geocode result.
     */
    class POIInfo {
        double latitude;

        double longitude;

        String poiName;

        String address;

        /**
         * The raw SDK record, used for the city extra in coordinate-only mode; it is null on the
         * device-position row.
         */
        PoiInfo poiInfo;

        boolean isLoc = false;

        public double getLatitude() {
            return latitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        public String getPoiName() {
            return poiName;
        }

        public void setPoiName(String poiName) {
            this.poiName = poiName;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public PoiInfo getPoiInfo() {
            return poiInfo;
        }

        public void setPoiInfo(PoiInfo poiInfo) {
            this.poiInfo = poiInfo;
        }

        public boolean isLoc() {
            return isLoc;
        }

        public void setLoc(boolean loc) {
            isLoc = loc;
        }
    }

}
