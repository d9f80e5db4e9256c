package com.vallenix.android.leo.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.odaclass.mathcheck.R;
import com.vallenix.android.leo.activity.HomeActivity;
import com.vallenix.android.leo.activity.PdfViewerActivity;
import com.vallenix.android.leo.activity.SendToEmailActivity;
import com.vallenix.android.leo.fragment.dialog.SendEmailStatusDialogFragment;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

/**
 * Worksheet (J17): the PDF screen, opened by its route, asks the server for a worksheet of the
 * keypoint; its mail screen, opened with that token as the screen's e-mail button does, refuses an
 * address that is none, mails the worksheet to a right one, and shows the server's "too often" answer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WorksheetMailTest extends AppTestBase {
    @Test
    public void worksheetIsMadeAndMailedOnce() {
        HomeActivity home = Steps.login(driver);
        ARouter.getInstance().build("/eagle/exercise/pdf").withString("keypointId", "1001100")
                .withString("limit", "20").withString("exerciseName", "Adding").withString("exerciseScope", "Grade 1")
                .navigation(home);
        PdfViewerActivity pdf = Steps.next(driver, PdfViewerActivity.class);
        assertTrue("worksheet made", driver.runUntil(() -> !StandInServer.backend().exercises().worksheets().isEmpty(), 10000));
        String token = StandInServer.backend().exercises().worksheets().get(0);

        ARouter.getInstance().build("/eagle/exercise/sendemail").withString("token", token)
                .withString("fileName", "Adding (Grade 1)").navigation(pdf);
        SendToEmailActivity mail = Steps.next(driver, SendToEmailActivity.class);
        View screen = Steps.screen(mail);
        Steps.type(screen.findViewById(R.id.text_email), "parent.example.org");
        Steps.tap(screen, R.id.text_send);
        assertEquals(mail.getString(R.string.please_input_right_email), ShadowToast.getTextOfLatestToast());
        assertTrue(StandInServer.backend().exercises().outbox().isEmpty());

        Steps.type(screen.findViewById(R.id.text_email), "parent@example.org");
        Steps.tap(screen, R.id.text_send);
        assertTrue("mailed", driver.runUntil(() -> StandInServer.backend().exercises().outbox().size() == 1, 10000));
        Map<String, Object> sent = StandInServer.backend().exercises().outbox().get(0);
        assertEquals(List.of("parent@example.org", "Adding (Grade 1)", token),
                List.of(sent.get("to"), sent.get("fileName"), sent.get("token")));
        assertTrue("sent dialog", driver.runUntil(() -> Steps.showsDialog(SendEmailStatusDialogFragment.class), 10000));

        screen.findViewById(R.id.text_send).performClick();
        String tooOften = mail.getString(R.string.send_too_frequency_try_later);
        assertTrue("too often", driver.runUntil(() -> tooOften.equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals(1, StandInServer.backend().exercises().outbox().size());
    }
}
