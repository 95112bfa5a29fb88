package com.dorlaria.sie;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Process;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chinasie.vchatplus.project016.R;
import com.dorlaria.activity.ForgetPwdActivity;
import com.dorlaria.app.BaseApp;
import com.dorlaria.sie.activity.LoginActivity;
import com.dorlaria.sie.activity.LoginUserActivity;
import com.dorlaria.sie.activity.MainActivity;
import com.dorlaria.sie.activity.WelcomeActivity;
import com.dorlaria.utils.EncryptUtils;
import com.dorlaria.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Splash, login, home, log out. */
public class StartJobsTest extends AppTestCase {


    @Test
    public void splashOfANewInstallLeadsToLogin() {
        acceptPermissions(Robolectric.setupActivity(WelcomeActivity.class));
        assertNotNull(waitForNext(LoginActivity.class));
    }

    @Test
    public void splashOfASavedLoginLeadsToTheHome() throws Exception {
        ReflectionHelpers.setStaticField(EncryptUtils.class, "instance", null); // a new install's first start
        login("zhangsan", "Passw0rd");
        // the saved password can't be read with a key taken from the app's code
        Cipher fixedKey = Cipher.getInstance("AES/ECB/PKCS5Padding");
        fixedKey.init(Cipher.DECRYPT_MODE, new SecretKeySpec(MessageDigest.getInstance("MD5")
                .digest("com.dorlaria.vplus.local".getBytes(StandardCharsets.UTF_8)), "AES"));
        try {
            assertNotEquals("Passw0rd", new String(fixedKey.doFinal(Base64.decode(
                    SharedPreferencesUtils.getString("userPwd", ""), Base64.NO_WRAP)), StandardCharsets.UTF_8));
        } catch (GeneralSecurityException unreadable) {
        }
        ReflectionHelpers.setStaticField(EncryptUtils.class, "instance", null); // the app started again
        acceptPermissions(Robolectric.setupActivity(WelcomeActivity.class));
        assertNotNull(waitForNext(MainActivity.class));
    }

    @Test
    public void loginReachesTheHome() {
        MainActivity main = login("zhangsan", "Passw0rd");
        assertEquals(101, BaseApp.getCurrentUserId());
        assertEquals(Arrays.asList("应用", "通讯录", "我的", "消息"), texts(main.findViewById(R.id.main_tab_bar), new ArrayList<>()));
    }

    @Test
    public void loginRefusesEmptyFieldsAndAWrongPassword() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        click(login, R.id.btn_login_user_login);
        assertEquals(login.getString(R.string.input_account), lastToast());
        type(login, R.id.et_login_account, "zhangsan");
        click(login, R.id.btn_login_user_login);
        assertEquals(login.getString(R.string.input_pwd), lastToast());
        type(login, R.id.et_login_pwd, "wrong");
        click(login, R.id.btn_login_user_login);
        waitFor("the refusal", () -> "用户名或密码错误".equals(lastToast()));
        assertNull(next(MainActivity.class));
    }

    @Test
    public void switchAccountAndQuickRelogin() {
        MainActivity main = switchUser(login("zhangsan", "Passw0rd"), "lisi", "Passw0rd");
        assertEquals(102, BaseApp.getCurrentUserId());

        LoginUserActivity relogin = logOut(main);
        assertEquals("lisi", ((TextView) relogin.findViewById(R.id.text_login_user_name)).getText().toString());
        type(relogin, R.id.et_login_pwd, "Passw0rd");
        click(relogin, R.id.btn_login_user_login);
        assertNotNull(waitForNext(MainActivity.class));
        assertEquals(102, BaseApp.getCurrentUserId());
    }

    @Test
    public void aLoginWhoseReplyComesWhileTheUserIsAwayOpensTheHome() {
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        type(login.get(), R.id.et_login_account, "zhangsan");
        type(login.get(), R.id.et_login_pwd, "Passw0rd");
        Dialog mask = leaveWhileLoggingIn(login, R.id.btn_login_user_login);
        MainActivity main = waitForNext(MainActivity.class);
        login.restart().start().resume();
        assertFalse(mask.isShowing());
        assertTrue(login.get().isFinishing());
        login.pause().stop().destroy(); // as Android ends a finished screen

        onExit(main, 0);
        Intent[] back = new Intent[1];
        waitFor("the relogin screen", () -> (back[0] = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && LoginUserActivity.class.getName().equals(back[0].getComponent().getClassName()));
        ActivityController<LoginUserActivity> relogin = Robolectric.buildActivity(LoginUserActivity.class, back[0]).setup();
        type(relogin.get(), R.id.et_login_pwd, "Passw0rd");
        mask = leaveWhileLoggingIn(relogin, R.id.btn_login_user_login);
        assertNotNull(waitForNext(MainActivity.class));
        relogin.restart().start().resume();
        assertFalse(mask.isShowing());
        assertEquals(101, BaseApp.getCurrentUserId());
    }

    /** The user taps login and leaves the screen (home key) before the server answers: it answers after. Returns the mask it shows. */
    private Dialog leaveWhileLoggingIn(ActivityController<? extends Activity> screen, int button) {
        synchronized (backend) {
            assertTrue(screen.get().findViewById(button).performClick());
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            screen.pause().stop();
            return ShadowDialog.getLatestDialog();
        }
    }

    @Test
    public void aForgottenPasswordIsReplacedThroughAValidateCode() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.et_login_account, "zhangsan");
        click(login, R.id.text_login_user_question);
        ForgetPwdActivity forget = waitForNext(ForgetPwdActivity.class);
        click(forget, R.id.btn_forgetpwd_send);
        waitFor("the validate code", () -> backend.validateCodes.containsKey("zhangsan"));
        type(forget, R.id.edit_forgetpwd_new_pwd, "N3wPassw0rd");
        type(forget, R.id.edit_forgetpwd_new_pwd_again, "N3wPassw0rd");
        type(forget, R.id.edit_forgetpwd_validate_code, "000000x");
        click(forget, R.id.btn_forgetpwd_sure);
        assertEquals(forget.getString(R.string.forgetpwd_validatecode_input_error), lastToast());
        type(forget, R.id.edit_forgetpwd_validate_code, backend.validateCodes.get("zhangsan"));
        // the code is taken once the reply that carries it has reached the screen: then no toast refuses it
        waitFor("the code taken", () -> {
            int shown = ShadowToast.shownToastCount();
            click(forget, R.id.btn_forgetpwd_sure);
            return ShadowToast.shownToastCount() == shown;
        });
        waitFor("the new password", forget::isFinishing);
        assertNotNull(login("zhangsan", "N3wPassw0rd"));
    }

    @Test
    public void aResetWithoutTheCodeSentIsRefusedByTheServer() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.et_login_account, "zhangsan");
        click(login, R.id.text_login_user_question);
        ForgetPwdActivity forget = waitForNext(ForgetPwdActivity.class);
        click(forget, R.id.btn_forgetpwd_send);
        waitFor("the code taken", () -> !"".equals(ReflectionHelpers.getField(forget, "validateCode")));
        // a client that takes a code of its own past its comparison
        ReflectionHelpers.setField(forget, "validateCode", "x");
        type(forget, R.id.edit_forgetpwd_new_pwd, "N3wPassw0rd");
        type(forget, R.id.edit_forgetpwd_new_pwd_again, "N3wPassw0rd");
        type(forget, R.id.edit_forgetpwd_validate_code, "x");
        click(forget, R.id.btn_forgetpwd_sure);
        waitFor("the server's refusal", () -> "验证码错误".equals(lastToast()));
        assertEquals("Passw0rd", backend.find("users", "userCode", "zhangsan").get("password").getAsString());
    }

    @Test
    public void theHomeShowsTheUsersAppsAndContacts() {
        MainActivity main = login("zhangsan", "Passw0rd");
        View pages = main.findViewById(R.id.main_viewpager);
        waitFor("the apps", () -> shownText(pages, "工作圈") != null && shownText(pages, "钱包") != null);
        ((ViewGroup) main.findViewById(R.id.main_tab_bar)).getChildAt(1).performClick();
        waitFor("the contacts", () -> shownText(pages, "李四") != null);
    }

    @Test
    public void logOutReturnsToTheLogin() {
        MainActivity main = login("zhangsan", "Passw0rd");
        LoginUserActivity relogin = logOut(main);
        assertTrue(main.isFinishing());
        assertNull(BaseApp.getInstance().getCurrentUser());
        assertEquals("zhangsan", ((TextView) relogin.findViewById(R.id.text_login_user_name)).getText().toString());
        acceptPermissions(Robolectric.setupActivity(WelcomeActivity.class));
        assertNotNull(waitForNext(LoginUserActivity.class));
    }

    @Test
    public void exitClosesTheApp() {
        MainActivity main = login("zhangsan", "Passw0rd");
        onExit(main, 1);
        assertTrue(main.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    private static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0)
            out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts(((ViewGroup) view).getChildAt(i), out);
        return out;
    }
}
