package com.dorlaria.appshop;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlaria.chat.manager.VPIMClient;
import com.dorlaria.sie.AppTestCase;
import com.dorlaria.sie.activity.MainActivity;
import com.dorlaria.sie.fragment.RFBaseAppListFragment;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** What the app-shop tests share: the apps tab's grid, screens opened by an action, finding views by text. */
public abstract class AppshopTestCase extends AppTestCase {

    /**
     * The chat client is a static of the app's process too: the last test's one is logged out, as the app does, or
     * its message sync (no longer hearing the back-end's replies) would serve this test's user.
     */
    @Before
    public void freshChatClient() {
        VPIMClient last = ReflectionHelpers.getStaticField(VPIMClient.class, "instance");
        if (last != null)
            last.clear();
    }

    protected static View cell(RecyclerView grid, String name) {
        for (int i = 0; i < grid.getChildCount(); i++)
            if (find(grid.getChildAt(i), name) != null)
                return grid.getChildAt(i);
        throw new AssertionError("no " + name);
    }

    /** The first picture of the apps tab's cover carousel, once it shows. */
    protected static View coverImage(RecyclerView grid) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            ViewGroup pager = grid.getChildAt(i).findViewById(com.dorlaria.R.id.pager_shop);
            if (pager != null && pager.getChildCount() > 0 && pager.isShown())
                return pager.getChildAt(0);
        }
        return null;
    }

    protected boolean installed(long userId, long appHisId) {
        for (com.google.gson.JsonElement e : serverTable("installs"))
            if (e.getAsJsonObject().get("userId").getAsLong() == userId && e.getAsJsonObject().get("appHisId").getAsLong() == appHisId)
                return true;
        return false;
    }

    protected RecyclerView appsGrid(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof RFBaseAppListFragment && f.getView() != null)
                return f.getView().findViewById(com.dorlaria.R.id.recycler_view);
        throw new AssertionError("no apps tab");
    }

    protected static List<String> appNames(RecyclerView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView name = grid.getChildAt(i).findViewById(com.dorlaria.R.id.txt_app_name);
            if (name != null)
                names.add(name.getText().toString());
        }
        return names;
    }

    /** Like waitForNext, for a screen started by an implicit intent: resolved through the manifest as Android does. */
    protected <T extends Activity> T waitForNextResolved(Class<T> clazz) {
        Object[] found = new Object[1];
        waitFor(clazz.getSimpleName(), () -> {
            Intent intent;
            while ((intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (intent.getComponent() == null && intent.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()) != null)
                    intent.setComponent(intent.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()));
                if (intent.getComponent() != null && intent.getComponent().getClassName().equals(clazz.getName())) {
                    found[0] = Robolectric.buildActivity(clazz, intent).setup().get();
                    return true;
                }
            }
            return false;
        });
        return clazz.cast(found[0]);
    }

    protected static void clickIn(View row, String text) {
        View button = find(row, text);
        assertNotNull("no " + text, button);
        assertTrue(button.performClick());
        idle();
    }

    /** The list row (or grid cell) that holds the view. */
    protected static View row(View view) {
        while (view.getParent() instanceof View && !(view.getParent() instanceof AdapterView) && !(view.getParent() instanceof RecyclerView))
            view = (View) view.getParent();
        return view;
    }

    protected static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView)
            out.add(((TextView) view).getText() + (view.isShown() ? "" : "(hidden)"));
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts(((ViewGroup) view).getChildAt(i), out);
        return out;
    }

    /** Waits until the screen shows the text; tells what it shows when it never does. */
    protected TextView waitShown(Activity activity, String text) {
        try {
            waitFor(text, () -> find(activity, text) != null);
        } catch (AssertionError e) {
            throw new AssertionError("no " + text + " in " + texts(activity.getWindow().getDecorView(), new ArrayList<>()));
        }
        return find(activity, text);
    }

    protected static TextView find(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    protected static TextView find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown())
            return (TextView) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }
}
