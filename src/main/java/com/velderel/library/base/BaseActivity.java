/*
 * Shared activity base that records the display's size and density, binds ButterKnife views when a
 * layout ID is set, and offers helpers to launch activities and show Toasts. onCreate must run
 * first, because it sets mContext, which the class-based launch and Toast helpers read; until then
 * mContext is null. Subclasses that call setContentView(int) get their annotated views bound with
 * no further call.
 */
package com.velderel.library.base;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;

import com.velderel.library.util.T;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for screens. Each instance adds itself to ActivityTack in onCreate and removes itself in
 * finish() and onDestroy().
 */
public abstract class BaseActivity extends FragmentActivity {

    private static String mDialogTag = "basedialog";

    public static List<Activity> activityList = new ArrayList<>();

    /**
     * Color.parseColor turns each #AARRGGBB string into a packed ARGB int once, at class load; the
     * FF alpha makes both colors fully opaque.
     */
    public static final int ACTIONBAR_BACKGROUND_DEFAULT = Color.parseColor("#FF2c5aa9");
    public static final int ACTIONBAR_BACKGROUND_SCANING = Color.parseColor("#FF40E780");

    protected Context mContext;
    protected ImageView titleBack;
    protected TextView titleName;
    protected TextView titleRightText;

    protected int mScreenWidth;
    protected int mScreenHeight;
    protected float mDensity;
    protected String LogName;
    /**
     * Boxed Boolean that starts false; no method in this class changes it.
     */
    protected Boolean isfinish = false;
    /**
     * Set at construction, before onCreate, so the same object serves both the add in onCreate and
     * the later removals.
     */
    protected ActivityTack tack = ActivityTack.getInstanse();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Filled from the default display once here; no method in this class refreshes the size or
        // density after later configuration changes.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;
        mDensity = dm.density;
        // Simple name of the runtime subclass, so a subclass named LoginActivity gives
        // "LoginActivity".
        LogName = this.getClass().getSimpleName();
        tack.addActivity(this);
    }


    @Override
    public void setContentView(int layoutResID) {
        // The layout must be inflated before ButterKnife.bind can find the annotated views; only
        // this int overload binds, since the View-based setContentView overloads are not
        // overridden.
        super.setContentView(layoutResID);
        //在view视图中必须调用ButterKnife.bind(this)
        ButterKnife.bind(this);
    }


    /**
     * A null action bar is ignored; the int goes straight into ColorDrawable as an ARGB color
     * value such as ACTIONBAR_BACKGROUND_DEFAULT, not a resource ID.
     */
    public static void setActionBarBackground(ActionBar actionBar, int colorResoureId) {
        if (actionBar == null) return;
        actionBar.setBackgroundDrawable(new ColorDrawable(colorResoureId));
    }


    /**
     * The theme must provide a framework action bar; getActionBar() is used here with no null
     * check.
     */
    public void setActionBarTitle(String title) {
        getActionBar().setTitle(title);
    }

    /**
     * Same as setActionBarTitle, but it takes a string resource ID, which ActionBar.setTitle(int)
     * resolves.
     */
    public void seActionBarTitle(int titleResoureId) {
        getActionBar().setTitle(titleResoureId);
    }


    /**
     * 带跳转的启动
     *
     * @param clazz
     */
    protected void startActivity(Class<?> clazz) {
        // Passes a null bundle, so the intent gets no extras.
        startActivity(clazz, null);
    }

    /**
     * 带跳转，bundle的启动
     *
     * @param clazz
     * @param bundle
     */
    protected void startActivity(Class<?> clazz, Bundle bundle) {
        // An explicit intent: setClass targets clazz within this app, using mContext.
        Intent intent = new Intent();
        intent.setClass(mContext, clazz);
        // A null bundle skips putExtras; a non-null bundle's entries are merged into the intent's
        // extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // Since the argument is an Intent, this resolves to the platform startActivity(Intent),
        // not back into these overloads.
        startActivity(intent);
    }

    /**
     * 带跳转，的启动
     *
     * @param clazz
     */
    protected void startActivity(String clazz) {
        // The string is used as an intent action, not as a class name.
        startActivity(clazz, null);
    }

    /**
     * 带跳转，bundle的启动
     *
     * @param clazz
     * @param bundle
     */
    protected void startActivity(String clazz, Bundle bundle) {
        Intent intent = new Intent();
        // An implicit intent that the system resolves by action, such as Intent.ACTION_VIEW; if no
        // activity declares the action, ActivityNotFoundException is thrown.
        intent.setAction(clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }


    /**
     * 短时间显示Toast
     *
     * @param info
     */
    protected void showShort(String info) {
        // mContext is null until onCreate has run.
        T.showShort(mContext, info);
    }

    /**
     * 短时间显示Toast
     *
     * @param resoureId
     */
    protected void showShort(int resoureId) {
        T.showShort(mContext, resoureId);
    }

    /**
     * 长时间显示Toast
     *
     * @param info
     */
    protected void showLong(String info) {
        T.showLong(mContext, info);
    }

    /**
     * 长时间显示Toast
     *
     * @param resoureId
     */
    protected void showLong(int resoureId) {
        T.showLong(mContext, resoureId);
    }


    @Override
    public void finish() {
        super.finish();
        // The tack entry added in onCreate is removed here, after super.finish(), and in onDestroy.
        tack.removeActivity(this);
    }


    /**
     * This only delegates; subclasses that override it must still call super, or Android throws
     * SuperNotCalledException.
     */
    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * This only delegates; subclasses that override it must still call super, or Android throws
     * SuperNotCalledException.
     */
    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    protected void onDestroy() {
        // After finish() has run, this is the second removeActivity call for the same instance.
        tack.removeActivity(this);
        super.onDestroy();
    }


}
