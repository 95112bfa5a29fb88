/*
 * Stand-in for the Baidu Location SDK's com.baidu.location.LocationClient (the SDK is not served by
 * Maven Central and its engine is native). It takes the device's last known fix from Android's own
 * LocationManager (GPS when the option allows it, then network, then passive), turns it into the
 * option's coordinate type (WGS-84 to GCJ-02, and on to BD-09 for "bd09ll"), adds the address from
 * android.location.Geocoder when the option asks for one (off the main thread), and hands it to the
 * listeners on the main thread: once per start, or every scan span while started when the span is
 * 1000 ms or more.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    /** Takes a fix off the main thread (the address lookup may use the network), then delivers it. */
    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final BDLocation location = locate();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!started) {
                                return;
                            }
                            for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
                                l.onReceiveLocation(location);
                            }
                            if (started && option.scanSpan >= 1000) {
                                handler.removeCallbacks(deliver);
                                handler.postDelayed(deliver, option.scanSpan);
                            }
                        }
                    });
                }
            }).start();
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option == null ? new LocationClientOption() : option;
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (!started) {
            started = true;
            handler.post(deliver);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(deliver);
    }

    /** Asks for one more fix while started. */
    public int requestLocation() {
        if (!started) {
            return 1;
        }
        handler.post(deliver);
        return 0;
    }

    BDLocation locate() {
        BDLocation result = new BDLocation();
        Location best = null;
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = new ArrayList<String>();
        if (option.openGps) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        providers.add(LocationManager.NETWORK_PROVIDER);
        providers.add(LocationManager.PASSIVE_PROVIDER);
        if (lm != null) {
            for (String p : providers) {
                try {
                    Location l = lm.getLastKnownLocation(p);
                    if (l != null && (best == null || l.getTime() > best.getTime())) {
                        best = l;
                    }
                } catch (SecurityException | IllegalArgumentException e) {
                    // no permission for, or no such, provider
                }
            }
        }
        if (best == null) {
            return result;
        }
        double[] ll = {best.getLatitude(), best.getLongitude()};
        String coorType = option.coorType == null ? "gcj02" : option.coorType.toLowerCase(Locale.ROOT);
        if (!coorType.startsWith("wgs84")) {
            ll = CoordConverter.wgs84ToGcj02(ll[0], ll[1]);
            if (coorType.startsWith("bd09")) {
                ll = CoordConverter.gcj02ToBd09(ll[0], ll[1]);
            }
        }
        result.setLatitude(ll[0]);
        result.setLongitude(ll[1]);
        result.setRadius(best.getAccuracy());
        result.setCoorType(coorType);
        result.setLocType(LocationManager.GPS_PROVIDER.equals(best.getProvider())
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation);
        Geocoder geocoder = option.isNeedAddress ? DeviceGeocoder.get(context) : null;
        if (geocoder != null) {
            try {
                List<Address> list = geocoder.getFromLocation(best.getLatitude(), best.getLongitude(), 1);
                if (list != null && !list.isEmpty()) {
                    Address a = list.get(0);
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i <= a.getMaxAddressLineIndex(); i++) {
                        sb.append(a.getAddressLine(i));
                    }
                    result.setAddrStr(sb.toString());
                    result.setAddress(a.getAdminArea(), a.getLocality(), a.getSubLocality(), a.getThoroughfare());
                }
            } catch (Exception e) {
                // no address service: the fix goes out without one
            }
        }
        return result;
    }
}
