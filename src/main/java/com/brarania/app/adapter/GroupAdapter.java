/*
 * Shows a row of radio buttons, one per group, and keeps at most one checked through the shared
 * selectPosition. The two-argument constructor keeps version 2, which uses three fixed weight
 * labels; the three-argument constructor sets version 3 and reads labels from the SyncBean. In
 * version 3, plus mode shows the three names from the normal setting, and otherwise one button per
 * entry in the bean's group list. A click reports the tapped position to the listener and then
 * rebinds every row.
 */
package com.brarania.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.chinasie.vchatplus.project016.R;
import com.brarania.app.bean.NormalBaseSetting;
import com.brarania.app.bean.SyncBean;

public class GroupAdapter extends RecyclerView.Adapter<GroupAdapter.ViewHolder> {

    public interface OnClickRadioListener {
        void onClick(int pos);
    }

    /**
     * In plus mode the checked button stays clickable; this flag has no effect on labels or count
     * when version is 2.
     */
    private boolean isPlus = false;
    /**
     * Decides where labels and item count come from: 2 gives three fixed labels, and 3 reads the
     * SyncBean.
     */
    private int version = 2;
    /**
     * -1 means no button is checked; it is set by a click or by setSelectPosition.
     */
    private int selectPosition = -1;
    /**
     * Cleared by the first click on an unchecked button, so every unchecked button is disabled
     * after the rebind until setEnable(true) is called.
     */
    private boolean enable = true;

    private Context context;
    private OnClickRadioListener onClickRadioListener;
    /**
     * Null when the two-argument constructor is used, which is only workable because version 2
     * never reads it.
     */
    private SyncBean syncBean;

    public GroupAdapter(Context context) {
        this.context = context;
    }

    public GroupAdapter(Context context, SyncBean syncBean, boolean isPlus) {
        this.context = context;
        this.syncBean = syncBean;
        this.isPlus = isPlus;
        this.version = 3;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_rbt_group, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        String groupName = "";

        if (this.version == 2) {
            switch (position) {
                case 0:
                    groupName = "8KG";
                    break;
                case 1:
                    groupName = "10KG";
                    break;
                case 2:
                    groupName = "12KG";
                    break;
            }
        } else if (this.isPlus) {
            NormalBaseSetting normalSetting= syncBean.getNormalSetting();
            switch (position){
                case 0:
                    groupName= normalSetting.getName1();
                    break;
                case 1:
                    groupName= normalSetting.getName2();
                    break;
                case 2:
                    groupName= normalSetting.getName3();
                    break;
            }
        } else {
            // Position indexes the group list directly, so the count returned for this mode must
            // match that list's size.
            groupName = syncBean.getGroups().get(position).getName();
        }

        viewHolder.bt_radio.setText(groupName);
        // Compares with selectPosition on every bind, so a later notifyDataSetChanged moves the
        // check mark without any per-row state.
        viewHolder.bt_radio.setChecked(position == selectPosition);

        if (position != selectPosition) {
            viewHolder.bt_radio.setEnabled(enable);
            viewHolder.bt_radio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //回调
                    if (onClickRadioListener != null) {
                        // The listener runs before selectPosition is updated, so the adapter still
                        // holds the old selection during the callback; getAdapterPosition is used
                        // instead of the bound position, which can be out of date by click time.
                        onClickRadioListener.onClick(viewHolder.getAdapterPosition());
                    }
                    selectPosition = viewHolder.getAdapterPosition();

                    //刷新状态
                    enable = false;
                    notifyDataSetChanged();
                }
            });
        } else {
            // Clears any listener left on a recycled view, so outside plus mode tapping the
            // checked button does nothing.
            viewHolder.bt_radio.setOnClickListener(null);
            if (this.isPlus) {
                // In plus mode a tap on the already checked button reports it again, but enable is
                // left unchanged.
                viewHolder.bt_radio.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //回调
                        if (onClickRadioListener != null) {
                            onClickRadioListener.onClick(viewHolder.getAdapterPosition());
                        }
                        selectPosition = viewHolder.getAdapterPosition();

                        //刷新状态
                        notifyDataSetChanged();
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        // Version 2 and plus mode both give 3 rows; other cases use the group list size.
        if (this.version == 2) {
            return 3;
        } else {
            if (this.isPlus) {
                return 3;
            } else {
                return syncBean.getGroups().size();
            }
        }
    }

    public void setOnClickRadioListener(OnClickRadioListener onClickRadioListener) {
        this.onClickRadioListener = onClickRadioListener;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
        notifyDataSetChanged();
    }

    public void setPlus(boolean plus) {
        isPlus = plus;
        notifyDataSetChanged();
    }

    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
        notifyDataSetChanged();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        RadioButton bt_radio;

        public ViewHolder(View itemView) {
            super(itemView);
            bt_radio = itemView.findViewById(R.id.bt_radio);
        }
    }
}
