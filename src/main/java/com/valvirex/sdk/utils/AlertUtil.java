/*
 * Shows user-facing notices for the SDK: a blocking kicked-out dialog, and short floating text
 * messages drawn by a custom overlay window instead of the platform Toast. init stores a weak
 * reference to a context. The first toastText call that finds that context still reachable builds
 * one shared ExtendedToast from its application context, and every later message reuses it.
 * callToaseText maps a call or disconnect reason string to a string resource and routes it through
 * toastText. Each message is removed by a delayed runnable, and a newer message replaces the text
 * and restarts that delay.
 */
package com.valvirex.sdk.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.utils.ResourceUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public class AlertUtil {

    /**
     * Reason codes matched by callToaseText ignoring case; the two public ones are mute notices
     * rather than disconnect reasons.
     */
    public static String CALL_REASON_MUTED_BY_CONF_MANAGER = "MUTED_BY_CONF_MANAGER";
    public static String CALL_REASON_UNMUTED_BY_CONF_MANAGER = "UNMUTED_BY_CONF_MANAGER";
    private static String DISCONNECT_CALL_REASON_EXPIRED = "EXPIRED";
    private static String DISCONNECT_CALL_REASON_NO_UDP_PACKAGE = "NO_UDP_PACKAGE";
    private static String DISCONNECT_CALL_REASON_CONFMGMT_KICKOUT = "CONFMGMT_KICKOUT";
    private static String DISCONNECT_CALL_REASON_PEER_NOT_FOUND = "PEER_NOT_FOUND";
    private static String DISCONNECT_CALL_REASON_DONT_DISTURB = "DONT_DISTURB";
    private static String DISCONNECT_CALL_REASON_BUSY = "BUSY";
    private static String DISCONNECT_CALL_REASON_ENPERTISE_MODE = "NO_UDP_PACKAGE";
    private static String DISCONNECT_CALL_REASON_TEL_SERVER_FAIL = "TEL_SERVER_FAIL";
    private static String DISCONNECT_CALL_REASON_USER_NOT_ALLOWED = "USER_NOT_ALLOWED";
    private static String DISCONNECT_CALL_REASON_TEMP_UNAVAILABLE = "TEMP_UNAVAILABLE";
    private static String DISCONNECT_CALL_REASON_TIME_OUT = "TIME_OUT";
    private static String DISCONNECT_CALL_REASON_PEER_NET_DISCONNECT = "PEER_NET_DISCONNECT";
    private static String DISCONNECT_CALL_REASON_INVALID_NEMONO = "INVALID_NEMONO";
    private static String DISCONNECT_CALL_REASON_CLIENT_INTER_ERROR = "CLIENT_INTER_ERROR";
    private static String DISCONNECT_CALL_REASON_LOCAL_NET_DISCONNECT = "LOCAL_NET_DISCONNECT";
    private static String DISCONNECT_CALL_REASON_MCU_CREATE_CONF_FAIL = "MCU_CREATE_CONF_FAIL";
    private static String DISCONNECT_CALL_REASON_MCU_ALLOCATE_RES_FAIL = "MCU_ALLOCATE_RES_FAIL";
    private static String DISCONNECT_CALL_REASON_MGW_ALLOCATE_RES_FAIL = "MGW_ALLOCATE_RES_FAIL";
    private static String DISCONNECT_CALL_REASON_MGW_UNAVAILABLE = "MGW_UNAVAILABLE";
    private static String DISCONNECT_CALL_REASON_MEETING_NOT_EXIST = "MEETING_NOT_EXIST";
    private static String DISCONNECT_CALL_REASON_AUTHENTICATION_ERROR = "AUTHENTICATION_ERROR";
    /**
     * Built lazily by the first toastText call that finds a live context, then kept even after the
     * context held in mContext has been collected.
     */
    private static ExtendedToast toast;
    /**
     * Weak so that an Activity passed to init is not kept alive by this static field; once it is
     * collected, an already built toast still works but none can be built.
     */
    private static WeakReference<Context> mContext = null;
    /**
     * ExtendedToast is an inner, non-static class, so creating one needs an enclosing AlertUtil;
     * this object is used only for that.
     */
    private static AlertUtil instance = new AlertUtil();

    /**
     * Builds a dialog with a single confirm button; the callback runs only when that button is
     * pressed, before the dialog is dismissed, and a null callback just dismisses it.
     */
    public static void popupKickedOut(final KickedOutCallback kickedOutCallback, Context context, String message) {
        AlertDialog dialog = new NemoAlertDialogBuilder(context)
                .setTitle(ResourceUtils.getResStringID("dialog_alert_title"))
                .setMessage(message)
                .setPositiveButton(ResourceUtils.getResStringID("sure"), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        if (kickedOutCallback != null)
                            kickedOutCallback.onKickedOut();

                        dialog.dismiss();
                    }
                }).create();
        // NemoAlertDialogBuilder.create marks dialogs cancelable, so these two calls must come
        // after create to block the back key and outside taps, leaving the button as the only way
        // out.
        dialog.setCancelable(false);// 设置点击外部区域是否消失
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public static void init(Context context) {
        // A context is stored only when none is held or the held one has been collected; while an
        // earlier context is still alive, later init calls are ignored.
        if (mContext == null || mContext.get() == null) {
            mContext = new WeakReference<Context>(context);
        }
    }

    public static void alertNoNetwork() {
        toastText(ResourceUtils.getResStringID("no_network_toast"));
    }

    public static void alertPlayVodError(){
        toastText(ResourceUtils.getResStringID("play_vod_network_toast"));
    }

    public interface KickedOutCallback {
        void onKickedOut();
    }

    /**
     * The four toastText overloads are synchronized on the class, so two callers cannot both
     * create an ExtendedToast. Until init has supplied a context that is still reachable, nothing
     * is shown.
     */
    public static synchronized  void toastText(int strID) {
        Context context = mContext == null ? null : mContext.get();
        if (toast == null) {
            if (context != null) {
                // The application context is used so the long-lived toast does not pin the
                // caller's context; the toast's Handler binds to the looper of the thread making
                // this first call.
                toast = instance.new ExtendedToast(context.getApplicationContext());
            }
        }
        // With no reachable context, for example before init, the message is dropped silently.
        if (toast == null) {
            return;
        }
        toast.show(strID);
    }

    public static synchronized  void toastText(String str){
        Context context = mContext == null ? null : mContext.get();
        if (toast == null) {
            if (context != null) {
                toast = instance.new ExtendedToast(context.getApplicationContext());
            }
        }
        if (toast == null) {
            return;
        }
        toast.show(str);
    }

    public static synchronized  void toastText(int strID, int duration) {
        Context context = mContext == null ? null : mContext.get();
        if (toast == null) {
            if (context != null) {
                toast = instance.new ExtendedToast(context.getApplicationContext());
            }
        }
        if (toast == null) {
            return;
        }
        toast.show(strID, duration);
    }

    public static synchronized  void toastText(String str, int duration){
        Context context = mContext == null ? null : mContext.get();
        if (toast == null) {
            if (context != null) {
                toast = instance.new ExtendedToast(context.getApplicationContext());
            }
        }
        if (toast == null) {
            return;
        }
        toast.show(str, duration);
    }

    /**
     * Compares the reason ignoring case against the codes in order and shows the first match's
     * message, so "busy" shows call_busy; a null reason or one matching no code shows nothing.
     */
    public static void callToaseText(String disconnectReason) {
        if (null == disconnectReason) {
            return;
        }
        if (disconnectReason.equalsIgnoreCase(DISCONNECT_CALL_REASON_NO_UDP_PACKAGE)) {
            toastText(ResourceUtils.getResStringID("no_udp_package"));
        } else if (disconnectReason.equalsIgnoreCase(DISCONNECT_CALL_REASON_CONFMGMT_KICKOUT)) {
            toastText(ResourceUtils.getResStringID("confmgmt_kickout"));
        } else if (disconnectReason.equalsIgnoreCase(DISCONNECT_CALL_REASON_PEER_NOT_FOUND)) {
            toastText(ResourceUtils.getResStringID("peer_not_found"));
        } else if (disconnectReason.equalsIgnoreCase(DISCONNECT_CALL_REASON_DONT_DISTURB)) {
            toastText(ResourceUtils.getResStringID("dial_error_disturb_nemo_number"));
        } else if (disconnectReason.equalsIgnoreCase(DISCONNECT_CALL_REASON_BUSY)) {
            toastText(ResourceUtils.getResStringID("call_busy"));
        } else if (disconnectReason.equalsIgnoreCase(DISCONNECT_CALL_REASON_EXPIRED)) {
            toastText(ResourceUtils.getResStringID("dial_error_no_answer_nemo_number"));
        } else if (disconnectReason.equalsIgnoreCase(DISCONNECT_CALL_REASON_ENPERTISE_MODE)) {
            toastText(ResourceUtils.getResStringID("dial_error_disturb_nemo_number"));
        } else if (disconnectReason.equalsIgnoreCase(DISCONNECT_CALL_REASON_USER_NOT_ALLOWED)) {
            toastText(ResourceUtils.getResStringID("user_not_allowed"));
        } else if (disconnectReason.equalsIgnoreCase(DISCONNECT_CALL_REASON_TEMP_UNAVAILABLE)) {
            toastText(ResourceUtils.getResStringID("temp_unavailable"));
        } else if (disconnectReason.equalsIgnoreCase(DISCONNECT_CALL_REASON_TIME_OUT)) {
            toastText(ResourceUtils.getResStringID("call_time_out"));
        } else if (disconnectReason.equalsIgnoreCase(DISCONNECT_CALL_REASON_PEER_NET_DISCONNECT)) {
            toastText(ResourceUtils.getResStringID("peer_net_disconnect"));
        } else if (disconnectReason.equalsIgnoreCase(DISCONNECT_CALL_REASON_INVALID_NEMONO)) {
            toastText(ResourceUtils.getResStringID("invalid_nemono"));
        } else if (disconnectReason.equalsIgnoreCase(DISCONNECT_CALL_REASON_CLIENT_INTER_ERROR)) {
            toastText(ResourceUtils.getResStringID("client_inter_error"));
        } else if (disconnectReason.equalsIgnoreCase(DISCONNECT_CALL_REASON_LOCAL_NET_DISCONNECT)) {
            toastText(ResourceUtils.getResStringID("local_net_disconnect"));
        } else if (disconnectReason.equalsIgnoreCase(DISCONNECT_CALL_REASON_MCU_CREATE_CONF_FAIL)) {
            toastText(ResourceUtils.getResStringID("mcu_create_conf_fail"));
        } else if (disconnectReason.equalsIgnoreCase(DISCONNECT_CALL_REASON_MCU_ALLOCATE_RES_FAIL)) {
            toastText(ResourceUtils.getResStringID("mcu_allocate_res_fail"));
        } else if (disconnectReason.equalsIgnoreCase(DISCONNECT_CALL_REASON_MGW_ALLOCATE_RES_FAIL)) {
            toastText(ResourceUtils.getResStringID("mgw_allocate_res_fail"));
        } else if (disconnectReason.equalsIgnoreCase(DISCONNECT_CALL_REASON_MGW_UNAVAILABLE)){
            toastText(ResourceUtils.getResStringID("mgw_unailavle"));
        } else if (disconnectReason.equalsIgnoreCase(DISCONNECT_CALL_REASON_MEETING_NOT_EXIST)){
            toastText(ResourceUtils.getResStringID("meeting_not_exist"));
        } else if (disconnectReason.equalsIgnoreCase(DISCONNECT_CALL_REASON_AUTHENTICATION_ERROR)){
            toastText(ResourceUtils.getResStringID("client_inter_error"));
        } else if (disconnectReason.equalsIgnoreCase(CALL_REASON_MUTED_BY_CONF_MANAGER)){
            toastText(ResourceUtils.getResStringID("muted_by_conf_manager"));
        } else if (disconnectReason.equalsIgnoreCase(CALL_REASON_UNMUTED_BY_CONF_MANAGER)){
            toastText(ResourceUtils.getResStringID("unmuted_by_conf_manager"));
        }
    }

    /**
     * Floating message overlay: one inflated view is added to the window manager while visible and
     * removed by mRunnable after a delay. mIsVisible records whether the view is attached, so the
     * view is added at most once per visible period.
     */
    private class ExtendedToast {

        /**
         * Delay in milliseconds before removal, used by the show overloads that take no duration.
         */
        private static final int FLOAT_VIEW_DISPLAY_TIME = 2000;

        private View toastView;
        private WindowManager mWM;
        private WindowManager.LayoutParams mParams;

        private TextView mTextView;

        public ExtendedToast(Context context) {
            mWM = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            mParams = new WindowManager.LayoutParams();
            // Full-screen window with centred gravity; the flags stop it from taking focus or
            // touches, so the screen below still gets input, and keep the screen on while it is
            // shown.
            mParams.height = LayoutParams.MATCH_PARENT;
            mParams.width = LayoutParams.MATCH_PARENT;
            mParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE //can't get focus view.
                    | LayoutParams.FLAG_NOT_TOUCHABLE //cant' receive touch event.
                    | LayoutParams.FLAG_KEEP_SCREEN_ON;
            mParams.gravity = Gravity.CENTER;
            mParams.format = PixelFormat.TRANSLUCENT; //make background transparent
            mParams.type = LayoutParams.TYPE_TOAST; // system window
            mParams.verticalMargin = 0.4f;
            mParams.horizontalMargin = 0.4f;
            // Inflated without a parent; the layout must contain the title_text view, which
            // receives every message.
            toastView = LayoutInflater.from(context).inflate(ResourceUtils.getResLayoutID("toast_view"), null);
            mTextView = (TextView)toastView.findViewById(ResourceUtils.getResIdID("title_text"));
        }

        private boolean mIsVisible = false;

        /**
         * The no-argument Handler posts to the looper of the thread that constructs the toast;
         * constructing it on a thread without a looper throws.
         */
        private Handler mHandler = new Handler();

        private Runnable mRunnable = new Runnable() {

            @Override
            public void run() {
                // Runs on mHandler's thread after the delay; removal errors are swallowed, and
                // mIsVisible is reset either way so the next show adds the view again.
                if(mIsVisible){
                    try{
                        mWM.removeView(toastView);
                    }catch(Exception e){
                        //do nothing
                    }
                    mIsVisible = false;
                }
            }
        };

        public void show(int strID){
            mTextView.setText(strID);

            // Adds the view only when it is not attached, since the window manager rejects adding
            // a view that is already added.
            if(!mIsVisible){
                mWM.addView(toastView, mParams);
            }

            // The pending removal is cancelled before a new one is posted, so each show restarts
            // the full delay: calls at 0 ms and 1500 ms keep the view up until 3500 ms.
            mIsVisible = true;
            //post laster event
            mHandler.removeCallbacks(mRunnable);
            mHandler.postDelayed(mRunnable, FLOAT_VIEW_DISPLAY_TIME);
        }

        public void show(int strID, int duration){
            // A zero or negative duration shows nothing and leaves any visible message and its
            // timer unchanged.
            if(duration <= 0){
                return;
            }
            mTextView.setText(strID);

            if(!mIsVisible){
                mWM.addView(toastView, mParams);
            }

            mIsVisible = true;
            //post laster event
            mHandler.removeCallbacks(mRunnable);
            // The given duration in milliseconds replaces whatever time an earlier message had
            // left.
            mHandler.postDelayed(mRunnable, duration);
        }

        /**
         * Same flow as show(int), with literal text instead of a resource ID.
         */
        public void show(String str){
            mTextView.setText(str);

            if(!mIsVisible){
                mWM.addView(toastView, mParams);
            }

            mIsVisible = true;
            //post laster event
            mHandler.removeCallbacks(mRunnable);
            mHandler.postDelayed(mRunnable, FLOAT_VIEW_DISPLAY_TIME);
        }

        public void show(String str, int duration){
            if(duration <= 0){
                return;
            }
            mTextView.setText(str);

            if(!mIsVisible){
                mWM.addView(toastView, mParams);
            }

            mIsVisible = true;
            //post laster event
            mHandler.removeCallbacks(mRunnable);
            mHandler.postDelayed(mRunnable, duration);
        }

    }
}
