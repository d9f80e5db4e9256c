/*
 * Logs in, opens the "Add within 5" quiz and waits for the first question, then tries to leave
 * twice. First the back button is tapped and the positive answer keeps the quiz open with the
 * dialog gone. Then onBackPressed is called and the negative answer finishes the quiz, and the
 * server's exerciseStatus stays empty, so nothing was submitted.
 */
package com.vallenix.android.leo.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.odaclass.mathcheck.R;
import com.vallenix.android.leo.activity.HomeActivity;
import com.vallenix.android.leo.quiz.detail.QuizDetailActivity;
import com.vallenix.android.leo.quiz.detail.helper.QuizQuitConfirmDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Rule (J12): leaving a quiz in progress asks first; one answer keeps the quiz open, the other
 * leaves it unsubmitted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class QuizExitConfirmTest extends AppTestBase {
    @Test
    public void leavingAQuizAsksFirst() {
        HomeActivity home = Steps.login(driver);
        QuizDetailActivity quiz = QuizSteps.open(driver, home, "Add within 5");
        QuizSteps.waitFor(driver, quiz, 0);

        // The on-screen back button is the first way out tried.
        Steps.tap(Steps.screen(quiz), R.id.backBtn);
        assertTrue(Steps.showsDialog(QuizQuitConfirmDialog.class));
        Steps.tapText(CheckSteps.dialogWith(0), quiz.getString(R.string.quiz_quit_confirm_positive_btn));
        assertFalse(quiz.isFinishing());
        assertFalse(Steps.showsDialog(QuizQuitConfirmDialog.class));

        // The system back path is tried second, so both ways of leaving are shown to ask.
        quiz.onBackPressed();
        AppDriver.idle();
        assertTrue(Steps.showsDialog(QuizQuitConfirmDialog.class));
        Steps.tapText(CheckSteps.dialogWith(0), quiz.getString(R.string.quiz_quit_confirm_negative_btn));
        assertTrue(quiz.isFinishing());
        // An empty exerciseStatus means no submission; a submitted quiz shows "quizFinished".
        assertEquals("not submitted", "", QuizSteps.exam(quiz).get("exerciseStatus"));
    }
}
