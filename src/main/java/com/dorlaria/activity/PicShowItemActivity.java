/*
 * Shows a swipeable set of images in a ViewPager, with a header and a footer laid over them that
 * carry a title, a summary and a position counter. Subclasses supply the image count and, for each
 * index, the title, summary, URL and default image resource. onCreate calls initContentData before
 * it builds any views, so an override can set its fields first. PicShowAdapter inflates each page
 * and loads its image through ImageLoaderUtils with the shared imgListener. Selecting a page
 * re-runs onShowPicture, and tapping an image slides the overlays out or back in.
 */
package com.dorlaria.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dorlaria.R;
import com.dorlaria.utils.ImageLoaderUtils;
import com.dorlaria.utils.StringUtils;

public abstract class PicShowItemActivity extends BaseActivity implements Toolbar.OnMenuItemClickListener {

    /**
     * Created in onCreate as a PicShowAdapter. refreshPager calls notifyDataSetChanged on it.
     */
    protected PagerAdapter adapter;

    /**
     * Read from the "zoomable" extra, which defaults to true. instantiateItem uses it to pick one
     * of two page layouts.
     */
    protected boolean zoomable;

    /**
     * Nothing in this class sets it. If a subclass sets it true before initToolbarMenu runs,
     * pic_show_menu is inflated and its clicks come to this activity.
     */
    protected boolean allowDelete;

    /**
     * True while the header and footer are shown. onCreate sets it, and onImageTouch flips it
     * after starting each pair of animations.
     */
    protected boolean textShowing;

    protected ViewPager pager;

    /**
     * onShowPicture writes the title into text_setname, the summary into this view and the counter
     * into text_imgsum.
     */
    protected TextView text_imgtitle;

    protected TextView text_imgsum;

    protected TextView text_setname;

    private View header;

    private View footer;

    protected ImageLoaderUtils.ImageLoderListener imgListener;

    /**
     * Holds only the bitmap from the most recent successful load, whichever page that load
     * belonged to.
     */
    protected Bitmap loadedImage;

    /**
     * onCreate calls this before setContentView. Overrides read their own extras and then call
     * super.
     */
    protected void initContentData() {
        this.zoomable = this.getIntent().getBooleanExtra("zoomable", true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.initContentData();
        this.setContentView(R.layout.activity_pic_show);

        this.textShowing = true;
        this.text_setname = (TextView) findViewById(R.id.text_setname);
        this.text_imgsum = (TextView) findViewById(R.id.text_imgsum);
        this.text_imgtitle = (TextView) findViewById(R.id.text_imgtitle);

        this.header = this.findViewById(R.id.lyt_common_header_container);
        this.footer = this.findViewById(R.id.picture_info);

        this.pager = (ViewPager) findViewById(R.id.pic_show_pager);
        this.adapter = new PicShowAdapter();
        // The pager needs its adapter before onShowPicture reads getCurrentItem and the count.
        this.pager.setAdapter((PicShowAdapter) adapter);
        this.imgListener = new ImageLoaderUtils.ImageLoderListener() {
            @Override
            public void onLoadingBegin(View v) {
                // The listener receives the ImageView, whose parent is the inflated page
                // FrameLayout that holds the loading and click_load views.
                View parent = (View) v.getParent();
                parent.findViewById(R.id.loading).setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFail(View v, Exception e) {
                View parent = (View) v.getParent();
                parent.findViewById(R.id.loading).setVisibility(View.GONE);
                // 没有默认图片时，显示点击加载
                if (getDefaultImage() <= 0) {
                    parent.findViewById(R.id.click_load).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onLoadingComplete(View v, Bitmap bitmap) {
                View parent = (View) v.getParent();
                parent.findViewById(R.id.loading).setVisibility(View.GONE);
                parent.findViewById(R.id.click_load).setVisibility(View.GONE);
                loadedImage = bitmap;
            }
        };

        this.pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int state) {

            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            public void onPageSelected(int position) {
                PicShowItemActivity.this.onShowPicture();
            }
        });
        // Fills in the labels for the first page, since onPageSelected is not called for the page
        // shown initially.
        this.onShowPicture();
        this.txtTitle.setText("");
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        // Makes the toolbar transparent and clears its title so the image shows through the
        // header.
        this.headerToolbar.setBackgroundResource(R.drawable.transparent);
        this.headerToolbar.setTitle("");
        this.initToolbarMenu();
    }

    /**
     * Default menu setup, reached from initToolbar. Subclasses override it to add their own
     * actions.
     */
    protected void initToolbarMenu() {
        if (this.allowDelete) {
            this.headerToolbar.inflateMenu(R.menu.pic_show_menu);
            this.headerToolbar.setOnMenuItemClickListener(this);
        }
    }

    protected void onShowPicture() {
        String title = this.getImageTitle(this.pager.getCurrentItem());
        String summary = this.getImageSummary(this.pager.getCurrentItem());
        if (StringUtils.isNullOrEmpty(title)) this.text_setname.setText("");
        else this.text_setname.setText(title);

        if (StringUtils.isNullOrEmpty(summary)) this.text_imgtitle.setText("");
        else this.text_imgtitle.setText(summary);
        // The counter is 1-based. For example, item 0 of 5 reads "1/5".
        this.text_imgsum.setText((this.pager.getCurrentItem() + 1) + "/" + this.getImageCount());
    }

    protected void refreshPager() {
        // Together with getItemPosition, this makes ViewPager rebuild any page whose tag
        // imageExists rejects.
        this.adapter.notifyDataSetChanged();
    }

    protected void onImageTouch() {
        if (this.textShowing) {
            Animation animation_te = AnimationUtils.loadAnimation(this, R.anim.base_slide_up_out);
            // setFillAfter keeps the views in their end position, because their visibility is
            // never changed and only the animation moves them out of sight.
            animation_te.setFillAfter(true);
            this.header.startAnimation(animation_te);

            Animation animation = AnimationUtils.loadAnimation(this, R.anim.base_slide_bottom_out);
            animation.setFillAfter(true);
            this.footer.startAnimation(animation);
        } else {
            Animation animation_te = AnimationUtils.loadAnimation(this, R.anim.base_slide_up_in);
            animation_te.setFillAfter(true);
            this.header.startAnimation(animation_te);

            Animation animation = AnimationUtils.loadAnimation(this, R.anim.base_slide_bottom_in);
            animation.setFillAfter(true);
            this.footer.startAnimation(animation);
        }
        this.textShowing = !this.textShowing;
    }

    protected abstract int getImageCount();

    protected abstract String getImageTitle(int index);

    protected abstract String getImageSummary(int index);

    protected abstract String getImageUrl(int index);

    protected abstract int getDefaultImage();

    /**
     * Returning null means no page gets a tag, so getItemPosition never reports POSITION_NONE.
     */
    protected String getImageTag(int index) {
        return null;
    }

    /**
     * Called only for pages that have a tag. Returning false marks the page as removed on the next
     * refresh.
     */
    protected boolean imageExists(String tag) {
        return true;
    }

    public class PicShowAdapter extends PagerAdapter implements View.OnClickListener {

        @Override
        public int getCount() {
            return getImageCount();
        }

        @Override
        public int getItemPosition(Object object) {
            // Reads the tag that instantiateItem put on the page's picture view. A tag that
            // imageExists rejects returns POSITION_NONE, so ViewPager drops that page after
            // notifyDataSetChanged. Otherwise super reports POSITION_UNCHANGED.
            String tag = null;
            if (object != null && object instanceof View) {
                View view = ((View)object).findViewById(R.id.picture);
                if (view.getTag() != null) tag = view.getTag().toString();
            }
            if (tag != null && !imageExists(tag)) {
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key object, so a plain identity
            // check is enough.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated with a null root and then attached through container.addView.
            FrameLayout view = (FrameLayout) LayoutInflater.from(PicShowItemActivity.this).inflate(zoomable ? R.layout.pager_zoomable_item_pic_show : R.layout.pager_item_pic_show, null);
            ImageView img = (ImageView) view.findViewById(R.id.picture);
            img.setOnClickListener(this);
            String imgUrl = PicShowItemActivity.this.getImageUrl(position);
            String tag = PicShowItemActivity.this.getImageTag(position);
            if (tag != null) img.setTag(tag);
            // A default image resource above 0 is passed to the loader. SingleImageShow returns -1
            // and so takes the other branch.
            if (PicShowItemActivity.this.getDefaultImage() > 0) {
                ImageLoaderUtils.loadImageWithListener(PicShowItemActivity.this, img, imgUrl, PicShowItemActivity.this.getDefaultImage(), PicShowItemActivity.this.imgListener);
            } else {
                ImageLoaderUtils.loadImageWithListener(PicShowItemActivity.this, img, imgUrl, PicShowItemActivity.this.imgListener);
            }
            container.addView(view, 0);
            return view;
        }

        @Override
        public void onClick(View v) {
            // The adapter registers itself as the click listener on every picture view, so any tap
            // toggles the overlays.
            onImageTouch();
        }
    }
}
