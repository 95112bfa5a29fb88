/*
 * Shows mixed search results (contact rows as MpContactsV, group rows as MpGroups) with a header
 * and an optional footer. getItemViewType assigns 291 to the header, 292 to result rows and 293 to
 * the footer. onCreateViewHolder, the view holder and onBindViewHolder each branch on that same
 * code to pick the layout, the views and the content. mainItemViewType, 0 for contacts and 1 for
 * groups, selects the header and footer text and serves as the footer's click tag. One listener
 * serves both result rows and the footer and can tell them apart by the type of the tag.
 */
package com.dorlaria.contact.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlaria.R;
import com.dorlaria.beans.gen.MpContactsV;
import com.dorlaria.beans.gen.MpGroups;
import com.dorlaria.contact.activity.ForwardActivity;
import com.dorlaria.utils.ImageLoaderUtils;

import java.util.List;

public class CommonSearchAdapter extends RecyclerView.Adapter {

    protected View.OnClickListener onClickListener;
    protected List<Object> data;
    protected Context context;
    /**
     * 0 selects the contact texts and 1 the group texts; any other value leaves the header and
     * footer text as inflated.
     */
    protected int mainItemViewType;

    public CommonSearchAdapter(Context context, List<Object> data, int mainItemViewType) {
        this.context = context;
        this.data = data;
        this.mainItemViewType = mainItemViewType;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Replaces the list reference and redraws every row.
     */
    public void refreshData(List<Object> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = null;
        // Inflating without a parent ignores the layout params on each layout's root.
        // getItemViewType only returns these three codes, so view is not left null.
        if (viewType == 291) {
            view = LayoutInflater.from(context).inflate(R.layout.item_forward_search_item_head, null, false);
        } else if (viewType == 292) {
            view = LayoutInflater.from(context).inflate(R.layout.item_forward_conversation, null, false);
        } else if (viewType == 293) {
            view = LayoutInflater.from(context).inflate(R.layout.item_forward_search_item_foot, null, false);
        }

        return new CommonSearchViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder != null) {
            if (holder instanceof CommonSearchViewHolder) {
                CommonSearchViewHolder commonSearchViewHolder = (CommonSearchViewHolder) holder;
                // Recomputed from the position with the same method RecyclerView used, so it
                // matches the holder's type and the fields that holder filled in.
                int viewType = getItemViewType(position);
                if (viewType == 291) {
                    if (mainItemViewType == 0) {
                        commonSearchViewHolder.tvHead.setText(R.string.contact_tip);
                    } else if (mainItemViewType == 1) {
                        commonSearchViewHolder.tvHead.setText(R.string.group_tip);
                    }
                } else if (viewType == 292) {
                    // Header and footer positions still occupy entries in data, since getItemCount
                    // is data.size(); only item rows read their entry. Entries of neither model
                    // type leave the row's name and avatar as they were.
                    Object object = data.get(position);
                    if (object != null) {
                        if (object instanceof MpContactsV) {
                            MpContactsV mpContactsV = (MpContactsV) object;
                            commonSearchViewHolder.tvName.setText(TextUtils.isEmpty(mpContactsV.contactName) ? "" : mpContactsV.contactName);
                            if (!TextUtils.isEmpty(mpContactsV.contactAvatar)) {
                                ImageLoaderUtils.loadAvatar(context, commonSearchViewHolder.imgAvatar, mpContactsV.contactAvatar);
                            } else {
                                commonSearchViewHolder.imgAvatar.setImageResource(R.drawable.default_avatar);
                            }

                        } else if (object instanceof MpGroups) {
                            MpGroups mpGroups = (MpGroups) object;
                            commonSearchViewHolder.tvName.setText(TextUtils.isEmpty(mpGroups.groupName) ? "" : mpGroups.groupName);
                            if (!TextUtils.isEmpty(mpGroups.groupAvatar)) {
                                ImageLoaderUtils.loadImage(context, commonSearchViewHolder.imgAvatar, mpGroups.groupAvatar, R.drawable.default_avatar_group);
                            } else {
                                commonSearchViewHolder.imgAvatar.setImageResource(R.drawable.default_avatar_group);
                            }

                        }
                        if (onClickListener != null) {
                            // The tag is the model itself, so the listener tells a contact from a
                            // group by its class.
                            commonSearchViewHolder.llItem.setTag(object);
                            commonSearchViewHolder.llItem.setOnClickListener(onClickListener);
                        }

                    }
                } else if (viewType == 293) {
                    commonSearchViewHolder.rlFoot.setVisibility(View.VISIBLE);
                    if (mainItemViewType == 0) {
                        commonSearchViewHolder.tvFoot.setText(R.string.see_more_contact);
                    } else if (mainItemViewType == 1) {
                        commonSearchViewHolder.tvFoot.setText(R.string.see_more_group);
                    }
                    if (onClickListener != null) {
                        // The footer's tag is an Integer rather than a model, which lets the
                        // shared listener recognise a footer click and which list it refers to.
                        commonSearchViewHolder.rlFoot.setTag(mainItemViewType);
                        commonSearchViewHolder.rlFoot.setOnClickListener(onClickListener);
                    }
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A negative search type gives a fixed layout: header at 0, footer at 4 and items
        // everywhere else. With 7 entries, positions 1 to 3 are items, 4 is the footer, and 5 and
        // 6 are items again. Otherwise only position 0 is a header and no footer appears.
        if (getSearchType() < 0) {
            if (position == 0) {
                return 291;
            } else if (position == 4) {
                return 293;
            } else {
                return 292;
            }
        } else {
            if (position == 0) {
                return 291;
            }
        }
        return 292;
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    /**
     * Falls back to 0, the layout without a footer, when the context is not a ForwardActivity.
     */
    private int getSearchType() {
        int searchType = 0;
        if (context != null && context instanceof ForwardActivity) {
            searchType = ((ForwardActivity) context).getSearchType();
        }
        return searchType;
    }

    /**
     * Only the fields for its own view type are looked up and the rest stay null, so binding has
     * to follow the same type.
     */
    public class CommonSearchViewHolder extends RecyclerView.ViewHolder {

        public TextView tvHead;
        public LinearLayout llItem;
        public TextView tvName;
        public ImageView imgAvatar;
        public RelativeLayout rlFoot;
        public TextView tvFoot;

        public CommonSearchViewHolder(View itemView, int viewType) {
            super(itemView);

            if (viewType == 291) {
                tvHead = (TextView) itemView.findViewById(R.id.tv_head);
            } else if (viewType == 292) {
                llItem = (LinearLayout) itemView.findViewById(R.id.ll_item);
                tvName = (TextView) itemView.findViewById(R.id.tv_name);
                imgAvatar = (ImageView) itemView.findViewById(R.id.img_avatar);
            } else if (viewType == 293) {
                rlFoot = (RelativeLayout) itemView.findViewById(R.id.rl_foot);
                tvFoot = (TextView) itemView.findViewById(R.id.tv_foot);
            }

        }
    }
}
