/*
 * Shows meeting members as avatar-and-name items in a RecyclerView. Each holder looks up its views
 * once. Each bind then loads the member's avatar URL through ImageLoaderUtils, or falls back to
 * the default avatar, sets the name, and brightens the avatar with a color filter. Positions index
 * straight into the caller's list, which is held by reference.
 */
package com.dorlaria.meeting.adapter;

import android.content.Context;
import android.graphics.ColorFilter;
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
import com.dorlaria.plugin.beans.gen.MpMeetingMember;
import com.dorlaria.utils.ImageLoaderUtils;

import java.util.List;

public class MeetingMemberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // 外部的布局加载器
    private LayoutInflater mInflater;
    private List<MpMeetingMember> mlist;
    private LinearLayout.LayoutParams params;
    private Context mContext;


    public MeetingMemberAdapter(List<MpMeetingMember> list, Context context) {
        this.mlist = list;
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
       // Inflating against the parent with attachToRoot false gives the item the RecyclerView's
       // layout params and leaves attaching the view to the RecyclerView.
       View view  = mInflater.inflate(R.layout.grid_view_item, parent, false);
       // grid_view_item's names are white for the dark ringing screen; the details screen is light.
       ((TextView) view.findViewById(R.id.grid_view_user_name_tv)).setTextColor(mContext.getResources().getColor(R.color.contact_text_primary));
        return new GridViewHolder(view);
    }

    /**
     * 将数据绑定到每个Item上，显示头像和姓名
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        String url = mlist.get(position).memberAvatar;
        // A null or empty URL skips the loader and sets the default avatar directly, which also
        // replaces an image left in a recycled holder.
        if (!TextUtils.isEmpty(url)) {
            ImageLoaderUtils.loadImage(mContext, ((GridViewHolder) holder).mIcon, url, R.drawable.default_avatar);
        } else {
                    ((GridViewHolder) holder).mIcon.setImageResource(R.drawable.default_avatar);
        }
        String userName = mlist.get(position).memberName;
        // An empty string is set rather than skipping, so a recycled holder never keeps the
        // previous member's name.
        if (!TextUtils.isEmpty(userName)) {
                ((GridViewHolder)holder).mName.setText(userName);
        } else {
                ((GridViewHolder)holder).mName.setText("");
        }
        // Applied on every bind with an offset of 50, so each avatar, including the default one,
        // is shown brightened.
        changeLight(((GridViewHolder) holder).mIcon, 50);
    }

    @Override
    public int getItemCount() {
        return mlist.size();
    }

    /**
     * 通过颜色矩阵调整图片亮度
     */
    private void changeLight(ImageView imgView, int brightness) {
        ColorMatrix matrix = new ColorMatrix();
        // The 4x5 matrix keeps each channel's own value and adds brightness to red, green and blue
        // in the fifth column, leaving alpha alone; with 50, a pixel (100, 200, 230) becomes (150,
        // 250, 255), since results clamp at 255.
        float[] brightnessData = new float[]{
                1, 0, 0, 0, brightness, 0, 1, 0, 0, brightness, 0, 0, 1, 0,
                brightness, 0, 0, 0, 1, 0
        };
        matrix.set(brightnessData);
        ColorFilter brightMatrixColorFilter = new ColorMatrixColorFilter(matrix);
        imgView.setColorFilter(brightMatrixColorFilter);
    }

    /**
     * 内部类，定义Item布局文件中的视图
     */
    public class GridViewHolder extends RecyclerView.ViewHolder {
        public ImageView mIcon;
        public TextView mName;
        public ImageView rightIcon;

        public GridViewHolder(View view) {
            super(view);
            initView(view);
        }

        private void initView(View view) {
            mIcon =  view.findViewById(R.id.grid_view_meeting_img_avatar);
            mName = view.findViewById(R.id.grid_view_user_name_tv);
            rightIcon = view.findViewById(R.id.img_message_unread_ban_notice);
        }

    }



}
