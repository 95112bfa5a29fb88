/*
 * Shows one flat list of search results in a RecyclerView: each AllSearchData tag picks the row
 * kind, with 0 as the friend heading, 2 as the organisation heading and any other value as a
 * contact row. getItemCount adds one footer row after the data, and getItemViewType gives the last
 * position the footer type. onCreateViewHolder inflates a layout for each type, and
 * onBindViewHolder hands off to the title, item or footer binding. changeMoreStatus sets the
 * footer's load-more state and redraws everything, and clicking a contact row opens user details
 * or shows a toast.
 */
package com.dorlaria.search;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.utils.ImageLoaderUtils;

import java.util.List;

public class AllSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<AllSearchData> data;
    private LayoutInflater inflater;


    public static final int TYPE_TITLE = 0;
    public static final int TYPE_ITEM = 1;
    public static final int TYPE_TITLE_ORG = 2;

    /**
     * 8 is kept apart from the row types 0, 1 and 2, so the footer is never confused with a data
     * row.
     */
    private static final int TYPE_FOOTER = 8; //上拉 加载更多

    public static final int PULLUP_LOAD_MORE = 5;
    public static final int LOADING_MORE = 6;
    // 没有加载更多 隐藏
    public static final int NO_LOAD_MORE = 7;
    /**
     * The starting value 0 matches none of the three status cases, so the footer keeps its
     * inflated look until changeMoreStatus sets a real status.
     */
    private int mLoadMoreStatus = 0;

    public AllSearchAdapter(Context context, List<AllSearchData> data) {
        this.context = context;
        this.data = data;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than the four handled ones would return null, but getItemViewType
        // only produces those four.
        RecyclerView.ViewHolder viewHolder = null;
        View view;
        if (viewType == TYPE_TITLE || viewType == TYPE_TITLE_ORG) {
            view = inflater.inflate(R.layout.search_title_item_activity, parent, false);
            viewHolder = new TitleViewHolder(view);
        } else if (viewType == TYPE_ITEM) {
            view = inflater.inflate(R.layout.contact_search_friend_item, parent, false);
            viewHolder = new MyViewHolder(view);
        } else if (viewType == TYPE_FOOTER) {
            view = inflater.inflate(R.layout.load_more, parent, false);
            viewHolder = new FooterViewHolder(view);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == TYPE_TITLE || viewType == TYPE_TITLE_ORG) {
            onTitleBindViewHolder(viewType, holder);
        } else if (viewType == TYPE_ITEM) {
            onItemBindViewHolder(holder, position);
        } else if (viewType == TYPE_FOOTER && holder instanceof FooterViewHolder) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            // The text and visibility depend only on mLoadMoreStatus, so changing the status
            // without a rebind leaves the old footer on screen.
            switch (mLoadMoreStatus) {
                case PULLUP_LOAD_MORE:
                    footerViewHolder.mLoadLayout.setVisibility(View.VISIBLE);
                    footerViewHolder.mTvLoadText.setText("上拉加载更多...");
                    break;
                case LOADING_MORE:
                    footerViewHolder.mLoadLayout.setVisibility(View.VISIBLE);
                    footerViewHolder.mTvLoadText.setText("正加载更多...");
                    break;
                case NO_LOAD_MORE:
                    footerViewHolder.mLoadLayout.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * 绑定标题View
     */
    private void onTitleBindViewHolder(int viewType, RecyclerView.ViewHolder holder) {
        if (viewType == TYPE_TITLE) {
            ((TitleViewHolder) holder).title.setText(context.getString(R.string.tab_title_str_1));
        } else if (viewType == TYPE_TITLE_ORG) {
            ((TitleViewHolder) holder).title.setText(context.getString(R.string.tab_title_str_2));
        }
    }

    /**
     * 绑定ItemView
     */
    private void onItemBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The position indexes data directly because the footer is the last position, so item
        // positions run from 0 to data.size() - 1.
        final AllSearchData contact = data.get(position);
        if (contact != null) {
            if (!TextUtils.isEmpty(contact.contactAvatar)) {
                ImageLoaderUtils.loadAvatar(context, ((MyViewHolder) holder).avatar, contact.contactAvatar);
            } else {
                ((MyViewHolder) holder).avatar.setImageResource(R.drawable.default_avatar);
            }
            ((MyViewHolder) holder).name.setText(TextUtils.isEmpty(contact.contactName) ? "" : contact.contactName);
            ((MyViewHolder) holder).relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tag 1 (friend) opens details with contactSourceId and isFriend set to Y; tag
                    // 3 (organisation member) uses userId and orgId. Tag 2 never reaches here
                    // because it is bound as a title, so only tags outside 0 to 3 show the toast.
                    if (contact.tag == 1) {
                        BaseApp.getInstance().toUserDetailActivity(context,"targetUserId",contact.contactSourceId,"name",contact.contactName,"avatar",contact.contactAvatar,"isFriend","Y");
                    } else if (contact.tag == 3) {
                        BaseApp.getInstance().toUserDetailActivity(context,"targetUserId",contact.userId,"name",contact.contactName,"avatar",contact.contactAvatar,"orgId",contact.orgId);
                    } else {
                        Toast.makeText(context, "组织架构无法点击看详情！", Toast.LENGTH_SHORT).show();
                    }

                }
            });

        }
    }

    @Override
    public int getItemViewType(int position) {
        // 最后一个item设置为footerView
        if (position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        } else {
            // A tag of 1, 3 or any value other than 0 or 2 becomes an item row.
            int flag = data.get(position).tag;
            if (flag == 0) {
                return TYPE_TITLE;
            } else if (flag == 2) {
                return TYPE_TITLE_ORG;
            } else {
                return TYPE_ITEM;
            }
        }
    }

    @Override
    public int getItemCount() {
        // One extra slot always holds the footer, even when the list is empty.
        return data.size() + 1;
    }

    public void setAllSearchData(List<AllSearchData> data) {
        // The adapter keeps the caller's list reference, and the full refresh rebinds every row,
        // the footer included.
        this.data = data;
        notifyDataSetChanged();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView avatar;
        public TextView name;
        public RelativeLayout relativeLayout;
        public TextView tvRemarkName;

        public MyViewHolder(View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View itemView) {
            avatar = itemView.findViewById(R.id.img_avatar);
            name = itemView.findViewById(R.id.text_name);
            relativeLayout = itemView.findViewById(R.id.alll_search_rl);
        }
    }

    class TitleViewHolder extends RecyclerView.ViewHolder {
        public TextView title;

        public TitleViewHolder(View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(View itemView) {
            title = itemView.findViewById(R.id.search_title);
        }
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {
        TextView mTvLoadText;
        LinearLayout mLoadLayout;
        ProgressBar mPbLoad;

        public FooterViewHolder(View view) {
            super(view);
            initView(view);
        }

        private void initView(View view) {
            mTvLoadText = (TextView) view.findViewById(R.id.tvLoadText);
            mLoadLayout = (LinearLayout) view.findViewById(R.id.loadLayout);
            mPbLoad = (ProgressBar) view.findViewById(R.id.pbLoad);
        }
    }

    public void changeMoreStatus(int status) {
        // Any int is accepted, and values other than 5, 6 and 7 leave the footer unchanged when it
        // is rebound.
        mLoadMoreStatus = status;
        notifyDataSetChanged();
    }
}
