package com.dorlaria.sie;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chinasie.vchatplus.project016.R;
import com.dorlaria.sie.activity.LoginActivity;
import com.dorlaria.sie.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The start command (README, "Start"), not a test: `mvn -B test -Dtest=StartApp`. Boots the app as Android does
 * (VPApp from the manifest, then the manifest's launcher activity) with the replacement back-end running, accepts
 * the permissions as a user would and follows the screens it reaches (splash, login); with -Dstart.account and
 * -Dstart.password it logs in and shows the home's tabs too. Each screen is left as target/screens/NN-Name.png and
 * the texts it shows are printed.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp")
public class StartApp extends AppTestCase {

    private int shots = 0;

    @Test
    public void start() throws IOException {
        File[] earlier = new File("target/screens").listFiles();
        for (int i = 0; earlier != null && i < earlier.length; i++)
            earlier[i].delete();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity screen = Robolectric.buildActivity(activityClass(launch), launch).setup().get();
        show(screen);
        acceptPermissions(screen);
        screen = follow();
        show(screen);
        String account = System.getProperty("start.account");
        if (account == null || !(screen instanceof LoginActivity))
            return;
        type(screen, R.id.et_login_account, account);
        type(screen, R.id.et_login_pwd, System.getProperty("start.password", ""));
        click(screen, R.id.btn_login_user_login);
        MainActivity main = waitForNext(MainActivity.class);
        ViewGroup tabs = main.findViewById(R.id.main_tab_bar);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            tabs.getChildAt(i).performClick();
            // lets the tab load what it shows from the back-end
            long end = System.currentTimeMillis() + 3000;
            waitFor("the tab", () -> System.currentTimeMillis() > end);
            show(main);
        }
    }

    /** Waits for the screen that the current one starts, and starts it as Android would. */
    private Activity follow() {
        Intent[] next = new Intent[1];
        waitFor("the next screen", () -> {
            next[0] = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next[0] != null && next[0].getComponent() == null)
                System.out.println("the screen asks the system: " + next[0].getAction());
            return next[0] != null && next[0].getComponent() != null;
        });
        return Robolectric.buildActivity(activityClass(next[0]), next[0]).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Leaves a PNG of the screen and prints its texts. */
    private void show(Activity screen) throws IOException {
        idle();
        View decor = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/screens", String.format("%02d-%s.png", ++shots, screen.getClass().getSimpleName()));
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder texts = new StringBuilder();
        texts(decor, texts);
        System.out.println("screen " + screen.getClass().getName() + " -> " + file + "\n" + texts);
    }

    private static void texts(View view, StringBuilder out) {
        if (!view.isShown())
            return;
        if (view instanceof TextView && view.getGlobalVisibleRect(new Rect())) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text.length() > 0)
                out.append("  ").append(text).append('\n');
            else if (hint != null && hint.length() > 0)
                out.append("  [").append(hint).append("]\n");
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts(((ViewGroup) view).getChildAt(i), out);
    }
}
