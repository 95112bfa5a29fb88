/*
 * Base screen for a portal that hosts several portlets, each registering its own toolbar menu
 * items. menuItems maps a portlet id to its PortalMenuItem configs. registerPortletMenus adds
 * those configs to the toolbar with ids taken from the running baseMenuId counter. The
 * setMenuItem* methods update both the live MenuItem and the stored config, so the state carries
 * across portlet switches. setCurrentPortletMenu hides the previous portlet's items and reshows
 * the new portlet's items from their stored visibility, while onMenuItemClick maps a clicked id
 * back to its portlet. The class also listens for screen on and off, acts on gesture-lock flags
 * from the intent, and schedules an upgrade check.
 */
package com.dorlaria.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpUsers;
import com.dorlaria.chat.manager.VPIMClient;
import com.dorlaria.contact.interfaces.IPortal;
import com.dorlaria.contact.interfaces.PortalMenuItem;
import com.dorlaria.utils.AppUpgradeUtils;
import com.dorlaria.utils.GestureLockUtil;
import com.dorlaria.utils.SharedPreferencesUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class PortalActivity extends BaseActivity implements Toolbar.OnMenuItemClickListener, IPortal {

	/**
	 * Stays null until the first setCurrentPortletMenu call.
	 */
	protected String currentPortletId;
	protected HashMap<String, List<PortalMenuItem>> menuItems = new HashMap<String, List<PortalMenuItem>>();
	/**
	 * Next toolbar item id. It increases once per registered item and is never reset. For example,
	 * two portlets with two items each get ids 1000 and 1001, then 1002 and 1003, and a refresh
	 * assigns fresh ids.
	 */
	protected int baseMenuId = 1000;
	/** 判断是不是登录进来的 */
	protected boolean isLoginEnter = false;
	/** 判断是不是解锁手势密码成功 */
	protected boolean isUnlockGesture = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Registers mActionScreenReceive for screen off and on. onDestroy unregisters it.
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		registerReceiver(mActionScreenReceive, filter);

		isUnlockGesture = getIntent().getBooleanExtra("isUnlockGesture", false);
		isLoginEnter = getIntent().getBooleanExtra("isLoginEnter", false);
		MpUsers user = BaseApp.getInstance().getCurrentUser();
		// Calls clearLockPwd for the current user only when the launcher passed
		// isUnlockGesture=true.
		if (user != null && isUnlockGesture) {
			GestureLockUtil.getInstance().clearLockPwd(user.userCode);
		}
		// The extra defaults to true, so the update check runs unless the launcher passes false.
		if (getIntent().getBooleanExtra("isCheckUpdate", true)) {
			checkNewVersion();
		}
	}

	/**
	 * 检测手势密码是不是第一次设置
	 */
	protected void checkFirstSetGestureLock() {
		MpUsers currentUser = BaseApp.getInstance().getCurrentUser();
		if (currentUser != null) {
			GestureLockUtil.getInstance().checkFirstSetGestureLock(this, currentUser.userCode);
			// The lock check is skipped when the screen was entered through login.
			if (!isLoginEnter) {
				GestureLockUtil.getInstance().checkLock2Activity(this, BaseApp.getInstance().getCurrentUser().userCode);
			}
		}
	}

	public abstract int getPortalOptionMenuResId();

	@Override
	public void registerPortletMenus(String portlId, List<PortalMenuItem> actions, boolean refresh) {
		// Three cases. A known portlet with refresh set has its old items removed by toolbar id
		// and its list replaced. An unknown portlet has its list stored. A known portlet without
		// refresh is left unchanged and nothing is added.
		boolean doRegister = false;
		Menu menu = headerToolbar.getMenu();
		if (menuItems == null) {
			menuItems = new HashMap<String, List<PortalMenuItem>>();
			menu = headerToolbar.getMenu();
		}
		headerToolbar.setOnMenuItemClickListener(this);
		List<PortalMenuItem> portlMenuItems = menuItems.get(portlId);
		if (portlMenuItems != null && refresh) {
			for (PortalMenuItem pmi : portlMenuItems) {
				menu.removeItem(pmi._menuId);
			}
			menuItems.put(portlId, actions);
			doRegister = true;
		} else if (portlMenuItems == null) {
			menuItems.put(portlId, actions);
			doRegister = true;
		}
		if (doRegister) {
			// Writes the new toolbar id into each passed PortalMenuItem's _menuId. Later lookups
			// translate the portlet's own menuId to that _menuId.
			for (PortalMenuItem pmi : actions) {
				pmi._menuId = baseMenuId;
				baseMenuId++;
				// Every item uses group and order Menu.FIRST, so they appear in the order they
				// were added.
				MenuItem mi = menu.add(Menu.FIRST, pmi._menuId, Menu.FIRST, pmi.title);
				mi.setIcon(pmi.iconRes);
				mi.setVisible(pmi.visible);
				mi.setEnabled(pmi.enabled);
				mi.setChecked(pmi.checked);
				mi.setCheckable(pmi.checkable);
				mi.setShowAsAction(pmi.showAsAction);
			}
		}
	}

	@Override
	public MenuItem getPortletMenuItem(String portlId, int menuId) {
		Menu menu = headerToolbar.getMenu();
		if (menu == null)
			return null;
		List<PortalMenuItem> portlMenuItems = menuItems.get(portlId);
		if (portlMenuItems == null || portlMenuItems.size() <= 0)
			return null;
		for (PortalMenuItem pmi : portlMenuItems) {
			if (pmi.menuId == menuId) {
				return menu.findItem(pmi._menuId);
			}
		}
		return null;
	}

	@Override
	public void setMenuItemVisible(String portlId, int menuId, boolean visible) {
		Log.e("devlog", "---ddd---" + visible);
		MenuItem mi = getPortletMenuItem(portlId, menuId);
		if (mi != null)
			mi.setVisible(visible);
		// Updating the stored config as well lets setCurrentPortletMenu restore this visibility
		// when the portlet becomes current again.
		PortalMenuItem pmi = this.getPortalMenuItemCfg(portlId, menuId);
		if (pmi != null)
			pmi.visible = visible;
	}

	/**
	 * Finds the stored config by the portlet's own menuId, without touching the toolbar menu.
	 */
	private PortalMenuItem getPortalMenuItemCfg(String portlId, int menuId) {
		List<PortalMenuItem> portlMenuItems = menuItems.get(portlId);
		if (portlMenuItems == null || portlMenuItems.size() <= 0)
			return null;
		for (PortalMenuItem pmi : portlMenuItems) {
			if (pmi.menuId == menuId) {
				return pmi;
			}
		}
		return null;
	}

	@Override
	public void setMenuItemEnable(String portlId, int menuId, boolean enabled) {
		MenuItem mi = getPortletMenuItem(portlId, menuId);
		if (mi != null)
			mi.setEnabled(enabled);
		PortalMenuItem pmi = this.getPortalMenuItemCfg(portlId, menuId);
		if (pmi != null)
			pmi.enabled = enabled;
	}

	@Override
	public void setMenuItemTitle(String portlId, int menuId, String title) {
		MenuItem mi = getPortletMenuItem(portlId, menuId);
		if (mi != null)
			mi.setTitle(title);
		PortalMenuItem pmi = this.getPortalMenuItemCfg(portlId, menuId);
		if (pmi != null)
			pmi.title = title;
	}

	@Override
	public void setMenuItemChecked(String portlId, int menuId, boolean checked) {
		MenuItem mi = getPortletMenuItem(portlId, menuId);
		if (mi != null) {
			// Checking an item also makes it checkable. Unchecking leaves checkable as it is.
			if (checked) {
				mi.setCheckable(true);
			}
			mi.setChecked(checked);
		}
		PortalMenuItem pmi = this.getPortalMenuItemCfg(portlId, menuId);
		if (pmi != null) {
			if (checked)
				pmi.checkable = true;
			pmi.checked = checked;
		}
	}

	@Override
	public void setMenuItemCheckable(String portlId, int menuId, boolean checkable) {
		MenuItem mi = getPortletMenuItem(portlId, menuId);
		if (mi != null)
			mi.setCheckable(checkable);
		PortalMenuItem pmi = this.getPortalMenuItemCfg(portlId, menuId);
		if (pmi != null)
			pmi.checkable = checkable;
	}

	@Override
	public void setMenuItemIconRes(String portlId, int menuId, int iconRes) {
		MenuItem mi = getPortletMenuItem(portlId, menuId);
		if (mi != null)
			mi.setIcon(iconRes);
		PortalMenuItem pmi = this.getPortalMenuItemCfg(portlId, menuId);
		if (pmi != null)
			pmi.iconRes = iconRes;
	}

	@Override
	public void setCurrentPortletMenu(String portlId) {
		// Returns early for the same id, compared ignoring case. portlId must not be null, because
		// equalsIgnoreCase is called on it.
		if (portlId.equalsIgnoreCase(this.currentPortletId))
			return;
		if (this.currentPortletId != null) {// 清理上一个portlet的菜单
			List<PortalMenuItem> portlMenuItems = this.menuItems.get(this.currentPortletId);
			if (portlMenuItems != null && portlMenuItems.size() > 0) {
				for (PortalMenuItem pmi : portlMenuItems) {
					MenuItem mi = this.getPortletMenuItem(this.currentPortletId, pmi.menuId);
					// alwaysShow items stay visible. autoHide items also have their stored
					// visibility cleared, so they stay hidden when their portlet returns.
					if (mi != null && !pmi.alwaysShow) {
						mi.setVisible(false);
						if (pmi.autoHide) {
							pmi.visible = false;
						}
					}
				}
			}
		}

		this.currentPortletId = portlId;
		if (this.currentPortletId != null && this.menuItems != null) {
			List<PortalMenuItem> portlMenuItems = this.menuItems.get(this.currentPortletId);
			if (portlMenuItems != null && portlMenuItems.size() > 0) {
				for (PortalMenuItem pmi : portlMenuItems) {
					MenuItem mi = this.getPortletMenuItem(this.currentPortletId, pmi.menuId);
					if (mi != null) {
						// Applies the stored visibility, which the setters and the autoHide step
						// above have kept up to date.
						mi.setVisible(pmi.visible);
					}
				}
			}
		}
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		// Searches every portlet's list for the clicked toolbar id, because ids come from the
		// shared counter.
		Iterator<Map.Entry<String, List<PortalMenuItem>>> iter = menuItems.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, List<PortalMenuItem>> entry = iter.next();
			String portletId = entry.getKey().toString();
			for (PortalMenuItem pmi : entry.getValue()) {
				if (pmi._menuId == item.getItemId()) {
					this.onPortletMenuItemClick(item, portletId, pmi);
					break;
				}
			}
		}
		// Returns false, so the click is reported as not consumed.
		return false;
	}

	protected abstract void onPortletMenuItemClick(MenuItem item, String portlId, PortalMenuItem menuItem);

	@Override
	protected void onDestroy() {
		// menuItems is nulled here, so the menu methods must not run after destroy.
		if (this.menuItems != null) {
			this.menuItems.clear();
			this.menuItems = null;
		}
		try {
			// unregisterReceiver throws if the receiver is not registered, so the exception is
			// caught and logged.
			unregisterReceiver(mActionScreenReceive);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	public void checkNewVersion() {
		Handler handler = new Handler();
		// The Handler is bound to the thread that calls this method, and the check runs 1000 ms
		// later with its toasts turned off.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				AppUpgradeUtils upgrade = new AppUpgradeUtils(PortalActivity.this);
				upgrade.setShowToast(false).checkUpgradeApp();
			}
		}, 1000);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		boolean isUnlockGesture = intent.getBooleanExtra("isUnlockGesture", false);
		if (isUnlockGesture) {
			// Takes the user code from the stored last account, with "" as the default, instead of
			// from the current user.
			String userCode = SharedPreferencesUtils.getString("LAST_USER_ACCOUNT", "");
			GestureLockUtil.getInstance().clearLockPwd(userCode);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saves both flags. onRestoreInstanceState reads them back from the launching intent.
		outState.putBoolean("isLoginEnter", isLoginEnter);
		outState.putBoolean("isUnlockGesture", isUnlockGesture);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			isUnlockGesture = getIntent().getBooleanExtra("isUnlockGesture", false);
			isLoginEnter = getIntent().getBooleanExtra("isLoginEnter", false);
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void notifyNetworkChanged(boolean isAvailable) {
		super.notifyNetworkChanged(isAvailable);
		// After the base handling runs, unread messages are synced on every network change,
		// whether the network is available or not.
		VPIMClient.getInstance().syncUnreadMessage();
	}
}
