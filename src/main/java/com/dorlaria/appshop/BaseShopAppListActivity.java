/*
 * Shows a module's apps as one pager page per app tag, under a cover slideshow, with a search
 * entry in the options menu. onCreate reads moduleType and coverType from the intent, builds the
 * layout, then fetches tags. The tag list comes either from the network reply, routed through
 * registerRequestHandler, or from the local MpAppTypes table, and both paths end in
 * afterQueryAppTags, which attaches the adapter. The tags field is shared state: AppTagsAdapter
 * reads it for the page count, the titles and each fragment's tagName argument. Cover replies and
 * errors only switch the visibility of the slideshow area.
 */
package com.dorlaria.appshop;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpAppTypes;
import com.dorlaria.beans.gen.MpMsgHis;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.request.gen.RequestEntryPoint;
import com.dorlaria.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BaseShopAppListActivity extends BaseActivity {
	private String moduleType;
	private String coverType;
	private TabLayout tabs;
	private ViewPager app_pager;
	private List<MpAppTypes> tags;
	private AppTagsAdapter tagAdapter;
	private ShopCoverMgr coverMgr;
	private View lyt_ad_area;
	/**
	 * Time in ms of the last sync started by loadAppTags; because it starts at 0, the first call
	 * always syncs.
	 */
	private long lastTagLoadStamp;
	private boolean tagSynced;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Missing extras fall back to SHOP and APPLIST. moduleType also picks the title and is
		// passed to the tag request, the search screen and every page fragment.
		moduleType = getIntent().getStringExtra("moduleType");
		if (moduleType == null)
			moduleType = "SHOP";
		coverType = getIntent().getStringExtra("coverType");
		if (coverType == null) {
			coverType = "APPLIST";
		}
		setContentView(R.layout.activity_shop_app_list);
		initLayout();
		// Tags come from request 24, or from the cache when offline. The pager only gets its
		// adapter in afterQueryAppTags.
		syncTags();
	}

	/**
	 * Reads the cached tags ordered by SEQ_NO, then calls syncTags only if more than 2 hours
	 * (2*60*60*1000 = 7,200,000 ms) have passed since the last such call; otherwise it sets
	 * tagSynced. A database error is printed and leaves tags unchanged.
	 */
	private void loadAppTags() {
		try {
			Dao<MpAppTypes, String> appTypeDao = BaseApp.getDao(MpAppTypes.class);
			QueryBuilder<MpAppTypes, String> tagQry = appTypeDao.queryBuilder();
			tagQry.orderBy("SEQ_NO", true);
			tags = appTypeDao.query(tagQry.prepare());
			long tempStamp = System.currentTimeMillis();
			if (tempStamp - lastTagLoadStamp > 2 * 60 * 60 * 1000) {
				syncTags();
				lastTagLoadStamp = tempStamp;
			} else {
				tagSynced = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void syncTags() {
		// With no network, no request goes out and the cached tags are paged instead.
		if (NetworkUtils.checkNetAndTip(this, "")) {
			BaseApp.sendRequest(RequestEntryPoint.REQ_APPSHOPREQUEST_QUERYAPPTAGS,
					new Object[]{ "userId", BaseApp.getCurrentUserId(), "moduleType", moduleType });
		} else {
			try {
				Dao<MpAppTypes, String> appTypeDao = BaseApp.getDao(MpAppTypes.class);
				QueryBuilder<MpAppTypes, String> tagQry = appTypeDao.queryBuilder();
				tagQry.orderBy("SEQ_NO", true);
				tags = appTypeDao.query(tagQry.prepare());
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Called even when the query failed, so tags may be null here; afterQueryAppTags then
			// falls back to one placeholder page.
			afterQueryAppTags(null);
		}
	}

	@SuppressWarnings("deprecation")
	private void initLayout() {

		// equalsIgnoreCase on the literal also copes with a null moduleType, which onCreate has
		// already defaulted.
		if ("SHOP".equalsIgnoreCase(moduleType)) {
			createCenterTitle(this.getString(R.string.shop_list));
		} else
			createCenterTitle(this.getString(R.string.public_no_list));
		lyt_ad_area = findViewById(R.id.lyt_shop_cover);
		coverMgr = new ShopCoverMgr();
		coverMgr.setCoverType(coverType);
		coverMgr.setRootView(findViewById(R.id.lyt_shop_cover));
		coverMgr.loadCovers();
		coverMgr.startSlide();
		// Hidden while no covers are loaded; afterQueryCoverList shows the area again once a sync
		// returns covers.
		if (coverMgr.getCoverCount() == 0) {
			lyt_ad_area.setVisibility(View.GONE);
		}

		app_pager = findViewById(R.id.app_pager);
		// The casts here and in the adapter require the layout's app_pager to be a
		// WrapContentHeightViewPager. resetHeight runs for each selected page and once up front
		// for page 0.
		app_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				((WrapContentHeightViewPager)app_pager).resetHeight(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		((WrapContentHeightViewPager)app_pager).resetHeight(0);
		// Raised to 3 in afterQueryAppTags once the adapter is attached.
		app_pager.setOffscreenPageLimit(2);
		tabs = findViewById(R.id.tabs);
		tabs.setTabGravity(TabLayout.GRAVITY_FILL);
		// The adapter is built here but attached only in afterQueryAppTags, so the pager has no
		// pages until tags arrive.
		tagAdapter = new AppTagsAdapter(getSupportFragmentManager());
		initPager();
	}

	@Override
	protected void registerRequestHandler() {
		// Each entry maps a request to the name of a public method of this activity, so the
		// strings must match those method names exactly.
		requestCompleteListener.put(RequestEntryPoint.REQ_APPSHOPREQUEST_QUERYSHOPCOVERLIST, "afterQueryCoverList");
		requestErrorListener.put(RequestEntryPoint.REQ_APPSHOPREQUEST_QUERYSHOPCOVERLIST, "onQueryCoverError");
		requestCompleteListener.put(RequestEntryPoint.REQ_APPSHOPREQUEST_QUERYAPPTAGS, "afterQueryAppTags");
		requestErrorListener.put(RequestEntryPoint.REQ_APPSHOPREQUEST_QUERYAPPTAGS, "onQueryAppTagsErro");
	}

	private void initPager(){

	}

	/**
	 * 判断 tags 中是否包含 appTypeId
	 * @param appTypeId
	 * @param tags
	 * @return
	 */
	private boolean tagExists(long appTypeId, List<MpAppTypes> tags) {
		// Linear scan by appTypeId; a null list counts as containing nothing.
		if (tags == null)
			return false;
		for (int i = 0, s = tags.size(); i < s; i++) {
			if (tags.get(i).appTypeId == appTypeId)
				return true;
		}
		return false;
	}
	public void afterQueryAppTags(HashMap<String, Object> params) {
		// Without a tags entry, as in the offline call that passes null, the tags already held are
		// kept.
		if (params != null && params.containsKey("tags")) {
			tags = (List<MpAppTypes>) params.get("tags");
		}
		if (tags == null) {
			tags = new ArrayList<>();
		}
		// An empty result still gets one blank MpAppTypes so the pager shows a single page. For
		// example, an empty server list gives getCount 1 and hides the tab strip below.
		if (tags.size() == 0) {
			tags = new ArrayList<>();
			tags.add(new MpAppTypes());
		}
		app_pager.setAdapter(tagAdapter);
		app_pager.setOffscreenPageLimit(3);
		// A single page needs no tabs; with two or more, setupWithViewPager builds one tab per
		// page from getPageTitle.
		if(tags.size() < 2) {
			tabs.setVisibility(View.GONE);
		} else {
			tabs.setVisibility(View.VISIBLE);

			tabs.setupWithViewPager(app_pager);
			for(int i = 0; i < app_pager.getAdapter().getCount(); i++) {
				Log.e("tag", "title:" + app_pager.getAdapter().getPageTitle(i));
			}
		}
	}
	/**
	 * Merges a fresh tag list into the current one by appTypeId instead of replacing it: new ids
	 * are appended, ids no longer present are removed, and the adapter is notified only when
	 * something changed. Example: current [A,B] and fresh [B,C] first becomes [A,B,C], then [B,C].
	 */
	public void afterQueryAppTagsEx(HashMap<String, Object> params) {
		tagSynced = true;
		if (params != null && params.containsKey("tags")) {
			boolean changed = false;
			List<MpAppTypes> tempTags = (List<MpAppTypes>) params.get("tags");
			if (tempTags != null) {
				int vS = tempTags.size();
				if (tags == null || tags.size() == 0) {
					tags = tempTags;
					changed = true;
				} else {
					// New entries are scanned from the end, so several new tags are appended in
					// reverse of their fresh order; fresh [C,D] with both new adds D, then C.
					for (int i = vS - 1; i >= 0; i--) {
						if (!tagExists(tempTags.get(i).appTypeId, tags)) {
							tags.add(tempTags.get(i));
							changed = true;
						}
					}
					// Removal walks backwards so that removing index i does not shift the entries
					// still to be checked.
					for (int i = tags.size() - 1; i >= 0; i--) {
						if (!tagExists(tags.get(i).appTypeId, tempTags)) {
							tags.remove(i);
							changed = true;
						}
					}
				}
			} else {
				// A null list in the reply clears all tags; the code below turns that into one
				// placeholder page.
				tags = null;
				changed  = true;
			}
			if (tags == null)
				tags = new ArrayList<>();
			if (tags.size() == 0) {
				tags.add(new MpAppTypes());
				changed = true;
			}
			if (changed) {
				tagAdapter.notifyDataSetChanged();
			}
		} else {
			// With no tags key the list is reset to a single placeholder without notifying the
			// adapter.
			tags = new ArrayList<>();
			tags.add(new MpAppTypes());
		}
	}
	/**
	 * Only sets tagSynced; tags and the pager are left as they are.
	 */
	public void onQueryAppTagsErro(RequestErrorEvent event) {
		tagSynced = true;
	}

	/**
	 * Hands the reply to the cover manager and restarts the slideshow. This method only ever shows
	 * the area, and only when covers exist.
	 */
	public void afterQueryCoverList(HashMap<String, Object> params) {
		coverMgr.afterSyncCovers(params);
		coverMgr.startSlide();
		if (coverMgr.getCoverCount() > 0) {
			lyt_ad_area.setVisibility(View.VISIBLE);
		}
	}
	public void onQueryCoverError(RequestErrorEvent event) {
		// Covers that are already loaded stay visible after a failed refresh.
		if (coverMgr.getCoverCount() == 0) {
			lyt_ad_area.setVisibility(View.GONE);
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// coverMgr is cleared after destroy, so it is destroyed only once.
		if (coverMgr != null) {
			coverMgr.destroy();
			coverMgr = null;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_search, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// After the search item is handled, the item still goes on to super, whose result is
		// returned.
		if (item.getItemId() == R.id.action_search) {
			doSearch();
		}
		return super.onOptionsItemSelected(item);
	}

	private void doSearch() {
		Intent intent = new Intent();
		intent.putExtra("moduleType", moduleType);
		intent.setClass(this, AppSearchActvitiy.class);
		startActivity(intent);
	}

	@Override
	public boolean handlePushMsg(List<MpMsgHis> msgs) {
		return false;
	}

	/**
	 * 应用分类适配器
	 */
	private class AppTagsAdapter extends FragmentStatePagerAdapter {
		/**
		 * Keeps its own list of created fragments, indexed by page, so each page's fragment is
		 * made once and reused. The destroyItem and instantiateItem overrides hide leaving pages
		 * and show them again instead of tearing them down.
		 */
		FragmentManager fragmentManager ;
		private List<AppShopListFragment> appListViews;
		public AppTagsAdapter(FragmentManager fm) {
			super(fm);
			fragmentManager = fm;
			appListViews = new ArrayList<>();
		}
		@Override
		public Fragment getItem(final int position) {
			// Creates every missing fragment up to position at once. A first call for position 2
			// builds pages 0, 1 and 2, each given its index, moduleType and, when tags reach that
			// index, its tagName.
			if(appListViews.size() <= position){
				int s = appListViews.size();
				for (int i = s; i <= position; i++){
					AppShopListFragment appListView = new AppShopListFragment((WrapContentHeightViewPager)app_pager, i);
					appListView.setModuleType(moduleType);
					Bundle bd = new Bundle();
					bd.putString("moduleType", moduleType);
					// The check uses position, which bounds every i in the loop, so tags.get(i)
					// stays in range.
					if (tags != null && tags.size() > position) {
						bd.putString("tagName", tags.get(i).typeName);
					}
					appListView.setArguments(bd);
					appListViews.add(appListView);
				}
			}
			return appListViews.get(position);
		}

		@Override
		public int getCount() {
			return tags == null ? 0 : tags.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			if (tags == null || tags.size() <= 0)
				return super.getPageTitle(position);
			return tags.get(position).typeName;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Hides the cached fragment instead of calling the superclass, so the fragment and its
			// state are kept for when the page returns.
			Fragment o = appListViews.get(position);
			fragmentManager.beginTransaction().hide(o).commit();//隐藏，而不是销毁
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The superclass supplies the fragment for this position, and showing it undoes the
			// hide done in destroyItem.
			Fragment fragment = (Fragment) super.instantiateItem(container, position);
			fragmentManager.beginTransaction().show(fragment).commit();
			return fragment;
		}
	}
}
