/*
 * Hosts a WebView page, either a remote URL or a hybrid app unpacked under
 * FilePathConstants.HYBRIDROOTPATH, and builds a toolbar, menu, bottom or top tabs, dialogs and
 * pickers around it from one shared H5AppConfig (cfg). onCreate builds cfg in order: the stored
 * app config found by appHisId, then a webParams JSON that replaces it, then single Intent extras
 * that override fields. It then resolves the page URL and either loads it at once or first
 * requests cookies and headers, finishing the load when the matching EventBus reply arrives. The
 * page drives menus, tabs, dialogs and pickers through the public methods, and user actions are
 * reported back as JavaScript strings through appView.sendJavascript. OPEN and LAUNCH behavior
 * records are built while pages load and are saved when the activity finishes.
 */
package com.dorlaria.appshop;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sleepbot.datetimepicker.time.TimePickerDialog;
import com.dorlaria.R;
import com.dorlaria.app.BaseApp;
import com.dorlaria.beans.ShareBean;
import com.dorlaria.beans.H5ErrorBean;
import com.dorlaria.beans.gen.MpAppConfig;
import com.dorlaria.beans.gen.MpAppHisV;
import com.dorlaria.beans.gen.MpPhysicalFiles;
import com.dorlaria.beans.gen.MpUserBehavior;
import com.dorlaria.chat.util.DbOperationUtils;
import com.dorlaria.db.ClientIdGen;
import com.dorlaria.db.DAOUtils;
import com.dorlaria.file.DownloadEvent;
import com.dorlaria.file.FilePathConstants;
import com.dorlaria.file.UploadNotifyEvent;
import com.dorlaria.request.RequestCompleteEvent;
import com.dorlaria.request.RequestErrorEvent;
import com.dorlaria.request.gen.RequestEntryPoint;
import com.dorlaria.utils.ImageLoaderUtils;
import com.dorlaria.utils.NetworkUtils;
import com.dorlaria.utils.StringUtils;
import com.dorlaria.utils.TimeUtils;
import com.dorlaria.utils.VAppConfigManager;
import com.dorlaria.widget.AbstractLovWidget;
import com.dorlaria.widget.ActionSheet;
import com.dorlaria.widget.DownloadDialog;
import com.dorlaria.widget.LovWidgets;
import com.dorlaria.widget.MultiLovWidgets;
import com.dorlaria.widget.PublicDialog;
import com.dorlaria.widget.datetimepicker.datetimepicker.DateTimePicker;

import java.io.File;
import java.lang.reflect.Method;
import java.net.HttpCookie;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaWebViewEngine;
import org.apache.cordova.PluginResult;
import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.apache.cordova.engine.VPlusWebViewEngine;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于显示普通web页面，以及web应用页面
 */
public class H5Activity extends CordovaAppCompatActivity implements Toolbar.OnMenuItemClickListener, H5ActionContext {
    /**
     * Bottom tab bar, found by initExtraLayout; several methods check it for null because the
     * layout may lack it.
     */
    protected LinearLayout h5_footers;
    /**
     * Top tab strip, used instead of h5_footers when cfg.tabPosition is not 0.
     */
    protected TabLayout h5_tabs;
    protected Toolbar headerToolbar;
    protected View maskView;
    /**
     * Shared configuration read by nearly every method; initializeOptions replaces a null value
     * with a default H5AppConfig before the Intent extras are applied.
     */
    protected H5AppConfig cfg;
    /**
     * Page to load; if it is still null after the options are read, initUrlData falls back to a
     * local index file.
     */
    protected String url;
    protected TextView headerToolbarTitle;
    protected ProgressBar progressBar;
    protected Dialog dlgLoadingMask;
    protected MpAppHisV app;
    /**
     * Zero means the page is not tied to a stored app record, so no app config is loaded.
     */
    protected long appHisId;
    /**
     * Falls back to appHisId when the extra is absent, and stands in for appHisId in behavior
     * records when appHisId is 0.
     */
    protected long srcHisId;
    /**
     * Registry of list pickers, created lazily by addLov and searched by id or by widget.
     */
    protected List<H5LovCfg> lovs;

    /**
     * Message codes matched in handler: progress update, create and show the download dialog, and
     * complete and drop it.
     */
    private int MSG_UPLOAD_PROGRESS = 1000;
    private int MSG_UPLOAD_SHOW_DOWNLOAD_DIALOG = 1001;
    private int MSG_UPLOAD_DISMISS_DOWNLOAD_DIALOG = 1002;

    /**
     * JavaScript function name that receives download progress; one value is shared by every id in
     * downloadTask, so each addDownloadTask call replaces it.
     */
    private String downloadProgressCallback;
    /**
     * File ids whose DownloadEvents are forwarded to the page; created in onCreate and set to null
     * in onDestroy.
     */
    private List<Long> downloadTask;
    private DownloadDialog downloadDlg;

    /**
     * Single pending dialog callback shared by the input and tip dialogs; a new dialog replaces it
     * and a button click clears it.
     */
    private DialogCallback dlgCallback;
    /**
     * Cleared before each completed upload is added, so the JSON array sent to the page holds one
     * entry.
     */
    private ArrayList<UploadResult> uploaded = new ArrayList<UploadResult>();

    /**
     * Moves download dialog work onto the thread that created the activity, so showDownloadDlg,
     * dissmisDownloadDlg and refreshDownloadProgress only post messages.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_UPLOAD_PROGRESS) {
                if (downloadDlg != null) {
                    downloadDlg.updateProgress(msg.arg1);
                }
            } else if (msg.what == MSG_UPLOAD_SHOW_DOWNLOAD_DIALOG) {
                // Each show message builds a new dialog and replaces any earlier reference.
                downloadDlg = new DownloadDialog(H5Activity.this);
                downloadDlg.initView();
                downloadDlg.show();
            } else if (msg.what == MSG_UPLOAD_DISMISS_DOWNLOAD_DIALOG) {
                if (downloadDlg != null) {
                    downloadDlg.complete();
                    // Setting the field to null makes later progress messages do nothing until a
                    // dialog is shown again.
                    downloadDlg = null;
                }
            }
            super.handleMessage(msg);
        }
    };


    protected long stamp = System.currentTimeMillis();
    /**
     * Makes injectScript run on the first finished page only; it flips only when there is a script
     * to inject.
     */
    private boolean isFirstLoadPage = true;

    private DateTimePicker mDateTimePicker;

    /**
     * Left button handler for both dialogs: dismisses whichever dialog is current and reports
     * index 0 with its input text.
     */
    private PublicDialog.OnClickListener onLeftButtonClick = new PublicDialog.OnClickListener() {
        @Override
        public void onClick(View v) {
            // currentDlg is set by showInputDialog or showTipDialog, so the shared handlers act on
            // the dialog shown last.
            currentDlg.dismissDialog();
            if (dlgCallback != null) {
                dlgCallback.onDialogButtonClick(0, currentDlg.getInputText());
                dlgCallback = null;
            }
        }
    };
    private PublicDialog dlg;
    private PublicDialog inputDlg;
    private PublicDialog currentDlg;

    private DatePickerDialog datePickerDialog;
    private TimePickerDialog timePickerDialog;
    private SimpleDateFormat timeFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private CallbackContext callbackContext;
    /**
     * Right button handler, reporting index 1; it is attached only when a right label was given.
     */
    private PublicDialog.OnClickListener onRightButtClick = new PublicDialog.OnClickListener() {

        @Override
        public void onClick(View v) {
            currentDlg.dismissDialog();
            dlgCallback.onDialogButtonClick(1, currentDlg.getInputText());
            dlgCallback = null;
        }
    };
    /**
     * Script for the latest snackbar action; when null, onSnakClick sends onSnakbarClick()
     * instead.
     */
    private String currentSnakbarCallback;
    private View.OnClickListener onSnakClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (appView != null) {
                if (currentSnakbarCallback != null) {
                    appView.sendJavascript(currentSnakbarCallback);
                } else {
                    appView.sendJavascript("onSnakbarClick()");
                }
            }
            // Cleared after each click so an old script is not run for a later snackbar that has
            // no callback.
            currentSnakbarCallback = null;
        }
    };

    public H5AppConfig getCfg() {
        return cfg;
    }

    public void setCfg(H5AppConfig cfg) {
        this.cfg = cfg;
    }

    protected void initializeOptions() {
        Intent intent = getIntent();
        appHisId = intent.getLongExtra("appHisId", 0);

        if (intent.hasExtra("srcHisId")) {
            this.srcHisId = intent.getLongExtra("srcHisId", appHisId);
        } else {
            this.srcHisId = appHisId;
        }
        if (appHisId != 0) {
            app = DAOUtils.getEntity(MpAppHisV.class, appHisId);
            if (app != null) {
                initParamByAppHis();
            }
            // cfg is still the value set by initParamByAppHis at this point, so this branch runs
            // only when a stored config was parsed.
            if (cfg != null && cfg.indexPage != null) {
                url = cfg.indexPage;
                if ("HYBRID".equalsIgnoreCase(app.appType)) {
                    url = "file://" + FilePathConstants.HYBRIDROOTPATH
                            + appHisId + File.separator + url;
                }
            }
        }

        // Guarantees that initFromIntent can assign fields even when no stored config was found.
        if (cfg == null) {
            cfg = new H5AppConfig();
        }

        initFromIntent();
    }

    /**
     * Takes the first MpAppConfig row whose APP_ID matches the app and maps its JSON onto
     * H5AppConfig; a parse failure is printed and leaves cfg as it was.
     */
    protected void initParamByAppHis() {
        MpAppConfig appConfig = (MpAppConfig) DAOUtils.queryDataSimple4First(MpAppConfig.class, "APP_ID", app.appId);
        if (appConfig != null) {
            String json = appConfig.appConfig;
            Gson gson = new GsonBuilder().create();
            try {
                cfg = gson.fromJson(json, H5AppConfig.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Normalizes a color string for Color.parseColor: case is upper-cased, the 0X and # prefixes
     * are removed, and six digits get an opaque FF alpha. E.g. #336699 becomes #FF336699 and
     * 0x80ff0000 becomes #80FF0000. Other lengths are passed on unchanged, so parseColor decides
     * whether they are valid; a null argument throws.
     */
    private int getColorValue(String colorStr) {
        colorStr = colorStr.toUpperCase();
        colorStr = colorStr.replace("0X", "");
        colorStr = colorStr.replace("#", "");
        if (colorStr.length() == 6) {
            colorStr = "FF" + colorStr;
        }
        return Color.parseColor("#" + colorStr);
    }

    /**
     * Gson maps the whole object onto a new H5AppConfig, so this replaces cfg, including anything
     * loaded from the stored app config; fields missing from the JSON keep H5AppConfig's defaults.
     */
    private void initFromJSON(JSONObject objJson) throws JSONException {
        if (objJson.has("url")) {
            url = objJson.getString("url");
        }

        Gson gson = new GsonBuilder().create();
        cfg = gson.fromJson(objJson.toString(), H5AppConfig.class);
    }

    /**
     * Each extra overrides a single cfg field only when it is present; the color strings are
     * trimmed and ignored when blank, so an empty extra keeps the earlier value.
     */
    protected void initFromIntent() {
        Intent intent = getIntent();

        if (intent.hasExtra("webParams")) {
            String jsonStr = intent.getStringExtra("webParams");
            // A malformed webParams string is printed and skipped, leaving cfg from the stored
            // config.
            try {
                JSONObject objJson = new JSONObject(jsonStr);
                initFromJSON(objJson);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // An explicit url extra wins over both the webParams url and the index page.
        if (intent.hasExtra("url")) {
            url = intent.getStringExtra("url");
        }

        // A theme resource id that applyConfig later passes to setTheme.
        if (intent.hasExtra("theme")) {
            cfg.theme = intent.getIntExtra("theme", 0);
        }

        if (intent.hasExtra("statusBarColor")) {
            String statusBarColor = intent.getStringExtra("statusBarColor");
            if (statusBarColor != null && statusBarColor.trim().length() > 0) {
                cfg.statusBarColor = statusBarColor.trim();
            }
        }

        if (intent.hasExtra("injectScript")) {
            String script = intent.getStringExtra("injectScript");
            if (script != null && script.trim().length() > 0) {
                // Unlike the color values, the script is stored untrimmed.
                cfg.injectScript = script;
            }
        }
        if (intent.hasExtra("tabBarColor")) {
            String tabBarColor = intent.getStringExtra("tabBarColor");
            if (tabBarColor != null && tabBarColor.trim().length() > 0) {
                cfg.tabBarColor = tabBarColor.trim();
            }
        }

        if (intent.hasExtra("toolbarColor")) {
            String tmp = intent.getStringExtra("toolbarColor");
            if (tmp != null && tmp.trim().length() > 0) {
                cfg.toolbarColor = tmp.trim();
            }
        }

        if (intent.hasExtra("menuTextColor")) {
            String tmp = intent.getStringExtra("menuTextColor");
            if (tmp != null && tmp.trim().length() > 0) {
                cfg.menuTextColor = tmp.trim();
            }
        }

        if (intent.hasExtra("tabTextColor")) {
            String tmp = intent.getStringExtra("tabTextColor");
            if (tmp != null && tmp.trim().length() > 0) {
                cfg.tabTextColor = tmp.trim();
            }
        }

        if (intent.hasExtra("tabSelectedColor")) {
            String tmp = intent.getStringExtra("tabSelectedColor");
            if (tmp != null && tmp.trim().length() > 0) {
                cfg.tabSelectedColor = tmp.trim();
            }
        }


        if (intent.hasExtra("showToolbar")) {
            cfg.showToolbar = intent.getBooleanExtra("showToolbar", true);
        }

        if (intent.hasExtra("centerTitle")) {
            cfg.centerTitle = intent.getBooleanExtra("centerTitle", true);
        }

        if (intent.hasExtra("showMenu")) {
            cfg.showMenu = intent.getBooleanExtra("showMenu", true);
        }

        if (intent.hasExtra("progressBarColor")) {
            String tmp = intent.getStringExtra("progressBarColor");
            if (tmp != null && tmp.trim().length() > 0) {
                cfg.progressBarColor = tmp.trim();
            }
        }

        if (intent.hasExtra("titleColor")) {
            String tmp = intent.getStringExtra("titleColor");
            if (tmp != null && tmp.trim().length() > 0) {
                cfg.titleColor = tmp.trim();
            }
        }

        if (intent.hasExtra("menuTextSize")) {
            cfg.menuTextSize = intent.getIntExtra("menuTextSize", 0);
        }

        if (intent.hasExtra("menuTextFont")) {
            cfg.menuTextFont = intent.getStringExtra("menuTextFont");
        }
        if (intent.hasExtra("showRefreshMenu")) {
            cfg.showRefreshMenu = intent.getBooleanExtra("showRefreshMenu", true);
        }
        if (intent.hasExtra("showShareMenu")) {
            cfg.showShareMenu = intent.getBooleanExtra("showShareMenu", true);
        }

        if (intent.hasExtra("showCopyLink")) {
            cfg.showCopyLink = intent.getBooleanExtra("showCopyLink", true);
        }
        if (intent.hasExtra("showOpenWith")) {
            cfg.showOpenWith = intent.getBooleanExtra("showOpenWith", true);
        }

        if (intent.hasExtra("animationCloseEnter")) {
            cfg.animationCloseEnter = intent.getStringExtra("animationCloseEnter");
        }
        if (intent.hasExtra("animationCloseExit")) {
            cfg.animationCloseExit = intent.getStringExtra("animationCloseExit");
        }
        if (intent.hasExtra("title")) {
            cfg.title = intent.getStringExtra("title");
        }
        if (intent.hasExtra("indexPage")) {
            cfg.indexPage = intent.getStringExtra("indexPage");
        }
        if (intent.hasExtra("onClosePage")) {
            cfg.onClosePage = intent.getStringExtra("onClosePage");
        }

        // When this is non-blank, onCreate defers the first load until the web environment request
        // answers.
        if (intent.hasExtra("webEvnCfg")) {
            cfg.webEvnCfg = intent.getStringExtra("webEvnCfg");
        }

        if (intent.hasExtra("webViewSupportZoom")) {
            cfg.webViewSupportZoom = intent.getBooleanExtra("webViewSupportZoom", true);
        }

        //appParams
        if (intent.hasExtra("appParams")) {
            // The map entries are appended to any params already in cfg; duplicate keys are not
            // merged and their order follows the HashMap iteration.
            HashMap<String, String> appParams = (HashMap<String, String>) intent.getSerializableExtra("appParams");
            if (appParams != null && !appParams.isEmpty()) {
                List<H5AppParameter> h5Params = new ArrayList<H5AppParameter>();
                Set<Map.Entry<String, String>> set = appParams.entrySet();
                for (Map.Entry<String, String> entry : set) {
                    H5AppParameter p = new H5AppParameter();
                    p.key = entry.getKey();
                    p.value = entry.getValue();
                    h5Params.add(p);
                }
                if (cfg.params == null) {
                    cfg.params = new ArrayList<H5AppParameter>();
                }
                cfg.params.addAll(h5Params);
            }
        }
    }

    /**
     * Puts the engine's web view at index 0 of the container so later children of the FrameLayout
     * are drawn over it; h5_tabs is looked up here because bindTabs needs it.
     */
    protected View createWebLayout(View webView) {
        View view = View.inflate(this, R.layout.activity_h5_layout, null);
        FrameLayout container = (FrameLayout) view.findViewById(R.id.webLayout);
        container.addView(webView, 0);
        h5_tabs = (TabLayout) view.findViewById(R.id.h5_tabs);
        return view;
    }

    /**
     * The toolbar is optional in the layout; when present, initToolbar reads cfg fields, so cfg
     * must be set before the content view is.
     */
    protected void initExtraLayout(View viewRoot) {
        if (viewRoot.findViewById(R.id.toolbar_actionbar) != null) {
            headerToolbar = (Toolbar) viewRoot.findViewById(R.id.toolbar_actionbar);
            headerToolbar.setTitle(" ");
            initToolbar();
        }
        h5_footers = (LinearLayout) viewRoot.findViewById(R.id.h5_footers);
        progressBar = (ProgressBar) viewRoot.findViewById(R.id.progressBar);
    }

    /**
     * Wraps whatever view the superclass sets in the page layout, then looks up the extra views.
     */
    @Override
    public void setContentView(View view) {
        View viewRoot = createWebLayout(view);
        super.setContentView(viewRoot);

        //findViews
        initExtraLayout(viewRoot);
    }


    /**
     * Registers on EventBus before any request is sent so the web environment reply can be
     * received. Options are read before the URL is resolved, and the behavior record is started
     * last.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        downloadTask = new ArrayList<Long>();
        initializeOptions();
        initUrlData();
        // No page to show: initUrlData has already told the user and finished.
        if (url == null) {
            finish();
            return;
        }
        // Environment path: loadWebEvn only sends a request; loading and applyConfig happen in
        // onEventMainThread when the reply or error event arrives.
        if (cfg != null && cfg.webEvnCfg != null && cfg.webEvnCfg.trim().length() > 0) {
            loadWebEvn();
        } else {
            // cfg.evn can already come from the stored or webParams config, so its cookies are
            // written before the first load.
            if (cfg.evn != null) {
                syncCookie();
            }
            // With no webEvnCfg, the loadUrl override marks the environment as ready and loads at
            // once.
            loadUrl(url);
            applyConfig();
        }

        saveOpenBehavior();//用户行为记录
    }

    /**
     * Runs only when no URL was found yet. A configured indexPage is looked for under the app
     * folder; otherwise index.html is used. With appHisId 0 the folder name is 0. A missing file
     * shows a toast and finishes, leaving url null so onCreate stops.
     */
    protected void initUrlData() {
        if (url == null) {
            if (appHisId != 0) {
                //默认主页为app的index.html。//可以在配置项中更换
                if (cfg != null && cfg.indexPage != null) {
                    String fileName = FilePathConstants.HYBRIDROOTPATH
                            + appHisId + File.separator + cfg.indexPage;
                    if (new File(fileName).exists()) {
                        url = "file://" + fileName;
                    } else {
                        Toast.makeText(H5Activity.this, getResources().getString(R.string.h5_config_error_no_main_page), Toast.LENGTH_LONG).show();
                        finish();
                    }

                    // Returning here means a configured but missing indexPage does not fall back
                    // to index.html.
                    return;
                }
            }

            String fileName = FilePathConstants.HYBRIDROOTPATH + appHisId
                    + File.separator + "index.html";
            if (new File(fileName).exists()) {
                url = "file://" + fileName;
            } else {
                Toast.makeText(H5Activity.this, getResources().getString(R.string.h5_config_error_no_main_page), Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    /**
     * Applies cfg to the window, toolbar, tabs, progress bar and WebView settings. headerToolbar
     * is used without a null check, so the layout must contain the toolbar.
     */
    public void applyConfig() {
        setTheme(cfg.theme);
        if (cfg.statusBarColor != null) {
            setStatusColor(getColorValue(cfg.statusBarColor));
        }
        if (cfg.toolbarColor != null && cfg.toolbarColor.trim().length() > 0) {
            setToolbarColor(getColorValue(cfg.toolbarColor));
        }
        headerToolbar.setVisibility(cfg.showToolbar ? View.VISIBLE : View.GONE);

        if (cfg != null && cfg.title != null) {
            setToolbarTitle(cfg.title);
        }
        if (cfg.titleColor != null && cfg.titleColor.trim().length() > 0) {
            headerToolbarTitle.setTextColor(getColorValue(cfg.titleColor));
        }
        // A null menu list leaves the menu as it is, while a null tab list hides the bottom bar.
        bindToolbarMenu(cfg.menus);
        bindTabs(cfg.tabs);
        initProgressBar();

        WebView webView = (WebView) appView.getView();
        final WebSettings settings = webView.getSettings();
        String oldAgent = settings.getUserAgentString();
        oldAgent = oldAgent == null ? "" : oldAgent;

        settings.setUserAgentString(oldAgent + "");
        settings.setSupportZoom(cfg.webViewSupportZoom);
        settings.setBuiltInZoomControls(true);
        // From Lollipop on, WebView blocks mixed content by default; compatibility mode allows
        // some of it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Replaces the engine's client with a subclass bound to the same engine, so Cordova's
        // handling stays in place; any certificate error cancels that load.
        webView.setWebViewClient(new SystemWebViewClient(((SystemWebViewEngine) appView.getEngine())) {

            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler,
                                           SslError error) {
                handler.cancel();
            }
        });
        // Transparent so the layout behind the WebView shows before the page paints.
        webView.setBackgroundColor(Color.TRANSPARENT);

        // On KitKat and later the page is laid out at its viewport width and zoomed out to fit.
        // Older versions turn zoom off again and use the single-column layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setLoadWithOverviewMode(true);
        } else {
            webView.getSettings().setSupportZoom(false);
            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        }
    }

    /**
     * Tints the load progress with cfg.progressBarColor, which goes to getColorValue without a
     * null check; older versions tint the progress drawable with a color filter instead of a tint
     * list.
     */
    protected void initProgressBar() {
        //设置webview progressbar颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            progressBar.setProgressTintList(ColorStateList.valueOf(getColorValue(cfg.progressBarColor)));
        } else {
            Drawable drawable = progressBar.getProgressDrawable();
            drawable.setColorFilter(getColorValue(cfg.progressBarColor), PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Does nothing until the centered title view exists.
     */
    public void setToolbarTitle(String title) {
        if (headerToolbarTitle != null) {
            headerToolbarTitle.setText(title);
        }
    }

    public void setToolbarColor(int color) {
        headerToolbar.setBackgroundColor(color);
    }

    public void setToolbarColorRes(int colorRes) {
        Resources r = getResources();
        int color = r.getColor(colorRes);
        headerToolbar.setBackgroundColor(color);
    }

    /**
     * 设置statusbarcolor
     */
    public void setStatusColor(int statusColor) {
        // Below Lollipop there is no status bar color API, so the call has no effect there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            //取消透明状态栏
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // 添加Flag把状态栏设为可绘制模式
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置状态栏颜色
            window.setStatusBarColor(statusColor);
        }
    }

    public void setStatusColorRes(int colorRes) {
        Resources r = getResources();
        int color = r.getColor(colorRes);
        setStatusColor(color);
    }

    /**
     * Sets the back icon from an app-wide flag, makes back navigation go through closeCurrentPage,
     * and picks a centered or built-in title. With centerTitle the toolbar's own title is set to
     * empty so the text is not drawn twice.
     */
    protected void initToolbar() {
        if (headerToolbar == null) {
            return;
        }
        if (VAppConfigManager.getInstance().isAppUserRedPoint()) {
            headerToolbar.setNavigationIcon(R.drawable.ic_back_vplus);
        } else {
            headerToolbar.setNavigationIcon(R.drawable.ic_back_button);
        }
		
		headerToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                closeCurrentPage();
			}
		});
		if (cfg != null && cfg.title != null) {
			setTitle(cfg.title);
		}
        if (cfg.centerTitle) {
            createCenterTitle();
            headerToolbar.setTitle("");
            headerToolbarTitle.setTextColor(getColorValue(cfg.titleColor));
		} else {
			headerToolbar.setTitle(cfg.title);
			headerToolbar.setTitleTextColor(getColorValue(cfg.titleColor));
		}
		headerToolbar.setOnMenuItemClickListener(this);
	}

	/**
	 * Goes back in web history while there is any, and only finishes the activity when the WebView
	 * cannot go back; with no appView nothing happens.
	 */
	protected void closeCurrentPage() {
		if (appView != null) {
			if (appView.canGoBack()) {
				appView.backHistory();
			} else {
				finish();
			}
		}
	}

	/**
	 * Inflates a title TextView and adds it to the center container; each call adds another view,
	 * so callers create it only once. Its text comes from getTitle(), which initToolbar set from
	 * cfg.title.
	 */
	protected void createCenterTitle() {
		headerToolbarTitle = (TextView) View.inflate(this,R.layout.activity_center_title, null);
		headerToolbarTitle.setTextColor(getColorValue(cfg.titleColor));

		LinearLayout container = (LinearLayout) findViewById(R.id.toolbae_center_container);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		headerToolbarTitle.setLayoutParams(params);
		container.addView(headerToolbarTitle);
		headerToolbarTitle.setText(getTitle());
	}

	/**
	 * Rebuilds the whole menu: clears it, adds the enabled built-in items with ids 1000 to 1003,
	 * then the page actions in list order. E.g. with only refresh and share enabled, Refresh gets
	 * order 1, Share order 2 and the first action order 3. An empty list clears everything,
	 * built-ins too. Action ids must not use 1000 to 1003, because onMenuItemClick checks those
	 * first.
	 */
	public void bindToolbarMenu(List<H5Action> actins) {
		cfg.menus = actins;
		if (actins == null) {
			return;
		}
		Menu menu = headerToolbar.getMenu();
		if (menu == null) {
			headerToolbar.inflateMenu(R.menu.h5_menu);
			headerToolbar.setOnMenuItemClickListener(this);
			menu = headerToolbar.getMenu();
		}
		menu.clear();
		if (actins != null && actins.size() != 0) {

			int order = 1;
			if (cfg.showRefreshMenu) {// 显示刷新
				menu.add(Menu.FIRST, 1000, order++, getResources().getString(R.string.refresh));
			}

			if (cfg.showCopyLink) {// 显示复制链接
				menu.add(Menu.FIRST, 1001, order++, getResources().getString(R.string.copy_link));
			}

			if (cfg.showShareMenu) {// 显示分享
				menu.add(Menu.FIRST, 1002, order++, getResources().getString(R.string.share_via));
			}

			if (cfg.showOpenWith) {// 打开浏览器中查看
				menu.add(Menu.FIRST, 1003, order++, getResources().getString(R.string.open_with));
			}

			for (int menuIndex = 0, menuSize = actins.size(); menuIndex < menuSize; menuIndex++) {
				H5Action action = actins.get(menuIndex);
				MenuItem item = menu.add(Menu.FIRST, action.id, order++, action.title);
                // Any value other than SHOW_AS_ACTION_ALWAYS is turned into COLLAPSE_ACTION_VIEW,
                // so such actions stay in the overflow menu.
                if (action.showAsAction != MenuItem.SHOW_AS_ACTION_ALWAYS) {
                    // 设置不显示在右上角
                    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
                } else {
                    item.setShowAsAction(action.showAsAction);
                }
				// Only local drawable names are resolved; icons that are http, https or file URLs
				// are skipped, and an unknown name gives id 0 and no icon.
				if (action.icon != null
						&& action.icon.indexOf("http:") < 0
						&& action.icon.indexOf("https:") < 0
						&& action.icon.indexOf("file://") < 0) {
					int resId = getResources().getIdentifier(action.icon,
							"drawable", getPackageName());
					if (resId != 0) {
						item.setIcon(resId);
					}
				}
			}

            // Called after the items are added, so the toolbar's menu view is populated when its
            // children are scanned.
            changeOverflowIcon();
		}
	}
	
	/**
	 * Copies the WebView's current URL, not the first URL the activity loaded.
	 */
	private void copyLink() {
        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(appView.getUrl());
        Toast.makeText(H5Activity.this,getResources().getString(R.string.copy_link_ok),Toast.LENGTH_LONG).show();
    }

    /**
     * Uses the centered title text when it exists, else the app name; the URL is both the content
     * and the link.
     */
    public void share() {
        ShareBean share = new ShareBean();
        share.setTitle(headerToolbarTitle != null ? headerToolbarTitle.getText().toString() : getString(R.string.app_name));
        share.setContent(appView.getUrl());
        share.setLink(appView.getUrl());
        BaseApp.getInstance().getShareManager().toShareActivity(this, share);
    }
    
    /**
     * Goes through appView.loadUrl directly, so the environment check in this class's loadUrl
     * override is bypassed.
     */
    public void refreshPage(){
        appView.loadUrl(appView.getUrl());
    } 
    
    public void openWithBrowse(){
    	Intent action = new Intent(Intent.ACTION_VIEW);  
    	action.setData(Uri.parse(appView.getUrl()));  
    	startActivity(action);  
    }

    /**
     * Built-in ids are handled first. Otherwise every cfg.menus entry with a matching id runs its
     * callback, or onMenuClick(id) when it has none; e.g. id 7 with no callback sends
     * onMenuClick(7). Every path returns false.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int actionId = item.getItemId();
        if (actionId == 1000) {// 刷新
            refreshPage();
        } else if (actionId == 1001) {
            copyLink();
        } else if (actionId == 1002) {//分享
            share();
        } else if (actionId == 1003) {//通过浏览器打开
            openWithBrowse();
        } else if (cfg.menus != null) {
            int count = cfg.menus.size();
            for (int menuIndex = 0; menuIndex < count; menuIndex++) {
                H5Action action = cfg.menus.get(menuIndex);
                if (action.id == actionId) {
                    if (action.callback != null) {
                        if (appView != null) {
                            appView.sendJavascript(action.callback);
                        }
                    } else {
                        if (appView != null) {
                            appView.sendJavascript("onMenuClick(" + action.id + ")");
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Changes only the stored H5Action flag; unlike setActionEnable, the shown MenuItem is not
     * touched.
     */
    public void enableMenu(int actionId, boolean enabled) {
        int count = cfg.menus == null ? 0 : cfg.menus.size();
        for (int menuIndex = 0; menuIndex < count; menuIndex++) {
            H5Action action = cfg.menus.get(menuIndex);
            if (action.id == actionId) {
                action.enabled = enabled;
            }
        }
    }
    

    /**
     * Array form of enableMenu; each id updates every action with that id.
     */
    public void enableMenu(int[] actionId, boolean enabled) {
        if (cfg == null || cfg.menus == null) {
            return;
        }
        for (int i = 0; i < actionId.length; i++) {
            int count = cfg.menus == null ? 0 : cfg.menus.size();
            for (int menuIndex = 0; menuIndex < count; menuIndex++) {
                H5Action action = cfg.menus.get(menuIndex);
                if (action.id == actionId[i]) {
                    action.enabled = enabled;
                }
            }
        }
    }

    /**
     * Changes only the stored flag; setActionVisible is the variant that also updates the
     * MenuItem.
     */
    public void setMenuVisible(int actionId, boolean visible) {
        int count = cfg.menus == null ? 0 : cfg.menus.size();
        for (int menuIndex = 0; menuIndex < count; menuIndex++) {
            H5Action action = cfg.menus.get(menuIndex);
            if (action.id == actionId) {
                action.visible = visible;
            }
        }
    }

    public void setMenuVisible(int[] actionId, boolean visible) {
        if (cfg == null || cfg.menus == null) {
            return;
        }
        int i=0;
        int length = actionId.length;
        while (i < length) {
            int count = cfg.menus == null ? 0 : cfg.menus.size();
            for (int menuIndex = 0; menuIndex < count; menuIndex++) {
                H5Action action = cfg.menus.get(menuIndex);
                if (action.id == actionId[i]) {
                    action.visible = visible;
                }
            }
            i++;
        }
    }

    /**
     * Stores the list at once and posts the view binding with runOnUiThread, so it can be called
     * from a thread other than the UI thread.
     */
    public void bindTabs4Thread(List<H5AppTabConfig> tabs) {
        cfg.tabs = tabs;
        runOnUiThread(new Runnable() {
            public void run() {
                bindTabs(cfg.tabs);
            }
        });
    }

    /**
     * Makes sure exactly one tab starts selected, then builds bottom tabs when tabPosition is 0
     * and top tabs otherwise. E.g. three tabs with none selected: the first becomes selected,
     * weightSum is 3 and each tab has weight 1, so each takes a third of the width. Each tab's id
     * is kept in its tag for click lookup.
     */
    public void bindTabs(List<H5AppTabConfig> tabs) {
        cfg.tabs = tabs;
        if (tabs == null) {
            if (h5_footers != null) {
                h5_footers.setVisibility(View.GONE);
            }
            return;
        }
        //tabPosition = 0 下面标签 1的话顶部标签
        int size = tabs == null ? 0 : cfg.tabs.size();
        boolean hasSelect = false;
        for (int i = 0; i < size; i++) {
            H5AppTabConfig tab = tabs.get(i);
            if (tab.selected) {
                hasSelect = true;
                break;
            }
        }
        // Only the first tab is marked when none is selected; if several are marked, they all stay
        // marked here.
        if (!hasSelect && size > 0) {
            tabs.get(0).selected = true;
        }
        if (cfg.tabPosition == 0) {
            h5_tabs.setVisibility(View.GONE);
            if (h5_footers != null) {
                h5_footers.removeAllViews();
            }

            if (cfg.tabs == null || cfg.tabs.size() == 0) {
                if (h5_footers != null) {
                    h5_footers.setVisibility(View.GONE);
                }
                return;
            }

            if (cfg.tabBarColor != null && cfg.tabBarColor.trim().length() > 0) {
                if (h5_footers != null) {
                    h5_footers.setBackgroundColor(getColorValue(cfg.tabBarColor));
                }
            }
            if (h5_footers != null) {
                h5_footers.setWeightSum(size);
                for (int i = 0; i < size; i++) {
                    H5AppTabConfig tabCfg = cfg.tabs.get(i);
                    View itemView = View.inflate(this, R.layout.item_h5_tabs, null);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                    itemView.setLayoutParams(params);
                    h5_footers.addView(itemView);
                    bindTabView(tabCfg, itemView);
                    // The boxed id lets onTabClick and findTabViewById read it back with an
                    // Integer cast.
                    itemView.setTag((Integer) tabCfg.id);
                    itemView.setOnClickListener(onTabClick);
                }

                h5_footers.setVisibility(View.VISIBLE);
            }
        } else {
            h5_footers.setVisibility(View.GONE);
            h5_tabs.removeAllTabs();
            if (cfg.tabs == null || cfg.tabs.size() == 0) {
                h5_tabs.setVisibility(View.GONE);
                return;
            }

            for (int i = 0; i < size; i++) {
                H5AppTabConfig tabCfg = cfg.tabs.get(i);
                TabLayout.Tab tabView = h5_tabs.newTab();
                tabView.setTag((Integer) tabCfg.id);
                tabView.setText(tabCfg.title);
                // Adding a tab as selected can fire onTabSelected, but setCurrentTab returns early
                // because that tab's config is already selected, so no page event is sent during
                // binding.
                h5_tabs.addTab(tabView, tabCfg.selected);
                h5_tabs.setOnTabSelectedListener(onTabSelected);
            }
            h5_tabs.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Top-tab listener; only a new selection is forwarded, and reselecting does nothing.
     */
    private TabLayout.OnTabSelectedListener onTabSelected = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            int id = (Integer) tab.getTag();
            setCurrentTab(id, true);
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }
    };

	/**
	 * Draws one bottom tab from its config. A selected tab uses selectIcon when set. Any icon
	 * string containing http or file is loaded as an image URL; otherwise it is looked up as a
	 * drawable name. Text color follows the selected state.
	 */
	private void bindTabView(H5AppTabConfig tabCfg, View itemView) {
		ImageView img = (ImageView) itemView.findViewById(R.id.img_tabs_icon);
		String icon = tabCfg.icon;
		if (tabCfg.selected) {
			if (tabCfg.selectIcon != null) {
				icon = tabCfg.selectIcon;
			}
		}
		if (icon != null) {
			if (icon.indexOf("http") >= 0 || icon.indexOf("file") >= 0) {
				ImageLoaderUtils.loadImage(this, img, icon);
			} else {
				int resId = getResources().getIdentifier(icon, "drawable",
						getPackageName());
				if (resId != 0) {
					img.setImageResource(resId);
				}
			}
		}

		TextView text = (TextView) itemView.findViewById(R.id.txt_tabs_title);
		text.setText(tabCfg.title);
		if (tabCfg.selected) {
			text.setTextColor(getColorValue(cfg.tabSelectedColor));
		} else {
			text.setTextColor(getColorValue(cfg.tabTextColor));
		}

		// Badge: a positive count shows its number capped at 99+, a negative count shows a blank
		// badge, and 0 hides it. E.g. 150 shows 99+, 5 shows 5, -1 shows a single space.
		TextView unread = (TextView) itemView.findViewById(R.id.tv_tab_bottom_unread);
		if (tabCfg.remindCount != 0) {
			unread.setVisibility(View.VISIBLE);
			if (tabCfg.remindCount > 0) {
				unread.setText(tabCfg.remindCount > 99 ? "99+" : (""+tabCfg.remindCount));
			} else {
				unread.setText(" ");
			}
		} else {
			unread.setVisibility(View.GONE);
		}

	}

	/**
	 * Bottom-tab click handler; the tag holds the id set in bindTabs.
	 */
	private View.OnClickListener onTabClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int id = (Integer) v.getTag();
			setCurrentTab(id, true);
		}
	};

	/**
	 * Linear scan of the bottom bar's children by tag; returns null when no child matches.
	 * h5_footers must exist.
	 */
	private View findTabViewById(int tabId) {
		int index = 0;
		int count = h5_footers.getChildCount();
		while (index < count) {
			View tab = h5_footers.getChildAt(index);
			Integer id = (Integer) tab.getTag();
			if (id == tabId) {
				return tab;
			}
			index++;
		}
		return null;
	}

	/**
	 * Returns the first config with that id, or null when there are no tabs or no match.
	 */
	private H5AppTabConfig getTabById(int tabId) {
		if (cfg.tabs == null || cfg.tabs.size() <= 0) {
			return null;
		}
		int index = 0;
		int count = cfg.tabs.size();
		while (index < count) {
			H5AppTabConfig cfgTab = cfg.tabs.get(index);
			Integer id = cfgTab.id;
			if (id == tabId) {
				return cfgTab;
			}
			index++;
		}
		return null;
	}

	/**
	 * The count is stored even when no bottom view exists, so it is shown the next time the tab is
	 * drawn.
	 */
	public void setTabRemind(int tabId, int remindCount) {
		H5AppTabConfig cfgTab = getTabById(tabId);
		View tabView = findTabViewById(tabId);
		if (cfgTab != null) {
			cfgTab.remindCount = remindCount;
		}
		if (tabView != null && cfgTab != null) {
			bindTabView(cfgTab, tabView);
		}
	}

	/**
	 * Keeps a single selection: a no-op for unknown or already selected ids; otherwise the target
	 * is marked and the others are cleared. Bottom tabs are redrawn only where the state changed.
	 * E.g. ids 1, 2, 3 with 1 selected and setCurrentTab(3, true): 1 and 3 are redrawn, 2 is
	 * untouched, then onTabSelected(3) is sent unless tab 3 has a callback. For top tabs only the
	 * configs change; the TabLayout selection is not moved here.
	 */
	public void setCurrentTab(int tabId, boolean sendEvent) {
		H5AppTabConfig cfgTab = getTabById(tabId);
		if (cfgTab == null) {
			return;
		}
		if (cfgTab.selected) {
			return;
		}
		for (int i = 0, size = cfg.tabs.size(); i < size; i++) {
			H5AppTabConfig tab = cfg.tabs.get(i);
			if (tab.id == tabId) {
				if (tab.selected) {
					return;
				} else {
					tab.selected = true;
					if (cfg.tabPosition == 0) {
						bindTabView(tab, findTabViewById(tab.id));
					}
				}
			} else {
				boolean selected = tab.selected;
				tab.selected = false;
				if (selected) {
					if (cfg.tabPosition == 0) {
						bindTabView(tab, findTabViewById(tab.id));
					}
				}
			}
		}
		// sendEvent lets code select a tab without echoing an event back to the page.
		if (sendEvent) {
			if (!StringUtils.isNullOrEmpty(cfgTab.callback)) {
				if (appView != null) {
					appView.sendJavascript(cfgTab.callback);
				}
			} else {
				if (appView != null) {
					appView.sendJavascript("onTabSelected(" + cfgTab.id + ")");
				}
			}
		}
	}

	   /**
	    * Handles three engine messages before passing every message to the superclass: page
	    * finished (title and one-time script), progress (bar), and page started (behavior record).
	    */
	   @Override
	    public Object onMessage(final String id, Object data) {
	        if ("onPageFinished".equalsIgnoreCase(id)) {
	        	//页面加载完成后，后台没有指定标题，尝试从页面中取标题
	            if (cfg.title == null || cfg.title.trim().length() == 0) {
	                WebView view = (WebView) appView.getView();
	                cfg.title = view.getTitle();
	                // When the page has no title either, cfg.title stays null or empty and the
	                // toolbar is left as it was.
	                if (cfg.title != null && cfg.title.trim().length() > 0) {
	                    if (cfg.centerTitle) {
	                        headerToolbarTitle.setText(cfg.title);
	                        setTitle(" ");
	                    } else {
	                        setTitle(cfg.title);
	                    }
	                }
	            }

	            if (isFirstLoadPage) {
	                if (cfg.injectScript != null) {
	                    runOnUiThread(new Runnable() {

	                        @Override
	                        public void run() {
	                            // The script runs as a javascript: URL in the loaded page.
	                            appView.loadUrl("javascript:" + cfg.injectScript);
	                        }
	                    });
	                    isFirstLoadPage = false;
	                }
	            }
	        } else if ("onProgressChanged".equalsIgnoreCase(id)) {
	            if (progressBar != null) {
	                int progress = (Integer) data;
	                // The bar shows only for values strictly between 0 and 100, so 0 and 100 both
	                // hide it.
	                if (progress > 0 && progress < 100) {
	                    progressBar.setVisibility(View.VISIBLE);
	                    progressBar.setProgress(progress);
	                } else {
	                    progressBar.setVisibility(View.GONE);
	                }
	            }
	        }
            //跳转至不同的 href 记录为 OPEN 行为开始时间
            else if ("onPageStarted".equalsIgnoreCase(id)) {
                // This local name hides the url field; only the started page's address is
                // recorded.
                String url = (String) data;
                if(url!=null){
                    addUrlChangeUrl(url);
                }
            }
            return super.onMessage(id, data);
	    }
	    
	    public List<H5Action> getActions() {
	    	return cfg == null ? null : cfg.menus;
		}
		
		/**
		 * Returns the first action with that id, or null when cfg or its menu list is missing.
		 */
		public H5Action getActionById(int actionId) {
			int count = cfg == null || cfg.menus == null ? 0 : cfg.menus.size();
			for (int menuIndex = 0; menuIndex < count; menuIndex++) {
	            H5Action action = cfg.menus.get(menuIndex);
	            if (action.id == actionId) {
					return action;
				}
			}
			return null;
		}
		
		/**
		 * Replaces the whole list and rebuilds the menu, built-in items included.
		 */
		public void resetActions(List<H5Action> actions) {
			cfg.menus = actions;
			bindToolbarMenu(cfg.menus);
		}
		
		public void updateAction(List<H5Action> actions) {
			if (actions != null) {
				int count = actions.size();
				for (int i = 0; i < count; i++) {
					updateAction(actions.get(i));
				}
			}
		}
		
		public void setActionVisible(List<H5Action> actions) {
			if (actions != null) {
				int count = actions.size();
				for (int i = 0; i < count; i++) {
					setActionVisible(actions.get(i).id, actions.get(i).visible);
				}
			}
	    }
		
		/**
		 * Updates the stored action and, when the menu has items, the matching MenuItem; ids
		 * absent from cfg.menus are ignored.
		 */
		public void setActionVisible(int actionId, boolean visible) {
			H5Action action = getActionById(actionId);
			if (action == null) {
				return;
			}
			action.visible = visible;

			Menu menu = headerToolbar.getMenu();
			if (menu != null && menu.size() != 0) {
				MenuItem item = menu.findItem(actionId);
				if (item != null) {
					item.setVisible(visible);
				}
			}
		}
		
		public void removeActions(List<H5Action> actions) {
			if (actions != null) {
				int count = actions.size();
				for (int i = 0; i < count; i++) {
					removeActions(actions.get(i).id);
				}
			}
	    }
		
		/**
		 * Removes the first stored action with that id and its MenuItem; an unknown id changes
		 * nothing.
		 */
		public void removeActions(int actionId) {
			H5Action action = getActionById(actionId);
			if (action == null) {
				return;
			}
			cfg.menus.remove(action);

			Menu menu = headerToolbar.getMenu();
			if (menu != null && menu.size() != 0) {
				menu.removeItem(actionId);
			}
		}
		
		public void appendAction(List<H5Action> actions) {
			if (actions != null) {
				int count = actions.size();
				for (int i = 0; i < count; i++) {
					appendAction(actions.get(i));
				}
			}
		}
		
		/**
		 * An id that already exists is ignored. The new item is added after the existing ones with
		 * order equal to the current menu size, and without the icon or showAsAction that
		 * bindToolbarMenu would apply.
		 */
		public void appendAction(H5Action action) {
			if (getActionById(action.id) != null) {
				return;
			}

			if (cfg.menus == null) {
				cfg.menus = new ArrayList<H5Action>();
			}
			cfg.menus.add(action);

			Menu menu = headerToolbar.getMenu();
			if (menu == null) {
				headerToolbar.inflateMenu(R.menu.h5_menu);
				headerToolbar.setOnMenuItemClickListener(this);
				menu.clear();
			}
			// Only a menu that already has items gets the new item here; otherwise it appears when
			// bindToolbarMenu next rebuilds from cfg.menus.
			if (menu != null && menu.size() != 0) {
				menu.add(Menu.FIRST, action.id, menu.size(), action.title);
			}
		}
		
		public void setActionEnable(List<H5Action> actions) {
			if (actions != null) {
				int count = actions.size();
				for (int i = 0; i < count; i++) {
					setActionEnable(actions.get(i).id, actions.get(i).enabled);
				}
			}
	    }
		
		/**
		 * Same pattern as setActionVisible but for the enabled state, which then stays in step
		 * with the MenuItem.
		 */
		public void setActionEnable(int actionId, boolean enabled) {
			H5Action action = getActionById(actionId);
			if (action == null) {
				return;
			}
			action.enabled = enabled;

			Menu menu = headerToolbar.getMenu();
			if (menu != null && menu.size() != 0) {
				MenuItem item = menu.findItem(actionId);
				if (item != null) {
					item.setEnabled(enabled);
				}
			}
		}
		
		/**
		 * An action counts as anchored when its showAsAction is SHOW_AS_ACTION_ALWAYS.
		 */
		public void anchorActions(List<H5Action> actions) {
			if (actions != null) {
				int count = actions.size();
				for (int i = 0; i < count; i++) {
					anchorActions(actions.get(i).id, actions.get(i).showAsAction == MenuItem.SHOW_AS_ACTION_ALWAYS);
				}
			}
		}
		
		public void anchorActions(int actionId, boolean anchor) {
			H5Action action = getActionById(actionId);
			if (action == null) {
				return;
			}
			// Unanchoring uses IF_ROOM here, while bindToolbarMenu turns any non-ALWAYS value into
			// COLLAPSE_ACTION_VIEW, so a later rebuild can place the item differently.
			action.showAsAction = anchor ? MenuItem.SHOW_AS_ACTION_ALWAYS : MenuItem.SHOW_AS_ACTION_IF_ROOM;

			Menu menu = headerToolbar.getMenu();
			if (menu != null && menu.size() != 0) {
				MenuItem item = menu.findItem(actionId);
				if (item != null) {
					item.setShowAsAction(action.showAsAction);
				}
			}
		}
		
		public void updateTitle(List<H5Action> actions) {
			if (actions != null) {
				int count = actions.size();
				for (int i = 0; i < count; i++) {
					updateTitle(actions.get(i).id, actions.get(i).title);
				}
			}
		}
		
		public void updateTitle(int actionId, String title) {
			H5Action action = getActionById(actionId);
			if (action == null) {
				return;
			}
			action.title = title;

			Menu menu = headerToolbar.getMenu();
			if (menu != null && menu.size() != 0) {
				MenuItem item = menu.findItem(actionId);
				if (item != null) {
					item.setTitle(title);
				}
			}
		}
		
		public void updateCallback(List<H5Action> actions) {
			if (actions != null) {
				int count = actions.size();
				for (int i = 0; i < count; i++) {
					updateCallback(actions.get(i).id, actions.get(i).callback);
				}
			}
		}
		
		/**
		 * Changes only the stored callback; onMenuItemClick reads it on the next click.
		 */
		public void updateCallback(int actionId, String callback) {
			H5Action action = getActionById(actionId);
			if (action == null) {
				return;
			}
			action.callback = callback;
		}
		
		/**
		 * Copies fields into the stored action, then shows its title and states on the MenuItem.
		 * id and visible are kept.
		 */
		public void updateAction(H5Action action) {
			H5Action _action = getActionById(action.id);
			if (_action == null) {
				return;
			}
			_action.callback = action.callback;
			_action.icon = action.icon;
			_action.checkable = action.checkable;
			_action.checked = action.checked;
			_action.title = action.title;
			_action.disableIcon = action.disableIcon;
			_action.enabled = action.enabled;
			_action.showAsAction = action.showAsAction;

			// icon, disableIcon and showAsAction are stored but not applied to the MenuItem here;
			// icon and showAsAction take effect when bindToolbarMenu rebuilds the menu.
			Menu menu = headerToolbar.getMenu();
			if (menu != null && menu.size() != 0) {
				MenuItem item = menu.findItem(action.id);
				if (item != null) {
					item.setTitle(_action.title);
					item.setEnabled(_action.enabled);
					item.setCheckable(_action.checkable);
					item.setChecked(_action.checked);
				}
			}
		}
		
		/**
		 * Creates the centered title view on first use, so this works even when the toolbar was
		 * set up without centerTitle.
		 */
		public void setActionBarTitle(String title) {
			if (headerToolbarTitle == null) {
				createCenterTitle();
			}
			headerToolbarTitle.setText(title);
		}
		
		public void setActionBarVisible(boolean visible) {
			headerToolbar.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
		
		public void setActionChecked(int actionId, boolean checked) {
			H5Action action = getActionById(actionId);
			if (action == null) {
				return;
			}
			action.checked = checked;

			Menu menu = headerToolbar.getMenu();
			if (menu != null && menu.size() != 0) {
				MenuItem item = menu.findItem(actionId);
				if (item != null) {
					// The item is made checkable first so its checked state is shown.
					if  (!item.isCheckable()) {
						item.setCheckable(true);
					}
					item.setChecked(checked);
				}
			}
		}
		
		public void setActionChecked(List<H5Action> actions) {
			if (actions != null) {
				int count = actions.size();
				for (int i = 0; i < count; i++) {
					setActionChecked(actions.get(i).id, actions.get(i).checked);
				}
			}
		}
		
		/**
		 * A null icon clears the item's icon. URL icons are stored but not applied, and an unknown
		 * drawable name leaves the current icon.
		 */
		public void setActionIcon(int actionId, String icon) {
			H5Action action = getActionById(actionId);
			if (action == null) {
				return;
			}
			action.icon = icon;
			
			Menu menu = headerToolbar.getMenu();
			if (menu != null && menu.size() != 0) {
				MenuItem item = menu.findItem(actionId);
				if (item != null) {
					if (icon == null) {
						item.setIcon(null);
					} else {
						if (icon.indexOf("http:") < 0 && icon.indexOf("https:") < 0 && icon.indexOf("file://") < 0) {
							int resId = getResources().getIdentifier(icon, "drawable", getPackageName());
							if (resId != 0) {
								item.setIcon(resId);
							}
						}
					}
				}
			}
		}
		
		public void setActionIcon(List<H5Action> actions) {
			if (actions != null) {
				int count = actions.size();
				for (int i = 0; i < count; i++) {
					setActionIcon(actions.get(i).id, actions.get(i).icon);
				}
			}
		}
	    
		/**
		 * Reuses one input dialog. The given callback replaces any pending one, and without a
		 * right label only the left button, index 0, can answer. Content editing is turned on
		 * after the dialog is shown and marked current.
		 */
		public void showInputDialog(String title,String input,String left,String right,
				DialogCallback textDlgCallback){
			this.dlgCallback = textDlgCallback;
			if(inputDlg == null){
				inputDlg = new PublicDialog(this);
			}
			inputDlg.setTitle(R.string.app_name);
			inputDlg.setContent(input);
			inputDlg.setLeftButton(left);
			inputDlg.setLeftButtonClick(onLeftButtonClick);
			if(right != null){
				inputDlg.setRightButton(right);
				inputDlg.setRightButtonClick(onRightButtClick);
			}else{
				inputDlg.setRightButtonVisible(false);
			}
			
			inputDlg.showDialog();
			currentDlg = inputDlg;
			currentDlg.setContentEnabled(true);
		}
	    
	    /**
	     * Like showInputDialog but on its own dialog instance; currentDlg tells the shared button
	     * handlers which dialog to dismiss and read from.
	     */
	    public void showTipDialog(String title,String content,String left,String right,
				DialogCallback dlgCallback){
			this.dlgCallback = dlgCallback;
			if(dlg == null){
				dlg = new PublicDialog(this);
			}
			dlg.setTitle(R.string.app_name);
			dlg.setContent(content);
			dlg.setLeftButton(left);
			dlg.setLeftButtonClick(onLeftButtonClick);
			if(right!= null){
				dlg.setRightButton(right);
				dlg.setRightButtonClick(onRightButtClick);
			}else{
				dlg.setRightButtonVisible(false);
			}
			
			dlg.showDialog();
			currentDlg = dlg;
	    }
	    
	    /**
	     * Called once per shown dialog with 0 for the left button or 1 for the right, plus the
	     * current dialog's input text.
	     */
	    public static interface DialogCallback {
	        /**
	         * @param buttonIndex 0|1
	         * @param txtInput
	         */
	        void onDialogButtonClick(int buttonIndex, String txtInput);
	    }
	    
	    
	    /**
	     * A null cancel label falls back to a built-in default; tapping outside the sheet
	     * dismisses it.
	     */
	    public void showActions(String cancel,String[] actions,ActionSheet.ActionSheetListener actionSheetListener) {
	        ActionSheet.createBuilder(this, getSupportFragmentManager())
	                .setCancelButtonTitle(cancel==null?"取消":cancel)
	                .setOtherButtonTitles(actions)
	                .setCancelableOnTouchOutside(true).setListener(actionSheetListener).show();
	    }
	    
	    /**
	     * The picker is created once, so defaultDate only counts on the first call and later calls
	     * keep the old start date. Zero year bounds are replaced by fixed defaults, and the
	     * listener is replaced each time. A picker already added to the fragment manager is shown
	     * with a transaction instead of show().
	     */
	    public void pickupDate(Date defaultDate,int minYear,int maxYear,
	    		DatePickerDialog.OnDateSetListener listener) {
			if (datePickerDialog == null) {
				Calendar now = Calendar.getInstance();
				if (defaultDate == null) {
					datePickerDialog = DatePickerDialog.newInstance(listener,
							now.get(Calendar.YEAR), now.get(Calendar.MONTH),
							now.get(Calendar.DAY_OF_MONTH), true);
				} else {
					now.setTime(defaultDate);
					datePickerDialog = DatePickerDialog.newInstance(listener,
							now.get(Calendar.YEAR), now.get(Calendar.MONTH),
							now.get(Calendar.DAY_OF_MONTH), true);
				}
			}
			
			if(minYear ==0){
				minYear = 1910;
			}
			if(maxYear == 0){
				maxYear = 2028;
			}
			datePickerDialog.setYearRange(minYear, maxYear);
			datePickerDialog.setOnDateSetListener(listener);
			if (!datePickerDialog.isAdded()) {
				datePickerDialog.show(getSupportFragmentManager(), "H5ActivityDatePicker");
			} else {
				getSupportFragmentManager().beginTransaction()
						.show(datePickerDialog).commit();
			}
		}

		/**
		 * Created once, so later default values are ignored. A defHour of 0 means the current time
		 * is used, whatever defMinute is.
		 */
		public void pickupTime(int defHour, int defMinute,
				TimePickerDialog.OnTimeSetListener onTimeSetListener) {
			if (timePickerDialog == null) {
				Calendar now = Calendar.getInstance();
				if (defHour == 0) {
					timePickerDialog = TimePickerDialog.newInstance(onTimeSetListener,
							now.get(Calendar.HOUR_OF_DAY),
							now.get(Calendar.MINUTE), true,true);
				} else {
					timePickerDialog = TimePickerDialog.newInstance(
							onTimeSetListener, defHour,
							defMinute, true,true);
				}
			}
			if (!timePickerDialog.isAdded()) {
				timePickerDialog.show(getSupportFragmentManager(), "H5ActivityTimePicker");
			} else {
				getSupportFragmentManager().beginTransaction()
				.show(timePickerDialog).commit();
			}
		}
		
		/**
		 * Ignored while the mask is showing. The dialog is built once, so cancelable only counts
		 * on the first call. A null title hides the title view, and the tips text is set on every
		 * call.
		 */
		public void showMask(String title,String tips,boolean cancelable) {
			if (dlgLoadingMask != null && dlgLoadingMask.isShowing()) {
				return;
			}
			if (dlgLoadingMask == null) {
				dlgLoadingMask = new Dialog(this);
				dlgLoadingMask.requestWindowFeature(Window.FEATURE_NO_TITLE);
				maskView = View.inflate(this, R.layout.dialog_progress_wheel, null);
				dlgLoadingMask.setContentView(maskView);
				dlgLoadingMask.setCancelable(cancelable);
			}
            final TextView textTitle = (TextView) maskView.findViewById(R.id.txt_title);
            textTitle.setText(title);
            textTitle.setVisibility(title==null?View.GONE:View.VISIBLE);
            final TextView textContent = (TextView) maskView.findViewById(R.id.txt_content);
            textContent.setText(tips);
            dlgLoadingMask.show();
            // Makes each ancestor of the mask content transparent so only the layout's own
            // background shows.
            clearParentsBackgrounds(maskView);
		}
		
		/**
		 * Walks up the parents, making each View ancestor transparent; it stops at the first
		 * parent that is not a View, such as the window root, and leaves itemView's own background
		 * alone.
		 */
		public static void clearParentsBackgrounds(View itemView) {
			View parent = itemView;
			while(parent != null){
				ViewParent pp = parent.getParent();
				if(pp == null){
					break;
				}
				if(pp instanceof View){
					parent = (View) pp;
					parent.setBackgroundResource(android.R.color.transparent);
				}else{
					parent = null;
				}
			}
		}

        public void hideMask() {
            if (dlgLoadingMask != null) {
                dlgLoadingMask.dismiss();
            }
        }

        public void showMask(boolean cancelable) {
            showMask(getString(R.string.app_name), getString(R.string.loading), cancelable);
        }
        
        /**
         * Looks for LinearLayoutCompat children of the toolbar and replaces the image of every
         * ImageView inside them with cfg.overflowIcon, resolved as a drawable name, or the default
         * overflow icon when it is unset or unknown.
         */
        protected void changeOverflowIcon() {
    		int childCount = headerToolbar.getChildCount();
    		for (int i = 0; i < childCount; i++) {
				View btn = headerToolbar.getChildAt(i);
	    		if ((btn instanceof LinearLayoutCompat)) {
					LinearLayoutCompat cV = (LinearLayoutCompat) btn;
					int cCount = cV.getChildCount();
					for (int j = 0; j < cCount; j++) {
						View btnInner = cV.getChildAt(j);
						if (btnInner instanceof ImageView) {
							ImageView btnImg = (ImageView) btnInner;
							btnImg.setImageDrawable(null);
							if (this.cfg.overflowIcon != null) {
								int id = getResources().getIdentifier(this.cfg.overflowIcon, "drawable", getPackageName());
								if (id == 0) {
									id = R.drawable.ic_menu_overflow;									
								}
								btnImg.setImageResource(id);
							}
							else {
								btnImg.setImageResource(R.drawable.ic_menu_overflow);
							}
						}
					}
				}
			}
    	}
        
		/**
		 * Bottom tabs only; the count is stored even when the tab view cannot be found, and the
		 * tab is redrawn only when it can.
		 */
		public void updateTabBudget(int tabId,int budget) {
			if (cfg.tabPosition != 0) {
				return;
			}
			
			H5AppTabConfig cfgTab = getTabById(tabId);
			if(cfgTab == null){
				return;
			}
			cfgTab.remindCount = budget;
			View tabView = findTabViewById(tabId);
			if(tabView==null){
				return;
			}
			bindTabView(cfgTab, tabView);
			
		}

		public void showSnakbar(String title,String action,int duration,String callback) {
			// Anchored to the footer; duration is a Snackbar length (WidgetPlugin maps it).
			currentSnakbarCallback = callback;
			// The callback is stored before showing, and a later showSnakbar overwrites it, so a
			// click on an older snackbar runs the newer script.
			Snackbar.make(h5_footers, title, duration)
			.setAction(action, onSnakClick)
			.show();
		}

 		/**
 		 * Linear search by id; returns null when no lov has been registered.
 		 */
 		protected H5LovCfg getLovById(int lovId) {
 			int count = lovs == null ? 0 : lovs.size();
 			int loop = 0;
 			while (loop < count) {
 				if (lovs.get(loop).lovId == lovId) {
 					return lovs.get(loop);
 				}
 				loop++;
 			}
 			return null;
 		}

 		/**
 		 * Matches by widget identity, which is how the selection callbacks find the lov id.
 		 */
 		protected H5LovCfg getLovByWidget(AbstractLovWidget w) {
 			int count = lovs == null ? 0 : lovs.size();
 			int loop = 0;
 			while (loop < count) {
 				if (lovs.get(loop).widget == w) {
 					return lovs.get(loop);
 				}
 				loop++;
 			}
 			return null;
 		}
 		
        /**
         * Reports selections to the page by lov id: single as onLovItemSelected(id,index), multi
         * as an array literal. E.g. lov 5 with indexes 0 and 2 sends
         * onMultiLovItemSelected(5,[0,2]).
         */
        private AbstractLovWidget.OnLovSelected onLovSelected = new AbstractLovWidget.OnLovSelected() {

			@Override
			public void onItemSelected(AbstractLovWidget w, int selectedIndex) {
				H5LovCfg lovCfg = getLovByWidget(w);
				if (lovCfg != null) {
					appView.sendJavascript("onLovItemSelected(" + lovCfg.lovId + "," + selectedIndex + ")");
				}
			}

			@Override
			public void onMultiItemSelected(AbstractLovWidget w, String text, Integer[] selectedIndex) {
				H5LovCfg lovCfg = getLovByWidget(w);
				if (lovCfg != null) {
					StringBuffer sb =  new StringBuffer();
					sb.append("onMultiLovItemSelected(").append(lovCfg.lovId);
					sb.append(",").append("[");
					int loop = 0;
					while (loop < selectedIndex.length) {
						if (loop > 0) {
							sb.append(",");
						}
						sb.append(selectedIndex[loop]);
						loop++;
					}
					sb.append("]").append(")");
					appView.sendJavascript(sb.toString());
				}
			}
		};
			
 		/**
 		 * An existing lov with this id is shown again as it is, and new texts are ignored; the
 		 * single and multi variants share one id space. With no existing lov, empty texts return
 		 * false and nothing is shown.
 		 */
 		public boolean showMultiLov(int lovId, String[] texts) {
 			H5LovCfg cfgLov = getLovById(lovId);
 			if (cfgLov != null) {
 				cfgLov.widget.show();
 				return true;
 			}
 			
 			if (texts == null || texts.length == 0) {
 				return false;
 			}
 			
 			cfgLov = new H5LovCfg();
 			cfgLov.lovId = lovId;
 			cfgLov.texts = texts;
 			MultiLovWidgets lov = new MultiLovWidgets();
 			
 			cfgLov.widget = lov;
 			addLov(cfgLov);
 			lov.setActivity(this);
 			lov.setTexts(texts);
 			
 			lov.setOnLovSelectedListener(onLovSelected);
 			lov.show();
 			return true;
 		}
 		
 		/**
 		 * Same flow as showMultiLov but with a single-choice widget.
 		 */
 		public boolean showSingleLov(int lovId, String[] texts) {
 			H5LovCfg cfgLov = getLovById(lovId);
 			if (cfgLov != null) {
 				cfgLov.widget.show();
 				return true;
 			}
 			
 			if (texts == null || texts.length == 0) {
 				return false;
 			}
 			
 			cfgLov = new H5LovCfg();
 			cfgLov.lovId = lovId;
 			cfgLov.texts = texts;
 			LovWidgets lov = new LovWidgets();
 			cfgLov.widget = lov;
 			addLov(cfgLov);
 			lov.setActivity(this);
 			lov.setTexts(texts);
 			
 			lov.setOnLovSelectedListener(onLovSelected);
 			lov.show();
 			return true;
 		}
 		
		// Kept so the selection callbacks can find the lov by widget and a second call reuses it.
		private void addLov(H5LovCfg cfgLov) {
			if (lovs == null) {
				lovs = new ArrayList<H5LovCfg>();
			}
			lovs.add(cfgLov);
		}

		/**
		 * Unregisters from EventBus, drops the widget references and download state, then hides,
		 * stops and destroys the WebView and clears its cache and history. isOnPause is reset at
		 * the end.
		 */
		@Override
		public void onDestroy() {
			super.onDestroy();
			if (EventBus.getDefault().isRegistered(this)) {
				EventBus.getDefault().unregister(this);
			}
			destroyCookie();
			if (lovs != null) {
				int count = lovs.size();
				int loop = 0;
				while (loop < count) {
					lovs.get(loop).widget = null;
					loop++;
				}
				lovs.clear();
			}
			downloadProgressCallback = null;
			downloadTask.clear();
			downloadTask = null;
			if(appView != null && appView.getView() !=null){
				  ((WebView) appView.getView()).getSettings().setBuiltInZoomControls(true);
			      appView.getView().setVisibility(View.GONE);
			      ViewConfiguration.getZoomControlsTimeout();
			      ((WebView) appView.getView()).stopLoading();
			      ((WebView) appView.getView()).destroy();
			      ((WebView) appView.getView()).clearCache(true);
			      ((WebView) appView.getView()).clearHistory();
			}
			isOnPause = false;
		}
		
	    /**
	     * selectedDateTime uses the "yyyy-MM-dd HH:mm:ss" pattern; null, or a string not in it, means now.
	     */
	    public void pickupDateTime(String selectedDateTime,DateTimePicker.OnDateTimeSetListener listener) {
	    	// The picker is created once with h5_footers passed in, and the listener is replaced
	    	// on each call.
	    	if (mDateTimePicker == null) {
	    		mDateTimePicker = DateTimePicker.newInstance(this,listener,h5_footers);
			}
	    	mDateTimePicker.setOnDateTiemSetListener(listener);
	    	Date date = null;
	    	if (selectedDateTime != null) {
	    		try {
					date = timeFmt.parse(selectedDateTime);
				} catch (ParseException e) {
					e.printStackTrace();
					date = new Date();
				}
			}else {
				date = new Date();
			}
	    	Calendar c =Calendar.getInstance();
	    	c.setTime(date);
	    	// Calendar months start at 0, so +1 passes 1 to 12; e.g. March gives 2 + 1 = 3.
	    	mDateTimePicker.setDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH)+1, c.get(Calendar.DAY_OF_MONTH));
	    	mDateTimePicker.setTime(date.getHours(), date.getMinutes());
	    	mDateTimePicker.show();
	    }
		
		//初始化web环境
		private void loadWebEvn(){
			// The request carries the app id (0 when there is no app record), the current user id
			// and cfg.webEvnCfg as the target URL; the reply arrives as an EventBus event handled
			// in onEventMainThread.
			Object[] params = new Object[]{
				"appId",app==null?0L:app.appId,
				"userId",BaseApp.getCurrentUserId(),
				"targetUrl",cfg.webEvnCfg,
			};
			BaseApp.sendRequest(RequestEntryPoint.REQ_APPSHOPREQUEST_GENAPPCOOKIEANDHEADER,params);
			
		}

		/**
		 * Loads only once the web environment is ready. Before that, a configured webEvnCfg sends
		 * another environment request and the URL is not loaded; without one the flag is set and
		 * loading goes ahead. currentUrl records only loads that went through.
		 */
		@Override
		public void loadUrl(String url) {
			if (!webEvnInited) {
				if (cfg != null && cfg.webEvnCfg != null && cfg.webEvnCfg.trim().length()>0) {
					loadWebEvn();				
				}
				else {
					webEvnInited = true;
				}
			}
			if (webEvnInited) {
				super.loadUrl(url);
				currentUrl = url;
			}
		}

		/**
		 * Closes the previous OPEN record with an end time and saves it, then starts a new one in
		 * memory for this URL; the last one is saved by saveCloseBehavior when the activity
		 * finishes.
		 */
		public void  addUrlChangeUrl(String url){
			//结束上个记录的标记
            if(userBehavior!=null){
                userBehavior.endDate = TimeUtils.newDate();
                BaseApp.getInstance().getBehaviorMgr().saveUserBehavior(userBehavior);
            }
            userBehavior=new MpUserBehavior();
            userBehavior.clientId = ClientIdGen.genIdByUserAndPrefix(BaseApp.getCurrentUserId());
            userBehavior.appHisId=appHisId==0l?srcHisId:appHisId;
            userBehavior.userId =BaseApp.getCurrentUserId();
            userBehavior.behaviorType ="OPEN";
            userBehavior.behaviorUrl =url;
            userBehavior.networkMode = NetworkUtils.getNetTypeName(this);
            userBehavior.recordDate = TimeUtils.newDate();
		}

		private String currentUrl;
		/**
		 * False until the environment reply, its error, or a load with no webEvnCfg sets it.
		 */
		private boolean webEvnInited;
		private MpUserBehavior userBehavior;//当前行为对象
		/**
		 * The LAUNCH record from saveOpenBehavior, saved with its end time on finish.
		 */
		private MpUserBehavior launcherBehavior;
		
		public String getCurrentUrl() {
			return currentUrl;
		}
		
		/**
		 * Applies to both tab containers, whichever of them is in use.
		 */
		public void setTabVisible(boolean visible) {
			if (h5_footers != null) {
				h5_footers.setVisibility(visible ? View.VISIBLE : View.GONE);
			}
			
			if (h5_tabs != null) {
				h5_tabs.setVisibility(visible ? View.VISIBLE : View.GONE);
			}
		}
		
		/**
		 * Every registered id reports to the same callback, the one given last.
		 */
		public void addDownloadTask(long fileId, String callback) {
			downloadTask.add(fileId);
			downloadProgressCallback = callback;
		}
		
		/**
		 * Subscribed to Object on the main thread, so every event posted to the default bus
		 * arrives here and is told apart by type.
		 */
		@Subscribe(threadMode = ThreadMode.MAIN)
		public void onEventMainThread(Object event) {
			if (event instanceof DownloadEvent) {
				if (downloadProgressCallback != null) {
					DownloadEvent e = (DownloadEvent)event;
					if ("H5APP".equalsIgnoreCase(e.task.sourceCode)) {
						long sourceId = e.task.sourceId;
						int count = downloadTask.size();
						int loop = 0;
						while (loop < count) {
							if (sourceId == downloadTask.get(loop)) {
								// Progress is a fraction scaled to a whole percent; e.g. 0.456
								// gives 45 and sends callback(45). Only tasks whose source code is
								// H5APP and whose id is in downloadTask are reported, and an id
								// listed twice reports twice.
								int progress = (int)(e.progress * 100);
								appView.sendJavascript(downloadProgressCallback + "(" + progress + ")");
							}
							loop++;
						}
					}
				}
			} else if (event instanceof RequestCompleteEvent) {
				RequestCompleteEvent e = (RequestCompleteEvent)event;
				// The webEvnInited check makes only the first reply start the page; the
				// environment is taken from the map key cfg before loading and applying the
				// config.
				if (e.what == RequestEntryPoint.REQ_APPSHOPREQUEST_GENAPPCOOKIEANDHEADER) {
					if (!webEvnInited) {
						webEvnInited = true;
						if (e.response != null) {
							// This local variable hides the cfg field, hence this.cfg below.
							HashMap<String,AppWebEnvCfg> cfg =(HashMap<String, AppWebEnvCfg>) e.response;
							if (this.cfg != null) {
								this.cfg.evn = cfg.get("cfg");
							}
						}
						loadUrl(url);
						applyConfig();
					}
				}
			} else if (event instanceof RequestErrorEvent) {
				RequestErrorEvent e = (RequestErrorEvent)event;
				// On a failed environment request the page still loads, without cookies or
				// headers.
				if (e.what == RequestEntryPoint.REQ_APPSHOPREQUEST_GENAPPCOOKIEANDHEADER) {
					if (!webEvnInited) {
						webEvnInited = true;
						cfg.evn = null;
						loadUrl(url);
						applyConfig();
					}
				}
			} else if (event instanceof UploadNotifyEvent ) {
				UploadNotifyEvent uploadEvent=(UploadNotifyEvent) event;
				String eventType = uploadEvent.eventType;
				if ("com.sie.mp.file.upload.complete".equalsIgnoreCase(eventType)) {
					if (event != null) {
						if (uploadEvent != null && !TextUtils.isEmpty(uploadEvent.sourceCode)) {
							if ("com.sie.mp.file.upload.complete"
									.equalsIgnoreCase(uploadEvent.eventType)) {
								MpPhysicalFiles mpFile = DbOperationUtils.
										getMpPhysicalFilesByClientId(uploadEvent.clientId);
								// The local file record is looked up by client id. The result list
								// is reset, so the page gets an array with one entry. The stored
								// callbackContext is cleared after use so a later upload cannot
								// answer the same call.
								if (mpFile != null) {
									uploaded.clear();
									UploadResult result = new UploadResult();
									result.fileId = ""+uploadEvent.fileId;
									result.fileName = mpFile.fileName;
									result.filePath = mpFile.filePath;
									result.serverPath = mpFile.webPath;
									uploaded.add(result);
									if (callbackContext != null) {
										try {
											Gson gson=new Gson();
											JSONArray data = new JSONArray(gson.toJson(uploaded));
											PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, data);
											callbackContext.sendPluginResult(pluginResult);
											callbackContext.success(data);
											this.callbackContext = null;                            
										} catch (Exception e) {

										}
										Toast.makeText(this,
												getString(R.string.jssd_k_file_upload_str), Toast.LENGTH_SHORT)
												.show();
									}
								}
							}
						}
					}
				} else if ("com.sie.mp.file.upload.exception".equalsIgnoreCase(eventType) ||
						"ERROR".equalsIgnoreCase(eventType)){
					// Upload errors answer the pending call with an ERROR result and clear it;
					// with no pending call the event is ignored.
					if(callbackContext!=null){
						callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR,"upload error"));
						callbackContext=null;
					}
				}
			}
		}
		
		public List<H5AppParameter> getWebParams() {
			return cfg!=null? cfg.params : null;
		}

		/**
		 * Hiding clears every item, built-ins included, but keeps cfg.menus, so showing rebuilds
		 * the same menu.
		 */
		@Override
		public void setMenuVisible(boolean visible) {
			if (headerToolbar != null) {
				Menu menu = headerToolbar.getMenu();
				if (!visible) {
					menu.clear();
				} else {
					bindToolbarMenu(cfg.menus);
				}
			}
		}
		
		/**
		 * When the engine is a VPlusWebViewEngine, non-blank header pairs from cfg.evn become its
		 * extra headers; a repeated key keeps the later value. cfg.evn is read only when this
		 * method runs. Any exception is printed and null is returned.
		 */
		@Override
		protected CordovaWebViewEngine makeWebViewEngine() {
			CordovaWebViewEngine engine = null;
			try {
				engine = super.makeWebViewEngine();
				if (engine instanceof VPlusWebViewEngine) {
					VPlusWebViewEngine webEngine = (VPlusWebViewEngine) engine;
					AppWebEnvCfg env = cfg.evn;
					if (env != null && env.headers != null && env.headers.size() > 0) {
						List<AppWebEvnItem> headers = env.headers;
						HashMap<String,String> headerMap = new HashMap<String, String>();
						int count = headers.size();
						AppWebEvnItem header;
						String key;
						String value;
						for (int i = 0; i < count; i++) {
							header = headers.get(i);
							key = header.key;
							value = header.value;
							if (key != null && key.trim().length() > 0
									&& value != null &&  value.trim().length() > 0) {
								headerMap.put(key, value);
							}
						}
						webEngine.setExtraHeaders(headerMap);
					}
				}
				return engine;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		
		private void syncCookie() {
			if (cfg.evn != null && cfg.evn.cookies != null && cfg.evn.cookies.size() > 0) {
				StringBuffer sbCookies = new StringBuffer();
				int count = cfg.evn.cookies.size();
				int loop = 0;
				AppWebEvnItem item;
				while (loop < count) {
					item = cfg.evn.cookies.get(loop);
					if (item.key != null && item.key.trim().length() > 0
							&& item.value != null &&  item.value.trim().length() > 0) {
						sbCookies.append(item.key).append("=").append(item.value).append(";");
					}
					loop++;
				}
				CookieManager cookieManager = CookieManager.getInstance();
				cookieManager.removeSessionCookie();
				if (Build.VERSION.SDK_INT >=Build.VERSION_CODES.LOLLIPOP) {
					cookieManager.setAcceptThirdPartyCookies((WebView)appView.getView(), true);
				} else {
					cookieManager.setAcceptCookie(true);
				}
				
				try {
					URL srcURL = new URL(url);
					String protocal = srcURL.getProtocol();
					String host = srcURL.getHost();
					String targetUrl = protocal+"://"+host;
					loop = 0;
					while (loop < count) {
						item = cfg.evn.cookies.get(loop);
						if (item.key != null && item.key.trim().length() > 0//cookie key 不能为空
								&& item.value != null &&  item.value.trim().length() > 0) {// cookie value不能为空
							try {
								HttpCookie cookie = new HttpCookie(item.key, item.value);
								cookie.setMaxAge(60 * 60 * 24 * 365 * 5L);
								// Quote marks from HttpCookie's text form are removed before the
								// value is written to the WebView.
								String tmpCookie = cookie.toString().replace("\"", "");
								cookieManager.setCookie(targetUrl, tmpCookie);
							} catch (Exception e) {
				    			e.printStackTrace();
				    		}
						}
						loop++;
					}
					if (Build.VERSION.SDK_INT >=Build.VERSION_CODES.LOLLIPOP) {
						cookieManager.flush();
					}
				} catch (MalformedURLException e1) {
					e1.printStackTrace();
					finish();
				}
				
				hasCookies = true;
			}
		}
		
		/**
		 * Set by syncCookie once cookies were processed; destroyCookie returns at once when it is
		 * false.
		 */
		private boolean hasCookies;
		private void destroyCookie() {
			if (!hasCookies) {
				return;
			}
		}
		
		@Override
		protected void init() {
			super.init();
			// Cookies are written again after the superclass init; syncCookie does nothing while
			// cfg.evn has no cookies.
			syncCookie();
		}
		
		/**
		 * Posts to handler so the dialog is created on the activity's thread.
		 */
		public void showDownloadDlg() {
			handler.sendEmptyMessage(MSG_UPLOAD_SHOW_DOWNLOAD_DIALOG);
		}
		
		public void dissmisDownloadDlg() {
			handler.sendEmptyMessage(MSG_UPLOAD_DISMISS_DOWNLOAD_DIALOG);
		}
		
		/**
		 * Progress is dropped unless a dialog is showing; the check reads downloadDlg on the
		 * calling thread before posting.
		 */
		public void refreshDownloadProgress(int progress){
			if(downloadDlg!=null&&downloadDlg.isShowing()){
	            Message message=new Message();
	            message.what=MSG_UPLOAD_PROGRESS;
	            message.arg1=progress;
	            handler.sendMessage(message);
			}
		}
		
		/**
		 * 得到activity的metadata
		 * @param pm
		 * @param cn
		 * @return
		 */
		private Bundle getActivityMetaDataBundle(PackageManager pm,ComponentName cn) {
			// NameNotFoundException is swallowed, so the result is null when the component cannot
			// be found or has no meta-data.
			Bundle md = null;
			try {
				ActivityInfo ai = pm.getActivityInfo(cn,
				        PackageManager.GET_META_DATA);
				if (ai != null) {
					md =ai.metaData;		
				}
			} catch (PackageManager.NameNotFoundException e) {
			}
			return md;
		}
		
		/**
		 * 得到activity的metadata里面key对应的string值
		 * @param key
		 * @param defaultValue
		 * @return
		 */
		private String getMetaDataStringFromActivity(String key,String defaultValue) {
			PackageManager pm = this.getPackageManager();
			ComponentName cn = this.getComponentName();
			Bundle md = getActivityMetaDataBundle(pm, cn);
			// A present key returns Bundle.getString, which is null when the value is not a
			// String; an absent key gives the default.
			if (md != null && md.containsKey(key)) {
			    return md.getString(key);
			} else {
			    return defaultValue;
			}
		}
		
		/**
		 * Skipped when neither id is set. The LAUNCH record is only kept in memory;
		 * saveCloseBehavior writes it on finish.
		 */
		protected void saveOpenBehavior(){
			if(appHisId==0&&srcHisId==0){
				return ;
			}
			launcherBehavior = new MpUserBehavior();
			launcherBehavior =new MpUserBehavior();
			launcherBehavior.clientId= ClientIdGen.genIdByUserAndPrefix(BaseApp.getCurrentUserId());
			launcherBehavior.appHisId=appHisId==0?srcHisId:appHisId;
			launcherBehavior.userId =BaseApp.getCurrentUserId();
			launcherBehavior.behaviorType ="LAUNCH";
			launcherBehavior.behaviorUrl =url;
			launcherBehavior.networkMode = NetworkUtils.getNetTypeName(this);
			launcherBehavior.recordDate = TimeUtils.newDate();
		}
		/**
		 * Gives both open records an end time and saves each one that exists.
		 */
		protected void saveCloseBehavior(){
			if(userBehavior!=null){
				userBehavior.endDate = TimeUtils.newDate();
				BaseApp.getInstance().getBehaviorMgr().saveUserBehavior(userBehavior);
			}
			if(launcherBehavior!=null){
				launcherBehavior.endDate = TimeUtils.newDate();
				BaseApp.getInstance().getBehaviorMgr().saveUserBehavior(launcherBehavior);
			}
		}

		/**
		 * Reads the activity meta-data once and caches it; a missing key counts as Y, so saving is
		 * on by default.
		 */
		protected boolean needSaveOpenBehavior(){
			if(saveOpenBehavior== null){
				saveOpenBehavior = getMetaDataStringFromActivity("saveOpenBehavior","Y");
			}
			return "Y".equalsIgnoreCase(saveOpenBehavior);
		}
		protected boolean needSaveCloseBehavior(){
			if(saveCloseBehavior == null){
				saveCloseBehavior = getMetaDataStringFromActivity("saveCloseBehavior","Y");
			}
			return "Y".equalsIgnoreCase(saveCloseBehavior);
		}

		private String saveOpenBehavior;
		private String saveCloseBehavior;
		/**
		 * Every finish call goes through the close-behavior check, including the calls made when
		 * no page can be found.
		 */
		public void finish() {
			if(needSaveCloseBehavior()){
				saveCloseBehavior();//记录行为
			}
			super.finish();
		}
		
		public long getSrcHisId(){
			return srcHisId;
		}

		public void setSrcHisId(long srcHisId){
			this.srcHisId = srcHisId;
		}

		public void setCallbackContext(CallbackContext callbackContext) {
			this.callbackContext = callbackContext;
		}

		/**
		 * With an errorUrl preference that differs from the failing URL, that page is shown
		 * instead. Otherwise a host lookup failure leaves the screen as it is; other errors in an
		 * app finish the activity and post an H5ErrorBean, while plain web pages hide the WebView
		 * and show an error dialog.
		 */
		public void onReceivedError(int errorCode, final String description, final String failingUrl) {
			final String errorUrl = preferences.getString("errorUrl",null);
	        if(errorUrl!=null && !failingUrl.equals(errorUrl) && appView!=null){
	        	runOnUiThread(new Runnable(){
					@Override
					public void run() {
				        appView.showWebPage(errorUrl, false, true, null);
					}
	        	});
	        }else{
	    		final boolean exit = !(errorCode == WebViewClient.ERROR_HOST_LOOKUP); // 无法打开页面，不关闭界面
				if (exit && appHisId != 0) {
					H5ErrorBean error = new H5ErrorBean();
					error.appHisId = appHisId;
					error.description = description;
					finish();
					EventBus.getDefault().post(error);
				} else {
					final H5Activity me = this;
					runOnUiThread(new Runnable() {
				        public void run() {
				            if(exit) {
				                appView.getView().setVisibility(View.GONE);
				                me.displayError("Application Error", description + " (" + failingUrl + ")", "OK", exit);
				            }
				        }
				    });
				}
	        }
	    }

		/**
		 * Set only when onPause actually paused the WebView, so onResume resumes it only in that
		 * case.
		 */
		boolean isOnPause = false;
		
	    @Override
	    protected void onRestart() {
	        super.onRestart();
	    }
		
	   @Override
		protected void onResume() {
			super.onResume();
			try {
				if (isOnPause) {
					if(appView.getView()!=null){
						// The view's public onResume is found by reflection; failures are printed
						// and do not stop the lifecycle.
						Method method = appView.getView().getClass().getMethod("onResume");
						method.invoke(appView.getView(), new Object[]{});
					}
					isOnPause = false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		@Override
		protected void onPause() {
			super.onPause();
			try {
				if(appView.getView()!=null){
					// Pauses the view through its public onPause, then runs a script that pauses
					// the page's first video element.
					Method method = ((WebView)appView.getView()).getClass().getMethod("onPause");
					method.invoke(((WebView)appView.getView()), new Object[]{});
					isOnPause = true;
				}
				String javascript = "(function(){ var video = document.getElementsByTagName('video')[0]; video.pause(); })()";
				((WebView) appView.getView()).loadUrl("javascript: "+javascript);
			} catch (Exception e) {
				e.printStackTrace();
			}	
		}
		
		/**
		 * Gson turns the field names into the JSON keys of the array sent to the page.
		 */
		private class UploadResult{
	        String fileId;
	        String fileName;
	        String filePath;
	        String serverPath;
	    }
}
