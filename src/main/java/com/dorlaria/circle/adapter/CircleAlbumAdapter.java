/*
 * RecyclerView adapter for the circle album list: an optional header at position 0, then one row
 * per message, with msgType choosing a text, image or video holder. onBindViewHolder maps adapter
 * positions back to list indexes. It stores the formatted date of the previous list item in
 * AlbumItemHolder's static dateStr and then calls the holder's bind method, which uses that value
 * to decide whether to show the date labels again. add, addAll and remove only change mDatas and
 * make no notify call.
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
import com.dorlaria.chat.manager.VPIMClient;
import com.dorlaria.chat.util.TimeUtil;
import com.dorlaria.circle.manager.CircleMsgTypeManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈子-相册适配器
 */

public class CircleAlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types: 0 header, 1 other, 2 TEXT, 3 IMAGE, 4 VIDEO. Adapter positions include the
     * header when one is set, so data indexes are then one lower.
     */
    private Context mContext;
    /**
     * mDatas holds the list passed to the constructor, not a copy, so later changes the caller
     * makes to that list appear here once the adapter is notified.
     */
    private LayoutInflater inflater;
    private View mHeaderView;
    private List<MpCircleMsgHis> mDatas;
    protected UserBaseInfoManager manager;
    protected CircleMsgTypeManager mCircleMsgTypeManager;
    protected IRecycleItemClickListener mRecycleItemClickListener;


    /**
     * datas may be null; getItemCount then counts only the header, and the add methods create a
     * new list on first use.
     */
    public CircleAlbumAdapter(Context ctx, List<MpCircleMsgHis> datas, IRecycleItemClickListener recycleItemClickListener) {
        mContext = ctx;
        mDatas = datas;
        inflater = LayoutInflater.from(ctx);
        manager = BaseApp.getInstance().getUserInfoManager();
        mCircleMsgTypeManager = VPIMClient.getInstance().getCircleMsgTypeManager();
        mRecycleItemClickListener = recycleItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(mHeaderView != null && viewType == 0) {
            return new HeaderHolder(mHeaderView);
        }
        if(viewType == 2){
            // parent is passed with attachToRoot false because RecyclerView attaches the row view
            // itself.
            return new AlbumTextItemHolder(inflater.inflate(R.layout.list_item_myphotoalbum_text, parent, false), mContext);
        }else if(viewType == 3){
            return new AlbumImageItemHolder(inflater.inflate(R.layout.list_item_myphotoalbum_photo, parent, false), mContext);
        }else if(viewType == 4){
            return new AlbumVideoItemHolder(inflater.inflate(R.layout.list_item_myphotoalbum_video, parent, false), mContext);
        }
        return new AlbumItemHolder(inflater.inflate(R.layout.list_item_myphotoalbum_text, parent, false), mContext);
    }

    /**
     * notifyItemInserted(0) moves every data row down one adapter position, which matches the
     * position - 1 mapping used in getItemViewType and onBindViewHolder.
     */
    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        notifyItemInserted(0);
    }

    @Override
    public int getItemViewType(int position) {
        if(mHeaderView != null && position == 0){
            return 0;
        }
        // Data index is position - 1 when a header is set, otherwise the position itself;
        // onBindViewHolder passes the adapter position for the same reason.
        int index = mHeaderView != null ? position - 1 : position;
        if ("TEXT".equals(mDatas.get(index).msgType)) {
            return 2;
        } else if ("IMAGE".equals(mDatas.get(index).msgType)) {
            return 3;
        } else if ("VIDEO".equals(mDatas.get(index).msgType)) {
            return 4;
        }else {
            return 1;
        }
    }

    /**
     * Returns the list index, not counting the header, of the first row whose clientId equals the
     * argument. It returns 0 both for a match on the first row and when nothing matches.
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

    @Override
    public int getItemCount() {
        // Adds one slot for the header: 5 messages with a header give 6, a null list with a header
        // gives 1, and a null list without one gives 0.
        int itemCount = mDatas == null ? (mHeaderView == null ? 0 : 1) : (mHeaderView == null ? mDatas.size() : mDatas.size()+1);
        return itemCount;
    }

    /**
     * Appends without notifying, so the caller must call a notify method before the list is drawn
     * again.
     */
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
        // Walks backwards so that removing a row does not shift the indexes still to be visited;
        // every row with a matching clientId is removed.
        if(mDatas!=null){
            for(int i=mDatas.size()-1;i>=0;i--){
                if(mDatas.get(i).clientId.equals(clientId)){
                    mDatas.remove(i);
                }
            }
        }
    }

    /**
     * pos is a list index from 0 to size, not an adapter position; outside that range List.add
     * throws IndexOutOfBoundsException.
     */
    public void add(int pos ,MpCircleMsgHis item) {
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
        // position becomes the list index; the header slot returns early and binds nothing.
        int position = pos;
        if(mHeaderView != null) {
            if(position == 0){
                return;
            }else{
                position = position - 1;
            }
        }
        // getItemViewType expects an adapter position, so the original position is passed.
        final int type = getItemViewType(pos);
        final MpCircleMsgHis item = mDatas.get(position);
        // The holder compares the row's date with the row above it in the list, in whatever order
        // rows are bound (scrolling up binds them bottom to top).
        AlbumItemHolder.dateStr = position > 0 && mDatas.get(position - 1).sendDate != null
                ? TimeUtil.getCircleAlbumTimeFormat(mDatas.get(position - 1).sendDate) : null;
        // Dispatches on the type computed for this same item, so for text, image and video rows
        // the cast matches the holder that onCreateViewHolder built.
        if(type == 2){
            AlbumTextItemHolder albumTextItemHolder = (AlbumTextItemHolder) holder;
            albumTextItemHolder.onBindTextItemViewHolder(albumTextItemHolder, item, position);
        }else if(type == 3){
            AlbumImageItemHolder albumImageItemHlder = (AlbumImageItemHolder) holder;
            albumImageItemHlder.onBindImageItemViewHolder(albumImageItemHlder, item, position);
        }else if(type == 4){
            AlbumVideoItemHolder albumVideoItemHlder = (AlbumVideoItemHolder) holder;
            albumVideoItemHlder.onBindVideoItemViewHolder(albumVideoItemHlder, item, position);
        } else{
            AlbumTextItemHolder albumTextItemHolder = (AlbumTextItemHolder) holder;
            albumTextItemHolder.onBindTextItemViewHolder(albumTextItemHolder, item, position);
        }

        // The listener is replaced on every bind so a recycled holder reports its current item;
        // clickPosition is the list index, one less than the adapter position while a header is
        // set.
        if (mRecycleItemClickListener != null) {
            final int clickPosition = position;
            ((AlbumItemHolder) holder).lyt_circle_album_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mRecycleItemClickListener.onItemClick(v, clickPosition, item);
                }
            });
        }

    }
}
