package com.dorlaria.sie;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.chinasie.vchatplus.project016.R;
import com.dorlaria.db.DAOHelper;
import com.dorlaria.msg.PushMessageDispatcher;
import com.dorlaria.request.UrlConstants;
import com.dorlaria.sie.activity.LoginActivity;
import com.dorlaria.sie.activity.LoginUserActivity;
import com.dorlaria.sie.activity.MainActivity;
import com.dorlaria.sie.activity.SIESettingActivity;
import com.pgyersdk.update.PgyUpdateManager;

import androidx.fragment.app.Fragment;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.DaoManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.MpBackend;

import static org.junit.Assert.assertTrue;

/**
 * Test base: the app (VPApp from the manifest) under Robolectric, pointed at a fresh replacement back-end.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected MpBackend backend;

    @Before
    public void startBackend() throws Exception {
        freshProcessStatics();
        backend = MpBackend.start();
        UrlConstants.MP_HOST = backend.host();
        UrlConstants.MP_UPLOAD_URL = backend.uploadUrl();
        PgyUpdateManager.SERVICE_HOST = backend.host();
    }

    /**
     * EventBus, the push dispatcher and OrmLite's helper are statics of the app's process, and each test is a new
     * start: the bus's main-thread poster must not wait for a message the last test's looper dropped (Robolectric
     * clears the queue), nor the dispatcher for the last test's sync, nor a screen or database of the last test.
     */
    private static void freshProcessStatics() {
        ReflectionHelpers.setField(ReflectionHelpers.getField(EventBus.getDefault(), "mainThreadPoster"), "handlerActive", false);
        Object last = ReflectionHelpers.getStaticField(PushMessageDispatcher.class, "instance");
        if (last != null && EventBus.getDefault().isRegistered(last))
            EventBus.getDefault().unregister(last);
        ReflectionHelpers.setStaticField(PushMessageDispatcher.class, "instance", null);
        // screens of the last test (Robolectric never destroys them) and its user's database
        Map<Object, ?> subscribers = ReflectionHelpers.getField(EventBus.getDefault(), "typesBySubscriber");
        for (Object s : new ArrayList<>(subscribers.keySet()))
            if (s instanceof Activity || s instanceof Fragment)
                EventBus.getDefault().unregister(s);
        OpenHelperManager.setHelper(null);
        DaoManager.clearCache();
        DAOHelper.DATABASE_NAME = "xb.db";
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** A copy of what the server holds in the table, taken under the lock that its handlers write it under. */
    protected com.google.gson.JsonArray serverTable(String table) {
        synchronized (backend) {
            return backend.table(table).deepCopy();
        }
    }

    /** Runs the main looper, and lets the request threads work, until the condition holds (or fails after 20 s). */
    protected void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** Starts the activity that an app screen started last, as Android would; null when none was. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T next(Class<T> clazz) {
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (intent != null && (intent.getComponent() == null || !intent.getComponent().getClassName().equals(clazz.getName())))
            intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null)
            return null;
        ActivityController<T> controller = Robolectric.buildActivity(clazz, intent);
        return controller.setup().get();
    }

    /** Waits until the screen asked for the activity, then starts it. */
    protected <T extends Activity> T waitForNext(Class<T> clazz) {
        Object[] found = new Object[1];
        waitFor(clazz.getSimpleName(), () -> (found[0] = next(clazz)) != null);
        return clazz.cast(found[0]);
    }

    /** Logs in through the login screen, as a user does, and returns the home it opens. */
    protected MainActivity login(String account, String password) {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.et_login_account, account);
        type(login, R.id.et_login_pwd, password);
        click(login, R.id.btn_login_user_login);
        return waitForNext(MainActivity.class);
    }

    /** Another user logs in the app's way: the last one logs out, then the login screen's 更多 → 切换账号. */
    protected MainActivity switchUser(MainActivity main, String account, String password) {
        LoginUserActivity relogin = logOut(main);
        click(relogin, R.id.text_login_user_more);
        tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "切换账号");
        LoginActivity login = waitForNext(LoginActivity.class);
        type(login, R.id.et_login_account, account);
        type(login, R.id.et_login_pwd, password);
        click(login, R.id.btn_login_user_login);
        return waitForNext(MainActivity.class);
    }

    protected LoginUserActivity logOut(MainActivity main) {
        onExit(main, 0);
        return waitForNext(LoginUserActivity.class);
    }

    /** The me tab's 设置, its 退出, then the choice (0 log out, 1 exit the app) confirmed. */
    protected void onExit(MainActivity main, int choice) {
        // screens asked for before are open on a phone; one left here (the relogin screen takes the login reply too
        // and starts the single-task home again) must not be taken for the home of the next login
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        tapText(main.findViewById(R.id.main_tab_bar), "我的");
        waitFor("设置 on the me tab", () -> shownText(main.findViewById(R.id.main_viewpager), "设置") != null);
        tapText(main.findViewById(R.id.main_viewpager), "设置");
        Activity setting = waitForNext(SIESettingActivity.class);
        click(setting, R.id.text_setting_exit);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, choice, choice);
        View confirm = ShadowDialog.getLatestDialog().findViewById(com.dorlaria.R.id.public_dialog_left_bt);
        assertTrue(confirm.isShown() && confirm.performClick());
        ShadowLooper.idleMainLooper();
    }

    /** The user taps the shown text (the row or control that holds it). */
    private static void tapText(View root, String text) {
        View item = shownText(root, text);
        assertTrue("not shown: " + text, item != null);
        while (item.getParent() instanceof View && !(item.getParent() instanceof RecyclerView) && !item.hasOnClickListeners())
            item = (View) item.getParent();
        item.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The shown text view that says the text, or null. */
    protected static View shownText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown())
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shownText(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** The user accepts the runtime permissions the screen asked for. */
    protected static void acceptPermissions(Activity activity) {
        ShadowActivity.PermissionsRequest request = Shadows.shadowOf(activity).getLastRequestedPermission();
        if (request == null)
            return;
        Shadows.shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[request.requestedPermissions.length]);
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertTrue("not clickable: " + view, view.performClick());
        ShadowLooper.idleMainLooper();
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first view of the class in the tree, or null. */
    protected static <T extends View> T find(View view, Class<T> clazz) {
        if (clazz.isInstance(view))
            return clazz.cast(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), clazz);
                if (found != null)
                    return found;
            }
        return null;
    }
}
