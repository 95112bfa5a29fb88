/*
 * Shows chat image messages in a swipeable full-screen pager, starting at the message passed in
 * the intent and paging in older and newer image messages from the database. Messages sit in a
 * fixed array whose middle slot holds the opened message, and the filled slots always form one
 * unbroken run around that middle. initData fetches one neighbour on each side, then installs the
 * adapter and a page listener. When the user reaches either end of the filled run, an
 * AsynHisLoader fetches up to litmitCount more and writes them outward. Two boundary indices
 * decide whether the pager may slide further left or right. The options menu offers saving the
 * current image.
 */
package com.dorlaria.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.AbstractMsgHis;
import com.dorlaria.beans.gen.MpPhysicalFiles;
import com.dorlaria.chat.manager.VPIMClient;
import com.dorlaria.chat.util.DbOperationUtils;
import com.dorlaria.chat.util.MsgHisDBUtils;
import com.dorlaria.file.FileUtils;
import com.dorlaria.utils.StringUtils;
import com.dorlaria.widget.ActionSheet;
import com.dorlaria.widget.PicShowViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * 查看多图界面
 */
public class ChatMultipleImageShowActivity extends BaseActivity {
    protected PicShowViewPager pager;
    protected AbstractMsgHis his;
    protected FragmentAdapter adapter;
    protected long     contactId       = 0;
    protected long     rowId           = 0;
    protected String   moduleType      = "";
    /**
     * Fixed page count: the adapter always reports this many pages, and the opened message goes at
     * index 1000.
     */
    protected int      pageViewCount = 2000;
    /**
     * Slot array backing the pager; null slots are pages with no message loaded yet.
     */
    protected AbstractMsgHis[] hisList =  new AbstractMsgHis[pageViewCount];
    /**
     * Batch size for each background load, and the test for having hit the end of history.
     */
    protected final long litmitCount     = 5;
    /**
     * Highest index the user may slide right to; 1999 (the last index) means no end has been found
     * yet on that side.
     */
    protected int lastestNextPostoion = 0;
    /**
     * Lowest index the user may slide left to; 0 means no end has been found yet on that side.
     */
    protected int lastestPrePostoion = 0;

    @Override
    protected void registerRequestHandler() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_multipleimage_show);
        createCenterTitle("");
        initIntent();
        initView();
        headerToolbar.setNavigationIcon(R.drawable.ic_back_button);
        // Reallocated so each creation starts with an all-null array before the opened message is
        // placed in the middle.
        hisList =  new AbstractMsgHis[pageViewCount];
        if (his != null) {
            hisList[hisList.length/2] = his;
            moduleType = his.moduleType;
            contactId = VPIMClient.getInstance().getChatMouduleTypeManager().getContactId(his);
            // The database row id anchors the neighbour queries in initData; nothing loads when
            // there is no intent message.
            rowId = MsgHisDBUtils.getMsgHisRowId(moduleType, his.clientId);
            initData(his.moduleType, rowId);
        }
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        headerToolbar.setBackgroundResource(R.drawable.transparent);
        headerToolbar.setTitle("");
    }

    @SuppressWarnings("deprecation")
    protected void initView() {
        pager = (PicShowViewPager)findViewById(R.id.viewpager_chat_multipleimage_show);
    }


    @SuppressWarnings("deprecation")
    protected void initIntent() {
        his = getIntent().hasExtra("his") ? (AbstractMsgHis)getIntent().getSerializableExtra("his") : null;

    }
    /**
     * Returns an empty list when the query finds nothing, and null only for a missing module type
     * or anchor. AsynHisLoader reads empty as end of history and null as nothing to do.
     */
    public List<AbstractMsgHis> loadMsgImage(String moduleType,boolean isNext, AbstractMsgHis his) {
        if (TextUtils.isEmpty(moduleType) || his == null){
            return null;
        }
        List<AbstractMsgHis> hislist = new ArrayList<>();
        // Newer side: image messages of this contact with a row id greater than the anchor's, at
        // most litmitCount.
        if (isNext) {
            hislist=	MsgHisDBUtils.getMsgHisListByRowIdWithMsgType(moduleType, contactId, his.rowid, litmitCount, MsgHisDBUtils.CompareType.GT, false, "IMAGE", null);
        } else {
            // Older side: row ids less than the anchor's, with the query's boolean flag set the
            // other way from the newer side.
            hislist=	MsgHisDBUtils.getMsgHisListByRowIdWithMsgType(moduleType, contactId, his.rowid, litmitCount, MsgHisDBUtils.CompareType.LT, true, "IMAGE", null);
        }
        if (hislist == null) {
            hislist = new ArrayList<>();
        }
        return hislist;
    }

    /**
     * Finds the message's slot by clientId, ignoring case. It scans up from the middle, then down,
     * and stops each scan at the first null, so it relies on the filled slots being one run around
     * the middle. It returns -1 when the message is not found.
     */
    public int getPositionInList(AbstractMsgHis his, AbstractMsgHis[] hisList) {
        if (his == null || hisList == null || hisList.length == 0) {
            return -1;
        }
        for (int i = hisList.length/2; i < hisList.length; i++) {
            if (hisList[i] == null) {
                break;
            }
            if (hisList[i] !=null && hisList[i].clientId.equalsIgnoreCase(his.clientId)){
                return i;
            }
        }
        for (int i = hisList.length/2; i > 0; i--) {
            if (hisList[i] == null) {
                break;
            }
            if (hisList[i] !=null && hisList[i].clientId.equalsIgnoreCase(his.clientId)){
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the last filled index above the middle, for example 1004 when 1005 is the first
     * null; returns 0 if no null is found.
     */
    public int getLastestNextPositionInList(AbstractMsgHis[] hisList) {
        if (hisList == null || hisList.length == 0) {
            return 0;
        }
        for (int i = hisList.length/2; i < hisList.length; i++) {
            if (hisList[i] == null) {
                return i-1;
            }
        }
        return 0;
    }
    /**
     * Returns the first filled index below the middle, for example 996 when 995 is the first null.
     */
    public int getLastestPrePositionInList(AbstractMsgHis[] hisList) {
        if (hisList == null || hisList.length == 0) {
            return 0;
        }
        for (int i = hisList.length/2; i >= 0; i--) {
            if (hisList[i] == null) {
                return i+1;
            }
        }
        return 0;
    }




    /**
     * Runs two one-row queries off the main thread to fill the slots next to the middle. Only
     * after they finish does it attach the adapter, so the first pages are built with these
     * neighbours present.
     */
    public void initData(final String moduleType,final  long rowId) {
        new AsyncTask<Object, Object, Object>() {

            protected Object doInBackground(Object... params) {
                if (!TextUtils.isEmpty(moduleType) && rowId != 0) {
                    List<AbstractMsgHis> hislist = MsgHisDBUtils.getMsgHisListByRowIdWithMsgType(moduleType, contactId, rowId, 1, MsgHisDBUtils.CompareType.GT, false, "IMAGE", null);
                    if (hislist != null && hislist.size() > 0) {
                        // Slot 1001 holds the next image; 999, set below, holds the previous one.
                        hisList[pageViewCount/2 + 1] = hislist.get(0);
                    }
                    hislist=	MsgHisDBUtils.getMsgHisListByRowIdWithMsgType(moduleType, contactId, rowId, 1, MsgHisDBUtils.CompareType.LT, true, "IMAGE", null);
                    if (hislist != null && hislist.size() > 0) {
                        hisList[pageViewCount/2 - 1] = hislist.get(0);
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                // Setup is skipped entirely when the contact id resolved to 0, so the pager then
                // has no adapter.
                if (!TextUtils.isEmpty(moduleType) && contactId != 0) {
                    adapter = new FragmentAdapter(getSupportFragmentManager());
                    pager.setAdapter(adapter);
                    // Count is 2000, so this opens on slot 1000, the message from the intent.
                    pager.setCurrentItem(adapter.getCount()/2);
                    // With no newer neighbour, the right boundary is the middle itself and swiping
                    // right is blocked at once; otherwise 1999 leaves it open until a load finds
                    // the end.
                    if (hisList[pageViewCount/2+1] == null) {
                        lastestNextPostoion = pageViewCount/2;
                        pager.setHasSlideRight(false);
                    } else {
                        lastestNextPostoion = hisList.length-1;
                    }
                    if (hisList[pageViewCount/2-1] == null) {
                        lastestPrePostoion = pageViewCount/2;
                        pager.setHasSlideLeft(false);
                    } else {
                        lastestPrePostoion = 0;
                    }
                    pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrollStateChanged(int arg0) {

                        }
                        @Override
                        public void onPageScrolled(int arg0, float arg1, int arg2) {

                        }
                        @Override
                        public void onPageSelected(int position) {
                            if (pager != null) {
                                // Slide flags follow the boundaries on every page change, so a
                                // swipe can never move past a known end.
                                if (pager.getCurrentItem() >= lastestNextPostoion) {
                                    pager.setHasSlideRight(false);
                                } else {
                                    pager.setHasSlideRight(true);
                                }
                                if (pager.getCurrentItem() <= lastestPrePostoion) {
                                    pager.setHasSlideLeft(false);
                                } else {
                                    pager.setHasSlideLeft(true);
                                }
                            }
                        //重新加载数据
                            if (position == getLastestNextPositionInList(hisList) &&
                                    position < hisList.length-1 && hisList[position+1] ==null && position < lastestNextPostoion) {
                                // Reached the top of the filled run with an empty slot after it
                                // and no known end. Example: at 1001 with 1002 null, this loads up
                                // to 5 messages newer than hisList[1001] into 1002 onward.
                                new AsynHisLoader().execute(true, hisList[position], litmitCount);
                            }
                            if (position == getLastestPrePositionInList(hisList) && position > 0 && hisList[position-1] == null &&
                                    position > lastestPrePostoion) {
                                new AsynHisLoader().execute(false, hisList[position], litmitCount);
                            }
                        }
                    });
                }
            }
        }.execute();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_chat_multipe_image, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_chat_multipe_image) {
            int currentPosition = pager.getCurrentItem();
            String pathpath = null;
            // The current slot can be null, which gives a null bean and so a null path passed on
            // to the sheet.
            ImageBean bean = initMsgBean(hisList[currentPosition]);
            if (bean != null) {
                pathpath = bean.getLocalPath();
                // Falls back to the web address when there is no local copy on disk.
                if(StringUtils.isNullOrEmpty(pathpath) || ! (new File(pathpath).exists())){
                    pathpath = bean.getWebPath();
                }
            }
            showMoreActionSheet(this, hisList[currentPosition], pathpath);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    protected void showMoreActionSheet(final Context context, final AbstractMsgHis his, final String url) {

        ActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle(getString(R.string.cancle))
                .setOtherButtonTitles(getString(R.string.dialog_chat_multiple_image_save))
                .setTag("")
                .setCancelableOnTouchOutside(true)
                .setListener(
                        new ActionSheet.ActionSheetListener() {
                            @Override
                            public void onOtherButtonClick(ActionSheet actionSheet, int whichButton) {
                                // Index 0 is the only other button, the save entry.
                                if (whichButton == 0) {
                                    FileUtils.savePicAsync(ChatMultipleImageShowActivity.this,url);
                                }
                            }
                            @Override
                            public void onDismiss(ActionSheet actionSheet, boolean isCancle) {

                            }
                        }).show();
    }

    /**
     * Returns null only for a null message. A JSON error, including a missing webPath, is caught,
     * and the bean returns with whatever fields were set before it.
     */
    public ImageBean initMsgBean(AbstractMsgHis msg) {
        ImageBean bean = new ImageBean();
        String clientId = null;
        if (msg == null) {
            return null;
        }
        try {
            JSONObject msgContentJo = new JSONObject(msg.messageContent);
            if (msgContentJo.has("clientId")) {
                clientId = msgContentJo.getString("clientId");
            }
            MpPhysicalFiles mpPhysicalFiles = null;
            if (!TextUtils.isEmpty(clientId)){
                mpPhysicalFiles = DbOperationUtils.getMpPhysicalFilesByClientId(clientId);
            }

            // A local path is used only for images sent by the current user, and only if the file
            // still exists; other images always resolve to webPath.
            if (mpPhysicalFiles != null &&
                    (!StringUtils.isNullOrEmpty(msg.fromType) && "USER".equalsIgnoreCase(msg.fromType))
                    && msg.fromId == BaseApp.getCurrentUserId()) {
                if (!TextUtils.isEmpty(mpPhysicalFiles.localPath) &&( new File(mpPhysicalFiles.localPath).exists())) {
                    bean.setLocalPath(mpPhysicalFiles.localPath);
                }
            }
            bean.setWebPath(msgContentJo.getString("webPath"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

    public  class ImageBean  {
        String localPath;
        String webPath;

        public String getLocalPath() {
            return localPath;
        }

        public void setLocalPath(String localPath) {
            this.localPath = localPath;
        }

        public String getWebPath() {
            return webPath;
        }

        public void setWebPath(String webPath) {
            this.webPath = webPath;
        }
    }

    public class FragmentAdapter extends FragmentStatePagerAdapter {
        /**
         * Fragments created for null slots are listed here, so that a later notifyDataSetChanged
         * rebuilds them once data has been loaded.
         */
        private final Set<Object> emptyPages = new HashSet<>();

        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return hisList.length;
        }

        @Override
        public Fragment getItem(int position) {
            // The fragment is created even for a null slot, showing an empty page until the slot
            // is filled.
            Fragment fragment = ImageShowFragment.newInstance(position, hisList[position]);
            if (hisList[position] == null) {
                emptyPages.add(fragment);
            }
            return fragment;
        }

        @Override
        public int getItemPosition(Object object) {
            // Removing the entry on the first query means each placeholder is rebuilt once; filled
            // pages keep their fragments.
            return emptyPages.remove(object) ? POSITION_NONE : POSITION_UNCHANGED;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Drops destroyed placeholders so the set holds only live fragments.
            emptyPages.remove(object);
            super.destroyItem(container, position, object);
        }
    }

    class AsynHisLoader extends AsyncTask<Object, Object, List<AbstractMsgHis>> {
        boolean isNext = true;
        AbstractMsgHis his = null;
        @Override
        protected List<AbstractMsgHis> doInBackground(Object... params) {
            // Params follow the order used in onPageSelected: direction, then the anchor message;
            // the third parameter is not read here.
            isNext = (Boolean) params[0];
            his = (AbstractMsgHis) params[1];
            if (his == null) {
                return null;
            }
            return loadMsgImage(moduleType, isNext, his);
        }

        @Override
        protected void onPostExecute(List<AbstractMsgHis> result) {
            super.onPostExecute(result);
            int start = 0;
            // Null means no module type or anchor, so the boundaries stay as they are.
            if (result == null) {
                return ;
            }
            // An empty result means the end of history on that side.
            if (result.size() == 0) {
                if (isNext) {
                    // The anchor becomes the right boundary, since nothing newer exists.
                    lastestNextPostoion = getPositionInList(his, hisList);
                    if (pager != null && pager.getCurrentItem() == lastestNextPostoion) {
                        pager.setHasSlideRight(false);
                    } else if (pager != null && pager.getCurrentItem() < lastestNextPostoion) {
                        pager.setHasSlideRight(true);
                    }
                } else {
                    // The first filled slot below the middle becomes the left boundary.
                    lastestPrePostoion = getLastestPrePositionInList(hisList);
                    if (pager != null && pager.getCurrentItem() == lastestPrePostoion) {
                        pager.setHasSlideLeft(false);
                    } else if (pager != null && pager.getCurrentItem() > lastestPrePostoion) {
                        pager.setHasSlideLeft(true);
                    }
                }
                return;
            }
            if (result.size() > 0) {
                if (isNext) {
                    if (pager != null) {
                        pager.setHasSlideRight(true);
                    }
                    // New messages are written just after the anchor's slot, in the order
                    // returned; a start of -1 writes nothing.
                    start = getPositionInList(his, hisList);
                    int pos = 0;
                    if (start >= 0) {
                        for (int i = start + 1; i < hisList.length && pos < result.size(); i++, pos++) {
                            hisList[i] = result.get(pos);
                        }
                    }
                } else {
                    if (pager != null) {
                        pager.setHasSlideLeft(true);
                    }
                    start = getPositionInList(his, hisList);
                    int pos = 0;
                    if (start >=0) {
                        // The older side is written downward from just below the anchor, so the
                        // first result lands next to it.
                        for (int i = start - 1; i >= 0 && pos < result.size(); i--, pos++) {
                            hisList[i] = result.get(pos);
                        }
                    }
                }
                // Triggers getItemPosition, which rebuilds the placeholder pages now covered by
                // data.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                // A short batch means the end was reached, so the boundary moves to the new edge
                // of the run. Example: 3 messages written into 1002 to 1004 make 1004 the right
                // limit.
                if (result.size() < litmitCount) {
                    if (isNext) {
                        lastestNextPostoion = getLastestNextPositionInList(hisList);
                        if (pager != null && pager.getCurrentItem() == lastestNextPostoion) {
                            pager.setHasSlideRight(false);
                        } else if (pager != null && pager.getCurrentItem() <= lastestNextPostoion) {
                            pager.setHasSlideRight(true);
                        }
                    } else {
                        lastestPrePostoion = getLastestPrePositionInList(hisList);
                        if (pager != null && pager.getCurrentItem() == lastestPrePostoion) {
                            pager.setHasSlideLeft(false);
                        } else if (pager != null && pager.getCurrentItem() >= lastestPrePostoion) {
                            pager.setHasSlideLeft(true);
                        }
                    }
                }
            }

        }
    }
}
