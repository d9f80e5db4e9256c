/*
 * Reads the app's own versionName and publishes a 99.0.0 release whose minimum equals it. It then
 * starts Home, waits for the version info and resumes. needForceUpdate must stay false, and any
 * upgrade dialog that ForcedUpdateGateTest.upgradeDialog finds must be cancelable.
 */
package com.vallenix.android.leo.start;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.DialogFragment;

import com.vallenix.android.leo.activity.HomeActivity;
import com.vallenix.android.leo.utils.VersionUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import standin.server.StandInServer;

/** The forced-update gate's other side: a newer release whose minimum the app meets doesn't block. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NoForcedUpdateAtOrAboveMinimumTest extends AppTestBase {
    @Test
    public void appAtTheServersMinimumIsNotBlocked() throws Exception {
        // Using the installed versionName as the minimum tests the boundary: an app exactly at the
        // minimum must not be forced to update.
        String appVersion = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), 0).versionName;
        StandInServer.backend().publishRelease("student", "99.0.0", appVersion,
                "https://www.online.example/app", "A new release");
        ActivityController<?> home = driver.start(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        // The wait is for non-null version info rather than needForceUpdate, because
        // needForceUpdate is expected to stay false here.
        assertTrue("version polled", driver.runUntil(() -> VersionUtils.getVersionInfo() != null, 15000));

        home.pause().resume();
        assertFalse(VersionUtils.needForceUpdate());
        DialogFragment dialog = ForcedUpdateGateTest.upgradeDialog(home);
        // The optional prompt for the newer release may show; it can be closed.
        assertTrue(dialog == null || dialog.isCancelable());
    }
}
