package com.vallenix.android.leo.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import com.odaclass.mathcheck.R;
import com.vallenix.android.leo.activity.HomeActivity;
import com.vallenix.android.leo.quiz.detail.QuizDetailActivity;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.server.StandInServer;

/**
 * Level test (J13): signed in, the Me tab's level test button has the server start a level test,
 * whose first round (five sums of the first unit) opens on the quiz screen; answered right on the board it
 * passes, the next round follows on the same screen, and failed there it ends the test; its result switches
 * Home to the Exercise tab.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LevelTestFromMeTabTest extends AppTestBase {
    @Test
    @SuppressWarnings("unchecked")
    public void levelTestRunsFromTheMeTabAndEndsOnTheExerciseTab() {
        HomeActivity home = Steps.login(driver);
        Steps.tap(Steps.screen(home), R.id.level_test_btn);
        QuizDetailActivity quiz = Steps.next(driver, QuizDetailActivity.class);

        Map<String, Object> exam = QuizSteps.exam(quiz);
        assertEquals("Level test: Numbers within 10", exam.get("keypoint"));
        assertTrue("a level test was started", (Integer) exam.get("levelTestId") > 0);
        List<Map<String, Object>> questions = (List<Map<String, Object>>) exam.get("questions");
        assertEquals(5, questions.size());
        assertEquals(101, questions.get(0).get("keypointId"));
        assertEquals("", exam.get("exerciseStatus"));

        QuizSteps.closeGuide(driver, quiz);
        QuizSteps.waitFor(driver, quiz, 0);
        assertEquals("1/5", ((TextView) quiz.findViewById(R.id.indexTextView)).getText().toString());

        for (int i = 0; i < 5; i++) {
            QuizSteps.answer(driver, quiz, QuizSteps.exam(quiz), i, true);
        }
        assertTrue("round 1 passed on the server", driver.runUntil(
                () -> "levelTestContinue".equals(QuizSteps.exam(quiz).get("exerciseStatus")), 10000));
        // The server numbers its exams in order: round 2 is the next one. A wrong answer stays
        // until the child writes again or skips.
        int round2 = (Integer) exam.get("id") + 1;
        QuizSteps.waitFor(driver, quiz, 0);
        QuizSteps.answer(driver, quiz, StandInServer.backend().practice().exam(round2), 0, true);
        QuizSteps.answer(driver, quiz, StandInServer.backend().practice().exam(round2), 1, false);
        QuizSteps.skip(driver, quiz, 1, 5);
        assertTrue("round 2 failed on the server", driver.runUntil(() -> "levelTestFinished".equals(
                StandInServer.backend().practice().exam(round2).get("exerciseStatus")), 10000));
        assertEquals(1, StandInServer.backend().practice().exam(round2).get("correctCnt"));
        assertTrue("result closes the quiz", driver.runUntil(quiz::isFinishing, 10000));
        assertTrue(!exerciseTabShown(home));
        shadowOf(home).receiveResult(quiz.getIntent(), shadowOf(quiz).getResultCode(), shadowOf(quiz).getResultIntent());
        assertTrue("Exercise tab shown", driver.runUntil(() -> exerciseTabShown(home), 5000));
    }

    private static boolean exerciseTabShown(HomeActivity home) {
        View keypoints = home.findViewById(R.id.keyPointListView);
        return keypoints != null && keypoints.isShown() && keypoints.getGlobalVisibleRect(new Rect());
    }
}
