/*
 * Shows forward-search results as one row per entry of a map keyed by view type (0 for contacts, 1
 * for groups), and each row holds a nested RecyclerView fed by a CommonSearchAdapter.
 * getItemViewType turns a row position back into a map key, and onBindViewHolder uses that key to
 * fetch the list for the row. Each nested adapter is built on the first bind that has a non-empty
 * list, and later binds only hand it the new list. The click listener reaches a nested adapter
 * only when that adapter is built, so setOnClickListener has to come before the first bind.
 * refreshData swaps the whole map and rebinds every row.
 */
package com.dorlaria.contact.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlaria.R;
import com.dorlaria.contact.widget.AutoLinearLayoutManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 转发资讯给个人（包括群）
 */
public class ForwardSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Key order as the map iterates it decides row order, and the constructor replaces this
     * initial empty map.
     */
    protected Map<Integer, List<Object>> data = new HashMap<>();
    protected View.OnClickListener onClickListener;
    protected Context context;
    /**
     * Both nested adapters are built lazily on the first bind with data and then kept for the
     * adapter's lifetime, receiving only refreshed lists afterwards.
     */
    protected CommonSearchAdapter contactsAdapter;
    protected CommonSearchAdapter groupAdapter;

    public ForwardSearchAdapter(Context context, Map<Integer, List<Object>> data) {
        this.context = context;
        this.data = data;
    }

    /**
     * Stored only; it is copied into a nested adapter when that adapter is first built, so a later
     * call does not reach adapters that already exist.
     */
    public void setOnClickListener(View.OnClickListener listener) {
        this.onClickListener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = null;
        // 0: contacts, 1: groups
        if (viewType == 0 || viewType == 1) {
            // Both types share one layout; the holder decides which field its recycler_view is
            // assigned to.
            view = LayoutInflater.from(context).inflate(R.layout.item_forward_search, null, false);
        }
        return new ForwardSearchViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {
        if (holder == null || !(holder instanceof ForwardSearchViewHolder)) return;
        ForwardSearchViewHolder viewHolder = (ForwardSearchViewHolder) holder;
        // The holder's type is recomputed from the position so the matching list can be fetched
        // from the map.
        int viewType = getItemViewType(i);
        if (viewType == 0) {
            List<Object> contacts = data.get(viewType);
            // A missing list leaves the row as it was bound before; an empty one clears it.
            if (contacts != null && contacts.size() > 0) {
                // First bind with data wires the nested list: adapter, fixed size, layout manager
                // and animator.
                if (contactsAdapter == null) {
                    contactsAdapter = new CommonSearchAdapter(context, contacts, viewType);
                    if (onClickListener != null) contactsAdapter.setOnClickListener(onClickListener);
                    viewHolder.contactsRecyclerView.setAdapter(contactsAdapter);
                    viewHolder.contactsRecyclerView.setHasFixedSize(true);
                    viewHolder.contactsRecyclerView.setLayoutManager(new AutoLinearLayoutManager(context));
                    viewHolder.contactsRecyclerView.setItemAnimator(new DefaultItemAnimator());
                } else {
                    contactsAdapter.refreshData(contacts);
                }
            } else if (contacts != null && contactsAdapter != null) {
                contactsAdapter.refreshData(contacts);
            }
        } else if (viewType == 1) {
            List<Object> groups = data.get(viewType);
            // Unlike the contacts branch, the group adapter is refreshed only when the group list
            // is non-empty.
            if (groups != null && groups.size() > 0) {
                if (groupAdapter == null) {
                    groupAdapter = new CommonSearchAdapter(context, groups, viewType);
                    if (onClickListener != null) groupAdapter.setOnClickListener(onClickListener);
                    viewHolder.groupsRecyclerView.setAdapter(groupAdapter);
                    viewHolder.groupsRecyclerView.setHasFixedSize(true);
                    viewHolder.groupsRecyclerView.setLayoutManager(new AutoLinearLayoutManager(context));
                    viewHolder.groupsRecyclerView.setItemAnimator(new DefaultItemAnimator());
                } else {
                    groupAdapter.refreshData(groups);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // One row per key, so a map {0: [], 1: [x]} still yields two rows, the first with an empty
        // contacts list.
        return data == null ? 0 : data.size();
    }

    public void refreshData(Map<Integer, List<Object>> datas) {
        // The map is taken by reference; null makes getItemCount return 0.
        this.data = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the n-th key the map's iteration yields, so position 1 in a map with two keys
        // gives the second key visited.
        int count = 0;
        for (Integer type : data.keySet()) {
            if (count == position) {
                return type;
            }
            count++;
        }
        // A position past the last key falls back to the base value, which is 0.
        return super.getItemViewType(position);
    }

    /**
     * Only the field matching the view type is filled; the other stays null.
     */
    public class ForwardSearchViewHolder extends RecyclerView.ViewHolder {
        public RecyclerView contactsRecyclerView;
        public RecyclerView groupsRecyclerView;

        public ForwardSearchViewHolder(View itemView, int viewType) {
            super(itemView);
            if (viewType == 0) {
                contactsRecyclerView = itemView.findViewById(R.id.recycler_view);
            } else if (1 == viewType) {
                groupsRecyclerView = itemView.findViewById(R.id.recycler_view);
            }
        }
    }


}
