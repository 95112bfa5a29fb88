/*
 * Extends BaseFragment with a portal link and a persistent portlet id for fragments hosted as
 * portal pages. The id and a fragment flag survive recreation through the saved-instance bundle.
 * If no portal was set, the host activity is used when it implements IPortal. When the page
 * becomes visible, the portal is asked to hide the network message.
 */
package com.dorlaria.contact.fragment;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.FragmentActivity;

import com.dorlaria.contact.interfaces.IMainFragmentEvent;
import com.dorlaria.contact.interfaces.IPortal;
import com.dorlaria.contact.interfaces.PortalMenuItem;

/**
 * 主要Fragment父类.
 */
public abstract class BaseMainFragment extends BaseFragment implements IMainFragmentEvent {
    protected String portletId;
    protected String fragmentFlag;
    protected IPortal portal;

    /**
     * Empty, so the handler maps stay empty unless a subclass overrides this.
     */
    @Override
    protected void registerRequestHandler() {
    }

    @Override
    public void setPortalListener(IPortal portal) {
        this.portal = portal;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            showNetWorkAppMsg(false);
        }
    }

    /**
     * Ignored until a portal is attached.
     */
    public void showNetWorkAppMsg(boolean show) {
        if (portal != null)
            portal.isShowNetWorkAppMsg(show);
    }

    public String getPortletId() {
        // Built once from the class name followed by the current time in milliseconds, then kept
        // and saved so that recreation keeps the same id.
        if (portletId == null) {
            portletId = this.getClass().getName() + System.currentTimeMillis();
        }
        return portletId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Restored before super.onCreate, so the id is already set while BaseFragment.onCreate
        // runs registerRequestHandler.
        if (savedInstanceState != null) {
            String pId = savedInstanceState.getString("portletId");
            if (pId != null) {
                portletId = pId;
            }
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            String pId = savedInstanceState.getString("portletId");
            if (pId != null) {
                portletId = pId;
            }
            String fragmentFlagTmp = savedInstanceState.getString("fragmentFlag");
            if (fragmentFlagTmp != null) {
                fragmentFlag = fragmentFlagTmp;
            }
        }
        // Attaches the host activity as the portal only when none was set and the activity
        // implements IPortal.
        initDefaultPortalListener();
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (portletId != null) {
            outState.putString("portletId", portletId);
        }
        if (fragmentFlag != null) {
            outState.putString("fragmentFlag", fragmentFlag);
        }
    }

    public void initDefaultPortalListener() {
        if (portal == null) {
            FragmentActivity activity = getActivity();
            if (activity != null && activity instanceof IPortal) {
                setPortalListener((IPortal) activity);
            }
        }
    }

    /**
     * Never returns null; an unset flag reads as an empty string.
     */
    public String getFragmentFlag() {
        if (this.fragmentFlag == null) {
            return "";
        }
        return fragmentFlag;
    }

    public void setFragmentFlag(String fragmentFlag) {
        this.fragmentFlag = fragmentFlag;
    }

    public void onPortalPageChange(boolean isInit) {
    }

    public void onPortletMenuItemClick(MenuItem menuItem, PortalMenuItem pmi) {
    }

    public void onRegisterPortletMenu() {
    }
}
