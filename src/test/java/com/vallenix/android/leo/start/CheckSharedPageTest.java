/*
 * Builds a page of four sums, shares it in and follows the screens to the detail screen. It
 * compares each item's content and type with the sums' truth, then checks the summary text and the
 * first-time guide's size and place. Next it taps the wrong "9-4=6" mark, reports it through the
 * reason dialog and checks what the server got. Last, it dismisses the dialog, taps share and
 * unwraps the chooser intent to check that an image is sent. The steps share one detail screen and
 * one result, so their order matters.
 */
package com.vallenix.android.leo.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.odaclass.mathcheck.R;
import com.vallenix.android.leo.activity.OralCalculationDetailActivity;
import com.vallenix.android.leo.data.OralEvaluateItem;
import com.vallenix.android.leo.data.RectangleVO;
import com.vallenix.android.leo.ui.OralResultView;
import com.vallenix.android.solarcommon.util.ToastUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.server.StandInServer;

/**
 * Photo check (J04) of a page shared into the app as image/*: the detail screen marks each sum as
 * the server marked it from its numbers; then, on that screen, a wrong mark is reported (J07) and
 * the result is shared through the system chooser (J08).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CheckSharedPageTest extends AppTestBase {
    @Test
    public void sharedPageIsMarkedByItsNumbersAndItsMarksCanBeReportedAndShared() throws Exception {
        Intent share = CheckSteps.shareIntent(CheckSteps.page("12+7=19", "9-4=6", "8+5=12", "15-6=9"));
        OralCalculationDetailActivity detail = CheckSteps.follow(driver, share, OralCalculationDetailActivity.class);

        OralResultView marks = detail.findViewById(R.id.query_image);
        // The result arrives from the server after the screen opens; the loop below reads its
        // items.
        driver.runUntil(() -> marks.getOralEvaluateResultVO() != null, 10000);
        Map<String, Integer> shown = new LinkedHashMap<>();
        for (OralEvaluateItem item : marks.getOralEvaluateResultVO().getItems()) {
            shown.put(item.getContent(), item.getType());
        }
        Map<String, Integer> expected = new LinkedHashMap<>();
        expected.put("12+7=19", 1);
        expected.put("9-4=6", 2);
        expected.put("8+5=12", 2);
        expected.put("15-6=9", 1);
        // Type 1 goes with the two true sums (12+7 is 19, 15-6 is 9) and type 2 with the two false
        // ones (9-4 is 5, 8+5 is 13).
        assertEquals(expected, shown);
        // The summary is formatted with 4 and 2: four sums, of which two are of each type.
        assertTrue(AppDriver.texts(Steps.screen(detail)).toString(),
                AppDriver.texts(Steps.screen(detail)).contains(detail.getString(R.string.part_is_right_format, 4, 2)));

        // The first-time guide points at a wrong sum, laid out at the size it is placed by: just above or below it.
        View guide = detail.findViewById(R.id.oral_analyze_guide);
        assertTrue("guide shown", driver.runUntil(guide::isShown, 10000));
        // The guide must be laid out at exactly 130 by 47 dp, converted to pixels by the app's own
        // helper.
        assertEquals(ToastUtils.dpToPx(130), guide.getWidth());
        assertEquals(ToastUtils.dpToPx(47), guide.getHeight());
        boolean beside = false;
        for (OralEvaluateItem item : marks.getOralEvaluateResultVO().getItems()) {
            RectangleVO at = item.getCustomPosition();
            // Holds if, for any type-2 item, the guide's top meets the item's bottom edge (y + h)
            // or the guide's bottom meets its top (y). The |= keeps a match found earlier.
            beside |= item.getType() == 2 && (guide.getTop() == at.getY() + at.getH() || guide.getBottom() == at.getY());
        }
        assertTrue("guide at " + guide.getTop() + ".." + guide.getBottom(), beside);

        // J07: tap the wrong "9-4=6", report its mark from the analysis.
        driver.runUntil(() -> marks.getDrawable() != null && marks.getWidth() > 0, 10000);
        // Index 1 is the second sum printed, "9-4=6", as the later content check confirms.
        OralEvaluateItem wrong = marks.getOralEvaluateResultVO().getItems().get(1);
        RectangleVO r = wrong.getCustomPosition();
        // Taps the centre of the item's rectangle. For example, x 80 and w 300 give a tap at x
        // 230.
        CheckSteps.tapAt(marks, r.getX() + r.getW() / 2f, r.getY() + r.getH() / 2f);
        assertTrue("analysis shown", driver.runUntil(() -> CheckSteps.dialogWith(R.id.btn_report) != null, 10000));
        // A click before the report button has its listener would be lost.
        driver.runUntil(() -> CheckSteps.dialogWith(R.id.btn_report).findViewById(R.id.btn_report).hasOnClickListeners(), 10000);
        CheckSteps.dialogWith(R.id.btn_report).findViewById(R.id.btn_report).performClick();
        AppDriver.idle();
        // The report opens a reason dialog; the latest dialog is that one.
        Steps.tapText(CheckSteps.dialogWith(0), detail.getString(R.string.detect_result_is_wrong));
        assertTrue("report reaches the server", driver.runUntil(
                () -> !StandInServer.backend().checks().reports().isEmpty(), 10000));
        Map<String, Object> report = StandInServer.backend().checks().reports().get(0);
        assertEquals(marks.getOralEvaluateResultVO().getQueryId(), report.get("queryId"));
        assertEquals("9-4=6", ((Map<?, ?>) report.get("item")).get("content"));

        // J08: share sends the result picture through the system chooser.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();
        // The analysis dialog is dismissed first, so the tap reaches the detail screen.
        Steps.tap(Steps.screen(detail), R.id.share_container);
        List<Intent> chooser = new ArrayList<>();
        // Scans every started intent on each poll. Duplicates may pile up in the list, but only
        // the first one is used.
        assertTrue("chooser started", driver.runUntil(() -> {
            for (Intent i : driver.started()) {
                if (Intent.ACTION_CHOOSER.equals(i.getAction())) {
                    chooser.add(i);
                }
            }
            return !chooser.isEmpty();
        }, 15000));
        // The chooser carries the real send intent as its EXTRA_INTENT extra.
        Intent send = chooser.get(0).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getType(), send.getType().startsWith("image/"));
        // The picture itself travels as the stream extra.
        assertTrue(send.getParcelableExtra(Intent.EXTRA_STREAM) != null);
    }
}
