/*
 * Shows contacts as grid cells with an avatar, a name and a status badge chosen from attribute1.
 * Each bind sets the image, badge and opacity, then applies a fixed brightness filter to the
 * avatar through changeLight.
 */
package com.dorlaria.meeting.adapter;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlaria.R;
import com.dorlaria.beans.gen.MpContactsV;
import com.dorlaria.utils.ImageLoaderUtils;

import java.util.List;

public class MeetingGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<MpContactsV> mlist;
    private Context mContext;
    private LayoutInflater mInflater;
    private LinearLayout.LayoutParams params;

    public MeetingGridAdapter(List<MpContactsV> list, Context context) {
        this.mlist = list;
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = mInflater.inflate(R.layout.grid_view_item, viewGroup, false);
        GridViewHolder holder =new GridViewHolder(view);
        return holder;
    }

    /**
     * A non-empty avatar URL is loaded with the default avatar as fallback; an empty one shows the
     * default drawable directly.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        if(!TextUtils.isEmpty(mlist.get(i).contactAvatar)){
            ImageLoaderUtils.loadImage(mContext, ((GridViewHolder) viewHolder).mIcon, mlist.get(i).contactAvatar, R.drawable.default_avatar);
        }else{
            ((GridViewHolder) viewHolder).mIcon.setImageResource(R.drawable.default_avatar);
        }
        // "Y" and "N" each show their own badge drawable and keep the avatar fully opaque. Any
        // other value, including null or empty, hides the badge but keeps its space, and dims the
        // avatar to half opacity. Example: attribute1 "N" shows the ban-notice badge at alpha 1.0.
        if(!TextUtils.isEmpty(mlist.get(i).attribute1) &&  "Y".equals(mlist.get(i).attribute1)){
            ((GridViewHolder) viewHolder).rightIcon.setVisibility(View.VISIBLE);
            ((GridViewHolder) viewHolder).rightIcon.setBackgroundResource(R.drawable.meeting_access_bg);
            ((GridViewHolder) viewHolder).mIcon.setAlpha(1.0f);
        }else if(!TextUtils.isEmpty(mlist.get(i).attribute1) &&  "N".equals(mlist.get(i).attribute1)){
            ((GridViewHolder) viewHolder).rightIcon.setVisibility(View.VISIBLE);
            ((GridViewHolder) viewHolder).rightIcon.setBackgroundResource(R.drawable.chat_message_remind_ban_notice);
            ((GridViewHolder) viewHolder).mIcon.setAlpha(1.0f);
        }else{
            ((GridViewHolder) viewHolder).rightIcon.setVisibility(View.INVISIBLE);
            ((GridViewHolder) viewHolder).mIcon.setAlpha(0.5f);

        }
        ((GridViewHolder) viewHolder).mName.setText(mlist.get(i).contactName);
        // Runs on every bind, whatever the badge state, so a recycled cell always gets the filter.
        changeLight(((GridViewHolder) viewHolder).mIcon, 5);
    }

    @Override
    public int getItemCount() {
        return mlist.size();
    }

    public class GridViewHolder extends RecyclerView.ViewHolder{
        public ImageView mIcon;
        public TextView mName;
        public ImageView rightIcon;

        public GridViewHolder(View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View itemView) {
            mIcon = (ImageView) itemView.findViewById(R.id.grid_view_meeting_img_avatar);
            mName = (TextView) itemView.findViewById(R.id.grid_view_user_name_tv);
            rightIcon = (ImageView) itemView.findViewById(R.id.img_message_unread_ban_notice);
        }
    }

    /**
     * Builds a 4x5 color matrix that keeps each channel's own value, adds brightness to red, green
     * and blue, and leaves alpha unchanged.
     */
    private void changeLight(ImageView imageview, int brightness) {
        ColorMatrix cMatrix = new ColorMatrix();   // 创建颜色矩阵对象
        // Each row of five values holds the weights for R, G, B and A plus an offset. With
        // brightness 5, a pixel (100, 150, 200) becomes (105, 155, 205), and results are clamped
        // to 0..255.
        cMatrix.set(new float[]{1, 0, 0, 0, brightness, 0, 1,   // 改变亮度
                0, 0, brightness, 0, 0, 1, 0, brightness, 0, 0, 0, 1, 0});
        imageview.setColorFilter(new ColorMatrixColorFilter(cMatrix));  // 将矩阵作用到图片上
    }
}
