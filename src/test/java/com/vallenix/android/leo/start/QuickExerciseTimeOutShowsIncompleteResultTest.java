/*
 * Opens home by its link, starts a quick exercise by route, closes the intro and moves the main
 * looper clock past an hour. The exercise must then close with a toast and start the incomplete
 * result with the same keypoint, limit and type. That screen, started by the test from the
 * recorded intent, must show the same message. The server exam read through questions() must hold
 * no user answer, so nothing was submitted.
 */
package com.vallenix.android.leo.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.odaclass.mathcheck.R;
import com.vallenix.android.leo.activity.HomeActivity;
import com.vallenix.android.leo.activity.QuickExerciseActivity;
import com.vallenix.android.leo.activity.exercise.InCompleteResultActivity;
import com.vallenix.android.leo.data.ExerciseType;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

/**
 * A quick exercise (J15) whose hour runs out before the last answer: the exercise closes with a
 * toast, nothing is sent for marking, and the incomplete result opens for the same keypoint and
 * says so.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class QuickExerciseTimeOutShowsIncompleteResultTest extends AppTestBase {
    @Test
    public void timeOutOpensTheIncompleteResult() {
        // The home screen is opened through its link rather than a login.
        HomeActivity home = Steps.link(driver, "native://eagle/home", HomeActivity.class);
        ARouter.getInstance().build("/eagle/quick").withInt("keypointId", 1001100).withInt("limit", 10)
                .withSerializable("exercise_type", ExerciseType.ORAL).navigation(home);
        QuickExerciseActivity quick = Steps.next(driver, QuickExerciseActivity.class);
        assertTrue(driver.runUntil(() -> CheckSteps.dialogWith(R.id.container_dialog) != null, 10000));
        CheckSteps.dialogWith(R.id.container_dialog).findViewById(R.id.container_dialog).performClick();
        // The app runs three seconds after the intro closes, before the clock jump.
        driver.runUntil(() -> false, 3000);

        // Advancing the main looper by 61 minutes passes the hour in one step and runs every
        // delayed task due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(61));
        assertEquals(quick.getString(R.string.not_finish_exercise_when_finish), ShadowToast.getTextOfLatestToast());
        assertTrue(quick.isFinishing());
        // The incomplete result is found among the started intents, so its extras can be checked
        // before the test starts it.
        Intent incomplete = AppDriver.find(driver.started(), InCompleteResultActivity.class);
        assertEquals(1001100, incomplete.getIntExtra("keypointId", 0));
        assertEquals(10, incomplete.getIntExtra("limit", 0));
        assertEquals(ExerciseType.ORAL, incomplete.getSerializableExtra("exercise_type"));
        String why = quick.getString(R.string.not_finish_exercise_when_finish);
        assertTrue("incomplete result says " + why, AppDriver.texts(Steps.screen(driver.start(incomplete).get())).contains(why));
        // Each stored question still has a null userAnswer, so nothing was sent for marking.
        for (Map<String, Object> q : questions()) {
            assertNull(q.get("userAnswer"));
        }
    }

    /**
     * The exam map holds the question list as an Object, so the cast is unchecked.
     */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> questions() {
        // The server numbers exams from 5001 after a reset; this is the only one.
        return (List<Map<String, Object>>) StandInServer.backend().practice().exam(5001).get("questions");
    }
}
