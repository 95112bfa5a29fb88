/*
 * Lets the user choose which contacts carry one tag, whose name arrives in the "tagName" intent
 * extra. initData loads the contacts that already hold the tag as the starting selection and loads
 * all candidate contacts for the list. It must run before the adapter is attached, because the
 * adapter reads allData and the selection directly. Check box clicks add or remove contacts in
 * curSelectedData. The confirm menu item rewrites the tag column in the database, posts a
 * ContactEvent, returns RESULT_OK and closes the screen.
 */
package com.dorlaria.contact.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.j256.ormlite.dao.Dao;
import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpContactsV;
import com.dorlaria.contact.event.ContactEvent;
import com.dorlaria.contact.utils.Constant;
import com.dorlaria.utils.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SelectLocalGroupActivity extends BaseActivity {

    public RecyclerView recyclerView;
    public SelectLocalGroupAdapter adapter;

    /**
     * Candidate rows are contacts with CONTACT_TYPE "USER", OWNER_ID equal to the current user and
     * CONTAT_STATUS "A". The field stays null if tagName is empty or the query throws, and the
     * list then shows no rows.
     */
    public List<MpContactsV> allData;
    /**
     * Contacts that held tagName when the screen opened; dealData blanks the tag on each of them
     * before writing the new selection.
     */
    public List<MpContactsV> oldSelectedData;
    /**
     * Working selection, starting with the same objects as oldSelectedData. Membership is decided
     * by contactId, so a different object for the same contact still counts as selected.
     */
    public List<MpContactsV> curSelectedData = new ArrayList<>();

    public String tagName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_local_group);
        init();
    }

    @Override
    protected void createCenterTitle() {
        super.createCenterTitle(getString(R.string.select_contact));
    }

    @Override
    protected void registerRequestHandler() {

    }

    private void init() {
        // tagName has to be set before initData, which filters by it and loads nothing when it is
        // empty.
        if (getIntent() != null) {
            tagName = getIntent().getStringExtra("tagName");
        }

        initData();

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        adapter = new SelectLocalGroupAdapter(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == null) return;
                if (v.getTag() == null) return;
                if (v.getTag() instanceof MpContactsV) {
                    MpContactsV data = (MpContactsV) v.getTag();
                    // A CheckBox toggles itself before its click listener runs, so isChecked()
                    // already holds the state the user just chose.
                    if (v instanceof CheckBox) {
                        CheckBox checkBox = (CheckBox) v;
                        boolean check = checkBox.isChecked();
                        updateSelectedData(data, check);
                    }
                }

            }
        });
        recyclerView.setAdapter(adapter);

    }

    /**
     * Adding does not check for an existing entry. Removal walks the whole list through the
     * iterator, which allows removing while iterating, and drops every entry with the same
     * contactId, so any duplicates go together.
     */
    private void updateSelectedData(MpContactsV data, boolean isSelect) {
        if (curSelectedData == null || data == null) return;
        if (isSelect) {
            curSelectedData.add(data);
        } else {
            Iterator<MpContactsV> iterator = curSelectedData.iterator();
            while (iterator.hasNext()) {
                MpContactsV np = iterator.next();
                if (np != null) {
                    if (data.contactId == np.contactId) {
                        iterator.remove();
                    }
                }
            }
        }
    }

    private void initData() {
        try {
            if (!TextUtils.isEmpty(tagName)) {
                Dao dao = BaseApp.getDao(MpContactsV.class);
                if (dao != null) {
                    // Rows already carrying the tag become the starting selection. The same
                    // objects are later blanked in dealData and, if still selected, tagged again.
                    oldSelectedData = dao.queryBuilder().where().eq("TAGS_NAME", tagName.replaceAll("'", "''")).query();
                    if (oldSelectedData != null && oldSelectedData.size() > 0) {
                        curSelectedData.addAll(oldSelectedData);
                    }
                    allData = dao.queryBuilder()
                            .where()
                            .eq("CONTACT_TYPE", "USER")
                            .and()
                            .eq("OWNER_ID", BaseApp.getCurrentUserId())
                            .and()
                            .eq("CONTAT_STATUS", "A")
                            .query();
                }
            }
        } catch (Exception e) {
            // A DAO failure is only printed. Fields not yet assigned stay null, and a null allData
            // means an empty list.
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_sure, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The database is written first and the event is posted afterwards, so the tag changes are
        // in place before anything reacts to the event.
        if (item.getItemId() == R.id.item_sure) {
            dealData();
            EventBus.getDefault().post(new ContactEvent(Constant.EVENT_BUS_CODE_lOCAL_GROUP_UPDATE));
            setResult(RESULT_OK);
            finish();
        }
        // The superclass result is returned even after the confirm item has been handled.
        return super.onOptionsItemSelected(item);
    }

    /**
     * 删除已经取消的标签，添加新增的标签
     */
    private void dealData() {
        // Order matters because a contact kept in the selection is in both lists. With old {A, B}
        // and current {B, C}, A ends with "", B is blanked and then set back to tagName, and C
        // gets tagName. tagsName holds one value, so tagging C replaces any tag it had before.
        try {
            Dao dao = BaseApp.getDao(MpContactsV.class);
            if (dao != null) {
                if (oldSelectedData != null && oldSelectedData.size() > 0) {
                    for (MpContactsV data : oldSelectedData) {
                        data.tagsName = "";
                        dao.createOrUpdate(data);
                    }
                }
                if (curSelectedData != null && curSelectedData.size() > 0) {
                    for (MpContactsV data : curSelectedData) {
                        data.tagsName = tagName;
                        dao.createOrUpdate(data);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Linear scan by contactId, run for every bound row. Null entries are skipped, and an empty
     * selection gives false.
     */
    private boolean hasSelected(long contactId) {
        boolean has = false;
        if (curSelectedData != null && curSelectedData.size() > 0) {
            for (MpContactsV data : curSelectedData) {
                if (data != null) {
                    if (data.contactId == contactId) {
                        has = true;
                        break;
                    }
                }
            }
        }
        return has;
    }

    /**
     * Caches the name, avatar and check box views of one item_select_local_group row.
     */
    class SelectLocalGroupViewHolder extends RecyclerView.ViewHolder {

        public TextView tvName;
        public ImageView imgAvatar;
        public CheckBox checkBox;

        public SelectLocalGroupViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            imgAvatar = (ImageView) itemView.findViewById(R.id.img_avatar);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkbox_select);
        }
    }

    /**
     * Reads the outer activity's allData and hasSelected directly, so each bind reflects the
     * current selection without the adapter keeping its own copy.
     */
    class SelectLocalGroupAdapter extends RecyclerView.Adapter<SelectLocalGroupViewHolder> {

        private Context mContext;
        private View.OnClickListener onClickListener;

        public SelectLocalGroupAdapter(Context context, View.OnClickListener onClickListener) {
            this.mContext = context;
            this.onClickListener = onClickListener;
        }

        @Override
        public SelectLocalGroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_select_local_group, parent, false);
            return new SelectLocalGroupViewHolder(view);
        }

        @Override
        public void onBindViewHolder(SelectLocalGroupViewHolder holder, int position) {
            MpContactsV data = allData.get(position);
            if (data != null) {
                if (!TextUtils.isEmpty(data.contactAvatar)) {
                    ImageLoaderUtils.loadAvatar(mContext, holder.imgAvatar, data.contactAvatar);
                } else {
                    holder.imgAvatar.setImageResource(R.drawable.default_avatar);
                }
                holder.tvName.setText(TextUtils.isEmpty(data.contactName) ? "" : data.contactName);

                // The checked state is set on every bind because a recycled row still shows the
                // state of the contact it held before.
                if (hasSelected(data.contactId)) {
                    holder.checkBox.setChecked(true);
                } else {
                    holder.checkBox.setChecked(false);
                }

                if (onClickListener != null) {
                    // The tag is refreshed on each bind so the shared listener receives the
                    // contact now in this row, not the one the recycled view showed earlier.
                    holder.checkBox.setTag(data);
                    holder.checkBox.setOnClickListener(onClickListener);
                }
            }
        }

        @Override
        public int getItemCount() {
            return allData == null ? 0 : allData.size();
        }
    }
}
