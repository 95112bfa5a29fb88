package com.dorlaria.circle.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlaria.R;
import com.dorlaria.beans.gen.MpCircleMsgHis;
import com.dorlaria.chat.util.TimeUtil;

/**
 * 发布时间，内容holder
 */
public class AlbumItemHolder extends BaseHolder{
    public TextView text_time,text_time_month;
    public TextView text_content;
    public LinearLayout panel_date;
    public LinearLayout lyt_circle_album_item;
    public long chatId;
    public String clientId;
    /**
     * Static, so shared by every holder: the adapter sets it to the date of the row above the one
     * being bound (null for the first row). A row shows its date labels only when its date differs
     * from this.
     */
    static String dateStr;
    public AlbumItemHolder(View itemView, Context context) {
        super(itemView, context);
        this.initView();
    }

    private void initView(){
        this.text_time = (TextView)itemView.findViewById(R.id.text_time);
        this.text_time_month = (TextView)itemView.findViewById(R.id.text_time_month);
        this.text_content = (TextView)itemView.findViewById(R.id.text_content);
        this.panel_date = (LinearLayout)itemView.findViewById(R.id.panel_date);
        this.lyt_circle_album_item = (LinearLayout)itemView.findViewById(R.id.lyt_circle_album_item);
    }

    public void onBindItemViewHolder(AlbumItemHolder holder, MpCircleMsgHis item, int position) {
        try{
            // The result is either the "today" string or a value containing '#'. The part before
            // '#' plus the month suffix goes to text_time_month, and the part after goes to
            // text_time.
            String time = TimeUtil.getCircleAlbumTimeFormat(item.sendDate);
            // For today the labels are blanked, as a new view has them, and dateStr changes.
            if (!TextUtils.isEmpty(time) && context.getString(R.string.work_circle_today).equals(time)) {
                holder.text_time_month.setText("");
                holder.text_time.setText("");
                dateStr = time;
            } else {
                // The first data row always shows its date.
                if (position == 0) {
                    dateStr = time;
                    holder.text_time_month.setVisibility(View.VISIBLE);
                    holder.text_time.setVisibility(View.VISIBLE);
                    holder.text_time.setText(dateStr.substring(dateStr.indexOf("#")+1, dateStr.length()));
                    holder.text_time_month.setText(dateStr.substring(0, dateStr.indexOf("#")) + context.getString(R.string.work_circle_month));
                } else {
                    if (!TextUtils.equals(dateStr, time)) {
                        dateStr = time;
                        holder.text_time_month.setVisibility(View.VISIBLE);
                        holder.text_time.setVisibility(View.VISIBLE);
                        holder.text_time.setText(dateStr.substring(dateStr.indexOf("#")+1, dateStr.length()));
                        holder.text_time_month.setText(dateStr.substring(0, dateStr.indexOf("#")) + context.getString(R.string.work_circle_month));
                    } else {
                        // Same date as the row above: the labels are blanked, but their
                        // visibility is left as it was.
                        holder.text_time_month.setText("");
                        holder.text_time.setText("");
                    }
                }
            }
        }catch (Exception e){
            holder.text_time_month.setText("");
            holder.text_time.setText("");
        }
    }
}
