/*
 * Publishes a release whose minimum is 99.0.0, starts Home and waits until the app flags a forced
 * update, then drives pause and resume to check the upgrade dialog. The dialog is looked up by a
 * fragment tag equal to UpgradeDialogFragment's class name. The dialog is dismissed and the screen
 * resumed again, and the dialog comes back, which shows the gate is checked on each resume rather
 * than once.
 */
package com.vallenix.android.leo.start;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.vallenix.android.leo.activity.HomeActivity;
import com.vallenix.android.leo.fragment.dialog.UpgradeDialogFragment;
import com.vallenix.android.leo.utils.VersionUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import standin.server.StandInServer;

/** The forced-update gate: a server minimum version above the app's blocks Home on every resume. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ForcedUpdateGateTest extends AppTestBase {
    @Test
    public void blockingUpdateDialogShowsOnEveryResumeWhenTheServersMinimumIsAboveTheApp() {
        StandInServer.backend().publishRelease("student", "99.0.0", "99.0.0",
                "https://www.online.example/app", "A new release");
        ActivityController<?> home = driver.start(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        // Waiting up to fifteen seconds on needForceUpdate makes sure the version reply has been
        // handled before the resume that should raise the dialog.
        assertTrue("version polled", driver.runUntil(VersionUtils::needForceUpdate, 15000));

        home.pause().resume();
        DialogFragment dialog = upgradeDialog(home);
        assertNotNull("blocking dialog after resume", dialog);
        assertTrue(dialog.getDialog().isShowing());
        assertFalse("it can't be cancelled", dialog.isCancelable());

        dialog.dismissAllowingStateLoss();
        // Null here shows the dismissal removed the fragment, so the next non-null lookup can only
        // come from the following resume.
        assertNull(upgradeDialog(home));
        home.pause().resume();
        assertNotNull("blocking dialog again on the next resume", upgradeDialog(home));
    }

    /**
     * Idles first so pending fragment work is done, then finds the dialog by tag; it is
     * package-private so NoForcedUpdateAtOrAboveMinimumTest can reuse it.
     */
    static DialogFragment upgradeDialog(ActivityController<?> home) {
        AppDriver.idle();
        return (DialogFragment) ((FragmentActivity) home.get()).getSupportFragmentManager()
                .findFragmentByTag(UpgradeDialogFragment.class.getName());
    }
}
