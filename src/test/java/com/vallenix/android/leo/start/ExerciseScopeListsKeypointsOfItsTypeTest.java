/*
 * Opens Home from its deep link, then routes through ARouter to the exercise scope screen with the
 * unit conversion type passed as a serializable extra, and checks the rows once they load. It
 * waits up to ten seconds for any text beginning with "Convert ", then requires that no text
 * begins with "Add ", so keypoints of another type must not reach the list.
 */
package com.vallenix.android.leo.start;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.vallenix.android.leo.activity.ExerciseScopeActivity;
import com.vallenix.android.leo.activity.HomeActivity;
import com.vallenix.android.leo.data.ExerciseType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The exercise scope (J15) of unit conversion lists the server's keypoints of that type, asked for by its code. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ExerciseScopeListsKeypointsOfItsTypeTest extends AppTestBase {
    @Test
    public void unitConversionScopeListsConversions() {
        HomeActivity home = Steps.link(driver, "native://eagle/home", HomeActivity.class);
        ARouter.getInstance().build("/eagle/exercise/scope").withSerializable("exercise_type", ExerciseType.UNIT_CONVERSION).navigation(home);
        ExerciseScopeActivity scope = Steps.next(driver, ExerciseScopeActivity.class);
        View page = Steps.screen(scope);
        // Waiting for a conversion row before the negative check matters: run before the list
        // loads, the check for no "Add " rows would pass on an empty screen.
        assertTrue(AppDriver.texts(page).toString(), driver.runUntil(() -> AppDriver.texts(page).stream()
                .anyMatch(t -> t.startsWith("Convert ")), 10000));
        assertFalse(AppDriver.texts(page).toString(), AppDriver.texts(page).stream().anyMatch(t -> t.startsWith("Add ")));
    }
}
