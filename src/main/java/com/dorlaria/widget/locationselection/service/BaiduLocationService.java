/*
 * Runs the location flow for a location picker: defaultStart turns on the map's my-location layer,
 * registers this object with a LocationClient that reports every 1000 ms, and starts it. In
 * select-location mode each fix moves the location dot, and only the first fix builds a leading
 * PoiInfo from the fix address, reverse-geocodes the point and centres the map there. The
 * reverse-geocode listener stores the nearby POI list with that leading entry prepended and posts
 * POI_LIST or GET_LOC_FAILE to the Handler, so setHandler must come before any reply. A map-status
 * listener repeats the marker, dot and reverse geocode at the new map centre when its isHandMove
 * flag is set and the centre moved more than one screen pixel.
 */
package com.dorlaria.widget.locationselection.service;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.dorlaria.R;

import java.util.List;

public class BaiduLocationService implements BDLocationListener, Toolbar.OnMenuItemClickListener {
    /**
     * These values go into Message.what: POI_LIST means poiList has been replaced, and
     * GET_LOC_FAILE means the reverse geocode returned no list.
     */
    protected static final int GET_LOC_FAILE = 0x01;
    protected static final int POI_LIST = 0x00;
    protected static final int SHAKE_RESULT = 0x0b;
    public BaiduMap mBaiduMap;
    private Context context;
    /**
     * Built from the first fix and never cleared, so it is inserted at index 0 of every later
     * reverse-geocode result as well.
     */
    private PoiInfo firstPoiInfo;
    /**
     * Its default of 0 equals FLAG_SELECTLOCATION, so fixes are processed unless setFLAG selects
     * another mode.
     */
    private int FLAG;// 0 原来的定位、1晃一晃
    private BDLocation location;
    private LocationClient mLocClient;
    private MapView mMapView;
    /**
     * Makes the reverse geocode and recentring happen once per instance; later fixes only move the
     * dot.
     */
    private boolean isFirstLoc = true; // 是否首次定位
    /**
     * Null until the first successful reverse geocode, then replaced by each new result list.
     */
    private List<PoiInfo> poiList;
    private Handler handler;

    public static final int FLAG_SELECTLOCATION = 0;
    public static final int FLAG_SHAKE = 0X01;

    public BaiduLocationService(Context context, BaiduMap baiduMap) {
        super();
        this.context = context;
        this.mBaiduMap = baiduMap;
    }

    /**
     * An existing client passed here is reused, and defaultStart creates one only when none was
     * given.
     */
    public BaiduLocationService(Context context, BaiduMap baiduMap,
                                LocationClient mLocClient) {
        this(context, baiduMap);
        this.mLocClient = mLocClient;
    }

    public void defaultStart() {
        // 使能定位图层
        mBaiduMap.setMyLocationEnabled(true);
        // 配置定位图层显示方式
        MyLocationConfiguration.LocationMode mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
        BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.icon_openmap_mark);
        // The false argument turns off direction display, and the custom drawable replaces the
        // default location icon.
        MyLocationConfiguration config = new MyLocationConfiguration(mCurrentMode, false, mCurrentMarker);
        mBaiduMap.setMyLocationConfigeration(config);
        // 定位初始化
        if (null == mLocClient) {
            mLocClient = new LocationClient(this.context);
        }
        // The listener is registered before start so that the first fix reaches onReceiveLocation.
        mLocClient.registerLocationListener(this); // 注册监听函数
        // GPS is off, results come in bd09ll coordinates, and the client reports every 1000 ms;
        // the isPoi argument has no effect.
        LocationClientOption option = getLocationClientOption(false, "bd09ll",
                true, 1000);
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    /**
     * @param isGPSfirst 是否打开GPS
     * @param coorType   返回的定位结果坐标系
     * @param isPoi      未使用
     * @param scanSpan   定位间隔,单位毫秒
     */
    public LocationClientOption getLocationClientOption(boolean isGPSfirst,
                                                        String coorType, boolean isPoi, int scanSpan) {
        // 百度定位服务，获取当前位置信息
        LocationClientOption mOption = new LocationClientOption();
        mOption.setOpenGps(isGPSfirst);
        mOption.setCoorType(coorType);
        mOption.setScanSpan(scanSpan);
        // Requesting the address is what lets getAddrStr return the text later stored in
        // firstPoiInfo.address.
        mOption.setIsNeedAddress(true);
        return mOption;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Returning false leaves every menu click unconsumed.
        return false;
    }

    // 百度定位数据回调
    @Override
    public void onReceiveLocation(BDLocation location) {
        if (location == null || mBaiduMap == null)
            return;
        // In any other mode, e.g. FLAG_SHAKE, fixes are ignored entirely and not even stored.
        if (getFLAG() == FLAG_SELECTLOCATION) {
            // Keeps the latest fix for getLocation.
            setLocation(location);
            // The accuracy circle is sized from the fix radius on every fix.
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius()).direction(100)
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
            if (isFirstLoc) {
                isFirstLoc = false;
                LatLng ll = new LatLng(location.getLatitude(), location
                        .getLongitude());
                // This entry carries only the fix address and coordinates, with no name.
                firstPoiInfo = new PoiInfo();
                firstPoiInfo.address = location.getAddrStr();
                firstPoiInfo.location = ll;
                final GeoCoder geoCoder = GeoCoder.newInstance();
                // This one-shot coder forwards its reply to the shared listener, then destroys
                // itself, so it is released after that single reply.
                geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
                    @Override
                    public void onGetGeoCodeResult(GeoCodeResult result) {
                    }

                    @Override
                    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                        mGeoCodeResultListener.onGetReverseGeoCodeResult(result);
                        geoCoder.destroy();
                    }
                });
                geoCoder.reverseGeoCode(new ReverseGeoCodeOption()
                        .location(ll));
                // Moves the map centre to the first fix.
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
                mBaiduMap.animateMapStatus(u);
            }
        }
    }

    public void onReceivePoi(BDLocation location) {

    }

    public BDLocation getLocation() {
        return location;
    }

    public void setLocation(BDLocation location) {
        this.location = location;
    }

    // 当前定位方式
    public int getFLAG() {
        return FLAG;
    }

    public void setFLAG(int fLAG) {
        FLAG = fLAG;
    }

    /**
     * Returns the stored list itself, the same object the reverse-geocode listener inserts into.
     */
    public List<PoiInfo> getPoiList() {
        return poiList;
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * Must be set before any reverse-geocode reply arrives, because the listener sends to it
     * directly.
     */
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Every callback is empty, so any POI search result delivered here is dropped.
     */
    private OnGetPoiSearchResultListener mPoisearchResultListener = new OnGetPoiSearchResultListener() {

        // 获取地点列表
        @Override
        public void onGetPoiResult(PoiResult result) {
        }

        // 室内POI检索结果
        @Override
        public void onGetPoiIndoorResult(PoiIndoorResult result) {

        }

        // POI详细信息检索
        @Override
        public void onGetPoiDetailResult(PoiDetailResult result) {

        }

        @Override
        public void onGetPoiDetailResult(PoiDetailSearchResult result) {

        }
    };

    /**
     * Shared by the first-fix coder and the map-move coder, so both paths fill poiList and notify
     * the Handler the same way.
     */
    private OnGetGeoCoderResultListener mGeoCodeResultListener = new OnGetGeoCoderResultListener() {

        /**
         * 地址编码查询
         */
        @Override
        public void onGetGeoCodeResult(GeoCodeResult result) {
        }

        /**
         * 反地理编码查询结果回调函数
         */
        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            Message msg = new Message();
            // An empty but non-null list still counts as success and posts POI_LIST.
            if (result != null && result.getPoiList() != null) {
                poiList = result.getPoiList();
                if (null != firstPoiInfo) {
                    // Putting the fix at index 0 lists it first, e.g. 10 nearby POIs become 11
                    // entries with the fix address at the top.
                    poiList.add(0, firstPoiInfo);
                }
                msg.what = POI_LIST;
                handler.sendMessage(msg);
            } else {
                msg.what = GET_LOC_FAILE;
                handler.sendMessage(msg);
            }
        }
    };

    /**
     * Holds the map centre at the start and end of one status change, so the two can be compared
     * when the change finishes.
     */
    private BaiduMap.OnMapStatusChangeListener mMapStatusChangeListener = new BaiduMap.OnMapStatusChangeListener() {
        boolean isHandMove = false;
        LatLng startLng;
        LatLng finishLng;

        @Override
        public void onMapStatusChangeStart(MapStatus status) {
            // Records the centre at which the change began.
            startLng = status.target;
        }

        @Override
        public void onMapStatusChangeStart(MapStatus status, int reason) {
        }

        @Override
        public void onMapStatusChangeFinish(MapStatus status) {
            finishLng = status.target;
            if (isHandMove) {
                // An exact coordinate comparison comes first, then a pixel-distance check rules
                // out tiny moves.
                if (startLng.latitude != finishLng.latitude
                        || startLng.longitude != finishLng.longitude) {
                    Projection pj = mBaiduMap.getProjection();
                    Point p1 = pj.toScreenLocation(startLng);
                    Point p2 = pj.toScreenLocation(finishLng);
                    // For example, screen points (100,200) and (101,200) give hor 1 and ver 0, so
                    // nothing happens; an end point of (103,200) passes.
                    double hor = Math.abs(p2.x - p1.x);
                    double ver = Math.abs(p2.y - p1.y);
                    if (hor > 1 || ver > 1) {
                        // Clearing first removes the previous marker, so only the new one is left.
                        mBaiduMap.clear();
                        BitmapDescriptor bitmap = BitmapDescriptorFactory
                                .fromResource(R.drawable.icon_openmap_mark);
                        MarkerOptions option = new MarkerOptions()
                                .position(finishLng).icon(bitmap);
                        mBaiduMap.addOverlay(option);
                        // The dot is placed at the new centre without an accuracy radius.
                        MyLocationData locData = new MyLocationData.Builder()
                                .latitude(finishLng.latitude)
                                .longitude(finishLng.longitude).build();
                        mBaiduMap.setMyLocationData(locData);
                        MapStatusUpdate u = MapStatusUpdateFactory
                                .newLatLng(finishLng);
                        // A new coder is made on each move and uses the shared listener, so its
                        // reply reaches the Handler just as the first-fix reply does.
                        GeoCoder geoCoder = GeoCoder.newInstance();
                        geoCoder.setOnGetGeoCodeResultListener(mGeoCodeResultListener);
                        geoCoder.reverseGeoCode(new ReverseGeoCodeOption()
                                .location(finishLng));
                        mBaiduMap.animateMapStatus(u);
                        mBaiduMap.setMyLocationEnabled(false);
                    }
                }
            }
        }

        @Override
        public void onMapStatusChange(MapStatus status) {

        }

    };

}
