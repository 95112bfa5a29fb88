package com.dorlaria.activity;

import android.os.Bundle;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.dorlaria.R;
import com.dorlaria.utils.StringUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 在地图上标记多个点。
 * 入参：titleName 标题，mapPrecision 缩放级别（int），points 点的 JSON 数组（每项含 longitude、latitude）
 */
public class BaseMapMarkActivity extends BaseActivity {

    protected MapView mapView;
    protected BaiduMap mBaiduMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_map_mark);
        String title = getIntent().getStringExtra("titleName");
        createCenterTitle(StringUtils.isNullOrEmpty(title) ? getString(R.string.baidumap_location) : title);
        mapView = (MapView) findViewById(R.id.map_base_map_mark);
        mBaiduMap = mapView.getMap();
        markPoints(getIntent().getStringExtra("points"), getIntent().getIntExtra("mapPrecision", 18));
    }

    @Override
    protected void registerRequestHandler() {
    }

    protected void markPoints(String points, int precision) {
        BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.ic_pin);
        LatLng first = null;
        try {
            JSONArray array = new JSONArray(StringUtils.isNullOrEmpty(points) ? "[]" : points);
            for (int i = 0; i < array.length(); i++) {
                JSONObject point = array.getJSONObject(i);
                LatLng latLng = new LatLng(point.getDouble("latitude"), point.getDouble("longitude"));
                mBaiduMap.addOverlay(new MarkerOptions().position(latLng).icon(icon));
                if (first == null) {
                    first = latLng;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.map_mark_points_error, Toast.LENGTH_SHORT).show();
        }
        if (first != null) {
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(first, precision));
        } else {
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(precision));
        }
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
        mapView.onDestroy();
        super.onDestroy();
    }
}
