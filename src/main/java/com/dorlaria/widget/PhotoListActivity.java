/*
 * Shows a full-screen image pager, started by an Intent that carries a serialized list of maps, a
 * start index and a flag for showing captions. Each map supplies an "image" value, which is loaded
 * into a new PhotoView per page, and an optional "content" caption. onCreate reads the extras,
 * initView binds the views and the page listener, and setPicAdapter attaches the adapter, jumps to
 * the start page and fills the caption and counter through setInfo. Tapping a photo toggles the
 * top bar, and the back button finishes the activity.
 */
package com.dorlaria.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;
import com.dorlaria.R;
import com.dorlaria.utils.ImageLoaderUtils;

import java.util.List;
import java.util.Map;

/**
 * PhotoListActivity.java
 * 图片展示Activity
 */

public class PhotoListActivity extends Activity implements View.OnClickListener {

    private ProgressBar loading_pb = null; // 小圆圈
    /**
     * Each entry needs an "image" key; "content" is optional.
     */
    private List<Map<String, Object>> mListData; // 图片路径
    private ViewPager mViewPager; // 图片展示控件
    private PhotoListAdapter mAdapter;
    private boolean mIsShowContent; // 是否显示底部内容描述文字

    private ViewGroup mTopLayout;
    private TextView mContentText;
    private TextView mSizeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_photo_list);

        Intent intent = getIntent();
        // Caption text is shown only when the "content" extra is true; the index defaults to the
        // first page.
        mIsShowContent = intent.getBooleanExtra("content", false);
        int index = intent.getIntExtra("index", 0);
        mListData = (List<Map<String, Object>>) intent.getSerializableExtra("list");

        // Without a list, the activity stays on its bare layout with no pager adapter and no
        // listeners.
        if (mListData == null) {
            return;
        }
        // initView must run first, because setPicAdapter and setInfo use the views it binds.
        initView();
        setPicAdapter(index);
    }

    private void initView() {
        loading_pb = findViewById(R.id.loading_pb);
        mTopLayout = findViewById(R.id.topLayout);
        findViewById(R.id.btnBack).setOnClickListener(this);
        mContentText = findViewById(R.id.content);
        mSizeText = findViewById(R.id.size);
        // Visibility is otherwise left as the layout sets it.
        if (mIsShowContent) {
            mContentText.setVisibility(View.VISIBLE);
        }

        mViewPager = findViewById(R.id.img_shows);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                setInfo(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void setInfo(int position) {
        // Positions outside the list are ignored.
        if (position >= mListData.size()) {
            return;
        }
        Map<String, Object> map = mListData.get(position);
        String content = null;
        if (map.containsKey("content")) {
            content = map.get("content").toString();
        }
        // When the entry has no "content", the caption keeps whatever the previous page set.
        if (content != null) {
            mContentText.setText(content);
        }

        // The counter is one-based: position 2 of a 10-item list shows "3/10".
        String sizeText = (position + 1) + "/" + mListData.size();
        mSizeText.setText(sizeText);
    }

    /**
     * 设置图片viewpager适配器
     */
    private void setPicAdapter(int index) {
        mAdapter = new PhotoListAdapter();
        mViewPager.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

        // The loading spinner is hidden only once the adapter is attached. setInfo is called
        // directly so that the caption and counter match the start page.
        mViewPager.setCurrentItem(index);
        loading_pb.setVisibility(View.GONE);

        setInfo(index);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnBack) {
            finish();
        }
    }

    class PhotoListAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // With no list the pager has no pages.
            if (mListData == null) {
                return 0;
            }
            return mListData.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the PhotoView itself as the page key, so an identity
            // comparison matches it.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            PhotoView photoView = new PhotoView(container.getContext());

            // The "image" value is converted to a string and passed to ImageLoaderUtils together
            // with a drawable resource.
            ImageLoaderUtils
                    .loadImage(PhotoListActivity.this, photoView, mListData.get(position).get("image").toString(), R.drawable.base_big_img_clickload);

            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            // A tap on the photo switches the top bar to gone when it is visible, and to visible
            // otherwise.
            photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

                @Override
                public void onPhotoTap(View view, float x, float y) {
                    if (mTopLayout.getVisibility() == View.VISIBLE) {
                        mTopLayout.setVisibility(View.GONE);
                    } else {
                        mTopLayout.setVisibility(View.VISIBLE);
                    }
                }
            });
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view added in instantiateItem, so the pager does not keep it.
            container.removeView((View) object);
        }
    }
}
