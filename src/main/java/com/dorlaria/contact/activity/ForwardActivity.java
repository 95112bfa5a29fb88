package com.dorlaria.contact.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.beans.gen.MpContactsV;
import com.dorlaria.beans.gen.MpConversationHis;
import com.dorlaria.beans.gen.MpGroups;
import com.dorlaria.contact.adapter.ForwardSearchAdapter;
import com.dorlaria.contact.beans.SelectedModel;
import com.dorlaria.contact.utils.CommUtil;
import com.dorlaria.contact.utils.ForwardUtil;
import com.dorlaria.contact.widget.PublicSearch;
import com.dorlaria.utils.ImageLoaderUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 转发/分享：从最近会话中选择，或搜索联系人和群组；确认后以 "contact"（List&lt;SelectedModel&gt;）返回
 */
public class ForwardActivity extends BaseActivity implements View.OnClickListener {
    //搜索结果中联系人、群组各显示的条数
    protected static final int PREVIEW_LIMIT = 3;

    protected PublicSearch publicSearch;
    protected RecyclerView conversationRecyclerView;
    protected RecyclerView searchRecyclerView;
    protected TextView tvNoData;
    protected List<MpConversationHis> conversations = new ArrayList<>();
    protected String keyword;
    //-1：联系人和群组各显示几条；0：只显示联系人；1：只显示群组
    protected int searchType = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forward);
        publicSearch = (PublicSearch) findViewById(R.id.public_search);
        conversationRecyclerView = (RecyclerView) findViewById(R.id.recycler_view_conversation);
        searchRecyclerView = (RecyclerView) findViewById(R.id.recycler_view_search);
        tvNoData = (TextView) findViewById(R.id.tv_no_data);
        conversationRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        searchRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        List<MpConversationHis> list = ForwardUtil.getConversatoinList();
        if (list != null) {
            conversations.addAll(list);
        }
        conversationRecyclerView.setAdapter(new ConversationAdapter());
        publicSearch.setOnPubicSearchListener(new PublicSearch.OnPubicSearchListener() {
            @Override
            public void onSearch(String key) {
                CommUtil.hideSoftInputFromWindow(ForwardActivity.this);
                searchType = -1;
                search(key);
            }

            @Override
            public void onClear() {
                search(null);
            }
        });
        showConversations(true);
    }

    @Override
    protected void registerRequestHandler() {
    }

    @Override
    protected void createCenterTitle() {
        super.createCenterTitle(getString(R.string.select_chat));
    }

    public int getSearchType() {
        return searchType;
    }

    protected void showConversations(boolean show) {
        conversationRecyclerView.setVisibility(show ? View.VISIBLE : View.GONE);
        searchRecyclerView.setVisibility(show ? View.GONE : View.VISIBLE);
        boolean empty = show ? conversations.isEmpty() : searchRecyclerView.getAdapter() == null
                || searchRecyclerView.getAdapter().getItemCount() == 0;
        tvNoData.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    /**
     * 按名称搜索联系人和群组。每个列表的第一项是标题，预览模式下第五项是"查看更多"
     */
    protected void search(String key) {
        keyword = key;
        if (TextUtils.isEmpty(key)) {
            searchType = -1;
            showConversations(true);
            return;
        }
        int limit = searchType < 0 ? PREVIEW_LIMIT + 1 : 0;
        Map<Integer, List<Object>> data = new HashMap<>();
        if (searchType < 0 || searchType == 0) {
            List<Object> contacts = toSection(ForwardUtil.getContactList(key, limit));
            if (contacts != null) {
                data.put(0, contacts);
            }
        }
        if (searchType < 0 || searchType == 1) {
            List<Object> groups = toSection(ForwardUtil.getGroupsList(key, limit));
            if (groups != null) {
                data.put(1, groups);
            }
        }
        //每次新建适配器，内层列表随之重建
        ForwardSearchAdapter adapter = new ForwardSearchAdapter(this, data);
        adapter.setOnClickListener(this);
        searchRecyclerView.setAdapter(adapter);
        showConversations(false);
    }

    private List<Object> toSection(List<?> result) {
        if (result == null || result.isEmpty()) {
            return null;
        }
        List<Object> section = new ArrayList<>();
        section.add(null);
        if (searchType < 0 && result.size() > PREVIEW_LIMIT) {
            section.addAll(result.subList(0, PREVIEW_LIMIT));
            section.add(null);
        } else {
            section.addAll(result);
        }
        return section;
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag instanceof Integer) {//查看更多联系人或群组
            searchType = (Integer) tag;
            search(keyword);
        } else if (tag instanceof MpContactsV) {
            MpContactsV contact = (MpContactsV) tag;
            SelectedModel model = new SelectedModel();
            model.setType("USER");
            model.setContactId(contact.contactSourceId);
            model.setModelId(contact.contactId);
            model.setName(contact.contactName);
            model.setAvatar(contact.contactAvatar);
            confirm(model);
        } else if (tag instanceof MpGroups) {
            MpGroups group = (MpGroups) tag;
            SelectedModel model = new SelectedModel();
            model.setType("GROUP");
            model.setContactId(group.groupId);
            model.setModelId(group.groupId);
            model.setName(group.groupName);
            model.setAvatar(group.groupAvatar);
            confirm(model);
        } else if (tag instanceof MpConversationHis) {
            MpConversationHis his = (MpConversationHis) tag;
            SelectedModel model = new SelectedModel();
            model.setType("GROUP".equalsIgnoreCase(his.contactType) ? "GROUP" : "USER");
            model.setContactId(his.contactId);
            model.setModelId(his.contactId);
            model.setName(his.contactName);
            model.setAvatar(his.contactAvatar);
            confirm(model);
        }
    }

    protected void confirm(final SelectedModel model) {
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.forward_to_who, model.getName() == null ? "" : model.getName()))
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        List<SelectedModel> selectedModels = new ArrayList<>();
                        selectedModels.add(model);
                        Intent intent = new Intent();
                        intent.putExtra("contact", (Serializable) selectedModels);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }).show();
    }

    protected class ConversationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(ForwardActivity.this).inflate(R.layout.item_forward_conversation, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            MpConversationHis his = conversations.get(position);
            View item = holder.itemView.findViewById(R.id.ll_item);
            ((TextView) holder.itemView.findViewById(R.id.tv_name)).setText(his.contactName == null ? "" : his.contactName);
            ImageView avatar = (ImageView) holder.itemView.findViewById(R.id.img_avatar);
            boolean isGroup = "GROUP".equalsIgnoreCase(his.contactType);
            ImageLoaderUtils.loadAvatar(ForwardActivity.this, avatar, his.contactAvatar,
                    isGroup ? R.drawable.default_avatar_group : R.drawable.default_avatar);
            item.setTag(his);
            item.setOnClickListener(ForwardActivity.this);
        }

        @Override
        public int getItemCount() {
            return conversations.size();
        }
    }
}
