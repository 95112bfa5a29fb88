/*
 * Serves web-page calls that change the host activity's action bar, menu, tabs, badges and layout.
 * execute matches the action name case-insensitively and parses the JSON arguments. Most handlers
 * deserialise those arguments with Gson and post a runnable to the UI thread. The OK result is
 * sent right after posting, so it arrives before the UI change has been applied. Handlers cast the
 * Cordova activity to H5ActionContext or H5Activity, so the plugin only works inside such an
 * activity. A failed cast is not caught by execute, because only JSONException is handled there.
 */
package com.dorlaria.appshop.plugin;

import android.graphics.Color;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.dorlaria.appshop.H5Action;
import com.dorlaria.appshop.H5ActionContext;
import com.dorlaria.appshop.H5Activity;
import com.dorlaria.appshop.H5AppConfig;
import com.dorlaria.appshop.H5AppTabConfig;

import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The action-name constants are the strings the page sends. The ones H5ActionBarUpdateRunnable and
 * H5ActionUpdateRunnable compare against must keep the same values on both sides.
 */
public class H5ActionPlugin extends CordovaPlugin {
    public static final String BROWSER_ACTION_REGISTER_ACTIONS = "registerActions";
    public static final String BROWSER_ACTION_SHOW_ACTION_BAR = "showToolbar";
    public static final String BROWSER_ACTION_REFRESH_ACTIONS = "refreshAction";
    public static final String BROWSER_ACTION_SET_MENU_LIST = "setMenuList";
    public static final String BROWSER_ACTION_SET_ACTION_TITLE_BY_ID = "setActionTitleById";
    public static final String BROWSER_ACTION_SET_ACTION_VISIBLE_BY_ID = "setActionVisibleById";
    public static final String BROWSER_ACTION_SET_ACTION_ENABLE_BY_ID = "setActionEnableById";
    public static final String BROWSER_ACTION_SET_ACTION_CHECKED_BY_ID = "setActionCheckedById";
    public static final String BROWSER_ACTION_SET_ACTION_CALLBACK_BY_ID = "setActionCallbackById";
    public static final String BROWSER_ACTION_SET_ACTION_ICON_BY_ID = "setActionIconById";
    public static final String BROWSER_ACTION_SET_ACTION_TITLE_BATCH = "setActionTitleBatch";
    public static final String BROWSER_ACTION_SET_ACTION_VISIBLE_BATCH = "setActionVisibleBatch";
    public static final String BROWSER_ACTION_SET_ACTION_ENABLE_BATCH = "setActionEnableBatch";
    public static final String BROWSER_ACTION_SET_ACTION_CHECKED_BATCH = "setActionCheckedBatch";
    public static final String BROWSER_ACTION_SET_ACTION_CALLBACK_BATCH = "setActionCallbackBatch";
    public static final String BROWSER_ACTION_SET_ACTION_ICON_BATCH = "setActionIconBatch";
    public static final String BROWSER_ACTION_SET_BROWSER_TITLE = "setTitle";
    public static final String BROWSER_ACTION_RESET_NAVIGATORS = "registerTabar";
    public static final String BROWSER_ACTION_INIT_LAYOUT = "initLayout";
    public static final String BROWSER_ACTION_SET_REMIND_COUNT = "setBadgeValue";
    public static final String BROWSER_ACTION_CLAEA_REMAIN = "clearBadgeValue";
    public static final String BROWSER_ACTION_SHOW_TAB = "showTabar";
    public static final String BROWSER_ACTION_SHOW_MENU = "showMenu";

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) {
        try {
            // Every batch action expects args[0] to be an object holding a "menus" array. The
            // original action name is forwarded so the runnable can choose the update. Without
            // "menus" nothing changes, but OK is still sent.
            if (BROWSER_ACTION_REGISTER_ACTIONS.equalsIgnoreCase(action)
                    || BROWSER_ACTION_SET_ACTION_TITLE_BATCH.equalsIgnoreCase(action)
                    || BROWSER_ACTION_SET_ACTION_VISIBLE_BATCH.equalsIgnoreCase(action)
                    || BROWSER_ACTION_SET_ACTION_ENABLE_BATCH.equalsIgnoreCase(action)
                    || BROWSER_ACTION_SET_ACTION_CHECKED_BATCH.equalsIgnoreCase(action)
                    || BROWSER_ACTION_SET_ACTION_CALLBACK_BATCH.equalsIgnoreCase(action)
                    || BROWSER_ACTION_SET_ACTION_ICON_BATCH.equalsIgnoreCase(action)
                    || BROWSER_ACTION_REFRESH_ACTIONS.equalsIgnoreCase(action)
                    || BROWSER_ACTION_SET_MENU_LIST.equalsIgnoreCase(action)) {
                if (args.length() > 0) {
                    JSONObject actionSrc = args.getJSONObject(0);
                    if (actionSrc.has("menus")) {
                        JSONArray arr = actionSrc.getJSONArray("menus");
                        handleActionBatch(action, arr, callbackContext);
                    }
                }

            } else if (BROWSER_ACTION_SET_ACTION_TITLE_BY_ID.equalsIgnoreCase(action)
                    || BROWSER_ACTION_SET_ACTION_VISIBLE_BY_ID.equalsIgnoreCase(action)
                    || BROWSER_ACTION_SET_ACTION_ENABLE_BY_ID.equalsIgnoreCase(action)
                    || BROWSER_ACTION_SET_ACTION_CHECKED_BY_ID.equalsIgnoreCase(action)
                    || BROWSER_ACTION_SET_ACTION_CALLBACK_BY_ID.equalsIgnoreCase(action)
                    || BROWSER_ACTION_SET_ACTION_ICON_BY_ID.equalsIgnoreCase(action)) {
                // Single-item actions pass the whole array; handleActionSingle reads args[0],
                // which must be an object.
                handleActionSingle(action, args, callbackContext);
            } else if (BROWSER_ACTION_SHOW_ACTION_BAR.equalsIgnoreCase(action)) {
                // With empty args, getBoolean(0) throws and the caller gets an error result.
                setActionBarVisible(action, args, callbackContext);
            } else if (BROWSER_ACTION_SET_BROWSER_TITLE.equalsIgnoreCase(action)) {
                // A missing "title" key clears the title to the empty string.
                String title = "";
                if (args.length() > 0) {
                    JSONObject actionSrc = args.getJSONObject(0);
                    if (actionSrc.has("title")) {
                        String titleTmp = actionSrc.getString("title");
                        if (titleTmp != null) {
                            title = titleTmp;
                        }
                    }
                }
                setActionBarTitle(action, title, callbackContext);
            } else if (BROWSER_ACTION_RESET_NAVIGATORS.equalsIgnoreCase(action)) {
                // Without a "tabs" array the tabs stay as they are.
                if (args.length() > 0) {
                    JSONObject actionSrc = args.getJSONObject(0);
                    if (actionSrc.has("tabs")) {
                        JSONArray arr = actionSrc.getJSONArray("tabs");
                        resetNavigators(arr);
                    }
                }
            } else if (BROWSER_ACTION_INIT_LAYOUT.equalsIgnoreCase(action)) {
                // args[0] is read without a length check. With empty args, the JSONException sends
                // an error result instead of OK.
                initLayout(args.getJSONObject(0));
            } else if (BROWSER_ACTION_SET_REMIND_COUNT.equalsIgnoreCase(action)) {
                if (args.length() > 0) {
                    JSONObject actionSrc = args.getJSONObject(0);
                    // id and nums default to 0, and only a positive id takes effect:
                    // {"id":2,"nums":5} sets the badge of tab 2 to 5, while a missing id is
                    // ignored.
                    int id = 0, nums = 0;
                    if (actionSrc.has("id")) {
                        id = actionSrc.getInt("id");
                    }
                    if (actionSrc.has("nums")) {
                        nums = actionSrc.getInt("nums");
                    }
                    if (id > 0) {
                        setRemindMsgCount(id, nums);
                    }
                }
            } else if (BROWSER_ACTION_CLAEA_REMAIN.equalsIgnoreCase(action)) {
                if (args.length() > 0) {
                    JSONObject actionSrc = args.getJSONObject(0);
                    int id = 0;
                    if (actionSrc.has("id")) {
                        id = actionSrc.getInt("id");
                    }
                    // Clearing a badge is the same call with a count of 0.
                    if (id > 0) {
                        setRemindMsgCount(id, 0);
                    }
                }
            } else if (BROWSER_ACTION_SHOW_TAB.equalsIgnoreCase(action)) {
                if (args.length() > 0) {
                    // The visibility flag is the first argument itself, not a field of an object.
                    showTab(args.getBoolean(0));
                }
            } else if (BROWSER_ACTION_SHOW_MENU.equalsIgnoreCase(action)) {
                if (args.length() > 0) {
                    showMenu(args.getBoolean(0));
                }
            }

            // OK is sent for every action that reaches this point, including unknown names and
            // no-op cases. Any JSONException skips it and an error result is sent instead.
            PluginResult pluginResult = new PluginResult(PluginResult.Status.OK);
            callbackContext.sendPluginResult(pluginResult);
        } catch (JSONException e) {
            callbackContext.error(e.getMessage());
        }
        // This returns true on every path, after a result has already been sent.
        return true;
    }

    private void showMenu(boolean visible){
        // The literal names passed to the runnable here and in showTab match the SHOW_MENU and
        // SHOW_TAB constants that H5ActionBarUpdateRunnable checks.
        H5ActionContext ctx = (H5ActionContext) cordova.getActivity();
        H5ActionBarUpdateRunnable aBarRunnable = new H5ActionBarUpdateRunnable();
        aBarRunnable.operatorName = "showMenu";
        aBarRunnable.ctx = ctx;
        aBarRunnable.visible = visible;
        cordova.getActivity().runOnUiThread(aBarRunnable);
    }

    private void showTab(boolean visible) {
        H5ActionContext ctx = (H5ActionContext) cordova.getActivity();
        H5ActionBarUpdateRunnable aBarRunnable = new H5ActionBarUpdateRunnable();
        aBarRunnable.operatorName = "showTabar";
        aBarRunnable.ctx = ctx;
        aBarRunnable.visible = visible;
        cordova.getActivity().runOnUiThread(aBarRunnable);
    }

    /**
     * The tab list is deserialised into H5AppTabConfig objects and passed to bindTabs4Thread on
     * the calling thread, not through runOnUiThread.
     */
    private void resetNavigators(JSONArray arr) {
        Gson gson = new GsonBuilder().create();
        String navigatorStr = arr.toString();
        H5Activity ctx = (H5Activity) cordova.getActivity();
        List<H5AppTabConfig> list = gson.fromJson(navigatorStr, new TypeToken<List<H5AppTabConfig>>() {
        }.getType());
        ctx.bindTabs4Thread(list);
    }

    private void setRemindMsgCount(final int id, final int msgCount) {
        // The activity is fetched again when the runnable runs on the UI thread; id and msgCount
        // are captured as finals.
        cordova.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((H5Activity) cordova.getActivity()).setTabRemind(id, msgCount);
            }
        });

    }

    /**
     * 设置标题
     */
    private void setActionBarTitle(String optAction, String newTitle, CallbackContext callbackContext) {
        // The title is carried by the runnable and applied on the UI thread under the action name
        // it was sent with.
        H5ActionContext ctx = (H5ActionContext) cordova.getActivity();
        H5ActionBarUpdateRunnable aBarRunnable = new H5ActionBarUpdateRunnable();
        aBarRunnable.operatorName = optAction;
        aBarRunnable.ctx = ctx;
        aBarRunnable.title = newTitle;
        cordova.getActivity().runOnUiThread(aBarRunnable);
    }

    /**
     * 设置app bar
     */
    private void setActionBarVisible(String optAction, JSONArray args, CallbackContext callbackContext) throws JSONException {
        // args[0] must be a boolean; otherwise the JSONException reaches execute and an error
        // result is sent.
        H5ActionContext ctx = (H5ActionContext) cordova.getActivity();
        H5ActionBarUpdateRunnable aBarRunnable = new H5ActionBarUpdateRunnable();
        aBarRunnable.operatorName = optAction;
        aBarRunnable.ctx = ctx;
        aBarRunnable.visible = args.getBoolean(0);
        cordova.getActivity().runOnUiThread(aBarRunnable);
    }

    /**
     * The JSON array is turned back into text so that Gson can map it onto a list of H5Action,
     * whose field names must match the page's keys.
     */
    private void handleActionBatch(String optAction, JSONArray args, CallbackContext callbackContext) throws JSONException {
        Gson gson = new GsonBuilder().create();
        String actionStr = args.toString();
        H5ActionContext ctx = (H5ActionContext) cordova.getActivity();
        if (actionStr != null) {
            H5ActionUpdateRunnable actionRunnable = new H5ActionUpdateRunnable();
            actionRunnable.operatorName = optAction;
            actionRunnable.ctx = ctx;
            actionRunnable.actions = gson.fromJson(actionStr, new TypeToken<List<H5Action>>() {
            }.getType());
            cordova.getActivity().runOnUiThread(actionRunnable);
        }
    }

    /**
     * args[0] is deserialised into a single H5Action; a non-object first argument throws before
     * anything is posted.
     */
    private void handleActionSingle(String optAction, JSONArray args, CallbackContext callbackContext) throws JSONException {
        Gson gson = new GsonBuilder().create();
        String actionStr = args.getJSONObject(0).toString();
        H5ActionContext ctx = (H5ActionContext) cordova.getActivity();
        if (actionStr != null) {
            H5ActionUpdateRunnable actionRunnable = new H5ActionUpdateRunnable();
            actionRunnable.operatorName = optAction;
            actionRunnable.ctx = ctx;
            actionRunnable.action = gson.fromJson(args.get(0).toString(), H5Action.class);
            cordova.getActivity().runOnUiThread(actionRunnable);
        }
    }

    /**
     * Normalises a colour string to #AARRGGBB. It upper-cases the string, strips "0X" and "#", and
     * prefixes opaque alpha to six-digit values, so "0x12ab34" becomes "#FF12AB34". Eight-digit
     * values pass through unchanged, and other lengths make Color.parseColor throw
     * IllegalArgumentException.
     */
    private int getColorValue(String colorStr) {
        colorStr = colorStr.toUpperCase();
        int color;
        colorStr = colorStr.replace("0X", "");
        colorStr = colorStr.replace("#", "");
        if (colorStr.length() == 6) {
            colorStr = "FF" + colorStr;
        }
        colorStr = "#" + colorStr;
        color = Color.parseColor(colorStr);

        return color;
    }

    /**
     * The whole layout object maps onto H5AppConfig, and H5LayoutRunnable applies it to the
     * activity on the UI thread.
     */
    private void initLayout(JSONObject json) throws JSONException {
        Gson gson = new GsonBuilder().create();
        H5AppConfig appConfig = gson.fromJson(json.toString(), H5AppConfig.class);
        H5LayoutRunnable runnable = new H5LayoutRunnable();
        runnable.config = appConfig;
        runnable.activity = (H5Activity) cordova.getActivity();
        cordova.getActivity().runOnUiThread(runnable);
    }
}
