/*
 * Shows three meeting tabs (not started, in progress, ended) over a ViewPager with a sliding line
 * under the selected title, and has a menu action to start a new meeting. initImageView measures
 * the line and the screen to centre the line under the first third. The pager listener and the
 * title clicks each move the line by whole tab widths and swap the title colours. current_index
 * holds the selected tab, and both paths animate from it before updating it.
 */
package com.dorlaria.meeting.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.contact.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的会议列表，三个标签页带滑动指示条
 */
public class MineMeetingListActivity extends BaseActivity implements View.OnClickListener {

    private ViewPager vPager = null;
    private ImageView cursor = null;
    /**
     * Static, so the latest measured values are shared by every instance of this screen.
     */
    private static int offset = 0;
    private static int lineWidth = 0;
    private int current_index = 0;
    private static final int TAB_COUNT = 3;
    private TextView[] titles = new TextView[TAB_COUNT];
    private List<BaseFragment> meetingList;
    private TextView not_begin_tv;
    private TextView meeting_ing_tv;
    private TextView end_meeting_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_meeting_main);
        initView();
        createCenterTitle("我的会议");

    }

    private void initView() {
        vPager = (ViewPager) findViewById(R.id.vPager);
        // Must run before initPager, whose listener computes its step from offset and lineWidth
        // when it is created; on first creation both would otherwise still be 0.
        initImageView();
        not_begin_tv = (TextView) findViewById(R.id.not_begin_tv);
        meeting_ing_tv = (TextView) findViewById(R.id.meeting_ing_tv);
        end_meeting_tv = (TextView) findViewById(R.id.end_meeting_tv);

        titles[0] = not_begin_tv;
        titles[1] = meeting_ing_tv;
        titles[2] = end_meeting_tv;

        initFragment();
        initPager(titles);

        not_begin_tv.setOnClickListener(this);
        meeting_ing_tv.setOnClickListener(this);
        end_meeting_tv.setOnClickListener(this);

    }

    private void initPager(final TextView[] titles) {
        vPager.setAdapter(new AppTagsAdapter(getSupportFragmentManager(), meetingList));
        vPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Step between tab positions, close to a third of the screen width. For a 1080 px
            // screen and a 120 px line, offset is (360 − 120) / 2 = 120 and the step is 120 × 2 +
            // 120 = 360.
            int one = offset * 2 + lineWidth;

            @Override
            public void onPageSelected(int position) {
                // In that example, going from tab 0 to tab 2 animates from 0 to 720 px; fill-after
                // keeps the line at the end, since the animation does not move the view itself.
                Animation animation = new TranslateAnimation(one * current_index, one * position, 0, 0);
                animation.setFillAfter(true);
                animation.setDuration(300);
                cursor.startAnimation(animation);
                titles[current_index].setTextColor(Color.parseColor("#333333"));
                titles[position].setTextColor(getResources().getColor(R.color.meeting_into_btn_color));

                current_index = position;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void registerRequestHandler() {

    }

    /**
     * The order fixes the tab mapping: index 0 is not started with "PENDING", 1 is in progress
     * with "MEETING", and 2 is ended with "COMPLETE", matching titles and onClick.
     */
    private void initFragment() {
        meetingList = new ArrayList<BaseFragment>();
        BaseFragment fragment = new MeetingNotBeginBaseFragment();
        Bundle bundel = new Bundle();
        bundel.putString("states", "PENDING");
        fragment.setArguments(bundel);
        meetingList.add(fragment);
        BaseFragment fragment1 = new MeetingNotEndBaseFragment();
        Bundle bundel1 = new Bundle();
        bundel1.putString("states", "MEETING");
        fragment1.setArguments(bundel1);
        meetingList.add(fragment1);
        BaseFragment fragment2 = new MeetingEndBaseFragment();
        Bundle bundel2 = new Bundle();
        bundel2.putString("states", "COMPLETE");
        fragment2.setArguments(bundel2);
        meetingList.add(fragment2);
    }


    @Override
    public void onClick(View v) {
        // Any view other than the first two titles maps to the third tab.
        int index = 0;
        if (v.getId() == R.id.not_begin_tv) {
            index = 0;
        } else if (v.getId() == R.id.meeting_ing_tv) {
            index = 1;
        } else {
            index = 2;
        }
        int one = offset * 2 + lineWidth;
        Animation animation = new TranslateAnimation(one * current_index, one * index, 0, 0);
        animation.setFillAfter(true);
        animation.setDuration(300);
        cursor.startAnimation(animation);

        titles[current_index].setTextColor(Color.parseColor("#333333"));
        titles[index].setTextColor(getResources().getColor(R.color.meeting_into_btn_color));

        // current_index is set before setCurrentItem, so the onPageSelected that follows animates
        // from the new index to itself and leaves the line where this animation ends.
        current_index = index;
        vPager.setCurrentItem(index);
    }

    /**
     * Places the line without animation: lineWidth is the width of the decoded drawable, offset
     * centres it within the first third of the screen width, and the matrix shifts the image by
     * offset.
     */
    private void initImageView() {
        cursor = (ImageView) findViewById(R.id.cursor);

        lineWidth = BitmapFactory.decodeResource(getResources(), R.drawable.line_mine_meeting).getWidth();

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int ScreenWidth = dm.widthPixels;

        float mOffset = (ScreenWidth / 3.00f - lineWidth) / 2;
        offset = (int) mOffset;

        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        cursor.setImageMatrix(matrix);

    }

    /**
     * Fragments are hidden rather than removed when they leave the pager's range, so moving from
     * page 0 to page 2 keeps page 0's fragment in the manager, and instantiateItem shows it again
     * on return.
     */
    private class AppTagsAdapter extends FragmentStatePagerAdapter {
        private FragmentManager fragmentManager;
        private List<BaseFragment> meetingListFrag;

        public AppTagsAdapter(FragmentManager fm, List<BaseFragment> appListFrag) {
            super(fm);
            this.fragmentManager = fm;
            this.meetingListFrag = appListFrag;
        }


        @Override
        public Fragment getItem(int pos) {
            return meetingListFrag.get(pos);
        }

        @Override
        public int getCount() {
            return meetingListFrag.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            final Fragment fragment = (Fragment) super.instantiateItem(container,
                    position);
            fragmentManager.beginTransaction().show(fragment).commit();
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            Fragment fragment = meetingListFrag.get(position);
            fragmentManager.beginTransaction().hide(fragment).commit();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_send_meeting, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The menu event still goes to super after it is handled.
        if (id == R.id.item_send_meeting) {
            sendMeeting();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * 发起会议
     */
    private void sendMeeting() {
        // Opens MeetingGroupActivity with a fixed id of 100 and moduleType "SINGLE" as extras.
        Intent intent = new Intent(this, MeetingGroupActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong("id", 100l);
        bundle.putString("moduleType", "SINGLE");
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
