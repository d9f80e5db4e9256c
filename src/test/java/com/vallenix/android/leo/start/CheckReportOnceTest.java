/*
 * Shares a page with the one wrong sum "9-4=6", opens the analysis of its mark and reports it as
 * wrong through the reason dialog. It then checks that the server holds exactly one report naming
 * this query and this item, that the button text changed, and that a second click adds nothing.
 */
package com.vallenix.android.leo.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.odaclass.mathcheck.R;
import com.vallenix.android.leo.activity.OralCalculationDetailActivity;
import com.vallenix.android.leo.ui.OralResultView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.server.StandInServer;

/** Rule of J07: a wrong mark is reported with its item once; the analysis then shows it as reported and sends no more. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CheckReportOnceTest extends AppTestBase {
    @Test
    public void aMarkIsReportedWithItsItemOnlyOnce() throws Exception {
        OralCalculationDetailActivity detail = CheckSteps.openFirstMark(driver, "9-4=6");
        OralResultView marks = detail.findViewById(R.id.query_image);
        // Waits for the click listener as well as the dialog, because a click before the listener
        // is attached does nothing.
        assertTrue("analysis shown", driver.runUntil(() -> CheckSteps.dialogWith(R.id.btn_report) != null
                && CheckSteps.dialogWith(R.id.btn_report).findViewById(R.id.btn_report).hasOnClickListeners(), 10000));
        TextView report = CheckSteps.dialogWith(R.id.btn_report).findViewById(R.id.btn_report);
        report.performClick();
        // Lets the reason dialog opened by the click show, so that dialogWith(0) finds it as the
        // latest dialog.
        AppDriver.idle();
        Steps.tapText(CheckSteps.dialogWith(0), detail.getString(R.string.detect_result_is_wrong));
        assertTrue(driver.runUntil(() -> StandInServer.backend().checks().reports().size() == 1, 10000));
        Map<String, Object> sent = StandInServer.backend().checks().reports().get(0);
        assertEquals(marks.getOralEvaluateResultVO().getQueryId(), sent.get("queryId"));
        assertEquals("9-4=6", ((Map<?, ?>) sent.get("item")).get("content"));

        assertEquals(detail.getString(R.string.error_reported), report.getText().toString());
        report.performClick();
        // The condition is never true, so this just runs the app for 1.5 s, long enough for a
        // second report to arrive if one were sent.
        driver.runUntil(() -> false, 1500);
        assertEquals(1, StandInServer.backend().checks().reports().size());
    }
}
