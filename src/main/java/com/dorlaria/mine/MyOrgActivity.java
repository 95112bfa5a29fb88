/*
 * Shows the current user's organisations as swipeable pages, one QrCodeCardFragment per
 * organisation, under a tab strip of organisation names. onCreate asks the server for the user's
 * organisations, and the reply is routed to queryUserOrgsSuccess or queryUserOrgsFail through the
 * names registered in registerRequestHandler. Only entries of type "ORG" are kept in mpOrgs. The
 * pager is built by init only once at least one remains; otherwise a no-data toast is shown.
 */
package com.dorlaria.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpOrgs;
import com.dorlaria.contact.adapter.TitleFragmentPagerAdapter;
import com.dorlaria.contact.widget.PagerSlidingTabStrip;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.request.gen.RequestEntryPoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyOrgActivity extends BaseActivity
{
    private ViewPager viewpager;
    private TitleFragmentPagerAdapter adapter;
    private PagerSlidingTabStrip pagerSlidingTabStrip;
    /**
     * Filled only by queryUserOrgsSuccess. getTitles and getFragments read it in the same order,
     * so tab i names page i.
     */
    private List<MpOrgs> mpOrgs = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_org);
        queryUserOrgs();
    }

    private void init()
    {
        pagerSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.pager_sliding_tab_strip);
        pagerSlidingTabStrip.setTextSize((int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_SP, getResources().getDimension(R.dimen.psts_textsize), getResources().getDisplayMetrics()));
        viewpager = (ViewPager) findViewById(R.id.viewpager);

        List<Fragment> fragments = getFragments();
        adapter = new TitleFragmentPagerAdapter(getSupportFragmentManager(), fragments, getTitles());

        // A single organisation needs no tabs, so the strip is hidden.
        if (fragments.size() == 1)
        {
            pagerSlidingTabStrip.setVisibility(View.GONE);
        } else
        {
            pagerSlidingTabStrip.setVisibility(View.VISIBLE);
        }
        viewpager.setAdapter(adapter);
        // Keeps every page alive while swiping: with 3 organisations the limit is 2, so none is
        // destroyed.
        if (getTitles() != null && getTitles().length > 0)
        {
            viewpager.setOffscreenPageLimit(getTitles().length - 1);
        }

        pagerSlidingTabStrip.setViewPager(viewpager);
    }

    /**
     * Returns null when there are no organisations. init is only reached with at least one, so the
     * array is normally non-empty.
     */
    private String[] getTitles()
    {
        if (mpOrgs != null && mpOrgs.size() > 0)
        {
            int len = mpOrgs.size();
            String[] strings = new String[len];
            for (int i = 0; i < len; i++)
            {
                strings[i] = mpOrgs.get(i).orgName;
            }
            return strings;
        }
        return null;
    }

    private List<Fragment> getFragments()
    {
        List<Fragment> fragments = new ArrayList<>();
        if (mpOrgs != null && mpOrgs.size() > 0)
        {
            for (MpOrgs orgs : mpOrgs)
            {
                fragments.add(QrCodeCardFragment.getInstance(orgs));
            }
        }
        return fragments;
    }

    @Override
    protected void createCenterTitle()
    {
        super.createCenterTitle(getString(R.string.my_org));
    }

    @Override
    protected void registerRequestHandler()
    {
        requestCompleteListener.put(RequestEntryPoint.REQ_CONTACTREQUEST_QUERYUSERORGS, "queryUserOrgsSuccess");
        requestErrorListener.put(RequestEntryPoint.REQ_CONTACTREQUEST_QUERYUSERORGS, "queryUserOrgsFail");
    }

    protected void queryUserOrgs()
    {
        showMask(null, getString(R.string.loading));
        BaseApp.sendRequest(RequestEntryPoint.REQ_CONTACTREQUEST_QUERYUSERORGS, new Object[]{"userId", BaseApp.getCurrentUserId()});
    }

    /**
     * A reply without an "orgs" key only hides the mask and builds nothing. Types are compared
     * ignoring case, so "org" is kept as well.
     */
    public void queryUserOrgsSuccess(HashMap<String, Object> params)
    {
        hideMask();
        if (params != null && params.containsKey("orgs"))
        {
            List<MpOrgs> tmpOrgs = (List<MpOrgs>) params.get("orgs");
            if (tmpOrgs != null && tmpOrgs.size() > 0)
            {
                for (MpOrgs orgs : tmpOrgs)
                {
                    if ("ORG".equalsIgnoreCase(orgs.orgType))
                    {
                        mpOrgs.add(orgs);
                    }
                }
            }
            if (mpOrgs.size() <= 0)
            {
                Toast.makeText(this, R.string.get_org_no_data, Toast.LENGTH_SHORT).show();
            } else
            {
                init();
            }
        }
    }

    /**
     * Prefers the server's message and falls back to the generic failure text when it is missing
     * or empty.
     */
    public void queryUserOrgsFail(RequestErrorEvent event)
    {

        hideMask();
        if (event != null && !TextUtils.isEmpty(event.errMsg))
        {
            Toast.makeText(this, event.errMsg, Toast.LENGTH_SHORT).show();
        } else
        {
            Toast.makeText(this, R.string.get_org_fail, Toast.LENGTH_SHORT).show();
        }
    }
}
