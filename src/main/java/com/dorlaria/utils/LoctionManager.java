/*
 * Owns one Baidu LocationClient and tracks at most one registered listener. On construction the
 * client is set to locate continuously every three minutes and to return address, description and
 * POI data. Callers construct it, register a listener and then call start; results reach that
 * listener until stopLocationClient or onDestroy is called. Registering a new listener unregisters
 * the one tracked before it, and onDestroy unregisters, stops and drops the client.
 */
package com.dorlaria.utils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.dorlaria.app.BaseApp;

public class LoctionManager {
    public LocationClient mLocationClient = null;
    protected BDLocationListener mBDLocationListener;
    public class LocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
        }
    }
    /**
     * 构造函数
     */
    public LoctionManager() {
        mLocationClient = new LocationClient(BaseApp.getInstance()); // 声明LocationClient类
        // initLocation must run after the client is created, because it writes the options into
        // mLocationClient.
        initLocation();
    }

    public LocationClient getLocationClient() {
        return mLocationClient;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (mLocationClient != null && listener != null) {
            // Passing the tracked listener again skips the unregister and only registers it with
            // the client once more.
            if (mBDLocationListener != null && mBDLocationListener != listener) {
                mLocationClient.unRegisterLocationListener(mBDLocationListener);
            }
            mLocationClient.registerLocationListener(listener);
            mBDLocationListener = listener;
        }
    }

    public void unregisterLocationListener(BDLocationListener listener) {
        if (mLocationClient != null && listener != null) {
            // Any non-null argument removes the tracked listener: if the argument differs, the
            // tracked one is unregistered instead of the argument; a null argument does nothing.
            if (mBDLocationListener != null && mBDLocationListener == listener) {
                mLocationClient.unRegisterLocationListener(listener);
            } else if (mBDLocationListener != null) {
                mLocationClient.unRegisterLocationListener(mBDLocationListener);
            }
            mBDLocationListener = null;
        }
    }

    public void unregisterLocationListener() {
        if (mLocationClient != null && mBDLocationListener != null) {
            mLocationClient.unRegisterLocationListener(mBDLocationListener);
            mBDLocationListener = null;
        }
    }

    /**
     * Must be called after construction to begin updates; they use the 180000 ms span set in
     * initLocation.
     */
    public void start() {

        if (mLocationClient != null) {
            mLocationClient.start();
        }
    }

    /**
     * 初始化定位相关参数
     */
    private void initLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，默认高精度，设置定位模式，高精度，低功耗，仅设备 Hight_Accuracy Battery_Saving Device_Sensors
        option.setCoorType("bd09ll");//可选，默认gcj02，设置返回的定位结果坐标系，
        int span = 3 * 60 * 1000; // 3*60*1000=180000
        option.setScanSpan(span);//可选，默认0，即仅定位一次，设置发起连续定位请求的间隔需要大于等于1000ms才是有效的
        option.setIsNeedAddress(true);//可选，设置是否需要地址信息，默认不需要
        option.setOpenGps(true);//可选，默认false,设置是否使用gps
        option.setLocationNotify(false);//可选，默认false，设置是否当GPS有效时按照1S/1次频率输出GPS结果
        option.setIsNeedLocationDescribe(true);//可选，默认false，设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到
        option.setIsNeedLocationPoiList(true);//可选，默认false，设置是否需要POI结果，可以在BDLocation.getPoiList里得到
        option.setIgnoreKillProcess(false);//可选，定位SDK内部是一个SERVICE，并放到了独立进程，设置是否在stop的时候杀死这个进程
        option.SetIgnoreCacheException(false);//可选，默认false，设置是否收集CRASH信息，默认收集
        option.setEnableSimulateGps(false);//可选，默认false，设置是否需要过滤GPS仿真结果，默认需要
        mLocationClient.setLocOption(option);
    }

    /**
     * Unregisters the tracked listener, stops the client and drops the reference. After this, start, stop and the register calls do nothing, and
     * getLocationClient returns null.
     */
    public void onDestroy(){
        if(mLocationClient!=null){
            unregisterLocationListener();
            mLocationClient.stop();
            mLocationClient =null;
        }
    }

    /**
     * 停止定位服务
     */
    public void stopLocationClient() {
        // Unlike onDestroy, this keeps the client and the tracked listener, so start can resume
        // updates later.
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
    }
}
