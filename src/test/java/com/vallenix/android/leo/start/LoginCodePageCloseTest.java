package com.vallenix.android.leo.start;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.odaclass.mathcheck.R;
import com.vallenix.android.leo.activity.FastLoginActivity;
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
        Steps.tap(Steps.screen(home), R.id.container_login);
        Activity loginScreen = Steps.next(driver, FastLoginActivity.class);
        View login = Steps.screen(loginScreen);
        Steps.type(login.findViewById(R.id.phone_cell), "2025550143");
        Steps.tap(login, R.id.next_btn);
        assertTrue("code page shown", driver.runUntil(() -> login.findViewById(R.id.text_phone) != null
                && ((TextView) login.findViewById(R.id.text_phone)).getText().toString().equals("2025550143"), 10000));
        Steps.tap(login, R.id.icon_close);
        assertTrue("login closed", loginScreen.isFinishing());
        assertTrue(Steps.screen(home).findViewById(R.id.container_login).isShown());
    }
}
