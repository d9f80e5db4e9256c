/*
 * Signs in, waits for the age screen to start, then shares a page holding one line of words and no
 * sum, and follows the screens to the query screen. It checks that the no-answer dialog shows its
 * message, that the server stored no check result, and that the dialog's upload button opens
 * feedback and closes the query screen.
 */
package com.vallenix.android.leo.start;

import static org.junit.Assert.assertTrue;

import com.odaclass.mathcheck.R;
import com.vallenix.android.leo.activity.AgeSettingActivity;
import com.vallenix.android.leo.activity.OralCalculateQueryActivity;
import com.vallenix.android.leo.activity.QueryResultFeedbackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.server.StandInServer;

/** Rule of J04: a page with text but no sum comes back with statusV2 2; the "no answer" dialog leads to feedback. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CheckNoAnswerPageTest extends AppTestBase {
    @Test
    public void pageWithoutSumsShowsTheNoAnswerDialogAndOpensFeedback() throws Exception {
        Steps.login(driver);
        // The wait's result is not asserted; it only lets sign-in reach the age screen before the
        // share starts.
        driver.runUntil(() -> AppDriver.components(driver.started()).contains(AgeSettingActivity.class.getName()), 5000);
        OralCalculateQueryActivity query = CheckSteps.follow(driver,
                CheckSteps.shareIntent(CheckSteps.page("Homework of Ada")), OralCalculateQueryActivity.class);
        // The 60-second limit covers the server's reply to the upload.
        assertTrue(driver.runUntil(() -> Steps.showsDialog(OralCalculateQueryActivity.NoAnswerDialog.class), 60000));
        // dialogWith(0) puts the latest dialog first; on failure, the message lists every text it
        // shows.
        assertTrue(AppDriver.texts(CheckSteps.dialogWith(0)).toString(), AppDriver.texts(CheckSteps.dialogWith(0))
                .contains(query.getString(R.string.not_found_answer)));
        // An empty results list means no check was stored for a page without sums.
        assertTrue(StandInServer.backend().checks().results().isEmpty());

        Steps.tapText(CheckSteps.dialogWith(0), query.getString(R.string.upload_cover));
        Steps.next(driver, QueryResultFeedbackActivity.class);
        // The query screen must finish itself when it hands over to feedback.
        assertTrue(query.isFinishing());
    }
}
