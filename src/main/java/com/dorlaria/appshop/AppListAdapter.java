/*
 * Binds a list of app-shop entries to rows showing icon, name, download count, rating,
 * description, two action buttons and any running download progress. In getView, the labels and
 * click handlers on the two buttons depend on the setup manager's module type ("PUBLICNO" or any
 * other) and on whether the app is already set up, needs an upgrade, or is a hybrid app whose
 * files are absent. Each handler finds its target from the button's tag, which getView sets to an
 * app history id, an app id or a row position, so a tag and its listener must be changed together.
 * As a setup observer, the adapter redraws every row on any add, remove, change or load callback.
 * The context, apps and setupMgr must be set before rows are bound.
 */
package com.dorlaria.appshop;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dorlaria.R;
import com.dorlaria.activity.BaseActivity;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpAppHisV;
import com.dorlaria.request.gen.RequestEntryPoint;
import com.dorlaria.utils.ImageLoaderUtils;
import com.dorlaria.widget.WaveProgressView;

import java.util.List;

public class AppListAdapter extends BaseAdapter implements ISetupAppObserver {
	/**
	 * Supplies the module type, set-up app lookups and install and launch actions; getView and
	 * most handlers use it without a null check.
	 */
	private SetupAppMgr setupMgr;
	/**
	 * Rows follow this list's order; onDownloadClick swaps entries in place, so the list must
	 * support remove and add.
	 */
	private List<MpAppHisV> apps;
	private BaseActivity context;
	private AppShopListFragment.AppChangeListener appChangeListener;
	public void setAppChangeListener(AppShopListFragment.AppChangeListener appChangeListener) {
		this.appChangeListener = appChangeListener;
	}

	public SetupAppMgr getSetupMgr() {
		return setupMgr;
	}

	public void setSetupMgr(SetupAppMgr setupMgr) {
		this.setupMgr = setupMgr;
	}

	public List<MpAppHisV> getApps() {
		return apps;
	}

	public void setApps(List<MpAppHisV> apps) {
		this.apps = apps;
	}

	public BaseActivity getContext() {
		return context;
	}

	public void setContext(BaseActivity context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be attached before setApps is called.
		return apps == null ? 0 : apps.size();
	}

	@Override
	public Object getItem(int position) {
		// Unlike getCount, this assumes apps has been set.
		return apps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Reads the tag as a Long app history id, which holds for btn_operator1 in the non-PUBLICNO
	 * not-installed case and for btn_operator2 in the unsubscribed PUBLICNO case.
	 */
	private View.OnClickListener onDownloadClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v.getTag() == null) {
				return;
			}
			long appHisId = (Long)v.getTag();
			MpAppHisV app = getAppHisByHisId(appHisId);
			setupMgr.installApp(app);
			
			if(!"PUBLICNO".equalsIgnoreCase(setupMgr.getModuleType())) {
				//动态应用点击下载后，更新界面安装数量，公众号应用需要点击订阅才统计到安装数量
				int index = getAppHisIndexByHisId(appHisId);
				if(app != null) {
					app.downloadCount += 1;
					// Removing and reinserting at the same index keeps row order; for example, a
					// count of 9 in row 3 becomes 10 and stays in row 3.
					apps.remove(index);
					apps.add(index, app);
				}
				notifyDataSetChanged();
			}
		}
	};
	
	//升级按钮事件绑定到对应的AppHis
	private View.OnClickListener onUpgradClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(v.getTag() == null) {
				return;
			}
			// The tag is the appHisId written during binding, since the upgrade branch does not
			// overwrite it.
			long appHisId = (Long)v.getTag();
			MpAppHisV app = getAppHisByHisId(appHisId);
			AppLauncher.getInstance().upgradeApp(app);
		}
	};
	
	private View.OnClickListener onSubscribeClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The mask is shown before the request goes out, and the listener hears the app id
			// before sending.
			if(context != null)
				context.showMask(context.getString(R.string.app_name), context.getString(R.string.subscribe_app_tip));	
			// The tag is the app id that getView puts on btn_operator2.
			long appId = (Long)v.getTag();
			if(appChangeListener != null) {
				appChangeListener.onChange(appId);
			}
			//绑定订阅到AppId
			BaseApp.sendRequest(RequestEntryPoint.REQ_APPSHOPREQUEST_SUBSCRIBEAPP, new Object[]{ 
    		"userId", BaseApp.getCurrentUserId(), 
    		"appId", appId,
    		"osName", "ANDROID"
    	});
		}
	};
	
	private View.OnClickListener onUnsubscribeClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// In PUBLICNO mode, unsubscribing uninstalls the app through AppLauncher, found by app
			// id; other modes send an unsubscribe request instead.
			if("PUBLICNO".equalsIgnoreCase(setupMgr.getModuleType())) {
				long appId = (Long)view.getTag();
				MpAppHisV app = getAppHisByAppId(appId);
				AppLauncher.getInstance().uninstallApp(app);
			} else {
				//绑定解除订阅到应用
				if(context != null)
					context.showMask(context.getString(R.string.app_name), context.getString(R.string.unsubscribe_app_tip));	
				long appId = (Long)view.getTag();
				if(appChangeListener != null) {
					appChangeListener.onChange(appId);
				}
				BaseApp.sendRequest(RequestEntryPoint.REQ_APPSHOPREQUEST_UNSUBSCRIBEAPP, new Object[]{ 
		    		"userId", BaseApp.getCurrentUserId(), 
		    		"appId", appId
		    	});
			}
		}
	};
	
	private View.OnClickListener onStartupClickForNotInstall = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			// This tag is a row position (Integer), not an id; getView sets it only for
			// unsubscribed PUBLICNO rows.
			int position = (Integer)view.getTag();
			MpAppHisV app = apps.get(position);
			if(app != null) {
				// The app is called first and then handed to the setup manager for install.
				AppLauncher.getInstance().callApp(context, app);
				//点击按钮，下载应用。
				setupMgr.installApp(app);
			}
		}
	};
	
	private View.OnClickListener onStartupClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			long appHisId = (Long)v.getTag();
			// The app is looked up in the setup manager rather than in apps, so only apps the
			// manager knows are launched.
			MpAppHisV app = setupMgr.getAppByHisId(appHisId); 
			if(app != null) {
				setupMgr.launchAppByHisId(context, app.appHisId);
			}
		}
	};

	/**
	 * Linear scan returning the first match, or null when apps is null or nothing matches.
	 */
	private MpAppHisV getAppHisByHisId(long appHisId) {
		MpAppHisV result = null;
		if(apps != null){
			int len = apps.size();
			MpAppHisV tempApp;
			for(int i = 0; i < len; i++){
				tempApp = apps.get(i);
				if(tempApp.appHisId  == appHisId){
					result = tempApp;
					break;
				}
			}
		}
		return result;
	}
	
	/**
	 * Returns 0 both for a match in the first row and for no match, so callers must confirm the
	 * app exists separately.
	 */
	private int getAppHisIndexByHisId(long appHisId) {
		int result = 0;
		if(apps != null){
			int len = apps.size();
			MpAppHisV tempApp;
			for(int i = 0; i < len; i++){
				tempApp = apps.get(i);
				if(tempApp.appHisId  == appHisId){
					result = i;
					break;
				}
			}
		}
		return result;
	}
	
	private MpAppHisV getAppHisByAppId(long appId) {
		MpAppHisV result = null;
		if(apps != null){
			int len = apps.size();
			MpAppHisV tempApp;
			for(int i = 0; i < len; i++){
				tempApp = apps.get(i);
				if(tempApp.appId  == appId){
					result = tempApp;
					break;
				}
			}
		}
		return result;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AppItemHolder holder;
		// Views are found only when a row is created; recycled rows reuse the holder stored in
		// their tag.
		if(convertView == null) {
			convertView = View.inflate(context, R.layout.item_app_list, null);
			holder = new AppItemHolder();
			convertView.setTag(holder);
			holder.btn_operator1 = (TextView)convertView.findViewById(R.id.btn_operator1);
			holder.btn_operator2 = (TextView)convertView.findViewById(R.id.btn_operator2);
			holder.img_app_icon = (ImageView)convertView.findViewById(R.id.img_app_icon);
			holder.img_app_tip = (ImageView)convertView.findViewById(R.id.img_app_tip);
			holder.txt_app_desc = (TextView)convertView.findViewById(R.id.txt_app_desc);
			holder.txt_app_name = (TextView)convertView.findViewById(R.id.txt_app_name);
			holder.five_star = (RatingBar)convertView.findViewById(R.id.five_star);
			holder.txt_app_size = (TextView)convertView.findViewById(R.id.txt_app_size);
			holder.prg_download = (WaveProgressView)convertView.findViewById(R.id.prg_download);
		} else {
			holder = (AppItemHolder)convertView.getTag();
		}
		
		MpAppHisV app = apps.get(position);
		// A null, empty or whitespace-only logo uses the launcher icon; otherwise the loader also
		// gets it as the fallback image.
		if(app.appLogo == null || app.appLogo.trim().length() == 0) {
			holder.img_app_icon.setImageResource(R.drawable.ic_launcher);
		} else {
			ImageLoaderUtils.loadImage(context, holder.img_app_icon, app.appLogo, R.drawable.ic_launcher);
		}
		holder.txt_app_name.setText(app.appName);
		// A count of 0 or less hides the text; a positive count is appended to the label string.
		if(app.downloadCount > 0) {
			holder.txt_app_size.setVisibility(View.VISIBLE);
			holder.txt_app_size.setText(BaseApp.getInstance().getApplicationInstance().getString(R.string.app_list_download_count) + app.downloadCount);
		} else {
			holder.txt_app_size.setVisibility(View.GONE);
		}
			
		holder.five_star.setRating(app.appScore);
		// A null appDesc leaves the space blank with INVISIBLE; otherwise the slogan is shown in
		// preference to the description.
		if(app.appDesc == null) {
			holder.txt_app_desc.setVisibility(View.INVISIBLE);
		} else {
			holder.txt_app_desc.setVisibility(View.VISIBLE);
			if(app.appSlogan != null) {
				holder.txt_app_desc.setText(app.appSlogan);
			} else {
				holder.txt_app_desc.setText(app.appDesc);
			}
		}
		
		// Both tags are reset on every bind because the unsubscribed PUBLICNO branch replaces
		// btn_operator1's tag with a position, which onStartupClick would otherwise cast to Long
		// on a recycled row.
		holder.btn_operator1.setTag(app.appHisId);
		holder.btn_operator2.setTag(app.appId);
		
		// A non-null result means the manager already has this app set up, which in PUBLICNO mode
		// means subscribed.
		MpAppHisV setupApp = setupMgr.getAppByAppId(app.appId);
		if("PUBLICNO".equalsIgnoreCase(setupMgr.getModuleType())) {
			if(setupApp == null) {
				//未订阅
				holder.btn_operator1.setVisibility(View.VISIBLE);
				holder.btn_operator1.setTag(position);
				holder.btn_operator1.setText(context.getString(R.string.shop_list_operation_run));
				holder.btn_operator1.setOnClickListener(onStartupClickForNotInstall);
				holder.btn_operator2.setTag(app.appHisId);
				holder.btn_operator2.setText(context.getString(R.string.shop_list_operation_subscribe));
				holder.btn_operator2.setVisibility(View.VISIBLE);
				holder.btn_operator2.setOnClickListener(onDownloadClick);
			} else {
				//已订阅应该是点击后直接跳转以进入会话界面，不需要判断是否下载
				holder.btn_operator1.setVisibility(View.VISIBLE);
				holder.btn_operator1.setText(context.getString(R.string.shop_list_operation_run));
				holder.btn_operator1.setOnClickListener(onStartupClick);
				if("Y".equalsIgnoreCase(setupApp.allowDelete)) {
					holder.btn_operator2.setVisibility(View.VISIBLE);
					holder.btn_operator2.setText(context.getString(R.string.shop_list_operation_unsubscribe));
					holder.btn_operator2.setOnClickListener(onUnsubscribeClick);
				} else {
					holder.btn_operator2.setVisibility(View.GONE);
				}
			}
		} else {
			// A hybrid app the manager knows but whose files AppLauncher cannot find is treated as
			// not installed and gets the setup button again.
			if(setupApp == null || ("HYBRID".equalsIgnoreCase(app.appType) && 
					!AppLauncher.getInstance().hybirdAppExists(app))) {
				//未安装
				holder.btn_operator1.setVisibility(View.VISIBLE);
				holder.btn_operator1.setText(context.getString(R.string.shop_list_operation_setup));
				holder.btn_operator1.setOnClickListener(onDownloadClick);
				// In each branch below, btn_operator2 ends up GONE while its text and listener are
				// still updated.
				if(!"Y".equalsIgnoreCase(app.allowSubscribe)) {
					//在非订阅应用列表中下载直接安装
					holder.btn_operator2.setVisibility(View.GONE);
					holder.btn_operator2.setOnClickListener(null);
				} else {
					if("Y".equalsIgnoreCase(app.isSubscribed)) {
						holder.btn_operator2.setVisibility(View.GONE);
						holder.btn_operator2.setText(context.getString(R.string.shop_list_operation_unsubscribe));
						holder.btn_operator2.setOnClickListener(onUnsubscribeClick);
					} else {
						holder.btn_operator2.setVisibility(View.GONE);
						holder.btn_operator2.setText(context.getString(R.string.shop_list_operation_subscribe));
						holder.btn_operator2.setOnClickListener(onSubscribeClick);
					}
				}
			} else {
				// For example, appHisId 5 with lastHisId 7 shows upgrade; lastHisId 0 or 5 shows
				// run.
				if(setupApp != null && setupApp.lastHisId != setupApp.appHisId && setupApp.lastHisId != 0) { //需要升级
					holder.btn_operator1.setText(context.getString(R.string.shop_list_operation_upgrade));
					holder.btn_operator1.setOnClickListener(onUpgradClick);
				} else {
					holder.btn_operator1.setText(context.getString(R.string.shop_list_operation_run));
					holder.btn_operator1.setOnClickListener(onStartupClick);
				}
				holder.btn_operator2.setVisibility(View.GONE);
			}
		}
		//当前任务下载进度
		AppLauncher.AppInstallTask task = AppLauncher.getInstance().findInstallTask(app.appId);
		if(task != null) {
			int progressVal = task.progress;
			holder.prg_download.setVisibility(View.VISIBLE);
			holder.prg_download.setCurrent(progressVal, (progressVal + "%"));
		} else {
			holder.prg_download.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	@Override
	public void injectAppMgr(SetupAppMgr mgr) {
		this.setupMgr = mgr;
		
	}

	@Override
	public void onAppAdd(long appId, long appHisId, int status) {
		notifyDataSetChanged();
	}

	@Override
	public void onAppRemove(long appId, long appHisId, int status) {
		notifyDataSetChanged();
	}

	@Override
	public void onAppChanged(long appId, long appHisId, int status) {
		notifyDataSetChanged();
	}

	@Override
	public void onAppLoaded() {
		notifyDataSetChanged();
	}

	/**
	 * Caches one row's child views so rebinding avoids repeated findViewById calls.
	 */
	private class AppItemHolder {
		TextView btn_operator1;
		TextView btn_operator2;
		ImageView img_app_icon;
		ImageView img_app_tip;
		TextView txt_app_name;
		RatingBar five_star;
		TextView txt_app_size;
		TextView txt_app_desc;
		WaveProgressView prg_download;
	}
}
