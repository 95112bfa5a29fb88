/*
 * Lets the user search the app shop by typed text, by a server-supplied tag or by a saved history
 * entry, and shows the matching apps in a list. onCreate reads the module type and an optional
 * starting tag or text from the intent, builds the views, requests the tag list and loads stored
 * history. Every search goes through doQuery, which sends one list request carrying the current
 * searchTag, searchToken, page and this screen's stamp. Replies arrive in afterQueryAppTags,
 * afterQueryApp and onQueryAppError, and typed searches build an in-memory history that is written
 * to shared preferences only in onDestroy, and only if it changed.
 */
package com.dorlaria.appshop;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.view.ViewCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.Page;
import com.dorlaria.beans.gen.MpAppHisV;
import com.dorlaria.beans.gen.MpAppTypes;
import com.dorlaria.beans.gen.MpMsgHis;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.request.gen.RequestEntryPoint;
import com.dorlaria.utils.SharedPreferencesUtils;
import com.dorlaria.utils.StringUtils;
import com.dorlaria.widget.TagGroup;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppSearchActvitiy extends BaseActivity implements CustomSwipeRefreshLayout.IScrollupStateProvider {
	private CustomSwipeRefreshLayout refresh_layout;

	private ViewSwitcher switcher;
	private LinearLayout lyt_his;
	private TagGroup tag_group;
	private RelativeLayout lyt_tags;
	private EditText edt_search_cond;
	private ListView lv_listview;
	private ListView list_his;
	private List<MpAppTypes> tags;
	private List<MpAppHisV> apps;
	private Animation slide_in_left;
	private Animation slide_out_right;
	/**
	 * Search history in display order; stored as URL-encoded entries joined by ';' under the key
	 * "appSearchHis" plus moduleType.
	 */
	private List<String> searchHisList = new ArrayList<String>();
	private String moduleType;
	/**
	 * Random number plus current time, sent with each list request; afterQueryApp drops any reply
	 * whose stamp differs, so only replies to this instance's own requests are shown.
	 */
	private String stamp;
	private Page page;
	private String searchTag;
	private String searchToken;
	private SearchHisAdapter hisAdapter;
	/**
	 * Value getItem returns for the extra clear-history row at the end of the history list.
	 */
	private String emptyTag = "X.APP.SEARCH.CLAR.";
	/**
	 * Set whenever history is added to, removed from or cleared; saveSearchHis writes nothing
	 * while it is false.
	 */
	private boolean hasNewSearchHis;
	private AppListAdapter listAdapter;
	private SetupAppMgr setupMgr;

	/**
	 * The string values are the names of this class's public handler methods, so renaming one of
	 * those methods means updating the matching string here.
	 */
	@Override
	protected void registerRequestHandler() {
		requestCompleteListener.put(RequestEntryPoint.REQ_APPSHOPREQUEST_QUERYAPPALLTAG, "afterQueryAppTags");
		requestCompleteListener.put(RequestEntryPoint.REQ_APPSHOPREQUEST_QUERYSHOPAPPLIST, "afterQueryApp");
		requestErrorListener.put(RequestEntryPoint.REQ_APPSHOPREQUEST_QUERYSHOPAPPLIST, "onQueryAppError");
	}

	/**
	 * First page: offset 0, 40 items, no total count, not at end. afterQueryApp treats offset 0 as
	 * a fresh result and compares each batch against the length of 40 to set the end flag.
	 */
	private void resetPage() {
		page = new Page();
		page.setBegin(0);
		page.setLength(40);
		page.setCount(false);
		page.setEof(false);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_search);
		moduleType = getIntent().getStringExtra("moduleType");
		searchTag = getIntent().getStringExtra("searchTag");
		searchToken = getIntent().getStringExtra("searchToken");
		stamp = "AppShopListFragment" + ((int) (Math.random() * 100)) + System.currentTimeMillis();
		resetPage();
		bindViews();
		initViews();
		syncTags();
		// Must run after initViews, because it calls notifyDataSetChanged on hisAdapter, which
		// initViews creates.
		initSearchHis();

		headerToolbar.setNavigationIcon(null);
		findViewById(R.id.lyt_search_area).setBackgroundColor(getResources().getColor(R.color.transparent));

		// Launched with a tag or text, the screen searches at once instead of waiting for input.
		if(!StringUtils.isNullOrEmpty(searchTag) || !StringUtils.isNullOrEmpty(searchToken)){
			doQuery();
		}

	}

	private void initSetupAppMgr() {
		setupMgr = new SetupAppMgr(listAdapter);
		setupMgr.setUseAppMessage(false);
		setupMgr.setModuleType(moduleType);
		setupMgr.loadApps();
	}

	private void initSearchHis() {
		// The key is suffixed with moduleType, so each module keeps its own history.
		String his = SharedPreferencesUtils.getString("appSearchHis" + moduleType, null);
		if(his != null){
			String[] hisArray = his.split(";");
			if(hisArray != null){
				for (int i = 0; i < hisArray.length; i++) {
					// Decoding reverses the encoding in saveSearchHis, so a ';' typed inside a
					// search survives the split; an entry "a;b" is stored as "a%3Bb".
					searchHisList.add(URLDecoder.decode(hisArray[i]));
				}
				hisAdapter.notifyDataSetChanged();
			}
		}
	}

	private void bindViews(){
		lyt_his = (LinearLayout)findViewById(R.id.lyt_his);
		lv_listview = (ListView)findViewById(R.id.lv_listview);
		lyt_tags = (RelativeLayout)findViewById(R.id.lyt_tags);
		tag_group = (TagGroup)findViewById(R.id.tag_group);
		list_his = (ListView)findViewById(R.id.list_his);
		edt_search_cond = (EditText)findViewById(R.id.edt_search_cond);
		switcher = (ViewSwitcher)findViewById(R.id.switcher);
		refresh_layout = (CustomSwipeRefreshLayout)findViewById(R.id.refresh_layout);
	}

	private void initViews() {

		edt_search_cond.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Accepts the send, done and search IME actions, or a hardware Enter key-down.
				if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE
						|| actionId == EditorInfo.IME_ACTION_SEARCH || ((event != null
						&& KeyEvent.KEYCODE_ENTER == event.getKeyCode())
						&& KeyEvent.ACTION_DOWN == event.getAction())) {
					refresh_layout.setRefreshing(true);
					// A typed search drops any tag, and an empty box sends a null name, which
					// queries without a name filter and adds nothing to history.
					searchTag = null;
					if(StringUtils.isNullOrEmpty(edt_search_cond.getText())){
						searchToken = null;
					}else {
						searchToken = edt_search_cond.getText().toString().trim();
					}
					doQuery();
					hideSoftInput();
					return true;
				}
				return false;
			}
		});

		refresh_layout.setScrollupStateProvider(this);
		refresh_layout.setOnRefreshListener(refreshListener);
		lyt_tags.setVisibility(View.GONE);
		hisAdapter = new SearchHisAdapter();
		list_his.setAdapter(hisAdapter);

		listAdapter = new AppListAdapter();
		listAdapter.setContext(this);
		// Must follow the creation of listAdapter, which is handed to SetupAppMgr.
		initSetupAppMgr();
		listAdapter.setSetupMgr(setupMgr);
		// apps is still null here; the adapter gets a real list in afterQueryApp.
		listAdapter.setApps(apps);
		lv_listview.setAdapter(listAdapter);

		lv_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				View appIconView = view.findViewById(R.id.img_app_icon);
				// position indexes apps directly, the same list the adapter shows.
				showAppDetail(apps.get(position), view.getX(), view.getY(), appIconView);
			}
		});

		findViewById(R.id.img_search_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		findViewById(R.id.img_clear).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!StringUtils.isNullOrEmpty(edt_search_cond.getText())) {
					edt_search_cond.setText(null);
				}
			}
		});

		slide_in_left = AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left);
		slide_out_right = AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right);
		switcher.setInAnimation(slide_in_left);
		switcher.setOutAnimation(slide_out_right);
		// Child 0 stays visible until a non-empty result makes afterQueryApp switch to child 1.
		switcher.setDisplayedChild(0);

		if(!StringUtils.isNullOrEmpty(searchToken)){
			edt_search_cond.setText(searchToken);
		}

	}

	private void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager) edt_search_cond.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Reports whether the result list can still scroll toward its top; always false while the list
	 * is hidden.
	 */
	@Override public boolean allowScrollUp() {
		boolean flag = false;
		if(lv_listview.getVisibility() == View.VISIBLE) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				flag = ViewCompat.canScrollVertically(lv_listview, -1);
			} else if (lv_listview.getChildCount() > 0) {
				// On older platforms the list is away from the top if any row above the first is
				// scrolled off, or the first row's top sits above the padding.
				boolean firstItemVisible = lv_listview.getFirstVisiblePosition() > 0;
				boolean topOfFirstItemVisible =
						lv_listview.getChildAt(0).getTop() < lv_listview.getPaddingTop();
				flag = firstItemVisible || topOfFirstItemVisible; // check if we're at the top or not
			}
		}
		return flag;
	}

	private void syncTags() {
		// Request parameters are name/value pairs flattened into alternate slots: 2 pairs take 4
		// slots.
		Object[] nvPairs = new Object[2 * 2];
		nvPairs[0] = "userId";
		nvPairs[1] = BaseApp.getCurrentUserId();
		nvPairs[2] = "moduleType";
		nvPairs[3] = moduleType;
		BaseApp.sendRequest(RequestEntryPoint.REQ_APPSHOPREQUEST_QUERYAPPALLTAG, nvPairs);
	}

	public void afterQueryAppTags(HashMap<String, Object> results) {
    	// The tag row stays hidden, as initViews left it, unless at least one tag comes back.
    	if (results != null && results.containsKey("tags")) {
    		tags = (List<MpAppTypes>) results.get("tags");
    		if(tags != null && tags.size() > 0){
    			createTags();
    		}
    	}
    }

	private void createTags() {
		if(tags != null){
			List<String> tagNames = new ArrayList<String>();
			for (int i = 0; i < tags.size(); i++) {
				tagNames.add(tags.get(i).typeName);
			}

			// Tags are shown by typeName; tapping one runs searchTag with that name.
			tag_group.setTags(tagNames);
			tag_group.setOnTagClickListener(new TagGroup.OnTagClickListener() {
				@Override
				public void onTagClick(String tag) {
					searchTag(tag);
				}
			});

			lyt_tags.setVisibility(View.VISIBLE);
		}
	}

	public void afterQueryApp(HashMap<String, Object> results) {
		// The spinner stops first, even for a reply that the stamp check then drops.
		refresh_layout.setRefreshing(false);
		if(results != null){
			if(results.containsKey("apps")){
				String s = (String)results.get("stamp");
				if(!stamp.equalsIgnoreCase(s)){
					return;
				}
				List<MpAppHisV> apps_ = (List<MpAppHisV>)results.get("apps");
				// Offset 0 replaces the list; a later offset appends the new batch to it.
				if(apps != null && page.getBegin() != 0){
					apps.addAll(apps_);
				}else {
					apps = apps_;
				}

				if(apps != null) {
					listAdapter.setApps(apps);
				}

				listAdapter.notifyDataSetChanged();

				// A short batch marks the end: 25 apps against a length of 40 sets eof.
				if(apps_ == null || apps_.size() < page.getLength()){
					page.setEof(true);
				}

				// Child 0 switches to the list on a non-empty result; the list switches back to
				// child 0 when the result is empty.
				if(switcher.getDisplayedChild() == 0){
					if(apps != null && apps.size() > 0) {
						switcher.setDisplayedChild(1);
					}
				}else {
					if(apps == null || apps.size() == 0) {
						switcher.setDisplayedChild(0);
					}
				}
			}
		}
	}

	@Override
	public boolean handlePushMsg(List<MpMsgHis> msgList) {
		return false;
	}

	public void onQueryAppError(RequestErrorEvent event) {
		// Only the spinner is cleared; the current list and switcher stay as they were.
		refresh_layout.setRefreshing(false);
	}

	private void doQuery(){
		// The first search hides the history panel and shows the result area instead.
		if(lyt_his.getVisibility() == View.VISIBLE){
			lyt_his.setVisibility(View.GONE);
			refresh_layout.setVisibility(View.VISIBLE);
		}

		refresh_layout.setRefreshing(true);

		// 8 name/value pairs in 16 slots; tagName and appName may each be null, since tag searches
		// clear the text and typed searches clear the tag.
		Object[] nvPairs = new Object[8 * 2];
		nvPairs[0] = "userId";
		nvPairs[1] = BaseApp.getCurrentUserId();
		nvPairs[2] = "tagName";
		nvPairs[3] = searchTag;
		nvPairs[4] = "osName";
		nvPairs[5] = "ANDROID";
		nvPairs[6] = "page";
		nvPairs[7] = page;
		nvPairs[8] = "moduleType";
		nvPairs[9] = moduleType;
		nvPairs[10] = "appName";
		nvPairs[11] = searchToken;
		nvPairs[12] = "includeSetup";
		nvPairs[13] = "Y";
		nvPairs[14] = "stamp";
		nvPairs[15] = stamp;
		BaseApp.sendRequest(RequestEntryPoint.REQ_APPSHOPREQUEST_QUERYSHOPAPPLIST, nvPairs);

		// Each call with non-empty text appends it, so repeating a search or tapping a history
		// entry adds another copy.
		if (!StringUtils.isNullOrEmpty(searchToken)) {
			addSearchHis();
		}
	}

	private void addSearchHis() {
		if(searchHisList != null){
			searchHisList.add(searchToken);
			hasNewSearchHis = true;
		}
	}

	/**
	 * Clears the box and text so the request filters by tag alone; no history entry is added
	 * because searchToken is null.
	 */
	private void searchTag(String tag) {
		searchTag = tag;
		searchToken = null;
		edt_search_cond.setText(null);
		doQuery();
	}
	
	/**
	 * Pull-to-refresh repeats the query with the current tag, text and page.
	 */
	private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {		
		@Override
		public void onRefresh() {
			doQuery();
		}
	};


	private class HisHolder {
		private TextView txt_his;
		private ImageView img_clear_his;
	}

	private class SearchHisAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Adds one extra last row for "clear history". For example, 3 entries give 4 rows, and
			// index 3 is the clear row. An empty list gives 0.
			return searchHisList == null || searchHisList.isEmpty() ? 0 : searchHisList.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			// A position equal to the history size is the clear row.
			return position == searchHisList.size() ? emptyTag : searchHisList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HisHolder holder;
			if(convertView == null){
				convertView = View.inflate(AppSearchActvitiy.this, R.layout.holder_item_app_search_his, null);
				holder = new HisHolder();
				convertView.setTag(holder);
				holder.img_clear_his = (ImageView) convertView.findViewById(R.id.img_clear_his);
				holder.txt_his = (TextView) convertView.findViewById(R.id.txt_his);
			}else{
				holder = (HisHolder)convertView.getTag();
			}

			// The row position is stored as the view tag so the shared click listeners know which
			// entry was tapped.
			holder.txt_his.setTag(position);
			holder.img_clear_his.setTag(position);

			if(position == searchHisList.size()){
				holder.txt_his.setText(getResources().getString(R.string.clear_app_search_his));
				holder.txt_his.setOnClickListener(onClearHisClick);
				holder.img_clear_his.setVisibility(View.GONE);
				// The clear row's delete icon loses its tag and listener so a recycled view stops
				// acting on an entry.
				holder.img_clear_his.setTag(null);
				holder.img_clear_his.setOnClickListener(null);
				holder.txt_his.setGravity(Gravity.CENTER);
				holder.txt_his.setTextColor(getResources().getColor(R.color.green_dark_primary_color));
			}else {
				// Each branch sets gravity, color and listeners itself, because a recycled view
				// may come from the other kind of row.
				holder.txt_his.setGravity(Gravity.CENTER_VERTICAL);
				holder.txt_his.setOnClickListener(onSearchHisClick);
				holder.txt_his.setText(searchHisList.get(position));
				holder.img_clear_his.setVisibility(View.VISIBLE);
				holder.img_clear_his.setOnClickListener(onRemoveHisClick);
				holder.txt_his.setTextColor(getResources().getColor(R.color.txt_grey));
			}

			return convertView;
		}

	}

	private View.OnClickListener onSearchHisClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Runs doQuery with the stored text; any searchTag set earlier is sent along with it.
			int index = (int)v.getTag();
			searchToken = searchHisList.get(index);
			doQuery();
		}
	};

	private View.OnClickListener onRemoveHisClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int index = (int)v.getTag();
			// index is a primitive int, so this removes by position, not by value.
			searchHisList.remove(index);
			hasNewSearchHis = true;
			hisAdapter.notifyDataSetChanged();
		}
	};

	private View.OnClickListener onClearHisClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(searchHisList != null){
				searchHisList.clear();
				hisAdapter.notifyDataSetChanged();
			}
			// Flagged even when nothing was stored, so saveSearchHis removes the stored key.
			hasNewSearchHis = true;
		}
	};

	private void saveSearchHis() {
		if(!hasNewSearchHis){return;}
		int size = searchHisList == null ? 0 : searchHisList.size();
		// An empty history removes the stored key instead of writing an empty string.
		if(size > 0){
			StringBuffer hisBuff = new StringBuffer();
			for (int i = 0; i < size; i++) {
				if(i > 0){hisBuff.append(";");}
				hisBuff.append(URLEncoder.encode(searchHisList.get(i)));
			}
			SharedPreferencesUtils.setString("appSearchHis" + moduleType, hisBuff.toString());
		}else{
			SharedPreferencesUtils.remove("appSearchHis" + moduleType);
		}
	}

	@Override
	protected void onDestroy() {
		// History is saved only here, so changes reach storage when the screen is destroyed.
		saveSearchHis();
		if(setupMgr != null){
			setupMgr.destroy();
		}
		super.onDestroy();
	}

	private void showAppDetail(MpAppHisV app, float onScreenX, float onScreenY, View appIconView){

		// The row's x and y are relative to the list, not the screen, and are passed with the
		// app's history id.
		Intent intent = new Intent().putExtra("appHisId", app.appHisId);
		intent.putExtra("px", onScreenX);
		intent.putExtra("py", onScreenY);
		intent.setClass(this, BaseAppDetailActivity.class);

		// 使用静态共享元素动画
		ActivityOptionsCompat options = ActivityOptionsCompat.
				makeSceneTransitionAnimation(this, appIconView, "app_icon_translate");
		// The shared element name "app_icon_translate" must match the icon's transition name on
		// the detail screen; 1000 is the request code.
		ActivityCompat.startActivityForResult(this, intent, 1000, options.toBundle());
	}
}
