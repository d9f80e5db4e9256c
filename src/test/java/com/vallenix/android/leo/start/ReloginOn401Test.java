package com.vallenix.android.leo.start;

import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.vallenix.android.leo.LeoRuntime;
import com.vallenix.android.leo.fragment.dialog.LoginInvalidDialog;

import com.odaclass.mathcheck.R;
import com.vallenix.android.leo.activity.AgeSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.server.StandInServer;

/**
 * Session rule: on a registered device (storage allowed at start), when the server ends the session,
 * the next request (the age asked after login) answered 401 brings up the relogin dialog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ReloginOn401Test extends AppTestBase {
    @Test
    public void answer401ShowsTheReloginDialog() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Steps.login(driver);
        assertTrue("device registered", driver.runUntil(() -> LeoRuntime.getInstance().isKsPersistent(), 5000));
        StandInServer.backend().kickOut(Steps.onlyUser());

        Steps.tap(Steps.screen(Steps.next(driver, AgeSettingActivity.class)), R.id.confirmBtn);
        assertTrue(driver.runUntil(() -> Steps.showsDialog(LoginInvalidDialog.class), 10000));
    }
}
