/*
 * Shows a destination on a Baidu map from intent extras: longitude, latitude, address, poi, and a
 * mapPrecision zoom that defaults to 18. It geocodes the address when the coordinates are not both
 * positive. It also starts a device location fix whose callback redraws both pins and then stops
 * the client. A navigation sheet hands the device fix as the start and the destination as the end
 * to an external map app or web page. The destination fields are written by onCreate and the
 * geocoder, and the current-location fields by the listener; the sheet reads both. Map lifecycle
 * calls are forwarded to the MapView.
 */
package com.dorlaria.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.dorlaria.R;
import com.dorlaria.utils.LoctionManager;
import com.dorlaria.utils.StringUtils;
import com.dorlaria.widget.ActionSheet;
import com.dorlaria.widget.PublicDialog;

import java.io.File;

public class LocationInfoActivity extends BaseActivity implements
        OnGetGeoCoderResultListener,View.OnClickListener {

    /**
     * Created only in locationByName, so it stays null when coordinates came with the intent;
     * onDestroy checks for that.
     */
    private GeoCoder mSearch = null; // 搜索模块
    protected MapView mapView;
    private RelativeLayout layoutInfo;
    private TextView tvAddress,tvPoi;
    private ImageView imgLoc,imgNavi;
    /**
     * Destination coordinates. getDoubleExtra returns 0 when an extra is missing, and the code
     * treats zero or negative as unknown.
     */
    private double longitude,latitude;
    private String address;
	private float mapPrecision;
    private UiSettings mUiSettings;
    private String poiName;
    protected LoctionManager mLoctionManager;
    /**
     * Device fix written by LocationListener. It stays 0 until the first callback, and the
     * navigation sheet refuses to start while either value is 0.
     */
    private double longitudeCurrent;
    private double latitudeCurrent;
    private String poiNameCurrent;
    private double currentLongtitude,currentLatitude;
    /**
     * The first fix does not move the camera, so the destination view set by markAddress stays in
     * place. Pressing imgLoc clears the flag, so the fix it triggers recenters on the device.
     */
    protected boolean isFirstLoc = true;// 是否首次定位
    private PublicDialog dialog;
    /**
     * 地图对象
     */
    protected BaiduMap mBaiduMap;

    /**
     * 地图标注
     */
    protected Marker marker;
    protected Marker markerInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_location_info);
        createCenterTitle(getString(R.string.baidumap_location));
        longitude = getIntent().getDoubleExtra("longitude", 0);
        latitude = getIntent().getDoubleExtra("latitude", 0);
        address = getIntent().getStringExtra("address");
        poiName = getIntent().getStringExtra("poi");
        // Zoom level used by markAddress and by the recentering on a device fix; 18 when the extra
        // is absent.
        mapPrecision = getIntent().getFloatExtra("mapPrecision", 18);
        bindView();
        initData();
    }

    @Override
    protected void registerRequestHandler() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Stops location updates and frees the geocoder before the map view is destroyed, so no
        // callback draws on a destroyed map.
        if (mLoctionManager != null) {
            mLoctionManager.stopLocationClient();
        }
        if (mSearch != null) {
            mSearch.destroy();
        }
        mapView.onDestroy();
        super.onDestroy();
    }

    protected void bindView() {
        layoutInfo = (RelativeLayout) findViewById(R.id.reallayout_location_info);
        tvAddress = (TextView) findViewById(R.id.txt_location_info_address);
        tvPoi = (TextView) findViewById(R.id.txt_location_info_poi);
        imgLoc = (ImageView) findViewById(R.id.img_location_info_loc);
        imgNavi = (ImageView) findViewById(R.id.img_location_info_navi);

        mapView = (MapView) findViewById(R.id.map_location_info);
        mBaiduMap = mapView.getMap();

        imgLoc.setOnClickListener(this);
        imgNavi.setOnClickListener(this);
    }

    protected void initData() {

        // The info panel appears only for a non-blank address; otherwise it may still appear later
        // if geocoding returns an address.
        if (address != null && address.trim().length() > 0) {
            layoutInfo.setVisibility(View.VISIBLE);
            tvAddress.setText(address);
        }else if(longitude > 0 || longitude == 0){

        }

        if (!StringUtils.isNullOrEmpty(poiName)) {
            tvPoi.setText(poiName);
        } else {
            tvPoi.setText(getString(R.string.location_info_poi_defalut));
        }

        // Both coordinates must be positive. For example, latitude -33 with a non-blank address is
        // treated as missing and the address is geocoded; with a blank address no pin is drawn
        // until a location callback.
        if(longitude > 0 && latitude > 0){
            markAddress();// 标记地址
        }else if(address != null && address.trim().length() > 0){
            locationByName(address.trim());
        }

        // 地图初始化
        mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                mapView.showScaleControl(true);
                mapView.showZoomControls(false);
            }
        });

        mUiSettings = mBaiduMap.getUiSettings();
        mUiSettings.setCompassEnabled(true);
        hideZoomControl();

        // A new client is started on every create. The listener stops it after one fix, and imgLoc
        // starts it again.
        mLoctionManager = new LoctionManager();
        mLoctionManager.registerLocationListener(new LocationListener());
        mLoctionManager.start();
    }

    /**
     * Scans only the map view's direct children and makes each ZoomControls INVISIBLE, so it keeps
     * its layout space.
     */
    private void hideZoomControl(){
        int childCount = mapView.getChildCount();
        View zoom = null;
        for (int i = 0; i < childCount; i++) {
            View child = mapView.getChildAt(i);
            if (child instanceof ZoomControls) {
                zoom = child;
                zoom.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 根据地址查询具体的位置
     *
     * @param address
     */
    private void locationByName(String address) {
        // 初始化搜索模块，注册搜索事件监听
        mSearch = GeoCoder.newInstance();
        // The activity is its own listener, so the result arrives in onGetGeoCodeResult.
        mSearch.setOnGetGeoCodeResultListener(LocationInfoActivity.this);
        mSearch.geocode(new GeoCodeOption().city("").address(address));
    }

    private void markAddress() {
        // clear() removes every overlay, so earlier pins are not left behind when the destination
        // is redrawn.
        mBaiduMap.clear();
        // 定义Maker坐标点
        LatLng point = new LatLng(latitude, longitude);
        // 构建Marker图标
        BitmapDescriptor bitmap = BitmapDescriptorFactory
                .fromResource(R.drawable.ic_pin);
        // 构建MarkerOption，用于在地图上添加Marker
        OverlayOptions option = new MarkerOptions().position(point).icon(bitmap);
        // 在地图上添加Marker，并显示
        marker = (Marker) (mBaiduMap.addOverlay(option));
        // The same options are added twice, so marker and markerInfo are two separate overlays on
        // the same point.
        markerInfo = (Marker) mBaiduMap.addOverlay(option);
        // Centres at once, then animates to the requested zoom.
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(point));
        MapStatusUpdate msu = MapStatusUpdateFactory
                .zoomTo(mapPrecision);
        mBaiduMap.animateMapStatus(msu);
    }

    /**
     * Failed or null results are dropped without feedback. When called from locationByName the
     * address is non-blank, so the first branch stores the coordinates and draws the pin; the else
     * branch only fills an empty address from the result.
     */
    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
        if (result == null
                || result.error != SearchResult.ERRORNO.NO_ERROR) {
            return;
        }
        if (address != null && address.trim().length() > 0) {
            longitude = result.getLocation().longitude;
            latitude = result.getLocation().latitude;
            markAddress();// 标记地址
        } else {
            if(result.getAddress()!=null){
                address = result.getAddress();
                tvAddress.setText(address);
                layoutInfo.setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {

    }

    /**
     * Runs once per start of the location client. It redraws the destination pin when known and
     * adds the device pin, then stops the client.
     */
    class LocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null) {
                return;
            }
            longitudeCurrent = location.getLongitude();
            latitudeCurrent = location.getLatitude();
            poiNameCurrent =location.getAddrStr();

            // clear() removes every overlay, so the destination pin is redrawn from latitude and
            // longitude, when they are known, before the device marker is added.
            mBaiduMap.clear();
            if (longitude > 0 && latitude > 0) {
            LatLng point = new LatLng(latitude, longitude);
            // 构建Marker图标
            BitmapDescriptor bitmap = BitmapDescriptorFactory
                    .fromResource(R.drawable.ic_pin);
            // 构建MarkerOption，用于在地图上添加Marker
            OverlayOptions option = new MarkerOptions().position(point).icon(bitmap);
            // 在地图上添加Marker，并显示
            marker = (Marker) (mBaiduMap.addOverlay(option));
            markerInfo = (Marker) mBaiduMap.addOverlay(option);
            }

            // 定位成功后需要设置地图显示当前定位点
            LatLng northeast = new LatLng(location.getLatitude(),
                    location.getLongitude());
            // The device pin uses a separate icon so it can be told apart from the destination
            // pin.
            BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory
                    .fromResource(R.drawable.icon_yourself_lication);

            OverlayOptions options = new MarkerOptions().position(northeast)
                    .icon(bitmapDescriptor);

            marker = (Marker) (mBaiduMap.addOverlay(options));
            markerInfo = (Marker) mBaiduMap.addOverlay(options);

            // Only fixes after the first, such as one requested through imgLoc, animate the camera
            // to the device at mapPrecision.
            if (isFirstLoc==false) {
                MapStatusUpdate status = MapStatusUpdateFactory
                        .newLatLngZoom(northeast, mapPrecision);
                mBaiduMap.animateMapStatus(status);
            } else {
                isFirstLoc = false;
            }

            // Stopping here limits each start() to one fix; keeping the client running would
            // redraw both pins on every update.
            mLoctionManager.stopLocationClient();
        }
    }


    /**
     * Converts both points with bdToGaoDe before building the route. It opens the installed app by
     * package when the package check passes, and a web route page otherwise. The names are
     * concatenated into the URI without encoding.
     */
    private void openGaoDeMap(double sLat,double sLng,double dLat,double dLng,String sName,String dName){
        //百度转高德
        double[] startTx = bdToGaoDe(sLat,sLng);
        sLat = startTx[0];
        sLng = startTx[1];

        double[] endTx = bdToGaoDe(dLat,dLng);
        dLat = endTx[0];
        dLng = endTx[1];

        if(isInstallPackage("com.autonavi.minimap")){
            String mAppName = getString(R.string.app_name);
            Intent intent = new Intent("android.intent.action.VIEW",android.net.Uri.parse("androidamap://route?sourceApplication="
                    + mAppName + "&slat=" + sLat + "&slon=" + sLng + "&sname=" + sName + "&dlat=" + dLat
                    + "&dlon=" + dLng + "&dname=" + dName + "&dev=0&t=2" ));
            intent.setPackage("com.autonavi.minimap");
            intent.addCategory("android.intent.category.DEFAULT");
            this.startActivity(intent);
        }else{
            Intent intent = new Intent("android.intent.action.VIEW", android.net.Uri.parse("http://m.amap.com/?from=" + sLat + "," + sLng
                    + "(from)&to="+ dLat + "," + dLng + "(to)&type=0&opt=0"));
            startActivity(intent);
        }
    }

    /**
     * Coordinates are passed without conversion. With the app installed, a parsed intent URI with
     * percent-encoded names opens driving directions. Otherwise NaviParaOption feeds the SDK's web
     * navigation. Exceptions from either path are only logged.
     */
    private  void openBaiduMap(double sLat,double sLng,double dLat,double dLng,String sName,String dName){
        if (isInstallPackage("com.baidu.BaiduMap")) {// 是否安装了百度地图
            try {
                Intent intent = Intent
                        .getIntent("intent://map/direction?" + "origin=latlng:" + sLat + ","
                                + sLng + "|name:" + Uri.encode(sName != null ? sName : "") + "&destination=latlng:" + dLat
                                + "," + dLng + "|name:" + Uri.encode(dName != null ? dName : "")
                                + "&mode=driving&" + "referer=Autohome|GasStation#Intent;"
                                + "scheme=bdapp;package=com.baidu.BaiduMap;end");
                this.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {

            LatLng sLatng = new LatLng(sLat,sLng);
            LatLng dLatng = new LatLng(dLat,dLng);

            NaviParaOption para = new NaviParaOption();
            para.startPoint(sLatng);
            para.startName(sName);
            para.endPoint(dLatng);
            para.endName(dName);

            try {
                BaiduMapNavigation.setSupportWebNavi(true);
                BaiduMapNavigation.openWebBaiduMapNavi(para,this);
            } catch (BaiduMapAppNotSupportNaviException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Converts both points with map_bd2tx, then opens a web route-planning URI with encoded names;
     * any exception is only logged.
     */
    private  void openTencentMap(double sLat,double sLng,double dLat,double dLng,String sName,String dName){
        try {
            double[] startTx = map_bd2tx(sLat,sLng);
            sLat = startTx[0];
            sLng = startTx[1];

            double[] endTx = map_bd2tx(dLat,dLng);
            dLat = endTx[0];
            dLng = endTx[1];

            String mAppName = getString(R.string.app_name);
            Intent intent = new Intent("android.intent.action.VIEW",android.net
                    .Uri.parse
                    (
                            "http://apis.map.qq.com/uri/v1/routeplan?" +
                                    "type=drive&from="+Uri.encode(sName != null ? sName : "")+"&fromcoord="+sLat+","+sLng+"&to="+Uri.encode(dName != null ? dName : "")+"&tocoord="+dLat+","+dLng+"" +
                                    "&policy=0&referer="+mAppName
                    ));
            this.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 通过包名判断是否有相应的应用
     * @param packageName
     * @return
     *
     */
    private  boolean  isInstallPackage(String packageName) {
        // Treats an app as installed when a directory named after its package exists under
        // /data/data.
        File file = new File("/data/data/"+packageName);
        return file.exists();
    }

    /**
     * 百度坐标转换为高德坐标
     * @param sLat
     * @param sLng
     * @return
     */
    private double[]  bdToGaoDe(double sLat,double sLng){

        // Shifts the point by fixed offsets, moves to polar form with small sine and cosine
        // corrections, then back to Cartesian. For example, sLat 0.006 and sLng 0.0065 give x = y
        // = 0, z = 0 and the result {0, 0}.
        double X_PI = Math.PI * 3000.0 / 180.0;
        double x = sLng - 0.0065, y = sLat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        double[] location = new  double[2];
        location[0] = z * Math.cos(theta) ;
        location[1] = z * Math.sin(theta);
        return  location;
    }

    /**
     * 百度坐标系 转换 腾讯坐标系
     *
     * @param lat
     *            百度坐标纬度
     * @param lon
     *            百度坐标经度
     * @return 腾讯坐标数组
     */
    public double[] map_bd2tx(double lat, double lon) {
        // Same shift and polar correction as bdToGaoDe, but the result is ordered {z·sin(theta),
        // z·cos(theta)}. Input lat 0.006 and lon 0.0065 also yield {0, 0}.
        double x_pi = Math.PI;
        double x = lon - 0.0065;
        double y = lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * x_pi);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * x_pi);
        double tx[] = { z * Math.sin(theta), z * Math.cos(theta) };
        return tx;
    }

    @Override
    public void onClick(View v) {
        // Clearing isFirstLoc before restarting makes the next fix recenter the map on the device.
        if(v.getId()== imgLoc.getId()){
            this.isFirstLoc = false;
            if (mLoctionManager != null) {
                mLoctionManager.start();
            }
        }else if(v.getId()==imgNavi.getId()){
            showNaviActionSheet();
        }
    }

    protected void showNaviActionSheet() {
        String[] items = null;
        // The sheet index maps to this array: 0 calls openTencentMap and 1 calls openBaiduMap.
        items = new String[] {getString(R.string.location_info_navi_tencent),getString(R.string.location_info_navi_baidu)};
        ActionSheet.ActionSheetListener sheetListener = new ActionSheet.ActionSheetListener() {

            @Override
            public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                // Navigation needs a device fix first; otherwise a toast is shown. The destination
                // name falls back to the address when poiName is empty.
                if(longitudeCurrent !=0 && latitudeCurrent!=0){
                    String name = StringUtils.isNullOrEmpty(poiName)?address:poiName;
                    if (index == 0) {
                        openTencentMap(latitudeCurrent,longitudeCurrent,latitude,longitude,poiNameCurrent,name);
                    } else if (index == 1) {
                        openBaiduMap(latitudeCurrent,longitudeCurrent,latitude,longitude,poiNameCurrent,name);
                    } else if (index == 2) {
                        openGaoDeMap(latitudeCurrent,longitudeCurrent,latitude,longitude,poiNameCurrent,name);
                    }
                }else{
                    Toast.makeText(LocationInfoActivity.this,getString(R.string.toast_baidumap_get_location),Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onDismiss(ActionSheet actionSheet, boolean isCancle) {

            }
        };

        ActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle(getString(R.string.cancle)).setOtherButtonTitles(items)
                .setTag("")
                .setCancelableOnTouchOutside(true).setListener(sheetListener)
                .show();
    }
}
