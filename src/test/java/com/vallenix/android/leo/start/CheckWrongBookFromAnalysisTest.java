/*
 * Signs in and shares a page holding one word problem, then taps its search item to open the
 * analysis. Two clicks on the wrong-book button are checked against the server's book for the
 * signed-in user: first it holds just the item's question token, then it is empty. A toast
 * confirms each step.
 */
package com.vallenix.android.leo.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.odaclass.mathcheck.R;
import com.vallenix.android.leo.activity.AgeSettingActivity;
import com.vallenix.android.leo.activity.OralCalculationDetailActivity;
import com.vallenix.android.leo.data.RectangleVO;
import com.vallenix.android.leo.ui.OralResultView;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

/**
 * Rule of J06: the analysis of a word problem found on the page (the only item type whose analysis
 * offers the wrong book) adds it to the signed-in user's wrong book and removes it again.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CheckWrongBookFromAnalysisTest extends AppTestBase {
    @Test
    public void wordProblemIsAddedToAndRemovedFromTheWrongBook() throws Exception {
        Steps.login(driver);
        // The id of the only user the server holds after sign-in is used to look up the book.
        int user = Steps.onlyUser();
        // Not asserted; it lets sign-in settle before the share.
        driver.runUntil(() -> AppDriver.components(driver.started()).contains(AgeSettingActivity.class.getName()), 5000);
        OralCalculationDetailActivity detail = CheckSteps.follow(driver, CheckSteps.shareIntent(
                CheckSteps.page("Al has 5 pens and gets 3 more")), OralCalculationDetailActivity.class);
        OralResultView marks = detail.findViewById(R.id.query_image);
        assertTrue(driver.runUntil(() -> marks.getOralEvaluateResultVO() != null
                && marks.getDrawable() != null && marks.getWidth() > 0, 10000));
        // The first token of the first search item is what the server's book should hold after
        // adding.
        String token = marks.getOralEvaluateResultVO().getSearchItems().get(0).getQuestionTokens().get(0);
        RectangleVO r = marks.getOralEvaluateResultVO().getSearchItems().get(0).getCustomPosition();
        // Word problems come in search items, not items, so the tap aims at the centre of the
        // search item's rectangle.
        CheckSteps.tapAt(marks, r.getX() + r.getW() / 2f, r.getY() + r.getH() / 2f);
        assertTrue("analysis shown", driver.runUntil(() -> CheckSteps.dialogWith(R.id.container_wrong_book) != null, 10000));

        wrongBookButton().performClick();
        // The book must equal a one-element list, so a duplicate add would fail too.
        assertTrue(driver.runUntil(() -> StandInServer.backend().questionBook(user).equals(Collections.singletonList(token)), 10000));
        // The wait's result is ignored; the assertEquals below reports the actual toast text on
        // failure.
        driver.runUntil(() -> detail.getString(R.string.add_to_wrong_book_success).equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals(detail.getString(R.string.add_to_wrong_book_success), ShadowToast.getTextOfLatestToast());

        // The same button now removes the question.
        wrongBookButton().performClick();
        assertTrue(driver.runUntil(() -> StandInServer.backend().questionBook(user).isEmpty(), 10000));
        driver.runUntil(() -> detail.getString(R.string.removed_from_wrong_book).equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals(detail.getString(R.string.removed_from_wrong_book), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Polls until the analysis dialog's wrong-book button is shown and its state view is hidden,
     * meaning the question has loaded. The button goes out through a one-slot array because the
     * lambda cannot assign a local variable.
     */
    private View wrongBookButton() {
        View[] button = new View[1];
        assertTrue("question and its wrong-book button shown", driver.runUntil(() -> {
            View page = CheckSteps.dialogWith(R.id.container_wrong_book);
            button[0] = page.findViewById(R.id.container_wrong_book);
            return button[0].isShown() && !page.findViewById(R.id.state_view).isShown();
        }, 10000));
        return button[0];
    }
}
