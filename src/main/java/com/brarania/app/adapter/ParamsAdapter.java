/*
 * Shows the test rounds grouped under header rows, and lets the user step each round's testing
 * time up or down. initGroups flattens the rounds into groups, putting a header entry in front of
 * each run of rounds that share a group id. Header entries have group id 0, which getItemViewType
 * uses to choose between the two row layouts, and onBindViewHolder fills them. Plus and minus taps
 * change the shared Round object, keep the value within its min and max, and report the new time
 * to the listener.
 */
package com.brarania.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chinasie.vchatplus.project016.R;
import com.brarania.app.bean.Round;

import java.util.ArrayList;
import java.util.List;

public class ParamsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnChangeTimeListener {
        void onAdd(int groupId, int roundId, int currentPressTimeValue);

        void onSub(int groupId, int roundId, int currentPressTimeValue);
    }

    public static final int GROUP = 1;
    public static final int ROUND = 2;

    private Context context;
    /**
     * Rounds are expected ordered by group id; a group that is split by another one gets a second
     * header.
     */
    private List<Round> rounds;
    /**
     * Mixes header entries and the caller's own Round objects; the round entries are the same
     * objects, so time changes made here show up in the caller's list.
     */
    private List<Round> groups = new ArrayList<>();

    private OnChangeTimeListener changeTimeListener;

    public ParamsAdapter(Context context, List<Round> rounds) {
        this.context = context;
        this.rounds = rounds;
        initGroups();
    }

    /**
     * Worked example: rounds with group ids 1, 1, 2 give [header, round, round, header, round].
     * gId starts at 0, so a round whose group id is 0 gets no header and is shown as a header row
     * itself.
     */
    public void initGroups() {
        groups.clear();
        int gId = 0;
        for (Round testRoundSettingBean : rounds) {
            int _gId = testRoundSettingBean.getGroupId();
            if (_gId != gId) {
                gId = _gId;

                Round groupBean = new Round();
                // Group id 0 marks a header; getItemViewType reads it to pick the group layout.
                groupBean.setGroupId(0);
                groupBean.setGroupName(testRoundSettingBean.getGroupName());

                groups.add(groupBean);
            }

            groups.add(testRoundSettingBean);
        }
    }

    /**
     * The list is rebuilt before the notify because getItemCount and binding read groups, not
     * rounds.
     */
    public void notifyRoundChange(List<Round> rounds) {
        this.rounds = rounds;
        initGroups();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ROUND) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_params_setting, parent, false);
            return new ItemViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_params_group, parent, false);
            return new GroupViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
        if (holder1 instanceof ParamsAdapter.ItemViewHolder) {
            final ItemViewHolder holder = (ItemViewHolder) holder1;
            final Round round = groups.get(position);

            //设置标题
            holder.tv_title.setText("第" + round.getRoundId() + "轮试压");
            //设置试压时间
            final int time = round.getTestingTime();
            holder.tv_time_value.setText(String.valueOf(time));
            //设置判定结果
            final int result = round.getResultStandard();
            // A result standard of 1 shows the true icon; any other value shows the false icon.
            int icon = (result == 1) ? R.mipmap.icon_true : R.mipmap.icon_false;
            holder.iv_judge_value.setImageResource(icon);

            //减法
            holder.tv_sub.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //计算最新的值
                    int value = updateValue(round.getTestingTime(), false, round.getMaxTime(), round.getMinTime());

                    //标记最新的值
                    holder.tv_time_value.setText(String.valueOf(value));

                    //标记值变化
                    round.setTestingTime(value);

                    //回调
                    if (changeTimeListener != null) {
                        // Receives the time after it is stored in the Round, so listener and model
                        // agree.
                        changeTimeListener.onSub(round.getGroupId(), round.getRoundId(), round.getTestingTime());
                    }
                }
            });

            //加法
            holder.tv_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //计算最新的值
                    int value = updateValue(round.getTestingTime(), true, round.getMaxTime(), round.getMinTime());

                    //标记最新的值
                    holder.tv_time_value.setText(String.valueOf(value));

                    //标记值变化
                    round.setTestingTime(value);

                    //回调
                    if (changeTimeListener != null) {
                        changeTimeListener.onAdd(round.getGroupId(), round.getRoundId(), round.getTestingTime());
                    }
                }
            });
        } else if (holder1 instanceof ParamsAdapter.GroupViewHolder) {
            GroupViewHolder holder = (GroupViewHolder) holder1;

            //设置标题
            final Round groupBean = groups.get(position);
            holder.tv_group.setText("组别:" + groupBean.getGroupName());
        }
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Depends on initGroups giving headers group id 0 and real rounds a nonzero id.
        int gId = groups.get(position).getGroupId();

        if (gId == 0) return GROUP;
        return ROUND;
    }

    public void setChangeTimeListener(OnChangeTimeListener changeTimeListener) {
        this.changeTimeListener = changeTimeListener;
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView tv_title;
        TextView tv_sub;
        TextView tv_add;
        TextView tv_time_value;
        ImageView iv_judge_value;

        public ItemViewHolder(View itemView) {
            super(itemView);

            tv_title = itemView.findViewById(R.id.tv_round_title);
            tv_sub = itemView.findViewById(R.id.tv_sub);
            tv_add = itemView.findViewById(R.id.tv_add);
            tv_time_value = itemView.findViewById(R.id.tv_time_value);
            iv_judge_value = itemView.findViewById(R.id.iv_judge_value);
        }
    }

    static class GroupViewHolder extends RecyclerView.ViewHolder {
        TextView tv_group;

        public GroupViewHolder(View itemView) {
            super(itemView);

            tv_group = itemView.findViewById(R.id.tv_group);
        }
    }

    /**
     * Adding: 5 with max 5 gives 6, clamped back to 5. Subtracting never goes below 0 by itself,
     * then raises to min: 3 with min 3 gives 2, raised to 3; 0 with min 0 stays 0.
     */
    private int updateValue(int value, boolean isAdd, final int max, final int min) {
        if (isAdd) {
            value++;
            if (value > max) value = max;
        } else {
            if (value > 0) value--;
            if (value < min) value = min;
        }

        return value;
    }
}
