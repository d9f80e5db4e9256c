package com.vallenix.android.leo.start;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.odaclass.mathcheck.R;
import com.vallenix.android.leo.datasource.ModelDataSource;
import com.vallenix.android.leo.quiz.detail.QuizDetailActivity;
import com.vallenix.android.leo.quiz.model.QuizDetailVO;
import com.vallenix.android.leo.ui.ScriptBoard;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import standin.server.StandInServer;

/** What a user does in the quiz tests: start a keypoint's quiz, write answers by hand, skip. */
final class QuizSteps {
    /** Digit strokes in a 100x160 cell, as a child writes them (x,y pairs, one array a stroke). */
    private static final float[][][] DIGITS = new float[10][][];

    static {
        DIGITS[0] = new float[][]{ellipse(50, 80, 40, 75)};
        DIGITS[1] = new float[][]{{50, 5, 50, 155}};
        DIGITS[2] = new float[][]{{10, 40, 25, 10, 50, 5, 80, 15, 85, 45, 60, 90, 10, 155, 90, 155}};
        DIGITS[3] = new float[][]{{10, 20, 50, 5, 85, 25, 85, 55, 45, 80, 85, 105, 85, 140, 50, 158, 10, 145}};
        DIGITS[4] = new float[][]{{70, 155, 70, 5, 10, 110, 95, 110}};
        DIGITS[5] = new float[][]{{85, 5, 20, 5, 15, 70, 50, 60, 80, 80, 85, 130, 55, 158, 15, 145}};
        DIGITS[6] = new float[][]{{75, 5, 40, 35, 18, 90, 20, 140, 50, 158, 80, 140, 82, 100, 50, 78, 20, 98}};
        DIGITS[7] = new float[][]{{10, 5, 90, 5, 40, 155}};
        DIGITS[8] = new float[][]{ellipse(50, 40, 30, 38), ellipse(50, 118, 38, 40)};
        DIGITS[9] = new float[][]{ellipse(50, 48, 32, 45), {82, 48, 75, 158}};
    }

    /** The boards that were given their surface. */
    private static final List<ScriptBoard> created = new ArrayList<>();

    private QuizSteps() {
    }

    /** On the Exercise tab, taps the start button of the keypoint with that name. */
    static void tapKeypoint(AppDriver driver, Activity home, String name) {
        Steps.tap(Steps.screen(home), R.id.home_exercise_tab);
        RecyclerView list = home.findViewById(R.id.keyPointListView);
        assertTrue(name + " listed", driver.runUntil(() -> {
            boolean shown = Steps.withText(Steps.screen(home), name) != null;
            if (!shown) {
                list.scrollBy(0, list.getHeight() / 3);
            }
            return shown;
        }, 10000));
        View row = Steps.withText(Steps.screen(home), name);
        while (row.findViewById(R.id.startExerciseBtn) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.startExerciseBtn).performClick();
        AppDriver.idle();
    }

    /** Starts the keypoint's quiz and closes its first-time guide; answers the quiz screen. */
    static QuizDetailActivity open(AppDriver driver, Activity home, String keypoint) {
        tapKeypoint(driver, home, keypoint);
        QuizDetailActivity quiz = Steps.next(driver, QuizDetailActivity.class);
        closeGuide(driver, quiz);
        assertTrue("answer board shown", driver.runUntil(() -> board(quiz) != null, 5000));
        return quiz;
    }

    /** Closes the quiz screen's first-time guide once it shows. */
    static void closeGuide(AppDriver driver, QuizDetailActivity quiz) {
        assertTrue("guide shown", driver.runUntil(() -> quiz.findViewById(R.id.guideContainer) != null, 5000));
        quiz.findViewById(R.id.guideContainer).performClick();
    }

    /** Skips the questions from index from up to (not including) to with the Next button. */
    static void skip(AppDriver driver, QuizDetailActivity quiz, int from, int to) {
        for (int i = from; i < to; i++) {
            waitFor(driver, quiz, i);
            Steps.tap(Steps.screen(quiz), R.id.nextBtn);
        }
    }

    /** Writes the answer of the exam's question index on the board once it shows: the right one, or one more. */
    static void answer(AppDriver driver, QuizDetailActivity quiz, Map<String, Object> exam, int index, boolean right) {
        waitFor(driver, quiz, index);
        String answer = answer(exam, index);
        write(board(quiz), right ? answer : String.valueOf(Integer.parseInt(answer) + 1));
    }

    /** The exam of the quiz on screen as the server keeps it. */
    static Map<String, Object> exam(QuizDetailActivity quiz) {
        QuizDetailVO vo = (QuizDetailVO) ModelDataSource.INSTANCE.get(quiz.getIntent().getParcelableExtra("uri"));
        return StandInServer.backend().practice().exam(vo.getId());
    }

    /** The right answer of question index, which the child works out. */
    static String answer(QuizDetailActivity quiz, int index) {
        return answer(exam(quiz), index);
    }

    @SuppressWarnings("unchecked")
    private static String answer(Map<String, Object> exam, int index) {
        return (String) ((List<Map<String, Object>>) exam.get("questions")).get(index).get("answer");
    }

    /** Waits until question index (0-based) is shown and can be answered. */
    static void waitFor(AppDriver driver, QuizDetailActivity quiz, int index) {
        TextView counter = quiz.findViewById(R.id.indexTextView);
        assertTrue("question " + (index + 1) + " shown: " + counter.getText(), driver.runUntil(
                () -> counter.getText().toString().startsWith((index + 1) + "/")
                        && quiz.findViewById(R.id.nextBtn).isEnabled() && board(quiz) != null, 10000));
    }

    /**
     * The answer board floating over the question. On a device the system gives a shown
     * SurfaceView its surface; Robolectric gives none, so this does, once per board.
     */
    static ScriptBoard board(Activity quiz) {
        ShadowWindowManagerImpl wm = Shadow.extract(quiz.getWindowManager());
        for (View v : wm.getViews()) {
            if (v instanceof ScriptBoard && v.isAttachedToWindow()) {
                ScriptBoard board = (ScriptBoard) v;
                ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(board)).getFakeSurfaceHolder();
                if (!created.contains(board)) {
                    created.add(board);
                    for (SurfaceHolder.Callback c : new ArrayList<>(holder.getCallbacks())) {
                        c.surfaceCreated(holder);
                    }
                }
                return board;
            }
        }
        return null;
    }

    /** Writes the digits on the board, one after another, by touch. */
    static void write(ScriptBoard board, String digits) {
        write(board, digits, 40, 60);
    }

    /** Writes the digits by touch from (x0, y0) on the board, with the screen positions a device gives. */
    static void write(ScriptBoard board, String digits, float x0, float y0) {
        int[] at = new int[2];
        board.getLocationOnScreen(at);
        for (char c : digits.toCharArray()) {
            for (float[] stroke : DIGITS[c - '0']) {
                long t = SystemClock.uptimeMillis();
                touch(board, at, t, MotionEvent.ACTION_DOWN, x0 + stroke[0], y0 + stroke[1]);
                for (int i = 2; i < stroke.length; i += 2) {
                    float ax = stroke[i - 2], ay = stroke[i - 1], bx = stroke[i], by = stroke[i + 1];
                    int n = (int) Math.max(1, Math.hypot(bx - ax, by - ay) / 6);
                    for (int k = 1; k <= n; k++) {
                        touch(board, at, t, MotionEvent.ACTION_MOVE, x0 + ax + (bx - ax) * k / n, y0 + ay + (by - ay) * k / n);
                    }
                }
                touch(board, at, t, MotionEvent.ACTION_UP, x0 + stroke[stroke.length - 2], y0 + stroke[stroke.length - 1]);
            }
            x0 += 130;
        }
    }

    /** A touch at (x, y) on the view, which lies at the screen position at. */
    private static void touch(View v, int[] at, long down, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, at[0] + x, at[1] + y, 0);
        e.offsetLocation(-at[0], -at[1]);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    private static float[] ellipse(float cx, float cy, float rx, float ry) {
        float[] p = new float[42];
        for (int i = 0; i <= 20; i++) {
            double a = Math.PI * 2 * i / 20;
            p[2 * i] = cx + rx * (float) Math.sin(a);
            p[2 * i + 1] = cy - ry * (float) Math.cos(a);
        }
        return p;
    }
}
