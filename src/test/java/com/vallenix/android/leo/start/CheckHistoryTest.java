/*
 * Makes two checks by sharing page images, then works the history list from the Check tab. It
 * finds both rows by their score texts, reopens the first and compares its query id and score, and
 * deletes it through batch management. It then deletes everything through the menu and a confirm
 * dialog, checking both the server's stored results and the list.
 */
package com.vallenix.android.leo.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.odaclass.mathcheck.R;
import com.vallenix.android.leo.activity.HomeActivity;
import com.vallenix.android.leo.activity.OralCalculationDetailActivity;
import com.vallenix.android.leo.activity.StudyHistoryActivity;
import com.vallenix.android.leo.ui.OralResultView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.server.StandInServer;

/** Check history (J09): past checks are listed from the Check tab, reopened, deleted one by one and all at once. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CheckHistoryTest extends AppTestBase {
    @Test
    public void pastChecksAreListedReopenedAndDeleted() throws Exception {
        // 12+7=19 is right and 9-4=6 is wrong, so the first check has one right answer. The second
        // check has one sum, and it is right.
        String first = check("12+7=19", "9-4=6");
        String second = check("15-6=9");

        HomeActivity home = Steps.link(driver, "native://eagle/home?pageName=check", HomeActivity.class);
        Steps.tap(Steps.screen(home), R.id.text_history);
        Activity history = Steps.next(driver, StudyHistoryActivity.class);
        View list = Steps.screen(history);
        // The two rows are told apart by these texts: one right for the first check, all right for
        // the second.
        String oneRight = home.getString(R.string.correct_format, 1);
        String allRight = home.getString(R.string.query_all_correct_format);
        assertTrue(driver.runUntil(() -> AppDriver.texts(list).contains(oneRight)
                && AppDriver.texts(list).contains(allRight), 15000));

        row(list, oneRight).performClick();
        OralCalculationDetailActivity detail = Steps.next(driver, OralCalculationDetailActivity.class);
        OralResultView marks = detail.findViewById(R.id.query_image);
        assertTrue(driver.runUntil(() -> marks.getOralEvaluateResultVO() != null, 10000));
        assertEquals(first, marks.getOralEvaluateResultVO().getQueryId());
        // Formatted with 2 and 1, the first page's count of sums and of right answers.
        assertTrue(driver.runUntil(() -> AppDriver.texts(Steps.screen(detail))
                .contains(detail.getString(R.string.part_is_right_format, 2, 1)), 10000));
        // Finishing the detail screen returns to the history list, which the steps below work on.
        detail.finish();

        Steps.tap(list, R.id.checked_right);
        tapMenu(home.getString(R.string.batch_exercise_manage));
        row(list, oneRight).performClick();
        Steps.tap(list, R.id.bottom_btn);
        // After the batch delete only the second check may remain, both on screen and on the
        // server.
        assertTrue(driver.runUntil(() -> !AppDriver.texts(list).contains(oneRight), 10000));
        assertTrue(AppDriver.texts(list).contains(allRight));
        assertEquals(1, StandInServer.backend().checks().results().size());
        assertEquals(second, StandInServer.backend().checks().results().get(0).get("queryId"));

        Steps.tap(list, R.id.checked_right);
        tapMenu(home.getString(R.string.delete_al));
        // Deleting all goes through the confirm dialog's OK before the server's results are
        // expected to empty.
        Steps.tapText(CheckSteps.dialogWith(0), home.getString(R.string.ok));
        assertTrue(driver.runUntil(() -> StandInServer.backend().checks().results().isEmpty(), 10000));
        assertTrue(driver.runUntil(() -> !AppDriver.texts(list).contains(allRight), 10000));
    }

    /** A page checked by sharing it into the app; answers its query id once the detail screen shows it. */
    private String check(String... sums) throws Exception {
        OralCalculationDetailActivity detail = CheckSteps.follow(driver,
                CheckSteps.shareIntent(CheckSteps.page(sums)), OralCalculationDetailActivity.class);
        OralResultView marks = detail.findViewById(R.id.query_image);
        assertTrue(driver.runUntil(() -> marks.getOralEvaluateResultVO() != null, 10000));
        // The query id is read after closeAll, from the view object that still holds its result.
        driver.closeAll();
        return marks.getOralEvaluateResultVO().getQueryId();
    }

    /** The list row (a child of the list) that shows the text. */
    private static View row(View root, String text) {
        // Climbs from the matched text view to the ancestor whose parent is the RecyclerView; that
        // ancestor is the row that takes clicks.
        View v = find(root, text);
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /**
     * Searches depth-first in child order and returns the first shown TextView whose full text
     * equals text exactly, without the trimming AppDriver.texts does. Returns null when nothing
     * matches.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View v = find(((android.view.ViewGroup) view).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** Taps the entry of the shown popup menu. */
    private void tapMenu(String text) {
        View[] item = new View[1];
        assertTrue("menu shows " + text, driver.runUntil(() -> {
            // Popup menus show in their own window, so every window root is searched, not just the
            // activity's.
            for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
                View v = find(WindowManagerGlobal.getInstance().getRootView(name), text);
                // Only a match sitting directly in an AdapterView counts as a menu entry. A root
                // without one keeps any earlier match.
                item[0] = v != null && v.getParent() instanceof AdapterView ? v : item[0];
            }
            return item[0] != null;
        }, 5000));
        AdapterView<?> menu = (AdapterView<?>) item[0].getParent();
        int at = menu.getPositionForView(item[0]);
        // performItemClick with the entry's position and id runs the menu's item listener as a tap
        // would. The idle call that follows lets its effects run.
        menu.performItemClick(item[0], at, menu.getItemIdAtPosition(at));
        AppDriver.idle();
    }
}
