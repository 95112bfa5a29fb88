/*
 * Backs a contact list in which each NemoCircleCollModel is shown either as a person (USER) or as
 * a device (NEMO), with an avatar, a name, an in-call prompt and an add-other marker. Rows are
 * inflated once and then reused through a ViewHolder kept in the view tag, so each type branch of
 * getView sets the visibility of both avatar views and both markers. Tapping an avatar flips the
 * model's add-other flag in place and reports the model to the ActionClickListener. The adapter
 * does not redraw after a tap, so the caller must call updateListView or notifyDataSetChanged to
 * show the new marker.
 */
package com.valvirex.sdk.activity.call.view;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.utils.ResourceUtils;
import android.utils.imagecache.ImageLoader;
import android.utils.imagecache.NemoAvatarLoader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvirex.sdk.rest.model.NemoCircleCollModel;
import com.valvirex.sdk.utils.CommonUtils;

import java.util.List;

/**
 * 邀请其他设备或者人员 适配器类
 */
public class AddOtherMemeberAdapter extends BaseAdapter {

    /**
     * 上下文
     */
    private Context mContext;

    /**
     * 名片数据集合
     */
    private List<NemoCircleCollModel> list = null;

    /**
     * Shared loader instances, fetched once in the constructor: this one loads person avatars and
     * the next one loads device avatars.
     */
    private ImageLoader imageLoader;

    private NemoAvatarLoader nemoAvatarLoader;

    /**
     * The list is kept by reference and is not copied, so it must be non-null before the list view
     * asks for getCount.
     */
    public AddOtherMemeberAdapter(Context mContext, List<NemoCircleCollModel> list) {
        this.mContext = mContext;
        this.list = list;
        imageLoader = ImageLoader.getInstance();
        nemoAvatarLoader = NemoAvatarLoader.getInstance();
    }

    /**
     * May stay null; a tap still flips the model's flag, but nobody is told.
     */
    private ActionClickListener actionClickListener;

    public interface ActionClickListener {
        void onItemClick(NemoCircleCollModel model);
    }

    public void setActionClickListener(ActionClickListener listener) {
        this.actionClickListener = listener;
    }

    /**
     * 给ListView填充数据
     *
     * @param list
     */
    public void updateListView(List<NemoCircleCollModel> list) {
        // Swaps the list reference, and notifyDataSetChanged makes the list view bind every
        // visible row again from the new list.
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is only the position, so ids change when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;

        // Declared final so the click listeners created below refer to the model for this exact
        // binding.
        final NemoCircleCollModel colleague = list.get(position);

        // Inflates and looks up child views only for a brand-new row; inflating with parent and
        // false takes the parent's layout params without attaching the row yet.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(ResourceUtils.getResLayoutID("add_other_circle_grid_adapter"),
                    parent, false);

            viewHolder.ivImg = (ImageView) convertView.findViewById(ResourceUtils.getResIdID("picture"));
            viewHolder.ivImgDevice = (ImageView) convertView.findViewById(ResourceUtils.getResIdID("picture_device"));
            viewHolder.tvTitle = (TextView) convertView.findViewById(ResourceUtils.getResIdID("name"));

            viewHolder.ivAddotherUser = (ImageView) convertView.findViewById(ResourceUtils.getResIdID("action_addother_user"));
            viewHolder.ivAddotherNemo = (ImageView) convertView.findViewById(ResourceUtils.getResIdID("action_addother_device"));
            viewHolder.tvIncalling = (TextView) convertView.findViewById(ResourceUtils.getResIdID("prompt_in_calling"));

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The type decides which avatar view is shown and which add-other marker may appear; other
        // types change nothing on a reused row.
        NemoCircleCollModel.Type type = colleague.getType();
        if (type == NemoCircleCollModel.Type.USER) {
            viewHolder.ivImg.setVisibility(View.VISIBLE);
            viewHolder.ivImgDevice.setVisibility(View.GONE);
            imageLoader.loadImage(CommonUtils.getImageHttpUri(colleague.getUserProfile().getProfilePicture()),
                    viewHolder.ivImg, 0);

            viewHolder.tvTitle.setText(colleague.getUserProfile().getDisplayName());

            if (colleague.isIncalling()) {
                // 会议中
                viewHolder.tvIncalling.setVisibility(View.VISIBLE);
                // An alpha of 150 out of 255 leaves the avatar about 59% opaque, and a saturation
                // of 0.5 halves its colour, so members already in a call look greyed out.
                viewHolder.ivImg.setAlpha(150);
                //灰色处理
                ColorMatrix cMatrix = new ColorMatrix();
                cMatrix.setSaturation(0.5f);
                ColorMatrixColorFilter cmColorFilter = new ColorMatrixColorFilter(cMatrix);
                viewHolder.ivImg.setColorFilter(cmColorFilter);
            } else {
                // A reused row may have been dimmed for an earlier item, so full alpha is set
                // again and the filter is cleared.
                viewHolder.tvIncalling.setVisibility(View.GONE);
                viewHolder.ivImg.setAlpha(255);
                viewHolder.ivImg.clearColorFilter();
            }

            // action add other
            if (colleague.isActionAddOtherMode()) {
                viewHolder.ivAddotherUser.setVisibility(View.VISIBLE);
            } else {
                viewHolder.ivAddotherUser.setVisibility(View.GONE);
            }
            // Hides the device marker, which a reused row may still show from a NEMO item.
            viewHolder.ivAddotherNemo.setVisibility(View.GONE);
        } else if (type == NemoCircleCollModel.Type.NEMO) {
            viewHolder.ivImg.setVisibility(View.GONE);
            viewHolder.ivImgDevice.setVisibility(View.VISIBLE);
            // The same drawable resource is passed as both of the last two arguments of the device
            // avatar load.
            nemoAvatarLoader.loadNemoMemberAvatar(mContext, colleague.getUserDevice().getAvatar(),
                    viewHolder.ivImgDevice, ResourceUtils.getResDrawableID("ic_nemo_circle_nemo"), ResourceUtils.getResDrawableID("ic_nemo_circle_nemo"));
            viewHolder.tvTitle.setText(colleague.getUserDevice().getDisplayName());

            if (colleague.isIncalling()) {
                //会议中
                viewHolder.tvIncalling.setVisibility(View.VISIBLE);
                // Devices in a call are only made see-through; unlike people, no colour filter is
                // set.
                viewHolder.ivImgDevice.setAlpha(150);
            } else {
                viewHolder.tvIncalling.setVisibility(View.GONE);
                viewHolder.ivImgDevice.setAlpha(255);
            }

            // action add other
            if (colleague.isActionAddOtherMode()) {
                viewHolder.ivAddotherNemo.setVisibility(View.VISIBLE);
            } else {
                viewHolder.ivAddotherNemo.setVisibility(View.GONE);
            }
            // Hides the person marker, which a reused row may still show from a USER item.
            viewHolder.ivAddotherUser.setVisibility(View.GONE);
        }

        if (type == NemoCircleCollModel.Type.USER) {
            // A new listener is set on every bind, replacing the one from the row's earlier use,
            // so the tap acts on the current model.
            viewHolder.ivImg.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    //会议中的用户禁止点击
                    if (colleague.isIncalling()) return;
                    // Changes only the model; the row shows the new marker state only after the
                    // adapter binds it again.
                    colleague.setActionAddOtherMode(!colleague.isActionAddOtherMode());
                    if (actionClickListener != null) {
                        actionClickListener.onItemClick(colleague);
                    }
                }
            });
        } else if (type == NemoCircleCollModel.Type.NEMO) {
            viewHolder.ivImgDevice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (colleague.isIncalling()) return;
                    colleague.setActionAddOtherMode(!colleague.isActionAddOtherMode());
                    if (actionClickListener != null) {
                        actionClickListener.onItemClick(colleague);
                    }
                }
            });
        }

        return convertView;
    }

    /**
     * Holds the child views found at inflation, so reused rows skip findViewById.
     */
    private final static class ViewHolder {
        ImageView ivImg;
        ImageView ivImgDevice;
        ImageView ivAddotherUser;
        ImageView ivAddotherNemo;
        TextView tvTitle;
        TextView tvIncalling;
    }
}
