package com.vallenix.android.leo.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.odaclass.mathcheck.R;
import com.vallenix.android.leo.activity.HomeActivity;
import com.vallenix.android.leo.data2.RetrofitManager;
import com.vallenix.android.leo.datasource.ModelDataSource;
import com.vallenix.android.leo.quiz.QuizService;
import com.vallenix.android.leo.quiz.detail.QuizDetailActivity;
import com.vallenix.android.leo.quiz.detail.helper.QuizSubmitFailDialog;
import com.vallenix.android.leo.quiz.model.QuizDetailVO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Rule (J12): a quiz is submitted once. A double tap on the last skip sends it once (no failed
 * submission shown), and the server refuses the same quiz sent again, answers and all.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class QuizSubmittedOnceTest extends AppTestBase {
    @Test
    public void aQuizIsSubmittedOnce() throws Exception {
        HomeActivity home = Steps.login(driver);
        QuizDetailActivity quiz = QuizSteps.open(driver, home, "Add within 5");
        QuizSteps.skip(driver, quiz, 0, 9);
        QuizSteps.waitFor(driver, quiz, 9);
        press(quiz.findViewById(R.id.nextBtn));
        press(quiz.findViewById(R.id.nextBtn));
        assertTrue("result shown", driver.runUntil(() -> CheckSteps.dialogWith(R.id.starView) != null, 10000));
        assertFalse(Steps.showsDialog(QuizSubmitFailDialog.class));
        assertEquals("quizFinished", QuizSteps.exam(quiz).get("exerciseStatus"));

        QuizDetailVO sent = (QuizDetailVO) ModelDataSource.INSTANCE.get(quiz.getIntent().getParcelableExtra("uri"));
        sent.getQuestions().forEach(q -> q.setUserAnswer(q.getAnswer()));
        QuizService service = RetrofitManager.getInstance().createGeneralService(QuizService.class);
        assertEquals(409, service.submitAnswer(sent.getId(), sent).execute().code());
        assertEquals(0, QuizSteps.exam(quiz).get("correctCnt"));
    }

    /**
     * A finger's tap on the view (a disabled view takes none). Only the app's own steps up to the
     * tap's click run, so a second tap comes before the server's answer, as a double tap does.
     */
    private static void press(View v) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        for (int i = 0; i < 100 && v.isEnabled(); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }
}
