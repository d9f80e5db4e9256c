package com.vallenix.android.leo.start;

import static org.junit.Assert.assertTrue;

import com.odaclass.mathcheck.R;
import com.vallenix.android.leo.activity.HomeActivity;
import com.vallenix.android.leo.quiz.detail.QuizDetailActivity;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.server.StandInServer;

/**
 * Daily challenge (J11, J12): a later round, which the server sends in answer to the round before,
 * is timed from when its questions show, so the server gets the minutes the child took on it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DailyChallengeRoundTimeTest extends AppTestBase {
    @Test
    public void aLaterRoundSendsTheTimeItTook() {
        HomeActivity home = Steps.login(driver);
        Steps.tap(Steps.screen(home), R.id.home_exercise_tab);
        Steps.tap(Steps.screen(home), R.id.dailyChallengeContainer);
        QuizDetailActivity quiz = Steps.next(driver, QuizDetailActivity.class);
        QuizSteps.closeGuide(driver, quiz);
        QuizSteps.skip(driver, quiz, 0, 5);
        assertTrue("round 1 submitted", driver.runUntil(
                () -> "dailyChallengeContinue".equals(QuizSteps.exam(quiz).get("exerciseStatus")), 10000));
        // The server numbers its exams in order: round 2 is the next one.
        int round2 = (Integer) QuizSteps.exam(quiz).get("id") + 1;
        QuizSteps.skip(driver, quiz, 0, 5);
        assertTrue("round 2 submitted", driver.runUntil(() -> "dailyChallengeContinue".equals(
                StandInServer.backend().practice().exam(round2).get("exerciseStatus")), 10000));

        Map<String, Object> exam = StandInServer.backend().practice().exam(round2);
        long costTime = ((Number) exam.get("costTime")).longValue();
        assertTrue("round 2 took minutes, not " + costTime + " ms", costTime < 10 * 60 * 1000);
    }
}
