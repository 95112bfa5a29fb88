/*
 * Shows a list of history entries, one row each with the entry's title and an arrow, and passes
 * clicks and long clicks to an optional listener along with the position and entry. Only the last
 * row has its arrow hidden.
 */
package com.dorlaria.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlaria.R;
import com.dorlaria.chat.interfaces.IRecycleItemClickListener;
import com.dorlaria.filepicker.HistoryEntry;

import java.util.List;

public class FilePickerRecyclerAdapter extends RecyclerView.Adapter<FilePickerRecyclerAdapter.MyViewHolder>{
	protected IRecycleItemClickListener mRecycleItemClickListener;
	private List<HistoryEntry> mDatas;
	private LayoutInflater inflater;
	private Context mContext;

	
	public FilePickerRecyclerAdapter(Context mContext, List<HistoryEntry> mDatas, IRecycleItemClickListener mRecycleItemClickListener) {
		this.mContext = mContext;
		this.mDatas = mDatas;
		inflater = LayoutInflater.from(mContext);
		this.mRecycleItemClickListener = mRecycleItemClickListener;
	}

	@Override
	public void onBindViewHolder(final MyViewHolder holder, final int pos) {
		// The listeners are attached only when a listener exists; they look up the entry at click
		// time using the position from bind time.
		if (mRecycleItemClickListener != null) {
			holder.itemView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mRecycleItemClickListener.onItemClick(v, pos, mDatas.get(pos));
				}
			});
			holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					mRecycleItemClickListener.onItemLongClick(v, pos, mDatas.get(pos));
					return true;
				}
			});
		}
		
		HistoryEntry history = mDatas.get(pos);
		holder.tvHistory.setText(history.getTitle());

		// With three entries, positions 0 and 1 show the arrow and position 2 uses INVISIBLE,
		// which keeps its space in the layout.
		if(pos == (mDatas.size()-1)){
			holder.imgArrow.setVisibility(View.INVISIBLE);
		} else {
			holder.imgArrow.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = inflater.inflate(R.layout.item_file_picker_history, parent, false);
		MyViewHolder holder = new MyViewHolder(view);
		return holder;
	}

	class MyViewHolder extends RecyclerView.ViewHolder{
		TextView tvHistory;
		ImageView imgArrow;
		public MyViewHolder(View view) {
			super(view);
			tvHistory = (TextView) view.findViewById(R.id.text_file_picker_item_history);
			imgArrow = (ImageView) view.findViewById(R.id.img_file_picker_item_history_arrow);
		}
	}

	@Override
	public int getItemCount() {
		// A null list counts as empty.
		if (mDatas == null) {
			return 0; 
		}
		return mDatas.size();
	}
}
