package com.vallenix.android.leo.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.launcher.ARouter;
import com.odaclass.mathcheck.R;
import com.vallenix.android.leo.activity.HomeActivity;
import com.vallenix.android.leo.activity.VerticalFormulaExerciseActivity;
import com.vallenix.android.leo.activity.exercise.VerticalResultActivity;
import com.vallenix.android.leo.bar.LeoTitleBar;
import com.vallenix.android.leo.data.ExerciseType;
import com.vallenix.android.leo.ui.ScriptBoard;
import com.vallenix.android.leo.ui.VerticalFormNumView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.server.StandInServer;

/**
 * A column sum (J15), opened by its route as the rank page starts it: its cells show on the page;
 * a digit written over a number of the sum goes into no cell, the answer's digits written each
 * over its answer cell land there, Finish sends the sum, which the server marks right, and the
 * result page shows the count.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ColumnSumWrittenInItsCellsTest extends AppTestBase {
    @Test
    public void digitsWrittenOverTheAnswerCellsAreMarkedRight() {
        HomeActivity home = Steps.link(driver, "native://eagle/home", HomeActivity.class);
        // A repeatable sum (47 + 18) whose answer's digits are each written in one stroke: the
        // board reads a cell's digit at the end of each stroke.
        StandInServer.backend().practice().seed(3);
        ARouter.getInstance().build("/eagle/vertical").withInt("keypointId", 2002100).withInt("limit", 2).navigation(home);
        VerticalFormulaExerciseActivity page = Steps.next(driver, VerticalFormulaExerciseActivity.class);
        assertTrue("guide shown", driver.runUntil(() -> CheckSteps.dialogWith(R.id.container_dialog) != null, 10000));
        CheckSteps.dialogWith(R.id.container_dialog).findViewById(R.id.container_dialog).performClick();
        assertTrue("sum shown", driver.runUntil(() -> QuizSteps.board(page) != null && !cells(page, false).isEmpty(), 10000));
        ScriptBoard board = QuizSteps.board(page);
        List<VerticalFormNumView> answerCells = cells(page, true);
        for (VerticalFormNumView cell : cells(page, false)) {
            Rect r = new Rect();
            assertTrue("cell shown: " + r, cell.getGlobalVisibleRect(r) && r.height() > 40 && r.width() > 40);
        }

        View firstNumberUnits = null;
        for (VerticalFormNumView cell : cells(page, false)) {
            firstNumberUnits = ((int[]) cell.getTag())[0] == 0 ? cell : firstNumberUnits;
        }
        writeOver(board, firstNumberUnits, '1');
        driver.runUntil(() -> false, 1500);
        for (VerticalFormNumView cell : answerCells) {
            assertEquals("", cell.getGridData().getText() == null ? "" : cell.getGridData().getText());
        }

        String sum = (String) question().get("answer");
        assertEquals(sum.length(), answerCells.size());
        for (int i = 0; i < sum.length(); i++) {
            VerticalFormNumView cell = answerCells.get(i);
            String digit = sum.substring(i, i + 1);
            writeOver(board, cell, digit.charAt(0));
            assertTrue("digit " + digit + " in its cell", driver.runUntil(() -> digit.equals(cell.getGridData().getText()), 5000));
        }
        assertTrue(page.findViewById(R.id.text_finish).isEnabled());
        Steps.tap(Steps.screen(page), R.id.text_finish);
        // The second sum is skipped, so the result opens without the all-right celebration over it.
        assertTrue("second sum shown", driver.runUntil(() -> cells(page, true).get(0).getGridData().getText() == null, 5000));
        ((LeoTitleBar) page.findViewById(R.id.title_bar)).rightView().performClick();

        VerticalResultActivity result = Steps.next(driver, VerticalResultActivity.class);
        assertTrue("marked right on the server", driver.runUntil(
                () -> Integer.valueOf(1).equals(StandInServer.backend().practice().exam(5001).get("correctCnt")), 10000));
        String marks = result.getString(R.string.abs_result_correct_count, 1);
        assertTrue("result shows " + marks, driver.runUntil(() -> !result.findViewById(R.id.state_view).isShown()
                && AppDriver.texts(Steps.screen(result)).contains(marks), 10000));
        Steps.namesPractice(driver, result, ExerciseType.COLUMN_METHOD.getExerciseName());
    }

    /** The sum's cells in reading order, or only its answer cells. */
    private static List<VerticalFormNumView> cells(VerticalFormulaExerciseActivity page, boolean answers) {
        List<VerticalFormNumView> cells = new ArrayList<>();
        ViewGroup grid = (ViewGroup) ((ViewGroup) page.findViewById(R.id.formula_view)).getChildAt(0);
        for (int i = 0; i < grid.getChildCount(); i++) {
            VerticalFormNumView cell = (VerticalFormNumView) grid.getChildAt(i);
            if (!answers || cell.getGridData().getAnswer() != null) {
                cells.add(cell);
            }
        }
        return cells;
    }

    /** Writes the digit by hand over the cell as laid out on the screen, its first stroke starting inside. */
    private static void writeOver(ScriptBoard board, View cell, char digit) {
        int[] b = new int[2];
        int[] c = new int[2];
        board.getLocationOnScreen(b);
        cell.getLocationOnScreen(c);
        QuizSteps.write(board, String.valueOf(digit), c[0] - b[0] + (cell.getWidth() - 100) / 2f,
                c[1] - b[1] + Math.max(0, cell.getHeight() - 160) / 2f);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> question() {
        // The server numbers exams from 5001 after a reset; this is the only one.
        return ((List<Map<String, Object>>) StandInServer.backend().practice().exam(5001).get("questions")).get(0);
    }
}
