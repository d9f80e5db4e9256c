/*
 * Runs the worksheet flow end to end. It records the folders already under the storage dir's
 * pdf/print, opens the PDF route, and drives the screen until the not-supported tip shows. It then
 * expects exactly one new folder, whose first file is read as the downloaded PDF. Printing goes
 * through ShadowPrint, registered in @Config, which keeps the job name and adapter in static
 * fields. The test then writes the document itself and compares the bytes. The mail part checks
 * the address check, the single record in the server outbox, and the toast for a second send.
 */
package com.vallenix.android.leo.start;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.ParcelFileDescriptor;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.odaclass.mathcheck.R;
import com.vallenix.android.leo.activity.HomeActivity;
import com.vallenix.android.leo.activity.PdfViewerActivity;
import com.vallenix.android.leo.activity.SendToEmailActivity;
import com.vallenix.android.leo.fragment.dialog.SendEmailStatusDialogFragment;
import com.vallenix.android.solarcommon.DeviceConfig;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServer;

/**
 * Worksheet (J17): the PDF screen, opened by its route, has the server make a worksheet of the
 * keypoint and downloads it; its preview can't load (the viewer is native), so after the plugin fails
 * twice it offers another app, and its print button prints that file, its e-mail button opens the mail
 * screen with the worksheet's token, which refuses an address that is none, mails the worksheet to a
 * right one, and shows the server's "too often" answer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = WorksheetMailTest.ShadowPrint.class)
public class WorksheetMailTest extends AppTestBase {
    @Test
    public void worksheetIsDownloadedPrintedAndMailedOnce() throws Exception {
        // The returned home activity is the context for the route navigation below.
        HomeActivity home = Steps.login(driver);
        File print = new File(DeviceConfig.getInstance().getStorageDir(), "pdf/print");
        // Folders left by earlier runs are listed first, so only the one this test creates is
        // counted. A missing pdf/print folder counts as empty.
        List<String> before = print.exists() ? Arrays.asList(print.list()) : List.of();
        // Every route argument, the numeric ones included, is passed as a string.
        ARouter.getInstance().build("/eagle/exercise/pdf").withString("keypointId", "1001100")
                .withString("limit", "20").withString("exerciseName", "Adding").withString("exerciseScope", "Grade 1")
                .navigation(home);
        PdfViewerActivity pdf = Steps.next(driver, PdfViewerActivity.class);
        View screen = Steps.screen(pdf);
        View state = screen.findViewById(R.id.state_view);
        TextView tip = screen.findViewById(R.id.tip);
        String notSupported = pdf.getString(R.string.your_phone_not_support_pdf);
        // One polling loop covers every state. A shown state view is clicked to retry the load. A
        // tip other than the not-supported one has its button tapped. The loop succeeds only once
        // the not-supported tip is shown, within 30000 ms.
        assertTrue(AppDriver.texts(screen).toString(), driver.runUntil(() -> {
            if (state.isShown()) {
                state.performClick();
            } else if (tip.isShown() && !notSupported.equals(tip.getText().toString())) {
                Steps.tap(screen, R.id.tip_btn);
            }
            return tip.isShown() && notSupported.equals(tip.getText().toString());
        }, 30000));
        // The set difference against the earlier listing must leave exactly one new folder.
        List<String> made = new ArrayList<>(Arrays.asList(print.list()));
        made.removeAll(before);
        assertEquals(1, made.size());
        // Takes the first file in the new folder as the worksheet.
        File sheet = new File(print, made.get(0)).listFiles()[0];
        byte[] bytes = Files.readAllBytes(sheet.toPath());
        // A PDF file begins with the five bytes "%PDF-".
        assertEquals("%PDF-", new String(bytes, 0, 5));

        Steps.tap(screen, R.id.container_printer);
        // The job name is the file's name without ".pdf". For example, a file "sheet.pdf" gives
        // the job "sheet".
        assertEquals(sheet.getName(), ShadowPrint.name + ".pdf");
        File printed = new File(sheet.getParentFile(), "printed.pdf");
        // Calls the captured adapter's onWrite with a descriptor opened create and write-only,
        // passing null for pages, cancellation signal and callback.
        ShadowPrint.adapter.onWrite(null, ParcelFileDescriptor.open(printed,
                ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_WRITE_ONLY), null, null);
        // The printed output must equal the downloaded file byte for byte.
        assertArrayEquals(bytes, Files.readAllBytes(printed.toPath()));

        Steps.tap(screen, R.id.container_email);
        SendToEmailActivity mail = Steps.next(driver, SendToEmailActivity.class);
        View form = Steps.screen(mail);
        // An address without "@" must be refused.
        Steps.type(form.findViewById(R.id.text_email), "parent.example.org");
        Steps.tap(form, R.id.text_send);
        assertEquals(mail.getString(R.string.please_input_right_email), ShadowToast.getTextOfLatestToast());
        // The empty outbox shows that the refusal happened before any request reached the server.
        assertTrue(StandInServer.backend().exercises().outbox().isEmpty());

        Steps.type(form.findViewById(R.id.text_email), "parent@example.org");
        Steps.tap(form, R.id.text_send);
        // Sending is asynchronous, so the outbox is polled until it holds one record.
        assertTrue("mailed", driver.runUntil(() -> StandInServer.backend().exercises().outbox().size() == 1, 10000));
        Map<String, Object> sent = StandInServer.backend().exercises().outbox().get(0);
        // The record must carry the typed address and the print job name as its file name. Its
        // token must be the server's first worksheet token, and its size the downloaded PDF's byte
        // count.
        assertEquals(List.of("parent@example.org", ShadowPrint.name, StandInServer.backend().exercises().worksheets().get(0), bytes.length),
                List.of(sent.get("to"), sent.get("fileName"), sent.get("token"), sent.get("size")));
        assertTrue("sent dialog", driver.runUntil(() -> Steps.showsDialog(SendEmailStatusDialogFragment.class), 10000));

        // A second send with the same address, right after the first.
        form.findViewById(R.id.text_send).performClick();
        String tooOften = mail.getString(R.string.send_too_frequency_try_later);
        assertTrue("too often", driver.runUntil(() -> tooOften.equals(ShadowToast.getTextOfLatestToast()), 10000));
        // The refused second send must add nothing to the outbox.
        assertEquals(1, StandInServer.backend().exercises().outbox().size());
    }

    /** The system's print dialog: takes the job's name and document, which the test then writes out. */
    @Implements(PrintManager.class)
    public static class ShadowPrint {
        /**
         * Static so the test can read what the last print call stored. Only print sets it.
         */
        static String name;
        static PrintDocumentAdapter adapter;

        @Implementation
        protected PrintJob print(String jobName, PrintDocumentAdapter documentAdapter, PrintAttributes attributes) {
            name = jobName;
            adapter = documentAdapter;
            // Returns no PrintJob, so the app's print call gets null.
            return null;
        }
    }
}
