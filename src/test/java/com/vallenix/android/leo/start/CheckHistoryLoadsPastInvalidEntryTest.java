package com.vallenix.android.leo.start;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.odaclass.mathcheck.R;
import com.vallenix.android.leo.activity.HomeActivity;
import com.vallenix.android.leo.activity.OralCalculationDetailActivity;
import com.vallenix.android.leo.activity.StudyHistoryActivity;
import com.vallenix.android.leo.ui.OralResultView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.server.Checks;
import standin.server.StandInServer;

/**
 * Check history (J09) paged by the server ten at a time: a full first page with one broken entry
 * (no id, which the list drops) is still a full page, so scrolling to its end loads the older
 * checks. The window is that of a 360x640dp phone under its status and navigation bars: the list
 * loads more only once its end has been off the screen, which a first page of nine checks
 * (spread over days) does on such a window.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h560dp-xhdpi")
public class CheckHistoryLoadsPastInvalidEntryTest extends AppTestBase {
    private static final long DAY = 24L * 3600 * 1000;

    @Test
    public void fullPageWithABrokenEntryIsNotTheLast() throws Exception {
        OralCalculationDetailActivity checked = CheckSteps.follow(driver,
                CheckSteps.shareIntent(CheckSteps.page("12+7=19", "9-4=6")), OralCalculationDetailActivity.class);
        OralResultView marks = checked.findViewById(R.id.query_image);
        assertTrue(driver.runUntil(() -> marks.getOralEvaluateResultVO() != null, 10000));
        String first = marks.getOralEvaluateResultVO().getQueryId();
        driver.closeAll();

        // The first page: this check and one of each of the nine days before, the fifth day's
        // without an id. Then the checks of the tenth and eleventh days before.
        Checks checks = StandInServer.backend().checks();
        long now = (Long) checks.results().get(0).get("createdTime");
        for (int k = 1; k <= 11; k++) {
            checks.keepCopy(first, now - k * DAY, k != 5);
        }
        String older = day(now - 10 * DAY);

        HomeActivity home = Steps.link(driver, "native://eagle/home?pageName=check", HomeActivity.class);
        Steps.tap(Steps.screen(home), R.id.text_history);
        Activity history = Steps.next(driver, StudyHistoryActivity.class);
        View list = Steps.screen(history);
        String today = home.getString(R.string.today).trim();
        assertTrue(AppDriver.texts(list).toString(), driver.runUntil(() -> AppDriver.texts(list).contains(today), 15000));

        RecyclerView rows = Steps.shownList(list);
        boolean loaded = driver.runUntil(() -> {
            rows.scrollBy(0, rows.getHeight());
            return AppDriver.texts(list).contains(older);
        }, 15000);
        assertTrue("checks of " + older + " listed after scrolling to the end: " + AppDriver.texts(list), loaded);
    }

    /** A section's title: its day, with the year when that is not this one. */
    private static String day(long time) {
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(time);
        boolean thisYear = at.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR);
        return new SimpleDateFormat(thisYear ? "MM-dd" : "yyyy-MM-dd").format(at.getTime());
    }
}
