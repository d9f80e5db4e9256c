/*
 * Seeds the server's practice, logs in and opens the "Add within 5" quiz. Each question is
 * answered by handwriting the server's own answer, except index 4, which is skipped. It then
 * checks the server's marks: 9 correct, 2 stars, status 0 for the skipped question and 1 for an
 * answered one with the recognised answer. It then checks the result dialog's star image and the
 * result intent handed back on Continue.
 */
package com.vallenix.android.leo.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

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
 * Quiz from the keypoint map (J11, J12): signed in, the Exercise tab's keypoint opens a quiz of
 * the server's sums; nine are answered by hand and one skipped; the result shows the stars the
 * server gave from its own marking, and Continue hands them back to the keypoint map.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class QuizFromKeypointTest extends AppTestBase {
    @Test
    @SuppressWarnings("unchecked")
    public void handwrittenAnswersAreMarkedByTheServerAndEarnStars() {
        // The seed is set before login so the quiz opened below draws on it.
        StandInServer.backend().practice().seed(7);
        HomeActivity home = Steps.login(driver);
        QuizDetailActivity quiz = QuizSteps.open(driver, home, "Add within 5");
        for (int i = 0; i < 10; i++) {
            QuizSteps.waitFor(driver, quiz, i);
            // Index 4, the fifth question, is skipped with Next; the other nine get the server's
            // right answer.
            if (i == 4) {
                Steps.tap(Steps.screen(quiz), R.id.nextBtn);
            } else {
                QuizSteps.write(QuizSteps.board(quiz), QuizSteps.answer(quiz, i));
            }
        }
        assertTrue("submitted", driver.runUntil(() -> "quizFinished".equals(QuizSteps.exam(quiz).get("exerciseStatus")), 10000));
        Map<String, Object> exam = QuizSteps.exam(quiz);
        // Nine right of ten, since only the skipped question is wrong.
        assertEquals(9, exam.get("correctCnt"));
        // The server gives 2 stars for this marking; the star image and the result extra below
        // must match it.
        assertEquals(2, exam.get("currentStar"));
        List<Map<String, Object>> questions = (List<Map<String, Object>>) exam.get("questions");
        assertEquals(0, questions.get(4).get("status"));
        assertEquals(1, questions.get(5).get("status"));
        // The userAnswer equals the expected answer, so the strokes were read as the right digits.
        assertEquals("recognised from the strokes", questions.get(5).get("answer"), questions.get(5).get("userAnswer"));

        assertTrue("result shown", driver.runUntil(() -> CheckSteps.dialogWith(R.id.starView) != null, 10000));
        ImageView stars = CheckSteps.dialogWith(R.id.starView).findViewById(R.id.starView);
        // The dialog's image must come from the two-star resource.
        assertEquals(R.mipmap.quiz_finish_star_2, shadowOf(stars.getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, stars.getVisibility());
        Steps.touch(CheckSteps.dialogWith(R.id.continueBtn), R.id.continueBtn);
        assertTrue("continue closes the quiz", driver.runUntil(quiz::isFinishing, 5000));
        // Continue hands the star count back in the result under star_result_of_quiz.
        assertEquals(2, shadowOf(quiz).getResultIntent().getIntExtra("star_result_of_quiz", 0));
    }
}
