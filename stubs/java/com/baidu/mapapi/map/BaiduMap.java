/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.BaiduMap (the SDK is not served by Maven
 * Central and draws with native code). It keeps the map's status (centre and zoom) and its markers,
 * which its MapView draws on a plain background; status changes are told to the status listener
 * (start, change, finish) and followed by a render callback; a snapshot is the view drawn into a
 * bitmap.
 */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMapRenderCallback {
        void onMapRenderFinished();
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap bitmap);
    }

    public interface OnMapStatusChangeListener {
        int REASON_GESTURE = 1;
        int REASON_API_ANIMATION = 2;

        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    final List<Overlay> overlays = new ArrayList<Overlay>();
    MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12f);
    boolean myLocationEnabled;
    boolean loaded;
    OnMapLoadedCallback loadedCallback;
    OnMapRenderCallback renderCallback;
    OnMapTouchListener touchListener;
    private OnMapStatusChangeListener statusListener;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.build();
        overlays.add(overlay);
        view.invalidate();
        return overlay;
    }

    public void clear() {
        overlays.clear();
        view.invalidate();
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setMapStatus(MapStatusUpdate update) {
        moveTo(update.applyTo(status), OnMapStatusChangeListener.REASON_API_ANIMATION);
    }

    /** Moves at once, as a one-step animation. */
    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    void moveTo(MapStatus newStatus, int reason) {
        if (statusListener != null) {
            statusListener.onMapStatusChangeStart(status);
            statusListener.onMapStatusChangeStart(status, reason);
        }
        status = newStatus;
        if (statusListener != null) {
            statusListener.onMapStatusChange(status);
            statusListener.onMapStatusChangeFinish(status);
        }
        view.invalidate();
        view.postRendered();
    }

    void panBy(float dx, float dy, boolean finish) {
        double scale = MapView.pixelsPerDegree(status.zoom);
        double lng = status.target.longitude - dx / scale;
        double y = MapView.mercatorY(status.target.latitude) + dy / scale;
        status = new MapStatus(new LatLng(MapView.latitudeOf(y), lng), status.zoom);
        if (statusListener != null) {
            statusListener.onMapStatusChange(status);
            if (finish) {
                statusListener.onMapStatusChangeFinish(status);
            }
        }
        view.invalidate();
        if (finish) {
            view.postRendered();
        }
    }

    void gestureStart() {
        if (statusListener != null) {
            statusListener.onMapStatusChangeStart(status);
            statusListener.onMapStatusChangeStart(status, OnMapStatusChangeListener.REASON_GESTURE);
        }
    }

    boolean gesturesEnabled() {
        return uiSettings.gesturesEnabled;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusListener = listener;
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        loadedCallback = callback;
        if (loaded && callback != null) {
            callback.onMapLoaded();
        }
    }

    /** (sic: the SDK's own spelling) */
    public void setOnMapRenderCallbadk(OnMapRenderCallback callback) {
        renderCallback = callback;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        touchListener = listener;
    }

    public void snapshot(final SnapshotReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                int w = view.getWidth() > 0 ? view.getWidth() : 480;
                int h = view.getHeight() > 0 ? view.getHeight() : 320;
                Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                view.layout(view.getLeft(), view.getTop(), view.getLeft() + w, view.getTop() + h);
                view.draw(canvas);
                callback.onSnapshotReady(bitmap);
            }
        });
    }

    MyLocationData myLocationData;
    MyLocationConfiguration myLocationConfiguration;

    /** The device position of the location layer (kept for the layer; the map does not move). */
    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
        view.invalidate();
    }

    /** (sic: the SDK's own spelling) */
    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        myLocationConfiguration = configuration;
        view.invalidate();
    }

    /** The stand-in does not animate: it moves at once, whatever the duration. */
    public void animateMapStatus(MapStatusUpdate update, int durationMs) {
        setMapStatus(update);
    }

    public Projection getProjection() {
        return new Projection(view, status);
    }
}
