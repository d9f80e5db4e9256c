package com.vallenix.android.leo.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.odaclass.mathcheck.R;
import com.vallenix.android.leo.activity.HomeActivity;
import com.vallenix.android.leo.quiz.detail.QuizDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.server.StandInServer;

/**
 * Daily challenge (J11, J12): signed in, the Exercise tab's daily challenge runs the server's rounds
 * one after another on the same quiz screen, each answered on its board; after the last one its result goes back to the
 * Exercise tab, which drops the challenge's "new" mark for the day.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DailyChallengeTest extends AppTestBase {
    @Test
    public void roundsFollowEachOtherAndTheResultReachesTheExerciseTab() {
        HomeActivity home = Steps.login(driver);
        Steps.tap(Steps.screen(home), R.id.home_exercise_tab);
        assertEquals(View.VISIBLE, home.findViewById(R.id.dailyChallengeNewIcon).getVisibility());
        Steps.tap(Steps.screen(home), R.id.dailyChallengeContainer);
        QuizDetailActivity quiz = Steps.next(driver, QuizDetailActivity.class);
        assertEquals("Daily challenge", QuizSteps.exam(quiz).get("keypoint"));
        QuizSteps.closeGuide(driver, quiz);

        for (int i = 0; i < 5; i++) {
            QuizSteps.answer(driver, quiz, QuizSteps.exam(quiz), i, true);
        }
        assertTrue("round 1 submitted", driver.runUntil(
                () -> "dailyChallengeContinue".equals(QuizSteps.exam(quiz).get("exerciseStatus")), 10000));
        // The server numbers its exams in order: round 2 is the next one. A wrong answer stays
        // until the child writes again or skips.
        int round2 = (Integer) QuizSteps.exam(quiz).get("id") + 1;
        QuizSteps.waitFor(driver, quiz, 0);
        QuizSteps.answer(driver, quiz, StandInServer.backend().practice().exam(round2), 0, true);
        QuizSteps.answer(driver, quiz, StandInServer.backend().practice().exam(round2), 1, false);
        QuizSteps.skip(driver, quiz, 1, 5);
        assertTrue("round 2 marked 1 of 5", driver.runUntil(() -> "dailyChallengeContinue".equals(
                StandInServer.backend().practice().exam(round2).get("exerciseStatus")), 10000));
        assertEquals(1, StandInServer.backend().practice().exam(round2).get("correctCnt"));
        QuizSteps.skip(driver, quiz, 0, 5);
        assertTrue("result shown", driver.runUntil(() -> CheckSteps.dialogWith(R.id.continueBtn) != null, 10000));
        Steps.touch(CheckSteps.dialogWith(R.id.continueBtn), R.id.continueBtn);
        assertTrue("continue closes the quiz", driver.runUntil(quiz::isFinishing, 5000));
        Intent result = shadowOf(quiz).getResultIntent();
        assertTrue(result.getBooleanExtra("is_daily_change_completed", false));

        shadowOf(home).receiveResult(quiz.getIntent(), shadowOf(quiz).getResultCode(), result);
        AppDriver.idle();
        assertEquals(View.GONE, home.findViewById(R.id.dailyChallengeNewIcon).getVisibility());
    }
}
