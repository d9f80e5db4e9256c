package com.vallenix.android.leo.start;

import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.vallenix.android.leo.activity.HomeActivity;
import com.vallenix.android.leo.activity.StudyHistoryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.server.Practice;
import standin.server.StandInServer;

/**
 * Exercise history (J16) paged by the server ten at a time: a full first page with one broken
 * entry (no keypoint, which the list drops) is still a full page, so scrolling to its end loads
 * the older exams.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ExerciseHistoryLoadsPastInvalidEntryTest extends AppTestBase {
    private static final long DAY = 24L * 3600 * 1000;

    @Test
    public void fullPageWithABrokenEntryIsNotTheLast() {
        HomeActivity home = Steps.login(driver);

        // The first page: an exam of today and one of each of the nine days before, the fifth day's
        // without a keypoint. Then two of the days before those.
        Practice practice = StandInServer.backend().practice();
        long now = System.currentTimeMillis();
        for (int k = 0; k <= 11; k++) {
            practice.keepExam(Steps.onlyUser(), k == 5 ? null : k < 10 ? "Add within 20" : "Subtract within 100", now - k * DAY);
        }

        // The history, as the catalogue opens it.
        ARouter.getInstance().build("/eagle/history").withInt("index", 1).navigation(home);
        StudyHistoryActivity history = Steps.next(driver, StudyHistoryActivity.class);
        View page = Steps.screen(history);
        assertTrue(AppDriver.texts(page).toString(), driver.runUntil(() -> AppDriver.texts(page).contains("Add within 20"), 10000));

        RecyclerView rows = Steps.shownList(page);
        boolean loaded = driver.runUntil(() -> {
            rows.scrollBy(0, rows.getHeight());
            return AppDriver.texts(page).contains("Subtract within 100");
        }, 15000);
        assertTrue("older exams listed after scrolling to the end: " + AppDriver.texts(page), loaded);
    }
}
