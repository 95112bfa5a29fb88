package com.dorlaria.contact.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.dorlaria.R;
import com.dorlaria.beans.gen.MpConversationHis;
import com.dorlaria.chat.activity.SearchActivity;
import com.dorlaria.chat.manager.ConversationManager;
import com.dorlaria.chat.manager.VPIMClient;
import com.dorlaria.chat.searchtype.SearchMessageType;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 消息页签：会话列表。ConversationManager 每次刷新（收到消息、读过会话、置顶或免打扰改变）把列表交给这里，
 * 行与会话搜索的结果相同（item_message_list，点击打开会话）；顶部的搜索按名字找会话，未读总数显示在页签上。
 */
public class MessageFragment extends BaseMainFragment implements ConversationManager.MsgRefreshListener, View.OnClickListener {
	protected ListView messageList;
	protected ConversationRows rows;

	public static BaseMainFragment getInstance() {
		return new MessageFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_message, container, false);
		messageList = (ListView) view.findViewById(R.id.list_message);
		View searchView = inflater.inflate(R.layout.public_search, messageList, false);
		searchView.findViewById(R.id.rl_search).setOnClickListener(this);
		messageList.addHeaderView(searchView);
		rows = new ConversationRows(getActivity(), messageList);
		VPIMClient.getInstance().registerMsgRefreshListener(this);
		VPIMClient.getInstance().refreshMessageList();
		return view;
	}

	@Override
	public void onRefreshFinish(List<MpConversationHis> list) {
		if (rows == null) {
			return;
		}
		rows.show(list);
		int unRead = 0;
		if (list != null) {
			for (MpConversationHis his : list) {
				// 免打扰的会话只显示红点，不计入页签的未读数
				if (!"Y".equalsIgnoreCase(his.banNotice)) {
					unRead += his.newmsgCount;
				}
			}
		}
		if (portal != null) {
			portal.showUnreadMsgCount(this, unRead);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.rl_search) {
			Intent intent = new Intent(getActivity(), SearchActivity.class);
			intent.putExtra("type", "MESSAGE");
			startActivity(intent);
		}
	}

	@Override
	public void onDestroyView() {
		VPIMClient.getInstance().unregisterMsgRefreshListener(this);
		EventBus.getDefault().unregister(rows);
		rows = null;
		super.onDestroyView();
	}

	@Override
	public void titleRightBtnClick() {
	}

	@Override
	public void doubleTitleClick() {
	}

	@Override
	public void singleTabClick() {
	}

	@Override
	public void doubleTabClick() {
	}

	/**
	 * 会话行的显示和点击与会话搜索（SearchMessageType）相同，列表换成刷新得到的会话
	 */
	protected static class ConversationRows extends SearchMessageType {
		private ListView listView;

		public ConversationRows(Context context, ListView listView) {
			super(context, listView);
			this.listView = listView;
		}

		public void show(List<MpConversationHis> list) {
			resultList.clear();
			if (list != null) {
				resultList.addAll(list);
			}
			((BaseAdapter) ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
		}
	}
}
