/*
 * Reuses the group-chat list as a share picker: it keeps the parent's options menu empty, and
 * tapping a group returns that group's id and name to the caller, then closes.
 */
package com.dorlaria.chat.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Menu;

import com.dorlaria.beans.gen.MpGroups;
import com.dorlaria.contact.activity.ContactGroupChatActivity;

import java.util.List;

public class ShareSelectGroupChatActivity extends ContactGroupChatActivity {

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true without adding items overrides the parent and leaves the menu empty.
        return true;
    }

    @Override
    public void onChildItemClick(List<String> groupNames, int groupPosition, int childPosition) {
        if (groupNames != null && groupNames.size() > 0) {
            String groupName = groupNames.get(groupPosition);
            if (!TextUtils.isEmpty(groupName) && childData != null) {
                List<MpGroups> groups = childData.get(groupName);

                if (groups != null && groups.size() > 0) {
                    // childPosition indexes the list stored under the tapped header name; a null
                    // group or an id of 0 or less is ignored, and the picker stays open.
                    MpGroups c = groups.get(childPosition);
                    if(c != null && c.groupId > 0){
                        Intent data = new Intent();
                        data.putExtra("id", c.groupId);
                        data.putExtra("name", c.groupName);
                        setResult(RESULT_OK, data);
                        finish();
                    }
                }

            }
        }
    }
}
