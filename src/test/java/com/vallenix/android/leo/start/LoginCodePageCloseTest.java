/*
 * Opens Home on the Me tab, goes to login's code page and taps its close icon, then checks that
 * login is finishing and that Home's login container is shown again, so no sign-in happened.
 */
package com.vallenix.android.leo.start;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.odaclass.mathcheck.R;
import com.vallenix.android.leo.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Login's code page: its close icon leaves the login screen without signing in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LoginCodePageCloseTest extends AppTestBase {
    @Test
    public void closeOnTheCodePageLeavesTheLogin() {
        HomeActivity home = Steps.link(driver, "native://eagle/home?pageName=me", HomeActivity.class);
        Activity loginScreen = Steps.codePage(driver, home);
        Steps.tap(Steps.screen(loginScreen), R.id.icon_close);
        assertTrue("login closed", loginScreen.isFinishing());
        // LoginFromMeTabTest finds this container GONE once signed in, so its showing here means
        // the user is still signed out.
        assertTrue(Steps.screen(home).findViewById(R.id.container_login).isShown());
    }
}
