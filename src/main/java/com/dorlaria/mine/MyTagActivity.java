/*
 * Lets the user choose personal tags by moving them between two grids and then saves only the
 * differences. getTags loads all personal tags and the user's current assignments. formatRecList
 * puts copies of assigned tags in the first grid and the rest in the second. Tapping a cell moves
 * it to the other grid. Confirm calls saveTags, which compares the first grid with the loaded
 * assignments and sends lists of tags to add and remove. A successful save reloads the tags, so
 * the grids are rebuilt from the server state.
 */
package com.dorlaria.mine;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpResourceTags;
import com.dorlaria.beans.gen.MpTagAssign;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.request.gen.RequestEntryPoint;
import com.dorlaria.widget.GridViewInScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyTagActivity extends BaseActivity
{

    private GridViewInScrollView mGridView1;
    private GridViewInScrollView mGridView2;
    private TagsGrideAdapter mAdapter1;
    private TagsGrideAdapter mAdapter2;
    /**
     * All personal tags offered by the server; replaced whenever a reply contains "personalTags".
     */
    private List<MpResourceTags> mPersionalList;
    /**
     * The user's assignments as last loaded. saveTags diffs against this list, so it must reflect
     * the server state, not the grids.
     */
    private List<MpTagAssign> mMyTagList;
    /**
     * Tags shown in the first grid: the ones the user holds or has moved in. The second list holds
     * the ones not chosen.
     */
    private List<MpResourceTags> mListData1;
    private List<MpResourceTags> mListData2;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mytag);
        // The mask stays up until getTagsSuccess or getTagsFail hides it.
        showMask();
        initView();
        getTags(BaseApp.getCurrentUserId());
    }

    protected void initView()
    {
        mGridView1 = (GridViewInScrollView) findViewById(R.id.gridview1);
        mGridView2 = (GridViewInScrollView) findViewById(R.id.gridview2);
        mMyTagList = new ArrayList<>();
        mPersionalList = new ArrayList<>();
        mListData1 = new ArrayList<>();
        mListData2 = new ArrayList<>();
        mAdapter1 = new TagsGrideAdapter(mListData1);
        mAdapter2 = new TagsGrideAdapter(mListData2);
        mGridView1.setAdapter(mAdapter1);
        mGridView2.setAdapter(mAdapter2);
        mGridView1.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id)
            {
                // Removes the tapped tag by position and appends it to the other grid's list. Both
                // adapters are refreshed because both lists changed.
                mListData2.add(mListData1.remove(position));
                mAdapter1.setList(mListData1);
                mAdapter2.setList(mListData2);
                mAdapter1.notifyDataSetChanged();
                mAdapter2.notifyDataSetChanged();
            }
        });
        mGridView2.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id)
            {
                mListData1.add(mListData2.remove(position));
                mAdapter1.setList(mListData1);
                mAdapter2.setList(mListData2);
                mAdapter1.notifyDataSetChanged();
                mAdapter2.notifyDataSetChanged();
            }
        });
        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showMask();
                saveTags(BaseApp.getCurrentUserId());
            }
        });
    }

    protected void getTags(long userId)
    {
        BaseApp.sendRequest(RequestEntryPoint.REQ_USERINFOREQUEST_QUERYMYTAGS, new Object[]{"userId", userId});
    }

    /**
     * For example, with assigned tags {1, 2} and the first grid holding {2, 3}, tag 3 goes to
     * addTags with a null assignId, and tag 1 goes to delTags with its assignId as a string. Tag 2
     * is unchanged and is not sent. Each check is a nested loop, so the cost grows with the
     * product of the two list sizes.
     */
    protected void saveTags(long userId)
    {
        List<Info> addTags = new ArrayList<>();
        List<Info> delTags = new ArrayList<>();

        for (MpResourceTags mpResourceTags : mListData1)
        {
            boolean isNew = true;
            for (MpTagAssign mTag : mMyTagList)
            {
                if (mTag.tagId == mpResourceTags.tagId)
                {
                    isNew = false;
                }
            }
            if (isNew)
            {
                Info info = new Info();
                info.tagId = mpResourceTags.tagId;
                info.assignId = null;
                addTags.add(info);
            }

        }

        for (MpTagAssign mTag : mMyTagList)
        {
            boolean isDel = true;
            for (MpResourceTags mpResourceTags : mListData1)
            {
                if (mTag.tagId == mpResourceTags.tagId)
                {
                    isDel = false;
                }
            }
            if (isDel)
            {
                Info info = new Info();
                info.tagId = mTag.tagId;
                info.assignId = String.valueOf(mTag.assignId);
                delTags.add(info);
            }
        }
        BaseApp.sendRequest(RequestEntryPoint.REQ_USERINFOREQUEST_SAVETAGASSIGN, new Object[]{"userId", userId,
                "addTags", addTags, "delTags", delTags});

    }

    @Override
    protected void registerRequestHandler()
    {
        requestCompleteListener.put(RequestEntryPoint.REQ_USERINFOREQUEST_QUERYMYTAGS, "getTagsSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_USERINFOREQUEST_QUERYMYTAGS, "getTagsFail");
        requestCompleteListener.put(RequestEntryPoint.REQ_USERINFOREQUEST_SAVETAGASSIGN, "saveTagsSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_USERINFOREQUEST_SAVETAGASSIGN, "saveTagsFail");
    }

    /**
     * A key missing from the reply keeps the previous list, so formatRecList still runs on the
     * last known data. The old list is cleared and then replaced by the reply's list object.
     */
    public void getTagsSuccess(HashMap<String, Object> body)
    {
        hideMask();
        if (body != null && body.size() > 0)
        {
            if (body.containsKey("personalTags"))
            {
                mPersionalList.clear();
                mPersionalList = (List<MpResourceTags>) body.get("personalTags");
            }
            if (body.containsKey("myTags"))
            {
                mMyTagList.clear();
                mMyTagList = (List<MpTagAssign>) body.get("myTags");
            }
            formatRecList();
        }
    }

    /**
     * Rebuilds both grids from scratch. Each personal tag goes to exactly one of them, depending
     * on whether any assignment has the same tagId. Clones are stored, so moving cells never
     * changes the loaded source lists.
     */
    protected void formatRecList()
    {
        mListData1.clear();
        mListData2.clear();
        for (MpResourceTags mpResourceTags : mPersionalList)
        {
            boolean isExit = false;
            for (MpTagAssign mTag : mMyTagList)
            {
                if (mpResourceTags.tagId == mTag.tagId)
                {
                    mListData1.add(mpResourceTags.clone());
                    isExit = true;
                    break;
                }
            }
            if (!isExit)
            {
                mListData2.add(mpResourceTags.clone());
            }
        }
        mAdapter1.setList(mListData1);
        mAdapter1.notifyDataSetChanged();
        mAdapter2.setList(mListData2);
        mAdapter2.notifyDataSetChanged();
    }

    /**
     * A NoConnectionError is reported as the no-network text. An empty message falls back to the
     * load-failure text.
     */
    public void getTagsFail(RequestErrorEvent body)
    {
        hideMask();
        if (body != null && body.exception != null
                && body.exception instanceof NoConnectionError)
        {
            body.errMsg = BaseApp.getInstance().getApplicationInstance().getString(R.string.request_nonetwork);
        }
        if (TextUtils.isEmpty(body.errMsg))
        {
            body.errMsg = getString(R.string.toast_service_info_ungettags_fail);
        }
        Toast.makeText(this, body.errMsg, Toast.LENGTH_SHORT).show();
    }

    /**
     * The mask raised by confirm is not hidden here; the follow-up getTags reply hides it.
     */
    public void saveTagsSuccess(HashMap<String, Object> body)
    {
        Toast.makeText(this, getString(R.string.toast_service_info_savetags_success), Toast.LENGTH_SHORT)
                .show();
        getTags(BaseApp.getCurrentUserId());
    }

    public void saveTagsFail(RequestErrorEvent body)
    {
        hideMask();
        if (body != null && body.exception != null
                && body.exception instanceof NoConnectionError)
        {
            body.errMsg = BaseApp.getInstance().getApplicationInstance().getString(R.string.request_nonetwork);
        }
        if (TextUtils.isEmpty(body.errMsg))
        {
            body.errMsg = getString(R.string.toast_service_info_savetags_fail);
        }
        Toast.makeText(this, body.errMsg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Entry sent in addTags or delTags: the tag id, plus the existing assignment id, which is set
     * only for removals.
     */
    class Info
    {
        public long              tagId;
        public String assignId;
    }

    /**
     * Grid adapter that reads whatever list it was last given. Callers must call
     * notifyDataSetChanged after changing it.
     */
    class TagsGrideAdapter extends BaseAdapter
    {

        List<MpResourceTags> list;

        public TagsGrideAdapter(List<MpResourceTags> list)
        {
            this.list = list;
        }

        public void setList(List<MpResourceTags> list)
        {
            this.list = list;
        }

        @Override
        public int getCount()
        {
            return list.size();
        }

        @Override
        public Object getItem(int position)
        {
            return list.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        /**
         * Builds a new single-line, centred TextView for every cell and never reuses convertView.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            TextView mTextView = new TextView(MyTagActivity.this);
            mTextView.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            mTextView.setGravity(Gravity.CENTER);
            mTextView.setBackgroundResource(R.drawable.my_game_cell);
            mTextView.setSingleLine(true);
            mTextView.setTextSize(14f);
            mTextView.setTextColor(Color.BLACK);
            mTextView.setText(list.get(position).tagName);
            return mTextView;
        }

    }
}
