/*
 * Keeps an ordered registry of message item handlers, each an IChatItemDetail built by reflection
 * from a class and its config params, loaded from the msg_type config or added by callers.
 * getItemViewType and onBindViewHolder walk the registry with the same two-pass search, so the
 * handler that chose a view type is the one that binds it, with ChatDefaultView as the last
 * resort. The view type doubles as a layout resource id when holders are inflated. Lifecycle calls
 * go to every registered handler in registration order.
 */
package com.dorlaria.chat.manager;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.AbstractMsgHis;
import com.dorlaria.chat.bean.ChatConfigParams;
import com.dorlaria.chat.bean.MsgTypeBean;
import com.dorlaria.chat.interfaces.IChatItemDetail;
import com.dorlaria.chat.interfaces.IMsgTypeCallBack;
import com.dorlaria.chat.msgtype.ChatDefaultView;
import com.dorlaria.chat.util.MsgTypePullUtil;
import com.dorlaria.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChatMsgTypeManager {

	protected int viewSize = 0;

	private List<ViewConfigItem> itemConfig = new ArrayList<ViewConfigItem>();

	public void initDefaultItem() {
		viewSize = 0;
		MsgTypePullUtil msgTypePullUtil = new MsgTypePullUtil();
		// Each config bean goes through the string overload, so an entry whose class cannot be
		// found or built is skipped while later entries still register.
		List<MsgTypeBean> list = msgTypePullUtil.getMsgTypeDataFromXml(BaseApp.getInstance(), "msg_type");
		if (list != null && list.size() > 0) {
			for (int index = 0; index < list.size(); index++) {
				addMsgItemType(list.get(index).getType(), list.get(index).getClassName(), list.get(index).getConfigParams());
			}
		}
	}

	/**
	 * 自定义发送消息类型，同类型的旧配置会被替换。
	 */
	public void addMsgItemType(String msgType, Class mItemDetail, List<ChatConfigParams> paramsList) {
		if (mItemDetail == null || msgType == null) {
			return;
		}
		if (itemConfig == null) {
			itemConfig = new ArrayList<ViewConfigItem>();
		}
		// Removes every entry with the same type; index-- keeps the loop on the element that
		// shifted into the removed slot. The replacement is appended at the end, so a
		// re-registered type loses its earlier place in the search order.
		for (int index = 0; index < itemConfig.size(); index++) {
			if (itemConfig.get(index).getMsgType().equals(msgType)) {
				itemConfig.remove(index);
				index--;
				viewSize--;
			}
		}
		ViewConfigItem item = new ViewConfigItem();
		try {
			// Needs an accessible no-argument constructor and an IChatItemDetail implementation;
			// if construction, the cast or init throws, the error is only printed and, since the
			// old entry is already removed, the type is left with no handler.
			IChatItemDetail mChatItemDetail = (IChatItemDetail) mItemDetail.newInstance();
			mChatItemDetail.init(paramsList);
			item.setCacheItem(mChatItemDetail);
			item.setMsgType(msgType);
			itemConfig.add(item);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 自定义发送消息类型，按类名加载。
	 */
	public void addMsgItemType(String msgType, String clzName, List<ChatConfigParams> paramsList) {
		if (!TextUtils.isEmpty(clzName) && msgType != null) {
			Class mItemDetail;
			try {
				mItemDetail = Class.forName(clzName);
				addMsgItemType(msgType, mItemDetail, paramsList);
			} catch (ClassNotFoundException e) {
				LogUtils.e("ChatMsgTypeManager.addMsgItemType.params clzName(" + clzName + ") is not found");
				e.printStackTrace();
			}
		} else {
			LogUtils.e("ChatMsgTypeManager.addMsgItemType.params msgType(" + msgType + ") is empty or clzName(" + clzName + ") is empty");
		}
	}
	public int getItemViewType(AbstractMsgHis info) {
		IChatItemDetail mChatItemDetail;
		// Order matters: if two non-default handlers both support a message, the one registered
		// earlier decides its view type.
		for (int index = 0; index < itemConfig.size(); index++) {
			//首先找到非default的view实现响应的方法
			mChatItemDetail = itemConfig.get(index).getCacheItem();
			if (mChatItemDetail.isSupport(info) && !mChatItemDetail.isDefaultLayout()) {
				return itemConfig.get(index).getCacheItem().getViewType(info);
			}
		}
		for (int index = 0; index < itemConfig.size(); index++) {
			//若没有找到非default的layout，找到default的view实现响应的方法
			mChatItemDetail = itemConfig.get(index).getCacheItem();
			// The fallback pass picks the first default-layout handler whose isSupport returns
			// false; if there is none, a fresh ChatDefaultView supplies the type.
			if (!mChatItemDetail.isSupport(info) && mChatItemDetail.isDefaultLayout()) {
				return itemConfig.get(index).getCacheItem().getViewType(info);
			}
		}
		return new ChatDefaultView().getViewType(info);
	}

	/**
	 * 生命周期：生命周期响应
	 */
	public void onStop() {
		if (itemConfig == null || itemConfig.size() == 0) {
			return;
		}
		for (int index = 0; index < itemConfig.size(); index++) {
			itemConfig.get(index).getCacheItem().onStop();
		}
	}

	public void onResume() {
		if (itemConfig == null || itemConfig.size() == 0) {
			return;
		}
		for (int index = 0; index < itemConfig.size(); index++) {
			itemConfig.get(index).getCacheItem().onResume();
		}
	}

	public void onDestroy() {
		if (itemConfig == null || itemConfig.size() == 0) {
			return;
		}
		for (int index = 0; index < itemConfig.size(); index++) {
			itemConfig.get(index).getCacheItem().onDestroy();
		}
	}

	public void onCreate(Context context, Map<String, Object> params) {
		if (itemConfig == null || itemConfig.size() == 0) {
			return;
		}
		for (int index = 0; index < itemConfig.size(); index++) {
			itemConfig.get(index).getCacheItem().onCreate(context, params);
		}
	}

	public RecyclerView.ViewHolder onCreateViewHolder(Context context, ViewGroup parent, int viewType, IMsgTypeCallBack callBack) {
		//viewType即为布局资源id
		View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
		return new RecyclerView.ViewHolder(view) {
		};
	}

	public void onBindViewHolder(Context context, RecyclerView.ViewHolder viewHolder, int position, AbstractMsgHis info,
			IMsgTypeCallBack callBack) {
		IChatItemDetail mChatItemDetail;
		// Mirrors the selection in getItemViewType; changing one without the other could bind a
		// holder with a handler other than the one whose layout was inflated.
		for (int index = 0; index < itemConfig.size(); index++) {
			//首先找到非default的view实现响应的方法
			mChatItemDetail = itemConfig.get(index).getCacheItem();
			if (mChatItemDetail.isSupport(info) && !mChatItemDetail.isDefaultLayout()) {
				mChatItemDetail.onBindViewHolder(context, viewHolder, position, info, callBack);
				return;
			}
		}
		for (int index = 0; index < itemConfig.size(); index++) {
			//若没有找到非default的layout，找到default的view实现响应的方法
			mChatItemDetail = itemConfig.get(index).getCacheItem();
			if (!mChatItemDetail.isSupport(info) && mChatItemDetail.isDefaultLayout()) {
				mChatItemDetail.onBindViewHolder(context, viewHolder, position, info, callBack);
				return;
			}
		}
		new ChatDefaultView().onBindViewHolder(context, viewHolder, position, info, callBack);
	}

}
