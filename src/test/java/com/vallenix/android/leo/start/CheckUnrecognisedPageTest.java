/*
 * Shares a page with no text at all and follows the screens to the query screen. It expects the
 * wrong-query dialog with its message and no stored check result. Its retake button must then open
 * the camera screen and finish the query screen.
 */
package com.vallenix.android.leo.start;

import static org.junit.Assert.assertTrue;

import com.odaclass.mathcheck.R;
import com.vallenix.android.leo.activity.MultiPurposeCameraActivity;
import com.vallenix.android.leo.activity.OralCalculateQueryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.server.StandInServer;

/** Rule of J04: a page without any text comes back with statusV2 0; the "wrong query" dialog offers a retake. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CheckUnrecognisedPageTest extends AppTestBase {
    @Test
    public void blankPageShowsTheWrongQueryDialogAndRetakes() throws Exception {
        // page() with no sums yields a plain white PNG.
        OralCalculateQueryActivity query = CheckSteps.follow(driver,
                CheckSteps.shareIntent(CheckSteps.page()), OralCalculateQueryActivity.class);
        // 60 s leaves time for the server's reply to the blank upload.
        assertTrue(driver.runUntil(() -> Steps.showsDialog(OralCalculateQueryActivity.WrongQueryDialog.class), 60000));
        assertTrue(AppDriver.texts(CheckSteps.dialogWith(0)).toString(), AppDriver.texts(CheckSteps.dialogWith(0))
                .contains(query.getString(R.string.not_found_available_questions)));
        // Nothing is stored for a page the server could not read.
        assertTrue(StandInServer.backend().checks().results().isEmpty());

        Steps.tapText(CheckSteps.dialogWith(0), query.getString(R.string.retake_picture));
        Steps.next(driver, MultiPurposeCameraActivity.class);
        assertTrue(query.isFinishing());
    }
}
