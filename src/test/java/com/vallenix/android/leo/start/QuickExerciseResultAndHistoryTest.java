/*
 * Logs in and opens a quick exercise by its route, closes its intro dialog, and answers ten sums
 * by handwriting. Each sum's operands are parsed from the screen and the answer worked out;
 * question 3 gets a wrong answer on purpose. It then checks the server's marking (9 correct)
 * against the result page and opens the history on its route. There it finds the exam's row, sees
 * the stored result, and deletes all entries through the menu and a confirmation. FIRST_EXAM ties
 * every server lookup to the one exam created after login.
 */
package com.vallenix.android.leo.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.WindowManagerGlobal;

import com.alibaba.android.arouter.launcher.ARouter;
import com.odaclass.mathcheck.R;
import com.vallenix.android.leo.activity.HomeActivity;
import com.vallenix.android.leo.activity.QuickExerciseActivity;
import com.vallenix.android.leo.activity.StudyHistoryActivity;
import com.vallenix.android.leo.activity.exercise.QuickResultActivity;
import com.vallenix.android.leo.data.ExerciseType;

import android.widget.ListView;
import android.widget.TextView;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.server.StandInServer;

/**
 * A quick exercise (J15) opened by its route, as the rank page starts it: each sum is written on
 * the board (one wrong); the result page shows the marks the server gave on submit. The exercise
 * history (J16) lists the exam, opens it on the quick-result route with the stored marks, and
 * deletes it on the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class QuickExerciseResultAndHistoryTest extends AppTestBase {
    /** The server numbers exams from 5001 after a reset. */
    private static final int FIRST_EXAM = 5001;
    /**
     * Captures the operands and sign of the first addition or subtraction in a question: "12 + 7"
     * gives 12, "+" and 7, so the answer is 19.
     */
    private static final Pattern SUM = Pattern.compile("(\\d+)\\s*([+\\-])\\s*(\\d+)");

    @Test
    public void answeredExerciseShowsTheServersMarks() {
        HomeActivity home = Steps.login(driver);
        ARouter.getInstance().build("/eagle/quick").withInt("keypointId", 1001100).withInt("limit", 10)
                .withSerializable("exercise_type", ExerciseType.ORAL).navigation(home);
        QuickExerciseActivity quick = Steps.next(driver, QuickExerciseActivity.class);
        // The intro dialog is waited for and then closed by a click on its container; the
        // questions follow it.
        driver.runUntil(() -> CheckSteps.dialogWith(R.id.container_dialog) != null, 10000);
        CheckSteps.dialogWith(R.id.container_dialog).findViewById(R.id.container_dialog).performClick();
        View focus = quick.findViewById(R.id.focus_item);
        for (int n = 1; n <= 10; n++) {
            int at = n;
            assertTrue("question " + n + ": " + AppDriver.texts(focus), driver.runUntil(() -> ((TextView) quick.findViewById(R.id.text_question_num)).getText().toString().startsWith(at + ""), 10000));
            // A condition that is never true runs the app for 400 ms so the question text settles
            // before it is read.
            driver.runUntil(() -> false, 400);
            Matcher m = SUM.matcher(AppDriver.texts(focus).get(0));
            assertTrue(AppDriver.texts(focus).toString(), m.find());
            long a = Long.parseLong(m.group(1)), b = Long.parseLong(m.group(3));
            long answer = m.group(2).equals("+") ? a + b : a - b;
            // Question 3 gets the answer plus one, the one wrong answer, so the server should mark
            // 9 of 10; for "4 - 1" the board gets 4.
            QuizSteps.write(QuizSteps.board(quick), String.valueOf(n == 3 ? answer + 1 : answer));
            AppDriver.idle();
            // Only after the wrong answer does the test wait a second and tap Next itself; the
            // right answers get no tap.
            if (n == 3) {
                driver.runUntil(() -> false, 1000);
                Steps.tap(Steps.screen(quick), R.id.text_next_question);
            }
        }
        QuickResultActivity result = Steps.next(driver, QuickResultActivity.class);
        // Marking is done once no question in the stored exam still prints userAnswer=null.
        assertTrue("marked on the server", driver.runUntil(() -> !StandInServer.backend().practice().exam(FIRST_EXAM)
                .get("questions").toString().contains("userAnswer=null"), 10000));
        Map<String, Object> exam = StandInServer.backend().practice().exam(FIRST_EXAM);
        assertEquals(exam.toString(), 9, exam.get("correctCnt"));
        // The result page's count string formatted with 9, matched as whole text below.
        String marks = result.getString(R.string.abs_result_correct_count, 9);
        assertTrue("result shows " + marks, driver.runUntil(() -> showsMarks(result, marks), 10000));
        Steps.namesPractice(driver, result, ExerciseType.ORAL.getExerciseName());

        // J16: the history, as the catalogue opens it, lists the exam; it opens on the quick-result route.
        ARouter.getInstance().build("/eagle/history").withInt("index", 1).navigation(result);
        StudyHistoryActivity history = Steps.next(driver, StudyHistoryActivity.class);
        View page = Steps.screen(history);
        // The history lists the exam by its keypoint text, taken from the server's exam map.
        assertTrue(AppDriver.texts(page).toString(), driver.runUntil(() -> AppDriver.texts(page).contains(exam.get("keypoint")), 10000));
        tapRow(page, (String) exam.get("keypoint"));
        QuickResultActivity stored = Steps.next(driver, QuickResultActivity.class);
        assertTrue("stored result shows " + marks, driver.runUntil(() -> showsMarks(stored, marks), 10000));

        // Delete all, from the title bar's menu, after the confirmation.
        clickable(page.findViewById(R.id.checked_right_view)).performClick();
        AppDriver.idle();
        ListView items = null;
        // The menu is in a separate window, so every window's views are searched; the last one
        // holding a ListView with that id is used.
        for (View v : WindowManagerGlobal.getInstance().getWindowViews()) {
            items = v.findViewById(R.id.list_view) instanceof ListView ? v.findViewById(R.id.list_view) : items;
        }
        // Position 1 is the delete-all item; the confirmation dialog follows.
        items.performItemClick(null, 1, 1);
        AppDriver.idle();
        CheckSteps.dialogWith(R.id.btn_positive).findViewById(R.id.btn_positive).performClick();
        assertTrue("deleted on the server", driver.runUntil(() -> StandInServer.backend().practice().exam(FIRST_EXAM) == null, 10000));
        assertTrue(AppDriver.texts(page).toString(), driver.runUntil(() -> !AppDriver.texts(page).contains(exam.get("keypoint")), 10000));
    }

    /** Taps the row (the clickable view) that shows the text. */
    private static void tapRow(View view, String text) {
        // Every shown TextView whose text equals the wanted text is tapped, not just the first, as
        // the search goes on through all children.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().equals(text)) {
            clickable(view).performClick();
            AppDriver.idle();
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                tapRow(((android.view.ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    private static View clickable(View view) {
        // Walks up the parents to the nearest view with a click listener; the view itself counts
        // if it has one.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static boolean showsMarks(Activity result, String marks) {
        // The result counts as shown only when the state view (loading or error) is hidden and the
        // screen's texts include the marks string.
        return !result.findViewById(R.id.state_view).isShown() && AppDriver.texts(Steps.screen(result)).contains(marks);
    }
}
