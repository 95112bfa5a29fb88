/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.search.geocode.GeoCoder (the SDK is not served by
 * Maven Central; its search runs on Baidu's servers). It searches with the device's own
 * android.location.Geocoder (the one DeviceGeocoder shares), off the main thread, turning BD-09
 * points to WGS-84 on the way in and back on the way out, and answers the listener on the main
 * thread. A reverse search lists the addresses near the point as its places. Needs
 * SDKInitializer.initialize first.
 */
package com.baidu.mapapi.search.geocode;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.location.CoordConverter;
import com.baidu.location.DeviceGeocoder;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class GeoCoder {
    private static final int MAX_RESULTS = 10;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;
    private boolean destroyed;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }

    private Geocoder geocoder() {
        Context context = SDKInitializer.getContext();
        return context == null ? null : DeviceGeocoder.get(context);
    }

    private static String addressText(Address a) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i <= a.getMaxAddressLineIndex(); i++) {
            sb.append(a.getAddressLine(i));
        }
        return sb.toString();
    }

    private static LatLng toBd09(Address a) {
        double[] ll = CoordConverter.wgs84ToBd09(a.getLatitude(), a.getLongitude());
        return new LatLng(ll[0], ll[1]);
    }

    public boolean geocode(final GeoCodeOption option) {
        if (destroyed || option == null || option.address == null) {
            return false;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final GeoCodeResult result = new GeoCodeResult();
                result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
                Geocoder g = geocoder();
                try {
                    List<Address> list = g == null ? null : g.getFromLocationName(option.city + option.address, 1);
                    if (list != null && !list.isEmpty() && list.get(0).hasLatitude()) {
                        result.location = toBd09(list.get(0));
                        result.address = option.address;
                        result.error = SearchResult.ERRORNO.NO_ERROR;
                    }
                } catch (Exception e) {
                    result.error = SearchResult.ERRORNO.NETWORK_ERROR;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onGetGeoCodeResult(result);
                        }
                    }
                });
            }
        }).start();
        return true;
    }

    public boolean reverseGeoCode(final ReverseGeoCodeOption option) {
        if (destroyed || option == null || option.location == null) {
            return false;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
                result.location = option.location;
                result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
                Geocoder g = geocoder();
                try {
                    double[] wgs = CoordConverter.bd09ToWgs84(option.location.latitude, option.location.longitude);
                    List<Address> list = g == null ? null : g.getFromLocation(wgs[0], wgs[1], MAX_RESULTS);
                    if (list != null && !list.isEmpty()) {
                        result.address = addressText(list.get(0));
                        for (Address a : list) {
                            PoiInfo poi = new PoiInfo();
                            poi.address = addressText(a);
                            poi.name = a.getFeatureName() != null ? a.getFeatureName() : poi.address;
                            poi.city = a.getLocality();
                            poi.location = a.hasLatitude() && a.hasLongitude() ? toBd09(a) : option.location;
                            result.poiList.add(poi);
                        }
                        result.error = SearchResult.ERRORNO.NO_ERROR;
                    }
                } catch (Exception e) {
                    result.error = SearchResult.ERRORNO.NETWORK_ERROR;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onGetReverseGeoCodeResult(result);
                        }
                    }
                });
            }
        }).start();
        return true;
    }
}
