package com.dorlaria.contact.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpContactTags;
import com.dorlaria.beans.gen.MpContactsV;
import com.dorlaria.contact.beans.MyContactTagItem;
import com.dorlaria.contact.event.ContactEvent;
import com.dorlaria.contact.utils.Constant;
import com.j256.ormlite.dao.Dao;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 本地分组：列出当前用户的分组及其人数，可新建、删除分组，点击分组选择分组里的联系人
 */
public class LocalGroupActivity extends BaseActivity {

    protected ListView listView;
    protected TextView tvEmpty;
    protected LocalGroupAdapter adapter;
    protected List<MyContactTagItem> data = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_group);
        listView = (ListView) findViewById(R.id.lv_local_group);
        tvEmpty = (TextView) findViewById(R.id.tv_empty);
        listView.setEmptyView(tvEmpty);
        adapter = new LocalGroupAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MyContactTagItem item = (MyContactTagItem) parent.getItemAtPosition(position);
                if (item != null) {
                    toActivity(SelectLocalGroupActivity.class, 0, "tagName", item.tagName);
                }
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                MyContactTagItem item = (MyContactTagItem) parent.getItemAtPosition(position);
                if (item != null) {
                    showDeleteDialog(item);
                }
                return true;
            }
        });
        loadData();
    }

    @Override
    protected void registerRequestHandler() {
    }

    @Override
    protected void createCenterTitle() {
        super.createCenterTitle(getString(R.string.local_group));
    }

    /**
     * 读取分组，并统计每个分组的联系人数量
     */
    protected void loadData() {
        data.clear();
        try {
            long userId = BaseApp.getCurrentUserId();
            Dao<MpContactTags, String> tagDao = BaseApp.getDao(MpContactTags.class);
            Dao<MpContactsV, Long> contactDao = BaseApp.getDao(MpContactsV.class);
            List<MpContactTags> tags = tagDao.queryForEq("OWNER_USER_ID", userId);
            if (tags != null) {
                for (MpContactTags tag : tags) {
                    if (TextUtils.isEmpty(tag.tagName)) {
                        continue;
                    }
                    MyContactTagItem item = new MyContactTagItem();
                    item.tagId = tag.tagId;
                    item.tagName = tag.tagName;
                    item.clientId = tag.clientId;
                    item.ownerUserId = tag.ownerUserId;
                    item.num = (int) contactDao.queryBuilder().where().eq("OWNER_ID", userId).and()
                            .eq("TAGS_NAME", tag.tagName.replaceAll("'", "''")).countOf();
                    data.add(item);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        adapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContactEvent(ContactEvent event) {
        //分组成员修改后刷新人数
        if (event != null && event.getCode() == Constant.EVENT_BUS_CODE_lOCAL_GROUP_UPDATE) {
            loadData();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_local_group, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.item_add_local_group) {
            showCreateDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void showCreateDialog() {
        final EditText editText = new EditText(this);
        editText.setHint(R.string.input_local_group_name);
        editText.setSingleLine();
        new AlertDialog.Builder(this)
                .setTitle(R.string.create_local_group)
                .setView(editText)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        createGroup(editText.getText().toString().trim());
                    }
                }).show();
    }

    protected void createGroup(String name) {
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, R.string.input_local_group_name, Toast.LENGTH_SHORT).show();
            return;
        }
        for (MyContactTagItem item : data) {
            if (name.equals(item.tagName)) {
                Toast.makeText(this, R.string.local_group_exist, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        try {
            Dao<MpContactTags, String> tagDao = BaseApp.getDao(MpContactTags.class);
            MpContactTags tag = new MpContactTags();
            tag.ownerUserId = BaseApp.getCurrentUserId();
            tag.tagId = System.currentTimeMillis();
            tag.tagName = name;
            tag.clientId = UUID.randomUUID().toString();
            tagDao.createOrUpdate(tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
        loadData();
    }

    protected void showDeleteDialog(final MyContactTagItem item) {
        new AlertDialog.Builder(this)
                .setMessage(getString(R.string.make_sure_delete_local_group, item.tagName))
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteGroup(item);
                    }
                }).show();
    }

    /**
     * 删除分组，并清除分组内联系人的分组名
     */
    protected void deleteGroup(MyContactTagItem item) {
        try {
            Dao<MpContactTags, String> tagDao = BaseApp.getDao(MpContactTags.class);
            Dao<MpContactsV, Long> contactDao = BaseApp.getDao(MpContactsV.class);
            List<MpContactsV> members = contactDao.queryBuilder().where().eq("OWNER_ID", BaseApp.getCurrentUserId()).and()
                    .eq("TAGS_NAME", item.tagName.replaceAll("'", "''")).query();
            if (members != null) {
                for (MpContactsV contact : members) {
                    contact.tagsName = "";
                    contactDao.createOrUpdate(contact);
                }
            }
            tagDao.deleteById(item.clientId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        loadData();
    }

    protected class LocalGroupAdapter extends BaseAdapter {
        private Context context;

        LocalGroupAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_local_group, parent, false);
            }
            MyContactTagItem item = data.get(position);
            ((TextView) convertView.findViewById(R.id.tv_tag_name)).setText(item.tagName);
            ((TextView) convertView.findViewById(R.id.tv_tag_num)).setText(String.valueOf(item.num));
            return convertView;
        }
    }
}
