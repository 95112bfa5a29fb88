/*
 * Abstract base screen that the app's activities extend. It holds a map of per-screen settings,
 * builds the toolbar from those settings, and routes request results from EventBus to handler
 * methods by name. The order in onCreate matters: it registers with EventBus, fills the settings
 * with obitainActivityAttributes, lets the subclass register handlers with registerRequestHandler,
 * then joins the push dispatcher and may start a usage record. The class also offers a toolbar
 * search box, a network status bar, a loading dialog, Intent-building navigation helpers, and a
 * usage record that is opened in onCreate and saved in finish. Manifest meta-data on each activity
 * switches that record on or off.
 */
package com.dorlaria.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.gen.MpAppHisV;
import com.dorlaria.beans.gen.MpGroupMembers;
import com.dorlaria.beans.gen.MpMsgHis;
import com.dorlaria.beans.gen.MpUserBehavior;
import com.dorlaria.beans.gen.MpUsers;
import com.dorlaria.chat.bean.LanguageSwitchEvent;
import com.dorlaria.chat.bean.LogoutEvent;
import com.dorlaria.chat.manager.VPIMClient;
import com.dorlaria.contact.utils.ApkInfoUtil;
import com.dorlaria.db.ClientIdGen;
import com.dorlaria.db.DAOUtils;
import com.dorlaria.manager.UserRequestManager;
import com.dorlaria.mine.GestureUnLockActivity;
import com.dorlaria.msg.IPushReceiver;
import com.dorlaria.request.RequestCompleteEvent;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.utils.AppLockUtils;
import com.dorlaria.utils.EncryptUtils;
import com.dorlaria.utils.GestureLockUtil;
import com.dorlaria.utils.NetworkUtils;
import com.dorlaria.utils.SharedPreferencesUtils;
import com.dorlaria.utils.StringUtils;
import com.dorlaria.utils.TimeUtils;
import com.dorlaria.widget.AppMsg;
import com.dorlaria.widget.SystemBarTintManager;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity extends AppCompatActivity implements IPushReceiver {
    /**
     * showAppMsg picks its icon from these codes. Any other value leaves the icon the bar showed
     * last.
     */
    public final static int APP_MSG_ICON_TYPE_WARING = 1;
    public final static int APP_MSG_ICON_TYPE_INFO = 2;
    public final static int APP_MSG_ICON_TYPE_ERROR = 3;

    /**
     * Stored as the tag on the AppMsg view. onappMsgClick compares the tag with this value to
     * decide whether to open Wi-Fi settings.
     */
    public static final int APP_MSG_CLICK_SOURCE_NO_NETWORK = 1000;

    /**
     * Per-screen settings keyed by name. Readers cast each value to Boolean, Integer or String, so
     * a subclass that stores a value of the wrong type gets a ClassCastException where the value
     * is read.
     */
    protected HashMap<String, Object> activityAttrubites = new HashMap<String, Object>();
    /**
     * Maps a request id to the name of a method that takes one HashMap. The method is found by
     * reflection when a RequestCompleteEvent with that id arrives.
     */
    protected HashMap<Integer, String> requestCompleteListener = new HashMap<Integer, String>();
    /**
     * Maps a request id to the name of a method that takes one RequestErrorEvent. The method is
     * looked up when a matching RequestErrorEvent arrives.
     */
    protected HashMap<Integer, String> requestErrorListener = new HashMap<Integer, String>();
    protected HashMap<String, String> uploadListener = new HashMap<String, String>();

    protected Toolbar headerToolbar;
    protected TextView txtTitle;
    protected TextView txtLeft;
    protected TextView txtRight;
    protected boolean showNetworkChangeBar = true;
    protected Dialog dlgLoadingMask;
    protected View maskView;
    protected View toolbarSearchLayout;
    protected EditText edtToolbarSearchCond;
    protected ImageView imgToolbarClearCond;

    /**
     * Starts true and stays true until the first onResume. onPause and onDestroy set it back
     * before their super calls.
     */
    protected boolean isPaused = true;
    /**
     * Created on the first showAppMsg call and reused afterwards. It stays null until a message
     * has been shown.
     */
    protected AppMsg appMsg;

    /**
     * Built by saveOpenBehavior and completed by saveCloseBehavior. It stays null when no open
     * record was made, which makes saving on close a no-op.
     */
    protected MpUserBehavior userBehavior;

    /**
     * Meta-data value cached after the first read. It stays null until needSaveOpenBehavior or
     * needSaveCloseBehavior runs.
     */
    private String saveOpenBehavior;
    private String saveCloseBehavior;

    public void toast(String info) {
        Toast.makeText(this, info, Toast.LENGTH_LONG).show();
    }

    protected void setActvityAttribute(String key, Object value) {
        activityAttrubites.put(key, value);
    }

    /**
     * The default is returned only when the key is absent or maps to null. A stored false or 0 is
     * returned as it is.
     */
    protected Object getActivityAttribute(String key, Object defaultValue) {
        Object obj = activityAttrubites.get(key);
        if (obj == null) {
            return defaultValue;
        }
        return obj;
    }

    /**
     * Runs in onCreate before registerRequestHandler and before any toolbar setup. An override
     * that skips super must still put showNetworkChangeNotify, because notifyNetworkChanged
     * unboxes that value with no fallback.
     */
    protected void obitainActivityAttributes() {
        activityAttrubites.put("showNetworkChangeNotify", true);
        activityAttrubites.put("networkChangeNotifyContainer", R.id.app_msg_container);

        activityAttrubites.put("activityTitleFontColor", R.color.title_text_color);
        activityAttrubites.put("activityTitleFontSize", R.dimen.activity_title_font_size);

        // With "color", initToolbar treats activityTitleBackground as a color resource. With any
        // other value it is used as a drawable resource.
        activityAttrubites.put("activityTitleBackgroundType", "color");
        activityAttrubites.put("activityTitleBackground", R.color.title_background);
        activityAttrubites.put("statusBarColor", R.color.title_background);

        // When true, the title is drawn as a TextView in the toolbar's center container and the
        // toolbar's own title is cleared.
        activityAttrubites.put("titleCenterInActivity", true);

        // Read in both onCreate and onDestroy. It must keep the same value between the two so that
        // the register and unregister calls pair up.
        activityAttrubites.put("isPushReceiver", true);
        activityAttrubites.put("autoGetLocation", true);
        activityAttrubites.put("isLocNeedGPS", false);
        activityAttrubites.put("isLocNeedAddress", false);

        activityAttrubites.put("toolbarTextStyle", R.style.ToolbarTextStyle);
        activityAttrubites.put("navigationIcon", R.drawable.ic_back_vplus);
    }

    /**
     * Subclasses call addRequestHandler here. It runs after the settings are filled and after
     * EventBus registration, so the handler maps are empty until it returns.
     */
    protected abstract void registerRequestHandler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This class declares the @Subscribe methods that EventBus requires, so subclasses can
        // register without adding any of their own. The matching unregister call is in onDestroy.
        EventBus.getDefault().register(this);
        obitainActivityAttributes();
        registerRequestHandler();
        boolean getLocation = (boolean) getActivityAttribute("autoGetLocation", true);

        boolean isPushReceiver = (boolean) getActivityAttribute("isPushReceiver", true);
        if (isPushReceiver) {
            // 注册聊天消息监听
            VPIMClient.getInstance().getPushMessageDispatcher().registerPushReceiver(this);
        }

        // Runs only when this activity's manifest meta-data saveOpenBehavior equals "Y", compared
        // ignoring case.
        if (needSaveOpenBehavior()) {
            saveOpenBehavior();
        }

        // BaseApp is told about each lifecycle step of every BaseActivity, from create through
        // stop and destroy.
        BaseApp.getInstance().onBaseActivtiyCreate(this);
    }

    /**
     * 设置 主Activtiy的Layout
     *
     * @param layoutResId
     */
    @Override
    public void setContentView(int layoutResId) {
        // Only this int overload is overridden. The toolbar is set up only when the inflated
        // layout contains a view with id toolbar_actionbar.
        super.setContentView(layoutResId);
        //如果toolbar已被设置，就初始化Toolbar
        if (this.findViewById(R.id.toolbar_actionbar) != null) {
            this.headerToolbar = (Toolbar) this.findViewById(R.id.toolbar_actionbar);
            initToolbar();
        }
    }

    //初始化TitleBar
    protected void initToolbar() {
        if (this.headerToolbar == null) {
            return;
        }
        // The setting is cast to Integer, so it must hold a style resource id.
        this.headerToolbar.setTitleTextAppearance(this, (Integer) getActivityAttribute("toolbarTextStyle",
                R.style.ToolbarTextStyle));

        String backgroundType = (String) getActivityAttribute("activityTitleBackgroundType", "color");

        // Because the comparison ignores case, "Color" also selects the color branch.
        if ("color".equalsIgnoreCase(backgroundType)) {
            int color = getResources().getColor((Integer) getActivityAttribute("activityTitleBackground",
                    R.color.title_background));
            this.headerToolbar.setBackgroundColor(color);
        } else {
            int imageRes = (Integer) getActivityAttribute("activityTitleBackground", R.drawable.default_bg);
            this.headerToolbar.setBackgroundResource(imageRes);
        }
        // The fallback icon here differs from the one obitainActivityAttributes stores. It is used
        // only when navigationIcon has been removed from the map.
        this.headerToolbar.setNavigationIcon((Integer) getActivityAttribute("navigationIcon", R.drawable.ic_back_button));

        boolean centerTitle = (boolean) getActivityAttribute("titleCenterInActivity", true);

        // The toolbar's built-in title is blanked so that the text is not shown twice next to the
        // centered TextView.
        if (centerTitle) {
            this.createCenterTitle();
            this.headerToolbar.setTitle("");
        } else {
            this.headerToolbar.setTitle(getTitle());
        }

        this.setSupportActionBar(headerToolbar);

        // The back arrow goes through closeCurrentPage, so a subclass that overrides that method
        // also changes what the arrow does.
        this.headerToolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                closeCurrentPage();
            }
        });

    }

    /**
     * 切换 TitleBar上的搜索容器 的视图 状态
     */
    protected void toggleSearchContainer() {
        // flag is true only on the call that inflates the search layout, so the first toggle
        // always shows the box.
        boolean flag = false;
        if (null == toolbarSearchLayout) {
            flag = true;
            toolbarSearchLayout = View.inflate(this, R.layout.common_toolbar_search_layout, null);
            edtToolbarSearchCond = (EditText) toolbarSearchLayout.findViewById(R.id.edt_toolbar_search_cond);

            imgToolbarClearCond = (ImageView) toolbarSearchLayout.findViewById(R.id.img_toolbar_clear);
            imgToolbarClearCond.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // setText(null) makes the text empty and fires afterTextChanged. The subclass
                    // therefore gets onSearchTextChange("") first and then the explicit
                    // onSearchTextChange(null).
                    edtToolbarSearchCond.setText(null);
                    onSearchTextChange(null);
                }
            });

            edtToolbarSearchCond.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    onSearchTextChange(s == null ? null : s.toString());
                }
            });

            // The layout must contain toolbae_center_container; otherwise addView is called on
            // null. createCenterTitle relies on the same container.
            LinearLayout c = (LinearLayout) this.findViewById(R.id.toolbae_center_container);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            c.addView(toolbarSearchLayout);
        }
        // The box is shown when it was just created or is GONE; otherwise it is hidden and the
        // title comes back. Hiding does not clear the EditText, but the subclass gets null so it
        // can reset its filter.
        if (flag || toolbarSearchLayout.getVisibility() == View.GONE) {
            if (txtTitle != null) {
                txtTitle.setVisibility(View.GONE);
            }
            toolbarSearchLayout.setVisibility(View.VISIBLE);
        } else {
            toolbarSearchLayout.setVisibility(View.GONE);
            if (txtTitle != null) {
                txtTitle.setVisibility(View.VISIBLE);
            }
            onSearchTextChange(null);
        }
    }

    /**
     * Hook for subclasses. It receives the current text after each edit and null when the box is
     * cleared with the button or closed.
     */
    protected void onSearchTextChange(String text) {
    }

    @Override
    public void onBackPressed() {
        // When the search box is open, the first back press closes it and only a second one leaves
        // the screen.
        if (null != toolbarSearchLayout && toolbarSearchLayout.getVisibility() == View.VISIBLE) {
            toggleSearchContainer();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 在 Toolbar的中间 添加一个TextView
     * @param title
     */
    protected void createCenterTitle(CharSequence title) {
        // A null title falls back to the activity's title.
        if (title == null) {
            title = getTitle();
        }
        // The TextView is inflated and added once. Later calls only update its color and text.
        if (txtTitle == null) {
            txtTitle = (TextView) View.inflate(this, R.layout.activity_center_title, null);
            LinearLayout c = (LinearLayout) this.findViewById(R.id.toolbae_center_container);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            c.addView(txtTitle);
        }
        // The fallback color here is white, while obitainActivityAttributes stores
        // title_text_color. The fallback applies only if the key is missing.
        txtTitle.setTextColor(getResources().getColor((Integer)
                getActivityAttribute("activityTitleFontColor", R.color.white)));
        txtTitle.setText(title);

    }

    protected void createCenterTitle() {
        createCenterTitle(null);
    }

    /**
     * Goes through the overridden finish, so the close usage record is saved when it is enabled.
     */
    protected void closeCurrentPage() {

        finish();

    }

    //执行方法
    private void executeMethod(Class cls, String method, HashMap<String, Object> params) {
        // Looks only at methods declared on cls, including non-public ones. When cls lacks the
        // method, the search moves on to the superclass. No setAccessible call is made, so a
        // private handler fails with an exception that is caught and printed.
        try {
            Method mtd = cls.getDeclaredMethod(method, new Class[]{HashMap.class});
            if (null != mtd) {
                // An exception thrown inside the handler arrives wrapped and is printed by the
                // catch below. It never reaches the EventBus caller.
                mtd.invoke(this, params);
            } else {
                executeMethod(cls.getSuperclass(), method, params);
            }
        } catch (NoSuchMethodException e) {
            try {
                // If no class declares the method, the climb passes Object and reaches a null
                // class. The resulting exception is caught here, so a missing handler only prints
                // a stack trace.
                executeMethod(cls.getSuperclass(), method, params);
            } catch (Exception ee) {
                ee.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Object event) {
        // Each event type is handled by its own branch. Events whose id has no registered method
        // name are ignored.
        if (event instanceof RequestCompleteEvent) {
            RequestCompleteEvent responseEvent = (RequestCompleteEvent) event;
            String listenerMethod = requestCompleteListener.get(responseEvent.what);
            if (null != listenerMethod) {
                // Unchecked cast. A completion response must be a HashMap<String, Object> or null;
                // any other type throws here, outside the try blocks.
                HashMap<String, Object> map = (HashMap<String, Object>) responseEvent.response;
                executeMethod(getClass(), listenerMethod, map);
            }
        } else if (event instanceof RequestErrorEvent) {
            RequestErrorEvent errorEvent = (RequestErrorEvent) event;
            String listenerMethod = requestErrorListener.get(errorEvent.what);
            if (null != listenerMethod) {
                try {
                    // As on the completion path, the concrete class and then its superclasses are
                    // searched; the handler takes exactly one RequestErrorEvent.
                    Method method = null;
                    // Stops at the first class, starting from the concrete one, that declares a
                    // matching method. If none does, method stays null and nothing is invoked.
                    for (Class<?> cls = getClass(); method == null && cls != null; cls = cls.getSuperclass()) {
                        try {
                            method = cls.getDeclaredMethod(listenerMethod, new Class[]{RequestErrorEvent.class});
                        } catch (NoSuchMethodException e) {
                            // not declared here, try the superclass
                        }
                    }
                    if (null != method) {
                        method.invoke(this, errorEvent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //收到网络变化的响应
    protected void notifyNetworkChanged(boolean isNetConnected) {
        if (!isNetConnected) {
            // Unboxed with no default, so this key must be present whenever a disconnect is
            // reported.
            if ((Boolean) activityAttrubites.get("showNetworkChangeNotify")) {
                this.showAppMsg(APP_MSG_ICON_TYPE_WARING, getResources().getString(R.string.net_error_tip),
                        APP_MSG_CLICK_SOURCE_NO_NETWORK);
            }
        } else {
            // When the connection comes back, the warning bar is removed if one was ever created.
            if (this.appMsg != null) {
                this.appMsg.cancel();
            }
        }
    }

    //显示AppMsg
    protected void showAppMsg(int iconType, String msg, int source) {
        // Built once with a fixed style and layout. Its click listener reads the view tag, so each
        // click reports the source of the latest showAppMsg call.
        if (appMsg == null) {
            appMsg = AppMsg.makeText(this, msg, new AppMsg.Style(-1, R.color.white),
                    R.layout.layout_net_status_bar, 13.0F, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (null != v.getTag()) {
                        int source = (Integer) v.getTag();
                        onappMsgClick(source);
                    }
                }
            });
            // The container comes from the networkChangeNotifyContainer setting. When that id is
            // not found, no parent is set on the AppMsg.
            ViewGroup container = (ViewGroup) this.findViewById((Integer) getActivityAttribute("networkChangeNotifyContainer",
                    R.id.app_msg_container));
            if (null != container) {
                appMsg.setParent(container);
            }
        }
        // The tag is overwritten on every call, which updates the source that onappMsgClick will
        // receive.
        appMsg.getView().setTag(source);
        // The layout_net_status_bar layout must contain msg_bar_icon, because the icon is set
        // without a null check.
        ImageView icon = (ImageView) appMsg.getView().findViewById(R.id.msg_bar_icon);
        if (iconType == APP_MSG_ICON_TYPE_ERROR) {
            icon.setImageResource(R.drawable.ic_error);
        } else if (iconType == APP_MSG_ICON_TYPE_WARING) {
            icon.setImageResource(R.drawable.ic_warning);
        } else if (iconType == APP_MSG_ICON_TYPE_INFO) {
            icon.setImageResource(R.drawable.ic_info);
        }
        appMsg.setText(msg);
        appMsg.show();

    }

    @Override
    protected void onResume() {
        // Set before super.onResume, so code reached from super already sees the screen as active.
        isPaused = false;
        super.onResume();
        BaseApp.getInstance().onBaseActivtiyResume(this);
    }

    @Override
    protected void onPause() {
        isPaused = true;
        super.onPause();
        BaseApp.getInstance().onBaseActivtiyPause(this);
    }

    @Override
    protected void onDestroy() {
        isPaused = true;
        // Unregistering before super.onDestroy stops request events from reaching a screen that is
        // being torn down.
        EventBus.getDefault().unregister(this);
        boolean isPushReceiver = (boolean) getActivityAttribute("isPushReceiver", true);
        if (isPushReceiver) {
            VPIMClient.getInstance().getPushMessageDispatcher().unregisterPushReceiver(this);
        }
        super.onDestroy();
        BaseApp.getInstance().onBaseActivtiyDestory(this);
    }

    //AppMsg 被点击时
    protected void onappMsgClick(int source) {
        // A click from the no-network source also opens the system Wi-Fi settings. Every source
        // cancels the bar afterwards.
        if (source == APP_MSG_CLICK_SOURCE_NO_NETWORK) {
            startActivity(new Intent("android.settings.WIFI_SETTINGS"));
        }
        this.appMsg.cancel();
    }



    @Override
    public boolean handlePushMsg(String action, List msgs) {
        return false;
    }

    public boolean handlePushMsg(List<MpMsgHis> msgs) {
        return false;
    }


    /**
     * params alternate key, value. For example, "id", 5L, "name", "a" puts a Long extra id=5 and a
     * String extra name=a. A trailing key with no value is ignored and null values are skipped,
     * but a null key throws at toString.
     */
    public void toActivity(Class clazz, int requestCode, Object... params) {
        Intent it = new Intent();
        it.setClass(this, clazz);
        if (params != null && params.length > 0) {
            String key = null;
            for (int i = 0; i < params.length; i++) {
                if (i % 2 == 0) {
                    key = params[i].toString();
                } else {
                    // Values of other types are dropped without notice. Boxed arrays such as
                    // Long[] go in as Serializable extras, not as primitive arrays.
                    if (params[i] != null) {
                        if (params[i] instanceof String) {
                            it.putExtra(key, (String) params[i]);
                        } else if (params[i] instanceof Long) {
                            it.putExtra(key, (Long) params[i]);
                        } else if (params[i] instanceof Integer) {
                            it.putExtra(key, (Integer) params[i]);
                        } else if (params[i] instanceof Float) {
                            it.putExtra(key, (Float) params[i]);
                        } else if (params[i] instanceof Boolean) {
                            it.putExtra(key, (Boolean) params[i]);
                        } else if (params[i] instanceof Double) {
                            it.putExtra(key, (Double) params[i]);
                        } else if (null != params[i]
                                && params[i] instanceof Object[]) {
                            Object[] objs = (Object[]) params[i];
                            if (objs.length > 0) {
                                // The array's element type is judged by its first element, and the
                                // whole array is then cast. An Object[] that holds Strings would
                                // therefore throw a ClassCastException, and empty arrays are
                                // skipped.
                                if (objs[0] instanceof String) {
                                    it.putExtra(key, (String[]) params[i]);
                                } else if (objs[0] instanceof Long) {
                                    it.putExtra(key, (Long[]) params[i]);
                                } else if (objs[0] instanceof Integer) {
                                    it.putExtra(key, (Integer[]) params[i]);
                                } else if (objs[0] instanceof Float) {
                                    it.putExtra(key, (Float[]) params[i]);
                                } else if (objs[0] instanceof Boolean) {
                                    it.putExtra(key, (Boolean[]) params[i]);
                                } else if (objs[0] instanceof Double) {
                                    it.putExtra(key, (Double[]) params[i]);
                                }
                            }
                        }
                    }
                }
            }
        }
        // A requestCode of 0 starts the screen without expecting a result; any other code uses
        // startActivityForResult.
        if (requestCode == 0) {
            startActivity(it);
        } else {
            startActivityForResult(it, requestCode);
        }
    }

    /**
     * Same key and value rules as the Class overload. The target is named by a full class name and
     * resolved within this app's package.
     */
    public void toActivity(String clazz, int requestCode, Object... params) {
        Intent it = new Intent();
        it.setClassName(this, clazz);
        if (params != null && params.length > 0) {
            String key = null;
            for (int i = 0; i < params.length; i++) {
                if (i % 2 == 0) {
                    key = params[i].toString();
                } else {
                    if (params[i] != null) {
                        if (params[i] instanceof String) {
                            it.putExtra(key, (String) params[i]);
                        } else if (params[i] instanceof Long) {
                            it.putExtra(key, (Long) params[i]);
                        } else if (params[i] instanceof Integer) {
                            it.putExtra(key, (Integer) params[i]);
                        } else if (params[i] instanceof Float) {
                            it.putExtra(key, (Float) params[i]);
                        } else if (params[i] instanceof Boolean) {
                            it.putExtra(key, (Boolean) params[i]);
                        } else if (params[i] instanceof Double) {
                            it.putExtra(key, (Double) params[i]);
                        } else if (null != params[i]
                                && params[i] instanceof Object[]) {
                            Object[] objs = (Object[]) params[i];
                            if (objs.length > 0) {
                                if (objs[0] instanceof String) {
                                    it.putExtra(key, (String[]) params[i]);
                                } else if (objs[0] instanceof Long) {
                                    it.putExtra(key, (Long[]) params[i]);
                                } else if (objs[0] instanceof Integer) {
                                    it.putExtra(key, (Integer[]) params[i]);
                                } else if (objs[0] instanceof Float) {
                                    it.putExtra(key, (Float[]) params[i]);
                                } else if (objs[0] instanceof Boolean) {
                                    it.putExtra(key, (Boolean[]) params[i]);
                                } else if (objs[0] instanceof Double) {
                                    it.putExtra(key, (Double[]) params[i]);
                                }
                            }
                        }
                    }
                }
            }
        }
        if (requestCode == 0) {
            startActivity(it);
        } else {
            startActivityForResult(it, requestCode);
        }
    }

    public void toActivity(Class clazz, int requestCode, List<MpGroupMembers> contact, Object... params) {
        Intent it = new Intent();
        it.setClass(this, clazz);
        // The list is cast to Serializable, so it must be a serializable List implementation such
        // as ArrayList. A null list is stored as a null extra.
        it.putExtra("contact", (Serializable) contact);

        if (params != null && params.length > 0) {
            String key = null;
            for (int i = 0; i < params.length; i++) {
                if (i % 2 == 0) {
                    key = params[i].toString();
                } else {
                    if (params[i] != null) {
                        if (params[i] instanceof String) {
                            it.putExtra(key, (String) params[i]);
                        } else if (params[i] instanceof Long) {
                            it.putExtra(key, (Long) params[i]);
                        } else if (params[i] instanceof Integer) {
                            it.putExtra(key, (Integer) params[i]);
                        } else if (params[i] instanceof Float) {
                            it.putExtra(key, (Float) params[i]);
                        } else if (params[i] instanceof Boolean) {
                            it.putExtra(key, (Boolean) params[i]);
                        } else if (params[i] instanceof Double) {
                            it.putExtra(key, (Double) params[i]);
                        } else if (null != params[i]
                                && params[i] instanceof Object[]) {
                            Object[] objs = (Object[]) params[i];
                            if (objs.length > 0) {
                                if (objs[0] instanceof String) {
                                    it.putExtra(key, (String[]) params[i]);
                                } else if (objs[0] instanceof Long) {
                                    it.putExtra(key, (Long[]) params[i]);
                                } else if (objs[0] instanceof Integer) {
                                    it.putExtra(key, (Integer[]) params[i]);
                                } else if (objs[0] instanceof Float) {
                                    it.putExtra(key, (Float[]) params[i]);
                                } else if (objs[0] instanceof Boolean) {
                                    it.putExtra(key, (Boolean[]) params[i]);
                                } else if (objs[0] instanceof Double) {
                                    it.putExtra(key, (Double[]) params[i]);
                                }
                            }
                        }
                    }
                }
            }
        }
        if (requestCode == 0) {
            startActivity(it);
        } else {
            startActivityForResult(it, requestCode);
        }
    }

    /**
     * One method name is kept per request id and outcome. Adding again for the same id replaces
     * the previous name.
     */
    protected void addRequestHandler(int requestId, String methodName, boolean isError) {
        if (isError) {
            requestErrorListener.put(requestId, methodName);
        } else {
            requestCompleteListener.put(requestId, methodName);
        }
    }

    protected void removeRequestHandler(int requestId, boolean isError) {
        if (isError) {
            requestErrorListener.remove(requestId);
        } else {
            requestCompleteListener.remove(requestId);
        }
    }

    protected void callTel(String tel, boolean action) {
        if (!StringUtils.isNullOrEmpty(tel)) {
            // With action true, ACTION_CALL places the call directly, which needs the CALL_PHONE
            // permission. With false, the dialer opens with the number filled in. Blank numbers
            // start nothing.
            startActivity(new Intent(action ? Intent.ACTION_CALL : Intent.ACTION_DIAL, Uri.parse("tel:" + tel.trim())));
        }
    }

    /*设置状态栏颜色*/
    SystemBarTintManager tintManager;

    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    protected void setStatusBarColor(int colorResId) {
        tintManager.setStatusBarTintResource(colorResId);
    }

    /**
     * dismiss keeps the Dialog instance, so the next showMask reuses it.
     */
    public void hideMask() {
        if (null != dlgLoadingMask) {
            dlgLoadingMask.dismiss();
        }
    }


    /**
     * Clears the background of every ancestor View, stopping at the first parent that is not a
     * View. The starting view itself keeps its background.
     */
    public static void clearParentsBackgrounds(View view) {
        while (view != null) {
            ViewParent parent = view.getParent();
            if (parent instanceof View) {
                view = (View) parent;
                view.setBackgroundResource(android.R.color.transparent);
            } else {
                view = null;
            }
        }
    }

    /**拦截系统菜单键*/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key is consumed here and never reaches the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // AppLockUtils runs before super on restart and before super on stop, as its foreground
        // tracking is driven by these two steps.
        AppLockUtils.isRunningForegroun4OnRestart(this);  //判断app是否在前台
        super.onRestart();
    }

    @Override
    protected void onStop() {
        AppLockUtils.isRunningForegroun4OnStop(this);
        super.onStop();
        BaseApp.getInstance().onBaseActivtiyStop(this);
    }


    //网络监听

    protected BroadcastReceiver mNetworkStateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the connectivity action updates the status bar. The autoLogin check below runs
            // for every broadcast this receiver gets.
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                notifyNetworkChanged(NetworkUtils.isConnectingToInternet(BaseActivity.this));
            }
            if (UserRequestManager.getInstance().getEnable()) {
                autoLogin();
            }
        }
    };


    //静默登录
    protected void autoLogin() {
        String name = SharedPreferencesUtils.getString("LAST_USER_ACCOUNT", "");
        String pwd = "";
        try {
            pwd = EncryptUtils.getInstance().decrypt(SharedPreferencesUtils.getString("userPwd", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    protected BroadcastReceiver mActionScreenReceive = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Screen-off is received but needs no action. Only screen-on can lead to the unlock
            // screen.
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {

            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                //屏幕点亮时进入手势解锁
                MpUsers users = BaseApp.getInstance().getCurrentUser();
                if (users != null) {
                    // True only when the current user's gesture lock is on and the app is in the
                    // foreground. The unlock screen opens with isFinishActivity=true.
                    boolean isRunningForeground = GestureLockUtil.getInstance().isLocked(users.userCode)
                            && AppLockUtils.isCurrentRunningForeground;
                    if (GestureLockUtil.getInstance().isLocked(users.userCode)) {
                        if (isRunningForeground) {
                            toActivity(GestureUnLockActivity.class, 0, "isFinishActivity", true);
                        }
                    }
                }
            }
        }
    };

    /**
     * 切换语言后刷新界面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLanguageSwitchEvent(LanguageSwitchEvent evnet) {
        // Events with no language are ignored. The two known keys are matched ignoring case, and
        // any other value uses the device default locale.
        if (evnet == null) return;
        if (StringUtils.isNullOrEmpty(evnet.getLanguage())) return;
        String switchLan = evnet.getLanguage();
        if (switchLan.equalsIgnoreCase("LANGUAGE_ENGLISH")) {
            Configuration config1 = getResources().getConfiguration();
            // The Configuration returned by getResources is changed in place and then applied.
            config1.locale = Locale.ENGLISH;
            getResources().updateConfiguration(config1, getResources().getDisplayMetrics());  //切换到英文系统
        } else if (switchLan.equalsIgnoreCase("LANGUAGE_CHINESE")) {
            Configuration config2 = getResources().getConfiguration();
            config2.locale = Locale.CHINESE;
            getResources().updateConfiguration(config2, getResources().getDisplayMetrics());  //切换到中文系统
        } else {
            Configuration config3 = getResources().getConfiguration();
            config3.locale = Locale.getDefault(); //跟随系统语言
            getResources().updateConfiguration(config3, getResources().getDisplayMetrics());
        }
        // recreate rebuilds the screen so that its text is loaded again in the new locale.
        recreate();
    }

    /**
     * 退出登录时关闭当前页面
     * {@link LogoutEvent}
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutEvent(LogoutEvent evnet) {
        // Goes through the overridden finish, so the close usage record is saved on logout too.
        finish();
    }

    //展示加载中 动画
    public void showMask() {
        // The default dialog uses the app name as title and the loading string as content.
        showMask(getString(R.string.app_name), getString(R.string.loading));
    }

    public void showMask(String title, String content) {
        // A mask that is already showing is left as it is, so a second call with different text
        // does not change what is displayed.
        if (dlgLoadingMask != null && dlgLoadingMask.isShowing()) {
            return;
        }
        // The dialog is created once per activity, has no title bar, and can be dismissed with
        // back.
        if (dlgLoadingMask == null) {
            dlgLoadingMask = new Dialog(this);
            dlgLoadingMask.requestWindowFeature(Window.FEATURE_NO_TITLE);
            maskView = View.inflate(this, R.layout.dialog_progress_wheel, null);
            dlgLoadingMask.setContentView(maskView);
            dlgLoadingMask.setCancelable(true);
        }
        TextView txtTitle = (TextView) maskView.findViewById(R.id.txt_title);
        txtTitle.setText(title);
        // A null title hides the title view instead of leaving an empty row.
        txtTitle.setVisibility(title == null ? View.GONE : View.VISIBLE);
        TextView txtContent = (TextView) maskView.findViewById(R.id.txt_content);
        txtContent.setText(content);
        if (dlgLoadingMask.isShowing()) {
            dlgLoadingMask.cancel();
        }
        dlgLoadingMask.show();
        // Called after show because the dialog window's parent views are attached only once it is
        // displayed.
        clearParentsBackgrounds(maskView);
    }

    @Override
    public void finish() {
        // The close record is saved before super.finish, so every finish path, including
        // closeCurrentPage and logout, records it.
        if (needSaveCloseBehavior()) {
            saveCloseBehavior();
        }
        super.finish();
    }

    private Bundle getActivityMetaDataBundle(PackageManager manager, ComponentName componentName) {
        Bundle bundle = null;
        try {
            ActivityInfo activityInfo = manager.getActivityInfo(componentName, PackageManager.GET_META_DATA);
            bundle = activityInfo.metaData;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return bundle;
    }

    private String getMetaDataStringFromActivity(String name, String defaultString) {
        ComponentName c = getComponentName();
        PackageManager pm = getPackageManager();
        Bundle bundle = getActivityMetaDataBundle(pm, c);
        if (null != bundle) {
            if (bundle.containsKey(name)) {
                // Bundle.getString returns null when the stored value is not a string. The
                // needSave methods then cache null, read the value again on each call and return
                // false.
                return bundle.getString(name);
            }
        }
        return defaultString;
    }

    protected String getBehaviorUrl() {
        // The fully qualified class name is the default; subclasses can override it to record a
        // different URL.
        return this.getClass().getName();
    }

    protected void saveOpenBehavior() {

        // With no logged-in user, no record is built, so saveCloseBehavior later saves nothing.
        if (BaseApp.getInstance().getCurrentUser() == null) return;
        userBehavior = new MpUserBehavior();
        userBehavior.clientId = ClientIdGen.genIdByUserAndPrefix(BaseApp.getCurrentUserId());
        userBehavior.behaviorType = "OPEN";
        userBehavior.behaviorUrl = getBehaviorUrl();
        userBehavior.networkMode = NetworkUtils.getNetTypeName(this);
        userBehavior.recordDate = TimeUtils.newDate();
        userBehavior.userId = BaseApp.getCurrentUserId();
        userBehavior.sysVersion = String.valueOf(ApkInfoUtil.getVersionCode(this));
        userBehavior.attribute1 = BaseApp.getInstance().getPackageName();
        userBehavior.attribute2 = ApkInfoUtil.getVersionName(this);
        // appHisId is taken from the first MpAppHisV row for this package. It stays unset when
        // there is no such row.
        MpAppHisV appHis = (MpAppHisV) DAOUtils.queryDataSimple4First(MpAppHisV.class, "PACKAGE_NAME", BaseApp.getInstance().getPackageName());
        if (appHis != null) {
            userBehavior.appHisId = appHis.appHisId;
        }
    }

    protected void saveCloseBehavior() {
        // Saving depends on an open record as well. If saveCloseBehavior is "Y" but
        // saveOpenBehavior is "N", userBehavior stays null and nothing is saved unless a subclass
        // fills it.
        if (this.userBehavior != null) {
            userBehavior.endDate = TimeUtils.newDate();
            BaseApp.getInstance().getBehaviorMgr().saveUserBehavior(userBehavior);
        }
    }

    protected boolean needSaveOpenBehavior() {
        // The meta-data is read once and cached. A value such as "y" also counts as "Y", and a
        // missing key falls back to "N".
        if (saveOpenBehavior == null) {
            saveOpenBehavior = getMetaDataStringFromActivity("saveOpenBehavior", "N");
        }
        return "Y".equalsIgnoreCase(saveOpenBehavior);
    }

    protected boolean needSaveCloseBehavior() {
        if (saveCloseBehavior == null) {
            saveCloseBehavior = getMetaDataStringFromActivity("saveCloseBehavior", "N");
        }
        return "Y".equalsIgnoreCase(saveCloseBehavior);
    }
}
