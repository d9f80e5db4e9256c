/*
 * Signs in, opens a quiz and writes two answers to its first question. It skips the rest and waits
 * until the server marks the quiz finished. It then opens the wrong book from the home screen's My
 * tab. The first question's content, rewritten into the spaced form the list shows, is the key
 * used to find the entry. The test also checks that the two tab buttons move the ViewPager between
 * the quiz and check pages. Finally, it selects and deletes the entry, checking both the server's
 * wrong book and the page.
 */
package com.vallenix.android.leo.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.odaclass.mathcheck.R;
import com.vallenix.android.leo.activity.HomeActivity;
import com.vallenix.android.leo.activity.WrongBookActivity;
import com.vallenix.android.leo.fragment.WrongBookQueryListFragment;
import com.vallenix.android.leo.fragment.WrongBookQuizListFragment;
import com.vallenix.android.leo.quiz.detail.QuizDetailActivity;
import com.vallenix.android.solar.common.ui.recyclerview.RefreshAndLoadMoreRecyclerView;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.server.StandInServer;

/**
 * Wrong book (J10): a sum first answered wrong in a quiz shows in the quiz tab of the wrong book
 * once the quiz is submitted; choosing it there and deleting it removes it from the screen and the
 * server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WrongBookQuizTest extends AppTestBase {
    @Test
    @SuppressWarnings("unchecked")
    public void wrongAnswerShowsInTheQuizTabAndCanBeDeleted() {
        // A fixed seed makes the server hand out the same questions each run.
        StandInServer.backend().practice().seed(7);
        HomeActivity home = Steps.login(driver);
        QuizDetailActivity quiz = QuizSteps.open(driver, home, "Add within 5");
        QuizSteps.waitFor(driver, quiz, 0);
        // The first answer the test treats as wrong; the right answer follows after a pause.
        QuizSteps.write(QuizSteps.board(quiz), "9");
        // A condition that is never true just lets 1500 ms of app time pass, so the first answer
        // is taken before the second is written.
        driver.runUntil(() -> false, 1500);
        QuizSteps.write(QuizSteps.board(quiz), QuizSteps.answer(quiz, 0));
        QuizSteps.skip(driver, quiz, 1, 10);
        assertTrue("submitted", driver.runUntil(() -> "quizFinished".equals(QuizSteps.exam(quiz).get("exerciseStatus")), 10000));
        // Removes the \square placeholder and puts a space after each character, then trims. For
        // example, "2+\square=5" becomes "2+=5", then "2 + = 5".
        String sum = ((String) ((List<Map<String, Object>>) QuizSteps.exam(quiz).get("questions")).get(0).get("content"))
                .replace("\\square", "").replaceAll("(.)", "$1 ").trim();

        Steps.backTo(driver);
        Steps.tap(Steps.screen(home), R.id.home_my_tab);
        Steps.tap(Steps.screen(home), R.id.wrong_book_list_btn);
        WrongBookActivity book = Steps.next(driver, WrongBookActivity.class);
        // The fragment is found by its type, not by pager position, and its own view is searched.
        View page = book.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof WrongBookQuizListFragment).findFirst().get().requireView();
        assertTrue(sum + " listed", driver.runUntil(() -> AppDriver.texts(page).contains(sum), 10000));
        // The server must hold exactly one wrong-book entry for the user.
        assertEquals(1, StandInServer.backend().wrongBook(Steps.onlyUser()).size());

        // The tabs switch between the quiz list and the check list.
        ViewPager pager = book.findViewById(R.id.view_pager);
        // The quiz page's pager index, kept so the return trip can be checked.
        int quizzes = pager.getCurrentItem();
        Steps.tap(page, R.id.check);
        assertTrue("check list shown", pager.getCurrentItem() != quizzes);
        Steps.tap(book.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof WrongBookQueryListFragment).findFirst().get().requireView(), R.id.quiz);
        assertEquals(quizzes, pager.getCurrentItem());

        ((View) page.findViewById(R.id.checked_right_view).getParent()).performClick();
        // The refreshable wrapper holds the real RecyclerView. The click goes to its child at
        // index 1.
        RecyclerView list = ((RefreshAndLoadMoreRecyclerView) page.findViewById(R.id.list_view)).getRefreshableView();
        list.getChildAt(1).performClick();
        // Runs pending main-thread work, so the selection is in place before delete is tapped.
        AppDriver.idle();
        Steps.tap(page, R.id.btn_delete);
        // Confirms in the first dialog shown, by its delete text.
        Steps.tapText(CheckSteps.dialogWith(0), book.getString(R.string.delete_item));
        assertTrue("deleted on the server", driver.runUntil(
                () -> StandInServer.backend().wrongBook(Steps.onlyUser()).isEmpty(), 10000));
        // The entry must also disappear from the page, polled for up to 5000 ms.
        assertTrue(driver.runUntil(() -> !AppDriver.texts(page).contains(sum), 5000));
    }
}
