/*
 * Adapts a list of chat messages for a RecyclerView by handing view creation, view-type lookup and
 * binding to the ChatMsgTypeManager taken from VPIMClient, and each item is cast to
 * AbstractMsgHis. The owning screen forwards onStop, onResume and onDestroy, and the constructor
 * itself forwards onCreate with the given config.
 */
package com.dorlaria.chat.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlaria.beans.gen.AbstractMsgHis;
import com.dorlaria.chat.interfaces.IChatMsgReadedListener;
import com.dorlaria.chat.interfaces.IMsgTypeCallBack;
import com.dorlaria.chat.manager.ChatMsgTypeManager;
import com.dorlaria.chat.manager.VPIMClient;

import java.util.List;
import java.util.Map;

public class ChatRecycerListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
	protected Context mContext;
	protected List<?> mDatas;
	
	protected Map<String, Object> config = null;
	protected IMsgTypeCallBack msgTypeCallBack;
	protected IChatMsgReadedListener chatMsgReadListener;

	protected ChatMsgTypeManager manager;
	

	public ChatRecycerListAdapter(Context mContext, List<?> mDatas, IMsgTypeCallBack msgTypeCallBack, IChatMsgReadedListener chatMsgReadListener, Map<String, Object> config) {
		// With a null context the constructor returns early, leaving every field null, so
		// getItemCount reports 0 and the guarded methods do nothing.
		if (mContext == null) {
			return;
		}
		this.mContext = mContext;
		this.mDatas = mDatas;
		
		this.msgTypeCallBack = msgTypeCallBack; 
		this.chatMsgReadListener = chatMsgReadListener;
		this.config = config;
		
		// manager must be fetched before onCreate, which forwards the context and config to it.
		manager = VPIMClient.getInstance().getChatMsgTypeManager();
		onCreate(mContext, this.config);
	}

	@Override
	public int getItemCount() {
		if (mDatas == null) {
			return 0;
		}
		return mDatas.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		if (manager != null && mDatas != null) {
		manager.onBindViewHolder(mContext, holder, position, (AbstractMsgHis) mDatas.get(position), msgTypeCallBack);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return manager.onCreateViewHolder(mContext, parent, viewType, msgTypeCallBack);
	}

	@Override
	public int getItemViewType(int position) {
		// Each time RecyclerView asks for a type, the read listener is told the position and item,
		// so it can fire more than once for the same message.
		if (manager != null && mDatas != null) {
			//更新已读
			if (chatMsgReadListener != null) {
				chatMsgReadListener.onMsgReadedChangeList(position, (AbstractMsgHis) mDatas.get(position));
			}
			return manager.getItemViewType((AbstractMsgHis) mDatas.get(position));
		} else {
			return 0;
		}
	}
	
	
	public void onStop() {
		if (manager != null) {
			manager.onStop();
		}
	}
	
	public void onResume() {
		if (manager != null) {
			manager.onResume();
		}
	}
	
	public void onDestroy() {
		if (manager != null) {
			manager.onDestroy();
		}
	}
	
	public void onCreate(Context context, Map<String, Object> config) {
		if (manager != null) {
			manager.onCreate(context, config);
		}
	}
}
