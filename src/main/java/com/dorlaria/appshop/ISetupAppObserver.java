/*
 * Callback contract for components told when apps are injected, loaded, changed, added or removed.
 */
package com.dorlaria.appshop;

public interface ISetupAppObserver {
	void injectAppMgr(final SetupAppMgr mgr);
	void onAppLoaded();
	void onAppChanged(final long appId, final long objectId, final int objectType);
	void onAppAdd(final long appId, final long objectId, final int objectType);
	void onAppRemove(final long appId, final long objectId, final int objectType);
}
