/*
 * Bridges web-page calls to native widgets: execute matches the action name case-insensitively,
 * reads its parameters from the JSONArray and asks the hosting H5Activity to show a picker, sheet,
 * dialog, mask or snackbar, or shows a Toast itself. For pickers, the action sheet and dialogs,
 * the plugin passes itself as the listener. The answer comes back later through onDateSet,
 * onTimeSet, onDateTimeSet, onDismiss, onOtherButtonClick or onDialogButtonClick. Each of these
 * replies through the callbackContext field that execute stored, so that shared field ties a
 * request to its answer.
 */
package com.dorlaria.appshop.plugin;

import android.widget.Toast;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.sleepbot.datetimepicker.time.RadialPickerLayout;
import com.sleepbot.datetimepicker.time.TimePickerDialog;
import com.dorlaria.appshop.H5Activity;
import com.dorlaria.widget.ActionSheet;
import com.dorlaria.widget.datetimepicker.datetimepicker.DateTimePicker;
import com.google.android.material.snackbar.Snackbar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主界面插件   界面Widget插件
 *
 */
public class WidgetPlugin extends CordovaPlugin implements ActionSheet.ActionSheetListener,
        DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener,
        H5Activity.DialogCallback, DateTimePicker.OnDateTimeSetListener {

    /**
     * Action names sent from the page; execute compares them with equalsIgnoreCase, so "SELECTDAY"
     * also selects the date picker.
     */
    public final static String PLUGIN_ACTION_MULTI_LOV = "multiLov";

    public final static String PLUGIN_ACTION_SINGLE_LOV = "singleLov";
    public final static String PLUGIN_ACTION_ACTION_SHEET = "showSheet";
    public final static String PLUGIN_ACTION_DIALOG = "showDialog";
    public final static String PLUGIN_ACTION_INFO_DIALOG = "showInfo"; //信息提示对话框
    public final static String PLUGIN_ACTION_INPUT_DIALOG = "showText"; //输入框对话框
    public final static String PLUGIN_ACTION_TOAST = "toast";
    public final static String PLUGIN_ACTION_YESNOCANCEL = "yesNoCancel";
    public final static String PLUGIN_ACTION_PICKUP_DATE = "selectDay";
    public final static String PLUGIN_ACTION_PICKUP_DATE_TIME = "selectDayAndTime";
    public final static String PLUGIN_ACTION_PICKUP_TIME = "selectTime";
    public final static String PLUGIN_ACTION_MASK = "showMask";
    public final static String PLUGIN_ACTION_HIDE_MASK = "hidMask";
    public final static String PLUGIN_ACTION_SHARE = "share";
    public final static String PLUGIN_ACTION_SNAKBAR = "snakbar";

    /**
     * Context of the most recent execute call; every listener callback replies through it, so a
     * second call made before a picker or dialog answers sends that answer to the newer caller.
     */
    CallbackContext callbackContext = null;

    /**
     * Returns true for every action it does not handle, including yesNoCancel. Returns false only
     * on a JSONException or the explicit early returns. Other exceptions, such as a failed
     * H5Activity cast, propagate.
     */
    @Override
    public boolean execute(String action, JSONArray args,
                           final CallbackContext callbackContext) {
        try {
            // Stored before dispatch so the callbacks below can reach the caller once the user
            // acts.
            this.callbackContext = callbackContext;
            if (action.equalsIgnoreCase(PLUGIN_ACTION_PICKUP_DATE)) { //日期选择
                // A year of 0 is passed on unchanged when the page gives no limit.
                int minYear = 0; // 可选范围的最小年份
                int maxYear = 0; // 可选范围的最大年份
                Date initDate = null;// 初始化日期 默认当前日期
                // Missing or empty args leave all three defaults in place rather than failing.
                if (args != null && args.length() > 0) {
                    JSONObject paramsJson = args.getJSONObject(0);
                    if (paramsJson != null) {
                        // Only the yyyy-MM-dd form is parsed; any other text raises ParseException
                        // and falls back below.
                        if (paramsJson.has("initDate")
                                && paramsJson.getString("initDate") != null) {
                            // 通过传入日期字符串的格式  转换当前日期的格式
                            SimpleDateFormat sDateFormat = new SimpleDateFormat(
                                    "yyyy-MM-dd");
                            try {
                                initDate = sDateFormat.parse(paramsJson
                                        .getString("initDate"));
                            } catch (ParseException e) {
                                e.printStackTrace();
                                initDate = null; //默认当前日期
                            }
                        }

                        // getInt throws JSONException for a non-numeric value, which the outer
                        // catch turns into a false return.
                        if (paramsJson.has("minYear")
                                && paramsJson.get("minYear") != null) {
                            minYear = paramsJson.getInt("minYear");// 最小年份
                        }

                        if (paramsJson.has("maxYear")
                                && paramsJson.get("maxYear") != null) {
                            maxYear = paramsJson.getInt("maxYear");// 最大年份
                        }
                    }
                }

                pickupDate(initDate, minYear, maxYear);
            } else if (action.equalsIgnoreCase(PLUGIN_ACTION_PICKUP_TIME)) { //时间选择器

                // Both default to 0 when the page sends no object or omits a key.
                int hour = 0;
                int minute = 0;

                if (args != null && args.length() > 0) {
                    JSONObject paramsJson = args.getJSONObject(0);
                    if (paramsJson != null) {
                        if (paramsJson.has("hour")
                                && paramsJson.get("hour") != null) {
                            hour = paramsJson.getInt("hour");// 小时
                        }

                        if (paramsJson.has("minute")
                                && paramsJson.get("minute") != null) {
                            minute = paramsJson.getInt("minute");// 分钟
                        }
                    }
                }

                pickupTime(hour, minute);
            } else if (action.equalsIgnoreCase(PLUGIN_ACTION_ACTION_SHEET)) { // 底部弹出对话框
                String cancelButtonTitle = null;
                // With no args nothing is shown and execute still returns true; an object without
                // "items" returns false.
                if (args.length() > 0) {
                    JSONObject json = args.getJSONObject(0);
                    if (json.has("cancelButtonTitle")) {
                        cancelButtonTitle = json
                                .getString("cancelButtonTitle");
                    }

                    if (json.has("items")) {
                        JSONArray itemList = json.getJSONArray("items");
                        int itemCount = itemList.length();
                        String[] items = new String[itemCount];
                        // Item order is kept, so the sheet index reported to onOtherButtonClick
                        // maps back to this array.
                        for (int i = 0; i < itemCount; i++) {
                            items[i] = itemList.getString(i);
                        }
                        actionSheet(cancelButtonTitle, items);
                    } else {
                        return false;
                    }

                }
            } else if (action.equalsIgnoreCase(PLUGIN_ACTION_TOAST)) {   //Android 特有

                // The first argument is the message text itself, not a JSON object.
                toast(args.getString(0));

            } else if (action.equalsIgnoreCase(PLUGIN_ACTION_DIALOG)) {

                JSONObject json = args.getJSONObject(0);
                // All four keys are read with getString, so a missing one throws JSONException and
                // execute returns false.
                showDialog(json.getString("title"), json.getString("content"),
                        json.getString("leftButtonTitle"),
                        json.getString("rightButtonTitle"));
            } else if (action.equalsIgnoreCase(PLUGIN_ACTION_INFO_DIALOG)) {

                JSONObject json = args.getJSONObject(0);
                // Only the presence of autoHideTime matters; its value is never read and the text
                // goes to a long Toast.
                if (json.has("autoHideTime")) {  // 提供autoHideTime属性  则以toast的方式展示
                    String hint = null;
                    // "detail" is preferred; "title" is used only when there is no detail, and
                    // with neither the call returns false.
                    if (json.has("detail")) {
                        hint = json.getString("detail");
                    }
                    if (hint == null && json.has("title")) {
                        hint = json.getString("title");
                    }
                    if (hint == null) {
                        return false;
                    }
                    toast(hint);

                } else {  // 会话框展示
                    // Without both title and detail nothing is shown, yet execute still returns
                    // true.
                    if (json.has("title") && json.has("detail")) {
                        String btnName = null;
                        if (json.has("btnName")) {
                            btnName = json.getString("btnName");
                        } else {
                            // Falls back to the platform's localized OK label; the right button is
                            // passed as null.
                            btnName = cordova.getActivity().getResources().getString(android.R.string.ok);
                        }
                        showDialog(json.getString("title"),
                                json.getString("detail"), btnName, null);
                    }
                }
            } else if (action.equalsIgnoreCase(PLUGIN_ACTION_INPUT_DIALOG)) {

                JSONObject json = args.getJSONObject(0);

                // Empty strings stand in for absent keys so showInputDialog never gets null from
                // here.
                String title = "";
                String detail = "";

                if (json.has("title")) {
                    title = json.getString("title");
                }
                if (json.has("detail")) {
                    detail = json.getString("detail");
                }
                // Button labels are always the platform's OK and cancel strings.
                showInputDialog(title, detail, cordova.getActivity().getResources().getString(android.R.string.ok)
                        , cordova.getActivity().getResources().getString(android.R.string.cancel));
            } else if (action.equalsIgnoreCase(PLUGIN_ACTION_MASK)) {
                JSONObject json = args.getJSONObject(0);
                // All three keys are required; a missing one throws and execute returns false.
                showMask(json.getString("title"), json.getString("content"), json.getBoolean("cancelable"));
            } else if (action.equalsIgnoreCase(PLUGIN_ACTION_HIDE_MASK)) {
                hideMask();
            } else if (action.equalsIgnoreCase(PLUGIN_ACTION_SNAKBAR)) {
                String extra = null;
                // Positional args: text, action label, duration code and an optional fourth extra
                // value that stays null when absent.
                if (args.length() >= 4) {
                    extra = args.getString(3);
                }
                String snackBarText = args.getString(0);
                String actionName = args.getString(1);
                // A raw code, mapped to a Snackbar length in showSnakbar.
                int duration = args.getInt(2);
                showSnakbar(snackBarText, actionName, duration, extra);
            } else if (action.equalsIgnoreCase(PLUGIN_ACTION_SINGLE_LOV)) {   //值列表选择
                // {lovId, texts}: the page hears the pick through onLovItemSelected(lovId, index).
                JSONObject json = args.getJSONObject(0);
                ((H5Activity) cordova.getActivity()).showSingleLov(json.getInt("lovId"), lovTexts(json));
            } else if (action.equalsIgnoreCase(PLUGIN_ACTION_MULTI_LOV)) {  //多选
                // As singleLov; the page hears onMultiLovItemSelected(lovId, [indexes]).
                JSONObject json = args.getJSONObject(0);
                ((H5Activity) cordova.getActivity()).showMultiLov(json.getInt("lovId"), lovTexts(json));
            } else if (action.equalsIgnoreCase(PLUGIN_ACTION_YESNOCANCEL)) {  //是否删除对话框
            } else if (action.equalsIgnoreCase(PLUGIN_ACTION_PICKUP_DATE_TIME)) {  //调用年月日时分选择器
                // Unlike selectDay, the string is handed to the activity unparsed, or null when
                // absent.
                String initDate = null;

                if (args != null && args.length() > 0) {
                    JSONObject paramsJson = args.getJSONObject(0);
                    if (paramsJson != null) {
                        if (paramsJson.has("initDate")
                                && paramsJson.getString("initDate") != null) {
                            try {
                                initDate = paramsJson
                                        .getString("initDate");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }
                }

                // Reply arrives through onDateTimeSet.
                pickupDateTime(initDate);
            } else if (action.equalsIgnoreCase(PLUGIN_ACTION_SHARE)) { //调用分享
                ((H5Activity) cordova.getActivity()).share();
            }
            // Reached by every branch that did not return early, including unknown actions and
            // yesNoCancel.
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    /**
     * Copies the "texts" array into a String[] in order; a missing key or non-array throws
     * JSONException, making execute return false.
     */
    private static String[] lovTexts(JSONObject json) throws JSONException {
        JSONArray list = json.getJSONArray("texts");
        String[] texts = new String[list.length()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = list.getString(i);
        }
        return texts;
    }

    /**
     * 显示Snakbar
     *
     * @param text
     * @param actionName
     * @param duration
     * @param extra
     */
    private void showSnakbar(String text, String actionName, int duration, String extra) {
        H5Activity h5 = (H5Activity) cordova.getActivity();
        int barDuration;
        // Maps the page's codes: 0 gives LENGTH_LONG, -1 gives LENGTH_SHORT, and -2 or any other
        // value, such as 5, gives LENGTH_INDEFINITE.
        switch (duration) {
            case 0:
                barDuration = Snackbar.LENGTH_LONG;
                break;
            case -1:
                barDuration = Snackbar.LENGTH_SHORT;
                break;
            case -2:
            default:
                barDuration = Snackbar.LENGTH_INDEFINITE;
                break;
        }

        h5.showSnakbar(text, actionName, barDuration, extra);
    }

    /**
     * 关闭加载中的遮罩
     */
    private void hideMask() {
        H5Activity h5 = (H5Activity) cordova.getActivity();
        h5.hideMask();
    }

    /**
     * @param title
     * @param content
     * @param cancelable
     */
    private void showMask(String title, String content, boolean cancelable) {
        H5Activity h5 = (H5Activity) cordova.getActivity();
        // A titled mask needs both strings; if either is null the plain mask with only the
        // cancelable flag is shown.
        if (content != null && title != null) {
            h5.showMask(title, content, cancelable);
        } else {
            h5.showMask(cancelable);
        }

    }

    /**
     * 带有左右两个按钮的会话框
     *
     * @param title
     * @param content
     * @param leftButtonName
     * @param rightButtonName
     */
    private void showDialog(String title, String content,
                            String leftButtonName, String rightButtonName) {
        H5Activity h5 = (H5Activity) cordova.getActivity();
        // Passing this as DialogCallback routes the pressed button to onDialogButtonClick.
        h5.showTipDialog(title, content, leftButtonName, rightButtonName, this);
    }

    /**
     * 输入框对话框
     *
     * @param title
     * @param hints
     * @param leftButtonName
     * @param rightButtonName
     */
    private void showInputDialog(String title, String hints,
                                 String leftButtonName, String rightButtonName) {
        H5Activity h5 = (H5Activity) cordova.getActivity();
        // Reuses the same DialogCallback path as showDialog, so the result also arrives through
        // onDialogButtonClick.
        h5.showInputDialog(title,hints, leftButtonName, rightButtonName, this);
    }

    private void pickupDateTime(String initDate) {
        H5Activity h5 = (H5Activity) cordova.getActivity();
        h5.pickupDateTime(initDate, this);
    }

    /**
     * 时间选择器
     *
     * @param hour
     * @param minute
     */
    private void pickupTime(int hour, int minute) {
        H5Activity h5 = (H5Activity) cordova.getActivity();
        h5.pickupTime(hour, minute, this);
    }

    /**
     * 日期选择器
     *
     * @param initDate
     * @param minYear
     * @param maxYear
     */
    private void pickupDate(Date initDate, int minYear, int maxYear) {
        H5Activity h5 = (H5Activity) cordova.getActivity();
        h5.pickupDate(initDate, minYear, maxYear, this);
    }

    /**
     * 仅用于Android的Toast
     *
     * @param message
     */
    private void toast(final String message) {
        // Cordova calls execute off the UI thread, so the Toast is posted to the activity's UI
        // thread.
        cordova.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(cordova.getActivity(), message, Toast.LENGTH_LONG)
                        .show();
            }
        });
    }

    /**
     * 底部弹出操作框
     *
     * @param cancelButtonTitle
     * @param items
     */
    public void actionSheet(String cancelButtonTitle, String[] items) {
        H5Activity h5 = (H5Activity) cordova.getActivity();
        h5.showActions(cancelButtonTitle, items, this);
    }

    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
        // Reports "0" for any dismissal, whether or not isCancel is set, so the page cannot tell
        // the two apart.
        PluginResult pluginResult = new PluginResult(
                PluginResult.Status.OK, "0");

        callbackContext.sendPluginResult(pluginResult);
        callbackContext.success("0");
    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        // Shifts the zero-based index by one so that 0 stays reserved for dismissal; the first
        // item, index 0, is reported as "1".
        PluginResult pluginResult = new PluginResult(
                PluginResult.Status.OK, "" + (index + 1));

        callbackContext.sendPluginResult(pluginResult);
        callbackContext.success("" + (index + 1));
    }

    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute) {
        // Zero-pads and adds fixed seconds: hour 9, minute 5 gives "09:05:00".
        String response = String.format("%02d:%02d:00", hourOfDay, minute);
        PluginResult pluginResult = new PluginResult(
                PluginResult.Status.OK, response);

        callbackContext.sendPluginResult(pluginResult);
        callbackContext.success(response);
    }

    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year,
                          int month, int day) {
        // The picker's month is zero-based, so 1 is added: month 0 with day 7 gives the "-01-07"
        // part.
        String response = String.format("%d-%02d-%02d", year, (month + 1), day);
        PluginResult pluginResult = new PluginResult(
                PluginResult.Status.OK, response);

        callbackContext.sendPluginResult(pluginResult);
        callbackContext.success(response);
    }

    @Override
    public void onDateTimeSet(int year, int month, int day, int dayOfWeek,
                              String weekDay, int hour, int minute) {
        // Month is used as delivered, without the +1 applied in onDateSet; seconds are always
        // ":00".
        String response = String.format("%d-%02d-%02d %02d:%02d:00", year,
                month, day, hour, minute);
        PluginResult pluginResult = new PluginResult(
                PluginResult.Status.OK, response);

        callbackContext.sendPluginResult(pluginResult);
        callbackContext.success(response);
    }

    @Override
    public void onDialogButtonClick(final int index, String alias) {
        try {
            // The page receives an object with the pressed button's index and its label text.
            JSONObject ret = new JSONObject();
            ret.put("index", index);
            ret.put("text", alias);
            PluginResult pluginResult = new PluginResult(
                    PluginResult.Status.OK, ret);
            callbackContext.sendPluginResult(pluginResult);
            callbackContext.success(ret);
        } catch (Exception e) {
            // On failure the error is only printed and no result reaches the page.
            e.printStackTrace();
        }
    }
}
