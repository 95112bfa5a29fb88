/*
 * Shows a scrolling list of records under a start/end date header, with a loading footer and
 * paging state for loading more. onCreate creates the page helper, finds the views, sets up the
 * list layout and scroll listener, builds the date-only picker and finally creates the empty
 * record list and adapter; records and mAdapter stay null until that last step. The header row
 * writes its views into the activity's own fields and opens the picker, and a chosen date, checked
 * against the other bound, resets the list and paging state. Subclasses fill records and may add a
 * custom header row through the hook methods.
 */
package com.dorlaria.wallet.activitys.base;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.mm.sdk.platformtools.Log;
import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.utils.PagesHelper;
import com.dorlaria.widget.datetimepicker.datetimepicker.DateTimePicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 用于显示交易记录的基本样式
 */
public class BaseRecordActivity extends BaseActivity {


    public static final String TAG = "BaseRecordActivity";

    public static final int TYPE_START_TIME = 1;
    public static final int TYPE_END_TIME = 2;

    protected RecyclerView recordList;
    protected List<Record> records;
    protected RecordAdapter mAdapter;
    protected PagesHelper pagesHelper;

    protected LinearLayout mStartLayout;
    protected LinearLayout mEndLayout;
    protected TextView mStartTv;
    protected TextView mEndTv;

    /**
     * Which header date the next picker result applies to; the header click listeners set it just
     * before the picker opens.
     */
    protected int curClick = TYPE_START_TIME;

    /**
     * Null until a date is accepted; each bound is compared with the other only once that other is
     * set.
     */
    protected Calendar mStartCalendar;
    protected Calendar mEndCalendar;

    protected FrameLayout mFrameContainer;

    protected DateTimePicker timePicker;

    protected ImageView mNoDataIv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money_record);
        pagesHelper = new PagesHelper();
        findViews();
        initViews();
        initDatePicker();
        bindData();
    }

    public void findViews(){
        recordList = (RecyclerView)findViewById(R.id.recycler_view);
        mNoDataIv = (ImageView)findViewById(R.id.img_no_data);
        mFrameContainer = (FrameLayout)findViewById(R.id.frame_container);
    }

    public void initViews(){
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recordList.setLayoutManager(linearLayoutManager);
        recordList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                Log.i(TAG, " lastVisible:" + layoutManager.findLastVisibleItemPosition() + " adapter.itemCount:" + mAdapter.getItemCount());
                // Paging starts only when scrolling stops with the last adapter row, the footer,
                // in view, and only if the page helper allows more.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && layoutManager.findLastVisibleItemPosition() == mAdapter.getItemCount() - 1) {
                    //加载更多
                    if (pagesHelper.canLoadMore()) {
                        loadMore();
                    }


                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }
        });
    }


    public void initDatePicker(){
        timePicker = DateTimePicker.newInstance(this, new DateTimePicker.OnDateTimeSetListener() {
            @Override
            public void onDateTimeSet(int year, int month, int day, int hour, String AM_PM, int minute, int second) {
                onDateChoosed(year, month, day);
            }
        }, mFrameContainer);
        // Time fields are turned off, so only year, month and day are used by onDateChoosed.
        timePicker.setTimeEnable(false);
    }



    public void loadMore(){
        // The current record count is handed to the page helper to move to the next page, and the
        // loading footer is shown; no data is fetched in this method.
        pagesHelper.setPageBeginToNext(getDataSize());
        mAdapter.setFooterVisible(true);

    }


    public int getDataSize(){
        return records.size();
    }

    public void onDateChoosed(int year, int month, int day){
        // month goes into both the label and Calendar.MONTH unchanged, so the label and the stored
        // Calendar use the same month number.
        String withSplashDateStr = year + "-" + month + "-" + day;
        if (curClick == TYPE_START_TIME){
            Calendar startCalendar = Calendar.getInstance();
            // clear() drops the time of day, so two picks of the same day compare as equal.
            startCalendar.clear();
            startCalendar.set(Calendar.YEAR, year);
            startCalendar.set(Calendar.MONTH, month);
            startCalendar.set(Calendar.DAY_OF_MONTH, day);
            if (mEndCalendar != null){
                // A start equal to the end is accepted because after() is false for equal
                // instants; a later start shows a toast and keeps the old start.
                if (startCalendar.after(mEndCalendar)){
                    Toast.makeText(BaseRecordActivity.this, "开始时间不能大于结束时间!", Toast.LENGTH_SHORT).show();
                }else {
                    mStartTv.setText(withSplashDateStr);
                    mStartCalendar = startCalendar;
                }
            }else {
                mStartTv.setText(withSplashDateStr);
                mStartCalendar = startCalendar;
            }

        }else if (curClick == TYPE_END_TIME){
            Calendar endCalendar = Calendar.getInstance();
            endCalendar.clear();
            endCalendar.set(Calendar.YEAR, year);
            endCalendar.set(Calendar.MONTH, month);
            endCalendar.set(Calendar.DAY_OF_MONTH, day);
            if (mStartCalendar != null){
                // Mirrors the start check: an end before the start is rejected with a toast, and
                // an equal one is kept.
                if (endCalendar.before(mStartCalendar)){
                    Toast.makeText(BaseRecordActivity.this, "结束时间不能小于开始时间!", Toast.LENGTH_SHORT).show();
                }else {
                    mEndTv.setText(withSplashDateStr);
                    mEndCalendar = endCalendar;
                }
            }else {
                mEndTv.setText(withSplashDateStr);
                mEndCalendar = endCalendar;
            }
        }
        // Runs even when the pick was rejected, so any date choice empties the list and resets
        // paging.
        clearPagesCache();

    }

    /**
     * Hides the no-data image, empties the shared records list, rewinds paging to offset 0, marks
     * the request finished, allows more data and hides the footer; records and mAdapter must
     * already exist.
     */
    public void clearPagesCache(){
        mNoDataIv.setVisibility(View.GONE);
        records.clear();
        mAdapter.notifyDataSetChanged();
        pagesHelper.setPageBegin(0);
        pagesHelper.requestFinished();
        pagesHelper.setNoMoreData(false);
        mAdapter.setFooterVisible(false);
    }





    public void bindData(){
        records = new ArrayList<>();
        // The adapter holds this same list object, so records added to it later appear after a
        // notify call without a new adapter.
        mAdapter = new RecordAdapter(this, records);
        recordList.setAdapter(mAdapter);
    }


    @Override
    protected void registerRequestHandler() {

    }

    /**
     * One list row; the four strings map to the main, sub, right and right-sub text views in that
     * order.
     */
    public static class Record{
        public String mainText;
        public String subText;
        public String rightText;
        public String rightSubText;
        public Object extension;
    }

    /**
     * Supplies the row for TYPE_CUSTOMER_HEADER; consulted only when hasCustomHeaderViewHolder
     * returns true.
     */
    public RecyclerView.ViewHolder getHeaderViewHolder(ViewGroup parent){
        return null;
    }

    /**
     * Read once when the adapter is constructed, so an override must give its answer before
     * bindData runs.
     */
    public boolean hasCustomHeaderViewHolder(){
        return false;
    }

    public void onBindHeaderViewHolder(RecyclerView.ViewHolder headerViewHolder){

    }


    /**
     * When true, each record's main text may wrap to three lines.
     */
    public boolean isShowAllContent(){
        return false;
    }


    public class RecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{


        static final int TYPE_HEADER = 1;
        static final int TYPE_NORMAL = 2;
        static final int TYPE_FOOTER = 3;
        static final int TYPE_CUSTOMER_HEADER = 4;

        //设置页脚（是否显示loading）
        private boolean footerVisible;

        //设置头部是否显示
        private boolean headerVisible = true;

        private List<Record> datas;

        private LayoutInflater inflater;

        /**
         * Copied from hasCustomHeaderViewHolder at construction and never re-read, so record
         * positions are computed from that answer.
         */
        private boolean hasCustomViewHolder = false;



        RecordAdapter(Context context, List<Record> datas){
            inflater = LayoutInflater.from(context);
            this.datas = datas;
            hasCustomViewHolder = hasCustomHeaderViewHolder();
        }


        public void setFooterVisible(boolean visible){
            footerVisible = visible;
            // Redraws every row so the footer's progress view picks up the new visibility.
            notifyDataSetChanged();
        }


        public void setHeaderVisible(boolean visible){
            // Unlike setFooterVisible, this does not notify the adapter.
            headerVisible = visible;
        }



        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == TYPE_NORMAL){
                View itemView = inflater.inflate(R.layout.item_common_record, parent, false);
                return new RecordViewHolder(itemView);
            }else if (viewType == TYPE_FOOTER){
                View itemView = inflater.inflate(R.layout.item_progress, parent, false);
                return new FooterViewHolder(itemView);
            }else if (viewType == TYPE_CUSTOMER_HEADER){
                return getHeaderViewHolder(parent);
            }else {
                View headerView = inflater.inflate(R.layout.item_record_header, parent, false);
                return new HeaderRecordViewHolder(headerView);
            }

        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (getItemViewType(position) == TYPE_HEADER){
                ((HeaderRecordViewHolder)holder).bindData();
            }else if (getItemViewType(position) == TYPE_FOOTER){
                ((FooterViewHolder)holder).progressContainer.setVisibility(footerVisible? View.VISIBLE : View.INVISIBLE);

            }else if (getItemViewType(position) == TYPE_CUSTOMER_HEADER){
                onBindHeaderViewHolder(holder);
            }else {

                // Skips the header rows ahead of the data: with both the date header and the
                // custom header present, position 2 maps to record 0.
                int dataIndex = position - (headerVisible ? 1 : 0) - (hasCustomViewHolder ? 1 : 0);
                RecordViewHolder viewHolder = ((RecordViewHolder)holder);
                viewHolder.bindData(datas.get(dataIndex));
                viewHolder.itemView.setBackgroundColor(Color.parseColor("#ffffff"));
            }

        }


        @Override
        public int getItemViewType(int position) {
            // The footer check comes first, so it wins over the header rules: with no records, no
            // custom header and the header shown, row 0 is the header and row 1 the footer.
            if (position == getItemCount() - 1){
                return TYPE_FOOTER;
            }else if (headerVisible){
                if (position == 0){
                    return TYPE_HEADER;
                }else if (position == 1){
                    return hasCustomViewHolder ? TYPE_CUSTOMER_HEADER : TYPE_NORMAL;
                }else {
                    return TYPE_NORMAL;
                }
            }else {
                if (position == 0){
                    return hasCustomViewHolder ? TYPE_CUSTOMER_HEADER : TYPE_NORMAL;
                }else {
                    return TYPE_NORMAL;
                }

            }
        }

        @Override
        public int getItemCount() {
            // One row per record, plus the date header when shown, the footer always and the
            // custom header when present; 3 records with both headers give 3 + 1 + 1 + 1 = 6 rows.
            return datas.size() + (headerVisible?1:0) +  1 + (hasCustomViewHolder ? 1 : 0);
        }

    }



    /**
     * Builds the date-range header and stores its views in the activity's mStartLayout,
     * mEndLayout, mStartTv and mEndTv fields, which onDateChoosed then writes to.
     */
    public class HeaderRecordViewHolder extends RecyclerView.ViewHolder{



        public HeaderRecordViewHolder(@NonNull View itemView) {
            super(itemView);
            initViews();
        }

        public void initViews(){
            mStartLayout = itemView.findViewById(R.id.linear_start_time);
            mEndLayout = itemView.findViewById(R.id.linear_end_time);
            mStartTv = itemView.findViewById(R.id.txt_check_start_time);
            mEndTv = itemView.findViewById(R.id.txt_check_end_time);
        }

        public void bindData(){
            // Each click records which bound is being edited before showing the shared picker, so
            // onDateChoosed knows where the result goes.
            mStartLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    curClick = TYPE_START_TIME;
                    timePicker.show();
                }
            });

            mEndLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    curClick = TYPE_END_TIME;
                    timePicker.show();
                }
            });
        }

    }



    public class RecordViewHolder extends RecyclerView.ViewHolder{


        TextView column1;
        TextView column2;
        TextView column3;
        TextView column4;

        public RecordViewHolder(@NonNull View itemView) {
            super(itemView);
            findViews(itemView);
        }

        public void findViews(View itemView){
            column1 = (TextView) itemView.findViewById(R.id.txt_main);
            column2 = (TextView) itemView.findViewById(R.id.txt_sub);
            column3 = (TextView) itemView.findViewById(R.id.txt_right);
            column4 = (TextView) itemView.findViewById(R.id.txt_right_sub);
        }

        public void bindData(Record record){
            // When isShowAllContent is false, the line settings of the main text are left as they
            // are.
            if (isShowAllContent()){
                column1.setSingleLine(false);
                column1.setMaxLines(3);
            }
            column1.setText(record.mainText);
            column2.setText(record.subText);
            column3.setText(record.rightText);
            column4.setText(record.rightSubText);
        }
    }


    private class FooterViewHolder extends RecyclerView.ViewHolder{

        /**
         * Shown or hidden by onBindViewHolder according to footerVisible; hidden uses INVISIBLE,
         * so the row keeps its height.
         */
        public LinearLayout progressContainer;
        public FooterViewHolder(View view) {
            super(view);
            progressContainer = (LinearLayout) view.findViewById(R.id.progress_container);
        }
    }
}
