/*
 * Shows the pictures of one circle post as swipeable, zoomable pages, with the post's like and
 * comment counts below them. onCreate reads the post record from the local store. setCurrentItem
 * turns each file in the post's JSON content into a ChatHisItem, and initCtr gives each one an
 * inflated page that GuidePageAdapter hands to the ViewPager. listData and pageViews are kept at
 * matching indices, and SelectedPageIndex picks the item that Loading, setInfo, the zoom buttons
 * and the like button act on. loadServerData later refreshes the counts on the main thread and
 * ends the progress bar through the handler.
 */
package com.dorlaria.circle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import com.google.gson.JsonSyntaxException;
import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpCircleMsgHis;
import com.dorlaria.beans.gen.MpPhysicalFiles;
import com.dorlaria.beans.gen.MpUsers;
import com.dorlaria.chat.util.DbOperationUtils;
import com.dorlaria.circle.util.ChatHisItem;
import com.dorlaria.circle.util.CircleHisUtils;
import com.dorlaria.db.DAOUtils;
import com.dorlaria.request.RequestCompleteEvent;
import com.dorlaria.utils.ImageLoaderUtils;
import com.dorlaria.utils.TimeUtils;
import com.dorlaria.widget.ImageZoomState;
import com.dorlaria.widget.ImageZoomView;
import com.dorlaria.widget.SimpleZoomListener;
import com.dorlaria.widget.WindowAnimatorBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于查看图片
 */
public class PhotoGalleryActivity extends BaseActivity implements OnClickListener {

    private ProgressBar progressBar1 = null;
    private ViewPager viewPager;
    /**
     * Page views served by GuidePageAdapter; index i holds the page for listData entry i, and
     * initCtr keeps that true on add and remove.
     */
    private ArrayList<View> pageViews;
    /**
     * One entry per picture, not per post: a post with three files yields three entries that share
     * the post's clientId.
     */
    private ArrayList<ChatHisItem> listData = new ArrayList<ChatHisItem>();
    private TextView tv_title;
    /**
     * Index into listData of the page on screen. It starts at the tapped picture ("pos"), then only
     * onPageSelected changes it, and Loading, onClick and the zoom buttons all read it.
     */
    private int SelectedPageIndex = 0;
    private ViewGroup main;
    private ZoomControls zoomCtrl = null;
    private MpUsers user = null;
    /**
     * clientId of the post on screen; loadServerData reads it when its runnable runs, and setInfo
     * and onPageSelected overwrite it.
     */
    String current_clientId = null;
    LayoutInflater inflater = null;

    /**
     * Compared with the current user's id in getMenuList to decide whether a delete entry is
     * offered.
     */
    long chat_to_id = 0;
    int lpageIndex = 0;
    int lpageSize = 5;
    int ltotalPage = 0;

    int mpageIndex = 0;
    int mpageSize = 5;
    int mtotalPage = 0;

    SimpleDateFormat sdf = null;
    /**
     * Whether panel_button is showing; a tap on any picture flips it.
     */
    boolean isShowButton = true;

    /**
     * Set by the first like tap; while it is true, later taps only show the waiting toast.
     */
    private boolean isUploading = false;
    private boolean isLoadingInfo = false;
    TextView tv_goodCount, tv_replyCount;
    private float den;
    GuidePageAdapter adapter;
    private int isInit = 0;
    private TextView public_top_title_tv;

    TextView tv_good, tv_reply;

    // Hides the progress bar on message codes -1 and 1
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // -1 comes from loadServerData when the record is missing or the activity is
            // finishing; 1 comes when counts have been refreshed or when a middle page settles.
            if (msg.what == -1 || msg.what == 1) {
                progressBar1.setVisibility(View.GONE);
            }
        }
    };

    @Override
    protected void registerRequestHandler() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        user = BaseApp.getInstance().getCurrentUser();
        Intent i = getIntent();
        // chat_to_id defaults to 0 and current_clientId to null when absent; pos is the picture to
        // open first and must be below the post's file count, or setCurrentItem ends in its error
        // toast.
        chat_to_id = i.getLongExtra("chat_to_id", 0);
        current_clientId = i.getStringExtra("current_clientId");
        SelectedPageIndex = i.getIntExtra("pos", 0);

        inflater = getLayoutInflater();
        den = getResources().getDisplayMetrics().density;

        pageViews = new ArrayList<View>();
        // The root is inflated by hand so its children can be looked up and filled before
        // setContentView installs it.
        main = (ViewGroup) inflater.inflate(R.layout.activity_workcircle_photogallery, null);
        tv_title = (TextView) main.findViewById(R.id.tv_title);
        progressBar1 = (ProgressBar) main.findViewById(R.id.public_top_progress);

        zoomCtrl = (ZoomControls) main.findViewById(R.id.zoomControl1);
        viewPager = (ViewPager) main.findViewById(R.id.vp_pager);
        tv_goodCount = (TextView) main.findViewById(R.id.tv_goodCount);
        tv_replyCount = (TextView) main.findViewById(R.id.tv_replyCount);

        tv_good = (TextView) main.findViewById(R.id.tv_good);
        tv_good.setOnClickListener(this);
        tv_reply = (TextView) main.findViewById(R.id.tv_reply);
        tv_reply.setOnClickListener(this);
        sdf = new SimpleDateFormat("MM月dd日 HH:mm");

        MpCircleMsgHis hisRec = DAOUtils.getEntity(MpCircleMsgHis.class, current_clientId);
        // Posts the current user sent go straight to setCurrentItem; every other case, including a
        // missing record, goes through loadCurrentItem, which shows the error toast on null.
        if (null == hisRec || hisRec.fromId != user.userId) {
            loadCurrentItem(current_clientId);
        } else {
            setCurrentItem(hisRec);
        }
        setContentView(main);

        // Must follow setContentView, because the activity-level findViewById finds nothing until
        // main is installed.
        findViewById(R.id.panel_comments).setOnClickListener(this);
    }

    /**
     * Builds the pages from rec.messageContent, a JSON object whose "comments" string becomes
     * every page's title and whose "files" value is read as text and parsed as an array of objects
     * with "clientId" and "webPath". Counts and the current user's praise flag are read once per
     * post and copied onto every page.
     */
    void setCurrentItem(MpCircleMsgHis rec) {
        try {
            int parise_item_count = CircleHisUtils.getPraiseItemCount(rec.clientId, "PRAISE");
            int reply_item_count = CircleHisUtils.getSubItemCount(rec.clientId, "REVIEW");
            String isPariseItem = CircleHisUtils.getIsMePraise(rec.clientId, user.userId);

            JSONObject jsonObject = new JSONObject(rec.messageContent);
            // getString gives the JSON text whether "files" is stored as a string or as an array,
            // so both forms parse here.
            JSONArray jsonArray = new JSONArray(jsonObject.getString("files"));

            for (int j = 0; j < jsonArray.length(); j++) {
                ChatHisItem item = new ChatHisItem();
                item.setClientId(rec.clientId);
                item.setComment(jsonObject.getString("comments"));
                item.setPariseCount(parise_item_count);
                item.setReplyCount(reply_item_count);
                item.setFileCount(jsonArray.length());
                // currentIndex is 1-based: three files give indices 1, 2 and 3, each with a
                // fileCount of 3.
                item.setCurrentIndex(j + 1);
                JSONObject item_json = jsonArray.getJSONObject(j);
                String filePath = null;
                String file_clientId = item_json.getString("clientId");
                MpPhysicalFiles mpfiles = null;
                if (!TextUtils.isEmpty(file_clientId)) {
                    mpfiles = DbOperationUtils.getMpPhysicalFilesByClientId(file_clientId);
                }
                // The local file record is only consulted for posts whose sender matches
                // getCurrentUserId. The order of preference is local path, then the stored web path,
                // then the webPath in the message JSON.
                if (null != mpfiles && rec.fromId == BaseApp.getCurrentUserId()) {
                    // 图片已存在，获取本地路径
                    if (!TextUtils.isEmpty(mpfiles.localPath)) {
                        filePath = "file://" + mpfiles.localPath;
                    } else if (!TextUtils.isEmpty(mpfiles.webPath)) {
                        filePath = mpfiles.webPath;
                    } else {
                        filePath = item_json.getString("webPath");
                    }
                } else {
                    // 图片不存在，从服务器下载
                    filePath = item_json.getString("webPath");
                }
                item.setFileClientId(item_json.getString("clientId"));
                item.setFilePath(filePath);
                // sendDate goes through TimeUtils.getGMTDate and is shown as month, day, hour and
                // minute using the "MM月dd日 HH:mm" pattern.
                item.setPublishTime(sdf.format(TimeUtils.getGMTDate(rec.sendDate)));
                item.setIsMePraise(isPariseItem);

                initCtr(item, -1, "add");

                // loadServerData only queues a runnable on the main-thread handler, so the
                // runnable runs after this method returns and sees the full listData.
                if (j == 0) {
                    setInfo(item);
                    loadServerData("M");
                }
            }
            // The adapter and page listener are created on the first call only; a later call
            // appends pages and relies on notifyDataSetChanged.
            if (null == adapter) {
                adapter = new GuidePageAdapter();
                viewPager.setAdapter(adapter);
                viewPager.setOnPageChangeListener(new GuidePageChangeListener());
                // The page is selected before Loading, which reads listData at SelectedPageIndex;
                // an index past the last file throws, and the catch below turns that into the
                // toast.
                viewPager.setCurrentItem(SelectedPageIndex);
                Loading();
            }
            setInfo(listData.get(SelectedPageIndex));
            adapter.notifyDataSetChanged();

        } catch (JsonSyntaxException e) {
            Toast.makeText(PhotoGalleryActivity.this, "数据加载出错!", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(PhotoGalleryActivity.this, "数据加载出错!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Another user's post: the message sync has kept it in the local store, as the feed shows it.
     */
    void loadCurrentItem(String clientId) {
        MpCircleMsgHis rec = DAOUtils.getEntity(MpCircleMsgHis.class, clientId);
        if (null == rec) {
            Toast.makeText(PhotoGalleryActivity.this, "数据加载出错!", Toast.LENGTH_SHORT).show();
            return;
        }
        setCurrentItem(rec);
    }

    /**
     * The likes and comments of the post on screen, as the message sync has kept them (linked to the post's msgId),
     * on each of its pages once they are all added; the handler's message 1 then ends the progress.
     */
    void loadServerData(String loadType) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The record is looked up when the runnable runs, using whatever current_clientId
                // holds then rather than its value at posting time.
                MpCircleMsgHis rec = DAOUtils.getEntity(MpCircleMsgHis.class, current_clientId);
                if (null == rec || isFinishing()) {
                    handler.sendEmptyMessage(-1);
                    return;
                }
                List<MpCircleMsgHis> praises = CircleHisUtils.getWorkCirclePraiseMsg(rec.msgId);
                List<MpCircleMsgHis> comments = CircleHisUtils.getWorkCircleCommentMsg(rec.msgId);
                // "Y" when a praise by the current user exists for this msgId, else "N"; setInfo
                // reads it to choose the like button label.
                String isMePraise = null != CircleHisUtils.getPraiseItem(rec.msgId, user.userId) ? "Y" : "N";
                // Every page of the post gets the same counts because the pages share the post's
                // clientId; a null list counts as 0.
                for (ChatHisItem item : getItems(rec.clientId)) {
                    item.setPariseCount(null == praises ? 0 : praises.size());
                    item.setReplyCount(null == comments ? 0 : comments.size());
                    item.setIsMePraise(isMePraise);
                }
                if (SelectedPageIndex < listData.size()) {
                    setInfo(listData.get(SelectedPageIndex));
                }
                handler.sendEmptyMessage(1);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Linear search by post clientId; returns the first page of that post, or null when none
     * matches.
     */
    ChatHisItem getItem(String groupFileId) {
        ChatHisItem rec = null;
        for (int i = 0; i < listData.size(); i++) {
            if (listData.get(i).getClientId().equals(groupFileId)) {
                rec = listData.get(i);
                break;
            }
        }
        return rec;
    }

    /**
     * All pages of the post in listData order; the list is empty when none match.
     */
    List<ChatHisItem> getItems(String groupFileId) {
        List<ChatHisItem> recs = new ArrayList<ChatHisItem>();
        for (int i = 0; i < listData.size(); i++) {
            if (listData.get(i).getClientId().equals(groupFileId)) {
                recs.add(listData.get(i));
            }
        }
        return recs;
    }

    /**
     * Matches on both the post and the file clientId, so only one picture's entry is replaced;
     * nothing changes when no entry matches.
     */
    void setItem(ChatHisItem rec) {
        for (int i = 0; i < listData.size(); i++) {
            if (listData.get(i).getClientId().equals(rec.getClientId()) && listData.get(i).getFileClientId().equals(rec.getFileClientId())) {
                initCtr(rec, i, "set");
                break;
            }
        }
    }

    /**
     * Fills the footer for one page and makes rec's post the current one. A zero count leaves its
     * text blank; any other count is shown with a leading space, so 4 becomes " 4".
     */
    void setInfo(ChatHisItem rec) {
        current_clientId = rec.getClientId();
        tv_goodCount.setText("");
        tv_replyCount.setText("");
        if (rec.getPariseCount() != 0) {
            tv_goodCount.setText(" " + rec.getPariseCount());
        }
        if (rec.getReplyCount() != 0) {
            tv_replyCount.setText(" " + rec.getReplyCount());
        }
        tv_good.setText("Y".equals(rec.getIsMePraise()) ? " 取消" : " 赞");
        tv_title.setText(rec.getComment());
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.tv_good:
                // Guards against a tap before any page exists, for example after the load failed.
                if (SelectedPageIndex >= listData.size()) {
                    return;
                }
                ChatHisItem rec = listData.get(SelectedPageIndex);
                // If already praised, the tap sets the flag only when a praise record for this
                // user is found. If not praised, the tap sets the flag and plays the like-icon
                // animation from the button.
                if ("Y".equals(rec.getIsMePraise())) {
                    if (null != CircleHisUtils.getMePraiseItem(rec.getClientId(), user.userId)) {
                        if (!isUploading) {
                            isUploading = true;
                        } else {
                            Toast.makeText(this, "正在提交，请稍候！", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    if (!isUploading) {
                        isUploading = true;
                        WindowAnimatorBuilder mapHashMap = new WindowAnimatorBuilder(this); // 新建一个对象
                        mapHashMap.startAnimator(view, 0, R.drawable.friendactivity_comment_likeicon_havon);
                    } else {
                        Toast.makeText(this, "正在提交，请稍候！", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.panel_comments:
                // 回复
                Intent reply_in = new Intent(this, PhotoAlbumDetailActivity.class);
                // Passes the clientId of the post on screen, which setInfo keeps in step with the
                // selected page.
                reply_in.putExtra("clientId", current_clientId);
                startActivity(reply_in);
                break;
        }
    }

    /**
     * 获取菜单数据
     */
    private List<Map<String, Object>> getMenuList() {
        // Each entry maps "name", "icon" and "listener"; listener positions run from 0 to 3 in
        // list order.
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        Map<String, Object> item1 = new HashMap<String, Object>();
        item1.put("name", "转发给朋友");
        item1.put("icon", null);
        item1.put("listener", new MenuClickListener(0));
        list.add(item1);
        Map<String, Object> item2 = new HashMap<String, Object>();
        item2.put("name", "保存到手机");
        item2.put("icon", null);
        item2.put("listener", new MenuClickListener(1));
        list.add(item2);
        Map<String, Object> item3 = new HashMap<String, Object>();
        item3.put("name", "收藏");
        item3.put("icon", null);
        item3.put("listener", new MenuClickListener(2));
        list.add(item3);
        // The delete entry is added only when the current user's id equals chat_to_id from the
        // intent.
        if (user.userId == chat_to_id) {
            Map<String, Object> item4 = new HashMap<String, Object>();
            item4.put("name", "删除");
            item4.put("icon", null);
            item4.put("listener", new MenuClickListener(3));
            list.add(item4);
        }
        return list;
    }

    /**
     * @Description:侦听popwindow中的点击事件
     */
    class MenuClickListener implements OnClickListener {

        int pos = 0;

        public MenuClickListener(int pos) {
            this.pos = pos;
        }

        @Override
        public void onClick(View v) {
            // Any entry closes the popup, and only if one is showing.
            if (mPopupWindow != null && mPopupWindow.isShowing()) {
                mPopupWindow.dismiss();
            }
        }

    }

    private PopupWindow mPopupWindow;

    /**
     * Prepares the page at SelectedPageIndex. The first visit marks it loaded, shows the progress
     * bar, starts the image load and wires the zoom state, touch handler and tap handler. Later
     * visits only reset the zoom to 1, so a page comes back unzoomed.
     */
    void Loading() {
        ChatHisItem rec = listData.get(SelectedPageIndex);
        if (!rec.getIsLoaded()) {
            rec.setIsLoaded(true);

            // The bar is hidden again by the handler on message 1 or -1.
            if (progressBar1.getVisibility() == View.GONE) {
                progressBar1.setVisibility(View.VISIBLE);
            }

            ImageLoaderUtils.loadImage(getBaseContext(), rec.getZoomView(), rec.getFilePath());

            // The zoom buttons are shared by all pages and look up the page at tap time, so
            // setting their listeners again on each first visit keeps the same behaviour.
            setImageController();
            rec.getZoomView().setImageZoomState(rec.getZoomState());
            rec.getZoomView().setOnTouchListener(rec.getZoomListener());
            rec.getZoomView().setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (isShowButton) {
                        findViewById(R.id.panel_button).setVisibility(View.GONE);
                        isShowButton = false;
                    } else {
                        findViewById(R.id.panel_button).setVisibility(View.VISIBLE);
                        isShowButton = true;
                    }
                }
            });

        } else {
            rec.getZoomState().setmZoom(1f);
            rec.getZoomView().setImageZoomState(rec.getZoomState());
        }
        listData.set(SelectedPageIndex, rec);
    }

    private void setImageController() {
        zoomCtrl.setOnZoomInClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatHisItem rec = listData.get(SelectedPageIndex);

                // Each tap adds 0.25 to the zoom, so 1.0 becomes 1.25 and then 1.5;
                // notifyObservers announces the change to the state's observers.
                float topZoom = rec.getZoomState().getmZoom() + (float) 0.25;
                rec.getZoomState().setmZoom(topZoom);
                rec.getZoomState().notifyObservers();
                initCtr(rec, SelectedPageIndex, "set");
            }
        });
        zoomCtrl.setOnZoomOutClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatHisItem rec = listData.get(SelectedPageIndex);

                // Each tap subtracts 0.25 and no bound is applied here, so four taps from 1.0 give
                // 0.0.
                float topZoom = rec.getZoomState().getmZoom() - (float) 0.25;
                rec.getZoomState().setmZoom(topZoom);
                rec.getZoomState().notifyObservers();
                initCtr(rec, SelectedPageIndex, "set");
            }
        });
    }

    /**
     * Serves the prebuilt views in pageViews. The same View object is returned for a position each
     * time, so destroyItem must remove it before it can be added again.
     */
    class GuidePageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public void finishUpdate(View container) {
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(pageViews.get(position), 0);
            return pageViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == (object);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged drop and re-create every page, which picks
            // up pages appended by setCurrentItem.
            return POSITION_NONE;
        }

    }

    class GuidePageChangeListener implements OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
            // On the last page this requests "L", and on the first page "M". With
            // a single page only "L" fires, because the first check wins.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                int maxCount = listData.size();
                if (SelectedPageIndex == maxCount - 1) {
                    loadServerData("L");
                } else if (SelectedPageIndex == 0) {
                    loadServerData("M");
                } else {
                    // Middle pages need no refresh; message 1 just hides the progress bar that
                    // Loading may have shown.
                    handler.sendEmptyMessage(1);
                }
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // The loop acts only when i equals position, so it amounts to one setInfo and one
            // Loading call for the selected page.
            current_clientId = listData.get(position).getClientId();
            SelectedPageIndex = position;
            int maxCount = listData.size();
            for (int i = 0; i < maxCount; i++) {
                if (position == i) {
                    ChatHisItem rec = listData.get(position);
                    setInfo(rec);
                    Loading();
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        System.gc();
        super.onDestroy();
    }

    public void onEvent(RequestCompleteEvent event) throws JSONException {
    }

    /**
     * Keeps listData and pageViews in step by mode. "add" inflates a page and gives the item its
     * own zoom view, plus a state and a listener bound to that state; it appends when addIndex is
     * negative (such as -1) and inserts at addIndex otherwise. "set" replaces only the listData
     * entry, "remove" drops both entries at addIndex, and any other mode does nothing.
     */
    void initCtr(ChatHisItem item, int addIndex, String mod) {
        if (mod.equals("add")) {
            View item_view = inflater.inflate(R.layout.layout_photo_gallery_view, null);
            ImageZoomView ctr = (ImageZoomView) item_view.findViewById(R.id.zoomview);
            item.setZoomView(ctr);
            ImageZoomState state = new ImageZoomState();
            item.setZoomState(state);
            SimpleZoomListener listener = new SimpleZoomListener();
            // The listener and, through Loading, the zoom view share one ImageZoomState, so touch
            // gestures and the zoom buttons change the same zoom.
            listener.setZoomState(state);
            item.setZoomListener(listener);
            if (addIndex < 0) {
                pageViews.add(item_view);
                listData.add(item);
            } else {
                pageViews.add(addIndex, item_view);
                listData.add(addIndex, item);
            }
        } else if (mod.equals("set")) {
            listData.set(addIndex, item);
        } else if (mod.equals("remove")) {
            listData.remove(addIndex);
            pageViews.remove(addIndex);
        }
    }
}
