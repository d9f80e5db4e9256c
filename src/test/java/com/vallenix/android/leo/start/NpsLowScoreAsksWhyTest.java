/*
 * Logs in, opens the NPS screen, picks a low score and confirms it, then checks that nothing is
 * sent until the reasons page submits. The server's recorded NPS entries are read before and after
 * the reasons page, which proves that exactly one entry goes out. That entry carries the score,
 * the chosen tag and the trimmed free text, and both screens finish along the way.
 */
package com.vallenix.android.leo.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.odaclass.mathcheck.R;
import com.vallenix.android.leo.activity.NpsActivity;
import com.vallenix.android.leo.activity.SatisfactionFeedbackActivity;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.server.StandInServer;

/** NPS: a score of 6 or less is not sent alone; the reasons page opens and sends it with the reasons. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NpsLowScoreAsksWhyTest extends AppTestBase {
    @Test
    public void lowScoreOpensTheReasonsPageWhichSendsScoreAndReasons() {
        Steps.login(driver);
        NpsActivity nps = Steps.open(driver, new Intent(RuntimeEnvironment.getApplication(), NpsActivity.class),
                NpsActivity.class);
        ((ViewGroup) nps.findViewById(R.id.view_nps)).getChildAt(3).performClick();
        Steps.tap(Steps.screen(nps), R.id.checked_right);

        SatisfactionFeedbackActivity why = Steps.next(driver, SatisfactionFeedbackActivity.class);
        assertTrue(nps.isFinishing());
        // At this point the score screen has finished, yet the server holds no NPS entry: the low
        // score waits for the reasons.
        assertTrue(StandInServer.backend().content().nps().isEmpty());
        View page = Steps.screen(why);
        // Submit stays disabled until a reason is chosen.
        assertFalse(page.findViewById(R.id.tv_submit).isEnabled());
        Steps.tapText(page, why.getString(R.string.speed_is_slow));
        // The leading and trailing spaces let the "content" check below show that the text is
        // trimmed before it is sent.
        Steps.type(page.findViewById(R.id.et_others), "  Too slow on my phone ");
        Steps.tap(page, R.id.tv_submit);

        assertTrue(driver.runUntil(() -> StandInServer.backend().content().nps().size() == 1, 10000));
        Map<String, Object> sent = StandInServer.backend().content().nps().get(0);
        assertEquals(3, ((Number) sent.get("score")).intValue());
        // The expected tags follow from tapping only the speed_is_slow reason; exerciseTag stays
        // empty.
        assertEquals("3", sent.get("evaluationTag"));
        assertEquals("", sent.get("exerciseTag"));
        assertEquals("Too slow on my phone", sent.get("content"));
        assertTrue(driver.runUntil(why::isFinishing, 5000));
    }
}
