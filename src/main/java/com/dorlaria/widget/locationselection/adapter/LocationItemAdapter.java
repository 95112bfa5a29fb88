/*
 * Supplies list rows that show each POI's address beside a checkbox reflecting that entry's
 * checked flag, for picking one location from a list. setOneChecked clears every flag, checks one
 * entry and records its index, and getSelectedPoint later reads that same index. The adapter does
 * not call notifyDataSetChanged itself, so the checkboxes redraw only when the caller refreshes
 * the list. Rows are recycled through a Holder stored as the row view's tag, and every row gets
 * the same click listener passed to the constructor.
 */
package com.dorlaria.widget.locationselection.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.dorlaria.R;
import com.dorlaria.widget.locationselection.bean.MyPoiInfo;

import java.util.ArrayList;
import java.util.List;

public class LocationItemAdapter extends BaseAdapter {
    private BaiduMap mBaiduMap;
    private Context mContext;
    /**
     * The empty list is replaced by the constructor argument, which is kept by reference, so later
     * changes the caller makes to that list show up here.
     */
    private List<MyPoiInfo> myPoiInfos = new ArrayList<MyPoiInfo>();
    private View.OnClickListener itemOnClickListener;
    /**
     * Index of the selected entry; it starts at 0, so getSelectedPoint returns the first entry
     * before any selection if the list is non-empty.
     */
    private int position = 0;

    public LocationItemAdapter(Context context,
                               BaiduMap baiduMap,
                               List<MyPoiInfo> myPoiInfos,
                               View.OnClickListener clickListener) {
        this.mContext = context;
        this.mBaiduMap = baiduMap;
        this.myPoiInfos = myPoiInfos;
        this.itemOnClickListener = clickListener;
    }

    /**
     * 重置所有的checkbox为未选中状态
     */
    private void resetCheckBoxState() {
        for (MyPoiInfo info : myPoiInfos) {
            info.setChecked(false);
        }
    }

    /**
     * 设置第position个选中
     */
    public void setOneChecked(int position) {
        // Clearing every flag first keeps at most one entry checked; an out-of-range index throws
        // from get after the flags were already cleared.
        resetCheckBoxState();
        MyPoiInfo info = myPoiInfos.get(position);
        this.position = position;
        info.setChecked(true);
    }


    @Override
    public int getCount() {
        return myPoiInfos.size();
    }

    @Override
    public MyPoiInfo getItem(int position) {
        return myPoiInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyPoiInfo myPoiInfo = myPoiInfos.get(position);
        PoiInfo poiInfo = myPoiInfo.getPoiInfo();

        Holder holder;
        // A null convertView means a new row must be inflated; otherwise the recycled row's Holder
        // is reused.
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_mylocation, parent, false);
            holder.position = position;
            holder.poiInfo = poiInfo;
            holder.locateSpecic = (TextView) convertView.findViewById(R.id.locate_specific);
            holder.locateChecked = (CheckBox) convertView.findViewById(R.id.locate_checked);
            holder.locateChecked.setTag(position);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
            // A recycled checkbox may still carry an earlier row's index, so its tag is refreshed
            // on every bind.
            holder.locateChecked.setTag(position);
        }
        holder.locateSpecic.setText(poiInfo.address);
        holder.locateionLatLng = poiInfo.location;
        // The checked state is always copied from the model, because a recycled checkbox may still
        // show another row's state.
        holder.locateChecked.setChecked(myPoiInfo.isChecked());
        convertView.setOnClickListener(itemOnClickListener);

        return convertView;
    }

    public class Holder {
        public int position;
        public PoiInfo poiInfo;
        public LatLng locateionLatLng;
        public TextView locateSpecic;
        public CheckBox locateChecked;
    }

    public MyPoiInfo getSelectedPoint() {
        // Returns null when the stored index is past the end, e.g. an empty list with index 0.
        if (null != myPoiInfos && myPoiInfos.size() > position) {
            return myPoiInfos.get(position);
        } else {
            return null;
        }
    }
}
