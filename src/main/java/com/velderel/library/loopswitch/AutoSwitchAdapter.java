package com.velderel.library.loopswitch;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.velderel.library.model.LoopModel;

import java.util.List;

/**
 * 轮播图的数据：每页一张图片
 */
public class AutoSwitchAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<LoopModel> mDatas;

    public AutoSwitchAdapter(Context context, List<LoopModel> datas) {
        this.mContext = context;
        this.mDatas = datas;
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public LoopModel getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageResource(getItem(position).getResId());
        imageView.setContentDescription(getItem(position).getTitle());
        return imageView;
    }
}
