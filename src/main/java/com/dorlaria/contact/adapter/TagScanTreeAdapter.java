/*
 * Binds a mixed list of contact-picker rows (contacts, tag groups, organizations, departments,
 * employees, conversation history and friends/groups) to one row layout, and for each item type
 * chooses which of the arrow, checkbox and count text are shown. Checkbox enabled and checked
 * states come from the host activity. When that activity is a SelectContactActivity, the helper
 * methods at the bottom ask it whether an id was preset from outside or is already chosen; for any
 * other host they all answer false. Every checkbox carries its item as its tag and shares one
 * click listener. refreshData swaps in a new list and triggers a rebind.
 */
package com.dorlaria.contact.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlaria.R;
import com.dorlaria.beans.gen.MpContactsV;
import com.dorlaria.beans.gen.MpConversationHis;
import com.dorlaria.beans.gen.MpDepartments;
import com.dorlaria.beans.gen.MpEmployeeUserV;
import com.dorlaria.beans.gen.MpFriendsAndGroups;
import com.dorlaria.beans.gen.MpOrgs;
import com.dorlaria.contact.activity.SelectContactActivity;
import com.dorlaria.contact.beans.MyContactTagItem;
import com.dorlaria.utils.ImageLoaderUtils;

import java.util.List;

/**
 * Tag标签Adapter
 */
public class TagScanTreeAdapter extends BaseAdapter {
	protected Activity activity;
	/**
	 * Held by reference, not copied; a null list is treated as empty by getCount and getItem.
	 */
	protected List<Object> data;
	/**
	 * Attached to each row's checkbox when the row is bound, so rows bound before it is set keep
	 * the old listener until they are rebound.
	 */
	protected  View.OnClickListener onClickListener;

	public TagScanTreeAdapter(Activity activity, List<Object> data) {
		this.activity = activity;
		this.data = data;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so the ListView asks for no views.
		return null == data ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		// Position is not range-checked here; the ListView asks only for positions 0 to
		// getCount()-1.
		return null == data ? null : data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not stay stable across refreshData.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		// Rows are recycled: the holder caches the five child lookups on first inflation and is
		// read back from the view's tag afterwards.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.scan_tree_item, null);
			viewHolder.avatar = (ImageView) convertView.findViewById(R.id.img_avatar);
			viewHolder.name = (TextView) convertView.findViewById(R.id.text_name);
			viewHolder.arrow = (ImageView) convertView.findViewById(R.id.img_arrow);
			viewHolder.content = (TextView) convertView.findViewById(R.id.text_content);
			viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox_select);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// A null entry returns the recycled view unchanged.
		Object item = getItem(position);
		if (item == null)
			return convertView;

		// The item is stored on the checkbox so the shared listener can read back, from the
		// clicked view, which row's object was clicked.
		viewHolder.checkBox.setTag(item);
		viewHolder.checkBox.setOnClickListener(onClickListener);



		// Each branch sets the visibility of arrow, checkbox and content itself, because a
		// recycled row may still be laid out for another item type.
		if (item instanceof MpContactsV) {
			viewHolder.arrow.setVisibility(View.GONE);
			viewHolder.checkBox.setVisibility(View.VISIBLE);
			viewHolder.content.setVisibility(View.GONE);

			MpContactsV contactV = (MpContactsV) item;
			if (!TextUtils.isEmpty(contactV.contactAvatar))
				ImageLoaderUtils.loadAvatar(activity, viewHolder.avatar, contactV.contactAvatar);
			else viewHolder.avatar.setImageResource(R.drawable.default_avatar);

			viewHolder.name.setText(TextUtils.isEmpty(contactV.contactName) ? "" : contactV.contactName);

			// An id preset from outside disables the checkbox. Otherwise the box is enabled and
			// checked exactly when the id is a key in the activity's child map.
			boolean childHasExist = childHasExistFromOutsideParams(contactV.contactSourceId);
			if (childHasExist) {
				viewHolder.checkBox.setEnabled(false);
			} else {
				viewHolder.checkBox.setEnabled(true);
				boolean selected = isChildSelected(contactV.contactSourceId);
				if (selected) {
					viewHolder.checkBox.setChecked(true);
				} else {
					viewHolder.checkBox.setChecked(false);
				}
			}
		} else if(item instanceof MyContactTagItem) {
			viewHolder.arrow.setVisibility(View.VISIBLE);
			viewHolder.checkBox.setVisibility(View.GONE);
			viewHolder.content.setVisibility(View.VISIBLE);

			// Tag rows act as folders: they show the arrow and the member count but no checkbox.
			// For example, num 12 gives the text "(12)".
			MyContactTagItem tagItem = (MyContactTagItem)item;
			viewHolder.avatar.setImageResource(R.drawable.contact_group);
			viewHolder.name.setText(TextUtils.isEmpty(tagItem.tagName) ? "" : tagItem.tagName);
			viewHolder.content.setText("(" + tagItem.num + ")");
		}else if (item instanceof MpOrgs) {
			viewHolder.arrow.setVisibility(View.VISIBLE);
			viewHolder.checkBox.setVisibility(View.GONE);
			viewHolder.content.setVisibility(View.GONE);

			// Organization rows only navigate, so they have no checkbox and no count.
			MpOrgs org = (MpOrgs) item;
			viewHolder.avatar.setImageResource(R.drawable.contact_group);
			viewHolder.name.setText(TextUtils.isEmpty(org.orgName) ? "" : org.orgName);
		} else if (item instanceof MpDepartments) {
			viewHolder.content.setVisibility(View.GONE);

			// A department is selectable as a whole only in the activity's parent-selection mode.
			// Otherwise the row shows an arrow for drilling down instead of a checkbox.
			boolean isSelectAll = isSelectParent();
			if (isSelectAll) {
				viewHolder.checkBox.setVisibility(View.VISIBLE);
				viewHolder.arrow.setVisibility(View.GONE);
			} else {
				viewHolder.checkBox.setVisibility(View.GONE);
				viewHolder.arrow.setVisibility(View.VISIBLE);
			}

			MpDepartments dept = (MpDepartments) item;
			viewHolder.avatar.setImageResource(R.drawable.contact_group);
			viewHolder.name.setText(TextUtils.isEmpty(dept.deptName) ? "" : dept.deptName);

			// Same locking rule as for people, checked against deptId in the parent lists. The
			// checked state is set only in parent-selection mode, when the box is visible.
			boolean parentHasExist = parentHasExistFromOutsideParams(dept.deptId);
			if (parentHasExist) {
				viewHolder.checkBox.setEnabled(false);
			} else {
				viewHolder.checkBox.setEnabled(true);
				if (isSelectAll) {
					boolean selected = isParentSelected(dept.deptId);
					if (selected)
						viewHolder.checkBox.setChecked(true);
					else
						viewHolder.checkBox.setChecked(false);
				}
			}
		} else if (item instanceof MpEmployeeUserV) {
			viewHolder.arrow.setVisibility(View.GONE);
			viewHolder.checkBox.setVisibility(View.VISIBLE);
			
			MpEmployeeUserV user = (MpEmployeeUserV) item;

			// The employee's department is shown under the name, and that line is hidden when the
			// department name is empty.
			if (!TextUtils.isEmpty(user.deptName)) {
				viewHolder.content.setText(user.deptName);
				viewHolder.content.setVisibility(View.VISIBLE);
			} else {
				viewHolder.content.setVisibility(View.GONE);
			}
			
			if (!TextUtils.isEmpty(user.avatar))
				ImageLoaderUtils.loadAvatar(activity, viewHolder.avatar, user.avatar);
			else viewHolder.avatar.setImageResource(R.drawable.default_avatar);
			viewHolder.name.setText(TextUtils.isEmpty(user.userName) ? "" : user.userName);

			// Employees and MpContactsV rows both go through the child checks, keyed here by
			// userId and there by contactSourceId.
			boolean childHasExist = childHasExistFromOutsideParams(user.userId);
			if (childHasExist) {
				viewHolder.checkBox.setEnabled(false);
			} else {
				viewHolder.checkBox.setEnabled(true);
				boolean selected = isChildSelected(user.userId);
				if (selected)
					viewHolder.checkBox.setChecked(true);
				else
					viewHolder.checkBox.setChecked(false);
			}
		} else if (item instanceof MpConversationHis) {
			viewHolder.arrow.setVisibility(View.GONE);
			viewHolder.checkBox.setVisibility(View.VISIBLE);
			viewHolder.content.setVisibility(View.GONE);

			// Conversation rows are enabled and unchecked on every bind, whatever the activity's
			// maps hold.
			viewHolder.checkBox.setEnabled(true);
			viewHolder.checkBox.setChecked(false);

			MpConversationHis conversation = (MpConversationHis) item;
			viewHolder.name.setText(TextUtils.isEmpty(conversation.contactName) ? "" : conversation.contactName);

			// contactType is compared ignoring case. A group falls back to the group icon, and a
			// user falls back to the default avatar.
			if ("GROUP".equalsIgnoreCase(conversation.contactType)) {
				if (!TextUtils.isEmpty(conversation.contactAvatar)) {
					ImageLoaderUtils.loadAvatar(activity, viewHolder.avatar, conversation.contactAvatar);
				} else {
					viewHolder.avatar.setImageResource(R.drawable.contact_group);
				}
			} else if ("USER".equalsIgnoreCase(conversation.contactType)) {
				if (!TextUtils.isEmpty(conversation.contactAvatar))
					ImageLoaderUtils.loadAvatar(activity, viewHolder.avatar, conversation.contactAvatar);
				else viewHolder.avatar.setImageResource(R.drawable.default_avatar);
			}
		} else if (item instanceof MpFriendsAndGroups) {
			viewHolder.arrow.setVisibility(View.GONE);
			viewHolder.checkBox.setVisibility(View.VISIBLE);
			viewHolder.content.setVisibility(View.GONE);

			// Treated like conversation rows: enabled, unchecked, with the avatar fallback chosen
			// by contactType.
			viewHolder.checkBox.setEnabled(true);
			viewHolder.checkBox.setChecked(false);

			MpFriendsAndGroups friendsAndGroups = (MpFriendsAndGroups) item;
			viewHolder.name.setText(TextUtils.isEmpty(friendsAndGroups.contactName) ? "" : friendsAndGroups.contactName);
			if ("USER".equalsIgnoreCase(friendsAndGroups.contactType)) {
				if (!TextUtils.isEmpty(friendsAndGroups.avatar)) {
					ImageLoaderUtils.loadAvatar(activity, viewHolder.avatar, friendsAndGroups.avatar);
				} else {
					viewHolder.avatar.setImageResource(R.drawable.default_avatar);
				}
			} else if ("GROUP".equalsIgnoreCase(friendsAndGroups.contactType)) {
				if (!TextUtils.isEmpty(friendsAndGroups.avatar))
					ImageLoaderUtils.loadAvatar(activity, viewHolder.avatar, friendsAndGroups.avatar);
				else viewHolder.avatar.setImageResource(R.drawable.contact_group);
			}
		}
		return convertView;
	}

	public void refreshData(List<Object> list) {
		// Replaces the reference instead of copying it; notifyDataSetChanged makes the ListView
		// call getView again for the visible rows.
		this.data = list;
		notifyDataSetChanged();
	}

	public void setOnClickListener(View.OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	/**
	 * Cached child views of one row, stored as the row view's tag.
	 */
	public class ViewHolder {
		public ImageView avatar;
		public TextView name;
		public ImageView arrow;
		public TextView content;
		public CheckBox checkBox;
	}

	/**
	 * Returns false unless the host is a SelectContactActivity with a non-null child map; in that
	 * case it returns true when userId is a key of that map.
	 */
	protected boolean isChildSelected(long userId) {
		if (null != activity && activity instanceof SelectContactActivity) {
			SelectContactActivity preConAct = (SelectContactActivity) activity;
			if (null != preConAct.getChildMap()) {
				return preConAct.getChildMap().containsKey(userId);
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * Same as isChildSelected, but looks up deptId in the activity's parent map.
	 */
	protected boolean isParentSelected(long deptId) {
		if (null != activity && activity instanceof SelectContactActivity) {
			SelectContactActivity preConAct = (SelectContactActivity) activity;
			if (null != preConAct.getParentMap()) {
				return preConAct.getParentMap().containsKey(deptId);
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * Delegates to the activity; with any other host, departments are never selectable as a whole.
	 */
	public boolean isSelectParent() {
		if (null != activity && activity instanceof SelectContactActivity) {
			SelectContactActivity preConAct = (SelectContactActivity) activity;
			return preConAct.isSelectParent();
		} else {
			return false;
		}
	}

	/**
	 * Delegates to the activity for departments preset from outside; returns false for any other
	 * host.
	 */
	public boolean parentHasExistFromOutsideParams(long deptId) {
		if (null != activity && activity instanceof SelectContactActivity) {
			SelectContactActivity preConAct = (SelectContactActivity) activity;
			return preConAct.parentHasExistFromOutsideParams(deptId);
		} else {
			return false;
		}
	}

	/**
	 * Child counterpart of parentHasExistFromOutsideParams, used for both MpContactsV and employee
	 * rows.
	 */
	protected boolean childHasExistFromOutsideParams(long userId) {
		if (null != activity && activity instanceof SelectContactActivity) {
			SelectContactActivity preConAct = (SelectContactActivity) activity;
			return preConAct.childHasExistFromOutsideParams(userId);
		} else {
			return false;
		}
	}

}
