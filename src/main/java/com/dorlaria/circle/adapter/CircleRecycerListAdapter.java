/*
 * Presents a list of MpCircleMsgHis records in a RecyclerView, optionally preceded by one header
 * view at adapter position 0. While a header is set, every adapter position is one more than its
 * data index, and getItemViewType, onBindViewHolder and getItemCount all apply that offset. The
 * view type is chosen from each record's msgType string; onCreateViewHolder uses it to pick the
 * holder class and layout, and onBindViewHolder uses it to pick the matching bind method. The
 * QCLayout given to setQCBLayout is passed to every holder each time it is bound.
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
import com.dorlaria.chat.manager.UserBaseInfoManager;
import com.dorlaria.chat.manager.VPIMClient;
import com.dorlaria.circle.manager.CircleMsgTypeManager;
import com.dorlaria.circle.widget.QCLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 工作圈消息列表适配器
 */
public class CircleRecycerListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /** 头部 */
    public static final int TYPE_HEADER = 0;
    /** 默认item */
    public static final int TYPE_DEFAULT = 1;
    public static final int TYPE_TEXT = 2;
    public static final int TYPE_IMAGE = 3;
    public static final int TYPE_VIDEO = 4;
    public static final int TYPE_LINK = 5;
    public static final int TYPE_PROMOTION = 6;
    private Context mContext;
    /* 列表数据源 */
    private List<MpCircleMsgHis> mDatas;
    private LayoutInflater inflater;
    private View mHeaderView;
    protected UserBaseInfoManager manager;
    protected CircleMsgTypeManager mCircleMsgTypeManager;
    QCLayout mITBLayout;
    /**
     * Keeps the caller's list itself, not a copy, and the list may be null; getItemCount and the
     * add methods allow for that.
     */
    public CircleRecycerListAdapter(Context context, List<MpCircleMsgHis> datas) {
        this.mContext = context;
        this.mDatas = datas;
        this.inflater = LayoutInflater.from(mContext);
        manager = BaseApp.getInstance().getUserInfoManager();
        mCircleMsgTypeManager = VPIMClient.getInstance().getCircleMsgTypeManager();
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The header holder is made only while a header view is set, and it wraps the view passed
        // to setHeaderView rather than an inflated layout.
        if (mHeaderView != null && viewType == TYPE_HEADER) {
            return new HeaderHolder(mHeaderView);
        }
        // Only text, image and video get their own layouts; every other type, TYPE_DEFAULT
        // included, falls back to ItemHolder with the generic layout.
        if (viewType == TYPE_TEXT) {
            return new TextItemHolder(inflater.inflate(R.layout.list_item_workcircle_text, parent, false),mContext);
        } else if (viewType == TYPE_IMAGE) {
            return new ImageItemHolder(inflater.inflate(R.layout.list_item_workcircle_image, parent, false),mContext);
        } else if (viewType == TYPE_VIDEO) {
            return new VideoItemHolder(inflater.inflate(R.layout.list_item_workcircle_video, parent, false),mContext);
        } else {
            return new ItemHolder(inflater.inflate(R.layout.list_item_workcircle, parent, false),mContext);
        }
    }
    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        // Announces a new row at position 0, which shifts every data row down by one.
        notifyItemInserted(0);
    }
    @Override public int getItemViewType(int position) {
        if (mHeaderView != null && position == 0) {
            return TYPE_HEADER;
        }
        // The data index is position - 1 while a header is set, otherwise position itself.
        int index = mHeaderView == null ? position : position - 1;
        // msgType is compared as exact upper-case strings; any other value, or null, yields
        // TYPE_DEFAULT.
        if ("TEXT".equals(mDatas.get(index).msgType)) {
            return TYPE_TEXT;
        } else if ("IMAGE".equals(mDatas.get(index).msgType)) {
            return TYPE_IMAGE;
        }else if("VIDEO".equals(mDatas.get(index).msgType)) {
            return TYPE_VIDEO;
        }else {
            return TYPE_DEFAULT;
        }
    }
    /**
     * Returns the index of the first record with that msgId plus one, which is its adapter
     * position while a header is set; returns -1 when nothing matches.
     */
    public int getItemPostion(long msgId){
        int i =-1;
        for (i = 0; i < mDatas.size(); i++) {
            if (mDatas.get(i).msgId==msgId) {
                return  i+1;
            }
        }
        return -1;
    }
    /**
     * Same search as above but by clientId, returning the index plus one, or -1.
     */
    public int getItemPostion(String clientid){
        int i =-1;
        for (i = 0; i < mDatas.size(); i++) {
            if (mDatas.get(i).clientId.equals(clientid)) {
                return  i+1;
            }
        }
        return -1;
    }


    /**
     * Replaces each record whose clientId matches his, but notifies postion + 1 from the argument
     * rather than the matched index, so the caller must pass that record's data index.
     */
    public void updateItem(int postion,MpCircleMsgHis his){
        for (int i = 0; i < mDatas.size(); i++) {
            if(mDatas.get(i).clientId.equals(his.clientId)){
                mDatas.set(i,his);
                notifyItemChanged(postion + 1);
            }
        }

    }


    @Override public int getItemCount() {
        // The header counts as one extra row: a header with 5 records gives 6, a header with no
        // list gives 1, and neither gives 0.
        int size  = mDatas == null ? (mHeaderView == null ? 0 : 1) : mHeaderView == null ? mDatas.size() : mDatas.size()+ 1;
        return size;
    }
    /**
     * This method and the other add and remove methods change the list without calling any notify
     * method, so the caller has to notify the adapter afterwards; each add creates the list first
     * if it is null.
     */
    public void addAll(List<MpCircleMsgHis> newsList) {
        if (mDatas == null) {
            mDatas = new ArrayList<>();
        }
        mDatas.addAll(newsList);
    }
    public void addAll(int index, List<MpCircleMsgHis> newsList) {
        if (mDatas == null) {
            mDatas = new ArrayList<>();
        }
        mDatas.addAll(index, newsList);
    }
    public void remove(String clientId) {
        if (mDatas != null) {
            // Walks backwards so that removing an entry does not skip the one after it; every
            // record with the clientId is removed.
            for(int i = mDatas.size()-1;i>=0;i--){
                if (mDatas.get(i).clientId.equals(clientId)) {
                    mDatas.remove(i);
                }
            }
        }
    }
    public void add(int position, MpCircleMsgHis news) {
        if (mDatas == null) {
            mDatas = new ArrayList<>();
        }
        mDatas.add(position, news);
    }
    public void add(MpCircleMsgHis news) {
        if (mDatas == null) {
            mDatas = new ArrayList<>();
        }
        mDatas.add(news);
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position){
        // Position 0 is the header and is left exactly as given; every other position is turned
        // into a data index.
        if (mHeaderView != null){
            if (position == 0){
                return;
            }
            position = position-1;
        }
        // getItemViewType expects an adapter position, hence + 1 while a header is set.
        int _viewtype = getItemViewType(mHeaderView == null ? position : position + 1);
        MpCircleMsgHis workCircleMsg = mDatas.get(position);
        // Each branch casts to the holder class that onCreateViewHolder made for the same type,
        // hands it the shared QCLayout, and binds it with the data index.
        if (_viewtype == TYPE_TEXT) {
            TextItemHolder viewHolder = (TextItemHolder)holder;
            viewHolder.setQCBLayout(mITBLayout);
            viewHolder.onBindTextItemViewHolder(viewHolder, workCircleMsg, position);
        } else if (_viewtype == TYPE_IMAGE) {
            ImageItemHolder viewHolder = (ImageItemHolder)holder;
            viewHolder.setQCBLayout(mITBLayout);
            viewHolder.onBindImageItemViewHolder(viewHolder, workCircleMsg, position);
        }else if (_viewtype == TYPE_VIDEO){
            VideoItemHolder viewHolder = (VideoItemHolder)holder;
            viewHolder.setQCBLayout(mITBLayout);
            viewHolder.onBindVideoItemViewHolder(viewHolder, workCircleMsg, position);
        } else {
            ItemHolder viewHolder = (ItemHolder)holder;
            viewHolder.setQCBLayout(mITBLayout);
            viewHolder.onBindItemViewHolder(viewHolder, workCircleMsg, position);
        }
    }
    /**
     * 点赞、评论
     */
    public void setQCBLayout(QCLayout mITBLayout) {
        this.mITBLayout = mITBLayout;
    }
    /**
     * Swaps in the given list itself and redraws everything, so no per-item notify is needed.
     */
    public void refreshData(List<MpCircleMsgHis> datas) {
        mDatas = datas;
        notifyDataSetChanged();

    }
}
