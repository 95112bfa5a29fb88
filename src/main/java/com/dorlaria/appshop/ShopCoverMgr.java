/*
 * Shows the cover images of one cover type in a ViewPager, with dot indicators and an
 * auto-advancing slideshow. loadCovers first fills the pager from the local ORMLite table, ordered
 * by SEQ_NO. It then sends a network request at most once a second. afterSyncCovers takes the
 * returned list, reloads images into the page views already built and replaces the stored rows of
 * that type. setRootView must attach a layout holding the pager and indicator bar before pages can
 * show, because the adapter builds its pages on the pager's context.
 */
package com.dorlaria.appshop;

import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpShopCover;
import com.dorlaria.request.gen.RequestEntryPoint;
import com.dorlaria.utils.ImageLoaderUtils;
import com.dorlaria.utils.NetworkUtils;
import com.dorlaria.utils.SharedPreferencesUtils;
import com.dorlaria.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 封面 页面切换器
 */
public class ShopCoverMgr {
    /**
     * Key for the local COVER_TYPE column and for the sync request; afterSyncCovers drops results
     * whose coverType differs, ignoring case.
     */
    private String coverType;
    private View rootView;
    public LinearLayout lyt_indicator;
    private ViewPager pager;
    /**
     * Time of the last indicator change, set by setCurrentIndicator. slideShow skips its turn
     * while less than 2000 ms have passed, so a user's swipe is not followed at once by an
     * automatic move.
     */
    private long lastPageChangeStamp = 0;

    public String getCoverType() {
        return coverType;
    }

    public void setCoverType(String coverType) {
        this.coverType = coverType;
    }

    public View getRootView() {
        return rootView;
    }

    public void setRootView(View rootView) {
        // Rebinding the same view is skipped, so the adapter and listener are not attached twice.
        if (this.rootView==rootView) return;

        this.rootView = rootView;
        // Cached page views were built on the old pager's context, so they are dropped and
        // instantiateItem builds new ones for the new pager.
        adViews = null;
        lyt_indicator = (LinearLayout) rootView.findViewById(R.id.lyt_indicator);
        pager = (ViewPager) this.rootView.findViewById(R.id.pager_shop);

        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int state) {
                Log.e("kecai","------------"+state);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int position) {
                setCurrentIndicator(position);
                // While sliding, each page selection replaces any pending slideShow with one for
                // 6000 ms later. setCurrentIndicator
                // has just reset lastPageChangeStamp, so a run that arrives within 2000 ms of any
                // page change returns without moving.
                if (slide) {
                    pager.removeCallbacks(slideShow);
                    pager.postDelayed(slideShow, 6000);
                }
            }
        });

        // Covers loaded before a view was attached get their indicator dots, and through
        // createIndicator the slideshow start, at this point.
        if ((this.covers!=null) && (this.covers.size()>0)) {
            createIndicator(this.covers.size());
        }
    }

    /**
     * 根据列表的大小来计算要显示的view的多少
     */
    private void createIndicator(int size) {
        if (lyt_indicator==null) return;
        lyt_indicator.removeAllViews();
        // Old dots are always removed first; with zero or one cover no dots are shown and the
        // slideshow is not started.
        if (size<=1) return;

        for (int i = 0; i < size; i++) {
            // The dot size and its left gap come from the same dimension, so each dot is a square
            // spaced by its own side length.
            int leftMargin = pager.getContext().getResources().getDimensionPixelSize(R.dimen.app_pager_indicator_margin);
            int len =pager.getContext().getResources().getDimensionPixelSize(R.dimen.app_pager_indicator_margin);
            View view = new View(pager.getContext());
            view.setBackgroundResource(R.drawable.shape_indicator_selector);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(len, len);
            view.setLayoutParams(lp);
            lp.setMargins(leftMargin, 0, 0, 0);
            view.setSelected(i == 0);
            lyt_indicator.addView(view);
        } // End for
        // Reached only with two or more covers, so a single cover never slides.
        startSlide();
    }

    /**
     * 设置当前页面
     */
    public void setCurrentPage(int pageIndex ) {
        // Selecting a different page fires onPageSelected, which updates the dots and restarts the
        // slideshow delay.
        pager.setCurrentItem(pageIndex);
    }

    /**
     * 设置被选中的view
     */
    private void setCurrentIndicator(int position) {
        int count = lyt_indicator.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = lyt_indicator.getChildAt(i);
            // Only dots whose state must change are touched; e.g. moving from page 1 to page 2 of
            // 3 turns dot 1 off and dot 2 on, and leaves dot 0 alone.
            if ( (i == position) && (view.isSelected()==false)) {  //需要选中的
                view.setSelected(true);
            } else if ( (i != position) && (view.isSelected())){
                view.setSelected(false);
            }
        }
        lastPageChangeStamp = System.currentTimeMillis();
    }

    private List<MpShopCover> covers;//头部图层
    /**
     * Page ImageViews by position, built lazily in instantiateItem and kept after destroyItem, so
     * returning to a page reuses its view and image.
     */
    private List<ImageView> adViews ;
    private PagerAdapter adapter;

    public int getCoverCount() {
        return (covers==null) ? 0 : covers.size();
    }

    public ShopCoverMgr() {
        super();
        adapter = new CoverAdapter();
    }

    /**
     * Shows the stored covers at once, then syncs from the server when this type's last sync is
     * over 1000 ms old and the network is up. Any exception is printed and ends the method.
     */
    public void loadCovers(  ){
        try {
            Dao dao = BaseApp.getDao(MpShopCover.class);
            QueryBuilder qb = dao.queryBuilder();
            qb.where().eq("COVER_TYPE", coverType);
            qb.orderBy("SEQ_NO", true);
            covers = dao.query(qb.prepare());
            adapter.notifyDataSetChanged();
            if ( (covers!=null) && (covers.size()>0) ){
                createIndicator(covers.size());
            }

            // The sync time is kept per cover type, so each type throttles on its own; with no
            // stored value the default 0 lets the first call pass the time test.
            long span = SharedPreferencesUtils.getLong("LAST_COVER_LOADER" + coverType, 0);
            long stamp = System.currentTimeMillis();
            if ((stamp-span)>1000 && NetworkUtils.checkNet(BaseApp.getInstance().getApplicationContext())){
                // The stamp is written before sending, so a second call within 1000 ms sends
                // nothing, even if the first reply has not arrived.
                SharedPreferencesUtils.setLong("LAST_COVER_LOADER"+coverType,stamp);
                syncCovers();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void syncCovers( ){
        BaseApp.sendRequest(RequestEntryPoint.REQ_APPSHOPREQUEST_QUERYSHOPCOVERLIST, "coverType", coverType, "userId",BaseApp.getCurrentUserId());
    }
    /**
     * Results without covers or for another type are ignored. Otherwise the list replaces covers,
     * the pages and dots are refreshed, and the stored rows of this type are replaced by the new
     * list.
     */
    public void afterSyncCovers(HashMap<String, Object> resultMap) {
        if ( (resultMap!=null) && resultMap.containsKey("covers")) {
            // Shadows the field; this.coverType below is the manager's own type.
            String coverType = (String) resultMap.get("coverType");
            // 非同一队列封面，不进行处理
            if (this.coverType.equalsIgnoreCase(coverType)) {
                covers = (List<MpShopCover>) resultMap.get("covers");
                if (adViews != null && covers != null) {
                    // Only views already built are reloaded; e.g. with 2 views and 4 new covers,
                    // pages 0 and 1 get new images here, and pages 2 and 3 load theirs when
                    // instantiateItem first builds them.
                    for (int i = 0; i < adViews.size() && i < covers.size(); i++) {
                        // Glide keeps its request in the view's tag, so the index tag is cleared
                        // for the load and set again after it, as instantiateItem does.
                        adViews.get(i).setTag(null);
                        ImageLoaderUtils.loadImage(adViews.get(i).getContext(), adViews.get(i), covers.get(i).coverImage, R.drawable.public_no_pic_horizontal);
                        adViews.get(i).setTag(i);
                    }
                }
                adapter.notifyDataSetChanged();
                if ( (covers!=null) && (covers.size()>0)    ){
                    createIndicator(covers.size());
                }

                try {
                    // 在全部加载时，将旧数据删除
                    Dao dao = BaseApp.getDao(MpShopCover.class);
                    DeleteBuilder db = dao.deleteBuilder();
                    db.where().eq("COVER_TYPE",this.coverType);
                    dao.delete(db.prepare());

                    // Every old row of this type is gone before each returned cover is written, so
                    // covers missing from the new list are no longer stored.
                    int size = covers.size();
                    dao = BaseApp.getDao(MpShopCover.class);
                    for (int i = 0; i < size; i++) {
                        MpShopCover cover = covers.get(i);
                        dao.createOrUpdate(cover);
                    } // End for
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } // End if
        } // End if
    }

    /**
     * Pager adapter whose page count follows covers; each page object is its ImageView itself,
     * which isViewFromObject compares by identity.
     */
    private class CoverAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return (covers==null) ? 0 : covers.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            //在ViewPager中移除指定的View（ImageView）
            container.removeView((View) object);
        }
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (adViews==null){
                adViews = new ArrayList<>();
            }
            // Builds each missing view from the current end up to position, so indices in adViews
            // match cover positions; e.g. with 1 cached view and position 3, views 1, 2 and 3 are
            // created.
            if (adViews.size() <= position) {
                for (int i = adViews.size(); i <= position; i++) {
                    ImageView imageView = new ImageView(pager.getContext());
                    ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    imageView.setLayoutParams(lp);
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    adViews.add(imageView);
                    MpShopCover cover = covers.get(i);
                    ImageLoaderUtils.loadImage(pager.getContext(), imageView, cover.coverImage, R.drawable.public_no_pic_horizontal);
                    imageView.setTag(i);// 设置tag，方便拿出来当前的position
                    imageView.setOnClickListener(onAdClick);
                }
            }
            View view = adViews.get(position);
            // 把滑到的view加到viewpager中显示
            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Maps a tapped page back to its cover through the index kept in the view's tag. A WEB cover
     * opens its link with the cover title; an APP cover opens the detail page for linkAppId. Other
     * link types, empty links and ids of 0 or below do nothing.
     */
    private View.OnClickListener onAdClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();
            MpShopCover cover = covers.get(position);
            String linkType = cover.linkType;
            if ("WEB".equalsIgnoreCase(linkType)){
                String link = cover.linkAddress;
                if (!StringUtils.isNullOrEmpty(link)){
                    AppLauncher.getInstance().openUrl(pager.getContext(),link,cover.coverTitle);
                }
            } else if ("APP".equalsIgnoreCase(linkType)){
                if (cover.linkAppId > 0)
                    AppLauncher.getInstance().showAppDetailByAppId(pager.getContext(),cover.linkAppId);
            }
        }
    };

    /**
     * True while the slideshow should run; onPageSelected reschedules slideShow only while it is
     * set.
     */
    private boolean slide;
    private int pageIndex;//轮播到的图片位置
    /**
     * Created once and reused, so removeCallbacks in onPageSelected and stopSlide can match the
     * posted instance.
     */
    private Runnable slideShow;

    public void startSlide(){
        // Needs an attached pager with at least one page; otherwise nothing is posted and slide
        // keeps its value.
        if (pager!=null && pager.getAdapter()!=null && pager.getAdapter().getCount()>0) {
            if (slideShow == null) {
                slideShow = new Runnable() {
                    @Override
                    public void run() {
                        // Does nothing once destroy has cleared pager.
                        if (pager!=null) {
                            long stamp = System.currentTimeMillis() - lastPageChangeStamp;
                            if (stamp<2000) return;
                            if ((pager.getAdapter()!=null) && (pager.getAdapter().getCount()>0)) {
                                int count = pager.getAdapter().getCount();
                                // Moves one page forward and wraps: with 3 covers, page 2 goes to
                                // (2 + 1) % 3 = 0.
                                int current = (pager.getCurrentItem() + 1) % count;
                                // The run does not repost itself; the page change fires
                                // onPageSelected, which posts the next run 6000 ms later while
                                // slide is set.
                                pager.setCurrentItem(current);
                            }
                        }
                    }
                };
            }
            slide = true;
            pager.postDelayed(slideShow, 6000);
        }
    }

    /**
     * 停止滚动图片通知
     */
    public void stopSlide() {
        // The slide flag is cleared, runnables already posted on the pager are removed, and the
        // TimeCount timer is cancelled.
        slide = false;
        if (pager != null) pager.removeCallbacks(slideShow);
        if (time == null){
            return;
        }
        time.cancel();
        slide = false;
    }

    private TimeCount time;

    /**
     * Countdown timer that moves one page forward on each tick while slide is set, and starts
     * again when it finishes, so it cycles until slide is cleared or it is cancelled.
     */
    private class TimeCount extends CountDownTimer {


        /**
         * @param millisInFuture    总时长
         * @param countDownInterval 间隔时间
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }


        @Override
        public void onFinish() {
            if (slide) {
                time.start();
            }
        }


        @Override
        public void onTick(long millisUntilFinished) {
            if (!slide || getCoverCount()==0) return;
            // Wraps like slideShow: with 4 covers, page 3 goes to (3 + 1) % 4 = 0.
            pageIndex = (pager.getCurrentItem() + 1) % getCoverCount();
            pager.setCurrentItem(pageIndex);
        }
    }

    public void destroy() {
        // With pager cleared, a slideShow run still queued returns without moving; with covers
        // cleared, the adapter reports zero pages.
        pager = null;
        slide = false;
        if (time!=null) {
            time.cancel();
        }
        covers = null;
    }

    public boolean hasCover() {
        return (covers!=null) && (covers.size()>0 );
    }
}
