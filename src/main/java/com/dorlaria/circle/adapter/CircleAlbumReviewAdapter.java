/*
 * RecyclerView adapter for the circle review list: an optional header at position 0, then one
 * ReviewHolder per message. Binding maps adapter positions back to list indexes. It forwards taps
 * and long presses on each row's lyt_content to the listener, along with that list index and the
 * message. refreshData replaces the whole list and redraws it, while add, addAll and remove only
 * change mDatas without notifying.
 */
package com.dorlaria.circle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpCircleMsgHis;
import com.dorlaria.chat.interfaces.IRecycleItemClickListener;
import com.dorlaria.chat.manager.UserBaseInfoManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈子-回顾适配器.
 */
public class CircleAlbumReviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * TYPE_HEADER is used only while a header view is set, TYPE_REVIEW for msgType "REVIEW", and
     * TYPE_DEFAULT for anything else, including a null msgType.
     */
    public final static int TYPE_HEADER = 0;
    public final static int TYPE_DEFAULT = 1;
    public final static int TYPE_REVIEW = 2;

    private Context mContext;
    private LayoutInflater inflater;
    private View mHeaderView;
    private List<MpCircleMsgHis> mDatas;
    protected UserBaseInfoManager manager;
    protected IRecycleItemClickListener mRecycleItemClickListener;

    /**
     * datas may be null; getItemCount then counts only the header, and the add methods create a
     * list on first use.
     */
    public CircleAlbumReviewAdapter(Context ctx, List<MpCircleMsgHis> datas, IRecycleItemClickListener recycleItemClickListener) {
        mContext = ctx;
        mDatas = datas;
        inflater = LayoutInflater.from(ctx);
        manager = BaseApp.getInstance().getUserInfoManager();
        mRecycleItemClickListener = recycleItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(mHeaderView != null && viewType == TYPE_HEADER) {
            return new HeaderHolder(mHeaderView);
        }
        // parent is passed with attachToRoot false because RecyclerView attaches the row view
        // itself.
        return new ReviewHolder(inflater.inflate(R.layout.list_item_photoalbum_review_item, parent, false), mContext);
    }

    /**
     * notifyItemInserted(0) moves data rows down one adapter position, which is why
     * getItemViewType and onBindViewHolder subtract one while a header is set.
     */
    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        notifyItemInserted(0);
    }

    @Override
    public int getItemViewType(int position) {
        if(mHeaderView != null && position == 0){
            return TYPE_HEADER;
        }
        // Data index is position - 1 when a header is set, matching the header offset.
        if ("REVIEW".equals(mDatas.get(mHeaderView == null ? position : position-1).msgType)) {
            return TYPE_REVIEW;
        }else {
            return TYPE_DEFAULT;
        }
    }

    /**
     * Returns the list index, not counting the header, of the first row whose clientId equals the
     * argument, or 0 when none does, the same value as a match on the first row.
     */
    public int getItemPostion(String clientId){
        int a = 0;
        for(int i=0;i<mDatas.size();i++){
            if(mDatas.get(i).clientId.equals(clientId)){
                a = i;
                break;
            }
        }
        return a;
    }

    /**
     * Linear search by msgId; returns the first matching message, or null when no row has that id.
     */
    public MpCircleMsgHis getItem(long id){
        MpCircleMsgHis msg = null;
        for(int i=0;i<mDatas.size();i++){
            if(mDatas.get(i).msgId == id){
                msg = mDatas.get(i);
                break;
            }
        }
        return msg;
    }

    @Override
    public int getItemCount() {
        // Example: 3 messages and a header give 4; a null list with a header gives 1, and without
        // a header 0.
        int itemCount = mDatas == null ? (mHeaderView == null ? 0 : 1) : (mHeaderView == null ? mDatas.size() : mDatas.size()+1);
        return itemCount;
    }

    public void addAll(List<MpCircleMsgHis> tempData){
        if (mDatas == null) {
            mDatas = new ArrayList<MpCircleMsgHis>();
        }
        mDatas.addAll(tempData);
    }

    /**
     * remove item
     * @param clientId
     */
    public void remove(String clientId){
        // Walking backwards keeps the indexes of unvisited rows valid as rows are removed; every
        // row with that clientId is removed.
        if(mDatas!=null){
            for(int i=mDatas.size()-1;i>=0;i--){
                if(mDatas.get(i).clientId.equals(clientId)){
                    mDatas.remove(i);
                }
            }
        }
    }

    /**
     * add item
     * @param pos
     * @param item
     */
    public void add(int pos ,MpCircleMsgHis item) {
        // pos is a list index from 0 to size; no notify call is made here.
        if (mDatas == null) {
            mDatas = new ArrayList<MpCircleMsgHis>();
        }
        mDatas.add(pos,item);
    }

    public void add(MpCircleMsgHis item) {
        if (mDatas == null) {
            mDatas = new ArrayList<MpCircleMsgHis>();
        }
        mDatas.add(item);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int pos) {
        // Adapter position 0 is the header and binds nothing; every other position drops by one to
        // index mDatas.
        int position = pos;
        if(mHeaderView != null) {
            if(position == 0){
                return;
            }else{
                position = position - 1;
            }
        }
        final int type = getItemViewType(pos);
        final MpCircleMsgHis item = mDatas.get(position);
        // Every non-header row is a ReviewHolder (see onCreateViewHolder), so default rows are
        // bound the same way as REVIEW rows and never show a recycled row's content.
        if(type == TYPE_REVIEW || type == TYPE_DEFAULT){
            ReviewHolder reviewHolder = (ReviewHolder) holder;
            reviewHolder.onBindItemViewHolder(reviewHolder, item, position);
        }
        if (mRecycleItemClickListener != null) {
            // clickPosition is the list index, so a listener that needs the adapter position must
            // add one while a header is set.
            final int clickPosition = position;
            ((ReviewHolder) holder).lyt_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mRecycleItemClickListener.onItemClick(v, clickPosition, item);
                }
            });

            ((ReviewHolder) holder).lyt_content.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mRecycleItemClickListener.onItemLongClick(v, clickPosition, item);
                    // Returning true consumes the long press, so lifting the finger does not
                    // deliver a normal click.
                    return true;
                }
            });
        }
    }

    /**
     * Replaces the list reference, so a null list leaves only the header if one is set, and
     * redraws every row with notifyDataSetChanged.
     */
    public void refreshData(List<MpCircleMsgHis> title){
        this.mDatas = title;
        notifyDataSetChanged();
    }
}
