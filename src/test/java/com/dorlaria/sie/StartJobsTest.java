package com.dorlaria.sie;

import com.chinasie.vchatplus.project016.R;
import com.dorlaria.sie.activity.LoginActivity;
import com.dorlaria.sie.activity.MainActivity;
import com.dorlaria.sie.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertNotNull;

/** Jobs J01–J06: splash, login, home, log out. */
public class StartJobsTest extends AppTestCase {

    @Test
    public void splashOfANewInstallLeadsToLogin() {
        acceptPermissions(Robolectric.setupActivity(WelcomeActivity.class));
        assertNotNull(waitForNext(LoginActivity.class));
    }

    @Test
    public void loginReachesTheHome() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.et_login_account, "zhangsan");
        type(login, R.id.et_login_pwd, "Passw0rd");
        click(login, R.id.btn_login_user_login);
        MainActivity main = waitForNext(MainActivity.class);
        assertNotNull(main);
    }
}
