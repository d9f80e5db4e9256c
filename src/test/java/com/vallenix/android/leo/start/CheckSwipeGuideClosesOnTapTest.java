/*
 * Shares a page of two sums, opens the first mark's analysis, and waits for a dialog holding the
 * guide's content view. It checks the guide's text, taps that view, and expects no dialog holding
 * it to remain.
 */
package com.vallenix.android.leo.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.odaclass.mathcheck.R;
import com.vallenix.android.leo.activity.OralCalculationDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** A check of several sums: the first analysis opened shows the swipe guide once, and a tap on it closes it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CheckSwipeGuideClosesOnTapTest extends AppTestBase {
    @Test
    public void swipeGuideClosesWhenTapped() throws Exception {
        // Two sums are given so there is another answer to swipe to.
        OralCalculationDetailActivity detail = CheckSteps.openFirstMark(driver, "9-4=6", "3+2=6");
        assertTrue("swipe guide shown", driver.runUntil(() -> CheckSteps.dialogWith(R.id.ln_content) != null, 10000));
        View guide = CheckSteps.dialogWith(R.id.ln_content);
        assertEquals(detail.getString(R.string.scroll_to_view_other_answer),
                ((TextView) guide.findViewById(R.id.tv_desc)).getText().toString());
        Steps.tap(guide, R.id.ln_content);
        // dialogWith returns null once no showing dialog holds ln_content.
        assertTrue("swipe guide closed", driver.runUntil(() -> CheckSteps.dialogWith(R.id.ln_content) == null, 5000));
    }
}
