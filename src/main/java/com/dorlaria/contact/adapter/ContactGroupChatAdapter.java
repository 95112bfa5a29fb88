/*
 * Feeds an ExpandableListView of group chats. Each header is a string in groupData, and that same
 * string is the key into childData for the MpGroups listed under it; a header with no entry in
 * childData has no children. The header view picks an icon by comparing its text, ignoring case,
 * with three localized category names, and it switches the arrow image by expanded state.
 * refreshData swaps only the child map, so the headers given to the constructor stay fixed.
 */
package com.dorlaria.contact.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlaria.R;
import com.dorlaria.beans.gen.MpGroups;
import com.dorlaria.utils.ImageLoaderUtils;

import java.util.List;
import java.util.Map;

public class ContactGroupChatAdapter extends BaseExpandableListAdapter {

    private Context context;
    private List<String> groupData;
    /**
     * Keyed by the header strings of groupData; a key with no matching header is never shown.
     */
    private Map<String, List<MpGroups>> childData;

    public ContactGroupChatAdapter(Context context, List<String> groupData, Map<String, List<MpGroups>> childData) {
        this.context = context;
        this.groupData = groupData;
        this.childData = childData;
    }

    @Override
    public int getGroupCount() {
        return groupData == null ? 0 : groupData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Returns 0 for an empty header list, an empty header text, a missing map or a header
        // without a list.
        int childrenSize = 0;
        if (groupData != null && groupData.size() > 0) {
            String type = groupData.get(groupPosition);
            if (!TextUtils.isEmpty(type) && childData != null) {
                List<MpGroups> childList = childData.get(type);
                if (childList != null) {
                    childrenSize = childList.size();
                }
            }
        }

        return childrenSize;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupData == null ? null : groupData.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Follows the same lookups as getChildrenCount and returns null wherever that method
        // counts 0. childPosition itself is not range-checked here.
        Object object = null;
        if (groupData != null && groupData.size() > 0) {
            String type = groupData.get(groupPosition);
            if (!TextUtils.isEmpty(type) && childData != null) {
                List<MpGroups> childList = childData.get(type);
                if (childList != null) {
                    object = childList.get(childPosition);
                }
            }
        }
        return object;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are unique only within one header, and hasStableIds reports false.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder groupViewHolder;
        View view;
        if (convertView == null) {
            groupViewHolder = new GroupViewHolder();
            // Inflated without a parent, so the layout's root layout params are ignored.
            view = LayoutInflater.from(context).inflate(R.layout.item_contact_group_group, null);
            groupViewHolder.imgArrow = (ImageView) view.findViewById(R.id.img_arrow);
            groupViewHolder.tvGroupName = (TextView) view.findViewById(R.id.tv_group_name);
            groupViewHolder.imgGroupType = (ImageView) view.findViewById(R.id.img_group_type);
            view.setTag(groupViewHolder);
        } else {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
            view = convertView;
        }

        Object object = getGroup(groupPosition);
        if (object != null) {
            if (object instanceof String) {
                String groupName = String.valueOf(object);
                groupViewHolder.tvGroupName.setText(groupName);

                // The header text has to equal one of these localized names, ignoring case, to get
                // an icon. A header matching none of them keeps whatever icon the inflated or
                // recycled view already shows.
                if (groupName.equalsIgnoreCase(context.getString(R.string.company_group_chat))) {
                    groupViewHolder.imgGroupType.setImageResource(R.drawable.contact_company_chat);
                } else if (groupName.equalsIgnoreCase(context.getString(R.string.department_group_chat))) {
                    groupViewHolder.imgGroupType.setImageResource(R.drawable.contact_dept_chat);
                } else if (groupName.equalsIgnoreCase(context.getString(R.string.personal_group_chat))) {
                    groupViewHolder.imgGroupType.setImageResource(R.drawable.contact_personal_chat);
                }
            }
        }

        // Set on every bind, since a recycled header view may come from a header in the other
        // state.
        if (isExpanded) {
            groupViewHolder.imgArrow.setImageResource(R.drawable.contact_expand);
        } else {
            groupViewHolder.imgArrow.setImageResource(R.drawable.contact_collapse);
        }
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder childViewHolder;

        View view;
        if (convertView == null) {
            childViewHolder = new ChildViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_contact_group_child, null);
            childViewHolder.imgChild = (ImageView) view.findViewById(R.id.img_child);
            childViewHolder.tvChildName = (TextView) view.findViewById(R.id.tv_child_name);
            view.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) convertView.getTag();
            view = convertView;
        }

        Object object = getChild(groupPosition, childPosition);
        if (object != null) {
            if (object instanceof MpGroups) {
                MpGroups mpGroups = (MpGroups) object;
                // groupAvatar is passed even when empty, with the default group image as the
                // fallback argument.
                ImageLoaderUtils.loadImage(context, childViewHolder.imgChild, mpGroups.groupAvatar, R.drawable.default_avatar_group);
                childViewHolder.tvChildName.setText(TextUtils.isEmpty(mpGroups.groupName) ? "" : mpGroups.groupName);
            }
        }
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets the list report clicks on child rows.
        return true;
    }

    public void refreshData(Map<String, List<MpGroups>> childData) {
        // Only the children change, and groupData keeps the constructor's list, so a new set of
        // categories needs a new adapter.
        this.childData = childData;
        notifyDataSetChanged();
    }

    private class ChildViewHolder {
        public ImageView imgChild;
        public TextView tvChildName;
    }

    private class GroupViewHolder {
        public TextView tvGroupName;
        public ImageView imgArrow;
        public ImageView imgGroupType;
    }

}
