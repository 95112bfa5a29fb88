/*
 * Lists upload history records in a ListView, one row per History. Each row shows the record's
 * text fields, its time and whether the upload succeeded, and has a checkbox. Rows are recycled
 * through a holder stored in the view's tag. Checkbox taps keep the item's checked flag and the
 * choose list in step; callers read the choose list through getChoose.
 */
package com.brarania.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chinasie.vchatplus.project016.R;
import com.brarania.app.bean.History;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HistoryAdapter extends BaseAdapter {

    private List<History> mDatas;
    private Context mContext;
    /**
     * Formats the record time, read as epoch milliseconds, as for example 2020-01-02 03:04:05.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Items the user has ticked, without duplicates; getChoose hands out this same list, so
     * callers see later changes.
     */
    private List<History> choose = new ArrayList<>();

    public HistoryAdapter(Context context, List<History> datas) {
        mDatas = datas;
        mContext = context;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, giving 0 rows.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder ;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_lv_history, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final History item = mDatas.get(position);
        holder.mItemTvPhone.setText(item.getPhone());

        holder.mItemTvCard.setText(item.getCard());

        holder.mItemTvStandard.setText(item.getStandard());

        holder.mItemTvJudge.setText(item.getJudge());

        holder.mItemTvResult.setText(item.getResult());

        holder.mItemTvTime.setText(sdf.format(new Date(item.getTime())));

        // Chooses between the texts for upload succeeded and upload failed, from the record's
        // isSucceed flag.
        holder.mItemTvStatus.setText(item.isSucceed()?"上传成功":"上传失败");

        // A new listener must be set before setChecked below; a recycled view still holds the
        // previous item's listener, which would otherwise write this row's state into that item.
        holder.mItemCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                item.setChecked(isChecked);

                // setChecked during binding also fires this listener, but only a real tap reports
                // the button as pressed, so binding never adds to or removes from choose.
                if (buttonView.isPressed()){
                    if (isChecked) {
                        if (!choose.contains(item)){
                            choose.add(item);
                        }
                    } else {
                        choose.remove(item);
                    }
                }
            }
        });

        // Restores the row's checkbox from the item, since the recycled view may show another
        // item's state.
        holder.mItemCb.setChecked(item.isChecked());
        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.item_tv_phone)
        TextView mItemTvPhone;
        @BindView(R.id.item_tv_card)
        TextView mItemTvCard;
        @BindView(R.id.item_tv_standard)
        TextView mItemTvStandard;
        @BindView(R.id.item_tv_judge)
        TextView mItemTvJudge;
        @BindView(R.id.item_tv_time)
        TextView mItemTvTime;
        @BindView(R.id.item_tv_result)
        TextView mItemTvResult;
        @BindView(R.id.item_tv_status)
        TextView mItemTvStatus;
        @BindView(R.id.item_cb)
        CheckBox mItemCb;

        ViewHolder(View itemView) {
            ButterKnife.bind(this, itemView);
        }
    }

    public List<History> getChoose() {
        return choose;
    }
}
