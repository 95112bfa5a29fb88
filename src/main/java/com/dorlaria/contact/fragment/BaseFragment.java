/*
 * Base for fragments that receive request results over the default EventBus and route them, by
 * request code, to handler methods named in two maps and found by reflection. onCreate registers
 * with the bus, lets the subclass fill the handler maps through registerRequestHandler, and then
 * loads default display attributes; onDestroy unregisters. The attribute map feeds toolbar setup,
 * the centered title and any subclass that reads it through getFragmentAttribute. A lazily built,
 * non-cancelable dialog serves as the loading mask, and setUserVisibleHint tracks visibility and
 * calls the onVisible hook.
 */
package com.dorlaria.contact.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewParent;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.dorlaria.R;
import com.dorlaria.beans.gen.MpMsgHis;
import com.dorlaria.msg.IPushReceiver;
import com.dorlaria.request.RequestCompleteEvent;
import com.dorlaria.request.RequestErrorEvent;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragment基础父类.
 */
public abstract class BaseFragment extends Fragment implements IPushReceiver {
    /**
     * Display and behaviour settings keyed by name. Values are untyped, so readers cast each one
     * to the type its key was stored with.
     */
    protected HashMap<String, Object> fragmentAttrubites = new HashMap<String, Object>();
    /**
     * Maps a request code (the event's what) to the name of a method that takes one HashMap; that
     * method is invoked with the response when the request completes.
     */
    protected HashMap<Integer, String> requestCompleteListener = new HashMap<Integer, String>();
    /**
     * Maps a request code to the name of a method that takes one RequestErrorEvent; that method is
     * invoked when the request fails.
     */
    protected HashMap<Integer, String> requestErrorListener = new HashMap<Integer, String>();
    protected Toolbar headerToolbar;

    protected TextView txtTitle;
    /** 蒙版布局 **/
    protected View maskView;
    /** 等待框蒙版 */
    protected Dialog dlgLoadingMask;

    /**
     * Set by setUserVisibleHint; true only while the user-visible hint is on.
     */
    protected boolean isVisible;
    /**
     * 标志位，标志已经初始化完成
     **/
    protected boolean isPrepared;

    public BaseFragment() {
    }

    /**
     * Subclasses put their entries into the two listener maps here. It runs during onCreate,
     * before the default attributes are loaded.
     */
    protected abstract void registerRequestHandler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //注册EventBus
        EventBus.getDefault().register(this);
        // Order matters: the defaults are written after this call, so a setFragmentAttribute made
        // here for one of the default keys is overwritten.
        registerRequestHandler();
        obitainFragmentAttributes();
    }

    // Dispatches request results to the handler methods registered by name
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Object event) {
        if (event instanceof RequestCompleteEvent) {
            RequestCompleteEvent rce = ((RequestCompleteEvent) event);
            // A reply requested for another fragment (its requestFlag) is left to that fragment.
            if (rce.requestFlag instanceof BaseFragment && rce.requestFlag != this) return;
            String methodName = requestCompleteListener.get(rce.what);
            if (methodName != null) {
                // Completion handlers receive the response cast to HashMap, and the lookup starts
                // at the runtime class.
                HashMap<String, Object> maps = (HashMap<String, Object>) rce.response;
                executeMethod(this.getClass(), methodName, maps);
            }
        } else if (event instanceof RequestErrorEvent) {
            RequestErrorEvent rce = ((RequestErrorEvent) event);
            if (rce.requestFlag instanceof BaseFragment && rce.requestFlag != this) return;
            String methodName = requestErrorListener.get(rce.what);
            if (methodName != null) {
                try {
                    // The runtime class and then its superclasses are searched;
                    // invocation failures are only printed.
                    Method method = null;
                    for (Class<?> cls = this.getClass(); method == null && cls != null; cls = cls.getSuperclass()) {
                        try {
                            method = cls.getDeclaredMethod(methodName, RequestErrorEvent.class);
                        } catch (NoSuchMethodException ne) {
                            // not declared here, try the superclass
                        }
                    }
                    if (method != null)
                        method.invoke(this, rce);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Looks for methodName(HashMap) declared on cls and, when it is not declared there, retries on
     * the superclass. Exceptions from lookup or invocation are printed rather than rethrown; if no
     * class declares the method, the walk ends in such a printed exception.
     */
    private void executeMethod(Class<?> cls, String methodName, HashMap<String, Object> maps) {
        Method md;
        try {
            md = cls.getDeclaredMethod(methodName, HashMap.class);
            if (md != null)
                md.invoke(this, maps);
            else executeMethod(cls.getSuperclass(), methodName, maps);
        } catch (NoSuchMethodException ne) {
            try {
                executeMethod(cls.getSuperclass(), methodName, maps);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Does nothing until a subclass assigns headerToolbar; each setting falls back to a default
     * when its attribute is absent.
     */
    protected void initToolbar() {
        if (headerToolbar == null)
            return;

        headerToolbar.setTitleTextAppearance(getActivity(), (Integer) getFragmentAttribute("toolbarTextStyle", R.style.ToolbarTextStyle));
        // When activityTitleBackgroundType is "color", activityTitleBackground is used as a color
        // resource; any other value makes it a drawable resource.
        if ("color".equalsIgnoreCase((String) getFragmentAttribute("activityTitleBackgroundType", "color")))
            headerToolbar.setBackgroundColor(getResources().getColor((Integer) getFragmentAttribute("activityTitleBackground",
                    R.color.title_background)));

        else
            headerToolbar.setBackgroundResource((Integer) getFragmentAttribute("activityTitleBackground", R.drawable.default_bg));

        headerToolbar.setNavigationIcon((Integer) getFragmentAttribute("navigationIcon", R.drawable.ic_back_button));
        headerToolbar.setNavigationIcon(null);
        // A centered title uses a separate TextView, so the toolbar's own title is cleared to keep
        // the title from showing twice.
        if ((Boolean) getFragmentAttribute("titleCenterInActivity", true)) {
            createCenterTitle();
            headerToolbar.setTitle("");
        } else
            headerToolbar.setTitle(getActivity().getTitle());
    }

    protected void createCenterTitle() {
        createCenterTitle(null);
    }

    /**
     * A null title falls back to the activity title. The TextView is inflated once and added to
     * the toolbar's center container, and later calls only recolor and retext it; headerToolbar
     * must be set before the first call.
     */
    protected void createCenterTitle(CharSequence title) {
        if (title == null)
            title = getActivity().getTitle();

        if (txtTitle == null) {
            txtTitle = (TextView) View.inflate(getActivity(), R.layout.activity_center_title, null);
            LinearLayout llCenter = (LinearLayout) headerToolbar.findViewById(R.id.toolbae_center_container);
            LinearLayout.LayoutParams mp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            llCenter.addView(txtTitle);
        }

        txtTitle.setTextColor(getResources().getColor((Integer) getFragmentAttribute("activityTitleFontColor", R.color.white)));
        txtTitle.setText(title);
    }

    /**
     * A missing key and a key mapped to null both yield defVal.
     */
    protected Object getFragmentAttribute(String name, Object defVal) {
        Object obj = this.fragmentAttrubites.get(name);
        if (obj == null)
            obj = defVal;
        return obj;
    }

    protected void setFragmentAttribute(String name, Object val) {
        this.fragmentAttrubites.put(name, val);
    }

    /**
     * Defaults applied to every fragment; subclasses can change them afterwards with
     * setFragmentAttribute.
     */
    protected void obitainFragmentAttributes() {
        fragmentAttrubites.put("showNetworkChangeNotify", true);
        fragmentAttrubites.put("networkChangeNotifyContainer", R.id.app_msg_container);
        fragmentAttrubites.put("activityTitleFontColor", R.color.title_text_color);
        fragmentAttrubites.put("activityTitleFontSize", R.dimen.activity_title_font_size);
        fragmentAttrubites.put("activityTitleBackgroundType", "color");
        fragmentAttrubites.put("activityTitleBackground", R.color.title_background);
        fragmentAttrubites.put("statusBarColor", R.color.title_background);
        fragmentAttrubites.put("titleCenterInActivity", true);
        fragmentAttrubites.put("isPushReceiver", true);


        fragmentAttrubites.put("autoGetLocation", true);
        fragmentAttrubites.put("isLocNeedGPS", false);
        fragmentAttrubites.put("isLocNeedAddress", false);
        fragmentAttrubites.put("toolbarTextStyle", R.style.ToolbarTextStyle);
        fragmentAttrubites.put("navigationIcon", R.drawable.ic_back_button);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //解除注册EventBus
        EventBus.getDefault().unregister(this);
    }

    /**
     * By default, push messages are not consumed by this fragment.
     */
    @Override
    public boolean handlePushMsg(String msgType, List aryMsgs) {
        return false;
    }

    public boolean handlePushMsg(List<MpMsgHis> aryMsgs) {
        return false;
    }

    public void showMask() {
        showMask(getString(R.string.app_name), getString(R.string.loading));
    }

    /**
     * Does nothing while the mask is already showing, so repeated calls do not stack dialogs. The
     * dialog and its view are built once and reused, and a null title hides the title line.
     */
    public void showMask(String title, String msg) {
        if (dlgLoadingMask != null && dlgLoadingMask.isShowing()) {
            return;
        }

        if (dlgLoadingMask == null) {
            dlgLoadingMask = new Dialog(getContext());
            dlgLoadingMask.requestWindowFeature(Window.FEATURE_NO_TITLE);

            maskView = View.inflate(getContext(), R.layout.dialog_progress_wheel, null);
            dlgLoadingMask.setContentView(maskView);
            dlgLoadingMask.setCancelable(false);
        }

        TextView txtTitle = (TextView) maskView.findViewById(R.id.txt_title);
        txtTitle.setText(title);
        txtTitle.setVisibility(title == null ? View.GONE : View.VISIBLE);

        TextView txtMsg = (TextView) maskView.findViewById(R.id.txt_content);
        txtMsg.setText(msg);

        dlgLoadingMask.show();

        // Runs after show(), and strips the background from each ancestor of the mask view.
        clearParentsBackgrounds(maskView);
    }

    /**
     * 清除所有View的所有的父层View的背景.
     *
     * @param view
     */
    public static void clearParentsBackgrounds(View view) {
        // Climbs getParent() while the parent is a View, and setBackgroundResource(0) removes each
        // background; the walk stops at the first parent that is not a View.
        while (view != null) {
            ViewParent parent = view.getParent();
            if (parent instanceof View) {
                View parentView = (View) parent;
                parentView.setBackgroundResource(0);

                view = parentView;
            } else {
                view = null;
            }
        }
    }

    /**
     * Dismisses the dialog but keeps it, so the next showMask reuses it; does nothing if no mask
     * was ever built.
     */
    public void hideMask() {
        if (dlgLoadingMask != null) {
            dlgLoadingMask.dismiss();
        }
    }

    /**
     * By default, back presses are not consumed.
     */
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reads the hint back after super stores it; onVisible fires on every change to visible,
        // not only the first.
        if (this.getUserVisibleHint()) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
        }
    }

    protected void onVisible() {
    }
}
